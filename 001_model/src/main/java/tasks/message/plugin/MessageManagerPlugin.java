package tasks.message.plugin;

import tasks.message.AlertContext;
import tasks.message.ChannelMessage;

/**
 * A channel's sender, named by the channel's plugin class and created through its no-arg
 * constructor. The context is null for a batch.
 */
public interface MessageManagerPlugin {

    void sendMessage(ChannelMessage message, AlertContext context) throws Exception;
}
