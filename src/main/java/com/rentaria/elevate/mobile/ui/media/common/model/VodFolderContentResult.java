/*
 * Carries one load of a VOD folder's contents: its subfolders, its media list and the folder
 * itself, tagged by resultType as TYPE_NEW (the default) or TYPE_APPEND.
 */
package com.rentaria.elevate.mobile.ui.media.common.model;

import com.rentaria.elevate.mobile.api.commons.entities.VodFolder;

import java.util.List;

public class VodFolderContentResult {

    public static int TYPE_NEW = 0;
    public static int TYPE_APPEND = 1;

    public int resultType = TYPE_NEW;

    //media list in this folder
    public List<UserMediaInfo> mediaList;
    public boolean containsMediaOnly = false;

    public VodFolder folder;

    public List<VodFolder> folderList;

    public String vendorId;

    public boolean hideFolderList;

    public boolean mediaListHasMore;

    /**
     * A null list counts the same as an empty one, and both lists must be empty for true.
     */
    public boolean isEmpty() {
        return (folderList == null || folderList.isEmpty()) && (mediaList == null || mediaList.isEmpty());
    }

    public boolean hasFoldersAndMedia() {
        return folderList != null && !folderList.isEmpty() && mediaList != null && !mediaList.isEmpty();
    }

    /**
     * These read from folder with no null check, so folder must be set before any of them is
     * called.
     */
    public boolean isFavorite() {
        return folder.isFavorite();
    }

    public boolean isPurchase() {
        return folder.isPurchased();
    }

    public boolean isBookmarked() {
        return folder.isBookmarked();
    }

    public boolean isBookmarkOrPurchase() {
        return isPurchase() || isBookmarked();
    }

    @Override
    public String toString() {
        return "VodFolderContentResult {mediaList : " + (mediaList!= null?mediaList.toString():null) + ", folderList : " + (folderList!= null?folderList.toString():null) + "} ";
    }
}
