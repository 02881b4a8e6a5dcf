/*
 * Declares the two sides of the rating selection screen: the view shows loading, errors and the
 * rating list with a selected index, and the presenter loads groupings or applies a chosen one
 * together with the account PIN.
 */
package com.rentaria.elevate.mobile.ui.settings.parcon.list;

import com.rentaria.elevate.mobile.api.commons.entities.RatingGrouping;

import java.util.List;

public interface RatingSelectionContract {

    interface View extends com.rentaria.elevate.mobile.core.view.View {

        void displayLoading();

        void hideLoading();

        void displayError(Exception e);

        void refresh();

        void renderRatings(List<RatingGrouping> ratings, int selectedIndex);
    }

    interface Presenter {

        void selectRating(RatingGrouping rating, String accountPin);

        void loadRatingGroupings();
    }
}
