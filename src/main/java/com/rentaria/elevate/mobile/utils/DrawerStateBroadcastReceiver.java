/*
 * Turns a drawer-state broadcast into a call on a single listener. The sender puts a DrawerState
 * enum into the intent, and onReceive reads it back by the same key and passes it on. The listener
 * can be set or replaced at any time and is read afresh on each broadcast.
 */
package com.rentaria.elevate.mobile.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the local broadcast "INTENT_ACTION_DRAWER_STATE_CHANGED" that NavigationDrawerManager
 * sends when the navigation drawer finishes opening or closing; the state travels as a
 * DrawerState under "DRAWER_STATE".
 */
public class DrawerStateBroadcastReceiver extends BroadcastReceiver {

    /**
     * Must match the key the sender uses; with a mismatch, every broadcast reads as carrying no
     * state.
     */
    private static final String KEY_DRAWER_STATE = "DRAWER_STATE";

    public enum DrawerState {
        OPEN,
        CLOSED
    }

    /**
     * Told the new drawer state.
     */
    public interface DrawerStateListener {
        void onDrawerStateChanged(DrawerState state);
    }

    private DrawerStateListener mListener;

    public void setDrawerStateListener(DrawerStateListener listener) {
        mListener = listener;
    }

    /**
     * Dropped when no listener is set or the intent carries no state.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // An enum is Serializable, so it travels in the intent as it is and this cast restores it.
        DrawerState state = (DrawerState) intent.getSerializableExtra(KEY_DRAWER_STATE);
        if (mListener != null && state != null) {
            mListener.onDrawerStateChanged(state);
        }
    }
}
