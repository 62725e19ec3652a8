/*
 * Links a user identifier to an Account; the test support queries these links by account to find
 * them and remove them.
 */
package pt.bratevex.mailnet.model.data;

import javax.persistence.*;

import pt.bratevex.utils.common.IBeanAttributes;

@Entity
@Table(name = "account_user", schema = "mailnet")
public class AccountUser implements IBeanAttributes {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	private String userId;
	/**
	 * Stored as a foreign key to the account row; AccountUser.FK().account().ID() yields the path
	 * "account.id" used to filter on it.
	 */
	@ManyToOne
	private Account account;

	public static Relations FK() {
		return new Relations("");
	}

	public static class Relations extends Relation {

		Relations(String path) {
			super(path);
		}

		public Account.Relations account() {
			return new Account.Relations(attribute("account"));
		}
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public Account getAccount() {
		return account;
	}

	public void setAccount(Account account) {
		this.account = account;
	}
}
