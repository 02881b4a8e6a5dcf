/*
 * Reports whether a submitted PIN was accepted, through a single boolean flag.
 */
package com.rentaria.elevate.mobile.api.commons;

@SuppressWarnings({"Unused", "WeakerAccess"})
public class ValidatePinResponse extends BaseResponse {

    private boolean isValidPin;

    public boolean isValidPin() {
        return isValidPin;
    }

    public void setValidPin(boolean validPin) {
        isValidPin = validPin;
    }
}
