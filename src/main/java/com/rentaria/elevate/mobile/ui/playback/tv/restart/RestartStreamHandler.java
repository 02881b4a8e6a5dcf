/*
 * Resolves a start-over stream for a TV asset and hands it to the listener held by StreamHandler.
 * requestStream either reuses the last URL, if it was fetched less than 240000 ms (four minutes)
 * ago, or runs buildRequest. buildRequest pairs the stored device registration with a play-URL
 * response, picks a DASH entry and fills a Stream with address, ids, start time and an optional
 * license URL. Before playback, getStreamingUrl leaves the URL as is when the server-side
 * preference is on. Otherwise getStreamUrl adds a start position from the restart bookmark, or
 * rewrites the path for URLs matching one of two stored patterns. That preference is read fresh on
 * each call, so it also picks the backend request in buildRequest.
 */
package com.rentaria.elevate.mobile.ui.playback.tv.restart;

import android.net.Uri;
import android.text.TextUtils;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.api.analytics.StreamStatistics;
import com.rentaria.elevate.mobile.api.commons.RegisterCoamResponse;
import com.rentaria.elevate.mobile.api.commons.TVChannelURLResponse;
import com.rentaria.elevate.mobile.api.commons.entities.TVPlayURL;
import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.mvp.interactor.ChannelManagementInteractor;
import com.rentaria.elevate.mobile.mvp.interactor.DeviceManagementInteractor;
import com.rentaria.elevate.mobile.player.player.DateUtils;
import com.rentaria.elevate.mobile.player.player.Stream;
import com.rentaria.elevate.mobile.player.player.base.StreamHandler;
import com.rentaria.elevate.mobile.player.player.base.bookmark.BookMarkUtils;
import com.rentaria.elevate.mobile.player.player.base.bookmark.RestartTvBookMark;
import com.rentaria.elevate.mobile.ui.login.model.BackdoorConfig;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.utils.SharedPreferencesUtil;

