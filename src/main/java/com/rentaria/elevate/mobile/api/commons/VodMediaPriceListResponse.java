package com.rentaria.elevate.mobile.api.commons;

import com.rentaria.elevate.mobile.api.commons.entities.MediaPrice;

import java.util.Map;

/**
 * response object class for vod media prices.
 */

public class VodMediaPriceListResponse extends BaseResponse {

    /**
     * Public and may be null when no prices are returned.
     */
    public Map<String,MediaPrice> vodMediaPrices;

}
