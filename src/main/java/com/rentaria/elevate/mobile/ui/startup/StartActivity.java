/*
 * Runs the startup screen. It shows a splash view, swaps fragments in one container as the
 * presenter directs (operator selection, login, device removal and device friendly name), and then
 * hands off to the main screen. onCreate builds a StartPresenter with this activity as its view.
 * Each fragment callback is forwarded to the presenter, and the presenter answers through the
 * StartContract.View methods below. Startup is only triggered while connected: onResume and
 * onConnectionRestored call init, which passes an optional splash duration from the launch intent
 * to the presenter. onPause cancels the presenter's tracked work and any pending operator list
 * request, so each resume asks the presenter to start again.
 */
package com.rentaria.elevate.mobile.ui.startup;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.api.commons.DeviceType;
import com.rentaria.elevate.mobile.api.commons.MsoListResponse;
import com.rentaria.elevate.mobile.api.commons.RegisterCoamResponse;
import com.rentaria.elevate.mobile.api.commons.entities.Mso;
import com.rentaria.elevate.mobile.core.view.activity.BaseActivity;
import com.rentaria.elevate.mobile.mvp.interactor.MsoInteractor;
import com.rentaria.elevate.mobile.player.player.exo.OfflineKeyManager;
import com.rentaria.elevate.mobile.ui.dialogs.Dialogs;
import com.rentaria.elevate.mobile.ui.login.operator.OperatorSelectionFragment;
import com.rentaria.elevate.mobile.ui.login.operator.OperatorSelectionListener;
import com.rentaria.elevate.mobile.ui.main.view.activity.MainActivity;
import com.rentaria.elevate.mobile.ui.startup.device.name.DeviceFriendlyNameFragment;
import com.rentaria.elevate.mobile.ui.startup.device.name.DeviceNameUpdateListener;
import com.rentaria.elevate.mobile.ui.startup.device.removal.DeviceRemovalFragment;
import com.rentaria.elevate.mobile.ui.startup.login.LoginFragment;
import com.rentaria.elevate.mobile.ui.widgets.LoadingIndicatorView;
import com.rentaria.elevate.mobile.utils.NetworkUtils;
import com.rentaria.elevate.mobile.utils.network.NetworkStateListener;

import java.util.List;

