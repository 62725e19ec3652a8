package model.msg.transport;

/**
 * Holder for one SMS gateway campaign; every value, the status included, is kept as a string.
 */
public class CampaignsData {
	private String id;
	private String campaignId;
	private String campaignCode;
	private String internalStatus;
	public String getId() {
		return id;
	}
	public void setId(String _id) {
		this.id = _id;
	}
	public String getCampaignId() {
		return campaignId;
	}
	public void setCampaignId(String _campaignId) {
		this.campaignId = _campaignId;
	}
	public String getCampaignCode() {
		return campaignCode;
	}
	public void setCampaignCode(String _campaignCode) {
		this.campaignCode = _campaignCode;
	}
	public String getInternalStatus() {
		return internalStatus;
	}
	public void setInternalStatus(String _internalStatus) {
		this.internalStatus = _internalStatus;
	}
}
