/*
 * JAX-RPC Holder for an int array; the empty constructor leaves value null.
 */
package velbeza.holders;

import javax.xml.rpc.holders.Holder;

public final class ArrayOfIntHolder
    implements Holder {
    public int value[];

    public ArrayOfIntHolder() {
    }

    public ArrayOfIntHolder(int[] value) {
        this.value = value;
    }
}
