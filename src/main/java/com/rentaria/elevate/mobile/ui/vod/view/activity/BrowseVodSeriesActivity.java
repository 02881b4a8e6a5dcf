/*
 * Shows one VOD series: a header with poster, title, year and season selector, and a vertical list
 * of the episodes in the selected season. The first onResume takes the UserMediaInfo from saved
 * state or the intent, shows the loading indicator and fetches the series info on an IO thread.
 * Its result fills the season selector, loads prices for the starting season's episodes through
 * setupData and shows the header. Picking another season in the selector runs setupData again.
 * Labels built by getSeasonText are parsed back by getSeasonInt, so the two must stay in step; the
 * network receiver is registered in onResume and unregistered in onPause.
 */
package com.rentaria.elevate.mobile.ui.vod.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.AppNavigatorImpl;
import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.api.commons.entities.OperatorContact;
import com.rentaria.elevate.mobile.api.commons.entities.ProductSubType;
import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.core.view.activity.ViewBaseActivity;
import com.rentaria.elevate.mobile.ui.home.HomeGridItemDecoration;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.ui.media.common.model.VodSeriesInfo;
import com.rentaria.elevate.mobile.ui.vod.presenter.VodEpisodesPresenter;
import com.rentaria.elevate.mobile.ui.vod.view.ChangeSeasonAdapter;
import com.rentaria.elevate.mobile.ui.vod.view.VodChangeSeasonView;
import com.rentaria.elevate.mobile.ui.vod.view.VodEpisodeListAdapter;
import com.rentaria.elevate.mobile.ui.widgets.AspectRatioImageView;
import com.rentaria.elevate.mobile.ui.widgets.LoadingIndicatorView;
import com.rentaria.elevate.mobile.utils.UIUtils;
import com.rentaria.elevate.mobile.utils.network.NetworkStateListener;
import com.rentaria.elevate.mobile.utils.network.NetworkStateReceiver;
import com.rentaria.elevate.mobile.vod.VodDataManager;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import javax.inject.Inject;

import jp.wasabeef.picasso.transformations.CropTransformation;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * BrowseVodSeriesActivity will show header about serie(poster, title, year, season) and the sequence of
 * episodes inside the season
 */

public class BrowseVodSeriesActivity extends ViewBaseActivity<VodEpisodesPresenter> implements NetworkStateListener {
    private static final String TAG = ApplicationUtils.getTag(BrowseVodSeriesActivity.class);
    /**
     * Key for the UserMediaInfo, used both as the launching intent extra and as the saved-state
     * bundle entry.
     */
    private static final String VOD_SERIES_REQUEST = "USER_MEDIA_DATA";

    /**
     * Read from R.bool.is_tablet in onCreate; it picks the screen orientation and the poster width
     * resource.
     */
    private boolean mIsTablet;
    private NetworkStateReceiver networkStateReceiver;

    private AspectRatioImageView mImageViewPoster;
    private LoadingIndicatorView mLoadingView;
    /**
     * Season selector that displays the selected label and holds the list of all season labels.
     */
    private VodChangeSeasonView mTextViewSeason;
    private TextView mTextViewSeriesTitle;
    private TextView mTextViewSeriesYear;
    private View mBrowseVODSeriesHeader;
    private TextView mTextViewNoEpisodeAvailable;

    private RecyclerView mVodEpisodeList;
    private VodEpisodeListAdapter mVodEpisodeListAdapter;

    @Inject
    OperatorContact mOperatorContact;

    @Inject
    VodDataManager mVodDataManager;

    private Context mContext;

    /**
     * Width string handed to the image loader for every poster request; set in initContentView.
     */
    private String mPosterWidth;
    /**
     * Label of the selected season in getSeasonText form; null until the first price result
     * arrives. The season click listener compares against it to skip reselecting the same season.
     */
    private String mSelectedSeason;
    /**
     * Year of the first episode of the selected season, as text, shown in the header.
     */
    private String mSelectedSeasonYear;

    /**
     * Set by the setupData callbacks; decides whether the list or the no-episode message is shown.
     */
    private boolean mShowEpisodeList;

    /**
     * Null until getSeriesInfo delivers; onResume treats null as the signal to fetch.
     */
    private VodSeriesInfo mVodSeriesInfo;
    /**
     * Media whose series is browsed; comes from saved state, the intent extra or an activity
     * result.
     */
    private UserMediaInfo mUserMediaInfo;

