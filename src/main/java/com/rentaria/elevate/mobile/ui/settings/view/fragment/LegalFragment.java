/*
 * Shows the terms and conditions on the settings Legal page. On each resume, the fragment opens
 * the raw eula resource as a stream and hands it to LegalPresenter. The presenter calls back
 * showTermsAndConditions with the text, which is then rendered as HTML.
 */
package com.rentaria.elevate.mobile.ui.settings.view.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.core.view.fragment.ViewBaseFragment;
import com.rentaria.elevate.mobile.ui.settings.LegalContract;
import com.rentaria.elevate.mobile.ui.settings.presenter.LegalPresenter;

public class LegalFragment extends ViewBaseFragment<LegalPresenter> implements LegalContract.View {

    private TextView legalTextView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.fragment_settings_legal, viewGroup, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        legalTextView = view.findViewById(R.id.legal_text);
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new stream is opened on every resume, so the text is reloaded each time the page is
        // shown. It needs a context, so this runs only while the fragment is attached.
        mPresenter.loadTermsAndConditions(getContext().getResources().openRawResource(R.raw.eula));
    }

    @Override
    protected LegalPresenter onCreatePresenter() {
        return new LegalPresenter();
    }

    @Override
    public void showTermsAndConditions(@NonNull String termsAndConditions) {
        // Html.fromHtml turns the markup into styled text, so tags in the eula appear as
        // formatting rather than literal text.
        legalTextView.setText(Html.fromHtml(termsAndConditions));
    }
}
