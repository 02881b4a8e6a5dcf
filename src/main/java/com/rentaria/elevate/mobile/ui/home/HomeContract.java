/*
 * Declares the home screen view contract: show and hide loading, receive session data once vendor
 * info is retrieved, and render all rows in one call with the open, TV, DVR, VOD and LTV folder
 * lists, plus row names for the open, VOD and LTV rows.
 */
package com.rentaria.elevate.mobile.ui.home;

import com.rentaria.elevate.mobile.authentication.UserSessionData;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;

import java.util.List;

public interface HomeContract {

    interface View extends com.rentaria.elevate.mobile.core.view.View {

        void showLoading();

        void hideLoading();

        void onVendorInfoRetrieved(UserSessionData sessionData);

        void renderHomeContent(String openRowName, List<UserMediaInfo> openMedia,
                               List<UserMediaInfo> tvMedia, List<UserMediaInfo> dvrMedia,
                               String vodRowName, List<UserMediaInfo> vodMedia,
                               String ltvRowName, List<UserMediaInfo> ltvFolderMedia);
    }
}
