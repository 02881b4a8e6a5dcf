/*
 * Maps the JSON key "vodPurchase" onto the single field purchaseID.
 */
package com.rentaria.elevate.mobile.api.commons.entities;

import com.google.gson.annotations.SerializedName;

public class VodPurchase {

    @SerializedName("vodPurchase")
    public String purchaseID;
}
