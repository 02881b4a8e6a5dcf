package com.rentaria.elevate.mobile.api.commons;

import java.util.Map;

/**
 * response object class for the user bookmarks list
 */

public class VodBookmarkListResponse extends BaseResponse {

    /**
     * Public and may be null when the payload has no bookmarks.
     */
    public Map<String,Long> bookmarks;

}
