/*
 * Shows the episodes of one season as a vertical list and, on tablets, a side details pane.
 * startActivity puts the media request and product sub-type into the intent, and onCreatePresenter
 * picks and builds the presenter from those extras. onPostCreate asks the presenter for episodes,
 * and they come back through renderMediaList into the adapter. Tapping an episode opens the side
 * pane on tablets, while on phones the presenter opens a separate detail page. While resumed, the
 * activity redraws the list on DVR data changes.
 */
package com.rentaria.elevate.mobile.ui.media.live.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.AppNavigatorImpl;
import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.api.commons.entities.ProductSubType;
import com.rentaria.elevate.mobile.authentication.UserSessionData;
import com.rentaria.elevate.mobile.core.view.activity.ViewBaseActivity;
import com.rentaria.elevate.mobile.di.AppComponent;
import com.rentaria.elevate.mobile.dvr.DvrDataManager;
import com.rentaria.elevate.mobile.mvp.interactor.ChannelManagementInteractor;
import com.rentaria.elevate.mobile.ui.home.HomeGridItemDecoration;
import com.rentaria.elevate.mobile.ui.media.common.data.MediaRequestData;
import com.rentaria.elevate.mobile.ui.media.common.model.UserChannelInfo;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.ui.media.cutv.presenter.MediaCUTvEpisodesPresenter;
import com.rentaria.elevate.mobile.ui.media.live.presenter.MediaLiveEpisodesPresenter;
import com.rentaria.elevate.mobile.ui.media.live.view.EpisodeListAdapter;
import com.rentaria.elevate.mobile.ui.media.live.view.MediaLiveEpisodesView;
import com.rentaria.elevate.mobile.ui.media.live.view.fragment.EpisodeDetailsFragment;
import com.rentaria.elevate.mobile.ui.widgets.LoadingIndicatorView;
import com.rentaria.elevate.mobile.utils.ModelConverter;
import com.rentaria.elevate.mobile.utils.UIUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.List;

import javax.inject.Inject;

import jp.wasabeef.picasso.transformations.CropTransformation;

public class EpisodeListActivity extends ViewBaseActivity<MediaLiveEpisodesPresenter> implements MediaLiveEpisodesView, DvrDataManager.DvrDataChangeListener {
    /**
     * Intent extra key for the product sub-type, read by onCreatePresenter, renderMediaList and
     * getProduct.
     */
    private static final String PRODUCT_SUB_TYPE = "PRODUCT_SUB_TYPE";
    /**
     * Position of the last tapped episode, passed to getMediaEpisodes in onPostCreate; it is not
     * saved in the bundle, so each new instance starts at 0.
     */
    private int mSelectedPosition;
    private TextView resultTextView;

    @Inject
    UserSessionData mUserSessionData;

    @Inject
    ChannelManagementInteractor mChannelInteractor;

    @Inject
    DvrDataManager mDvrDataManager;


    private LoadingIndicatorView mLoadingView;
    private EpisodeListAdapter mEpisodeListAdapter;
    private View mDetailsContainer;
    private EpisodeDetailsFragment mDetailsFragment;
    /**
     * Read from the is_tablet resource before super.onCreate, then used for orientation, the
     * presenter, the adapter and whether the details pane exists.
     */
    private boolean mIsTablet;

