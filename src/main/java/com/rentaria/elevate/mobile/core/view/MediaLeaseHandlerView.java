/*
 * Contract the player view implements for lease handling. onLeaseCreated announces each lease
 * request. Each lease failure has its own show method that takes the status code, on top of the
 * general and connection errors inherited from BaseErrorHandlerView.
 */
package com.rentaria.elevate.mobile.core.view;

import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;

/**
 * The player view as seen by the lease managers: it hears when a lease is requested and gets the
 * lease errors that MediaLeaseErrorHandler sorts by API status code.
 */
public interface MediaLeaseHandlerView extends BaseErrorHandlerView {

    /**
     * Called when a lease for the asset is requested, before the request runs. The flag is the
     * manager's own: TvLeaseManager passes whether the channel changed, VodLeaseManager whether
     * playback resumes.
     */
    void onLeaseCreated(UserMediaInfo asset, boolean flag);

    /**
     * Each method below gets the API status code that chose it, so a view can show that code with
     * its text.
     */
    void showNotAbleToProcess(int errorCode);

    void showMaxViewersHasBeenReached(int errorCode);

    void showChannelNotAvailable(int errorCode);

    void showGeoBlocked(int errorCode);

    void showStreamBlockedOnDevice(int errorCode);

    void showContentIsUnavailable(int errorCode);

    /**
     * preferServerMessage is the CLV flag of the lease answer: show errorMessage from the server
     * rather than the app's own text.
     */
    void showNetworkBlocked(int errorCode, String errorMessage, boolean preferServerMessage);
}
