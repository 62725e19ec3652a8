/*
 * Carries an array of List values through a JAX-RPC out or in-out parameter.
 */
package velbeza.holders;

import javax.xml.rpc.holders.Holder;

import velbeza.List;

public final class ArrayOfListHolder
    implements Holder {
    public List value[];

    public ArrayOfListHolder() {
    }

    public ArrayOfListHolder(List[] value) {
        this.value = value;
    }
}
