/*
 * JAX-RPC Holder for a single List, replaced in place through value.
 */
package velbeza.holders;

import javax.xml.rpc.holders.Holder;

import velbeza.List;

public final class ListHolder
    implements Holder {
    public List value;

    public ListHolder() {
    }

    public ListHolder(List value) {
        this.value = value;
    }
}
