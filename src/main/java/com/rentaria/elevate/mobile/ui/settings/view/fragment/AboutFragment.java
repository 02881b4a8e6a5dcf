/*
 * Shows the settings About page with the app version and last-updated date, and links to the legal
 * text and device information pages. After binding its views, onViewCreated asks AboutPresenter
 * for the details, and the presenter responds through setVersionNumber and setLastUpdated. The
 * links do not navigate on their own. They pass a new fragment and title to the parent fragment,
 * but only when that parent is a PageOpenHandler.
 */
package com.rentaria.elevate.mobile.ui.settings.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.core.view.fragment.ViewBaseFragment;
import com.rentaria.elevate.mobile.ui.settings.AboutContract;
import com.rentaria.elevate.mobile.ui.settings.presenter.AboutPresenter;
import com.rentaria.elevate.mobile.ui.settings.view.PageOpenHandler;
import com.rentaria.elevate.mobile.ui.widgets.ItemMenuDoubleText;
import com.rentaria.elevate.mobile.utils.DateUtils;

import java.util.Date;

public class AboutFragment extends ViewBaseFragment<AboutPresenter> implements AboutContract.View {

    private ItemMenuDoubleText mVersionNumber;

    private ItemMenuDoubleText mLastUpdated;

    @Override
    protected AboutPresenter onCreatePresenter() {
        return new AboutPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.fragment_settings_about, viewGroup, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mVersionNumber = view.findViewById(R.id.item_app_version);
        mLastUpdated = view.findViewById(R.id.item_last_updated);

        // If the parent is not a PageOpenHandler, the click does nothing. The false flag marks the
        // page as not behind the hamburger menu.
        view.findViewById(R.id.item_legal).setOnClickListener(v -> {
            Fragment newFragment = new LegalFragment();
            String title = getString(R.string.about_legal);

            if (getParentFragment() instanceof PageOpenHandler) {
                ((PageOpenHandler)getParentFragment()).open(newFragment, title, false);
            }
        });

        view.findViewById(R.id.item_device_information).setOnClickListener(v -> {
            Fragment newFragment = new DeviceInformationFragment();
            String title = getContext().getString(R.string.device_information);

            if (getParentFragment() instanceof PageOpenHandler) {
                ((PageOpenHandler)getParentFragment()).open(newFragment, title, false);
            }
        });

        // This call must come after the findViewById calls, because the presenter's callbacks
        // write into mVersionNumber and mLastUpdated.
        mPresenter.initDetails();
    }

    @Override
    public void setVersionNumber(@NonNull String versionNumber) {
        mVersionNumber.setTextSubtitle(versionNumber);
    }

    @Override
    public void setLastUpdated(Date lastUpdated) {
        // DateUtils formats the date as a day-of-week string that includes the year, using the
        // fragment's context.
        mLastUpdated.setTextSubtitle(DateUtils.getDayOfWeekWithYear(getContext(), lastUpdated));
    }
}
