/*
 * Shows the PIN section of settings with two actions. One opens PinEnterFragment in CHANGE mode
 * with the parent fragment as the result target; the other shows a forgot-PIN dialog with the
 * account support phone number from the injected OperatorContact. There is no presenter logic
 * here, so onCreatePresenter returns a DummyPresenter.
 */
package com.rentaria.elevate.mobile.ui.settings.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.api.commons.entities.OperatorContact;
import com.rentaria.elevate.mobile.core.presenter.BasePresenter;
import com.rentaria.elevate.mobile.core.presenter.DummyPresenter;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.core.view.fragment.ViewBaseFragment;
import com.rentaria.elevate.mobile.di.AppComponent;
import com.rentaria.elevate.mobile.ui.dialogs.Dialogs;

import javax.inject.Inject;

public class PinFragment extends ViewBaseFragment {
    private static final String TAG = ApplicationUtils.getTag(PinFragment.class);

    /**
     * Not private, so the members injector in this package can assign it; it is set in onCreate,
     * before any click can read it.
     */
    @Inject OperatorContact mOperatorContact;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs after super.onCreate and before the view exists, so the forgot-PIN
        // handler reads a field the component has already set.
        AppComponent.Injector.getComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_pin, container, false);
    }

    @Override
    protected BasePresenter onCreatePresenter() {
        return new DummyPresenter();
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.item_change_pin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty title does no harm because CHANGE dialogs replace it, and action id 0
                // is what the parent receives in onPinChange. The parent fragment is the target,
                // so it must implement PinChangeListener to get the result.
                PinEnterFragment.newInstance("", PinEnterFragment.PinDialogType.CHANGE, 0)
                        .showPinDialog(getParentFragment(), getParentFragment().getFragmentManager(), TAG);
            }
        });
        view.findViewById(R.id.item_forgot_pin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialogs.showForgotPin(getActivity(),mOperatorContact.getPhoneNumberAccountSupport());
            }
        });
    }
}
