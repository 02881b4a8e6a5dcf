/*
 * Sets up process-wide state when the application process starts: logging, the dependency graph
 * and field injection, two guide preference flags, and the lifecycle observers. The single
 * instance is kept in a static field so other code can reach it through get() and its getters.
 * Process lifecycle start and stop events post active and inactive metrics through the injected
 * analytics manager. Foreground and background callbacks from AppSwitchDetector start and stop the
 * branding helper. Injection has to finish before the observers are built, because the products
 * timer is given two injected fields.
 */
package com.rentaria.elevate.mobile;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDexApplication;

import com.rentaria.elevate.mobile.analytics.AnalyticsDataManager;
import com.rentaria.elevate.mobile.api.analytics.MetricOpsEvent;
import com.rentaria.elevate.mobile.authentication.AccountAuthenticator;
import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.di.AppComponent;
import com.rentaria.elevate.mobile.epg.misc.TVDBHelper;
import com.rentaria.elevate.mobile.mvp.interactor.AvailableProductInteractor;
import com.rentaria.elevate.mobile.utils.AppSwitchDetector;
import com.rentaria.elevate.mobile.utils.SharedPreferencesUtil;
import com.rentaria.elevate.mobile.utils.branding.BrandingUtil;
import com.rentaria.elevate.mobile.utils.timer.AvailableProductsTimerEvent;
import com.rentaria.elevate.mobile.utils.web.PicassoImageLoader;
import com.google.firebase.analytics.FirebaseAnalytics;

import javax.inject.Inject;

public class App extends MultiDexApplication implements AppSwitchDetector.AppSwitchListener, LifecycleEventObserver {
    private static final String TAG = ApplicationUtils.getTag(App.class);

    /**
     * Assigned in onCreate; get() returns null until then.
     */
    private static App sInstance;

    @Inject
    PicassoImageLoader imageLoader;

    @Inject
    AnalyticsDataManager mAnalyticsDataManager;

    @Inject
    AvailableProductInteractor availableProductInteractor;

    @Inject
    AccountAuthenticator mAuthenticator;

    @Inject
    TVDBHelper mDbHelper;

    private FirebaseAnalytics mFirebaseAnalytics;
    private BrandingUtil mBrandingUtil;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so get() returns this instance to everything that runs later in onCreate and
        // after it.
        sInstance = this;
        Log.init(Log.Level.Debug);

        AppComponent.Injector.init(this);
        // The component has to be initialised before it is asked for, and injection has to come
        // before the products timer is built, since that is passed availableProductInteractor and
        // mAuthenticator.
        AppComponent.Injector.getComponent().inject(this);

        //Device default
        SharedPreferencesUtil.get().saveBooleanValueForKey("EPG_CHANNELS_ONLY_HD", false);
        // Both flags are written as false on every process start, so any value stored in an
        // earlier run is overwritten.
        SharedPreferencesUtil.get().saveBooleanValueForKey("EPG_CHANNELS_ONLY_SUBSCRIBED", false);

        // Created before any observer is registered, so the foreground and background callbacks
        // always find it set.
        mBrandingUtil = new BrandingUtil(this);

        ProcessLifecycleOwner.get().getLifecycle().addObserver(new AvailableProductsTimerEvent(availableProductInteractor, mAuthenticator));
        // Registers this App itself, so onStateChanged receives the process-wide events.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        // The detector is given this App as its listener and calls onAppForegrounded and
        // onAppBackgrounded through it.
        registerActivityLifecycleCallbacks(new AppSwitchDetector(this));
    }

    public static App get() {
        return sInstance;
    }

    public AppComponent getAppComponent() {
        return AppComponent.Injector.getComponent();
    }

    public PicassoImageLoader getImageLoader() {
        return imageLoader;
    }

    public TVDBHelper getDbHelper() {
        return mDbHelper;
    }

    public BrandingUtil getBrandingUtil() {
        return mBrandingUtil;
    }

    @Override
    public void onAppForegrounded() {
        mBrandingUtil.start();
    }

    @Override
    public void onAppBackgrounded() {
        mBrandingUtil.stop();
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // Only ON_START and ON_STOP post a metric; every other lifecycle event is ignored.
        if (event == Lifecycle.Event.ON_START) {
            mAnalyticsDataManager.postOpsMetric(MetricOpsEvent.METRIC_OPS_APP_ACTIVE);
        } else if (event == Lifecycle.Event.ON_STOP) {
            mAnalyticsDataManager.postOpsMetric(MetricOpsEvent.METRIC_OPS_APP_INACTIVE);
        }
    }
}
