/*
 * Hosts the login screen. It reads the operator and a back-button flag from its arguments, wraps
 * the inflated layout in a LoginViewHolder, and forwards login and forgot-password taps to a
 * LoginPresenter it creates in onCreate. The login button is enabled only while both fields hold
 * text, and this is checked again after each edit and on resume. The presenter switches the
 * spinner and input locking around a request, and the result goes to the hosting activity. Pausing
 * cancels any request still in flight.
 */
package com.rentaria.elevate.mobile.ui.startup.login;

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
import com.rentaria.elevate.mobile.api.commons.DeviceType;
import com.rentaria.elevate.mobile.api.commons.RegisterCoamResponse;
import com.rentaria.elevate.mobile.api.commons.entities.Mso;
import com.rentaria.elevate.mobile.core.view.fragment.BaseFragment;
import com.rentaria.elevate.mobile.ui.dialogs.Dialogs;
import com.rentaria.elevate.mobile.utils.UIUtils;
import com.squareup.picasso.Callback;

public class LoginFragment extends BaseFragment implements LoginContract.View {

    /**
     * Shared keys for the arguments bundle and the saved state; when EXTRA_SHOW_BACK is absent,
     * onCreate treats it as true.
     */
    public static final String EXTRA_MSO = "extra_mso";
    public static final String EXTRA_SHOW_BACK = "extra_show_back_option";

    private LoginContract.Presenter mPresenter;

    private LoginViewHolder mViewHolder;

    private Mso mMso;
    private boolean mIsTablet;
    private boolean mShowBackOption;

    /**
     * Puts the operator and back flag in the arguments so the framework can restore them when it
     * re-creates the fragment; onCreate and triggerLogin depend on them being present.
     */
    public static LoginFragment newInstance(Mso mso, boolean showBackOption) {
        LoginFragment newFragment = new LoginFragment();
        Bundle arguments = initBundle(new Bundle(), mso, showBackOption);
        newFragment.setArguments(arguments);
        return newFragment;
    }

    /**
     * Fills the given bundle and returns it, so newInstance and onSaveInstanceState write exactly
     * the same keys.
     */
    private static Bundle initBundle(Bundle bundle, Mso mso, boolean showBackOption) {
        bundle.putSerializable(EXTRA_MSO, mso);
        bundle.putBoolean(EXTRA_SHOW_BACK, showBackOption);
        return bundle;
    }

    /**
     * Attached to both input fields; only afterTextChanged acts, re-evaluating the login button
     * after every edit.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            setLoginButtonState();
        }
    };

    private void setLoginButtonState() {
        mViewHolder.getTextLogin().setEnabled(canEnableLogin());
    }

    /**
     * TextUtils.isEmpty is true for null or zero length only, so a single space counts as text;
     * for example, " " and "x" enable login.
     */
    private boolean canEnableLogin() {
        return !TextUtils.isEmpty(mViewHolder.getEditTextUsername().getText()) &&
                !TextUtils.isEmpty(mViewHolder.getEditTextPassword().getText());
    }

    /**
     * The hosting activity must implement this, because handleRegistrationResponse casts
     * getActivity() to it; any other activity gives a ClassCastException.
     */
    public interface DeviceRegistrationListener {
        void onRegistrationResult(Mso mso,
                                  final RegisterCoamResponse response,
                                  String userName,
                                  String password);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Decides whether triggerLogin sends TABLET or PHONE.
        mIsTablet = getResources().getBoolean(R.bool.is_tablet);
        // The presenter exists before the view holder does; its first call back into the view
        // comes from onViewCreated, after mViewHolder is set.
        mPresenter = new LoginPresenter(this);

