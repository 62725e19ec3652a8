/*
 * Maps a described row of custom_target_list in the mailnet schema, which MailingList references
 * through its customTargetList relation; it has no relations of its own.
 */
package pt.bratevex.mailnet.model.data;

import javax.persistence.*;

@Entity
@Table(name = "custom_target_list", schema = "mailnet")
public class CustomTargetList {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	private String description;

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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
