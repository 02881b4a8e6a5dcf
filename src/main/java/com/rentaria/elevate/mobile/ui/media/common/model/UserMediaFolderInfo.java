/*
 * Pairs a title with a list of media items, using public fields and no checks.
 */
package com.rentaria.elevate.mobile.ui.media.common.model;

import java.util.List;

public class UserMediaFolderInfo {
    public String title;
    public List<UserMediaInfo> mediaInfoList;
}
