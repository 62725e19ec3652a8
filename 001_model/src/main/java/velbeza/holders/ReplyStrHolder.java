/*
 * Wraps a single ReplyStr in a JAX-RPC Holder for out or in-out parameters.
 */
package velbeza.holders;

import javax.xml.rpc.holders.Holder;

import velbeza.ReplyStr;

public final class ReplyStrHolder
    implements Holder {
    public ReplyStr value;

    public ReplyStrHolder() {
    }

    public ReplyStrHolder(ReplyStr value) {
        this.value = value;
    }
}
