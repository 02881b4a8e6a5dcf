/*
 * Runs the screen where the user removes one of their registered devices. Its arguments hold the
 * operator, the registration response and the entered username and password. onViewCreated sets up
 * the device list, creates a presenter and asks it to show the operator logo and the devices.
 * Tapping a row's remove icon opens a confirmation dialog. Confirming shows loading through the
 * host activity and asks the presenter to remove that device id. When removal succeeds,
 * deviceRemoved hides loading and passes the operator, credentials and id to the host activity.
 * The host activity must implement both DeviceRemovalListener and StartContract.View.
 */
package com.rentaria.elevate.mobile.ui.startup.device.removal;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.api.commons.Device;
import com.rentaria.elevate.mobile.api.commons.RegisterCoamResponse;
import com.rentaria.elevate.mobile.api.commons.entities.Mso;
import com.rentaria.elevate.mobile.core.view.fragment.BaseFragment;
import com.rentaria.elevate.mobile.core.view.widget.MarginItemDecoration;
import com.rentaria.elevate.mobile.ui.dialogs.Dialogs;
import com.rentaria.elevate.mobile.ui.startup.StartContract;
import com.squareup.picasso.Callback;

import java.util.List;

/**
 * Device removal screen logic impl
 */
public class DeviceRemovalFragment extends BaseFragment implements DeviceRemovalContract.View {

    /**
     * initBundle writes under these keys and onViewCreated reads them back, so changing one key on
     * only one side makes that value read back as null.
     */
    private static final String EXTRA_MSO = "extra_mso";
    private static final String EXTRA_REGISTER_COAM = "extra_register_coam";
    private static final String EXTRA_ENTERED_USERNAME = "extra_entered_username";
    private static final String EXTRA_ENTERED_PASSWORD = "extra_entered_password";

    /**
     * Each onViewCreated creates a new presenter, and onDestroyView stops the current one.
     */
    private DeviceRemovalContract.Presenter mPresenter;
    private DeviceRemovalViewHolder mViewHolder;
    private Mso mMso;
    private RegisterCoamResponse mRegisterCoamResponse;
    private String mEnteredUsername;
    private String mEnteredPassword;
    private DevicesAdapter mAdapter;

    /**
     * The operator must not be null, because onViewCreated passes it to prepareMsoLogo, which
     * reads its logo URL and name.
     */
    public static DeviceRemovalFragment newInstance(Mso mso, RegisterCoamResponse response, String username, String password) {
        DeviceRemovalFragment fragment = new DeviceRemovalFragment();
        Bundle bundle = initBundle(new Bundle(), mso, response, username, password);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Writes into the bundle it is given and returns that same bundle, so both the fragment
     * arguments and the saved state use the same four keys.
     */
    private static Bundle initBundle(Bundle bundle, Mso mso, RegisterCoamResponse response, String username, String password) {
        bundle.putSerializable(EXTRA_MSO, mso);
        bundle.putSerializable(EXTRA_REGISTER_COAM, response);
        bundle.putString(EXTRA_ENTERED_USERNAME, username);
        bundle.putString(EXTRA_ENTERED_PASSWORD, password);
        return bundle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_device_removal, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mViewHolder = new DeviceRemovalViewHolder(view);

        mViewHolder.getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
        // The vertical gap between rows comes from a dimension resource, and the cast to int drops
        // any fraction of a pixel.
        mViewHolder.getRecyclerView().addItemDecoration(new MarginItemDecoration((int) getResources().getDimension(R.dimen.remove_device_item_vertical_space), 0, 0, 0));

        mAdapter = new DevicesAdapter();
        mAdapter.setOnItemClickListener(new DevicesAdapter.OnItemClickListener() {
            @Override
            public void onClick(final Device device) {
                // A device with no friendly name appears in the dialog as an empty string.
                Dialogs.showRemoveDevice(getActivity(), device.getFriendlyName() == null ? "" : device.getFriendlyName(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Loading is shown before the request starts. It is hidden either in
                        // deviceRemoved or in the presenter's error path.
                        displayLoading();
                        mPresenter.removeDevice(device.getDeviceId());
                    }
                });
            }
        });
        mViewHolder.getRecyclerView().setAdapter(mAdapter);

        // The presenter is created only after the adapter and view holder exist. The two calls
        // below call back into displayOperatorLogo and displayDeviceList right away, and those use
        // mViewHolder and mAdapter.
        mPresenter = new DeviceRemovalPresenter(this);

        // These values are always read from the arguments; savedInstanceState is not consulted
        // here.
        mMso = (Mso) getArguments().getSerializable(EXTRA_MSO);
        mRegisterCoamResponse = (RegisterCoamResponse) getArguments().getSerializable(EXTRA_REGISTER_COAM);
        mEnteredUsername = getArguments().getString(EXTRA_ENTERED_USERNAME);
        mEnteredPassword = getArguments().getString(EXTRA_ENTERED_PASSWORD);

        mPresenter.prepareMsoLogo(mMso);
        mPresenter.handleDeviceList(mRegisterCoamResponse);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels any removal in flight when the view is destroyed. A fresh presenter is created
        // with the next view.
        mPresenter.stop();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The four values are written into outState before super saves the rest of the fragment's
        // state.
        initBundle(outState, mMso, mRegisterCoamResponse, mEnteredUsername, mEnteredPassword);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void displayDeviceList(List<Device> data) {
        mAdapter.setData(data);
    }

    /**
     * Called on the main thread once the removal request returns a response. The cast throws
     * ClassCastException if the host activity does not implement DeviceRemovalListener.
     */
    @Override
    public void deviceRemoved(final String coamId) {
        hideLoading();
        ((DeviceRemovalListener) getActivity()).onDeviceRemoved(mMso, mEnteredUsername, mEnteredPassword, coamId);
    }

    /**
     * If the image fails to load, onError hides the logo and shows the operator name as text
     * instead. INVISIBLE keeps the logo's space in the layout. A successful load needs no extra
     * step.
     */
    @Override
    public void displayOperatorLogo(String url, final String name) {
        App.get().getImageLoader()
                .fetchImageFromURL(url)
                .into(mViewHolder.getImageLogo(), new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {
                        mViewHolder.getImageLogo().setVisibility(View.INVISIBLE);
                        mViewHolder.getTextProviderName().setText(name);
                        mViewHolder.getTextProviderName().setVisibility(View.VISIBLE);
                    }
                });

    }

    /**
     * Loading is drawn by the host activity, which must implement StartContract.View.
     */
    @Override
    public void displayLoading() {
        ((StartContract.View) getActivity()).displayLoading();
    }

    @Override
    public void hideLoading() {
        ((StartContract.View) getActivity()).hideLoading();
    }

    /**
     * Shows an error dialog with the given code, the removal error text and the operator's phone
     * number.
     */
    @Override
    public void showUnableToProcess(int errorCode) {
        Dialogs.showUnableToProcess(getActivity(), errorCode,
                getActivity().getResources().getString(R.string.RemoveDeviceError), mMso.getPhoneNumber());
    }

    /**
     * Implemented by the host activity. It receives the operator and credentials from the
     * arguments together with the id of the removed device.
     */
    public interface DeviceRemovalListener {
        void onDeviceRemoved(Mso mso, String username, String password, String coamId);
    }
}
