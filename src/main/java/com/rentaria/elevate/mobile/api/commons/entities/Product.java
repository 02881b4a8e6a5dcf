/*
 * Gson fills the product, and any of its fields may be null. Nothing here interprets the sub type,
 * vendor or properties; that is left to callers.
 */
package com.rentaria.elevate.mobile.api.commons.entities;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * A product the account subscribes to. Its sub type says which service it opens (see
 * {@link ProductSubType}); VOD products name their media vendor, and the properties carry
 * settings such as the VOD poster prefix or the NDVR retention window.
 */
public class Product {
    @SerializedName("subType")
    private String subType;

    @SerializedName("vendor")
    private String vendor;

    /**
     * May be null when the product has no properties.
     */
    @SerializedName("properties")
    private Map<String, String> properties;

    public String getSubType() {
        return subType;
    }

    public String getVendor() {
        return vendor;
    }

    /**
     * Returned as stored, so callers check for null before they look up keys by property name.
     */
    public Map<String, String> getProperties() {
        return properties;
    }
}
