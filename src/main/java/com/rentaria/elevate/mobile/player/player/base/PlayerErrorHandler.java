/*
 * Uses the presenter only to name the asset in the error log. The stop itself is done by the
 * view's stopStreaming.
 */
package com.rentaria.elevate.mobile.player.player.base;

import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;

/**
 * Handles a stream error of a player screen by stopping the player of its view, so nothing keeps
 * playing behind the error. Showing the error and stopping the presenter stay with the view, which
 * its caller has told already.
 */
public class PlayerErrorHandler<T> {

    private static final String TAG = ApplicationUtils.getTag(PlayerErrorHandler.class);

    private final PlayerContract.Presenter<T> mPresenter;
    private final PlayerContract.View<T> mView;

    public PlayerErrorHandler(PlayerContract.Presenter<T> presenter, PlayerContract.View<T> view) {
        mPresenter = presenter;
        mView = view;
    }

    public void handleError() {
        // The asset is joined into the string by concatenation, so a null asset logs as "null"
        // instead of throwing.
        Log.e(TAG, "Stream error for asset " + mPresenter.getAsset() + ", stopping the player");
        mView.stopStreaming();
    }
}
