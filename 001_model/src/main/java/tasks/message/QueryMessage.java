package tasks.message;

import java.util.Calendar;

/**
 * A message received on a query's code through a channel: its text, sender and date.
 */
public class QueryMessage {
	private String channelName;
	private String content;
	private Calendar date;
	private String queryCode;
	private String sender;
	public String getChannelName() {
		return channelName;
	}
	public void setChannelName(String _channelName) {
		this.channelName = _channelName;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String _content) {
		this.content = _content;
	}
	public Calendar getDate() {
		return date;
	}
	public void setDate(Calendar _date) {
		this.date = _date;
	}
	public String getQueryCode() {
		return queryCode;
	}
	public void setQueryCode(String _queryCode) {
		this.queryCode = _queryCode;
	}
	public String getSender() {
		return sender;
	}
	public void setSender(String _sender) {
		this.sender = _sender;
	}
}
