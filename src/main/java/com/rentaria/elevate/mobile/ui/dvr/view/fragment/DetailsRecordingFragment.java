/*
 * Shows the details page for one DVR recording or scheduled recording by reusing the EPG event
 * details screen, with its shadow and close button hidden. The recording is passed in through
 * setRecording and kept in mRecording, which the button handlers and onDetailsLoaded read.
 * onDetailsLoaded hides or shows the playback buttons, progress bar, expiry text and warning to
 * match that state. Resume and play-from-start pass a parental block check before handing off to
 * the interaction listener. Record opens an options dialog, and delete sends an asynchronous
 * request. When the recording is gone or has been deleted, the fragment hides itself instead of
 * being removed.
 */
package com.rentaria.elevate.mobile.ui.dvr.view.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.api.commons.entities.OperatorContact;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.dvr.DvrDataManager;
import com.rentaria.elevate.mobile.epg.fragments.EpgEventDetailsFragment;
import com.rentaria.elevate.mobile.ui.dialogs.Dialogs;
import com.rentaria.elevate.mobile.ui.dvr.view.dialogs.RecordOptionDialog;
import com.rentaria.elevate.mobile.ui.dvr.view.utils.DvrExpiryUtils;
import com.rentaria.elevate.mobile.ui.media.base.BaseDetailsViewHolder;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.ui.media.common.model.UserRecordingInfo;
import com.rentaria.elevate.mobile.ui.widgets.LoadingIndicatorView;
import com.rentaria.elevate.mobile.ui.widgets.progress.LTVProgressBar;

import javax.inject.Inject;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Class contains details of recorded programme.
 */

public class DetailsRecordingFragment extends EpgEventDetailsFragment {
	public static final String TAG = ApplicationUtils.getTag(DetailsRecordingFragment.class);

	/**
	 * Set by DetailsRecordingFragment_MembersInjector through the inject call in onViewCreated;
	 * used for block checks, lookups, delete and bookmark requests.
	 */
	@Inject
	DvrDataManager mDvrDataManager;

	@Inject
	OperatorContact mOperatorContact;

	/**
	 * Overlay shown while a delete request is in flight and hidden on either result.
	 */
	private LoadingIndicatorView mLoadingIndicatorView;

	// Buttons
	private TextView mTextViewResume;
	private TextView mTextViewWatch;
	private TextView mTextViewPlayFromStart;

	// Progress bar
	private LTVProgressBar baseProgressBar;

	// Other info
	private TextView mEventTimeframe;

	// Error icon
	private ImageView mWarningIconView;

	// Warning details
	private View mWarningDetailsView;
	private TextView mWarningTextView;

	// Information of recording
	private UserRecordingInfo mRecording;

