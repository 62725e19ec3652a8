/*
 * JAX-RPC Holder for one User, read back from value after a call.
 */
package velbeza.holders;

import javax.xml.rpc.holders.Holder;

import velbeza.User;

public final class UserHolder
    implements Holder {
    public User value;

    public UserHolder() {
    }

    public UserHolder(User value) {
        this.value = value;
    }
}
