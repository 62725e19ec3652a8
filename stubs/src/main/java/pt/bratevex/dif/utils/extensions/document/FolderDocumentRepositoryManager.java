// Stand-in for the web framework's document repository: each document is the file <id>-<name> in the
// folder of the setting documents.dir (dif-web.properties; a system property overrides it).
package pt.bratevex.dif.utils.extensions.document;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.file.Files;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.startup.DIFStartupConfiguration;

public class FolderDocumentRepositoryManager implements IDocumentRepositoryManager {

	private static File folder() {
		File folder = new File(DIFStartupConfiguration.getSetting("documents.dir"));
		folder.mkdirs();
		return folder;
	}

	@Override
	public DocumentRepositoryEntry getDocument(Long id) throws DocumentRepositoryException {
		File[] files = id == null ? null : folder().listFiles((dir, name) -> name.startsWith(id + "-"));
		if (files == null || files.length == 0)
			return null;
		String name = files[0].getName().substring((id + "-").length());
		try {
			DocumentRepositoryEntry entry = new DocumentRepositoryEntry(name, URLConnection.guessContentTypeFromName(name),
					Files.readAllBytes(files[0].toPath()));
			entry.setId(id);
			return entry;
		} catch (IOException e) {
			throw new DocumentRepositoryException("Cannot read document " + id, e);
		}
	}

	@Override
	public synchronized DocumentRepositoryEntry addDocument(DocumentRepositoryEntry entry, IDIFContext context, boolean isPublic)
			throws DocumentRepositoryException {
		long id = System.currentTimeMillis();
		while (getDocument(id) != null)
			id++;
		try {
			Files.write(new File(folder(), id + "-" + new File(entry.getName()).getName()).toPath(), entry.getBytes());
		} catch (IOException e) {
			throw new DocumentRepositoryException("Cannot keep document " + entry.getName(), e);
		}
		entry.setId(id);
		return entry;
	}
}
