/*
 * Turns a throwable into one of two messages on a view. An IOException shows the connection-lost
 * message; any other throwable shows a general error with a status code. Subclasses override
 * handleError to handle their own codes first and pass the rest to super.handleError. When the
 * view is null nothing is shown, although handleThrowable still prints the stack trace.
 */
package com.rentaria.elevate.mobile.utils.error_handler;

import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.core.view.BaseErrorHandlerView;
import com.rentaria.elevate.mobile.exception.APIException;

import java.io.IOException;

import retrofit2.HttpException;

public class BaseErrorHandler<T extends BaseErrorHandlerView> {

    private static final String TAG = ApplicationUtils.getTag(BaseErrorHandler.class);

    private T mBaseErrorHandlerView;

    public BaseErrorHandler(T view) {
        mBaseErrorHandlerView = view;
    }

    public T getErrorHandlerView() {
        return mBaseErrorHandlerView;
    }

    public void handleError(Throwable throwable) {
        // This check runs before any status lookup, so an IOException never reaches
        // showGeneralErrorMessage.
        if (throwable instanceof IOException) {
            handleNetworkException((IOException) throwable);
        } else {
            handleThrowable(throwable);
        }
    }

    protected void handleThrowable(Throwable throwable) {
        throwable.printStackTrace();

        if (mBaseErrorHandlerView != null ) {

            // -1 means no status was found, for example an APIException without a response or some
            // other exception type; otherwise the code is the response status or the HTTP code,
            // such as 404.
            int code = -1;
            if(throwable instanceof APIException && ((APIException)throwable).getResponse() != null ){
                code = ((APIException)throwable).getResponse().getStatus();
            } else if(throwable instanceof HttpException){
                code = ((HttpException) throwable ).code();
            }

            mBaseErrorHandlerView.showGeneralErrorMessage(code);
        }

    }

    protected void handleNetworkException(IOException exception) {
        if (mBaseErrorHandlerView != null) {
            mBaseErrorHandlerView.showConnectionLostErrorMessage();
        }
    }
}
