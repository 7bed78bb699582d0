// Stand-in for AdBuddiz's ad model: its id, network and ri flag.
package com.purplebrain.adbuddiz.sdk.model.ad;

public class Ad {

    private final String id;
    private final AdNetwork network;
    public boolean ri;

    public Ad(String id, AdNetwork network, boolean ri) {
        this.id = id;
        this.network = network;
        this.ri = ri;
    }

    public String getId() {
        return id;
    }

    public AdNetwork getNetwork() {
        return network;
    }
}
