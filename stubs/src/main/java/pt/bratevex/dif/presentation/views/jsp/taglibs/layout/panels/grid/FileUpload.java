// Stand-in for the web framework's document grid column: the name of the document in the repository that
// the record's field names (the upload form's fields are named by the other arguments).
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.dataset.AttributePaths;
import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryEntry;
import pt.bratevex.dif.utils.extensions.document.IDocumentRepositoryManager;

public class FileUpload extends AbstractCalcField {

	private final String documentIdField;

	public FileUpload(IDIFContext context, String documentIdField, String businessIdField, String formName, String actionField,
			String docIdField, String businessField, String fileField, Object width, Object height, boolean allowDelete,
			Object onUpload, Object onDelete) {
		this.documentIdField = documentIdField;
	}

	@Override
	public String getValue(Object record, String calcFieldID) {
		Object id = AttributePaths.read(record, documentIdField);
		try {
			DocumentRepositoryEntry entry = DIFIoCRegistry.getRegistry().getImplementation(IDocumentRepositoryManager.class)
					.getDocument(id == null ? null : Long.valueOf(id.toString()));
			return entry == null ? null : entry.getName();
		} catch (Exception e) {
			return null;
		}
	}
}
