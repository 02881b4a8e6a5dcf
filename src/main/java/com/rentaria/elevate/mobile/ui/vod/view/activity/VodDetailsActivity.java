/*
 * Shows the details screen for one VOD item and wires its buttons to favorites, dialogs,
 * navigation and playback. Callers launch it through startActivity, which packs the media and an
 * episode-list flag into the intent. Each onStart builds a new view holder via init, rereads both
 * extras, and then asks VodDataManager for a trailer on an io thread. Both the success and the
 * error callback end in renderMedia on the main thread, so the screen is drawn only after that
 * request settles. renderMedia sets the click listeners and refreshes the holder, passing whether
 * a trailer URL was found.
 */
package com.rentaria.elevate.mobile.ui.vod.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.AppNavigatorImpl;
import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.api.commons.entities.OperatorContact;
import com.rentaria.elevate.mobile.api.commons.entities.ProductSubType;
import com.rentaria.elevate.mobile.api.commons.entities.VodPlayUrl;
import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.core.view.activity.ViewBaseActivity;
import com.rentaria.elevate.mobile.ui.dialogs.Dialogs;
import com.rentaria.elevate.mobile.ui.media.base.BaseDetailsViewHolder;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.ui.vod.VodView;
import com.rentaria.elevate.mobile.ui.vod.presenter.VodPresenter;
import com.rentaria.elevate.mobile.ui.vod.view.widget.VodDetailsViewHolder;
import com.rentaria.elevate.mobile.vod.VodDataManager;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

import rx.Subscriber;

public class VodDetailsActivity extends ViewBaseActivity<VodPresenter> implements VodView {

    public static final String TAG = ApplicationUtils.getTag(VodDetailsActivity.class);

    /**
     * Filled by injection; it supplies the favorite state, bookmarks and trailer lookups used
     * throughout this screen.
     */
    @Inject
    VodDataManager mVodDataManager;

    @Inject
    OperatorContact mOperatorContact;

    private static final String MEDIA_REQUEST = "MEDIA_DATA";

    private static final String FLAG_IS_FROM_EPISODE_LIST = "FLAG_IS_FROM_EPISODE_LIST";

    /**
     * Reassigned from the launching intent in every onStart, which runs after any restore in
     * onCreate and after any result taken in onActivityResult.
     */
    protected UserMediaInfo mMediaInfo;

    protected VodDetailsViewHolder mViewHolder;

    /**
     * Read from a resource in onCreate; it picks the screen orientation and is passed to the view
     * holder.
     */
    protected boolean isTablet;

    protected boolean mIsFromEpisodeList;

    /**
     * Stays null until the trailer request emits a URL; renderMedia and the favorite callbacks
     * pass its presence to the holder.
     */
    private VodPlayUrl mTrailer;

