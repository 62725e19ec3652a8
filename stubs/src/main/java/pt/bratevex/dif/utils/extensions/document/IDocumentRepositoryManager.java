// Stand-in for the web framework's document repository: documents kept by id.
package pt.bratevex.dif.utils.extensions.document;

import pt.bratevex.dif.controller.interfaces.IDIFContext;

public interface IDocumentRepositoryManager {

	/** The document, or null when there is none with the id. */
	DocumentRepositoryEntry getDocument(Long id) throws DocumentRepositoryException;

	/** Keeps the document and gives it its id. */
	DocumentRepositoryEntry addDocument(DocumentRepositoryEntry entry, IDIFContext context, boolean isPublic)
			throws DocumentRepositoryException;
}
