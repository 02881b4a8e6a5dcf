/*
 * Abstract base that obtains a playable stream through an Rx request built by a subclass and
 * reports it to a ResultListener. requestStream reuses the last URL inside a four-minute window
 * and otherwise fetches. updateStream always fetches and reports through onStreamUrlUpdate. Before
 * a URL is handed out, getStreamingUrl may rewrite it for pause-live playback. The rewrite reads
 * the shared BookMarkUtils bookmark and either rebuilds the path (createHarmonicUrlRequest) or
 * appends a start parameter. Subclasses supply the request, the offsets, the URL patterns and the
 * two feature flags that pick between these paths.
 */
package com.rentaria.elevate.mobile.player.player.base;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.player.player.DateUtils;
import com.rentaria.elevate.mobile.player.player.Stream;
import com.rentaria.elevate.mobile.player.player.base.bookmark.BookMarkUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class StreamHandler {

    private static final String TAG = ApplicationUtils.getTag(StreamHandler.class);

    /**
     * Reuse window is 4 * 60 * 1000 = 240,000 ms. With resultTimestamp 1,000,000, requestStream
     * reuses the URL up to 1,239,999 and fetches again from 1,240,000.
     */
    protected static final long STREAM_VALIDITY_MILLIS = 4 * 60 * 1000L;

    private Context context;
    protected String streamingUrl;
    protected String eventId;
    protected String channelId;
    /**
     * Wall-clock millis of the last successful requestStream result. It starts at 0, so the first
     * check always counts as expired, and updateStream never refreshes it.
     */
    protected long resultTimestamp;
    /**
     * Only the requestStream subscription is kept here, so dispose cancels that request alone.
     */
    protected Subscription mSubscription;
    protected final ResultListener listener;
    /**
     * Seek position reported when pause-live is unavailable; it stays -1 until updateConfig sets
     * it.
     */
    protected long offsetMillis;
    protected boolean pauseAfterOpen;
    protected long eventStartTime;

    public StreamHandler(Context context, ResultListener listener) {
        this.context = context;
        resultTimestamp = 0L;
        this.listener = listener;
        offsetMillis = -1L;
        pauseAfterOpen = false;
    }

    public abstract Observable<Stream> buildRequest();

    public abstract void updateStreamAsset(Object asset);

    /**
     * Always fetches, ignoring the reuse window. updateStreamAsset runs first so the request is
     * built after the asset changes. The subscription is not stored, and resultTimestamp and
     * channelId are left unchanged.
     */
    public void updateStream(Object asset) {
        updateStreamAsset(asset);
        Observable<Stream> observable = buildRequest();
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Stream>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "Error while requesting new stream", e);
                        listener.onError();
                    }

                    @Override
                    public void onNext(Stream stream) {
                        // Unlike requestStream, the already rewritten URL is what gets stored in
                        // streamingUrl.
                        streamingUrl = getStreamingUrl(stream.getAddress());
                        eventId = stream.getEventId();
                        eventStartTime = stream.getEventStartTime();
                        Log.d(TAG, "New streaming url received: " + streamingUrl);
                        listener.onStreamUrlUpdate(streamingUrl,  eventStartTime);
                    }

                });
    }

    protected void requestStream() {
        //First time the streamurl is always null, so we need to request a new one
        if (TextUtils.isEmpty(streamingUrl) || (resultTimestamp + STREAM_VALIDITY_MILLIS) <= System.currentTimeMillis()) {
            Log.d(TAG, "PLTV: Request new streaming url");
            // Work runs on the io scheduler and callbacks on the main thread, so the field writes
            // and listener calls below happen on the main thread.
            mSubscription = buildRequest()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Stream>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e(TAG, "Error while requesting new stream", e);
                            listener.onError();
                        }

                        @Override
                        public void onNext(Stream stream) {
                            Log.d(TAG, "New streaming url received: " + stream.getAddress());
                            // The reuse window restarts only on a successful result; errors leave
                            // the old timestamp.
                            updateResultMillis();
                            // The raw address is cached and passed through getStreamingUrl again
                            // on each delivery, including reuses.
                            streamingUrl = stream.getAddress();
                            eventId = stream.getEventId();
                            channelId = stream.getChannelId();
                            eventStartTime = stream.getEventStartTime();
                            // Passed to the listener as serverTime; for example, sysTime 5,000 and
                            // event start 2,000 give 3,000.
                            long liveTime = stream.getSysTime() - stream.getEventStartTime();
                            Log.d(TAG, "i\neventId: " + eventId +
                                    "\nstart time: " + stream.getEventStartTime() +
                                    "\nend time:   " + stream.getEventEndTime() +
                                    "\nlive time (server): " + stream.getSysTime());
                            listener.onReadyToPlay(getStreamingUrl(streamingUrl), channelId, eventId,
                                    stream.getLicenseUrl(), getSeekPlayerPosition(), pauseAfterOpen,
                                    liveTime, eventStartTime, isEnableServerSideTSTVPL());
                        }
                    });
        } else {
            Log.d(TAG, "PLTV: Reuse event " + eventId + "\nstreaming url: " + streamingUrl);
            // The reuse path sends no license URL, forces pauseAfterOpen to false and reports 0 as
            // serverTime, and it calls the listener on the caller's thread.
            listener.onReadyToPlay(getStreamingUrl(streamingUrl), channelId, eventId, null, getSeekPlayerPosition(),
                    false, 0, eventStartTime, isEnableServerSideTSTVPL());
        }
    }

    protected abstract boolean isEnableServerSideTSTVPL();

    /**
     * Rewrites only when pause-live is available and server-side TSTV-PL is off. In every other
     * combination the URL passes through unchanged.
     */
    protected String getStreamingUrl(String streamingUrl) {
        if (isEnableServerSideTSTVPL() && isPlTvAvailable()) {
            return streamingUrl;
        } else if (!isEnableServerSideTSTVPL()
                && isPlTvAvailable()) {
            return getPlTvStreamUrl(streamingUrl);
        }
        return streamingUrl;
    }

    private String getPlTvStreamUrl(String streamingUrl) {
        String currentStreamUrl;
        // A URL containing either subclass pattern gets the path rewrite. The bookmark's
        // start-link offset is then set from the seconds value converted to millis, so 30 becomes
        // 30,000.
        if (streamingUrl.contains(this.getHarmonicUrlMatchingPatternOne()) ||
                streamingUrl.contains(this.getHarmonicUrlMatchingPatternSecond())) {
            BookMarkUtils.getInstance(context).getBookMark().setStartLinkOffset(TimeUnit.SECONDS.toMillis(this.getPauseLiveTvHarmonicOffset()));
            currentStreamUrl = createHarmonicUrlRequest(streamingUrl);
        } else {
            // Otherwise the offset is stored as is. The start parameter is the bookmark's pause
            // timestamp minus getPauseLiveTvOffset, formatted by DateUtils.convertTime.
            BookMarkUtils.getInstance(context).getBookMark().setStartLinkOffset(this.getPauseLiveTvOffset());
            currentStreamUrl = streamingUrl + "?start=" + DateUtils
                .convertTime(
                        BookMarkUtils.getInstance(context).getBookMark().getPauseCurrentTimeTimestampPoint() - this.getOffsetMillis()
                );
        }
        return currentStreamUrl;
    }

    public abstract String getHarmonicUrlMatchingPatternOne();

    public abstract String getHarmonicUrlMatchingPatternSecond();

    private String createHarmonicUrlRequest(String streamingUrl) {
        String url;

        // The URL is rebuilt from scheme, authority and path segments only, so any query or
        // fragment of the input does not carry over.
        Uri parsedUri = Uri.parse(streamingUrl);

        String scheme = parsedUri.getScheme();
        String host = parsedUri.getAuthority();

        List<String> pathSegments = parsedUri.getPathSegments();
        Uri.Builder builder = new Uri.Builder();
        builder
                .scheme(scheme)
                .encodedAuthority(host);

        for (String segment : pathSegments) {
            // "Live" is tested first, so a segment containing both words becomes StartOver.
            if (segment.contains("Live")) {
                builder.appendEncodedPath("StartOver");
            } else if (segment.contains("channel")) {
                /*
                    Result: time offset in 100 nanoseconds (1e-7) increments.
                 */
                String[] parts = segment.split("[\\(||\\)]");
                // Builds "channel(name=abc,startTime=N)". N is the pause timestamp in whole
                // seconds minus getHarmonicOffsetMillis, times 10,000,000. For example, a pause of
                // 1,000,000 ms and an offset of 30 give (1,000 - 30) * 10,000,000 = 9,700,000,000.
                segment = parts[0]
                        .concat("(name=")
                        .concat(parts[1])
                        .concat(",startTime=")
                        .concat(String.valueOf((TimeUnit.MILLISECONDS.toSeconds(BookMarkUtils.getInstance(context).getBookMark().getPauseCurrentTimeTimestampPoint())
                                        - this.getHarmonicOffsetMillis())
                                        * 10000000L))
                        .concat(")");
                builder.appendEncodedPath(segment);
            } else {
                builder.appendEncodedPath(segment);
            }
        }

        url = builder.build().toString();
        return url;
    }
    /*
      Pause live TV service time offset.
     */
    public abstract long getPauseLiveTvHarmonicOffset();

    /*
       Pause live TV service time offset.
    */
    public abstract long getPauseLiveTvOffset();

    /**
     * A SECONDS-to-seconds conversion is the identity, so this returns
     * getPauseLiveTvHarmonicOffset unchanged.
     */
    private long getHarmonicOffsetMillis() {
        return TimeUnit.SECONDS.toSeconds(this.getPauseLiveTvHarmonicOffset());
    }

    private long getOffsetMillis() {
        return getPauseLiveTvOffset();
    }

    protected void updateResultMillis() {
        resultTimestamp = System.currentTimeMillis();
        Log.d(TAG, "Update result millis: " + resultTimestamp);
    }

    /**
     * With pause-live available, this is the bookmark's pause timestamp; otherwise it is
     * offsetMillis as set by updateConfig, -1 by default.
     */
    private long getSeekPlayerPosition() {
        if (isPlTvAvailable()) {
            return BookMarkUtils.getInstance(context).getBookMark().getPauseCurrentTimeTimestampPoint();
        } else {
            return offsetMillis;
        }
    }

    public abstract boolean isPlTvAvailable();

    public abstract String getId();

    /**
     * Clearing the URL makes the next requestStream fetch regardless of the reuse window.
     */
    public void invalidate() {
        streamingUrl = null;
    }

    public void dispose() {
        Log.d(TAG, "Dispose stream handler for id: " + getId());
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
    }

    /**
     * offsetMillis feeds both requestStream paths through getSeekPlayerPosition, but
     * pauseAfterOpen is only passed on by the fetch path.
     */
    public void updateConfig(long offsetMillis, boolean pauseAfterOpen) {
        this.offsetMillis = offsetMillis;
        this.pauseAfterOpen = pauseAfterOpen;
    }

    /**
     * Callbacks from the Rx requests arrive on the main thread; onReadyToPlay from the reuse path
     * arrives on the thread that called requestStream.
     */
    public interface ResultListener {
        void onReadyToPlay(String streamingUrl, String channelId, String eventId,
                           String licenseUrl, long seekPlayerPosition,
                           boolean pauseAfterOpen, long serverTime, long eventStartTime,
                           boolean isPlayerLimitTimeShiftTV);

        void onError();

        void onStreamUrlUpdate(String streamingUrl, long eventStartTime);
    }
}