        final Bundle arguments = getArguments();
        // getArguments() is assumed non-null here, which holds when the fragment is built through
        // newInstance.
        mMso = ((Mso) arguments.getSerializable(EXTRA_MSO));
        mShowBackOption = arguments.getBoolean(EXTRA_SHOW_BACK, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login_new, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewHolder = new LoginViewHolder(view);

        if (mShowBackOption) {
            mViewHolder.getImageBack().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the keyboard opened in onViewCreated so it does not stay up after
                    // going back.
                    UIUtils.hideSoftKeyboard(getActivity());
                    getActivity().onBackPressed();
                }
            });
        } else {
            // INVISIBLE keeps the button's space in the layout, unlike GONE, so the rest of the
            // screen does not shift.
            mViewHolder.getImageBack().setVisibility(View.INVISIBLE);
        }

        mViewHolder.getTextForgotPassword().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onForgotPasswordPressed();
            }
        });

        mViewHolder.getEditTextUsername().addTextChangedListener(mTextWatcher);
        mViewHolder.getEditTextPassword().addTextChangedListener(mTextWatcher);
        // Submits only on the SEARCH or DONE action and only while the button is enabled, meaning
        // both fields are filled and no request is locking input; returning true marks every
        // editor action as handled.
        mViewHolder.getEditTextPassword().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if ((actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE)
                        && mViewHolder.getTextLogin().isEnabled()) {
                    triggerLogin();
                }
                return true;
            }
        });

        mViewHolder.getTextLogin().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                triggerLogin();
            }
        });

        // The presenter answers by calling displayOperatorLogo with the operator's logo URL and
        // name.
        mPresenter.prepareOperatorLogo(mMso);

        // Show keyboard
        mViewHolder.getEditTextUsername().requestFocus();
        UIUtils.showSoftKeyboard(getActivity(), mViewHolder.getEditTextUsername());
    }

    @Override
    public void onResume() {
        // Resets the state left by an earlier request. setLoginEnabled(true) turns the button on
        // unconditionally, so setLoginButtonState must run after it. For example, returning with
        // an empty password ends with the button disabled.
        super.onResume();
        displayLoading(false);
        setLoginEnabled(true);
        setLoginButtonState();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels a pending registration when leaving; the spinner and locked inputs it leaves
        // behind are reset in onResume.
        mPresenter.stopLDataLoading();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the same operator and back-flag keys into the saved state.
        initBundle(outState, mMso, mShowBackOption);
        super.onSaveInstanceState(outState);
    }

    /**
     * Reads the operator from the arguments and the current field texts at the moment of the tap.
     */
    private void triggerLogin() {
        mPresenter.onLoginPressed(
                mIsTablet ? DeviceType.TABLET : DeviceType.PHONE,
                (Mso) getArguments().getSerializable(EXTRA_MSO),
                mViewHolder.getEditTextUsername().getText().toString(),
                mViewHolder.getEditTextPassword().getText().toString()
        );
    }

    @Override
    public void displayOperatorLogo(final String logoUrl, final String providerName) {
        // On a load error the logo is hidden and the provider name is shown as text instead; a
        // successful load leaves the layout as it was.
        App.get().getImageLoader().fetchImageFromURL(logoUrl)
                .into(mViewHolder.getImageLogo(), new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {
                        mViewHolder.getImageLogo().setVisibility(View.INVISIBLE);
                        mViewHolder.getTextProviderName().setText(providerName);
                        mViewHolder.getTextProviderName().setVisibility(View.VISIBLE);
                    }
                });
    }

    @Override
    public void displayForgotErrorMessage() {
        // The dialog is given the operator's phone number from mMso.
        Dialogs.showForgotPassword(getActivity(), mMso.getPhoneNumber());
    }

    @Override
    public void handleRegistrationResponse(String userName,
                                           String password,
                                           RegisterCoamResponse response) {
        DeviceRegistrationListener listener = (DeviceRegistrationListener) getActivity();
        listener.onRegistrationResult(mMso, response, userName, password);
    }

    @Override
    public void displayLoading(boolean visible) {
        // GONE removes the spinner from the layout entirely when hidden.
        mViewHolder.getProgressBar().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setLoginEnabled(boolean enabled) {
        mViewHolder.getTextLogin().setEnabled(enabled);
        mViewHolder.getEditTextUsername().setEnabled(enabled);
        mViewHolder.getEditTextPassword().setEnabled(enabled);
    }

    @Override
    public void showWrongUsernameOrPassword(int errorCode) {
        // Clears only the password, focuses it and opens the keyboard so the user can retype it,
        // then shows the error dialog with the code and the operator's phone number.
        mViewHolder.getEditTextPassword().setText("");
        mViewHolder.getEditTextPassword().requestFocus();
        UIUtils.showSoftKeyboard(getActivity(), mViewHolder.getEditTextPassword());
        Dialogs.showWrongUsernameOrPassword(getActivity(), errorCode, mMso.getPhoneNumber());
    }

    @Override
    public void showUnableToProcess(int errorCode) {
        Dialogs.showUnableToProcess(getActivity(),
                errorCode,
                getActivity().getString(R.string.common_error),
                mMso.getPhoneNumber());
    }
}
