package com.rentaria.elevate.mobile.core.view;

/**
 * Login screen errors reported by LoginErrorHandler.
 */
public interface LoginErrorHandlerView extends BaseErrorHandlerView {

    /**
     * HTTP 401 on login.
     */
    void showWrongUsernameOrPassword(int errorCode);

    /**
     * HTTP 500 on login.
     */
    void showUnableToProcess(int errorCode);
}
