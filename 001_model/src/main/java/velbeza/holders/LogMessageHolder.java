/*
 * Carries one LogMessage through a JAX-RPC parameter so a call can return it there.
 */
package velbeza.holders;

import javax.xml.rpc.holders.Holder;

import velbeza.LogMessage;

public final class LogMessageHolder
    implements Holder {
    public LogMessage value;

    public LogMessageHolder() {
    }

    public LogMessageHolder(LogMessage value) {
        this.value = value;
    }
}