    /**
     * Launches for a result with request code 12341, the same value that onActivityResult below
     * checks.
     */
    public static void startActivity(Activity activity, UserMediaInfo mediaInfo, boolean isFromEpisodeList) {
        Intent intent = new Intent(activity, VodDetailsActivity.class);
        intent.putExtra(VodDetailsActivity.MEDIA_REQUEST, mediaInfo);
        intent.putExtra(FLAG_IS_FROM_EPISODE_LIST, isFromEpisodeList);
        activity.startActivityForResult(intent, 12341);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills mVodDataManager and mOperatorContact from the app-wide component before onStart
        // reads them.
        App.get().getAppComponent()
                .inject(this);

        // On recreation, restores the media and the flag from the saved bundle, using the same
        // keys as the intent extras.
        if (savedInstanceState != null) {
            mMediaInfo = savedInstanceState.getParcelable(MEDIA_REQUEST);
            mIsFromEpisodeList = savedInstanceState.getBoolean(FLAG_IS_FROM_EPISODE_LIST);
        }
        isTablet = getResources().getBoolean(R.bool.is_tablet);
        //tablets use sensor landscape, phones stay in portrait
        setRequestedOrientation(isTablet ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // This sets mNavigator, which the more-episodes button uses.
        setNavigator(new AppNavigatorImpl(this));
    }

    /**
     * Reads the flag from the intent, defaulting to false, and passes its negation as the holder's
     * fourth argument. It is protected so a subclass can build a different holder.
     */
    protected VodDetailsViewHolder onCreateViewHolder(View rootView) {
        mIsFromEpisodeList = getIntent().getBooleanExtra(FLAG_IS_FROM_EPISODE_LIST, false);
        return new VodDetailsViewHolder(rootView, mVodDataManager, isTablet, !mIsFromEpisodeList, BaseDetailsViewHolder.SourceContext.VOD);
    }

    @Override
    public void showGeneralErrorMessage(int code) {
    }

    @Override
    public void showConnectionLostErrorMessage() {
    }

    @Override
    protected VodPresenter onCreatePresenter() {
        // Injects again, so the fields are set whichever of the two injection points runs first.
        App.get().getAppComponent()
                .inject(this);
        return new VodPresenter();
    }

    /**
     * Listeners capture the mediaInfo argument, but the resume and more-episodes handlers read
     * mMediaInfo instead.
     */
    @Override
    public void renderMedia(final UserMediaInfo mediaInfo) {
        mViewHolder.setAddToMyListClickListener(v -> {
            // Sends OFF when the item is already a favorite and ON otherwise, so the call toggles.
            // The request runs on io and its result arrives on the main thread.
            mVodDataManager.setVodFavorite(mediaInfo.mediaVendor, mediaInfo, mVodDataManager.isFavorite(
                            mediaInfo.mediaVendor, mediaInfo.mediaID) ? "OFF" : "ON")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(final Disposable d) {

                        }

                        @Override
                        public void onNext(final Boolean favoriteUpdated) {
                            // Only a true result refreshes the holder. A false result or an error
                            // leaves the screen unchanged.
                            if (favoriteUpdated) {
                                mViewHolder.onMediaUpdated(mediaInfo, mTrailer != null);
                            }
                        }

                        @Override
                        public void onError(final Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        });

        mViewHolder.setRemoveFromMyListClickListener(v -> {
            // Does the same toggle as the add listener: the current favorite state, not which
            // button was pressed, decides between ON and OFF.
            mVodDataManager.setVodFavorite(mediaInfo.mediaVendor, mediaInfo, mVodDataManager.isFavorite(
                            mediaInfo.mediaVendor, mediaInfo.mediaID) ? "OFF" : "ON")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(final Disposable d) {

                        }

                        @Override
                        public void onNext(final Boolean favoriteUpdated) {
                            if (favoriteUpdated) {
                                mViewHolder.onMediaUpdated(mediaInfo, mTrailer != null);
                            }
                        }

                        @Override
                        public void onError(final Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        });

        mViewHolder.setSubscribeClickListener(v -> Dialogs.showSVODSubscriptionInfoDialog(VodDetailsActivity.this));
        mViewHolder.setRentClickListener(v -> Dialogs.showTVODHowToRentInfoDialog(VodDetailsActivity.this, null));
        mViewHolder.setMoreEpisodesClickListener(v -> {
            mNavigator.go("navigation://app.com/home/vod/series/{seriesId}", mMediaInfo, ProductSubType.VOD);
        });

        mViewHolder.setResumeClickListener(v -> {
            // Resumes from the stored bookmark, looked up with the vendor of mMediaInfo and the ID
            // of mediaInfo.
            mPresenter.playMedia(mediaInfo, mVodDataManager.getBookmark(mMediaInfo.mediaVendor, mediaInfo.mediaID));
        });

        mViewHolder.setPlayTrailerClickListener(v -> {
            mPresenter.playTrailer(mediaInfo, mTrailer);
        });

        mViewHolder.setPlayFromStartClickListener(v -> {
            // An offset of 0L starts playback from the beginning.
            mPresenter.playMedia(mediaInfo, 0L);
        });

        setTitle(mediaInfo.title);
        mViewHolder.onMediaUpdated(mediaInfo, mTrailer != null);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only a RESULT_OK for this screen's own request code replaces the media.
        if (requestCode == 12341 && resultCode == RESULT_OK) {
            mMediaInfo = data.getParcelableExtra(MEDIA_REQUEST);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // init runs first, so mViewHolder exists before any trailer callback calls renderMedia.
        init();
        mMediaInfo = getIntent().getParcelableExtra(MEDIA_REQUEST);
        mIsFromEpisodeList = getIntent().getBooleanExtra(FLAG_IS_FROM_EPISODE_LIST, false);
        // Forces the media type to VOD before the item is rendered.
        mMediaInfo.mediaType = UserMediaInfo.MediaType.VOD;
        mVodDataManager.getVodTrailer(mMediaInfo.mediaVendor, mMediaInfo.mediaID)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<VodPlayUrl>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(final Throwable throwable) {
                        // Falls back to the intent extra if the media is null. mTrailer is left as
                        // it was, so the screen renders without a new trailer.
                        if (mMediaInfo == null) {
                            mMediaInfo = getIntent().getParcelableExtra(MEDIA_REQUEST);
                        }
                        renderMedia(mMediaInfo);
                        Log.d(TAG,
                                "getVodTrailer onError: Failed to get trailer url. VOD asset does not have trailer url" +
                                        throwable.getMessage());
                    }

                    @Override
                    public void onNext(final VodPlayUrl url) {
                        // Stores the trailer before rendering, so renderMedia sees it as present.
                        mTrailer = url;
                        renderMedia(mMediaInfo);
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void init() {
        // A new holder is bound to content_view on every start, and renderMedia then sets its
        // listeners.
        mViewHolder = onCreateViewHolder(findViewById(R.id.content_view));
        mViewHolder.bind();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_media_dashboard_live;
    }
}