import java.math.BigInteger;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class RestartStreamHandler extends StreamHandler {
    private static final String TAG = ApplicationUtils.getTag(RestartStreamHandler.class);

    private static final String PROTOCOL = "DASH";
    private static final long NANO_SECONDS = 10 * 1000 * 1000; // 1E7

    private final UserMediaInfo mAsset;

    @Inject
    ChannelManagementInteractor mInteractor;
    @Inject
    DeviceManagementInteractor mDeviceManagementInteractor;
    @Inject
    StreamStatistics mStreamStatistics;
    @Inject
    BackdoorConfig mBackdoorConfig;

    /**
     * Each placeholder is filled by String.replace: the base from BackdoorConfig.licenseUrl, the
     * key from the chosen entry's encryption key id, and the device from the registration
     * response's device id.
     */
    private final String LICENSE_URL = "{BASE_URL}?keyID={KEY_ID}&deviceID={DEVICE_ID}";

    public RestartStreamHandler(ResultListener listener, UserMediaInfo asset) {
        super(App.get(), listener);
        // Fills the four @Inject fields from the app component; requestStream and buildRequest
        // read them, so neither may run before this line.
        App.get().getAppComponent().inject(this);
        mAsset = asset;
    }

    @Override
    protected void requestStream() {
        // Reuse needs a non-empty cached URL and a result timestamp less than 240000 ms old; any
        // older result, or none, triggers a new request.
        if (!TextUtils.isEmpty(streamingUrl) && (resultTimestamp + 240000L) > System.currentTimeMillis()) {
            Log.d(TAG, "SOTV: Reuse event " + eventId + "\nstreaming url: " + streamingUrl);
            // The reuse path passes a null license URL and an offset of 0, unlike the fresh path
            // below.
            listener.onReadyToPlay(getStreamingUrl(streamingUrl), channelId, eventId, null, 0, false, 0, eventStartTime, isEnableServerSideTSTVPL());
        } else {
            Log.d(TAG, "SOTV: Request new streaming url");
            // The request runs on the IO scheduler, and results come back on the Android main
            // thread, so listener calls happen there; the subscription is kept in mSubscription.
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
                            // A failure only reaches the listener; the cached URL, ids and
                            // timestamp keep their earlier values.
                            listener.onError();
                        }

                        @Override
                        public void onNext(Stream stream) {
                            Log.d(TAG, "New event " + eventId + " streaming url received: " + stream.getAddress());
                            updateResultMillis();
                            streamingUrl = stream.getAddress();
                            eventId = stream.getEventId();
                            channelId = stream.getChannelId();
                            eventStartTime = stream.getEventStartTime();
                            // Playback offset is the server time minus the event start, e.g.
                            // sysTime 5000 and start 3000 give 2000.
                            long offset = stream.getSysTime() - stream.getEventStartTime();
                            listener.onReadyToPlay(getStreamingUrl(streamingUrl), channelId, eventId, stream.getLicenseUrl(), 0, false, offset, eventStartTime, isEnableServerSideTSTVPL());
                        }
                    });
        }
    }

    @Override
    protected String getStreamingUrl(String url) {
        if (isEnableServerSideTSTVPL()) {
            return url;
        }
        return getStreamUrl(url);
    }

    @Override
    public void updateStreamAsset(Object asset) {

    }

    @Override
    public boolean isPlTvAvailable() {
        return false;
    }

    @Override
    public String getId() {
        return mAsset.channelId;
    }

    @Override
    public Observable<Stream> buildRequest() {
        Observable<TVChannelURLResponse> mediaDetailsObservable;
        // With the server-side preference on, the request is keyed by the asset's media id;
        // otherwise it is keyed by its channel id.
        if (isEnableServerSideTSTVPL()) {
            mediaDetailsObservable = mInteractor.getTVPlaybackURL("SOTV", mAsset.mediaID, null, null, null, null, null);
        } else {
            mediaDetailsObservable = mInteractor.getTVChannelURL(mAsset.channelId, null, null, null, null, null, null);
        }
        // zip emits only once both the registration and the URL response have emitted, combining
        // their first items into one Stream.
        return Observable.zip(mDeviceManagementInteractor.restoreRegisterCoamResponse(), mediaDetailsObservable, new Func2<RegisterCoamResponse, TVChannelURLResponse, Stream>() {
            @Override
            public Stream call(RegisterCoamResponse regInfo, TVChannelURLResponse mediaDetailsResponse) {
                Stream stream = new Stream();
                // With no play URLs the Stream stays empty, so its address is whatever Stream
                // holds by default.
                if (mediaDetailsResponse.getPlayURLs() == null) {
                    return stream;
                }
                // Non-DASH entries are skipped. Each DASH entry overwrites the fields, so the
                // result is the first DASH entry with a key id, or else the last DASH entry.
                for (TVPlayURL tvPlayURL : mediaDetailsResponse.getPlayURLs()) {
                    if (!PROTOCOL.equalsIgnoreCase(tvPlayURL.getContainer())) continue;
                    mStreamStatistics.mStreamType = tvPlayURL.getContainer();
                    stream.setAddress(tvPlayURL.getUrl());
                    stream.setEventId(mAsset.mediaID);
                    stream.setChannelId(mAsset.channelId);
                    stream.setEventStartTime(mAsset.startDateTime);
                    // The loop stops only when a license URL can be built; a DASH entry without a
                    // key id leaves the search running.
                    if (!TextUtils.isEmpty(tvPlayURL.getEncKeyId())) {
                        String licenseUrl = LICENSE_URL.replace("{BASE_URL}", mBackdoorConfig.licenseUrl).replace("{KEY_ID}", tvPlayURL.getEncKeyId()).replace("{DEVICE_ID}", regInfo.getDeviceID());
                        stream.setLicenseUrl(licenseUrl);
                        break;
                    }
                }
                return stream;
            }
        });
    }

    @Override
    public String getHarmonicUrlMatchingPatternOne() {
        return SharedPreferencesUtil.get().getHarmonicUrlMatchingPatternOne();
    }

    @Override
    public String getHarmonicUrlMatchingPatternSecond() {
        return SharedPreferencesUtil.get().getHarmonicUrlMatchingPatternSecond();
    }

    /** offset for pause live tv only */
    @Override
    public long getPauseLiveTvOffset() {
        return 0;
    }

    /** offset for pause live tv Harmonic only */
    @Override
    public long getPauseLiveTvHarmonicOffset() {
        return 0;
    }

    @Override
    protected boolean isEnableServerSideTSTVPL() {
        return SharedPreferencesUtil.get().isEnableServerSideTSTVPL();
    }

    /** use for StartOver */
    private String getStreamUrl(String streamingUrl) {
        RestartTvBookMark bookMark = (RestartTvBookMark) BookMarkUtils.getInstance(App.get()).getBookMark();
        // Resume point is the bookmark start plus watched time, e.g. 1000 plus 500 gives 1500.
        long startTime = bookMark.getStartTime() + bookMark.getWatchedTime();
        // URLs containing either stored pattern get their path rewritten; all others get a start
        // query appended.
        if (streamingUrl.contains(getHarmonicUrlMatchingPatternOne()) || streamingUrl.contains(getHarmonicUrlMatchingPatternSecond())) {
            return createHarmonicUrlRequest(streamingUrl, startTime);
        }

        // Appends the resume point as a "start" query, formatted by DateUtils.convertTime.
        return streamingUrl + "?start=" + DateUtils.convertTime(startTime);
    }

    private String createHarmonicUrlRequest(String url, long startTime) {
        // The start time is scaled by 10000 in a BigInteger, e.g. 1500 becomes 15000000.
        BigInteger offset = (BigInteger.valueOf(startTime)).multiply(BigInteger.valueOf(10000L));
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String encodedAuthority = uri.getAuthority();
        List<String> list = uri.getPathSegments();
        // Only scheme, authority and path segments are copied, so any query or fragment of the
        // input URL is left out.
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(scheme).encodedAuthority(encodedAuthority);
        for (String s : list) {
            // A segment containing "Live" is replaced whole by "StartOver"; the "Live" test runs
            // first, so a segment with both words takes this branch.
            if (s.contains("Live")) {
                builder.appendEncodedPath("StartOver");
            } else if (s.contains("channel")) {
                // Splits on '(', '|' or ')', e.g. "channelA(B)" gives "channelA" and "B" and
                // becomes "channelA(name=B,startTime=15000000)"; the segment needs a parenthesised
                // part.
                String[] each = s.split("[\\(||\\)]");
                builder.appendEncodedPath(each[0].concat("(name=").concat(each[1]).concat(",startTime=")
                        .concat(offset.toString()).concat(")"));
            } else {
                builder.appendEncodedPath(s);
            }
        }
        return builder.build().toString();
    }
}
