/*
 * Turns ExoPlayer events into calls on the shared Callback and writes debug logs. Playback state
 * changes become calls for buffering start, buffering end and completion. A player error is first
 * offered to the adapter for a reload at the last position; only if that is declined is its cause
 * mapped to an ExoPlayerError and passed to onError. A track change notifies the callback, then
 * logs a tree of renderers, track groups and tracks taken from the adapter's track selector, plus
 * the metadata of selected formats. The remaining events are only logged or ignored.
 */
package com.rentaria.elevate.mobile.player.player.exo;

import android.media.MediaCodec;

import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.player.player.base.Callback;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.decoder.DecoderException;
import com.google.android.exoplayer2.drm.DrmSession;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.emsg.EventMessage;
import com.google.android.exoplayer2.metadata.id3.ApicFrame;
import com.google.android.exoplayer2.metadata.id3.CommentFrame;
import com.google.android.exoplayer2.metadata.id3.GeobFrame;
import com.google.android.exoplayer2.metadata.id3.Id3Frame;
import com.google.android.exoplayer2.metadata.id3.PrivFrame;
import com.google.android.exoplayer2.metadata.id3.TextInformationFrame;
import com.google.android.exoplayer2.metadata.id3.UrlLinkFrame;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.UnrecognizedInputFormatException;
import com.google.android.exoplayer2.text.SubtitleDecoderException;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.MimeTypes;

/**
 * A listener for all player events.
 */
class ExoEventListener implements Player.EventListener {
    private final String TAG = ApplicationUtils.getTag(ExoEventListener.class);

    /**
     * Supplies the track selector used for the track dump and the reload attempt made before any
     * error is reported.
     */
    private final ExoPlayerAdapter playerAdapter;
    /**
     * Receives every event this listener translates; shared with the adapter that created this
     * listener.
     */
    private final Callback callback;

    ExoEventListener(final ExoPlayerAdapter playerAdapter, final Callback callback) {
        this.playerAdapter = playerAdapter;
        this.callback = callback;
    }

