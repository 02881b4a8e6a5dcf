/*
 * Fetches the MSO list for a device type from MsoService and logs each emitted response at debug
 * level before passing it on unchanged. There is no caching or error mapping.
 */
package com.rentaria.elevate.mobile.mvp.interactor;

import com.rentaria.elevate.mobile.api.api.portal.MsoService;
import com.rentaria.elevate.mobile.api.commons.DeviceType;
import com.rentaria.elevate.mobile.api.commons.MsoListResponse;
import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;
import rx.functions.Action1;

@Singleton
public class MsoInteractor extends BaseInteractor {

    /**
     * Log tag derived from the class through ApplicationUtils.
     */
    private static final String TAG = ApplicationUtils.getTag(MsoInteractor.class);

    private final MsoService msoService;

    @Inject
    public MsoInteractor(MsoService msoService) {
        this.msoService = msoService;
    }

    /**
     * Gets list of MSO
     *
     * @param deviceType see {@link com.rentaria.elevate.mobile.api.commons.DeviceType}
     * @return list of MSO
     */
    public Observable<MsoListResponse> getMsoList(DeviceType deviceType) {
        // The device type is sent as its toString() value.
        return msoService.getMsoList(deviceType.toString())
                .doOnNext(new Action1<MsoListResponse>() {
                    @Override
                    public void call(MsoListResponse msoListResponse) {
                        // Runs for each item before subscribers receive it, so the log line
                        // appears ahead of any downstream handling.
                        Log.d(TAG, msoListResponse.toString());
                    }
                });
    }

}
