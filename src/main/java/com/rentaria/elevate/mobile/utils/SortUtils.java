/*
 * Holds a shared comparator that orders UserMediaInfo items by episode number.
 */
package com.rentaria.elevate.mobile.utils;

import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;

import java.util.Comparator;

public class SortUtils {

    public static final Comparator<Object> EPISODE_COMPARATOR = new Comparator<Object>() {
        @Override
        public int compare(Object o1, Object o2) {
            // Sorts in ascending episode order; passing any other type throws ClassCastException.
            return ((UserMediaInfo)o1).episodeNum - ((UserMediaInfo)o2).episodeNum;
        }
    };

}
