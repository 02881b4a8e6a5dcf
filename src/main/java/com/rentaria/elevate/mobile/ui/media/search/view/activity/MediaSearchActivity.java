/*
 * Runs a text search and shows the results in a grid. onCreatePresenter injects the fields and
 * builds the presenter from them; onCreate then installs the navigator and tells the presenter the
 * screen exists, and initSearchUI finds the views. A submitted query is trimmed, kept in
 * mSearchedText and handed to the presenter, whose results come back through the SearchResultView
 * methods, with showLoading and hideLoading around the wait. The grid remembers the data type of
 * the last list it received, so a tap opens the item as the matching product; subclasses swap the
 * layout, the result views and the presenter.
 */
package com.rentaria.elevate.mobile.ui.media.search.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.AppNavigatorImpl;
import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.analytics.AnalyticsDataManager;
import com.rentaria.elevate.mobile.api.analytics.MetricSearchEvent;
import com.rentaria.elevate.mobile.api.commons.entities.ProductSubType;
import com.rentaria.elevate.mobile.authentication.UserSessionData;
import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.core.view.activity.ViewBaseActivity;
import com.rentaria.elevate.mobile.dvr.DvrDataManager;
import com.rentaria.elevate.mobile.mvp.interactor.ChannelManagementInteractor;
import com.rentaria.elevate.mobile.mvp.interactor.MiscInteractor;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.ui.media.common.model.UserRecordingInfo;
import com.rentaria.elevate.mobile.ui.media.search.presenter.SearchResultPresenter;
import com.rentaria.elevate.mobile.ui.media.search.view.GridItemDecoration;
import com.rentaria.elevate.mobile.ui.media.search.view.SearchResultView;
import com.rentaria.elevate.mobile.ui.media.search.view.adapter.SearchResultAdapter;
import com.rentaria.elevate.mobile.ui.widgets.LoadingIndicatorView;
import com.rentaria.elevate.mobile.vod.VodDataManager;

import java.util.List;

import javax.inject.Inject;

/**
 * Search screen: a search field in the toolbar; a submitted text is searched among the live TV
 * events (SearchResultPresenter) and the results fill a grid, a tap opening the event's details.
 * Searches, selections and leaving are posted as search metrics. SearchMediaProductsActivity (all
 * products) and SearchDetailsActivity (one product's full list) build on it.
 */
public class MediaSearchActivity extends ViewBaseActivity<SearchResultPresenter> implements SearchResultView {

    /**
     * Log tag for the trace that search writes.
     */
    private static final String TAG = ApplicationUtils.getTag(MediaSearchActivity.class);

    /**
     * Package-private: the injector in this package assigns these fields directly, and the
     * subclasses read them to build their presenters and adapters.
     */
    @Inject
    ChannelManagementInteractor mChannelInteractor;
    @Inject
    MiscInteractor mMiscInteractor;
    @Inject
    UserSessionData mUserSessionData;
    @Inject
    DvrDataManager mDvrDataManager;
    /**
     * Passed, together with mDvrDataManager, to every result adapter this screen and its
     * subclasses create.
     */
    @Inject
    VodDataManager mVodDataManager;
    /**
     * Receives the exit, search and select metrics, each tagged with mSearchedText.
     */
    @Inject
    AnalyticsDataManager mAnalyticsDataManager;

    /**
     * The text last searched, trimmed; empty before the first search.
     */
    protected String mSearchedText = "";

    /**
     * Stays null when the layout has no R.id.search_view, because setupSearchView then returns
     * early.
     */
    protected SearchView mSearchView;
    /**
     * Set in initSearchUI; showLoading, hideLoading, search and the render methods all assume that
     * call has already run.
     */
    protected LoadingIndicatorView mLoadingView;
    /**
     * Shown for an empty result; it is hidden when a new search starts or when a non-empty list
     * arrives.
     */
    protected TextView mEmptyView;

