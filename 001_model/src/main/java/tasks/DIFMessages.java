package tasks;

/**
 * Anchor class of the alert message files: AlertMessagesHome loads
 * /WEB-INF/messages/alertas/&lt;provider&gt;_&lt;language&gt;.msg through its class loader.
 */
public class DIFMessages {
}
