/*
 * Adds nothing to RecyclerView; its three constructors only forward their arguments, so it behaves
 * as a plain RecyclerView.
 */
package com.rentaria.elevate.mobile.core.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The RecyclerView type that layouts name for the now-airing channel list.
 */
public class CustomRecyclerView extends RecyclerView {

    public CustomRecyclerView(Context context) {
        super(context);
    }

    /**
     * The two-argument form is the one layout inflation calls, passing the XML attributes.
     */
    public CustomRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
