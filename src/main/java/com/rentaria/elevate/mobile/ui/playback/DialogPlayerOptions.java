/*
 * Shows a full-screen options panel over a player fragment, which must be set as this dialog's
 * target fragment. That fragment must implement TrackInteractor, and for the sub-type rows it must
 * also be a FragmentBasePlayer. Every track read, track selection and audio-preference update is
 * passed on to it. On view creation the dialog injects its DVR manager, binds its rows and fills
 * the audio and subtitle summaries. It then shows extra rows chosen by the product sub-type in its
 * arguments. The audio and subtitle pickers open as child dialogs that target this one, so a
 * choice comes back through onClick.
 */
package com.rentaria.elevate.mobile.ui.playback;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.api.commons.entities.ProductSubType;
import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.dvr.DvrDataManager;
import com.rentaria.elevate.mobile.player.player.base.FragmentBasePlayer;
import com.rentaria.elevate.mobile.player.player.base.TrackInfo;
import com.rentaria.elevate.mobile.player.player.base.TrackInteractor;
import com.rentaria.elevate.mobile.player.player.base.bookmark.BookMarkUtils;
import com.rentaria.elevate.mobile.player.player.exo.LanguageUtils;
import com.rentaria.elevate.mobile.ui.dialogs.Dialogs;
import com.rentaria.elevate.mobile.ui.dvr.view.dialogs.RecordOptionDialog;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.ui.media.common.model.UserRecordingInfo;
import com.rentaria.elevate.mobile.ui.playback.options.FragmentAudioOptions;
import com.rentaria.elevate.mobile.ui.playback.options.FragmentCcOptions;
import com.rentaria.elevate.mobile.ui.playback.options.OptionsAdapter;
import com.rentaria.elevate.mobile.ui.playback.options.model.OptionWithCheckMark;
import com.rentaria.elevate.mobile.ui.widgets.ItemLogoDoubleText;
import com.rentaria.elevate.mobile.ui.widgets.ItemLogoSingleText;
import com.rentaria.elevate.mobile.ui.widgets.LoadingIndicatorView;
import com.rentaria.elevate.mobile.utils.AudioTrackUtils;
import com.rentaria.elevate.mobile.utils.SharedPreferencesUtil;

import java.util.List;

