/*
 * Handles login failures that arrive as a Retrofit HttpException: 401 shows the wrong username or
 * password message and 500 shows the unable-to-process message. All other HTTP codes and all other
 * throwables go to BaseErrorHandler.
 */
package com.rentaria.elevate.mobile.utils.error_handler;

import com.rentaria.elevate.mobile.core.view.LoginErrorHandlerView;

import retrofit2.HttpException;

public class LoginErrorHandler extends BaseErrorHandler<LoginErrorHandlerView> {

    public LoginErrorHandler(LoginErrorHandlerView view) {
        super(view);
    }

    @Override
    public void handleError(Throwable throwable) {
        if (throwable instanceof HttpException) {
            int errorCode = ((HttpException) throwable).code();

            if (errorCode == 401) {
                getErrorHandlerView().showWrongUsernameOrPassword(errorCode);
            } else if(errorCode == 500 ) {
                getErrorHandlerView().showUnableToProcess(errorCode);
            } else {
                super.handleError(throwable);
            }

            // This return keeps the base handler from running a second time for the same
            // HttpException.
            return;
        }

        super.handleError(throwable);
    }
}
