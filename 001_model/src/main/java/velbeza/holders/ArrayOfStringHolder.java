/*
 * JAX-RPC Holder for a String array; value is public, so the called method and the caller share
 * it.
 */
package velbeza.holders;

import javax.xml.rpc.holders.Holder;

public final class ArrayOfStringHolder
    implements Holder {
    public String value[];

    public ArrayOfStringHolder() {
    }

    public ArrayOfStringHolder(String[] value) {
        this.value = value;
    }
}
