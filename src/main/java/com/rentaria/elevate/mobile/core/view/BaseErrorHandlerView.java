/*
 * Error callbacks every screen offers, since View extends this interface; the more specific error
 * views add their own.
 */
package com.rentaria.elevate.mobile.core.view;

/**
 * A screen that BaseErrorHandler can report errors to.
 */
public interface BaseErrorHandlerView {

    /**
     * An error with the given status code; -1 when the error carried none.
     */
    void showGeneralErrorMessage(int errorCode);

    void showConnectionLostErrorMessage();
}
