/*
 * Plain bean for one alert priority level, pairing its id with a purge setting, a description
 * message id and a provider, all kept as Strings with no checks and no equality rules of its own.
 */
package model.msg;

public class AlertsPriorityData {
	private String alertPriorityId;
	private String automaticPurge;
	private String descriptionMessageId;
	private String providerId;
	public String getAlertPriorityId() {
		return alertPriorityId;
	}
	public void setAlertPriorityId(String _alertPriorityId) {
		this.alertPriorityId = _alertPriorityId;
	}
	public String getAutomaticPurge() {
		return automaticPurge;
	}
	public void setAutomaticPurge(String _automaticPurge) {
		this.automaticPurge = _automaticPurge;
	}
	public String getDescriptionMessageId() {
		return descriptionMessageId;
	}
	public void setDescriptionMessageId(String _descriptionMessageId) {
		this.descriptionMessageId = _descriptionMessageId;
	}
	public String getProviderId() {
		return providerId;
	}
	public void setProviderId(String _providerId) {
		this.providerId = _providerId;
	}
}
