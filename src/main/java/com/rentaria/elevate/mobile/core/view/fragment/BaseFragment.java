/*
 * getActivity() is read at every call, so errors go to whichever activity hosts the fragment at
 * that moment. instanceof is false for null, which is how a detached fragment drops them without a
 * check of its own.
 */
package com.rentaria.elevate.mobile.core.view.fragment;

import androidx.fragment.app.Fragment;

import com.rentaria.elevate.mobile.core.view.BaseErrorHandlerView;

/**
 * Base of the app's fragments. The common errors are passed to the host activity, which shows
 * them (see CommonBaseActivity); with another host, or when detached, they are dropped.
 */
public class BaseFragment extends Fragment implements BaseErrorHandlerView {

    @Override
    public void showGeneralErrorMessage(int errorCode) {
        if (getActivity() instanceof BaseErrorHandlerView) {
            ((BaseErrorHandlerView) getActivity()).showGeneralErrorMessage(errorCode);
        }
    }

    @Override
    public void showConnectionLostErrorMessage() {
        if (getActivity() instanceof BaseErrorHandlerView) {
            ((BaseErrorHandlerView) getActivity()).showConnectionLostErrorMessage();
        }
    }
}
