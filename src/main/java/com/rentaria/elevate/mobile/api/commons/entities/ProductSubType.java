/*
 * Lists product sub-types, each tied to a fixed string identifier, and builds a map of on/off
 * flags over them.
 */
package com.rentaria.elevate.mobile.api.commons.entities;

import java.util.HashMap;
import java.util.Map;

public enum ProductSubType {
    PLTV("Elevate_PLTV"),
    CUTV("Elevate_CUTV"),
    RESTART_TV("Elevate_Restart"),
    NDVR("ndvr"),
    VOD("vod"),
    UNDEFINED("UNDEFINED");

    /**
     * No getter for this identifier appears here, so it is read only inside the enum.
     */
    private String subType;

    ProductSubType(String subType) {
        this.subType = subType;
    }

    /**
     * @return all product types except UNDEFINED, each initially disabled (false)
     */

    public static Map<ProductSubType, Boolean> getProductsMap() {
        // A new HashMap is built on every call, so changes one caller makes do not reach another.
        // UNDEFINED is left out, so looking it up returns null rather than false.
        Map<ProductSubType, Boolean> productsMap = new HashMap<ProductSubType, Boolean>();
        productsMap.put(PLTV, false);
        productsMap.put(CUTV, false);
        productsMap.put(RESTART_TV, false);
        productsMap.put(NDVR, false);
        productsMap.put(VOD, false);
        return productsMap;
    }
}
