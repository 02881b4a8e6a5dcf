package com.rentaria.elevate.mobile.api.commons;

/**
 * Represents purchase information for a purchased item.
 */
public class Purchased {
    /** the time of purchase. */
    public long when;

    /** the price of this item. */
    public String priceValue;

    /** the identifier of this purchase. */
    public String purchaseID;

    /**
     * Units are not fixed here; the values are raw numbers from the server.
     */
    public long cancelWindow;

    public long licenseWindow;
}
