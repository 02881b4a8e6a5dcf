/*
 * Top-level account-info reply that adds a list of tabs, each holding folders, and an MSO block to
 * the shared BaseResponse fields; both stay null when the JSON omits them.
 */
package com.rentaria.elevate.mobile.api.commons.entities;

import com.rentaria.elevate.mobile.api.commons.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings("unused")
public class AccountInfoResponse extends BaseResponse {

    @SerializedName("tabs")
    private List<AccountInfoTab> tabs = null;

    @SerializedName("mso")
    private MsoInfo mso = null;

    public List<AccountInfoTab> getTabs() {
        return tabs;
    }

    public void setTabs(List<AccountInfoTab> tabs) {
        this.tabs = tabs;
    }
    public MsoInfo getMso() {
        return mso;
    }

    public void setMso(MsoInfo mso) {
        this.mso = mso;
    }
    /**
     * Prints only the tabs list; the mso block is left out of the text.
     */
    @Override
    public String toString() {
        return "GetAccountInfoResponse{" +
                "tabs=" + tabs +
                '}';
    }
}
