/*
 * JAX-RPC Holder for one Campaign; reassigning value replaces what the caller later reads.
 */
package velbeza.holders;

import javax.xml.rpc.holders.Holder;

import velbeza.Campaign;

public final class CampaignHolder
    implements Holder {
    public Campaign value;

    public CampaignHolder() {
    }

    public CampaignHolder(Campaign value) {
        this.value = value;
    }
}
