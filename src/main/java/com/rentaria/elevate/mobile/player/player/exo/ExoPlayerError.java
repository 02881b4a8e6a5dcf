/*
 * Lists the playback failures reported to clients, each with a numeric code and a readable
 * message.
 */
package com.rentaria.elevate.mobile.player.player.exo;

public enum ExoPlayerError {

    /**
     * HTTP 403 and 404 responses keep the HTTP status as their code.
     */
    INVALID_RESPONSE_CODE_403(403,"Content not authorized."),
    PLAYBACK_SERVER_ERROR_404(404,"Content not found."),

    /**
     * The other failures use codes from 512 upward, with 767 for the catch-all UNKNOWN.
     */
    DRM_UNSUPPORTED_SCHEME(512, "DRM scheme is unsupported by the device"),
    DRM_INSTANTIATION_ERROR(513, "Failed to instantiate the DRM scheme"),
    DRM_SESSION_EXCEPTION(514, "DRM session error"),
    INVALID_CONTENT_TYPE(515, "Invalid content type"),
    INVALID_RESPONSE_CODE(516, "Invalid backend response code"),
    HTTP_DATA_SOURCE_EXCEPTION(518, "Failed to get data from source"),
    DECODER_QUERY_EXCEPTION(519, "Failed to query the device decoder"),
    DECODER_INITIALIZATION_EXCEPTION(520, "Failed to initialize the decoder"),
    AUDIO_DECODER_EXCEPTION(521, "Audio decoder error"),
    METADATA_DECODER_EXCEPTION(522, "Metadata decoder error"),
    CRYPTO_EXCEPTION(523, "Crypto error while querying a secure input buffer"),
    FORMAT_NOT_SUPPORTED(524, "Format is not supported"),
    CONNECTION_FAILED(525, "Connection failed"),
    INVALID_URL(526, "No playback url"),
    DISCONNECTED(527, "Disconnected"),
    TIMEOUT(528, "Start timeout"),
    UNKNOWN(767, "Unknown error");

    private final int mErrorCode;
    private final String mErrorMessage;

    ExoPlayerError(int errorCode, String errorMessage) {
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }

    public int getCode() {
        return mErrorCode;
    }

    public String getMessage() {
        return mErrorMessage;
    }

    /**
     * Returns the same value as getCode, as a decimal string; e.g. UNKNOWN gives "767".
     */
    public String getErrorCode() {
        return String.format("%d", mErrorCode);
    }
}
