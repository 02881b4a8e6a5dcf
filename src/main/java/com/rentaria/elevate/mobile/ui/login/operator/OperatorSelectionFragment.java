/*
 * Shows the operator choices as a grid during start-up and hands the picked operator to the host
 * activity. The grid is built in onViewCreated, each onResume asks the presenter for the list for
 * this device class, and each onPause cancels that request and clears the loading state. Results
 * reach the adapter through displayOperators, while loading and selection are forwarded to the
 * activity, which must implement both StartContract.View and OperatorSelectionListener or the
 * casts throw ClassCastException.
 */
package com.rentaria.elevate.mobile.ui.login.operator;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.api.commons.DeviceType;
import com.rentaria.elevate.mobile.api.commons.entities.Mso;
import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.core.view.fragment.ViewBaseFragment;
import com.rentaria.elevate.mobile.ui.startup.StartContract;

import java.util.List;

public class OperatorSelectionFragment extends ViewBaseFragment<OperatorSelectionPresenter> implements Contract.View {
    private final static String TAG = ApplicationUtils.getTag(OperatorSelectionFragment.class);

    private Contract.Presenter mPresenter;
    private OperatorsAdapter mAdapter;
    private boolean isTablet;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This instance, not the one returned by onCreatePresenter, is the one the lifecycle
        // methods below call.
        mPresenter = new OperatorSelectionPresenter(this);
    }

    @Override
    protected OperatorSelectionPresenter onCreatePresenter() {
        return new OperatorSelectionPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_operator_selection, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Read here so onResume can pick the device type for the request.
        isTablet = getResources().getBoolean(R.bool.is_tablet);

        RecyclerView rv = view.findViewById(R.id.recycler_view);

        // The same count goes to the layout manager and to the decoration, whose spacing math
        // relies on the two matching.
        int columnsCount = isTablet ? 4 : 2;

        rv.setLayoutManager(new GridLayoutManager(getContext(), columnsCount));
        // Both gaps use one dimension, so horizontal and vertical spacing are equal; only the last
        // row takes a separate bottom gap.
        rv.addItemDecoration(new GridItemSpacingDecoration(columnsCount,
                (int) getResources().getDimension(R.dimen.operator_item_spacing),
                (int) getResources().getDimension(R.dimen.operator_item_spacing),
                (int) getResources().getDimension(R.dimen.operator_item_last_row_spacing)));

        mAdapter = new OperatorsAdapter();

        // Each selection is passed straight on to the host activity.
        mAdapter.setItemClickListener(new OperatorSelectionListener() {
            @Override
            public void onOperatorSelected(Mso mso) {
                ((OperatorSelectionListener) getActivity()).onOperatorSelected(mso);
            }
        });

        rv.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so coming back to the screen reloads the list; the presenter drops
        // any earlier request first.
        mPresenter.loadOperatorList(isTablet ? DeviceType.TABLET : DeviceType.PHONE);
    }

    @Override
    public void onPause() {
        super.onPause();

        mPresenter.stopLoading();
        // Once unsubscribed, the presenter's subscriber no longer calls hideLoading, so the
        // loading state is cleared here instead.
        hideLoading();
    }

    @Override
    public void displayOperators(List<Mso> operators) {
        mAdapter.setData(operators);
    }

    @Override
    public void onError() {
        // Only logs; the user sees no message and the grid keeps whatever it showed before.
        Log.e(TAG, "Failed to load the operator list");
    }

    @Override
    public void displayLoading() {
        ((StartContract.View) getActivity()).displayLoading();
    }

    @Override
    public void hideLoading() {
        ((StartContract.View) getActivity()).hideLoading();
    }
}
