/*
 * Holds pricing and entitlement data for one media asset, with its subscription products kept in a
 * map. The two query methods scan that map. One reports whether any product is subscribed. The
 * other returns the first non-empty product name it finds. toString reuses the subscription check.
 */
package com.rentaria.elevate.mobile.api.commons.entities;

import java.util.Map;

public class MediaPrice {
    public String mediaAssetId;
    public String price;
    public String oldPrice;
    public boolean isPurchased;
    public boolean isSubscriptionOnly;
    public Map<String, SVODProduct> svodProd;

    /**
     * Stops at the first product whose subscribed flag is set. A null or empty map gives false.
     */
    public boolean isSubscribedToSvodProduct() {
        if (svodProd != null && !svodProd.isEmpty()) {
            for (Map.Entry<String, SVODProduct> entry : svodProd.entrySet()) {
                SVODProduct svodProduct = entry.getValue();
                if (svodProduct.subscribed) {
                    return true;
                }
            }
        }
        return false;
    }

    public String getSubscriptionName() {
        if (svodProd != null && !svodProd.isEmpty()) {
            for (Map.Entry<String, SVODProduct> entry : svodProd.entrySet()) {
                SVODProduct svodProduct = entry.getValue();
                // With several named products, the one returned depends on the map's iteration
                // order. When no product has a name, the method falls through to the empty string.
                if (!svodProduct.name.isEmpty()) {
                    return svodProduct.name;
                }
            }
        }
        return "";
    }

    @Override
    public String toString() {
        return "MediaPrice{" +
                "mediaAssetId='" + mediaAssetId + '\'' +
                ", price='" + price + '\'' +
                ", oldPrice='" + oldPrice + '\'' +
                ", isPurchased='" + isPurchased + '\'' +
                ", isSubscriptionOnly='" + isSubscriptionOnly +
                ", isSubscribedToSvodProduct='" + isSubscribedToSvodProduct() + '}';
    }
}
