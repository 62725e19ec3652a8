/*
 * Holds a single DeliveryReport for a JAX-RPC out or in-out parameter; the empty constructor
 * leaves it null.
 */
package velbeza.holders;

import javax.xml.rpc.holders.Holder;

import velbeza.DeliveryReport;

public final class DeliveryReportHolder
    implements Holder {
    public DeliveryReport value;

    public DeliveryReportHolder() {
    }

    public DeliveryReportHolder(DeliveryReport value) {
        this.value = value;
    }
}
