/*
 * Public name and subscribed flag for one product, as scanned by MediaPrice.
 */
package com.rentaria.elevate.mobile.api.commons.entities;

public class SVODProduct {

    public String name;
    public boolean subscribed;
}
