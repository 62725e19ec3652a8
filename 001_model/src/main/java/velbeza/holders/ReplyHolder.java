/*
 * JAX-RPC Holder for one Reply; value stays null until it is set.
 */
package velbeza.holders;

import javax.xml.rpc.holders.Holder;

import velbeza.Reply;

public final class ReplyHolder
    implements Holder {
    public Reply value;

    public ReplyHolder() {
    }

    public ReplyHolder(Reply value) {
        this.value = value;
    }
}
