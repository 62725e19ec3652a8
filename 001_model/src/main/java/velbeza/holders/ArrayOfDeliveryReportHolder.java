/*
 * JAX-RPC Holder for a DeliveryReport array; a called method assigns value, and the caller reads
 * the result afterwards.
 */
package velbeza.holders;

import javax.xml.rpc.holders.Holder;

import velbeza.DeliveryReport;

public final class ArrayOfDeliveryReportHolder
    implements Holder {
    public DeliveryReport value[];

    public ArrayOfDeliveryReportHolder() {
    }

    public ArrayOfDeliveryReportHolder(DeliveryReport[] value) {
        this.value = value;
    }
}
