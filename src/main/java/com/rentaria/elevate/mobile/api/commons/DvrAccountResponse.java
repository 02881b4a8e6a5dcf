/*
 * Pairs an account id with its DvrAccount. It does not extend BaseResponse, so it has no status or
 * message.
 */
package com.rentaria.elevate.mobile.api.commons;

import com.rentaria.elevate.mobile.api.commons.entities.DvrAccount;

public class DvrAccountResponse {
    private String accountId;
    private DvrAccount ndvr;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(final String accountId) {
        this.accountId = accountId;
    }

    public DvrAccount getNdvr() {
        return ndvr;
    }

    public void setNdvr(final DvrAccount ndvr) {
        this.ndvr = ndvr;
    }
}
