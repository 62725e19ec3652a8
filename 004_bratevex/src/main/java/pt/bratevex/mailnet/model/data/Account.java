/*
 * Maps a MAILnet account to the account table of the mailnet schema, with its name, description,
 * address, contacts, email and a comquestAccountId number.
 */
package pt.bratevex.mailnet.model.data;

import javax.persistence.*;

@Entity
@Table(name = "account", schema = "mailnet")
public class Account {

	/**
	 * The database's identity column assigns this on insert, so it is null on an object not yet
	 * inserted; tests read it only after insert.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	private String name;
	private String description;
	private String address;
	private String contacts;
	private String email;
	private Long comquestAccountId;

	/**
	 * Starts a relation path at the root; its text is empty, so ID() gives plain "id" for queries
	 * on this dataset.
	 */
	public static Relations FK() {
		return new Relations("");
	}

	public static class Relations extends Relation {

		Relations(String path) {
			super(path);
		}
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

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getContacts() {
		return contacts;
	}

	public void setContacts(String contacts) {
		this.contacts = contacts;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public Long getComquestAccountId() {
		return comquestAccountId;
	}

	public void setComquestAccountId(Long comquestAccountId) {
		this.comquestAccountId = comquestAccountId;
	}
}
