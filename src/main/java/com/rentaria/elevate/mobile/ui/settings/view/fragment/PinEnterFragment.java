/*
 * Runs a full-screen PIN dialog with three flows: creating a PIN by typing four digits twice,
 * entering the current PIN for validation, and changing a PIN, which first validates the current
 * PIN and then collects the new one twice. onViewCreated builds one TextWatcher per flow. The
 * showCreatePin, showEnterPin and showChangePin callbacks detach the other two watchers and attach
 * the matching one, so only one flow reacts to typing at a time. Each watcher waits for four
 * characters and then schedules its step through setPinTextRunnable, which keeps at most one step
 * pending. Results go to the target fragment set by showPinDialog, cast to PinChangeListener or
 * PinEnteredListener, and the dialog then dismisses itself.
 */
package com.rentaria.elevate.mobile.ui.settings.view.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.ui.CommonBaseActivity;
import com.rentaria.elevate.mobile.ui.settings.PinEnterContract;
import com.rentaria.elevate.mobile.ui.settings.presenter.PinEnterPresenter;
import com.rentaria.elevate.mobile.ui.widgets.LoadingIndicatorView;
import com.rentaria.elevate.mobile.utils.PageId;
import com.rentaria.elevate.mobile.utils.UIUtils;

public class PinEnterFragment extends DialogFragment implements PinEnterContract.View {
    public static final String TAG = ApplicationUtils.getTag(PinEnterFragment.class);
    /**
     * Keys used by initBundle for both the creation arguments and the saved state; the dialog type
     * goes under EXTRA_IS_CHANGE_DIALOG as its enum name for every type, not only CHANGE.
     */
    private static final String EXTRA_TITLE = "extra_title";
    private static final String EXTRA_OLD_PIN = "extra_old_pin";
    private static final String EXTRA_ACTION_ID = "extra_action_id";
    private static final String EXTRA_IS_CHANGE_DIALOG = "extra_is_change_dialog";
    private String mTitle;
    /**
     * The PIN last typed in the enter flow; changePin sends it as the old PIN, so in the CHANGE
     * flow mEnterPinListener must set it before the new PIN is confirmed. It starts as the empty
     * string given by newInstance.
     */
    private String mOldPin;
    private PinDialogType mPinDialogType;
    /**
     * Passed back unchanged in every listener callback.
     */
    private int mActionId;

    private TextView mToolbarTitle;
    private TextView mPinMessage;
    private TextView mPinErrorMessage;
    private EditText mPinEditText;
    private TextView mBlockedMessage;
    private TextView mBlockedButton;
    private View resetButton;
    private LoadingIndicatorView mLoadingIndicatorView;

    private PinEnterPresenter mPresenter;
    /**
     * One watcher per flow, with at most one attached to mPinEditText at a time. The create and
     * change watchers keep their first entry in their own field, and that value persists while the
     * watcher is detached.
     */
    private TextWatcher mCreatePinListener;
    private TextWatcher mEnterPinListener;
    private TextWatcher mChangePinListener;

    /**
     * Runs each four-digit step after a delay; pinTextRunnable is the step currently pending, kept
     * so setPinTextRunnable can cancel it.
     */
    private Handler mPinTextHandler;
    private Runnable pinTextRunnable;

    /**
     * Starts with an empty old PIN. The title is ignored for CHANGE because onViewCreated replaces
     * it with the change-PIN string.
     */
    public static PinEnterFragment newInstance(String title, PinDialogType dialogType, int actionId) {
        final PinEnterFragment pinEnterFragment = new PinEnterFragment();
        pinEnterFragment.setArguments(initBundle(new Bundle(), title, "", dialogType, actionId));
        return pinEnterFragment;
    }

    /**
     * Writes all four values into the given bundle and returns it, so newInstance and
     * onSaveInstanceState share the same keys. dialogType must not be null, since its name() is
     * taken.
     */
    private static Bundle initBundle(Bundle bundle, String title, String oldPin, PinDialogType dialogType, int actionId) {
        bundle.putString(EXTRA_TITLE, title);
        bundle.putString(EXTRA_OLD_PIN, oldPin);
        bundle.putString(EXTRA_IS_CHANGE_DIALOG, dialogType.name());
        bundle.putInt(EXTRA_ACTION_ID, actionId);
        return bundle;
    }

    /**
     * Reports this screen as the settings PIN-entry page.
     */
    public PageId getPage() {
        return PageId.Settings_PINEntry;
    }

