/*
 * Obtains the playback stream for a recording. The constructor injects dependencies and looks up
 * the recording for the asset. requestStream subscribes to buildRequest on the I/O scheduler and
 * delivers results on the Android main thread. buildRequest zips the restored registration
 * response with the recording's playback URL into a Stream that carries the address, ids and
 * recording times, plus a license URL when an encryption key id is present. On success the
 * inherited fields are filled and the listener receives the URL, the construction offset and the
 * gap between server time and event start; any error goes to the listener's onError.
 */
package com.rentaria.elevate.mobile.ui.playback.tv.dvr;

import android.text.TextUtils;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.api.analytics.StreamStatistics;
import com.rentaria.elevate.mobile.api.commons.RegisterCoamResponse;
import com.rentaria.elevate.mobile.api.commons.entities.TVPlayURL;
import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.dvr.DvrDataManager;
import com.rentaria.elevate.mobile.mvp.interactor.ChannelManagementInteractor;
import com.rentaria.elevate.mobile.mvp.interactor.DeviceManagementInteractor;
import com.rentaria.elevate.mobile.player.player.Stream;
import com.rentaria.elevate.mobile.player.player.base.StreamHandler;
import com.rentaria.elevate.mobile.ui.login.model.BackdoorConfig;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.ui.media.common.model.UserRecordingInfo;
import com.rentaria.elevate.mobile.utils.SharedPreferencesUtil;

import javax.inject.Inject;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class DvrStreamHandler extends StreamHandler {
    private final static String TAG = ApplicationUtils.getTag(DvrStreamHandler.class);

    private static final long NANO_SECONDS = 10_000_000L;
    /**
     * buildRequest replaces the three placeholders with the configured license base URL, the key
     * id and the registered device id.
     */
    protected final String LICENSE_URL = "{BASE_URL}?keyID={KEY_ID}&deviceID={DEVICE_ID}";

    private final UserMediaInfo mAsset;

    @Inject
    DvrDataManager mDvrDataManager;

    @Inject
    DeviceManagementInteractor mDeviceManagementInteractor;

    @Inject
    BackdoorConfig mBackdoorConfig;

    @Inject
    ChannelManagementInteractor mInteractor;

    @Inject
    StreamStatistics mStreamStatistics;

    protected static final String PROTOCOL = "DASH";

    /**
     * Start position passed to the listener unchanged with each stream received.
     */
    private long mOffset;

    private UserRecordingInfo mRecording;

    public DvrStreamHandler(ResultListener listener, UserMediaInfo asset, long offset) {
        super(App.get(), listener);

        // Must run before the recording lookup below, which reads mDvrDataManager.
        App.get().getAppComponent().inject(this);

        mAsset = asset;
        mOffset = offset;

        // The recording is looked up once here; buildRequest reports an error when it is missing.
        mRecording = mDvrDataManager.getRecordingByMediaId(asset.mediaID);
    }

    @Override
    public void updateStreamAsset(Object asset) {
        // nothing to do here
    }

    @Override
    protected void requestStream() {
        Log.d(TAG, "DVR: Request new streaming url");

        mSubscription = buildRequest()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Stream>() {
                    @Override
                    public void onCompleted() {
                        // nothing to do here
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "Error while requesting new stream", e);
                        listener.onError();
                    }

                    @Override
                    public void onNext(Stream stream) {
                        Log.d(TAG, "New streaming url received: " + stream.getAddress());
                        // The fields are assigned before onReadyToPlay, so they already hold the
                        // new stream's values when the listener runs.
                        updateResultMillis();
                        streamingUrl = stream.getAddress();
                        eventId = stream.getEventId();
                        channelId = stream.getChannelId();
                        eventStartTime = stream.getEventStartTime();

                        // Example: a sysTime of 1000500000 with an event start of 1000000000 gives
                        // 500000, in the units the Stream times use.
                        long diff = stream.getSysTime() - stream.getEventStartTime();
                        listener.onReadyToPlay(getStreamingUrl(streamingUrl), channelId, eventId, stream.getLicenseUrl(), mOffset, pauseAfterOpen, diff, eventStartTime, false);
                    }
                });
    }

    @Override
    public String getId() {
        return mAsset.channelId;
    }

    @Override
    public Observable<Stream> buildRequest() {
        if (mRecording == null) {
            // Fails through the observable instead of throwing, so onError in requestStream
            // reports the failure to the listener.
            return Observable.error(new IllegalStateException("Recording not found: " + mAsset.mediaID));
        }
        Observable<TVPlayURL> getPlaybackUrl = mDvrDataManager.getPlaybackUrl(mRecording.recordingID);
        Observable<RegisterCoamResponse> getRegisterCoamResponse = mDeviceManagementInteractor.restoreRegisterCoamResponse();
        // zip pairs one value from each source into one Stream; if either source errors, the whole
        // request errors.
        return Observable.zip(getRegisterCoamResponse, getPlaybackUrl, new Func2<RegisterCoamResponse, TVPlayURL, Stream>() {
            @Override
            public Stream call(RegisterCoamResponse registerCoamResponse, TVPlayURL tvPlayURL) {
                // Side effect: records the container type on the shared statistics object each
                // time a stream is built.
                mStreamStatistics.mStreamType = tvPlayURL.getContainer();
                Stream stream = new Stream();
                stream.setAddress(tvPlayURL.getUrl());
                stream.setEventId(mAsset.mediaID);
                stream.setChannelId(mAsset.channelId);
                stream.setEventStartTime(mRecording.startDateTime);
                stream.setEventEndTime(mRecording.endDateTime);

                // With no encryption key id, no license URL is set on the Stream.
                if (!TextUtils.isEmpty(tvPlayURL.getEncKeyId())) {
                    // Example: base B, key K and device D give B?keyID=K&deviceID=D; each value is
                    // inserted exactly as given.
                    String license = LICENSE_URL.replace("{BASE_URL}", mBackdoorConfig.licenseUrl);
                    license = license.replace("{KEY_ID}", tvPlayURL.getEncKeyId());
                    license = license.replace("{DEVICE_ID}", registerCoamResponse.getDeviceID());
                    stream.setLicenseUrl(license);
                }
                return stream;
            }
        });
    }

    @Override
    protected String getStreamingUrl(String url) {
        return url;
    }

    @Override
    protected boolean isEnableServerSideTSTVPL() { return SharedPreferencesUtil.get().isEnableServerSideTSTVPL(); }

    @Override
    public String getHarmonicUrlMatchingPatternOne(){ return SharedPreferencesUtil.get().getHarmonicUrlMatchingPatternOne(); }

    @Override
    public String getHarmonicUrlMatchingPatternSecond(){return SharedPreferencesUtil.get().getHarmonicUrlMatchingPatternSecond(); }

    @Override
    public boolean isPlTvAvailable() {
        return false;
    }

    @Override
    public long getPauseLiveTvHarmonicOffset() { return 0; }

    @Override
    public long getPauseLiveTvOffset() {
        return 0;
    }
}
