/*
 * Resolves the playable address, license URL and time window for a catch-up TV asset, then hands
 * them to the ResultListener. requestStream either reuses the last address while it is still
 * fresh, or subscribes to buildRequest on an io thread. buildRequest zips the stored device
 * registration with a channel or playback URL lookup into a Stream. The Stream's address, event
 * and channel ids and start time are stored in inherited fields, which the reuse check reads on
 * the next request. getStreamingUrl then either passes the address through or adds the bookmark's
 * start and end: as a query, or as path parameters in ticks for URLs that match a stored pattern.
 */
package com.rentaria.elevate.mobile.ui.playback.tv.catchup;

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
import com.rentaria.elevate.mobile.player.player.base.bookmark.BaseBookMark;
import com.rentaria.elevate.mobile.player.player.base.bookmark.BookMarkUtils;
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

/**
 * StreamHandler for TvCatchUp channels
 */

public class CatchUpStreamHandler extends StreamHandler {

    private static final String TAG = ApplicationUtils.getTag(CatchUpStreamHandler.class);

    @Inject
    ChannelManagementInteractor mInteractor;

    @Inject
    DeviceManagementInteractor mDeviceManagementInteractor;

    @Inject
    BackdoorConfig mBackdoorConfig;

    @Inject
    StreamStatistics mStreamStatistics;

    /**
     * Asset being played. Its channelId chooses the channel lookup and is what getId returns, and
     * its mediaID becomes the event id and the playback lookup key.
     */
    private final UserMediaInfo mAsset;

    /**
     * Only play URL entries whose container equals this, ignoring case, are ever used.
     */
    private final static String PROTOCOL = "DASH";

    private static final long NANO_SECONDS = 10000000L;

    /**
     * buildRequest replaces the placeholders with the configured license base URL, the entry's
     * encryption key id and the registered device id.
     */
    private final String LICENSE_URL = "{BASE_URL}?keyID={KEY_ID}&deviceID={DEVICE_ID}";

    public CatchUpStreamHandler(ResultListener listener, UserMediaInfo asset) {
        super(App.get(), listener);
        // Injection runs here, before any request, because buildRequest relies on the injected
        // interactors, config and statistics.
        App.get().getAppComponent().inject(this);
        mAsset = asset;
    }

    @Override
    protected void requestStream() {
        if (!TextUtils.isEmpty(streamingUrl)) {
            // A stored address is reused only while resultTimestamp is under 240000 ms (four
            // minutes) old. The reuse path passes no license URL, no pause-after-open and a zero
            // start offset.
            if ((resultTimestamp + 240000L) > System.currentTimeMillis()) {
                Log.d(TAG, "CUTV: Reuse event " + eventId + "\nstreaming url: " + streamingUrl);
                listener.onReadyToPlay(getStreamingUrl(streamingUrl), channelId, eventId, null, 0, false, 0, eventStartTime, isEnableServerSideTSTVPL());
                return;
            }
        }
        Log.d(TAG, "CUTV: Request new streaming url");
        // mSubscription keeps the subscription. The network work runs on an io thread, and results
        // reach the listener on the main thread.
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
                        // A failure in either zipped request ends here, and the listener gets only
                        // a bare error callback with no detail.
                        listener.onError();
                    }

