/*
 * JAX-RPC Holder for a ReplyStr array, passed where a call returns data through a parameter.
 */
package velbeza.holders;

import javax.xml.rpc.holders.Holder;

import velbeza.ReplyStr;

public final class ArrayOfReplyStrHolder
    implements Holder {
    public ReplyStr value[];

    public ArrayOfReplyStrHolder() {
    }

    public ArrayOfReplyStrHolder(ReplyStr[] value) {
        this.value = value;
    }
}
