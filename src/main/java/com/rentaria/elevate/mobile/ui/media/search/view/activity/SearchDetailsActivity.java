/*
 * initSearchUI first lets the base class find its views, then reads the keyword and product from
 * the intent, sets the title and subtitle, and only then asks the presenter for results. The grid,
 * taps and metrics come from MediaSearchActivity, with the product fixed by the intent.
 */
package com.rentaria.elevate.mobile.ui.media.search.view.activity;

import android.app.Activity;
import android.content.Intent;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.api.commons.entities.ProductSubType;
import com.rentaria.elevate.mobile.ui.media.search.presenter.SearchDetailsPresenter;
import com.rentaria.elevate.mobile.ui.media.search.presenter.SearchResultPresenter;

/**
 * Full result list of one product for a search text ("view all" of the product search): the
 * text and the product come with the intent, SearchDetailsPresenter searches that product alone
 * and the results fill the grid; a tap opens the result as that product.
 */
public class SearchDetailsActivity extends MediaSearchActivity {

    /**
     * Private keys: startActivity is the only code here that writes them, and initSearchUI is the
     * only reader.
     */
    private static final String EXTRA_KEYWORD = "EXTRA_KEYWORD";
    private static final String EXTRA_PRODUCT_SUB_TYPE = "EXTRA_PRODUCT_SUB_TYPE";

    /**
     * Null until initSearchUI reads the extra; getProductSubType returns it unchanged.
     */
    private ProductSubType mProductSubType;

    public static void startActivity(Activity activity, String keyword, ProductSubType productSubType) {
        Intent intent = new Intent(activity, SearchDetailsActivity.class);
        intent.putExtra(EXTRA_KEYWORD, keyword);
        // An enum is Serializable, so this picks the Serializable putExtra overload that
        // getSerializableExtra reads back.
        intent.putExtra(EXTRA_PRODUCT_SUB_TYPE, productSubType);
        activity.startActivity(intent);
    }

    /**
     * Injected through MediaSearchActivity's fields, which this screen shares.
     */
    @Override
    protected SearchResultPresenter onCreatePresenter() {
        App.get().getAppComponent().inject(this);
        // Unlike the base presenter, this one also receives the DVR and VOD managers.
        return new SearchDetailsPresenter(mDvrDataManager, mVodDataManager, mChannelInteractor,
                mMiscInteractor, mUserSessionData);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_search_details;
    }

    /**
     * Titles the page with the product and the text, then starts the search.
     */
    @Override
    public void initSearchUI() {
        super.initSearchUI();
        // Replaces the base class's value with the intent's keyword, untrimmed; it is null if the
        // extra is missing.
        mSearchedText = getIntent().getStringExtra(EXTRA_KEYWORD);
        mProductSubType = (ProductSubType) getIntent().getSerializableExtra(EXTRA_PRODUCT_SUB_TYPE);
        // If the product extra is missing, mProductSubType is null, and the switch on it then
        // throws a NullPointerException.
        setTitle(getString(getProductTitle(mProductSubType)));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setSubtitle(mSearchedText);
        }
        // Runs last, after both fields are set, so taps and metrics during the search already see
        // this page's product and text.
        mPresenter.getResult(mProductSubType, mSearchedText);
    }

    private static int getProductTitle(ProductSubType productSubType) {
        // For example, CUTV gives the catch-up title, NDVR the recordings title and VOD the VOD
        // title; PLTV and any other product fall through to the live title.
        switch (productSubType) {
            case CUTV:
                return R.string.search_section_catch_up;
            case NDVR:
                return R.string.search_section_recordings;
            case VOD:
                return R.string.search_section_vod;
            default:
                return R.string.search_section_live;
        }
    }

    /**
     * Every result here is of the product the page was opened for.
     */
    @Override
    protected ProductSubType getProductSubType(int dataType) {
        return mProductSubType;
    }
}