                    @Override
                    public void onNext(Stream stream) {
                        Log.d(TAG, "New streaming url received: " + stream.getAddress());
                        updateResultMillis();
                        streamingUrl = stream.getAddress();
                        eventId = stream.getEventId();
                        channelId = stream.getChannelId();
                        eventStartTime = stream.getEventStartTime();
                        // Offset into the event at the server time, passed on as the start
                        // position; for example, sysTime 5000 and event start 2000 give 3000.
                        long startTime = stream.getSysTime() - stream.getEventStartTime();
                        listener.onReadyToPlay(getStreamingUrl(streamingUrl), channelId, eventId,
                                stream.getLicenseUrl(), 0, pauseAfterOpen, startTime, eventStartTime, isEnableServerSideTSTVPL());
                    }
                });
    }

    @Override
    protected String getStreamingUrl(String url) {
        // The address comes back untouched when the server builds the catch-up window or the
        // catch-up product is unavailable. Only otherwise is the bookmark window added.
        if (isEnableServerSideTSTVPL() || !SharedPreferencesUtil.get().isCatchUpTvProductAvailable()) {
            return url;
        } else {
            return getStreamUrl(url);
        }
    }

    @Override
    public String getId() {
        // The channel id, not the media id, identifies this handler.
        return mAsset.channelId;
    }

    @Override
    public Observable<Stream> buildRequest() {
        Observable<TVChannelURLResponse> requestURLs;
        // The server-side flag picks the lookup: a CUTV playback URL by media id, or the plain
        // channel URL by channel id.
        if (isEnableServerSideTSTVPL()) {
            requestURLs = mInteractor.getTVPlaybackURL("CUTV",
                    mAsset.mediaID, null, null, null, null, null);
        } else {
            requestURLs = mInteractor.getTVChannelURL(mAsset.channelId,
                    null, null, null, null, null, null);
        }
        // zip emits one Stream only after both the registration and the URL response arrive; an
        // error in either goes to onError.
        return Observable.zip(mDeviceManagementInteractor.restoreRegisterCoamResponse(), requestURLs, new Func2<RegisterCoamResponse, TVChannelURLResponse, Stream>() {
            @Override
            public Stream call(RegisterCoamResponse registerResponse, TVChannelURLResponse channelUrlResponse) {
                Stream stream = new Stream();
                if (channelUrlResponse.getPlayURLs() != null) {
                    // Every matching entry overwrites the address, so when no entry has a key id
                    // the last DASH entry wins with no license URL. A null list, or a list with no
                    // DASH entry, yields an empty Stream.
                    for (TVPlayURL tvPlayURL : channelUrlResponse.getPlayURLs()) {
                        if (PROTOCOL.equalsIgnoreCase(tvPlayURL.getContainer())) {
                            mStreamStatistics.mStreamType = tvPlayURL.getContainer();
                            stream.setAddress(tvPlayURL.getUrl());
                            stream.setEventId(mAsset.mediaID);
                            stream.setChannelId(mAsset.channelId);

                            // A DASH entry without a key id does not end the search
                            if (!TextUtils.isEmpty(tvPlayURL.getEncKeyId())) {
                                stream.setLicenseUrl(LICENSE_URL
                                        .replace("{BASE_URL}", mBackdoorConfig.licenseUrl)
                                        .replace("{KEY_ID}", tvPlayURL.getEncKeyId())
                                        .replace("{DEVICE_ID}", registerResponse.getDeviceID()));
                                // The first DASH entry that carries a key id is final, and later
                                // entries are not examined.
                                return stream;
                            }
                        }
                    }
                    return stream;
                } else {
                    return stream;
                }
            }
        });
    }

    @Override
    public long getPauseLiveTvOffset() {
        // Catch-up keeps no pause offset, so both offset getters always return zero.
        return 0;
    }

    @Override
    public long getPauseLiveTvHarmonicOffset() {
        return 0;
    }

    @Override
    public void updateStreamAsset(Object data) {
        // not used in Catch Up
    }

    @Override
    public String getHarmonicUrlMatchingPatternOne() {
        return SharedPreferencesUtil.get().getHarmonicUrlMatchingPatternOne();
    }

    @Override
    public String getHarmonicUrlMatchingPatternSecond() {
        return SharedPreferencesUtil.get().getHarmonicUrlMatchingPatternSecond();
    }

    @Override
    public boolean isPlTvAvailable() {
        //TODO: now Pausable tv is not available for Catch up
        return false;
    }

    @Override
    protected boolean isEnableServerSideTSTVPL() {
        return SharedPreferencesUtil.get().isEnableServerSideTSTVPL();
    }

    private String getStreamUrl(String url) {
        // The window comes from the bookmark held by BookMarkUtils, not from mAsset.
        BaseBookMark bookMark = BookMarkUtils.getInstance(App.get()).getBookMark();
        long startTime = bookMark.getStartTime();
        long endTime = bookMark.getEndTime();
        // URLs containing either stored pattern get the window as path parameters. All other URLs
        // get start and end query parameters formatted by DateUtils.convertTime.
        if (url.contains(getHarmonicUrlMatchingPatternOne()) || url.contains(getHarmonicUrlMatchingPatternSecond())) {
            return createHarmonicUrlRequest(url, startTime, endTime);
        } else {
            return url + "?start=" + DateUtils.convertTime(startTime)
                    + "&end=" + DateUtils.convertTime(endTime);
        }
    }

    /**
     * Rebuilds the URL from scheme, authority and path only, so any query or fragment in the input
     * is dropped.
     */
    private String createHarmonicUrlRequest(String url, long startTime, long endTime) {
        // milliseconds to 100-nanosecond ticks
        BigInteger startTicks = BigInteger.valueOf(startTime).multiply(BigInteger.valueOf(10000L));
        // BigInteger keeps the product exact; for example, 1000 ms becomes 10000000 ticks.
        BigInteger endTicks = BigInteger.valueOf(endTime).multiply(BigInteger.valueOf(10000L));
        String path;
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String authority = uri.getAuthority();
        List<String> pathList = uri.getPathSegments();

        Uri.Builder builder = new Uri.Builder();
        builder.scheme(scheme).encodedAuthority(authority);
        for (String str : pathList) {
            // Any segment containing Live is replaced by StartOver.
            if (str.contains("Live")) {
                builder.appendEncodedPath("StartOver");
            } else if (str.contains("channel")) {
                // The split is on parentheses and pipes, so channel(news) becomes channel and
                // news. These are rebuilt as channel(name=news,startTime=…,endTime=…) with the
                // tick values.
                String[] pathParts = str.split("[\\(||\\)]");
                String part = pathParts[0].concat("(name=").concat(pathParts[1]).concat(",startTime=")
                        .concat(startTicks.toString()).concat(",").concat("endTime=")
                        .concat(endTicks.toString()).concat(")");
                builder.appendEncodedPath(part);
            } else {
                builder.appendEncodedPath(str);
            }
        }
        path = builder.build().toString();
        return path;
    }
}
