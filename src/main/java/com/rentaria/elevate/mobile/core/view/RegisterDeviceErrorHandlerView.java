package com.rentaria.elevate.mobile.core.view;

/**
 * Device registration errors reported by RegisterDeviceErrorHandler.
 */
public interface RegisterDeviceErrorHandlerView extends BaseErrorHandlerView {

    /**
     * HTTP 400: the device is registered already.
     */
    void showDeviceAlreadyUsed(int errorCode);

    /**
     * HTTP 401 or 500.
     */
    void showUnableToProcess(int errorCode);
}
