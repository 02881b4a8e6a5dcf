/*
 * Adds a ratings list to the BaseResponse fields and returns it as mapped, so it can be null.
 */
package com.rentaria.elevate.mobile.api.commons;

import com.rentaria.elevate.mobile.api.commons.entities.Rating;

import java.util.List;

/**
 * List of rating object
 */
public class RatingsListResponse extends BaseResponse {

    private List<Rating> ratings;

    public List<Rating> getRatings() {
        return ratings;
    }


}