import javax.inject.Inject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DialogPlayerOptions extends DialogFragment
        implements OptionsAdapter.ItemClickListener<OptionWithCheckMark<TrackInfo>>, TrackInteractor {
    /**
     * Request code given to the audio and subtitle pickers when this dialog becomes their target
     * fragment.
     */
    private static final int REQUEST_CODE = 1;
    public static final String TAG = ApplicationUtils.getTag(DialogPlayerOptions.class);
    public static final String KEY_PRODUCT_TYPE = "product_type";
    /**
     * Argument key for the watch-live flag; it is read only on the PLTV path when server-side
     * time-shift is enabled, and defaults to true when absent.
     */
    public static final String KEY_SHOW_WATCH_LIFE = "KEY_SHOW_WATCH_LIFE";

    private ItemLogoDoubleText itemAudio;
    private ItemLogoDoubleText itemCC;
    private ItemLogoSingleText itemRestart;
    private ItemLogoSingleText itemRecord;
    private ItemLogoSingleText itemDeleteRecording;
    private ItemLogoSingleText itemModifyRecording;
    private ItemLogoSingleText itemPlayFromStart;
    private ItemLogoSingleText itemWatchLive;
    private LoadingIndicatorView mLoadingIndicatorView;
    /**
     * Set by the app component's inject call in onViewCreated; only the DVR rows use it, to look
     * up and delete recordings.
     */
    @Inject
    DvrDataManager mDvrDataManager;

    /**
     * TrackInteractor to update track info and apply track selection
     */
    private TrackInteractor mTrackInteractor;

    /**
     * Puts the sub-type (as a Serializable) and the watch-live flag into the fragment arguments,
     * which outlive recreation. The caller must also set a target fragment before showing, because
     * onViewCreated reads it at once.
     */
    public static DialogPlayerOptions getInstance(ProductSubType productSubType, boolean showWatchLive) {
        DialogPlayerOptions dialogPlayerOptions = new DialogPlayerOptions();
        Bundle args = new Bundle();
        args.putSerializable(KEY_PRODUCT_TYPE, productSubType);
        args.putBoolean(KEY_SHOW_WATCH_LIFE, showWatchLive);
        dialogPlayerOptions.setArguments(args);
        return dialogPlayerOptions;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A plain dialog in the full-screen style; DialogFragment places the view from
        // onCreateView inside it.
        return new Dialog(getActivity(), R.style.dialog_full_screen);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_player_options, container, false);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Injection must run before the PLTV path below reaches applyDvrConfigurationsIfRequired,
        // which reads mDvrDataManager.
        App.get().getAppComponent().inject(this);

        // The target fragment must implement TrackInteractor, because setupAudio and setupCC below
        // call it straight away.
        mTrackInteractor = (TrackInteractor) getTargetFragment();
        view.findViewById(R.id.image_close).setOnClickListener(view1 -> dismiss());
        itemAudio = view.findViewById(R.id.item_audio);
        itemCC = view.findViewById(R.id.item_subtitle);
        itemWatchLive = view.findViewById(R.id.item_watch_live);
        itemRestart = view.findViewById(R.id.item_restart);
        itemRecord = view.findViewById(R.id.item_record);
        itemDeleteRecording = view.findViewById(R.id.item_delete_recording);
        itemModifyRecording = view.findViewById(R.id.item_modify_recording);
        itemPlayFromStart = view.findViewById(R.id.item_play_from_start);
        mLoadingIndicatorView = view.findViewById(R.id.container_loading_overlay);

        // The summaries are filled before any click handler is attached, so both rows show the
        // current tracks as soon as the panel appears.
        setupAudio();
        setupCC();

        itemAudio.setOnClickListener(view12 -> {
                    FragmentAudioOptions dialog = new FragmentAudioOptions();
                    // This dialog, not the player, is the picker's target, so the picker's choice
                    // arrives in onClick here and the summary text can be refreshed.
                    dialog.setTargetFragment(DialogPlayerOptions.this, REQUEST_CODE);
                    dialog.show(getFragmentManager(), "FragmentAudioOptions");
                }
        );

        itemCC.setOnClickListener(view13 -> {
                    FragmentCcOptions dialog = new FragmentCcOptions();
                    dialog.setTargetFragment(DialogPlayerOptions.this, REQUEST_CODE);
                    dialog.show(getFragmentManager(), "FragmentCcOptions");
                }
        );
        // Enum constants keep their identity after deserialization, so == is a reliable comparison
        // here. The four constants differ, so at most one branch runs, and any other sub-type gets
        // only the audio and subtitle rows.
        if (getArguments().get(KEY_PRODUCT_TYPE) == ProductSubType.PLTV) {
            initWatchLiveIfRequired();
            applyDvrConfigurationsIfRequired();
        }
        if (getArguments().get(KEY_PRODUCT_TYPE) == ProductSubType.CUTV) {
            initWatchChannelIfRequired();
        }
        if (getArguments().get(KEY_PRODUCT_TYPE) == ProductSubType.RESTART_TV) {
            applyConfigurationsIfRequired();
        }
        if (getArguments().get(KEY_PRODUCT_TYPE) == ProductSubType.NDVR) {
            initPlayFromStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Applies the chosen track first, then rebuilds the matching summary from the player's current
     * selection. Other track types are applied but refresh nothing. Only a text choice stores its
     * language in preferences under PLAYER_SELECTED_TEXT_LANGUAGE.
     */
    @Override
    public void onClick(OptionWithCheckMark<TrackInfo> item) {
        selectTrack(item.getRefObject());
        switch (item.getRefObject().getType()) {
            case 0: // audio
                setupAudio();
                break;
            case 3: // text
                SharedPreferencesUtil.get()
                        .saveStringValueForKey("PLAYER_SELECTED_TEXT_LANGUAGE", item.getRefObject().getLanguage());
                setupCC();
                break;
        }
    }

    /**
     * Builds the subtitle summary text. With no selected text track it shows the off label. A
     * language starting with "unknown" has that word replaced by CC, so "unknown2" becomes "CC2".
     * Any other language code goes to LanguageUtils with the code passed as both arguments.
     */
    private void setupCC() {
        final TrackInfo trackInfoCC = mTrackInteractor.readTrackSelection(TrackInfo.TYPE_TEXT);
        String ccStatus;
        if (trackInfoCC == null) {
            ccStatus = getResources().getString(R.string.subtitle_button_state_off);
        } else {
            if (trackInfoCC.getLanguage() != null && trackInfoCC.getLanguage().startsWith("unknown")) {
                ccStatus = trackInfoCC.getLanguage().replace("unknown", "CC");
            } else {
                ccStatus = LanguageUtils.getDisplayLanguage(trackInfoCC.getLanguage(), trackInfoCC.getLanguage());
            }
        }
        itemCC.getTextSubtitle().setText(ccStatus);
    }

    /**
     * Takes the selected audio track, or the first listed one when none is selected, and sends its
     * language, channels, role flag and bitrate back to the player as the preferred audio
     * parameters. Each refresh therefore also re-asserts the shown choice. With no tracks at all
     * it sends an empty language and three zeros. The summary joins the display language, the
     * channel-format text and the role-flag text, with no separator added here.
     */
    public void setupAudio() {
        //get current audio track,
        TrackInfo currentAudioTrack = mTrackInteractor.readTrackSelection(TrackInfo.TYPE_AUDIO);

        TrackInfo preferredTrack = currentAudioTrack;
        if (preferredTrack == null) {//no track selected, fall back to the first audio track
            List<TrackInfo> audioTracks = mTrackInteractor.readTrackList(TrackInfo.TYPE_AUDIO);
            if (audioTracks != null && !audioTracks.isEmpty()) {
                preferredTrack = audioTracks.get(0);
            }
        }
        String lang = preferredTrack != null ? preferredTrack.getLanguage() : "";
        int channels = preferredTrack != null ? preferredTrack.getChannels() : 0;
        int roleFlag = preferredTrack != null ? preferredTrack.getRoleFlag() : 0;

        int bitrate = preferredTrack != null ? preferredTrack.getBitrate() : 0;

        mTrackInteractor.updatePreferredAudioParameters(lang, channels, roleFlag, bitrate);

        itemAudio.getTextSubtitle().setText(
                LanguageUtils.getDisplayLanguage(lang, lang) +
                        AudioTrackUtils.getFormatString(getContext(), channels) +
                        AudioTrackUtils.getRoleFlagsString(getContext(), roleFlag));
    }

    /**
     * These four TrackInteractor methods only pass calls on to the target player, so the pickers
     * that target this dialog can read and change tracks through it.
     */
    @Override
    public void selectTrack(TrackInfo trackInfo) {
        mTrackInteractor.selectTrack(trackInfo);
    }

    @Override
    public List<TrackInfo> readTrackList(int trackType) {
        return mTrackInteractor.readTrackList(trackType);
    }

    @Override
    public TrackInfo readTrackSelection(int trackType) {
        return mTrackInteractor.readTrackSelection(trackType);
    }

    @Override
    public void updatePreferredAudioParameters(String lang, int channels, int roleFlag, int bitrate) {
        mTrackInteractor.updatePreferredAudioParameters(lang, channels, roleFlag, bitrate);
    }

    /**
     * Sets up the PLTV rows. Restart shows only while the asset is airing and restart TV is
     * available. Without pause-live the method returns before touching the watch-live row, which
     * keeps its layout state. With server-side time-shift the argument flag decides visibility.
     * Otherwise the row shows only if the bookmarked pause point lies in the past: paused at 1000
     * ms with the clock at 5000 ms gives a delay of 4000, so it shows.
     */
    private void initWatchLiveIfRequired() {
        FragmentBasePlayer mPlayer = (FragmentBasePlayer) getTargetFragment();
        // The asset is cast to UserMediaInfo; a null asset leaves every optional row in its layout
        // state.
        UserMediaInfo userMediaInfo = (UserMediaInfo) mPlayer.getPresenter().getAsset();
        if (userMediaInfo == null) {
            return;
        }
        //restart
        if (userMediaInfo.isAiring() && userMediaInfo.isRestartTvAvailable()) {
            itemRestart.setVisibility(View.VISIBLE);
            itemRestart.setOnClickListener(v -> {
                ((FragmentBasePlayer) getTargetFragment()).onRestartClicked();
                dismissAllowingStateLoss();
            });
        } else {
            itemRestart.setVisibility(View.GONE);
        }

        if (!userMediaInfo.isPauseLiveTvAvailable()) {
            return;
        }

        itemWatchLive.setOnClickListener(v -> {
            ((FragmentBasePlayer) getTargetFragment()).onWatchTvLiveClicked();
            dismissAllowingStateLoss();
        });
        if (SharedPreferencesUtil.get().isEnableServerSideTSTVPL()) {
            final boolean showWatchLive = getArguments().getBoolean(KEY_SHOW_WATCH_LIFE, true);
            itemWatchLive.setVisibility(showWatchLive ? View.VISIBLE : View.GONE);
        } else {
            // Milliseconds from the bookmarked pause point to now; zero or a negative value hides
            // the row.
            long delay = System.currentTimeMillis() - BookMarkUtils.getInstance(App.get())
                    .getBookMark().getPauseCurrentTimeTimestampPoint();
            Log.d(TAG, "delay = " + delay + " buffer = " + BookMarkUtils.getInstance(App.get()).getBookMark().getPauseTVBuffer());
            if (delay > 0) {
                itemWatchLive.setVisibility(View.VISIBLE);
            } else {
                itemWatchLive.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets up the CUTV rows and requires catch-up to be available. Restart is offered only when
     * this media can be caught up, and this path never hides it. The watch row is always
     * relabelled to watch channel, shown, and sends the player back to live.
     */
    private void initWatchChannelIfRequired() {
        FragmentBasePlayer mPlayer = (FragmentBasePlayer) getTargetFragment();
        UserMediaInfo userMediaInfo = (UserMediaInfo) mPlayer.getPresenter().getAsset();
        if (userMediaInfo == null) {
            return;
        }
        if (!userMediaInfo.isCatchUpTvAvailable()) {
            return;
        }
        if (userMediaInfo.isMediaCanBeCatchUpped()) {
            itemRestart.setVisibility(View.VISIBLE);
            itemRestart.setOnClickListener(v -> {
                ((FragmentBasePlayer) getTargetFragment()).onRestartClicked();
                dismissAllowingStateLoss();
            });
        }
        itemWatchLive.getTextTitle().setText(getText(R.string.player_button_title_watch_channel));
        itemWatchLive.setVisibility(View.VISIBLE);
        itemWatchLive.setOnClickListener(v -> {
            ((FragmentBasePlayer) getTargetFragment()).onWatchTvLiveClicked();
            dismissAllowingStateLoss();
        });
    }

    /**
     * Sets up the RESTART_TV rows. While the asset is airing, the watch row takes the
     * hide-watch-live title and restart is offered. Otherwise restart is hidden and the row reads
     * watch channel. In both cases the row is shown and calls the player's watch-live action.
     */
    private void applyConfigurationsIfRequired() {
        FragmentBasePlayer mPlayer = (FragmentBasePlayer) getTargetFragment();
        UserMediaInfo userMediaInfo = (UserMediaInfo) mPlayer.getPresenter().getAsset();
        if (userMediaInfo == null) {
            return;
        }
        if (userMediaInfo.isAiring()) {
            itemWatchLive.getTextTitle().setText(getText(R.string.player_button_title_hide_watch_live));
            itemRestart.setVisibility(View.VISIBLE);
            itemRestart.setOnClickListener(v -> {
                ((FragmentBasePlayer) getTargetFragment()).onRestartClicked();
                dismissAllowingStateLoss();
            });
        } else {
            itemRestart.setVisibility(View.GONE);
            itemWatchLive.getTextTitle().setText(getText(R.string.player_button_title_watch_channel));
        }
        itemWatchLive.setVisibility(View.VISIBLE);
        itemWatchLive.setOnClickListener(v -> {
            ((FragmentBasePlayer) getTargetFragment()).onWatchTvLiveClicked();
            dismissAllowingStateLoss();
        });
    }

    /**
     * Sets up the NDVR row. It seeks the player to position 0 instead of calling its restart
     * action, then closes the panel.
     */
    private void initPlayFromStart() {
        itemPlayFromStart.setVisibility(View.VISIBLE);
        itemPlayFromStart.setOnClickListener(v -> {
            FragmentBasePlayer mPlayer = (FragmentBasePlayer) getTargetFragment();
            mPlayer.seek(0L);
            dismissAllowingStateLoss();
        });
    }

    /**
     * Runs only on the PLTV path and needs network DVR; without it nothing changes. All three
     * recording rows are hidden first. Then either delete and modify are shown (a recording exists
     * for this media ID) or record is shown (none exists). The method runs again after a
     * successful delete or when a record dialog is dismissed. The reset at the start keeps those
     * reruns from leaving the wrong rows visible.
     */
    private void applyDvrConfigurationsIfRequired() {
        FragmentBasePlayer mPlayer = (FragmentBasePlayer) getTargetFragment();
        UserMediaInfo userMediaInfo = (UserMediaInfo) mPlayer.getPresenter().getAsset();
        if (userMediaInfo == null) {
            return;
        }
        if (userMediaInfo.isNDVRAvailable()) {
            itemRecord.setVisibility(View.GONE);
            itemDeleteRecording.setVisibility(View.GONE);
            itemModifyRecording.setVisibility(View.GONE);

            UserRecordingInfo recordingInfo = mDvrDataManager.getRecordingByMediaId(userMediaInfo.mediaID);
            if (recordingInfo != null) {
                itemDeleteRecording.setVisibility(View.VISIBLE);
                itemDeleteRecording.setOnClickListener(v -> {
                    // Deletion starts only after the user confirms in the alert. The loading
                    // overlay covers the panel while the request runs on the io scheduler, and its
                    // result is handled on the main thread.
                    Dialogs.showDeleteRecordingAlert(getActivity(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mLoadingIndicatorView.show();
                            mDvrDataManager.deleteRecording(recordingInfo.recordingID)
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
                                            Dialogs.showCommonError(getActivity(), -1);
                                        }

                                        @Override
                                        public void onNext(DvrDataManager.DvrDataResult dvrDataResult) {
                                            mLoadingIndicatorView.hide();
                                            // On success the rows are rebuilt from the manager's
                                            // current recording lookup; on failure the result's
                                            // own error code is shown.
                                            if (dvrDataResult.success) {
                                                applyDvrConfigurationsIfRequired();
                                            } else {
                                                Dialogs.showCommonError(getActivity(), dvrDataResult.errorCode);
                                            }

                                        }
                                    });
                        }
                    });
                });

                itemModifyRecording.setVisibility(View.VISIBLE);
                itemModifyRecording.setOnClickListener(view -> {
                    RecordOptionDialog recordOptionDialog = RecordOptionDialog.getInstance(userMediaInfo, false);
                    recordOptionDialog.show(getFragmentManager(), RecordOptionDialog.TAG);
                    // Runs the pending show transaction at once, so the dialog is added before its
                    // dismiss listener is attached.
                    getFragmentManager().executePendingTransactions();
                    recordOptionDialog.setOnDismissListener(new RecordOptionDialog.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            applyDvrConfigurationsIfRequired();
                        }
                    });
                });
            } else {
                itemRecord.setVisibility(View.VISIBLE);
                itemRecord.setOnClickListener(view -> {
                    RecordOptionDialog recordOptionDialog =
                            RecordOptionDialog.getInstance(userMediaInfo, false, mPlayer.getBufferStartTime());
                    recordOptionDialog.show(getFragmentManager(), RecordOptionDialog.TAG);
                    getFragmentManager().executePendingTransactions();
                    recordOptionDialog.setOnDismissListener(new RecordOptionDialog.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            applyDvrConfigurationsIfRequired();
                        }
                    });
                });
            }
        }
    }


}
