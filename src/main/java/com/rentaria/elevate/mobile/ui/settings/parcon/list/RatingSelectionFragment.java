/*
 * Hosts the parental-control rating list. It inflates the layout, wires a RatingListAdapter and
 * forwards each tapped grouping, together with the PIN from its arguments, to the presenter. It
 * renders whatever list the presenter sends. Groupings reload on every resume and on refresh.
 * Loading is shown on an enclosing SettingsView parent when there is one, otherwise on the
 * fragment's own overlay.
 */
package com.rentaria.elevate.mobile.ui.settings.parcon.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.api.commons.entities.RatingGrouping;
import com.rentaria.elevate.mobile.core.view.fragment.ViewBaseFragment;
import com.rentaria.elevate.mobile.ui.dialogs.Dialogs;
import com.rentaria.elevate.mobile.ui.settings.SettingsView;
import com.rentaria.elevate.mobile.ui.widgets.LoadingIndicatorView;

import java.util.List;

public class RatingSelectionFragment extends ViewBaseFragment<RatingSelectionPresenter> implements RatingSelectionContract.View {
    private static final String KEY_PIN = "pin";
    private LoadingIndicatorView mLoadingIndicatorView;
    private RatingListAdapter mOptionsAdapter;
    private String mPin;

    /**
     * The PIN goes into the arguments bundle, which survives fragment recreation; onViewCreated
     * reads it back from there.
     */
    public static RatingSelectionFragment newInstance(String pin) {
        RatingSelectionFragment fragment = new RatingSelectionFragment();
        Bundle args = new Bundle();
        args.putString(KEY_PIN, pin);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rating_selection, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLoadingIndicatorView = (LoadingIndicatorView) view.findViewById(R.id.container_loading_overlay);
        // getArguments is used without a null check, so the fragment must be created through
        // newInstance.
        mPin = getArguments().getString(KEY_PIN);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mOptionsAdapter = new RatingListAdapter();
        mOptionsAdapter.setItemClickListener(new RatingListAdapter.ItemClickListener() {
            @Override
            public void onClick(RatingGrouping ratingGrouping) {
                // The presenter gets the grouping and the PIN; the adapter has already updated its
                // own selection before this call returns.
                mPresenter.selectRating(ratingGrouping, mPin);
            }
        });
        recyclerView.setAdapter(mOptionsAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume means returning to the screen shows the rating currently
        // stored in the session.
        mPresenter.loadRatingGroupings();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved state also carries the PIN, though onViewCreated reads it only from the arguments.
        outState.putString(KEY_PIN, mPin);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected RatingSelectionPresenter onCreatePresenter() {
        return new RatingSelectionPresenter();
    }

    @Override
    public void renderRatings(List<RatingGrouping> ratings, int selectedIndex) {
        // The index is passed straight through; the adapter adds one more for its header row.
        mOptionsAdapter.setOptions(ratings, selectedIndex);
    }

    @Override
    public void displayError(Exception e) {
        // The exception is not shown; the user sees the common error dialog.
        Dialogs.showCommonError(getActivity());
    }

    @Override
    public void refresh() {
        mPresenter.loadRatingGroupings();
    }

    @Override
    public void displayLoading() {
        // Nested inside a SettingsView, the parent's indicator is used; otherwise the local
        // overlay found in onViewCreated is used, so this must not run before that.
        if (getParentFragment() instanceof SettingsView) {
            ((SettingsView) getParentFragment()).showLoading();
        } else {
            mLoadingIndicatorView.show();
        }
    }

    @Override
    public void hideLoading() {
        if (getParentFragment() instanceof SettingsView) {
            ((SettingsView) getParentFragment()).hideLoading();
        } else {
            mLoadingIndicatorView.hide();
        }
    }

}
