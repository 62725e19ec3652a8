/*
 * Mutable bean for one alert, with every attribute held as a String, including numeric-looking ids
 * and the count. Identity rests on alertId alone: equals compares only that field and hashCode
 * derives from its numeric value. Two instances with the same id therefore land in the same hash
 * bucket and match, whatever their other fields hold.
 */
package model.msg;

public class AlertsData {
	/**
	 * Kept as text like the other fields; nothing in this class parses it.
	 */
	private String alertCount;
	private String alertEvent;
	private String alertId;
	private String alertName;
	private String alertPriorityId;
	private String delegateServiceConfigurationId;
	private String delegateTargetStageId;
	private String groupId;
	private String messageId;
	private String notifierMessageId;
	private String providerId;
	
	public AlertsData() {
		super();
	}

	@Override
	public boolean equals(Object obj) {
		boolean retValue = false;
		// Equal only when both ids are non-null and hold the same text, so an instance whose id is
		// null equals nothing.
		if (obj != null) {
			// The cast has no type check, so an argument of any other class throws
			// ClassCastException instead of returning false.
			AlertsData alert = (AlertsData)obj;
			// compareTo returns 0 only for the same characters, so "7" and "07" are not equal even
			// though hashCode gives both 7.
			retValue = (alert.getAlertId() != null && 
					alertId != null && 
					alertId.compareTo(alert.getAlertId()) == 0);
		} else {
			retValue = false;
		}
		return retValue;
	}


	public String getAlertCount() {
		return alertCount;
	}

	public void setAlertCount(String _alertCount) {
		this.alertCount = _alertCount;
	}

	public String getAlertEvent() {
		return alertEvent;
	}

	public void setAlertEvent(String _alertEvent) {
		this.alertEvent = _alertEvent;
	}

	public String getAlertId() {
		return alertId;
	}

	public void setAlertId(String _alertId) {
		this.alertId = _alertId;
	}

	public String getAlertName() {
		return alertName;
	}

	public void setAlertName(String _alertName) {
		this.alertName = _alertName;
	}

	public String getAlertPriorityId() {
		return alertPriorityId;
	}

	public void setAlertPriorityId(String _alertPriorityId) {
		this.alertPriorityId = _alertPriorityId;
	}

	public String getDelegateServiceConfigurationId() {
		return delegateServiceConfigurationId;
	}

	public void setDelegateServiceConfigurationId(String _delegateServiceConfigurationId) {
		this.delegateServiceConfigurationId = _delegateServiceConfigurationId;
	}

	public String getDelegateTargetStageId() {
		return delegateTargetStageId;
	}

	public void setDelegateTargetStageId(String _delegateTargetStageId) {
		this.delegateTargetStageId = _delegateTargetStageId;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String _groupId) {
		this.groupId = _groupId;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String _messageId) {
		this.messageId = _messageId;
	}

	public String getNotifierMessageId() {
		return notifierMessageId;
	}

	public void setNotifierMessageId(String _notifierMessageId) {
		this.notifierMessageId = _notifierMessageId;
	}

	public String getProviderId() {
		return providerId;
	}

	public void setProviderId(String _providerId) {
		this.providerId = _providerId;
	}

	/**
	 * A numeric alertId hashes as its long value, so "42" hashes to 42. A null or empty id falls
	 * back to the identity hash. A non-numeric id makes parseLong throw NumberFormatException.
	 */
	@Override
	public int hashCode() {
		int retValue = -1;
		if (alertId != null && alertId.length() > 0) {
			retValue = Long.hashCode(Long.parseLong(alertId));
		} else {
			retValue = super.hashCode();
		}
		return retValue;
	}
	
	
}
