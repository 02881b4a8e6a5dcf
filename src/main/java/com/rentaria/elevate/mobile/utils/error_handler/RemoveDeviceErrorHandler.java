/*
 * Handles device removal failures that arrive as a Retrofit HttpException: 400 and 500 show the
 * unable-to-process message, and everything else goes to BaseErrorHandler.
 */
package com.rentaria.elevate.mobile.utils.error_handler;

import com.rentaria.elevate.mobile.core.view.RemoveDeviceErrorHandlerView;

import retrofit2.HttpException;

public class RemoveDeviceErrorHandler extends BaseErrorHandler {

    public RemoveDeviceErrorHandler(RemoveDeviceErrorHandlerView view) {
        super(view);
    }

    @Override
    public RemoveDeviceErrorHandlerView getErrorHandlerView(){
        // The base class is used without a type argument, so the stored view is cast back here;
        // the cast holds because the constructor only accepts a RemoveDeviceErrorHandlerView.
        return (RemoveDeviceErrorHandlerView) super.getErrorHandlerView();
    }

    @Override
    public void handleError(Throwable throwable) {
        if (throwable instanceof HttpException) {
            int errorCode = ((HttpException) throwable).code();

            if (errorCode == 400 || errorCode == 500)  {
                getErrorHandlerView().showUnableToProcess(errorCode);
            } else {
                super.handleError(throwable);
            }

            return;
        }

        super.handleError(throwable);
    }
}
