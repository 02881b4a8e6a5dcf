package com.rentaria.elevate.mobile.api.commons;

/**
 * Represents an entity that contains paging information.
 *
 * @param <T> the results info type
 */
public interface PagedResponse<T extends ResultsInfo> {
    /**
     * @return the specific results info entity.
     */
    T getPageInfo();
}
