package com.rentaria.elevate.mobile.ui.login.model;

/**
 * A representation of a configuration holding overriding service URLs.
 */
@Deprecated
public class BackdoorConfig {
    /**
     * Each field is a public, nullable override URL.
     */
    public String mspUrl; // The MSP End Point
    public String mussUrl;
    public String ndvrUrl;
    public String skaletorUrl;
    public String licenseUrl;
}