	// Pending delete request, released when the view is destroyed
	private Subscription mDeleteSubscription;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
		// Set before delegating to the base class so the details view is created in the DVR
		// context.
		mContext = BaseDetailsViewHolder.SourceContext.DVR;
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View rootView, Bundle savedInstanceState) {
		// Injection runs before the base setup and before any listener below is attached, so the
		// injected managers are in place when the handlers use them.
		App.get().getAppComponent().inject(this);
		super.onViewCreated(rootView, savedInstanceState);

		// Hiding the shadow and the close button
		View shallView = rootView.findViewById(R.id.view_shadow);
		if (shallView != null) {
			shallView.setVisibility(View.GONE);
		}
		View closeButton = rootView.findViewById(R.id.event_details_button_close);
		if (closeButton != null) {
			closeButton.setVisibility(View.GONE);
		}

		mLoadingIndicatorView = (LoadingIndicatorView) rootView.findViewById(R.id.container_loading_overlay);
		// Action Buttons
		mTextViewResume = (TextView) rootView.findViewById(R.id.button_resume);
		mTextViewWatch = (TextView) rootView.findViewById(R.id.button_watch);
		mTextViewPlayFromStart = (TextView) rootView.findViewById(R.id.button_play_from_start);

		// Watched progress bar
		baseProgressBar = (LTVProgressBar) rootView.findViewById(R.id.progress_play);

		// Other info
		mEventTimeframe = (TextView) rootView.findViewById(R.id.tv_event_timeframe);

		// Error icon
		mWarningIconView = (ImageView) rootView.findViewById(R.id.iv_icon_warning);

		// Warning details
		mWarningDetailsView = rootView.findViewById(R.id.warning_details);
		mWarningTextView = (TextView) rootView.findViewById(R.id.warning_text);

		// Resume button Click Listener
		mViewHolder.setResumeClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mDvrDataManager.isRecordingBlocked(mRecording)) {
					Dialogs.showContentBlocked(getActivity());
				} else {
					// Playback resumes at the stored bookmark position.
					mInteractionListener.goPlayRecording(mUserMediaInfo, mRecording.bookmark);
				}
			}
		});

		// Play from start button Click Listener
		mViewHolder.setPlayFromStartClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mDvrDataManager.isRecordingBlocked(mRecording)) {
					Dialogs.showContentBlocked(getActivity());
				} else {
                    // Resets the stored bookmark without waiting for the result, so playback below
                    // starts at 0 even if the request fails.
                    clearRecordingBookmark();
					mInteractionListener.goPlayRecording(mUserMediaInfo, 0L);
				}
			}
		});

		// Record Button
		mViewHolder.setRecordClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                RecordOptionDialog recordOptionDialog  = RecordOptionDialog.getInstance(mUserMediaInfo, false);
                recordOptionDialog.show(getFragmentManager(), RecordOptionDialog.TAG);
				// Forces the pending show transaction to run now, so the dialog is added before
				// its dismiss listener is set.
				getFragmentManager().executePendingTransactions();
                recordOptionDialog.setOnDismissListener(new RecordOptionDialog.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Reloads the recording after the dialog closes, because the chosen option
                        // may have removed it; a null lookup means there is nothing left to show.
                        mRecording = mDvrDataManager.getRecordingByMediaId(mUserMediaInfo.mediaID);
                        if (mRecording == null) {
                            dismiss();
                        }
                    }
                });
			}
		});

        // Delete Record Button
        mViewHolder.setDeleteRecordClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				if (mRecording != null) {
					Dialogs.showDeleteRecordingAlert(getActivity(), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Show loading indicator and send request
							mLoadingIndicatorView.show();
							// The request runs on the IO scheduler while results arrive on the
							// main thread because they touch views; the subscription is kept so
							// onDestroyView can cancel it.
							mDeleteSubscription = mDvrDataManager.deleteRecording(mRecording.recordingID)
									.subscribeOn(Schedulers.io())
									.observeOn(AndroidSchedulers.mainThread())
									.subscribe(new Subscriber<DvrDataManager.DvrDataResult>() {
										@Override
										public void onCompleted() {
										}

										@Override
										public void onError(Throwable e) {
											e.printStackTrace();
											mLoadingIndicatorView.hide();
											// No server code is available on a thrown error, so -1
											// is passed as the error code.
											Dialogs.showCommonError(getActivity(), -1);
										}

										@Override
										public void onNext(DvrDataManager.DvrDataResult dvrDataResult) {
											mLoadingIndicatorView.hide();
											// A successful delete hides the page; otherwise the
											// error code from the result is shown.
											if (dvrDataResult.success) {
												dismiss();
											} else {
												Dialogs.showCommonError(getActivity(), dvrDataResult.errorCode);
											}
										}
									});
						}
					});
				}
			}
        });
	}

	@Override
	public void onDestroyView() {
		// Unsubscribing stops delete callbacks from reaching views that no longer exist.
		if (mDeleteSubscription != null) {
			mDeleteSubscription.unsubscribe();
			mDeleteSubscription = null;
		}
		super.onDestroyView();
	}

	@Override
	public void updatePage() {
		// Refreshes by re-fetching the recording by ID; if the lookup returns null, mRecording
		// becomes null and the page is not reloaded.
		mViewHolder.resetButtons();
		updateChannel();

		// Update recording info again
		if (mRecording != null) {
			mRecording = mDvrDataManager.getRecordingById(mRecording.recordingID);
			if (mRecording != null) {
				onDetailsLoaded(mRecording.tvEvent);
			}
		}
	}

	@Override
	public void onDetailsLoaded(UserMediaInfo userMediaInfo) {
		// Optional controls are hidden first and then shown again only in the cases below, so a
		// refresh never leaves a stale button. Resume is not hidden here; its visibility changes
		// only inside the playable branch.
		super.onDetailsLoaded(userMediaInfo);

		mTextViewWatch.setVisibility(View.GONE);
		mTextViewPlayFromStart.setVisibility(View.GONE);
		mWarningIconView.setVisibility(View.GONE);
		mWarningDetailsView.setVisibility(View.GONE);

		if (mRecording != null) {
			// Set the state of the progress bar
			baseProgressBar.stop();
			// With a maximum of 100, the watched percentage maps directly onto the bar, so a
			// recording watched to 30% fills 30 of 100.
			baseProgressBar.setMax(100);
			baseProgressBar.setProgress(mRecording.getWatchedPercentage());
			baseProgressBar.setVisibility(View.VISIBLE);
			// Enable buttons for playable tele event and if the channel is subscribed
			if (mRecording.tvEvent.isSubscribed && mRecording.playable) {
				// There are three cases. Watched to the end shows only play-from-start. A bookmark
				// above 0 shows both buttons, with resume labelled as resume. A bookmark of 0
				// shows only resume, labelled as play.
				if (mRecording.isWatchedToEnd()) {
					// If watched to end, only show "Play From Start" button
					mTextViewResume.setVisibility(View.GONE);
					mTextViewPlayFromStart.setVisibility(View.VISIBLE);
				} else {
					// Show resume button by default
					mTextViewResume.setVisibility(View.VISIBLE);
					// If bookmark is higher than 0, this event was watched, show play from start and change label for resume button
					if (mRecording.bookmark > 0) {
						mTextViewPlayFromStart.setVisibility(View.VISIBLE);
						mTextViewResume.setText(R.string.fragment_media_details_button_resume);
					} else {
						mTextViewResume.setText(R.string.fragment_media_details_button_play);
					}
				}
			}

			// Set Event Time Frame view
			if (mEventTimeframe != null) {
				// Expiry text is written only when a retention window exists and the item is not a
				// schedule. With no window, a completed recording has its text cleared; any other
				// state leaves the text untouched.
				if (mDvrDataManager.getDvrRetentionWindow() > 0) {
					if (!mRecording.isSchedule()) { // No expiry for scheduled programmes
						mEventTimeframe.setText(DvrExpiryUtils.formatExpiryText(mEventTimeframe.getContext(), mRecording.getTimeToExpirySec()));
					}
				} else if (mRecording.isCompleted()) {
					mEventTimeframe.setText("");
				}
			}

			// Error handling / warning
			boolean isParconBlocked = mDvrDataManager.isRecordingBlocked(mRecording);
			// Warning is shown when ...
			// - Channel is not subscribed
			// - Parental Control block
			// - Not available because of error
			if (!mRecording.tvEvent.isSubscribed || isParconBlocked || mRecording.hasError()) {
				mWarningIconView.setVisibility(View.VISIBLE);
				mWarningDetailsView.setVisibility(View.VISIBLE);
				if (isParconBlocked) {
					if (mRecording.isSchedule()) {
						mWarningTextView.setText(R.string.dvr_warning_parcon_schedule);
					} else {
						mWarningTextView.setText(R.string.dvr_warning_parcon_recording);
					}
				} else if (mRecording.hasError()) {
					if (mRecording.errorCode == UserRecordingInfo.ERROR_QUOTA) {
						mWarningTextView.setText(R.string.dvr_warning_quota_error);
					} else if (mRecording.errorCode == UserRecordingInfo.ERROR_EVENTNOTAIR) {
						if (mRecording.isSchedule()) {
							mWarningTextView.setText(R.string.dvr_warning_schedule_event_not_air_error);
						} else {
							mWarningTextView.setText(R.string.dvr_warning_recording_event_not_air_error);
						}
					} else {
						// The generic error text gets the operator's tech support number put in
						// place of its {OP_NUMBER} token.
						String message = getActivity().getString(R.string.dvr_warning_generic_error)
								.replace("{OP_NUMBER}", mOperatorContact.getPhoneNumberTechSupport());
						mWarningTextView.setText(message);
					}
				} else {
					mWarningTextView.setText(R.string.dvr_warning_unsubsribed_channel_series);
				}
			}

			if (mRecording.hasError()) {
				mWarningIconView.setVisibility(View.VISIBLE);
			}
		} else {
			// With no recording set, there is nothing to show, so the page hides itself.
			dismiss();
		}
	}

	/**
	 * Must be called before details load, because onDetailsLoaded hides the fragment when no
	 * recording is set.
	 */
	public void setRecording(UserRecordingInfo recording) {
		this.mRecording = recording;
	}

    private void clearRecordingBookmark() {
        mDvrDataManager.setBookmark(mRecording.recordingID, 0L)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Subscriber<DvrDataManager.DvrDataResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(DvrDataManager.DvrDataResult dvrDataResult) {

                    }
                });
    }

	/**
	 * Hides the fragment through a transaction instead of removing it, so the fragment stays
	 * attached to its manager.
	 */
	private void dismiss() {
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.hide(this);
		transaction.commit();
	}
}
