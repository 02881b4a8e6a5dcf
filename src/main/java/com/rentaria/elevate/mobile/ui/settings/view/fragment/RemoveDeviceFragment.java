/*
 * Lists devices in a RecyclerView and lets each one be removed after confirmation. onViewCreated
 * wires the adapter and asks the presenter for the list, which is delivered to showDeviceList. A
 * tap opens a confirmation dialog whose positive action calls removeDevice with the device id.
 * Loading state goes to the parent when it is a SettingsView, otherwise to this fragment's own
 * overlay.
 */
package com.rentaria.elevate.mobile.ui.settings.view.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.api.commons.Device;
import com.rentaria.elevate.mobile.core.view.fragment.ViewBaseFragment;
import com.rentaria.elevate.mobile.ui.dialogs.Dialogs;
import com.rentaria.elevate.mobile.ui.settings.RemoveDeviceContract;
import com.rentaria.elevate.mobile.ui.settings.SettingsView;
import com.rentaria.elevate.mobile.ui.settings.presenter.RemoveDevicePresenter;
import com.rentaria.elevate.mobile.ui.settings.view.adapter.RemoveDeviceAdapter;
import com.rentaria.elevate.mobile.ui.widgets.LoadingIndicatorView;

import java.util.List;

public class RemoveDeviceFragment
        extends ViewBaseFragment<RemoveDevicePresenter>
        implements RemoveDeviceContract.View {

    private RemoveDeviceAdapter mAdapter;

    private LoadingIndicatorView mLoadingIndicatorView;


    @Override
    protected RemoveDevicePresenter onCreatePresenter() {
        return new RemoveDevicePresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_remove_device, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView recyclerView = view.findViewById(R.id.removed_device_recycler_view);
        mLoadingIndicatorView = (LoadingIndicatorView) view.findViewById(R.id.container_loading_overlay);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        mAdapter = new RemoveDeviceAdapter();
        mAdapter.setOnItemClickListener(new RemoveDeviceAdapter.OnItemClickListener() {
            @Override
            public void onClick(final Device device) {
                // A null friendly name is shown as an empty string. device is final, so the
                // confirm listener can still read its id later.
                Dialogs.showRemoveDevice(getActivity(),
                        device.getFriendlyName() == null ? "" : device.getFriendlyName(),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Removal is requested only from the dialog's click listener,
                                // never directly from the list tap.
                                mPresenter.removeDevice(device.getDeviceId());
                            }
                        });
            }
        });
        recyclerView.setAdapter(mAdapter);
        // Requested after the adapter is set, so mAdapter exists by the time showDeviceList fills
        // it.
        mPresenter.getDeviceList();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops presenter loading when the fragment pauses; the list is requested again only when
        // the view is recreated.
        mPresenter.stopLDataLoading();
    }

    @Override
    public void showDeviceList(List<Device> deviceList) {
        // Replaces the adapter's data with the list from the presenter.
        mAdapter.setData(deviceList);
    }

    @Override
    public void showLoading() {
        // With no parent, or a parent that is not a SettingsView, instanceof is false and the
        // local overlay is used.
        if(getParentFragment() instanceof SettingsView) {
            ((SettingsView) getParentFragment()).showLoading();
        } else {
            mLoadingIndicatorView.show();
        }
    }

    @Override
    public void hideLoading() {
        // Uses the same test as showLoading, so show and hide always reach the same indicator.
        if(getParentFragment() instanceof SettingsView) {
            ((SettingsView) getParentFragment()).hideLoading();
        } else {
            mLoadingIndicatorView.hide();
        }
    }
}
