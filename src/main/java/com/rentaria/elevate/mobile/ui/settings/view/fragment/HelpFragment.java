/*
 * Shows the operator's help contact: a logo loaded from the branding theme, a phone number, and
 * the provider's name when the logo cannot be loaded. onCreate injects the OperatorContact and
 * creates the branding receiver. onViewCreated binds the views and asks HelpPresenter for the
 * details, which arrive through setOperatorPhoneNumber. While the fragment is resumed, it listens
 * for local branding-change broadcasts and reloads the logo through brandingUpdated. It registers
 * in onResume and unregisters in onPause.
 */
package com.rentaria.elevate.mobile.ui.settings.view.fragment;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.api.commons.entities.OperatorContact;
import com.rentaria.elevate.mobile.core.view.fragment.ViewBaseFragment;
import com.rentaria.elevate.mobile.di.AppComponent;
import com.rentaria.elevate.mobile.ui.settings.HelpContract;
import com.rentaria.elevate.mobile.ui.settings.presenter.HelpPresenter;
import com.rentaria.elevate.mobile.utils.branding.BrandingUpdateBroadcastReceiver;
import com.rentaria.elevate.mobile.utils.branding.BrandingUpdateListener;
import com.squareup.picasso.Callback;

import javax.inject.Inject;

public class HelpFragment extends ViewBaseFragment<HelpPresenter> implements HelpContract.View, BrandingUpdateListener {

    private AppCompatImageView mImageOperator;
    private TextView mTextPhone;
    private TextView mTextProviderName;

    @Inject
    OperatorContact mOperatorContact;
    private BrandingUpdateBroadcastReceiver mBrandingUpdateBroadcastReceiver;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection must run before any logo load, because the error callback reads
        // mOperatorContact.
        AppComponent.Injector.getComponent().inject(this);

        mBrandingUpdateBroadcastReceiver = new BrandingUpdateBroadcastReceiver();
    }

    @Override
    protected HelpPresenter onCreatePresenter() {
        return new HelpPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.fragment_settings_help, viewGroup, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mImageOperator = view.findViewById(R.id.fragment_settings_image_operator);
        mTextPhone = view.findViewById(R.id.fragment_settings_phone_number);
        mTextProviderName = view.findViewById(R.id.text_provider_name);

        mPresenter.initDetails();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The receiver is off while paused, so the logo is reloaded here to pick up any branding
        // change that happened in the meantime.
        brandingUpdated();

        addBroadcastReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();

        removeBroadcastReceiver();
    }

    @Override
    public void setOperatorImage() {

        String companyLogoURL = App.get().getBrandingUtil().getThemeConfig().getCompanyLogoURL(getContext());
        // The logo URL comes from the current theme config for this context, and the image loader
        // loads it into mImageOperator.
        App.get().getImageLoader().fetchImageFromURL(companyLogoURL).into(mImageOperator, new Callback() {
            @Override
            public void onSuccess() {}

            @Override
            public void onError() {

                // If loading fails, the image is hidden and the provider name text is shown in its
                // place.
                mImageOperator.setVisibility(View.GONE);

                mTextProviderName.setVisibility(View.VISIBLE);
                mTextProviderName.setText(mOperatorContact.getProviderName());
            }
        });
    }

    @Override
    public void setOperatorPhoneNumber(@NonNull String phoneNumber) {

        mTextPhone.setText(phoneNumber);
    }

    @Override
    public void brandingUpdated() {
        setOperatorImage();
    }

    private void addBroadcastReceiver() {

        // This fragment becomes the receiver's listener before the receiver is registered.
        mBrandingUpdateBroadcastReceiver.setBrandingUpdateListener(this);
        // Registered with LocalBroadcastManager, so only broadcasts inside this app with this
        // action string reach the receiver.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mBrandingUpdateBroadcastReceiver, new IntentFilter("INTENT_ACTION_BRANDING_CHANGED"));
    }

    private void removeBroadcastReceiver() {

        // Pairs with the registration in onResume, so the receiver is registered only while the
        // fragment is resumed.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mBrandingUpdateBroadcastReceiver);
    }
}
