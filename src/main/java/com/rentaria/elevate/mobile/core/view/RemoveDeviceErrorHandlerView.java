package com.rentaria.elevate.mobile.core.view;

/**
 * Device removal errors reported by RemoveDeviceErrorHandler.
 */
public interface RemoveDeviceErrorHandlerView extends BaseErrorHandlerView {

    /**
     * HTTP 400 or 500.
     */
    void showUnableToProcess(int errorCode);
}
