/*
 * Serializable holder for one gateway reply, with every part kept as the string it arrived as.
 */
package velbeza;

/**
 * A reply received by the gateway: its text, sender, date (yyyy-MM-dd) and time (HH:mm).
 */
public class ReplyStr implements java.io.Serializable {
    private String strMessage;
    /**
     * The sender's number, kept as text with no conversion.
     */
    private String strMSISDN;
    /**
     * Date and time are separate strings, so a full timestamp needs both, for example
     * strMessageDate + " " + strMessageTime parsed with the pattern yyyy-MM-dd HH:mm.
     */
    private String strMessageDate;
    private String strMessageTime;

    public String getStrMessage() {
        return strMessage;
    }

    public void setStrMessage(String strMessage) {
        this.strMessage = strMessage;
    }

    public String getStrMSISDN() {
        return strMSISDN;
    }

    public void setStrMSISDN(String strMSISDN) {
        this.strMSISDN = strMSISDN;
    }

    public String getStrMessageDate() {
        return strMessageDate;
    }

    public void setStrMessageDate(String strMessageDate) {
        this.strMessageDate = strMessageDate;
    }

    public String getStrMessageTime() {
        return strMessageTime;
    }

    public void setStrMessageTime(String strMessageTime) {
        this.strMessageTime = strMessageTime;
    }
}
