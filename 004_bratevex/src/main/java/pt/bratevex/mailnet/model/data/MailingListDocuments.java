/*
 * Maps a row of mailing_list_documents holding a description and a documentRepositoryId number,
 * linked to one MailingList whose own mapping has no collection back to it.
 */
package pt.bratevex.mailnet.model.data;

import javax.persistence.*;

@Entity
@Table(name = "mailing_list_documents", schema = "mailnet")
public class MailingListDocuments {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	private String description;
	/**
	 * Only a number; nothing in this mapping joins it to another entity.
	 */
	private Long documentRepositoryId;
	/**
	 * Foreign key to the mailing list; MailingListDocuments.FK().mailingList().account().ID()
	 * reaches "mailingList.account.id" to filter by the owning account.
	 */
	@ManyToOne
	private MailingList mailingList;

	public static Relations FK() {
		return new Relations("");
	}

	public static class Relations extends Relation {

		Relations(String path) {
			super(path);
		}

		public MailingList.Relations mailingList() {
			return new MailingList.Relations(attribute("mailingList"));
		}
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Long getDocumentRepositoryId() {
		return documentRepositoryId;
	}

	public void setDocumentRepositoryId(Long documentRepositoryId) {
		this.documentRepositoryId = documentRepositoryId;
	}

	public MailingList getMailingList() {
		return mailingList;
	}

	public void setMailingList(MailingList mailingList) {
		this.mailingList = mailingList;
	}
}
