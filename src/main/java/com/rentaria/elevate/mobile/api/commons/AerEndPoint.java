/*
 * Public-field holder for one endpoint's settings, with no behaviour of its own.
 */
package com.rentaria.elevate.mobile.api.commons;

public class AerEndPoint {
    public boolean enabled;
    public String url;
    public String magicID;
    public int maxBatch;
    public int maxPeriod;
    public long refreshPeriod;
}