    /**
     * The content layout is inflated here, and onCreateDialog supplies the full-screen window that
     * holds it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pin_enter, container, false);
    }

    /**
     * Uses a plain Dialog themed with the full-screen style in place of the default dialog window.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.dialog_full_screen);
        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The Handler is bound to the thread running onViewCreated, so delayed PIN steps run on
        // that thread and can touch views. It must exist before any watcher calls
        // setPinTextRunnable.
        mPinTextHandler = new Handler();
        super.onViewCreated(view, savedInstanceState);
        // valueOf throws if the stored name is not a PinDialogType constant, so the names written
        // by initBundle must match the enum constants.
        mPinDialogType = PinDialogType.valueOf(getArguments().getString(EXTRA_IS_CHANGE_DIALOG));
        mTitle = getArguments().getString(EXTRA_TITLE);
        mOldPin = getArguments().getString(EXTRA_OLD_PIN);
        mActionId = getArguments().getInt(EXTRA_ACTION_ID);

        mToolbarTitle = (TextView) view.findViewById(R.id.toolbar_title);
        mPinMessage = (TextView) view.findViewById(R.id.pin_message);
        mPinErrorMessage = (TextView) view.findViewById(R.id.pin_error_message);
        mPinEditText = (EditText) view.findViewById(R.id.pin_text);

        mBlockedMessage = (TextView) view.findViewById(R.id.pin_blocked_message);
        mBlockedButton = (TextView) view.findViewById(R.id.pin_blocked_button);
        resetButton = view.findViewById(R.id.reset_button);

        mLoadingIndicatorView = (LoadingIndicatorView) view.findViewById(R.id.container_loading_overlay);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePin(mOldPin, "11111");
                hideKeyboard();
            }
        });

        // Tapping the PIN container focuses the field again and reopens the keyboard after it was
        // hidden.
        view.findViewById(R.id.pin_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard();
            }
        });

        view.findViewById(R.id.image_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The CHANGE flow always uses the change-PIN title, whatever title the caller passed.
        if (mPinDialogType.equals(PinDialogType.CHANGE)) {
            mTitle = getContext().getString(R.string.second_level_settings_item_change_pin);
        }

        // Create flow: code holds the first entry. While code is null or empty, the next four
        // digits count as the first entry.
        mCreatePinListener = new TextWatcher() {
            String code;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Clears the mismatch error when the first digit of a new first entry is typed,
                // for example right after a mismatch has reset code to empty.
                if (TextUtils.isEmpty(code) && s.length() == 1) {
                    mPinErrorMessage.setText("");
                }
                // Acts only at exactly four characters. The step runs 500 ms later and reads s at
                // that point, so the field content at that moment is what gets stored or compared.
                if (s.length() == 4) {
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            // Trace: typing 1234 stores it as code and clears the field for
                            // confirmation. Typing 1234 again calls createPin; typing 1243 instead
                            // resets code and shows the mismatch error, restarting at the first
                            // entry.
                            if (TextUtils.isEmpty(code)) {
                                code = s.toString();
                                mPinMessage.setText(getString(R.string.confirm_new_pin_message));
                                // Clearing the field fires afterTextChanged with length 0, which
                                // schedules nothing.
                                mPinEditText.setText("");
                            } else {
                                if (code.equals(s.toString())) {
                                    createPin(code);
                                    hideKeyboard();
                                } else {
                                    mPinMessage.setText(getString(R.string.new_pin_message));
                                    mPinErrorMessage.setText(getString(R.string.view_pin_keyboard_message_pins_not_match));
                                    code = "";
                                    mPinEditText.setText("");
                                }
                            }
                        }
                    };
                    setPinTextRunnable(runnable);
                }
            }
        };
        // Enter flow: each four-digit entry is kept in mOldPin before validation, so a later
        // change request sends the last entered PIN as the old one. The outcome arrives through
        // pinIsValid or showWrongPin.
        mEnterPinListener = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                if (s.length() == 4) {
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            mOldPin = s.toString();
                            mPresenter.validatePin(s.toString());
                        }
                    };
                    setPinTextRunnable(runnable);
                }
            }
        };

        // Change flow, attached once the current PIN has validated; it mirrors the create flow,
        // with newPin holding the first entry.
        mChangePinListener = new TextWatcher() {
            String newPin;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                if (TextUtils.isEmpty(newPin) && s.length() == 1) {
                    mPinErrorMessage.setText("");
                }
                if (s.length() == 4) {
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            if (TextUtils.isEmpty(newPin)) {
                                newPin = s.toString();
                                mPinMessage.setText(getString(R.string.confirm_change_pin_message));
                                mPinEditText.setText("");
                            } else {
                                if (newPin.equals(s.toString())) {
                                    // mOldPin here is the PIN accepted by the enter flow. The
                                    // field is disabled so it takes no more input while the dialog
                                    // closes.
                                    changePin(mOldPin, newPin);
                                    mPinEditText.setEnabled(false);
                                    hideKeyboard();
                                } else {
                                    mPinMessage.setText(getString(R.string.change_pin_message));
                                    mPinErrorMessage.setText(getString(R.string.view_pin_keyboard_message_pins_not_match));
                                    newPin = "";
                                    mPinEditText.setText("");
                                }
                            }
                        }
                    };
                    setPinTextRunnable(runnable);
                }
            }
        };
        // Created last so every view and watcher exists before isPinCreated starts the flow and
        // the presenter can reach the View methods.
        mPresenter = new PinEnterPresenter(this);
        mPresenter.isPinCreated();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard is requested on every resume, after the delay in showKeyboard.
        showKeyboard();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels any pending four-digit step so it cannot run while paused. A cancelled step is
        // lost: the digits stay in the field, but no watcher fires again until the text changes.
        setPinTextRunnable(null);
        mPresenter.stopDataLoading();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the current title, entered PIN, type and action id under the argument keys. For
        // CHANGE dialogs, mTitle already holds the change-PIN string at this point.
        initBundle(outState, mTitle, mOldPin, mPinDialogType, mActionId);
        super.onSaveInstanceState(outState);
    }

    /**
     * Switches to the create flow. Removing the other two watchers before adding this one keeps
     * exactly one attached; removing a watcher that is not attached has no effect.
     */
    @Override
    public void showCreatePin() {
        mToolbarTitle.setText(getContext().getString(R.string.create_pin));
        mPinMessage.setText(getContext().getString(R.string.new_pin_message));
        mPinEditText.setVisibility(View.VISIBLE);

        mPinEditText.removeTextChangedListener(mChangePinListener);
        mPinEditText.removeTextChangedListener(mEnterPinListener);
        mPinEditText.addTextChangedListener(mCreatePinListener);

        mPinEditText.requestFocus();
        UIUtils.showSoftKeyboard(getActivity(), mPinEditText);
    }

