/*
 * Interprets a VOD purchase reply. It exposes one VodPurchase, taken from either the
 * existing-purchase id or the first listed purchase, and it widens success to include the
 * already-purchased status.
 */
package com.rentaria.elevate.mobile.api.commons;

import com.rentaria.elevate.mobile.api.commons.entities.VodPurchase;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Purchase a voditem response object class.
 */
public class VodPurchaseMediaResponse extends BaseResponse {

    public static final int ALREADY_PURCHASED = 1316;

    @SerializedName("vodMedia")
    List<VodPurchase> purchaseList;

    @SerializedName("existVodPurchase")
    String existVodPurchase;



    public VodPurchase getPurchase(){
        // A non-empty existVodPurchase wins. A new VodPurchase is built that carries only that id;
        // otherwise the first element of purchaseList is returned, or null if the list is missing
        // or empty.
        if(existVodPurchase != null && !existVodPurchase.isEmpty()){
            VodPurchase purchase = new VodPurchase();
            purchase.purchaseID = existVodPurchase;
            return purchase;
        }

        return purchaseList != null && !purchaseList.isEmpty() ? purchaseList.get(0) : null;
    }

    @Override
    public boolean isSuccess() {
        // A status of 0 or 1316 counts as success, so buying an item already owned does not
        // surface as a failure.
        return getStatus() == 0 || getStatus() == ALREADY_PURCHASED;
    }
}
