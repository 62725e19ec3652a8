/*
 * Wraps a Campaign array in a JAX-RPC Holder so a call can return it through a parameter.
 */
package velbeza.holders;

import javax.xml.rpc.holders.Holder;

import velbeza.Campaign;

public final class ArrayOfCampaignHolder
    implements Holder {
    public Campaign value[];

    public ArrayOfCampaignHolder() {
    }

    public ArrayOfCampaignHolder(Campaign[] value) {
        this.value = value;
    }
}