import javax.inject.Inject;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class StartActivity extends BaseActivity implements StartContract.View, OperatorSelectionListener,
        DeviceNameUpdateListener, LoginFragment.DeviceRegistrationListener, DeviceRemovalFragment.DeviceRemovalListener,
        NetworkStateListener {

    /**
     * Intent extra with the splash duration in seconds. init reads it with a default of -1, and
     * the presenter uses its own default for any negative value. logoutComplete puts 0 here so the
     * restarted screen does not wait on the splash.
     */
    public static final String KEY_EXTRA_SPLASH_SCREEN_SECONDS_OVERRIDE = "splash_screen_seconds_override";

    /**
     * Created in onCreate and used by every callback below, so none of them may run before
     * onCreate.
     */
    private StartContract.Presenter mPresenter;

    /**
     * Read once from a boolean resource. It decides the screen orientation and the DeviceType sent
     * with the operator list and registration requests.
     */
    private boolean isTablet;

    private View mViewSplashScreen;
    private LoadingIndicatorView mLoadingOverlay;
    /**
     * The pending operator list request. It is unsubscribed before a new request and in onPause,
     * so a late answer cannot replace fragments while the activity is paused.
     */
    private Subscription mSubscription;

    /**
     * Filled by the inject call in onCreate, which runs before any method here reads it.
     */
    @Inject
    MsoInteractor mMsoInteractor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before mMsoInteractor is read in displayOperatorSelectionIfNeeded.
        App.get().getAppComponent().inject(this);

        isTablet = getResources().getBoolean(R.bool.is_tablet);
        // Tablets are locked to landscape (either side, by sensor) and phones to portrait.
        if (isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_startup);

        mViewSplashScreen = findViewById(R.id.container_logo);
        mLoadingOverlay = findViewById(R.id.container_loading_overlay);
        // The presenter injects its dependencies in its own constructor, so it is usable as soon
        // as it is built.
        mPresenter = new StartPresenter(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is registered before the receiver checks for changes, so that check can
        // report to this activity.
        getNetworkStateReceiver().setNetworkStateListener(this);
        getNetworkStateReceiver().checkForChanges();
        new OfflineKeyManager(this).cleanUpOfflineKeys();

        // With no connection nothing starts here. Startup is triggered later from
        // onConnectionRestored.
        if (NetworkUtils.isConnected(this)) {
            init();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels every subscription the presenter tracks, so its callbacks do not drive the UI
        // while paused.
        mPresenter.stopLoading();
        getNetworkStateReceiver().removeNetworkStateListener();

        if (mSubscription != null)
            mSubscription.unsubscribe();
    }

    @Override
    public void displaySplashScreen() {
        mViewSplashScreen.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideSplashScreen() {
        mViewSplashScreen.setVisibility(View.GONE);
    }

    @Override
    public void displayOperatorSelectionIfNeeded() {
        // The mso_name string resource picks the path. An empty value lets the user choose an
        // operator. Otherwise the operator with that name is looked up in the server list and
        // login is shown directly.
        String operatorName = getString(R.string.mso_name);

        if (operatorName == null || operatorName.isEmpty()) {
            displayOperatorSelection();
        } else {

            if (mSubscription != null)
                mSubscription.unsubscribe();

            // Example: if mso_name is "X" and the list holds an Mso named "X", login for it opens
            // with no back stack entry. If no name matches, or the request fails, operator
            // selection is shown instead.
            mSubscription = mMsoInteractor.getMsoList(isTablet ? DeviceType.TABLET : DeviceType.PHONE)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<MsoListResponse>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            displayOperatorSelection();
                        }

                        @Override
                        public void onNext(MsoListResponse response) {

                            // The first exact, case-sensitive name match wins, and the return
                            // skips the fallback below.
                            for (Mso mso : response.getMsos()) {
                                if (operatorName.equals(mso.getName())) {
                                    displayLogin(mso, false);
                                    return;
                                }
                            }

                            displayOperatorSelection();
                        }
                    });
        }
    }

    @Override
    public void displayOperatorSelection() {
        OperatorSelectionFragment operatorSelectionFragment = new OperatorSelectionFragment();
        // Replaces whatever fragment is in the container, without a back stack entry.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, operatorSelectionFragment, "OperatorSelectionFragment").commit();
    }

    @Override
    public void displayDeviceRemoval(Mso mso, RegisterCoamResponse response, String enteredUsername, String enteredPassword) {
        // Back stack entries are popped first, so back does not lead to earlier screens such as a
        // login added from operator selection.
        clearBackStack();
        DeviceRemovalFragment deviceRemovalFragment = DeviceRemovalFragment.newInstance(mso, response, enteredUsername, enteredPassword);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, deviceRemovalFragment, "DeviceRemovalFragment").commit();
    }

    @Override
    public void displayDeviceFriendlyName(Mso mso, RegisterCoamResponse response) {
        clearBackStack();
        DeviceFriendlyNameFragment deviceFriendlyNameFragment = DeviceFriendlyNameFragment.newInstance(mso, response);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, deviceFriendlyNameFragment, "DeviceFriendlyNameFragment").commit();
    }

    @Override
    public void displayLogin(Mso mso, boolean fromSelection) {
        LoginFragment loginFragment = LoginFragment.newInstance(mso, fromSelection);
        // From operator selection, login goes on the back stack so back returns to the operator
        // list. When login is reached through mso_name, there is no earlier screen to return to.
        if (fromSelection) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, loginFragment, "LoginFragment").addToBackStack("LoginFragment").commit();
        } else {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, loginFragment, "LoginFragment").commit();
        }
    }

    @Override
    public void navigateToHome() {
        // The startup screen is finished, so back from the main screen does not land here.
        finish();
        MainActivity.startActivity(this, 0);
    }

    @Override
    public void displayError() {
        getVisibleFragment();
        Dialogs.showCommonError(this);
    }

    @Override
    public void displayLoading() {
        mLoadingOverlay.show();
    }

    @Override
    public void hideLoading() {
        mLoadingOverlay.hide();
    }

    @Override
    public void onOperatorSelected(Mso mso) {
        mPresenter.operatorSelected(mso);
    }

    @Override
    public void onDeviceNameUpdated(String newDeviceName, RegisterCoamResponse response) {
        // Login uses the credentials carried in the registration response, not those the user
        // typed. The new device name is not passed on.
        mPresenter.mspLogin(response.getAccount(), response.getUsername(), response.getPassword());
    }

    @Override
    public void onRegistrationResult(Mso mso, RegisterCoamResponse response, String enteredUsername, String enteredPassword) {
        // The presenter picks friendly name, device removal or login from the response message.
        mPresenter.handleRegistrationResponse(mso, response, enteredUsername, enteredPassword);
    }

    @Override
    public void onDeviceRemoved(Mso mso, String enteredUserName, String enteredPassword, String public_key) {
        // After a device is removed, registration is retried with the credentials the user first
        // entered and this device's type.
        mPresenter.retryRegistration(isTablet ? DeviceType.TABLET : DeviceType.PHONE, mso, enteredUserName, enteredPassword);
    }

    @Override
    public void onConnectionLost() {
        // The overlay is hidden as well, so a pending spinner does not stay over the error.
        showConnectionLostErrorMessage();
        mLoadingOverlay.hide();
    }

    @Override
    public void onConnectionRestored() {
        // Startup restarts only if NetworkUtils also reports a connection.
        if (NetworkUtils.isConnected(this)) {
            init();
        }
    }

    private void init() {
        Intent intent = getIntent();
        // -1 means no override, and it also stands when there is no intent.
        int splashScreenDurationOverride = -1;
        if (intent != null) {
            splashScreenDurationOverride = intent.getIntExtra(KEY_EXTRA_SPLASH_SCREEN_SECONDS_OVERRIDE, -1);
        }
        mPresenter.initLoginScreen(splashScreenDurationOverride);
    }

    private void clearBackStack() {
        FragmentManager manager = getSupportFragmentManager();
        for (int i = 0; i < manager.getBackStackEntryCount(); i++) {
            manager.popBackStack();
        }
    }

    @Override
    public void showGeneralErrorMessage(int errorCode) {
        // The error code is not used: every general error shows the connection lost message.
        showConnectionLostErrorMessage();
    }

    /**
     * Returns the first fragment the manager reports as visible, or null when none is visible or
     * the list is null.
     */
    public Fragment getVisibleFragment() {
        FragmentManager fragmentManager = StartActivity.this.getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();

        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.isVisible())
                    return fragment;
            }
        }
        return null;
    }

    @Override
    public void logoutComplete() {
        // Starts a new instance of this screen with a zero splash override and finishes this one.
        // The new instance has a new presenter, so the whole startup check runs again.
        Intent intent = new Intent(this, StartActivity.class);
        intent.putExtra(StartActivity.KEY_EXTRA_SPLASH_SCREEN_SECONDS_OVERRIDE, 0);
        startActivity(intent);
        finish();
    }
}
