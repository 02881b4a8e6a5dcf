/*
 * Mutable holder for a provider name and three contact phone numbers: one for channel
 * subscription, one for technical support and one for account support. Each field has a plain
 * getter and setter. Nothing is defaulted or validated, so any field that was never set reads back
 * as null.
 */
package com.rentaria.elevate.mobile.api.commons.entities;

public class OperatorContact {
    private String phoneNumberChannelSubscribe;
    private String phoneNumberTechSupport;
    private String phoneNumberAccountSupport;
    private String providerName;

    public String getPhoneNumberChannelSubscribe() {
        return phoneNumberChannelSubscribe;
    }

    public void setPhoneNumberChannelSubscribe(String phoneNumberChannelSubscribe) {
        this.phoneNumberChannelSubscribe = phoneNumberChannelSubscribe;
    }

    public String getPhoneNumberTechSupport() {
        return phoneNumberTechSupport;
    }

    public void setPhoneNumberTechSupport(String phoneNumberTechSupport) {
        this.phoneNumberTechSupport = phoneNumberTechSupport;
    }

    public String getPhoneNumberAccountSupport() {
        return phoneNumberAccountSupport;
    }

    public void setPhoneNumberAccountSupport(String phoneNumberAccountSupport) {
        this.phoneNumberAccountSupport = phoneNumberAccountSupport;
    }

    public String getProviderName() {
        return providerName;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }
}
