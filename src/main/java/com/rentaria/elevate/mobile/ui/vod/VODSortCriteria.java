/*
 * Maps each sort option to an order string, which callers read straight from the public orderValue
 * field.
 */
package com.rentaria.elevate.mobile.ui.vod;

/**
 * Potential Sort criteria for Folder Content Service content.
 */
public enum VODSortCriteria {

    RELEASE_DATE_ASC ("releaseDate+asc"),
    RELEASE_DATE_DESC ("releaseDate+desc"),
    RAVAIL_DATE_DESC ("availDate+desc"),
    AVAIL_DATE_DESC ("availDate+desc"),
    TITLE ("title");

    public String orderValue;

    VODSortCriteria(String orderValue) {
        this.orderValue = orderValue;
    }
}