    /**
     * Second stage of CHANGE, reached from pinIsValid. The field is cleared while the enter
     * watcher is still attached, and at length 0 that triggers nothing; the error line is reset
     * too.
     */
    @Override
    public void showChangePin() {
        mToolbarTitle.setText(mTitle);
        mPinMessage.setText(getContext().getString(R.string.change_pin_message));
        mPinEditText.setText("");
        mPinEditText.setVisibility(View.VISIBLE);

        mPinEditText.removeTextChangedListener(mEnterPinListener);
        mPinEditText.removeTextChangedListener(mCreatePinListener);
        mPinEditText.addTextChangedListener(mChangePinListener);

        mPinErrorMessage.setText("");
        UIUtils.showSoftKeyboard(getActivity(), mPinEditText);
    }

    /**
     * Enter flow; for a CHANGE dialog the prompt asks for the current PIN.
     */
    @Override
    public void showEnterPin() {
        mToolbarTitle.setText(mTitle);
        if (mPinDialogType.equals(PinDialogType.CHANGE)) {
            mPinMessage.setText(getContext().getString(R.string.current_pin));
        } else {
            mPinMessage.setText(getContext().getString(R.string.enter_pin_message));
        }
        mPinEditText.setText("");
        mPinEditText.setVisibility(View.VISIBLE);

        mPinEditText.removeTextChangedListener(mCreatePinListener);
        mPinEditText.removeTextChangedListener(mChangePinListener);
        mPinEditText.addTextChangedListener(mEnterPinListener);

        mPinEditText.requestFocus();
        UIUtils.showSoftKeyboard(getActivity(), mPinEditText);
    }

    /**
     * Blocked state: minuteCount 1 uses the singular string, while 5, for example, picks the
     * plural string with {MINUTE} replaced by 5. The input views are hidden, leaving only the
     * button that dismisses.
     */
    @Override
    public void showBlocked(long minuteCount) {
        mToolbarTitle.setText(mTitle);

        String text = minuteCount == 1 ?
                getContext().getString(R.string.parental_control_blocked_1) :
                getContext().getString(R.string.parental_control_blocked_2).replace("{MINUTE}", String.valueOf(minuteCount));
        mBlockedMessage.setText(text);
        mBlockedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        hideKeyboard();
        mBlockedMessage.setVisibility(View.VISIBLE);
        mBlockedButton.setVisibility(View.VISIBLE);
        mPinMessage.setVisibility(View.GONE);
        mPinEditText.setVisibility(View.GONE);
        mPinErrorMessage.setVisibility(View.GONE);
    }

