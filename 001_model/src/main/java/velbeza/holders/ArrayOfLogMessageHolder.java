/*
 * JAX-RPC Holder for a LogMessage array, letting a called method hand back a new array through
 * value.
 */
package velbeza.holders;

import javax.xml.rpc.holders.Holder;

import velbeza.LogMessage;

public final class ArrayOfLogMessageHolder
    implements Holder {
    public LogMessage value[];

    public ArrayOfLogMessageHolder() {
    }

    public ArrayOfLogMessageHolder(LogMessage[] value) {
        this.value = value;
    }
}
