/*
 * Looks up each login widget once by id from the inflated root and hands them out through getters,
 * so LoginFragment never repeats findViewById. The lookups run in the constructor, so it must be
 * built after inflation, as onViewCreated does.
 */
package com.rentaria.elevate.mobile.ui.startup.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rentaria.elevate.mobile.R;

public class LoginViewHolder {
    private ImageView mImageBack;
    private ImageView mImageLogo;
    private EditText mEditTextUsername;
    private EditText mEditTextPassword;
    private TextView mTextLogin;
    private ProgressBar mProgressBar;
    private TextView mTextForgotPassword;
    private TextView mTextProviderName;

    /**
     * Each cast must match the widget type in the layout, or construction fails with
     * ClassCastException. An id missing from the layout leaves its field null, and the failure
     * then shows up in the fragment's first use of it.
     */
    public LoginViewHolder(View itemView) {
        mImageBack = (ImageView) itemView.findViewById(R.id.image_back);
        mImageLogo = (ImageView) itemView.findViewById(R.id.image_logo);
        mEditTextUsername = (EditText) itemView.findViewById(R.id.edit_text_username);
        mEditTextPassword = (EditText) itemView.findViewById(R.id.edit_text_password);
        mTextLogin = (TextView) itemView.findViewById(R.id.text_login);
        mProgressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
        mTextForgotPassword = (TextView) itemView.findViewById(R.id.text_forgot_password);
        mTextProviderName = (TextView) itemView.findViewById(R.id.text_provider_name);
    }

    public ImageView getImageBack() {
        return mImageBack;
    }

    public ImageView getImageLogo() {
        return mImageLogo;
    }

    public EditText getEditTextUsername() {
        return mEditTextUsername;
    }

    public EditText getEditTextPassword() {
        return mEditTextPassword;
    }

    public TextView getTextLogin() {
        return mTextLogin;
    }

    public ProgressBar getProgressBar() {
        return mProgressBar;
    }

    public TextView getTextForgotPassword() {
        return mTextForgotPassword;
    }

    public TextView getTextProviderName() {
        return mTextProviderName;
    }
}
