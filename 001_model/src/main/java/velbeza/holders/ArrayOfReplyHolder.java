/*
 * Carries a Reply array as a JAX-RPC Holder; without the constructor argument, value starts null.
 */
package velbeza.holders;

import javax.xml.rpc.holders.Holder;

import velbeza.Reply;

public final class ArrayOfReplyHolder
    implements Holder {
    public Reply value[];

    public ArrayOfReplyHolder() {
    }

    public ArrayOfReplyHolder(Reply[] value) {
        this.value = value;
    }
}
