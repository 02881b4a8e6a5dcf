/*
 * Shows the registration details and UUID of this device as rows of title and subtitle. Each time
 * the fragment resumes, DeviceInformationPresenter is asked to load the registration data and then
 * the UUID. The presenter answers through showInformation and showUUID, which fill the matching
 * rows. Views are bound in onViewCreated, so those callbacks rely on it having already run.
 */
package com.rentaria.elevate.mobile.ui.settings.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.api.commons.RegisterCoamResponse;
import com.rentaria.elevate.mobile.core.view.fragment.ViewBaseFragment;
import com.rentaria.elevate.mobile.ui.settings.DeviceInformationContract;
import com.rentaria.elevate.mobile.ui.settings.presenter.DeviceInformationPresenter;
import com.rentaria.elevate.mobile.ui.widgets.ItemMenuDoubleText;

import java.util.UUID;

public class DeviceInformationFragment extends ViewBaseFragment<DeviceInformationPresenter> implements DeviceInformationContract.View {

    private ItemMenuDoubleText deviceIdText;
    private ItemMenuDoubleText uuidText;
    private ItemMenuDoubleText friendlyNameText;
    private ItemMenuDoubleText accountText;
    private ItemMenuDoubleText usernameText;
    private ItemMenuDoubleText urlText;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.fragment_settings_device_information, viewGroup, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The rows are found here but get no text until the presenter's callbacks arrive.
        uuidText = view.findViewById(R.id.item_uuid);
        deviceIdText = view.findViewById(R.id.item_device_id);
        friendlyNameText = view.findViewById(R.id.item_friendly_name);
        accountText = view.findViewById(R.id.item_account);
        usernameText = view.findViewById(R.id.item_username);
        urlText = view.findViewById(R.id.item_url);
    }

    @Override
    protected DeviceInformationPresenter onCreatePresenter() {
        return new DeviceInformationPresenter();
    }

    @Override
    public void showUUID(final UUID uuid) {
        // The row is set visible before it is filled, so it shows only once a UUID has been
        // delivered. The uuid must be non-null, since toString is called on it.
        uuidText.setVisibility(View.VISIBLE);
        uuidText.setTextSubtitle(uuid.toString());
    }

    @Override
    public void showInformation(final RegisterCoamResponse registeredDeviceInformation) {
        // All five registration rows are made visible together, then each gets its subtitle from
        // the matching getter of the response.
        deviceIdText.setVisibility(View.VISIBLE);
        friendlyNameText.setVisibility(View.VISIBLE);
        accountText.setVisibility(View.VISIBLE);
        usernameText.setVisibility(View.VISIBLE);
        urlText.setVisibility(View.VISIBLE);

        deviceIdText.setTextSubtitle(registeredDeviceInformation.getDeviceID());
        friendlyNameText.setTextSubtitle(registeredDeviceInformation.getFriendlyName());
        accountText.setTextSubtitle(registeredDeviceInformation.getAccount());
        usernameText.setTextSubtitle(registeredDeviceInformation.getUsername());
        urlText.setTextSubtitle(registeredDeviceInformation.getUrl());
    }


    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the values are reloaded each time the page comes back into
        // view. Information is requested before the UUID.
        mPresenter.loadInformation();
        mPresenter.loadUUID();
    }
}
