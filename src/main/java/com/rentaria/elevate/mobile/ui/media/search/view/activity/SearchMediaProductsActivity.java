/*
 * Replaces the base grid with one horizontal swimlane per product. setupResultViews builds four
 * lists, each with its own adapter: a tap opens the item as a fixed product, and the view-all cell
 * asks the presenter for that product's full list using the current text. The presenter then fills
 * or hides each swimlane through the render and hide methods, and showSection hands the adapter a
 * copy of the items and reveals its container. Submitting text, the metrics and the loading and
 * empty views all come from MediaSearchActivity.
 */
package com.rentaria.elevate.mobile.ui.media.search.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.api.commons.entities.ProductSubType;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.ui.media.common.model.UserRecordingInfo;
import com.rentaria.elevate.mobile.ui.media.search.presenter.SearchMediaProductsPresenter;
import com.rentaria.elevate.mobile.ui.media.search.presenter.SearchResultPresenter;
import com.rentaria.elevate.mobile.ui.media.search.view.adapter.MediaProductsAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Product search: one submitted text is searched among live events, catch-up events, recordings
 * and VOD at once (SearchMediaProductsPresenter), each shown as a swimlane of its own; a long
 * swimlane ends in a "view all" cell that opens that product's full list in SearchDetailsActivity.
 */
public class SearchMediaProductsActivity extends MediaSearchActivity {

    /**
     * Each swimlane is shown or hidden as a whole through its container, by showSection, the hide
     * methods and renderEmptyState.
     */
    private View mLiveContainer;
    private View mCatchUpContainer;
    private View mRecordingsContainer;
    private View mVodContainer;

    /**
     * Created once in setupResultViews and kept for the life of the screen; each render replaces
     * their list.
     */
    private MediaProductsAdapter mLiveAdapter;
    private MediaProductsAdapter mCatchUpAdapter;
    private MediaProductsAdapter mRecordingsAdapter;
    private MediaProductsAdapter mVodAdapter;

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, SearchMediaProductsActivity.class));
    }

    @Override
    protected SearchResultPresenter onCreatePresenter() {
        // Must run before the constructor below, so the presenter receives injected fields rather
        // than nulls.
        App.get().getAppComponent().inject(this);
        return new SearchMediaProductsPresenter(mChannelInteractor, mMiscInteractor, mDvrDataManager,
                mVodDataManager, mUserSessionData);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_search_media_products;
    }

    /**
     * One horizontal swimlane per product; its items open as that product.
     */
    @Override
    protected void setupResultViews() {
        // Overriding this method leaves the base grid fields null; renderMediaList is empty here,
        // so nothing reaches them.
        mLiveContainer = findViewById(R.id.search_live_container);
        mCatchUpContainer = findViewById(R.id.search_catch_up_container);
        mRecordingsContainer = findViewById(R.id.search_recordings_container);
        mVodContainer = findViewById(R.id.search_vod_container);

        // The view-all lambda reads mSearchedText when tapped, so it uses the text searched last,
        // not the text at setup.
        mLiveAdapter = new MediaProductsAdapter(mVodDataManager, mDvrDataManager,
                info -> openMedia(info, ProductSubType.PLTV),
                () -> mPresenter.onViewAllLiveMediaClicked(mSearchedText));
        mCatchUpAdapter = new MediaProductsAdapter(mVodDataManager, mDvrDataManager,
                info -> openMedia(info, ProductSubType.CUTV),
                () -> mPresenter.onViewAllCUTvMediaClicked(mSearchedText));
        mRecordingsAdapter = new MediaProductsAdapter(mVodDataManager, mDvrDataManager,
                info -> openMedia(info, ProductSubType.NDVR),
                () -> mPresenter.onViewAllDvrMediaClicked(mSearchedText));
        mVodAdapter = new MediaProductsAdapter(mVodDataManager, mDvrDataManager,
                info -> openMedia(info, ProductSubType.VOD),
                () -> mPresenter.onViewAllVodMediaClicked(mSearchedText));

        // Live and catch-up both hold TV events and so share DATA_TV; only the product their taps
        // open as differs.
        setupSwimlane(R.id.search_live_list, mLiveAdapter, MediaProductsAdapter.DATA_TV);
        setupSwimlane(R.id.search_catch_up_list, mCatchUpAdapter, MediaProductsAdapter.DATA_TV);
        setupSwimlane(R.id.search_recordings_list, mRecordingsAdapter, MediaProductsAdapter.DATA_RECORDING);
        setupSwimlane(R.id.search_vod_list, mVodAdapter, MediaProductsAdapter.DATA_VOD);
    }

    /**
     * The adapter gets an empty list before it is attached, since it cannot count without one.
     */
    private void setupSwimlane(int listId, MediaProductsAdapter adapter, int dataType) {
        adapter.setMediaInfoList(new ArrayList<Object>(), dataType);
        RecyclerView list = findViewById(listId);
        // Horizontal and not reversed, so each product scrolls sideways on its own.
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
    }

    private static void showSection(View container, MediaProductsAdapter adapter, List<?> items, int dataType) {
        // Copied into a List<Object> because the adapter takes that type while callers pass typed
        // lists; the adapter then keeps no reference to the caller's list.
        adapter.setMediaInfoList(new ArrayList<Object>(items), dataType);
        // The container is shown even for an empty list; hiding a section is left to the hide
        // methods.
        container.setVisibility(View.VISIBLE);
    }

    @Override
    public void renderLiveMedia(List<UserMediaInfo> medias) {
        showSection(mLiveContainer, mLiveAdapter, medias, MediaProductsAdapter.DATA_TV);
    }

    @Override
    public void renderCUTvMedia(List<UserMediaInfo> medias) {
        showSection(mCatchUpContainer, mCatchUpAdapter, medias, MediaProductsAdapter.DATA_TV);
    }

    @Override
    public void renderDvrMedia(List<UserRecordingInfo> recordings) {
        showSection(mRecordingsContainer, mRecordingsAdapter, recordings, MediaProductsAdapter.DATA_RECORDING);
    }

    @Override
    public void renderVodMedia(List<UserMediaInfo> medias) {
        showSection(mVodContainer, mVodAdapter, medias, MediaProductsAdapter.DATA_VOD);
    }

    @Override
    public void hideLiveMediaInfo() {
        // Hides the whole container; the adapter keeps its last list.
        mLiveContainer.setVisibility(View.GONE);
    }

    @Override
    public void hideCUTvMediaInfo() {
        mCatchUpContainer.setVisibility(View.GONE);
    }

    @Override
    public void hideDvrMediaInfo() {
        mRecordingsContainer.setVisibility(View.GONE);
    }

    @Override
    public void hideVodMediaInfo() {
        mVodContainer.setVisibility(View.GONE);
    }

    /**
     * No live, catch-up or VOD result: the message replaces the live and catch-up swimlanes (the
     * presenter hides the VOD one and shows or hides recordings itself).
     */
    @Override
    public void renderEmptyState() {
        mLiveContainer.setVisibility(View.GONE);
        mCatchUpContainer.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
    }

    /**
     * This screen has no grid; its presenter fills the swimlanes instead.
     */
    @Override
    public void renderMediaList(List<Object> dataToSend, int whereToSend) {
    }
}
