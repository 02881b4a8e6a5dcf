/*
 * Drives the parental-control rating screen. loadRatingGroupings builds the displayable groupings
 * plus a trailing DISABLED entry and tells the view where the user's current maximum rating falls.
 * selectRating turns a tapped grouping into a rating code. It updates the parent settings screen
 * and the session settings at once, sends three server updates in parallel, then refetches user
 * settings, clearing the EPG cache and home data around the request. selectRating does nothing
 * until loadRatingGroupings has filled the list.
 */
package com.rentaria.elevate.mobile.ui.settings.parcon.list;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.api.commons.BaseResponse;
import com.rentaria.elevate.mobile.api.commons.UserSettingsResponse;
import com.rentaria.elevate.mobile.api.commons.entities.CustomUserData;
import com.rentaria.elevate.mobile.api.commons.entities.Rating;
import com.rentaria.elevate.mobile.api.commons.entities.RatingGrouping;
import com.rentaria.elevate.mobile.authentication.UserSessionData;
import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.presenter.BasePresenter;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.epg.misc.EpgCache;
import com.rentaria.elevate.mobile.mvp.interactor.MiscInteractor;
import com.rentaria.elevate.mobile.mvp.interactor.UserManagementInteractor;
import com.rentaria.elevate.mobile.ui.home.HomePresenter;
import com.rentaria.elevate.mobile.ui.settings.view.fragment.SettingsFragment;
import com.rentaria.elevate.mobile.utils.RatingUtils;
import com.rentaria.elevate.mobile.utils.error_handler.BaseErrorHandler;
import com.rentaria.elevate.mobile.utils.rx.BaseSubscriber;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func3;
import rx.schedulers.Schedulers;

public class RatingSelectionPresenter extends BasePresenter<RatingSelectionContract.View> implements RatingSelectionContract.Presenter {

    /**
     * Group name of the extra entry meaning parental control is off; it is compared ignoring case
     * here and in RatingListAdapter.
     */
    public static final String ID_DISABLED = "DISABLED";
    private static final String TAG = ApplicationUtils.getTag(RatingSelectionPresenter.class);
    @Inject
    MiscInteractor mMiscInteractor;
    @Inject
    UserManagementInteractor mUserManagementInteractor;
    @Inject
    UserSessionData mUserSessionData;

    @Inject
    EpgCache mEpgCache;

    private Subscription mSubscription;
    /**
     * Filled by loadRatingGroupings; while it is empty, selectRating returns at once.
     */
    private List<RatingGrouping> mRatingGroupings;

    RatingSelectionPresenter() {
        super(RatingSelectionContract.View.class);
        // Injection runs in the constructor so the @Inject fields are set before any presenter
        // method uses them.
        App.get().getAppComponent().inject(this);
        mRatingGroupings = new ArrayList<>();
    }

    @Override
    public void selectRating(final RatingGrouping ratingGrouping, String pin) {
        final Boolean parconState = false;
        if (mRatingGroupings.isEmpty()) {
            return;
        }
        Rating rating;
        final Boolean isDisabling = ID_DISABLED.equalsIgnoreCase(ratingGrouping.getGroupName());
        // The DISABLED entry stores the maximum rating from RatingUtils instead of a rating taken
        // from a group.
        if (isDisabling) {
            rating = RatingUtils.getMaxRating();
        } else {
            // A negative start index on a non-DISABLED grouping aborts without any update.
            if (ratingGrouping.getStartRatingIndex() < 0) {
                return;
            }
            // The stored rating is the one just before the group's first rating, so the tapped
            // group is the first blocked one. Example: start index 3 stores the code at list index
            // 2.
            rating = RatingUtils.getPossibleRatingsList().get(ratingGrouping.getStartRatingIndex() - 1);
        }

        // Gson leaves out null fields by default, so the JSON built from this object carries only
        // the parcon-disabled flag and the user rating.
        CustomUserData custom = new CustomUserData();
        custom.setParconDisabled(Arrays.asList(isDisabling));
        custom.setChannelOrder(null);
        custom.setChannelFavorite(null);
        custom.setChannelHidden(null);
        custom.setUserRating(Arrays.asList(rating.getCode()));

        //Get the parent settings fragment from its parent since RatingSelectionFragment is nested
        Object parentFragment = ((RatingSelectionFragment) getView()).getParentFragment();
        // The parent settings screen is switched before any server reply, and getView must be a
        // RatingSelectionFragment for the cast above.
        if (parentFragment instanceof SettingsFragment) {
            ((SettingsFragment) parentFragment).setParconState(!isDisabling);
        }

        // The session copy is changed at once and is not restored on error, so a later
        // loadRatingGroupings shows the new choice.
        if (mUserSessionData.getUser() != null && mUserSessionData.getUser().getSettings() != null) {
            mUserSessionData.getUser().getSettings().setMaxParConEventRating(rating.getCode());
        }
        // zip waits for all three responses and fails if any one fails. The combined value is
        // unused; the flatMap then fetches user settings and emits true.
        Observable<Boolean> observable = Observable.zip(
                mUserManagementInteractor.updateParconState(custom),
                mUserManagementInteractor.updateUserProperties(rating.getCode(), pin)
                ,
                mUserManagementInteractor.putCustomUserData(new Gson().toJson(custom)), new Func3<BaseResponse, BaseResponse, BaseResponse, Boolean>() {
                    @Override
                    public Boolean call(BaseResponse v1, BaseResponse v2, BaseResponse v3) {
                        return null;
                    }
                }).flatMap(new Func1<Boolean, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(final Boolean b) {
                return mUserManagementInteractor.getUserSettings().map(new Func1<UserSettingsResponse, Boolean>() {
                    @Override
                    public Boolean call(UserSettingsResponse userSettingsResponse) {
                        return true;
                    }
                });
            }
        });
        // onStart runs on subscribe, before the requests, showing loading and clearing caches;
        // both are cleared again after success. Loading is hidden on error or on completion.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<Object>(new BaseErrorHandler<RatingSelectionContract.View>(getView())) {
            @Override
            public void onStart() {
                super.onStart();
                mView.displayLoading();
                mEpgCache.clearCache();
                HomePresenter.clear();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mView.hideLoading();
                Log.e(TAG, "Failed to update parcon state to selected rating", e);
            }

            @Override
            public void onNext(Object event) {
                super.onNext(event);
                Log.d(TAG, "Rating updated");
                mEpgCache.clearCache();
                HomePresenter.clear();
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                mView.hideLoading();
            }
        });

    }

    @Override
    public void loadRatingGroupings() {
        // The session user and its settings must be non-null here, unlike in selectRating, which
        // checks them.
        final RatingGrouping ratingGrouping = RatingUtils.findDisplayableRatingGroupByRatingCode(mUserSessionData.getUser().getSettings().getMaxParConEventRating());
        mRatingGroupings = new ArrayList<>(RatingUtils.getDisplayableRatingGroupingList());
        // DISABLED is appended last with indices of -1; the adapter's checked logic relies on it
        // being the final row.
        mRatingGroupings.add(new RatingGrouping(-1, -1, ID_DISABLED));

        mUserManagementInteractor.getParconStateAndRating();
        // The index passed is one past the current grouping. Example: current grouping at index 2
        // passes 3, the adapter marks position 4 and on, so option 3 onward is blocked and option
        // 2 is not. A grouping not found gives -1 + 1 = 0, which blocks every option but DISABLED.
        getView().renderRatings(mRatingGroupings, mRatingGroupings.indexOf(ratingGrouping) + 1);
    }
}
