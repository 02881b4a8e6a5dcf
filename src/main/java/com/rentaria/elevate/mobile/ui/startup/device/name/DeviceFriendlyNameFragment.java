/*
 * Asks the user for a device name, using an Mso and a RegisterCoamResponse passed in as arguments.
 * Next is enabled only while the text field is non-empty and no request is in flight. Next, or the
 * keyboard's Done or Search action, sends the response's device id and the typed name through the
 * presenter. The presenter calls back with loading, error or success. On success the host activity
 * receives the name and the response.
 */
package com.rentaria.elevate.mobile.ui.startup.device.name;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.api.commons.RegisterCoamResponse;
import com.rentaria.elevate.mobile.api.commons.entities.Mso;
import com.rentaria.elevate.mobile.core.view.fragment.BaseFragment;
import com.rentaria.elevate.mobile.ui.dialogs.Dialogs;
import com.rentaria.elevate.mobile.utils.UIUtils;
import com.squareup.picasso.Callback;

public class DeviceFriendlyNameFragment extends BaseFragment implements DeviceNameContract.View {
    /**
     * These keys are used both for the fragment arguments and for the saved state bundle.
     */
    private static final String EXTRA_MSO = "extra_mso";
    private static final String EXTRA_REGISTER_COAM = "extra_register_coam";

    private DeviceFriendlyNameViewHolder mViewHolder;
    private Mso mMso;
    private RegisterCoamResponse mRegisterCoamResponse;
    private DeviceNameContract.Presenter mPresenter;

    public DeviceFriendlyNameFragment() {
    }

    /**
     * putSerializable only accepts Serializable values, so Mso and RegisterCoamResponse must
     * implement it to compile.
     */
    public static DeviceFriendlyNameFragment newInstance(Mso mso, RegisterCoamResponse registerCoamResponse) {
        DeviceFriendlyNameFragment fragment = new DeviceFriendlyNameFragment();
        Bundle bundle = new Bundle();
        initBundle(bundle, mso, registerCoamResponse);
        fragment.setArguments(bundle);
        return fragment;
    }

    private static void initBundle(Bundle bundle, Mso mso, RegisterCoamResponse response) {
        bundle.putSerializable(EXTRA_MSO, mso);
        bundle.putSerializable(EXTRA_REGISTER_COAM, response);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() is null unless the fragment was built through newInstance, which would
        // make these lines throw NullPointerException.
        mMso = (Mso) getArguments().getSerializable(EXTRA_MSO);
        mRegisterCoamResponse = (RegisterCoamResponse) getArguments().getSerializable(EXTRA_REGISTER_COAM);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_device_name, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mViewHolder = new DeviceFriendlyNameViewHolder(view);
        // A new presenter is made each time the view is created, and it injects its own
        // interactor.
        mPresenter = new DeviceFriendlyNamePresenter(this);

        mViewHolder.getEditTextDeviceName().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-checks Next after every edit, including programmatic ones such as
                // setText("").
                setNextButtonState();
            }
        });

        mViewHolder.getEditTextDeviceName().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Reacts only to Done or Search and only while Next is enabled. It returns true
                // either way, so the keyboard action is consumed even when nothing is sent.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE)
                        && mViewHolder.getTextNext().isEnabled()) {

                    triggerDeviceNameUpdate(mViewHolder.getEditTextDeviceName().getText().toString());
                }

                return true;
            }
        });

        mViewHolder.getTextNext().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                triggerDeviceNameUpdate(mViewHolder.getEditTextDeviceName().getText().toString());
            }
        });

        // The presenter calls back into displayOperatorLogo with the Mso's logo URL and name.
        mPresenter.prepareMsoLogo(mMso);

        mViewHolder.getEditTextDeviceName().requestFocus();
        UIUtils.showSoftKeyboard(getActivity(), mViewHolder.getEditTextDeviceName());
    }


    @Override
    public void onResume() {
        super.onResume();

        // Order matters: displayLoading(false) enables Next unconditionally, then
        // setNextButtonState turns it off again if the field is empty. For example, with an empty
        // field Next ends up disabled.
        displayLoading(false);
        setNextButtonState();
        // Shows the keyboard again 100 ms after resume, after the view has had a chance to process
        // posted work.
        mViewHolder.getEditTextDeviceName().postDelayed(new Runnable() {
            @Override
            public void run() {
                UIUtils.showSoftKeyboard(getActivity(), mViewHolder.getEditTextDeviceName());
            }
        }, 100);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels any pending name request, so a reply that arrives after pause is dropped;
        // onResume then clears the loading state.
        mPresenter.stop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the same two extras into the saved state before super stores it.
        initBundle(outState, mMso, mRegisterCoamResponse);
        super.onSaveInstanceState(outState);
    }

    private void setNextButtonState() {
        // TextUtils.isEmpty is true only for null or zero length, so a name of just spaces, such
        // as " ", still enables Next.
        mViewHolder.getTextNext().setEnabled(!TextUtils.isEmpty(mViewHolder.getEditTextDeviceName().getText()));
    }

    private void triggerDeviceNameUpdate(String deviceName) {
        // mRegisterCoamResponse must be non-null here, or the device id lookup throws.
        mPresenter.setDeviceName(mRegisterCoamResponse.getDeviceID(), deviceName);
    }


    @Override
    public void onGeneralError(int errorCode) {
        // Shows the error dialog first, then re-enables the inputs so the user can try again.
        showUnableToProcess(errorCode);
        displayLoading(false);
    }

    /**
     * The cast requires the host activity to implement DeviceNameUpdateListener; otherwise it
     * throws ClassCastException.
     */
    @Override
    public void onDeviceNameSet(String deviceName) {
        ((DeviceNameUpdateListener) getActivity()).onDeviceNameUpdated(deviceName, mRegisterCoamResponse);
    }


    @Override
    public void displayLoading(boolean shouldDisplay) {
        // This ties Next only to the loading flag and not to the text, which is why onResume
        // re-checks the text afterwards.
        mViewHolder.getTextNext().setEnabled(!shouldDisplay);
        mViewHolder.getProgressBar().setVisibility(shouldDisplay ? View.VISIBLE : View.GONE);
        mViewHolder.getEditTextDeviceName().setEnabled(!shouldDisplay);
    }

    @Override
    public void displayOperatorLogo(String logoUrl, String providerName) {
        // On success the loaded image is shown and nothing else changes.
        App.get().getImageLoader().fetchImageFromURL(logoUrl).into(mViewHolder.getImageLogo(), new Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {
                // INVISIBLE keeps the logo's layout space while the provider name text is shown
                // instead.
                mViewHolder.getImageLogo().setVisibility(View.INVISIBLE);
                mViewHolder.getTextProviderName().setText(providerName);
                mViewHolder.getTextProviderName().setVisibility(View.VISIBLE);
            }
        });
    }


    @Override
    public void showDeviceAlreadyUsed(int errorCode) {
        // Clearing the text fires afterTextChanged, which disables Next until a new name is typed.
        Dialogs.showDeviceNameError(getActivity(), errorCode);
        mViewHolder.getEditTextDeviceName().setText("");
        mViewHolder.getEditTextDeviceName().requestFocus();
        UIUtils.showSoftKeyboard(getActivity(), mViewHolder.getEditTextDeviceName());
    }

    @Override
    public void showUnableToProcess(int errorCode) {
        // mMso must be non-null, since its phone number is passed to the dialog along with the
        // error text.
        Dialogs.showUnableToProcess(getActivity(), errorCode, getActivity().getResources().getString(R.string.DeviceNameError), mMso.getPhoneNumber());
    }
}
