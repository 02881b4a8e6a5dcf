/*
 * Describes one stream source: container, HD flag, network and a fast-forward restriction flag.
 * equals and hashCode cover the container, HD flag and network, but not the restriction flag. Two
 * summaries that differ only in that flag are therefore equal.
 */
package com.rentaria.elevate.mobile.api.commons.entities;

import java.io.Serializable;

public class SourceSummary implements Serializable {

    private String container;
    private boolean isHD;
    private String network;
    /**
     * Boxed so it can be absent. The getter turns null into false, so an unset value reads the
     * same as an explicit false.
     */
    private Boolean isFFWDRestricted;


    public String getContainer() {
        return container;
    }

    public void setContainer(String container) {
        this.container = container;
    }

    public boolean isHD() {
        return isHD;
    }

    public void setHD(boolean HD) {
        isHD = HD;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public boolean getIsFFWDRestricted() {
        return isFFWDRestricted == null ? false : isFFWDRestricted;
    }

    public void setIsFFWDRestricted(boolean isFFWDRestricted) {
        this.isFFWDRestricted = isFFWDRestricted;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SourceSummary that = (SourceSummary) o;

        if (isHD != that.isHD) return false;
        if (container != null ? !container.equals(that.container) : that.container != null)
            return false;
        return network != null ? network.equals(that.network) : that.network == null;

    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, combined with the multiplier 31. For a null
        // container, HD true and a null network: 0, then 31*0+1 = 1, then 31*1+0 = 31.
        int result = container != null ? container.hashCode() : 0;
        result = 31 * result + (isHD ? 1 : 0);
        result = 31 * result + (network != null ? network.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // The restriction flag is printed raw, so null can appear even though the getter would
        // report false.
        return "SourceSummary{" +
                ", container='" + container + '\'' +
                ", isHD=" + isHD +
                ", network='" + network + '\'' +
                ", isFFWDRestricted='" + isFFWDRestricted + '\'' +
                '}';
    }
}