    /**
     * Clears the field after showing the error; the attached watcher sees length 0 and schedules
     * nothing, so the user starts a fresh entry.
     */
    @Override
    public void showWrongPin() {
        mPinErrorMessage.setText(getContext().getString(R.string.view_pin_keyboard_message_wrong_pin));
        mPinEditText.setText("");
    }

    /**
     * An attemptsLeft of 1 picks the singular message; any other value, such as 3, replaces
     * {ATTEMPT} in the plural one.
     */
    @Override
    public void showWrongPin(int attemptsLeft) {
        String message = attemptsLeft == 1 ?
                getContext().getString(R.string.wrong_pin_message_1) :
                getContext().getString(R.string.wrong_pin_message_2).replace("{ATTEMPT}", String.valueOf(attemptsLeft));
        mPinErrorMessage.setText(message);
        mPinEditText.setText("");
    }

    /**
     * For CHANGE the dialog stays open and moves on to collecting the new PIN. For other types the
     * validated PIN goes to the target if it implements PinEnteredListener, and the dialog closes
     * either way.
     */
    @Override
    public void pinIsValid(String oldPin) {
        if (mPinDialogType.equals(PinDialogType.CHANGE)) {
            showChangePin();
        } else {
            if (getTargetFragment() != null && getTargetFragment() instanceof PinEnteredListener) {
                ((PinEnteredListener) getTargetFragment()).onValidPin(mActionId, oldPin);
            }
            dismiss();
        }
    }

    @Override
    public void showLoading() {
        mLoadingIndicatorView.show();
    }

    @Override
    public void hideLoading() {
        mLoadingIndicatorView.hide();
    }

    /**
     * Requires the host activity to be a CommonBaseActivity, as does showGeneralErrorMessage.
     */
    @Override
    public void showConnectionLostErrorMessage() {
        ((CommonBaseActivity) getActivity()).showConnectionLostErrorMessage();
    }

    @Override
    public void showGeneralErrorMessage(int messageId) {
        ((CommonBaseActivity) getActivity()).showGeneralErrorMessage(messageId);
    }

    /**
     * The target fragment receives the result callbacks and must implement PinChangeListener or
     * PinEnteredListener for the flow in use; otherwise results are dropped without notice.
     */
    public void showPinDialog(Fragment targetFragment, FragmentManager fragmentManager, String tag) {
        setTargetFragment(targetFragment, 0);
        show(fragmentManager, tag);
    }

    // Replaces any pending pin action and runs the new one after a short delay
    private void setPinTextRunnable(Runnable runnable) {
        // Removing the previous step first means that if the field reaches four characters twice
        // within 500 ms, only the last step runs.
        mPinTextHandler.removeCallbacks(pinTextRunnable);
        pinTextRunnable = runnable;
        mPinTextHandler.postDelayed(runnable, 500);
    }

    /**
     * getSystemService can return null, in which case nothing is hidden.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mPinEditText.getWindowToken(), 0);
        }
    }

    /**
     * The request runs 100 ms later on the field's own queue, and the keyboard opens only if
     * requestFocus returns true.
     */
    private void showKeyboard() {
        mPinEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mPinEditText.requestFocus()) {
                    UIUtils.showSoftKeyboard(getActivity(), mPinEditText);
                }
            }
        }, 100);
    }

    /**
     * Notifies the target only when it implements PinChangeListener, but dismisses in every case,
     * so a target without the interface never receives the new PIN.
     */
    private void createPin(String newPin) {
        if (getTargetFragment() != null && getTargetFragment() instanceof PinChangeListener) {
            ((PinChangeListener) getTargetFragment()).onPinCreate(mActionId, newPin);
        }
        dismiss();
    }

    /**
     * Same pattern as createPin, passing both the old and the new PIN.
     */
    private void changePin(String oldPin, String newPin) {
        if (getTargetFragment() != null && getTargetFragment() instanceof PinChangeListener) {
            ((PinChangeListener) getTargetFragment()).onPinChange(mActionId, oldPin, newPin);
        }
        dismiss();
    }

    /**
     * Stored by name in the bundle, so renaming a constant breaks reading arguments that were
     * already saved.
     */
    public enum PinDialogType {
        CREATE, CHANGE, ENTER
    }

    /**
     * Receives the results of the create and change flows, each tagged with the action id from
     * newInstance.
     */
    public interface PinChangeListener {
        void onPinCreate(int actionId, String newPin);

        void onPinChange(int actionId, String oldPin, String newPin);
    }

    /**
     * Receives the validated PIN when pinIsValid runs for a dialog that is not CHANGE.
     */
    public interface PinEnteredListener {
        void onValidPin(int actionId, String currentPin);
    }
}
