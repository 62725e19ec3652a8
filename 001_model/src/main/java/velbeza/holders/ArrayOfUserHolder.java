/*
 * Wraps a User array in a JAX-RPC Holder for out or in-out parameters.
 */
package velbeza.holders;

import javax.xml.rpc.holders.Holder;

import velbeza.User;

public final class ArrayOfUserHolder
    implements Holder {
    public User value[];

    public ArrayOfUserHolder() {
    }

    public ArrayOfUserHolder(User[] value) {
        this.value = value;
    }
}