    @Override
    public void onTracksChanged(final TrackGroupArray ignored, final TrackSelectionArray trackSelections) {
        // The callback runs before any logging, so clients are notified even when no mapped track
        // info exists and the method returns early below.
        callback.onTrackListUpdate();

        Log.d(TAG, " onTracksChanged(ignored: " + ignored + ", trackSelections: " + trackSelections + ")");
        // ExoPlayer returns null here until a track selection has been made.
        final MappingTrackSelector.MappedTrackInfo mappedTrackInfo = playerAdapter.getTrackSelector().getCurrentMappedTrackInfo();
        if (mappedTrackInfo == null) {
            Log.d(TAG, "TRKINFO: Tracks []");
            return;
        }
        Log.d(TAG, "TRKINFO: Tracks [");
        // Log tracks associated to renderers.
        for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.getRendererCount(); rendererIndex++) {
            final TrackGroupArray rendererTrackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
            // Selections are indexed by renderer and an entry may be null when that renderer has
            // nothing selected; both the metadata step and getTrackStatusString allow for null.
            final TrackSelection trackSelection = trackSelections.get(rendererIndex);
            // Renderers with no track groups produce no output at all.
            if (rendererTrackGroups.length > 0) {
                Log.d(TAG, "TRKINFO:   Renderer:" + rendererIndex + " [");
                for (int groupIndex = 0; groupIndex < rendererTrackGroups.length; groupIndex++) {
                    final TrackGroup trackGroup = rendererTrackGroups.get(groupIndex);
                    // Passing false excludes adaptation between tracks of different MIME types
                    // from the reported support.
                    final String adaptiveSupport =
                            getAdaptiveSupportString(
                                    trackGroup.length, mappedTrackInfo.getAdaptiveSupport(rendererIndex, groupIndex, false));
                    Log.d(TAG, "TRKINFO:     Group:" + groupIndex + ", adaptive_supported=" + adaptiveSupport + " [");
                    for (int trackIndex = 0; trackIndex < trackGroup.length; trackIndex++) {
                        // Marks a track "[X]" only if it belongs to this renderer's current
                        // selection.
                        final String status = getTrackStatusString(trackSelection, trackGroup, trackIndex);
                        final String formatSupport = getFormatSupportString(
                                mappedTrackInfo.getTrackSupport(rendererIndex, groupIndex, trackIndex));
                        Log.d(TAG, "TRKINFO:       " + status + " Track:" + trackIndex + ", "
                                + format(trackGroup.getFormat(trackIndex)) + ", supported=" + formatSupport);
                    }
                    Log.d(TAG, "TRKINFO:     ]");
                }
                // Log metadata for at most one of the tracks selected for the renderer.
                if (trackSelection != null) {
                    // Scans the selected formats in order and logs the first metadata found
                    // through onMetadata, the same routine that prints metadata entries.
                    for (int selectionIndex = 0; selectionIndex < trackSelection.length(); selectionIndex++) {
                        final Metadata metadata = trackSelection.getFormat(selectionIndex).metadata;
                        if (metadata != null) {
                            onMetadata(metadata);
                            break;
                        }
                    }
                }
                Log.d(TAG, "TRKINFO:   ]");
            }
        }
        // Log tracks not associated with a renderer.
        final TrackGroupArray unassociatedTrackGroups = mappedTrackInfo.getUnmappedTrackGroups();
        if (unassociatedTrackGroups.length > 0) {
            Log.d(TAG, "TRKINFO:   Renderer:None [");
            for (int groupIndex = 0; groupIndex < unassociatedTrackGroups.length; groupIndex++) {
                Log.d(TAG, "TRKINFO:     Group:" + groupIndex + " [");
                final TrackGroup trackGroup = unassociatedTrackGroups.get(groupIndex);
                for (int trackIndex = 0; trackIndex < trackGroup.length; trackIndex++) {
                    // Unmapped groups have no renderer and so no selection: each track shows as
                    // unselected, and support 0 prints as "NO".
                    final String status = getTrackStatusString(false);
                    final String formatSupport = getFormatSupportString(0);
                    Log.d(TAG, "TRKINFO:       " + status + " Track:" + trackIndex + ", "
                            + format(trackGroup.getFormat(trackIndex)) + ", supported=" + formatSupport);
                }
                Log.d(TAG, "TRKINFO:     ]");
            }
            Log.d(TAG, "TRKINFO:   ]");
        }
        Log.d(TAG, "TRKINFO: ]");
    }

    @Override
    public void onLoadingChanged(final boolean isLoading) {
        // Log loading
        Log.d(TAG, "onLoadingChanged: " + isLoading);
    }

    @Override
    public void onPlayerStateChanged(final boolean playWhenReady, @Player.State final int playbackState) {
        Log.d(TAG, "onPlayerStateChanged(" + playWhenReady + ", " + playbackState + ")");
        // This also runs when only playWhenReady changes, which is not used here, so the callback
        // can receive onBufferingEnd more than once for one READY state, including while paused.
        switch (playbackState) {
            case Player.STATE_IDLE:
                // Nothing should happen
                break;
            case Player.STATE_BUFFERING:
                callback.onBufferingStart();
                break;
            case Player.STATE_ENDED:
                callback.onPlayComplete();
                break;
            case Player.STATE_READY:
                callback.onBufferingEnd();
                break;
        }
    }

    @Override
    public void onRepeatModeChanged(@Player.RepeatMode final int repeatMode) {
        // Repeat mode changed.
        Log.d(TAG, "onRepeatModeChanged: " + repeatMode);
    }

    @Override
    public void onPlayerError(final ExoPlaybackException error) {
        Log.d(TAG, "onPlayerError: " + error);

        // A reload at the last position takes priority: when the adapter reports that it reloaded,
        // no error reaches the callback.
        if (playerAdapter.reloadAtLastPosition()) {
            // Player is reloaded from the last position.
            return;
        }
        // Classification goes by the wrapped cause and stops at the first match. The two specific
        // HTTP exceptions are subclasses of HttpDataSourceException, so they must be checked
        // before the generic HTTP branch or they would be reported as 518.
        final Throwable throwable = error.getCause();
        if (throwable == null) {
            notifyVideoUnavailable(ExoPlayerError.UNKNOWN);
        } else if (throwable instanceof UnsupportedDrmException) {
            // Unsupported or unrecognized DRM schemes
            if (((UnsupportedDrmException) throwable).reason == UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME) {
                notifyVideoUnavailable(ExoPlayerError.DRM_UNSUPPORTED_SCHEME);
            } else {
                notifyVideoUnavailable(ExoPlayerError.DRM_INSTANTIATION_ERROR);
            }
        } else if (throwable instanceof DrmSession.DrmSessionException) {
            // Errors related to DRM management.
            notifyVideoUnavailable(ExoPlayerError.DRM_SESSION_EXCEPTION);
        } else if (throwable instanceof HttpDataSource.InvalidContentTypeException) {
            // Content type is not valid.
            notifyVideoUnavailable(ExoPlayerError.INVALID_CONTENT_TYPE);
        } else if (throwable instanceof HttpDataSource.InvalidResponseCodeException) {
            // Only 403 and 404 get their own errors; any other status, e.g. 500, becomes
            // INVALID_RESPONSE_CODE (516).
            if (((HttpDataSource.InvalidResponseCodeException) throwable).responseCode == 403) {
                notifyVideoUnavailable(ExoPlayerError.INVALID_RESPONSE_CODE_403);
            } else if (((HttpDataSource.InvalidResponseCodeException) throwable).responseCode == 404) {
                notifyVideoUnavailable(ExoPlayerError.PLAYBACK_SERVER_ERROR_404);
            } else {
                notifyVideoUnavailable(ExoPlayerError.INVALID_RESPONSE_CODE);
            }
        } else if (throwable instanceof HttpDataSource.HttpDataSourceException) {
            notifyVideoUnavailable(ExoPlayerError.HTTP_DATA_SOURCE_EXCEPTION);
        } else if (throwable instanceof MediaCodecUtil.DecoderQueryException) {
            notifyVideoUnavailable(ExoPlayerError.DECODER_QUERY_EXCEPTION);
        } else if (throwable instanceof MediaCodecRenderer.DecoderInitializationException) {
            // A failed decoder query behind the initialization error is reported as a query error.
            if (throwable.getCause() != null && throwable.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                // An initialization failure whose own cause is a decoder query failure gets code
                // 519; any other initialization failure gets 520.
                notifyVideoUnavailable(ExoPlayerError.DECODER_QUERY_EXCEPTION);
            } else {
                notifyVideoUnavailable(ExoPlayerError.DECODER_INITIALIZATION_EXCEPTION);
            }
        } else if (throwable instanceof DecoderException && error.rendererFormat != null && MimeTypes.isAudio(error.rendererFormat.sampleMimeType)) {
            // A decoder failure of the audio renderer (AudioDecoderException in older ExoPlayer).
            notifyVideoUnavailable(ExoPlayerError.AUDIO_DECODER_EXCEPTION);
        } else if (throwable instanceof SubtitleDecoderException) {
            // Reached only after the earlier checks fail, including the DecoderException check
            // above, which applies only when the renderer format has an audio MIME type. Subtitle
            // decoding failures are reported with the metadata decoder code 522.
            notifyVideoUnavailable(ExoPlayerError.METADATA_DECODER_EXCEPTION);
        } else if (throwable instanceof MediaCodec.CryptoException) {
            notifyVideoUnavailable(ExoPlayerError.CRYPTO_EXCEPTION);
        } else if (throwable instanceof UnrecognizedInputFormatException) {
            notifyVideoUnavailable(ExoPlayerError.FORMAT_NOT_SUPPORTED);
        } else {
            // Any other cause, including a DecoderException from a non-audio renderer, ends as
            // UNKNOWN (767).
            notifyVideoUnavailable(ExoPlayerError.UNKNOWN);
        }
    }

    /**
     * Every classified failure reaches the client through this one call.
     */
    private void notifyVideoUnavailable(final ExoPlayerError error) {
        callback.onError(error);
    }

    @Override
    public void onShuffleModeEnabledChanged(final boolean shuffleModeEnabled) {

    }

    @Override
    public void onPositionDiscontinuity(@Player.DiscontinuityReason final int reason) {
        Log.d(TAG, "onPositionDiscontinuity()");
    }

    @Override
    public void onPlaybackParametersChanged(final PlaybackParameters playbackParameters) {
        Log.d(TAG, "onPlaybackParametersChanged: " + playbackParameters);
    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onTimelineChanged(final Timeline timeline, final Object manifest, final int reason) {

    }

    private static String getAdaptiveSupportString(final int trackCount, final int adaptiveSupport) {
        // Adaptation needs at least two tracks, so a single-track group prints "N/A" whatever the
        // renderer reports.
        if (trackCount < 2) {
            return "N/A";
        }
        switch (adaptiveSupport) {
            case 16:
                // Seamless adaptation
                return "YES";
            case 8:
                // Adaptation that is not seamless
                return "YES_NOT_SEAMLESS";
            case 0:
                return "NO";
            // Any other support value prints "?".
            default:
                return "?";
        }
    }

    private static String getTrackStatusString(final TrackSelection selection, final TrackGroup group, final int trackIndex) {
        // A track counts as selected only if the selection refers to this same group object
        // (reference comparison) and its indexOf finds the track, that is, does not return -1.
        return getTrackStatusString(
                selection != null && selection.getTrackGroup() == group && selection.indexOf(trackIndex) != -1);
    }

    private static String getTrackStatusString(final boolean enabled) {
        return enabled ? "[X]" : "[ ]";
    }

    private static String format(final Format format) {
        return Format.toLogString(format);
    }

    private static String getFormatSupportString(final int formatSupport) {
        switch (formatSupport) {
            case 4:
                return "YES";
            case 3:
                return "NO_EXCEEDS_CAPABILITIES";
            case 1:
                return "NO_UNSUPPORTED_TYPE";
            case 0:
                return "NO";
            // Values not listed above print "?".
            default:
                return "?";
        }
    }

    public void onMetadata(final Metadata metadata) {
        Log.d(TAG, "onMetadata(metadata: " + metadata + ")");
        // Checks run in order: the specific ID3 frame types come before the Id3Frame catch-all,
        // which logs only the frame id. Entries of any other type are skipped silently.
        for (int i = 0; i < metadata.length(); i++) {
            final Metadata.Entry entry = metadata.get(i);
            if (entry instanceof TextInformationFrame) {
                final TextInformationFrame textInformationFrame = (TextInformationFrame) entry;
                Log.d(TAG, String.format("\t%s: value=%s", textInformationFrame.id, textInformationFrame.value));
            } else if (entry instanceof UrlLinkFrame) {
                final UrlLinkFrame urlLinkFrame = (UrlLinkFrame) entry;
                Log.d(TAG, String.format("\t%s: url=%s", urlLinkFrame.id, urlLinkFrame.url));
            } else if (entry instanceof PrivFrame) {
                final PrivFrame privFrame = (PrivFrame) entry;
                Log.d(TAG, String.format("\t%s: owner=%s", privFrame.id, privFrame.owner));
            } else if (entry instanceof GeobFrame) {
                final GeobFrame geobFrame = (GeobFrame) entry;
                Log.d(TAG, String.format("\t%s: mimeType=%s, filename=%s, description=%s",
                        geobFrame.id, geobFrame.mimeType, geobFrame.filename, geobFrame.description));
            } else if (entry instanceof ApicFrame) {
                final ApicFrame apicFrame = (ApicFrame) entry;
                Log.d(TAG, String.format("\t%s: mimeType=%s, description=%s",
                        apicFrame.id, apicFrame.mimeType, apicFrame.description));
            } else if (entry instanceof CommentFrame) {
                final CommentFrame commentFrame = (CommentFrame) entry;
                Log.d(TAG, String.format("\t%s: language=%s, description=%s",
                        commentFrame.id, commentFrame.language, commentFrame.description));
            } else if (entry instanceof Id3Frame) {
                final Id3Frame id3Frame = (Id3Frame) entry;
                Log.d(TAG, String.format("\t%s", id3Frame.id));
            } else if (entry instanceof EventMessage) {
                final EventMessage eventMessage = (EventMessage) entry;
                // %d formats the message id as a whole number.
                Log.d(TAG, String.format("\tEMSG: scheme=%s, id=%d, value=%s",
                        eventMessage.schemeIdUri, eventMessage.id, eventMessage.value));
            }
        }
    }
}
