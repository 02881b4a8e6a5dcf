/*
 * Ties the available-products countdown and a product refresh to app lifecycle events. On pause,
 * the shared GetAvailableProductsTimer countdown is cancelled and the object records that the app
 * has been in the background. On resume, the countdown is rebuilt from its stored finish time. If
 * a pause has been seen and the user data is valid, a new GetAvailableProducts request is also
 * run. Both resume handlers are bound to ON_RESUME, and neither uses the other's result.
 */
package com.rentaria.elevate.mobile.utils.timer;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.rentaria.elevate.mobile.api.commons.entities.ProductSubType;
import com.rentaria.elevate.mobile.authentication.AccountAuthenticator;
import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.core.view.BaseErrorHandlerView;
import com.rentaria.elevate.mobile.mvp.interactor.AvailableProductInteractor;
import com.rentaria.elevate.mobile.ui.startup.StartPresenter;
import com.rentaria.elevate.mobile.ui.startup.actions.GetAvailableProducts;
import com.rentaria.elevate.mobile.utils.error_handler.BaseErrorHandler;

import java.util.Map;

/**
 * Class {@link AvailableProductsTimerEvent} to monitor the life cycle of application,
 * allow to pause or resume timer depending on the status of application.
 */
@SuppressWarnings(value = "unchecked")
public class AvailableProductsTimerEvent implements LifecycleObserver {

    private final static String TAG = ApplicationUtils.getTag(AvailableProductsTimerEvent.class);
    private GetAvailableProducts getAvailableProducts;
    private AvailableProductInteractor availableProductInteractor;
    /**
     * False until the first ON_PAUSE and never reset afterwards. The first resume after creation
     * therefore skips the fetch, and every later resume may run it.
     */
    private boolean isAppComeBackFromBackground;
    private final AccountAuthenticator authenticator;

    public AvailableProductsTimerEvent(AvailableProductInteractor availableProductInteractor,
                                       AccountAuthenticator authenticator) {
        this.availableProductInteractor = availableProductInteractor;
        this.authenticator = authenticator;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void resumeTimer() {
        GetAvailableProductsTimer.getInstance().timerResume();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void getAvailableProducts() {
        // With no interactor there is nothing to fetch; the timer resume in the other handler
        // still runs.
        if (availableProductInteractor == null) {
            return;
        }
        getAvailableProducts = new GetAvailableProducts(availableProductInteractor);
        if (getAvailableProducts.isRunning()) {
            getAvailableProducts.stop();
        }

        if (isAppComeBackFromBackground && authenticator.hasValidUserData()) {
            // The error view given to the handler here only logs its messages, so errors from this
            // refresh are not shown on screen.
            getAvailableProducts.execute(new StartPresenter.GetAvailableProductsSubscriber<Map<ProductSubType, Boolean>>(
                    new BaseErrorHandler(new BaseErrorHandlerView() {
                        @Override
                        public void showGeneralErrorMessage(int errorCode) {
                            Log.e(TAG, "showGeneralErrorMessage " + errorCode);
                        }

                        @Override
                        public void showConnectionLostErrorMessage() {
                            Log.e(TAG, "showConnectionLostErrorMessage");
                        }
                    })) {

                @Override
                public void onCompleted() {
                    super.onCompleted();
                    Log.e(TAG, "onCompleted");
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    Log.e(TAG, "onError", e);
                }
            });
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void pauseTimer() {
        GetAvailableProductsTimer.getInstance().timerPause();
        // Set after pausing so that the next ON_RESUME refreshes the products.
        isAppComeBackFromBackground = true;
    }
}
