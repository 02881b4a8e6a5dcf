package com.rentaria.elevate.mobile.exception;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.api.commons.BaseResponse;

/**
 * Wraps an error response; the response message is replaced by the generic error text with its status code.
 */
public class APIException extends RuntimeException {

    private final BaseResponse response;

    public APIException(BaseResponse response) {
        // The exception message keeps the original server text, captured before the response
        // message is overwritten below.
        super(response.getMessage());

        // Mutates the caller's response object: any later reader sees the generic text, not the
        // server message.
        response.setMessage(App.get().getString(R.string.error_message_generic_title_ios)
                .replace("{CODE}", Integer.toString(response.getStatus())));
        this.response = response;
    }

    public BaseResponse getResponse() {
        return response;
    }
}
