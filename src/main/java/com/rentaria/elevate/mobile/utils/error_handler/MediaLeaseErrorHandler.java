/*
 * Turns media lease API failures into specific messages on a MediaLeaseHandlerView. Only an
 * APIException that carries a response is handled here, and the response status picks the view
 * method. All other cases go to BaseErrorHandler, which shows a general error or a connection-lost
 * message: other exceptions, a missing response, and any status not listed in the switch.
 */
package com.rentaria.elevate.mobile.utils.error_handler;

import com.rentaria.elevate.mobile.api.commons.CreateTVLeaseResponse;
import com.rentaria.elevate.mobile.api.commons.MediaLeaseResponse;
import com.rentaria.elevate.mobile.core.view.MediaLeaseHandlerView;
import com.rentaria.elevate.mobile.exception.APIException;

public class MediaLeaseErrorHandler extends BaseErrorHandler<MediaLeaseHandlerView> {

    public MediaLeaseErrorHandler(MediaLeaseHandlerView view) {
        super(view);
    }

    @Override
    public void handleError(Throwable throwable) {

        if (throwable instanceof APIException && ((APIException) throwable).getResponse() != null) {

            // Only reached when the APIException carries a response; otherwise the base handler takes it.
            int errorCode = ((APIException) throwable).getResponse().getStatus();
            // The message and the clv flag are read here, but only the network-blocked cases, 4036
            // and 4037, pass them to the view.
            String exceptionMessage = throwable.getMessage();
            MediaLeaseHandlerView errorHandlerView = getErrorHandlerView();
            // Stays false unless the response is a CreateTVLeaseResponse or a MediaLeaseResponse.
            boolean isClvMessage = false;
            if (((APIException) throwable).getResponse() instanceof CreateTVLeaseResponse)
                isClvMessage = ((CreateTVLeaseResponse) ((APIException) throwable).getResponse()).getIsClvMessage();
            if (((APIException) throwable).getResponse() instanceof MediaLeaseResponse)
                isClvMessage = ((MediaLeaseResponse) ((APIException) throwable).getResponse()).getIsClvMessage();


            // Several groups call the same view method: both of the first two groups call
            // showNotAbleToProcess, and 4003 and 4101 to 4104 all call
            // showMaxViewersHasBeenReached. A status not listed here, such as 4000, goes to
            // default.
            switch (errorCode) {
                case 1914:
                case 4004:
                case 4005:
                case 4006:
                case 4014:
                case 4016:
                case 101:
                case 1333:
                case 9220:
                case 9110:
                    errorHandlerView.showNotAbleToProcess(errorCode);
                    break;
                case 1966:
                case 1964:
                case 1102:
                case 1962:
                case 1961:
                    errorHandlerView.showNotAbleToProcess(errorCode);
                    break;
                case 4003:
                    errorHandlerView.showMaxViewersHasBeenReached(errorCode);
                    break;
                case 4019:
                    errorHandlerView.showChannelNotAvailable(errorCode);
                    break;
                case 4022:
                case 4023:
                case 4025:
                case 4027:
                    errorHandlerView.showGeoBlocked(errorCode);
                    break;
                case 4024:
                case 4028:
                    errorHandlerView.showStreamBlockedOnDevice(errorCode);
                    break;
                case 4026:
                    errorHandlerView.showContentIsUnavailable(errorCode);
                    break;
                case 4101:
                case 4102:
                case 4103:
                case 4104:
                    errorHandlerView.showMaxViewersHasBeenReached(errorCode);
                    break;
                case 4036:
                case 4037:
                    errorHandlerView.showNetworkBlocked(errorCode, exceptionMessage, isClvMessage);
                    break;

                default:
                    // Unlisted statuses go to the base handler, which routes them as for any other
                    // throwable.
                    super.handleError(throwable);
                    break;
            }

            // This return keeps the base handler from also running after a status has been
            // handled.
            return;
        }

        super.handleError(throwable);
    }
}
