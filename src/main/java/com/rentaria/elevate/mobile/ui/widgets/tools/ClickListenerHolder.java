/*
 * Fans each click out to every registered listener, so several handlers can share one
 * OnClickListener slot.
 */
package com.rentaria.elevate.mobile.ui.widgets.tools;

import android.view.View;
import android.view.View.OnClickListener;

import java.util.HashSet;
import java.util.Set;

public class ClickListenerHolder implements OnClickListener {

    /**
     * The set drops duplicate registrations and gives no call order.
     */
    private final Set<OnClickListener> mListeners = new HashSet<>(2);

    @Override
    public void onClick(View v) {
        for (OnClickListener l : mListeners) {
            l.onClick(v);
        }
    }

    public void addOnClickListener(OnClickListener l) {
        mListeners.add(l);
    }

    public void removeOnClickListener(OnClickListener l) {
        mListeners.remove(l);
    }

    public void release() {
        mListeners.clear();
    }
}