    /**
     * Start this Activity from the given submitting Activity.
     *
     * @param context The submitting Activity.
     */
    public static void startActivity(Activity context,
                                     UserMediaInfo userMediaInfo){
        // Request code 12341 is the value onActivityResult checks.
        Intent intent = new Intent(context, BrowseVodSeriesActivity.class);
        intent.putExtra(VOD_SERIES_REQUEST, userMediaInfo);
        context.startActivityForResult(intent, 12341);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before initContentView, which hands mVodDataManager and
        // mOperatorContact to the episode adapter.
        App.get().getAppComponent().inject(this);

        // On recreation the media comes from the bundle; otherwise onResume reads it from the
        // intent.
        if(savedInstanceState != null) {
            mUserMediaInfo = savedInstanceState.getParcelable(VOD_SERIES_REQUEST);
        }

        mIsTablet = getResources().getBoolean(R.bool.is_tablet);
        setRequestedOrientation(mIsTablet ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setNavigator(new AppNavigatorImpl(this));
        networkStateReceiver = new NetworkStateReceiver(this);

        // Application base context used for string and resource lookups.
        mContext = App.get().getBaseContext();

        // Needs mIsTablet and mContext, so it runs after both are set.
        initContentView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(VOD_SERIES_REQUEST, mUserMediaInfo);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected VodEpisodesPresenter onCreatePresenter() {
        return new VodEpisodesPresenter();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with removeBroadcastReceiver in onPause so the receiver is registered only while
        // resumed.
        addBroadcastReceiver();

        // Fetches only while no series info is held, so later resumes keep what is already shown.
        if(mVodSeriesInfo == null) {
            if(mUserMediaInfo == null) {
                mUserMediaInfo = getIntent().getParcelableExtra(VOD_SERIES_REQUEST);
            }

            //show data loading indicator
            mLoadingView.show();
            mPresenter = new VodEpisodesPresenter();
            fetchVodSeriesInfo();
        }
    }

    /**
     * Get series info which include season list
     */
    private void fetchVodSeriesInfo() {
        // Work runs on the IO scheduler and callbacks on the main thread so they can touch views;
        // both completion and error hide the indicator.
        mVodDataManager.getSeriesInfo(mUserMediaInfo.mediaVendor, mUserMediaInfo.seriesID, true)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<VodSeriesInfo>() {
                @Override
                public void onCompleted() {
                    mLoadingView.hide();
                }

                @Override
                public void onError(Throwable e) {
                    Log.d(TAG, " getSeriesInfo error: " + e.toString());
                    mLoadingView.hide();
                }

                @Override
                public void onNext(VodSeriesInfo vodSeriesInfo) {
                    mVodSeriesInfo = vodSeriesInfo;
                    // Fills the selector first, then requests the episodes of
                    // mUserMediaInfo.season; the header is shown at once, with season and year
                    // still unset until setupData's result arrives.
                    if(mUserMediaInfo != null && mVodSeriesInfo != null) {
                        setSeasons();
                        setupData(mUserMediaInfo.season);
                        showVodSeriesHeader();
                    }
                }
            });
    }

    private void fetchVodPoster() {
        // Fallback used when the season poster fails; the poster view is made visible only on
        // success.
        String requestPath = mVodDataManager.getVendorImagePath(mUserMediaInfo.mediaVendor);
        App.get().getImageLoader().fetchVodImage(requestPath, mUserMediaInfo.mediaID,
            mPosterWidth, false)
            .into(mImageViewPoster, new Callback() {
                @Override
                public void onSuccess() {
                    mImageViewPoster.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError() {
                    Log.d(TAG, "fetch header vod poster error.");
                }
            });
    }

    private void fetchVodSeasonPoster() {
        // Requests the season image using the number parsed from the selected label, or null when
        // none is selected yet; on failure it falls back to fetchVodPoster.
        App.get().getImageLoader().fetchVodSeasonImage(mVodDataManager.getVendorImagePath
            (mUserMediaInfo.mediaVendor), mUserMediaInfo.seriesID,
            mSelectedSeason == null ? null : String.valueOf(getSeasonInt(mSelectedSeason)), mPosterWidth,
            false).into(mImageViewPoster, new Callback() {
            @Override
            public void onSuccess() {
                mImageViewPoster.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError() {
                Log.d(TAG, " fetch header season poster error.");
                fetchVodPoster();
            }
        });
    }

    private String getSeasonText(int seasonNumber) {
        // Formats R.string.vod_season with the number; getSeasonInt must be able to parse what
        // this produces.
        return String.format(mContext.getString(R.string.vod_season), seasonNumber);
    }

    private int getSeasonInt(String season) {
        // Skips the first whitespace-separated token and reads the next as an int, so a label such
        // as "Season 3" gives 3; a label without a numeric second token makes the Scanner throw.
        Scanner scanner = new Scanner(season);
        scanner.next();
        return scanner.nextInt();
    }

    private void setupData(int seasonNumber) {
        mLoadingView.show();
        // Looked up by season number; onNext reads the first element for the year, so this list
        // must be non-empty when prices arrive.
        final List<UserMediaInfo> vodSeriesEpisodes = mVodSeriesInfo.seasonEpisodeListMap.get(seasonNumber);

        mVodDataManager.getPricesForMediaList(mUserMediaInfo.mediaVendor, vodSeriesEpisodes)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<List<UserMediaInfo>>() {
                @Override
                public void onCompleted() {
                    mLoadingView.hide();
                }

                @Override
                public void onError(Throwable e) {
                    Log.d(TAG, " getSeriesInfo error: " + e.toString());
                    mLoadingView.hide();
                    // On failure the list is hidden and the no-episode message shown instead.
                    mShowEpisodeList = false;
                    showVodEpisodeList();
                }

                @Override
                public void onNext(List<UserMediaInfo> episodes) {
                    // Label and year change only once prices arrive, so the header keeps the old
                    // values until then.
                    String season = getSeasonText(seasonNumber);
                    mSelectedSeasonYear = Integer.toString(vodSeriesEpisodes.get(0).year);
                    // A null or empty result shows the message; the adapter then keeps its
                    // previous list, hidden.
                    if (episodes != null && episodes.size() > 0) {
                        mVodEpisodeListAdapter.setInfoList(episodes);
                        mShowEpisodeList = true;
                    } else {
                        mShowEpisodeList = false;
                    }

                    // Stores the new label and updates the selector before redrawing the header,
                    // so the header text and season poster use the new season.
                    setSelectedSeason(season);
                    mTextViewSeason.setSelectedSeason(season);
                    showVodSeriesHeader();
                    showVodEpisodeList();
                }
            });
    }

    private void setSeasons(){
        // numOfSeason only gates the loop; one label is added per number from start to end
        // inclusive, so start 1 and end 3 give three labels.
        if(mVodSeriesInfo.numOfSeason > 0) {
            List<String> seasons = new ArrayList<>();

            int seasonNumber = mVodSeriesInfo.startSeasonNumber;
            int lastSeasonNumber = mVodSeriesInfo.endSeasonNumber;
            for (; seasonNumber <= lastSeasonNumber; seasonNumber++) {
                seasons.add(getSeasonText(seasonNumber));
            }

            mTextViewSeason.setSeasons(seasons);
        }
    }

    private void showVodSeriesHeader() {
        // The season poster request reads mSelectedSeason, so this must run after the selection is
        // updated.
        fetchVodSeasonPoster();
        getToolbar().setTitle(mUserMediaInfo.title);
        mBrowseVODSeriesHeader.setVisibility(View.VISIBLE);
        mTextViewSeriesTitle.setText(mUserMediaInfo.title);
        mTextViewSeriesTitle.setVisibility(View.VISIBLE);
        mTextViewSeriesYear.setText(mSelectedSeasonYear);
        mTextViewSeriesYear.setVisibility(View.VISIBLE);
        mTextViewSeason.setText(mSelectedSeason);
        mTextViewSeason.setVisibility(View.VISIBLE);
    }

    private void showVodEpisodeList() {
        // Exactly one of the episode list and the no-episode message is visible afterwards.
        if (mShowEpisodeList) {
            mVodEpisodeList.setVisibility(View.VISIBLE);
            mTextViewNoEpisodeAvailable.setVisibility(View.GONE);
        } else {
            mVodEpisodeList.setVisibility(View.GONE);
            mTextViewNoEpisodeAvailable.setVisibility(View.VISIBLE);
        }
    }

    private void initContentView() {
        mImageViewPoster = (AspectRatioImageView) findViewById(R.id.browse_vod_series_poster);
        // Keeps the poster at a 2:3 width-to-height shape.
        mImageViewPoster.setAspectRatio(2, 3);

        mLoadingView = (LoadingIndicatorView) findViewById(R.id.vod_series_loading_progress);
        mTextViewSeriesTitle = (TextView) findViewById(R.id.vod_series_title);
        mTextViewSeriesYear = (TextView) findViewById(R.id.vod_series_year);
        mTextViewSeason = (VodChangeSeasonView) findViewById(R.id.button_change_season);
        mBrowseVODSeriesHeader = findViewById(R.id.browse_vod_series_header);

        mTextViewNoEpisodeAvailable = (TextView) findViewById(R.id.no_episode_available);

        // Tablet and phone layouts request posters of different widths from separate string
        // resources.
        if(mIsTablet) {
            mPosterWidth = mContext.getResources().getString(R.string.vod_poster_search_tablet);
        } else {
            mPosterWidth = mContext.getResources().getString(R.string.vod_poster_search);
        }

        mVodEpisodeList = (RecyclerView) findViewById(R.id.vod_episode_list);

        mVodEpisodeListAdapter = new VodEpisodeListAdapter(this, mVodDataManager);
        mVodEpisodeListAdapter.setOperatorContact(mOperatorContact);
        mVodEpisodeListAdapter.setClickListener(new VodEpisodeListAdapter.ClickListener() {
            @Override
            public void onClick(UserMediaInfo mediaInfo) {
                // Opens the details screen for the tapped episode.
                mNavigator.go("navigation://app.com/home/vod/media/{mediaId}/details", mediaInfo, true);
            }

            @Override
            public void onPlay(UserMediaInfo mediaInfo) {
                // Starts from the stored bookmark unless the threshold below resets it, for
                // example 98 percent watched starts at 0.
                long startPosition = mVodDataManager.getBookmark(mediaInfo.mediaVendor, mediaInfo.mediaID);
                //start playback from the beginning if watched percentage is 97% or more
                //so that to show playback from the beginning if episode ended before
                int watchedPercentage = mVodDataManager.getWatchedPercentage(mediaInfo);
                if(watchedPercentage >= 97) {
                    startPosition = 0;
                }
                mNavigator.go("navigation://app.com/home/media/{mediaId}/playback", mediaInfo, ProductSubType.VOD, startPosition);
            }
        });
        mVodEpisodeList.setAdapter(mVodEpisodeListAdapter);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mVodEpisodeList.setLayoutManager(mLayoutManager);

        // Episode rows are spaced only by the episode_item_margin_bottom dimension.
        mVodEpisodeList.addItemDecoration(new HomeGridItemDecoration(1,
            0, 0, 0,(int)getResources().getDimension(R.dimen.episode_item_margin_bottom), 0));

        // The season button may be absent from a layout, so the listener is attached only when
        // found.
        if(mTextViewSeason != null) {
            mTextViewSeason.setItemClickListener(new ChangeSeasonAdapter.ItemClickListener() {
                @Override
                public void onClick(String season) {
                    // Reselecting the current season does nothing. Otherwise the header is redrawn
                    // at once with the new label while the year stays old until setupData's result
                    // arrives.
                    if (!season.equals(mSelectedSeason)) {
                        setSelectedSeason(season);
                        setupData(getSeasonInt(mSelectedSeason));
                        showVodSeriesHeader();
                    }
                }
            });
        }
    }

    private void setSelectedSeason(String selectedSeason) {
        mSelectedSeason = selectedSeason;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters the receiver registered in onResume.
        removeBroadcastReceiver();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request code 12341 is handled, and it fills the media only if none
        // is set.
        if (requestCode == 12341 && resultCode == Activity.RESULT_OK) {
            if(mUserMediaInfo == null) {
                mUserMediaInfo = data.getParcelableExtra(VOD_SERIES_REQUEST);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_browse_vod_series;
    }

    @Override
    public void brandingUpdated() {
        super.brandingUpdated();
        setBackgroundImage();
        // Rebinds the visible episode rows after a branding change.
        mVodEpisodeListAdapter.notifyDataSetChanged();
    }

    private void setBackgroundImage(){
        // The root view of main_content receives the background image.
        final View root = findViewById(R.id.main_content).getRootView();
        Point displaySize = UIUtils.getDisplaySize(getWindowManager());
        int width = displaySize.x;
        int height =  displaySize.y;
        // Failure and preparation callbacks do nothing, so a failed load leaves the background
        // unchanged.
        Target backgroundImageTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                root.setBackground(new BitmapDrawable(getResources(), bitmap));
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        // Crops the theme poster around its centre to the display's aspect ratio; a 1080 by 1920
        // display gives 1080/1920 = 0.5625.
        App.get().getImageLoader().fetchImageFromURL(App.get().getBrandingUtil().getThemeConfig().getBackgroundPosterURL(this))
            .transform(new CropTransformation(((float)width / height), CropTransformation.GravityHorizontal.CENTER,
                CropTransformation.GravityVertical.CENTER))
            .into(backgroundImageTarget);
        // keep a strong reference so the target is not garbage collected
        root.setTag(backgroundImageTarget);
    }

    /**
     * Connectivity changes have no effect on this screen.
     */
    @Override
    public void onConnectionLost() {

    }

    @Override
    public void onConnectionRestored() {

    }

    private void addBroadcastReceiver(){
        // The listener is set each time the receiver is registered.
        networkStateReceiver.setNetworkStateListener(this);
        registerReceiver(networkStateReceiver, NetworkStateReceiver.buildIntentFilter());
    }

    private void removeBroadcastReceiver(){
        unregisterReceiver(networkStateReceiver);
    }
}
