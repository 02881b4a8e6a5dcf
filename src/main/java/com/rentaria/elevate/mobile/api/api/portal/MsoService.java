package com.rentaria.elevate.mobile.api.api.portal;

import com.rentaria.elevate.mobile.api.commons.MsoListResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Retrofit interface for the MSO lookup; the list comes back unwrapped, not as a BaseResponse.
 */
public interface MsoService {

    /**
     * Provides the list of MSOs for the given device type
     * @param deviceType: device type
     * @return mso list for response
     */
    @GET("GetMSOsByDeviceType/1")
    Observable<MsoListResponse> getMsoList(@Query("deviceType") String deviceType);


}
