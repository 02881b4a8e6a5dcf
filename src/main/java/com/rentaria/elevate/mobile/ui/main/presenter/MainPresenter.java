package com.rentaria.elevate.mobile.ui.main.presenter;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.api.commons.CustomUserDataResponse;
import com.rentaria.elevate.mobile.api.commons.entities.CustomUserData;
import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.presenter.BasePresenter;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.core.view.View;
import com.rentaria.elevate.mobile.mvp.interactor.UserManagementInteractor;
import com.rentaria.elevate.mobile.ui.main.FavoriteDataUpdateListener;

import java.util.Arrays;

import javax.inject.Inject;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

/**
 * Presenter of the main screen. It reads the channel settings the user keeps on the server
 * (channel order, favourite and hidden channels), stores them in the channel database and then
 * tells the favourite listener (Home, while it is resumed) to reload.
 */
public class MainPresenter extends BasePresenter<View> {

    private static final String TAG = ApplicationUtils.getTag(MainPresenter.class);

    @Inject
    UserManagementInteractor userManagementInteractor;

    private FavoriteDataUpdateListener mFavoriteDataUpdateListener;

    private Subscription mFavoriteDataSubscription = Subscriptions.unsubscribed();

    public MainPresenter() {
        super(View.class);
        App.get().getAppComponent().inject(this);
    }

    /**
     * Null removes the listener.
     */
    public void setFavoriteDataUpdateListener(FavoriteDataUpdateListener listener) {
        mFavoriteDataUpdateListener = listener;
    }

    /**
     * Replaces the stored order, favourite and hidden flags with the server's. A failed request
     * (the interactor then answers CustomUserDataResponse.EMPTY) leaves the stored flags as they
     * are, and the listener is told only when the database was written.
     */
    public void loadFavoriteData() {
        mFavoriteDataSubscription.unsubscribe();
        mFavoriteDataSubscription = userManagementInteractor
                .getCustomUserData(Arrays.asList(CustomUserData.KEY_CHANNEL_ORDER,
                        CustomUserData.KEY_CHANNEL_FAVORITE,
                        CustomUserData.KEY_CHANNEL_HIDDEN))
                .filter(response -> response != CustomUserDataResponse.EMPTY
                        && response.getCustomUserData() != null)
                .flatMap(response -> App.get().getDbHelper().updateUserSettings(response.getCustomUserData()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "loadFavoriteData failed", e);
                    }

                    @Override
                    public void onNext(Boolean stored) {
                        Log.d(TAG, "channel settings stored: " + stored);
                        if (stored && mFavoriteDataUpdateListener != null) {
                            mFavoriteDataUpdateListener.onFavoriteDataUpdated();
                        }
                    }
                });
    }

    public void stopLoading() {
        mFavoriteDataSubscription.unsubscribe();
    }
}
