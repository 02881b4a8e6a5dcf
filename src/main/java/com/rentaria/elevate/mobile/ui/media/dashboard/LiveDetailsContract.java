package com.rentaria.elevate.mobile.ui.media.dashboard;

import com.rentaria.elevate.mobile.api.commons.entities.ProductSubType;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;

/**
 * Contract of the live details page (LiveDetailsActivity and LiveDetailsPresenter): one TV event
 * is loaded by its id and shown, and its play actions are routed to the players.
 */
public interface LiveDetailsContract {

    interface View extends com.rentaria.elevate.mobile.core.view.View {

        void showLoading();

        void hideLoading();

        void renderMedia(UserMediaInfo userMediaInfo);
    }

    interface Presenter {

        /**
         * Loads the event and renders it; a load already running is not started again.
         */
        void loadMedia(String mediaId);

        void stopLoadMedia();

        /**
         * CUTV and RESTART_TV open their players, any other type the live player.
         */
        void playMedia(UserMediaInfo userMediaInfo, ProductSubType productSubType);
    }
}