    /**
     * Only the base setupResultViews sets these two fields. They stay null on a subclass that
     * overrides it, so such a subclass must keep renderMediaList from reaching them.
     */
    private RecyclerView mResultList;
    private SearchResultAdapter mResultAdapter;
    /**
     * Kept so the next render can remove it; without that removal, every render would add one more
     * decoration and the spacing would stack.
     */
    private RecyclerView.ItemDecoration mResultDecoration;
    /**
     * Data type of the list shown last. It is DATA_TV until the first render, so an early tap maps
     * to PLTV.
     */
    private int mResultDataType = SearchResultPresenter.DATA_TV;

    /**
     * Opens the screen with no extras; nothing is searched until the user submits text.
     */
    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, MediaSearchActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installed before onPostCreated, so nothing the presenter does from that call finds the
        // navigator missing.
        setNavigator(new AppNavigatorImpl(this));
        mPresenter.onPostCreated();
    }

    @Override
    protected SearchResultPresenter onCreatePresenter() {
        // Injection must come before the constructor call below, or the presenter would receive
        // null fields.
        App.get().getAppComponent().inject(this);
        return new SearchResultPresenter(mChannelInteractor, mMiscInteractor, mUserSessionData);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_media_search;
    }

    @Override
    protected void onDestroy() {
        // Stops any search still running before the base class tears the screen down.
        mPresenter.stopSearch();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Posted before the base class handles back, with the last searched text, which is empty
        // if nothing was searched.
        mAnalyticsDataManager.postSearchMetric(MetricSearchEvent.METRIC_SEARCH_EXIT, mSearchedText, false);
        super.onBackPressed();
    }

    //==============================================================================================
    // SEARCH UI
    //==============================================================================================

    /**
     * Called by the presenter once the screen is created.
     */
    @Override
    public void initSearchUI() {
        mLoadingView = findViewById(R.id.search_loading_indicator);
        mEmptyView = findViewById(R.id.search_empty_message);
        setupSearchView();
        setupResultViews();
    }

    /**
     * The search field, when the layout has one, replaces the toolbar title.
     */
    protected void setupSearchView() {
        mSearchView = findViewById(R.id.search_view);
        // When the field is absent, this setup is skipped and the toolbar keeps its title.
        if (mSearchView == null) {
            return;
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // Shows the field expanded from the start instead of as an icon.
        mSearchView.setIconifiedByDefault(false);
        mSearchView.setQueryHint(getString(R.string.search_hint));
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Focus leaves the field before the search begins.
                mSearchView.clearFocus();
                search(query);
                // Returning true marks the submit as handled, so SearchView takes no default
                // action of its own.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone never searches; false leaves the change to SearchView's default
                // handling.
                return false;
            }
        });
    }

    /**
     * Runs a search for the text; blank text is ignored.
     */
    protected void search(String query) {
        // Null and whitespace-only text both become empty; for example, "  news " becomes "news",
        // while "   " is dropped.
        String keyword = query == null ? "" : query.trim();
        if (keyword.isEmpty()) {
            return;
        }
        Log.d(TAG, "search " + keyword);
        // Updated only for a non-blank query, so a blank submit keeps the previous text for later
        // metrics.
        mSearchedText = keyword;
        // Hides any empty message left from the previous search while the new one runs.
        mEmptyView.setVisibility(View.GONE);
        mAnalyticsDataManager.postSearchMetric(MetricSearchEvent.METRIC_SEARCH_SEARCH, keyword, false);
        mPresenter.search(keyword);
    }

    /**
     * The result grid of this screen; subclasses with other result views override it.
     */
    protected void setupResultViews() {
        mResultList = findViewById(R.id.search_result_list);
        // Starting column count; renderMediaList resets it for each list it receives.
        mResultList.setLayoutManager(new GridLayoutManager(this, getResources().getInteger(R.integer.search_grid_columns)));
        // The tap lambda reads mResultDataType when the item is tapped, not now, so it follows the
        // type of the list shown at that moment.
        mResultAdapter = new SearchResultAdapter(mVodDataManager, mDvrDataManager,
                info -> openMedia(info, getProductSubType(mResultDataType)));
        mResultList.setAdapter(mResultAdapter);
    }

    /**
     * The product a grid item of the given data type is opened as.
     */
    protected ProductSubType getProductSubType(int dataType) {
        // For example, DATA_RECORDING gives NDVR and DATA_VOD gives VOD; DATA_TV and any other
        // value fall through to PLTV.
        if (dataType == SearchResultPresenter.DATA_RECORDING) {
            return ProductSubType.NDVR;
        }
        if (dataType == SearchResultPresenter.DATA_VOD) {
            return ProductSubType.VOD;
        }
        return ProductSubType.PLTV;
    }

    /**
     * Opens a result (a recording by its event) and posts the selection.
     */
    protected void openMedia(Object info, ProductSubType productSubType) {
        // A recording opens through its tvEvent. Every other item must be a UserMediaInfo, or the
        // cast throws ClassCastException.
        UserMediaInfo mediaInfo = info instanceof UserRecordingInfo ? ((UserRecordingInfo) info).tvEvent : (UserMediaInfo) info;
        // The selection metric carries the searched text, not the chosen item.
        mAnalyticsDataManager.postSearchMetric(MetricSearchEvent.METRIC_SEARCH_SELECT, mSearchedText, false);
        mPresenter.openMedia(mediaInfo, productSubType);
    }

    //==============================================================================================
    // SearchResultView
    //==============================================================================================

    /**
     * Fills the grid; VOD posters get their own column count.
     */
    @Override
    public void renderMediaList(List<Object> dataToSend, int whereToSend) {
        // Stored before the adapter gets the list, so any later tap maps to this list's product.
        mResultDataType = whereToSend;
        // For example, DATA_VOD reads search_vod_grid_columns, and every other type reads
        // search_grid_columns.
        int columns = getResources().getInteger(whereToSend == SearchResultPresenter.DATA_VOD
                ? R.integer.search_vod_grid_columns : R.integer.search_grid_columns);
        ((GridLayoutManager) mResultList.getLayoutManager()).setSpanCount(columns);
        if (mResultDecoration != null) {
            mResultList.removeItemDecoration(mResultDecoration);
        }
        int spacing = getResources().getDimensionPixelSize(R.dimen.search_grid_spacing);
        // A single spacing value is used for all eight gaps, and the decoration is built with the
        // new column count.
        mResultDecoration = new GridItemDecoration(columns, spacing, spacing, spacing, spacing,
                spacing, spacing, spacing, spacing);
        mResultList.addItemDecoration(mResultDecoration);
        mResultAdapter.setMediaInfoList(dataToSend, whereToSend);
        // An empty list shows the message; any item hides it.
        mEmptyView.setVisibility(dataToSend.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void renderEmptyState() {
        // Only shows the message; the grid keeps whatever list it last received.
        mEmptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoading() {
        mLoadingView.show();
    }

    @Override
    public void hideLoading() {
        mLoadingView.hide();
    }

    // The product sections exist only on SearchMediaProductsActivity, whose presenter is the only
    // one that fills them; this screen's presenter never calls these.

    @Override
    public void renderDvrMedia(List<UserRecordingInfo> recordings) {
    }

    @Override
    public void renderLiveMedia(List<UserMediaInfo> medias) {
    }

    @Override
    public void renderCUTvMedia(List<UserMediaInfo> medias) {
    }

    @Override
    public void renderVodMedia(List<UserMediaInfo> medias) {
    }

    @Override
    public void hideDvrMediaInfo() {
    }

    @Override
    public void hideLiveMediaInfo() {
    }

    @Override
    public void hideCUTvMediaInfo() {
    }

    @Override
    public void hideVodMediaInfo() {
    }
}
