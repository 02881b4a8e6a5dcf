/*
 * Handles device registration failures that arrive as a Retrofit HttpException: 400 shows that the
 * device is already in use, and 401 or 500 show the unable-to-process message. All other HTTP
 * codes and all other throwables go to BaseErrorHandler.
 */
package com.rentaria.elevate.mobile.utils.error_handler;

import com.rentaria.elevate.mobile.core.view.RegisterDeviceErrorHandlerView;

import retrofit2.HttpException;

public class RegisterDeviceErrorHandler extends BaseErrorHandler<RegisterDeviceErrorHandlerView> {

    public RegisterDeviceErrorHandler(RegisterDeviceErrorHandlerView view) {
        super(view);
    }

    @Override
    public void handleError(Throwable throwable) {
        // Checking this before the base handler means HTTP codes are handled here before any
        // general error is shown.
        if (throwable instanceof HttpException)  {
            int errorCode = ((HttpException) throwable).code();

            if (errorCode == 400) {
                getErrorHandlerView().showDeviceAlreadyUsed(errorCode);
            } else if (errorCode == 401 || errorCode == 500 ) {
                getErrorHandlerView().showUnableToProcess(errorCode);
            } else {
                super.handleError(throwable);
            }

            return;
        }

        super.handleError(throwable);
    }
}
