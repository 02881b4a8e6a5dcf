/*
 * Loads the ratings list from the OCP service once and keeps it in a static field, so later calls
 * emit the stored list without a request. The first successful fetch also passes the list to
 * RatingUtils.
 */
package com.rentaria.elevate.mobile.mvp.interactor;

import com.rentaria.elevate.mobile.api.api.MiscOCPService;
import com.rentaria.elevate.mobile.api.commons.RatingsListResponse;
import com.rentaria.elevate.mobile.api.commons.entities.Rating;
import com.rentaria.elevate.mobile.utils.RatingUtils;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;
import rx.functions.Func1;

@Singleton
public class MiscInteractor extends BaseInteractor {

    /**
     * Static, so it is shared by every instance for the life of the process, and nothing here
     * clears it.
     */
    private static List<Rating> sRatings;

    private final MiscOCPService mService;

    @Inject
    public MiscInteractor(MiscOCPService mService) {
        this.mService = mService;
    }

    /**
     * @return ratings list
     */
    public Observable<List<Rating>> getRatingsList() {
        // Calls made before the first response arrives each start their own request, because the
        // field is still null.
        if (sRatings != null) {
            return Observable.just(sRatings);
        }

        return mService.getRatingsList()
                .compose(this.<RatingsListResponse>transformRequestAndMapError())
                .map(new Func1<RatingsListResponse, List<Rating>>() {
                    @Override
                    public List<Rating> call(RatingsListResponse ratingsListResponse) {
                        // The static field and RatingUtils are both set before the list is
                        // emitted, so later callers and RatingUtils see the same list.
                        sRatings = ratingsListResponse.getRatings();
                        RatingUtils.setRatingList(sRatings);
                        return ratingsListResponse.getRatings();
                    }
                });
    }
}