    public static void startActivity(Activity activity, MediaRequestData mediaRequest, ProductSubType product) {
        Intent intent = new Intent(activity, EpisodeListActivity.class);
        // The request is keyed by its class name, the key that onCreatePresenter and
        // onSaveInstanceState use.
        intent.putExtra(mediaRequest.getClass().getName(), mediaRequest);
        intent.putExtra(PRODUCT_SUB_TYPE, product);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs first so mChannelInteractor and mDvrDataManager are set before the
        // presenter and adapter are built from them.
        AppComponent.Injector.getComponent().inject(this);
        mIsTablet = getResources().getBoolean(R.bool.is_tablet);
        super.onCreate(savedInstanceState);
        // On recreation the saved request is copied back into the intent, so onCreatePresenter
        // only ever reads it from the intent.
        if (savedInstanceState != null) {
            getIntent().putExtra(MediaRequestData.class.getName(), (Parcelable) savedInstanceState.getParcelable(MediaRequestData.class.getName()));
        }
        setNavigator(new AppNavigatorImpl(this));

        // Tablets stay in landscape but follow the sensor between its two sides, while phones are
        // held in portrait.
        setRequestedOrientation(mIsTablet ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initContentView();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mPresenter.getMediaEpisodes(mSelectedPosition);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_media_dashboard_live_series;
    }

    @Override
    public void onResume() {
        super.onResume();
        setBackground();
        // The listener is added here and removed in onPause, so DVR changes only redraw the list
        // while the activity is in the foreground; the background is reloaded on each resume.
        mDvrDataManager.addDataChangeListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the request under the same key onCreate restores it from.
        outState.putParcelable(MediaRequestData.class.getName(), getIntent().getParcelableExtra(MediaRequestData.class.getName()));
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.stop();
        mDvrDataManager.removeDataChangeListener(this);
    }

    @Override
    protected MediaLiveEpisodesPresenter onCreatePresenter() {
        MediaRequestData mediaRequest = getIntent().getParcelableExtra(MediaRequestData.class.getName());
        // With no request in the intent, a request with an empty media ID is built so the
        // presenter still gets an object.
        if (mediaRequest == null) {
            MediaRequestData.Builder builder = new MediaRequestData.Builder();
            builder.setMediaID("");
            mediaRequest = builder.build();
        }
        setTitle(mediaRequest.seasonName);

        ProductSubType product = (ProductSubType) getIntent().getSerializableExtra(PRODUCT_SUB_TYPE);
        // PLTV gets the live presenter; CUTV gets MediaCUTvEpisodesPresenter, which must be a
        // MediaLiveEpisodesPresenter to be returned here.
        switch (product) {
            case PLTV:
                return new MediaLiveEpisodesPresenter(mIsTablet, mChannelInteractor, mediaRequest);
            case CUTV:
                return new MediaCUTvEpisodesPresenter(mIsTablet, mChannelInteractor, mediaRequest);
            default:
                return null;
        }
    }

    @Override
    public void brandingUpdated() {
        super.brandingUpdated();
        setBackground();
        // A branding change reloads the themed background and rebinds every row so list items pick
        // up the new look.
        mEpisodeListAdapter.notifyDataSetChanged();
    }

    private void initContentView() {
        resultTextView = findViewById(R.id.text);
        mLoadingView = findViewById(R.id.container_loading_overlay);

        RecyclerView recyclerView = findViewById(R.id.episode_list);
        mDetailsContainer = findViewById(R.id.fragment_details);

        mEpisodeListAdapter = new EpisodeListAdapter(mDvrDataManager, mIsTablet);
        // The tapped position is stored first, and then tablets show details in the side pane
        // while phones navigate through the presenter.
        mEpisodeListAdapter.setClickListener(new EpisodeListAdapter.ClickListener() {
            @Override
            public void onClick(UserMediaInfo media, int position) {
                mSelectedPosition = position;
                if (mIsTablet) {
                    openSideDetailPage(media);
                } else {
                    mPresenter.openDetailPage(media.mediaID, getProduct());
                }
            }
        });

        if (mIsTablet) {
            // The details fragment is only created on tablets, so on phones mDetailsFragment stays
            // null.
            mDetailsFragment = new EpisodeDetailsFragment();
            mDetailsFragment.setInteractionListener(new EpisodeDetailsFragment.DetailsInteractionListener() {
                @Override
                public void openDetailsPage(String mediaID) {
                    mPresenter.openDetailPage(mediaID, getProduct());
                }

                @Override
                public void goPlay(UserMediaInfo media, ProductSubType product) {
                    // Starts playback by navigating to the playback route with the media and its
                    // product type.
                    mNavigator.go("navigation://app.com/home/media/{mediaId}/playback", media, product);
                }
            });
        } else {
            // Phones have no side pane, so its container is hidden.
            mDetailsContainer.setVisibility(View.GONE);

        }
        recyclerView.setAdapter(mEpisodeListAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Adds the episode_item_margin_bottom dimension, truncated to whole pixels, as item
        // spacing.
        recyclerView.addItemDecoration(new HomeGridItemDecoration(1, 0, 0, 0, (int) getResources().getDimension(R.dimen.episode_item_margin_bottom), 0));
    }

    private boolean isDetailsOpen() {
        return mDetailsFragment.isAdded();
    }

    /**
     * The event ID and channel are set before the fragment is added so it has them on first
     * display; once attached, only updatePage runs to refresh it with the new episode.
     */
    private void openDetails(UserMediaInfo episode) {
        mDetailsFragment.setEventId(episode.mediaID);

        UserChannelInfo channel = ModelConverter.fromUserMediaInfo(episode);
        mDetailsFragment.setChannel(channel);
        if (!isDetailsOpen()) {
            openDetailsDrawer(mDetailsFragment);
        } else {
            mDetailsFragment.updatePage();
        }
    }

    private void openDetailsDrawer(EpisodeDetailsFragment detailsFragment) {
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        // replace puts the fragment into the fragment_details container under
        // EpisodeDetailsFragment.TAG.
        trans.replace(R.id.fragment_details, detailsFragment, EpisodeDetailsFragment.TAG);
        trans.commit();
    }


    /**
     * Loads the branding poster, centre-cropped to the screen's aspect ratio, and sets it as the
     * window background; for example, a 1080×1920 display gives 1080/1920 = 0.5625, and the float
     * cast keeps that from becoming 0 through integer division. A failed load leaves the current
     * background as it is.
     */
    private void setBackground() {
        final View root = findViewById(R.id.main_content).getRootView();
        Point size = UIUtils.getDisplaySize(getWindowManager());
        int width = size.x;
        int height = size.y;
        Target target = new Target() {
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
        App.get().getImageLoader().fetchImageFromURL(App.get().getBrandingUtil().getThemeConfig().getBackgroundPosterURL(this))
                .transform(new CropTransformation((float) width / height, CropTransformation.GravityHorizontal.CENTER, CropTransformation.GravityVertical.CENTER)).into(target);
        // Keep a strong reference to the target so it is not garbage collected before loading finishes
        root.setTag(target);
    }

    @Override
    public void onDvrDataChange() {
        // The adapter is built with mDvrDataManager, so its rows are redrawn when DVR data
        // changes.
        mEpisodeListAdapter.notifyDataSetChanged();
    }


    @Override
    public void renderMediaList(List<UserMediaInfo> medias) {
        // The count replaces {RESULT_COUNT} in the string for the product, so 12 episodes put "12"
        // there; any other product leaves the text empty.
        String result = "";
        ProductSubType product = (ProductSubType) getIntent().getSerializableExtra(PRODUCT_SUB_TYPE);
        switch (product) {
            case PLTV:
                result = getString(R.string.fragment_media_live_episodes_result).replace("{RESULT_COUNT}", String.valueOf(medias.size()));
                break;
            case CUTV:
                result = getString(R.string.fragment_media_cutv_episodes_result).replace("{RESULT_COUNT}", String.valueOf(medias.size()));
                break;
            default:
                break;
        }
        resultTextView.setText(result);
        mEpisodeListAdapter.setInfoList(medias);
    }

    @Override
    public void openSideDetailPage(UserMediaInfo media) {
        openDetails(media);
    }

    @Override
    public void showLoading() {
        mLoadingView.show();
    }

    @Override
    public void hideLoading() {
        mLoadingView.hide();
    }

    /**
     * Reads the product extra on each call instead of caching it.
     */
    private ProductSubType getProduct() {
        return (ProductSubType) getIntent().getSerializableExtra(PRODUCT_SUB_TYPE);
    }

}
