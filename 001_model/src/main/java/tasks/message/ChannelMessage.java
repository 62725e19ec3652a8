/*
 * Plain holder that the sender fills before a plugin call: the destination addresses, the body and
 * the subject.
 */
package tasks.message;

/**
 * A message handed to a channel plugin.
 */
public class ChannelMessage {

    private String[] destinations;
    private String body;
    private String subject;

    public String[] getDestinations() {
        return destinations;
    }

    /**
     * The array is stored as passed, so later changes to it show through getDestinations.
     */
    public void setDestinations(String[] destinations) {
        this.destinations = destinations;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}
