/*
 * Gson fills the product list from the MSP answer; the getter only guards against a missing key.
 */
package com.rentaria.elevate.mobile.api.commons.entities;

import com.rentaria.elevate.mobile.api.commons.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

/**
 * MSP answer listing the products the account subscribes to.
 */
public class ProductsResponse extends BaseResponse {
    @SerializedName("products")
    private List<Product> products;

    /**
     * Never null; an absent list reads as empty.
     */
    public List<Product> getProducts() {
        // The fallback is immutable; when the key is present, the list returned is the stored one
        // itself.
        return products == null ? Collections.<Product>emptyList() : products;
    }
}
