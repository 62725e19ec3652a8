/*
 * Plain holder for one received query message, with its fields set one at a time through setters.
 */
package tasks.message;

import java.util.Calendar;

/**
 * A message received on a query's code through a channel: its text, sender and date.
 */
public class QueryMessage {

    /**
     * The channel is recorded by name, as text, rather than by id.
     */
    private String channelName;
    private String content;
    private Calendar date;
    private String queryCode;
    private String sender;

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Calendar getDate() {
        return date;
    }

    /**
     * The Calendar is kept by reference, so a caller that later changes the same instance also
     * changes this message's date.
     */
    public void setDate(Calendar date) {
        this.date = date;
    }

    public String getQueryCode() {
        return queryCode;
    }

    public void setQueryCode(String queryCode) {
        this.queryCode = queryCode;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }
}
