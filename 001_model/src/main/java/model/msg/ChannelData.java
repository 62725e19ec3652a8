/*
 * Plain bean with one String getter and setter per field and no checks. Ids, flags and the class
 * name in pluginClass all stay text, and a DaoHome mapping would pass each column as text with
 * null kept null.
 */
package model.msg;

/**
 * Holder for one messaging channel; every value, ids and flags included, is kept as a string.
 */
public class ChannelData {
	/**
	 * The id is text, so numeric queries need it parsed, as AlertChannelPostgresqlHome does with
	 * Long.parseLong for channel ids.
	 */
	private String id;
	private String name;
	private String message;
	private String provider;
	/**
	 * status and validate are compared as text, so a boolean column mapped by DaoHome reads "true"
	 * or "false".
	 */
	private String status;
	private String pluginClass;
	private String validate;
	private String identifierMessageId;
	private String channelDescription;
	public String getId() {
		return id;
	}
	public void setId(String _id) {
		this.id = _id;
	}
	public String getName() {
		return name;
	}
	public void setName(String _name) {
		this.name = _name;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String _message) {
		this.message = _message;
	}
	public String getProvider() {
		return provider;
	}
	public void setProvider(String _provider) {
		this.provider = _provider;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String _status) {
		this.status = _status;
	}
	public String getPluginClass() {
		return pluginClass;
	}
	public void setPluginClass(String _pluginClass) {
		this.pluginClass = _pluginClass;
	}
	public String getValidate() {
		return validate;
	}
	public void setValidate(String _validate) {
		this.validate = _validate;
	}
	public String getIdentifierMessageId() {
		return identifierMessageId;
	}
	public void setIdentifierMessageId(String _identifierMessageId) {
		this.identifierMessageId = _identifierMessageId;
	}
	public String getChannelDescription() {
		return channelDescription;
	}
	public void setChannelDescription(String _channelDescription) {
		this.channelDescription = _channelDescription;
	}
}
