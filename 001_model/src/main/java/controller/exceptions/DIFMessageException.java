/*
 * Exception that carries, beside the DIFException message, cause and code, a separate text meant
 * for the user and a flag saying whether to show it. Constructors that take a user message turn
 * the flag on unless a boolean is passed; the constructor without one leaves the flag off and the
 * user text null.
 */
package controller.exceptions;

public class DIFMessageException extends DIFException {
	private boolean sendToUser;
	private String userMessage;
	
	private static final long serialVersionUID = 1L;
	
	public DIFMessageException(String _message, String _userMessage, Throwable _cause, int _code) {
		super(_message, _cause, _code);
		this.userMessage = _userMessage;
		this.sendToUser = true;
	}
	
	public DIFMessageException(String _message, String _userMessage, int _code) {
		// With no cause, null goes to the parent in its place.
		super(_message, null, _code);
		this.userMessage = _userMessage;
		this.sendToUser = true;
	}
	
	public DIFMessageException(String _message, Throwable _cause, int _code) {
		super(_message, _cause, _code);
		this.sendToUser = false;
	}

	public DIFMessageException(String _message, String _userMessage, boolean _sendToUser, Throwable _cause, int _code) {
		super(_message, _cause, _code);
		this.userMessage = _userMessage;
		this.sendToUser = _sendToUser;
	}
	
	public DIFMessageException(String _message, String _userMessage, boolean _sendToUser, int _code) {
		super(_message, null, _code);
		this.userMessage = _userMessage;
		this.sendToUser = _sendToUser;
	}
	
	public String getUserMessage() {
		return userMessage;
	}

	public void setUserMessage(String _userMessage) {
		this.userMessage = _userMessage;
	}

	public boolean isSendToUser() {
		return sendToUser;
	}

	public void setSendToUser(boolean _sendToUser) {
		this.sendToUser = _sendToUser;
	}
}
