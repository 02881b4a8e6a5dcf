/*
 * Provides the full-screen list dialog shared by the audio and caption option screens. Subclasses
 * supply only the title and the rows. The view is inflated, the close icon and title are wired up,
 * and the RecyclerView is given a fresh OptionsAdapter in onViewCreated. Row taps reach the target
 * fragment through the adapter's click listener.
 */
package com.rentaria.elevate.mobile.ui.playback.options;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.ui.playback.options.model.OptionWithCheckMark;

import java.util.List;

/**
 * base options fragment
 **/
public abstract class FragmentOptions extends DialogFragment {

    private OptionsAdapter adapter;

    public FragmentOptions() {

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses the app's full-screen dialog style instead of the default dialog window.
        Dialog dialog = new Dialog(getActivity(), R.style.dialog_full_screen);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_options, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The close icon only dismisses the dialog. A selection has already been sent to the
        // listener when the row was tapped.
        view.findViewById(R.id.image_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ((TextView) view.findViewById(R.id.text_action_bar)).setText(getTitleRes());

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter exists only from this point on, so setOptions before onViewCreated would
        // meet a null adapter.
        adapter = new OptionsAdapter();
        // The target fragment is cast to the click listener. A target that does not implement it
        // throws ClassCastException. A null target leaves the listener null, so taps only move the
        // check mark.
        adapter.setItemClickListener((OptionsAdapter.ItemClickListener) getTargetFragment());
        recyclerView.setAdapter(adapter);
    }

    public void setOptions(List<OptionWithCheckMark> options){
        adapter.setOptions(options);
        adapter.notifyDataSetChanged();
    }

    protected abstract int getTitleRes();

}
