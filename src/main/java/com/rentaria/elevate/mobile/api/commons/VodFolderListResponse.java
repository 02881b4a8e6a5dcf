package com.rentaria.elevate.mobile.api.commons;

import com.rentaria.elevate.mobile.api.commons.entities.VodFolder;

import java.util.List;

/**
 * response object class for the vod folder list.
 */

public class VodFolderListResponse extends BaseResponse {

    /**
     * Public, may be null; the underscore name matches the payload key.
     */
    public List<VodFolder> folder_list;


}
