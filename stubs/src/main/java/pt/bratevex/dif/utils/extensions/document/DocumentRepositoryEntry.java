// Stand-in for the web framework's document repository entry: a document's id, file name, MIME type
// and bytes (an uploaded file as the host hands it to the stage).
package pt.bratevex.dif.utils.extensions.document;

public class DocumentRepositoryEntry {

	private Long id;
	private final String name;
	private final String mimeType;
	private final byte[] bytes;

	public DocumentRepositoryEntry(String name, String mimeType, byte[] bytes) {
		this.name = name;
		this.mimeType = mimeType;
		this.bytes = bytes;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public String getMimeType() {
		return mimeType;
	}

	public byte[] getBytes() {
		return bytes;
	}

	@Override
	public String toString() {
		return name;
	}
}
