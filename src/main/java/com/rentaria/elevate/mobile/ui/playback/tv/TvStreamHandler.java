/*
 * Builds the playback request for one TV asset. Depending on the server-side pause-live-TV setting
 * and on whether the asset allows pausing live TV, it makes one of two interactor calls. It pairs
 * that response with the restored device registration and turns the matching DASH entry into a
 * Stream, building a license URL when the entry has a key id. The getters read shared preferences
 * on every call, so setting changes apply to the next read. updateStreamAsset replaces the asset
 * that later getters and requests use.
 */
package com.rentaria.elevate.mobile.ui.playback.tv;

import android.text.TextUtils;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.api.analytics.StreamStatistics;
import com.rentaria.elevate.mobile.api.commons.TVChannelURLResponse;
import com.rentaria.elevate.mobile.api.commons.entities.TVPlayURL;
import com.rentaria.elevate.mobile.mvp.interactor.ChannelManagementInteractor;
import com.rentaria.elevate.mobile.mvp.interactor.DeviceManagementInteractor;
import com.rentaria.elevate.mobile.player.player.Stream;
import com.rentaria.elevate.mobile.player.player.base.StreamHandler;
import com.rentaria.elevate.mobile.ui.login.model.BackdoorConfig;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.utils.SharedPreferencesUtil;

import javax.inject.Inject;

import rx.Observable;

public class TvStreamHandler extends StreamHandler {

    /**
     * Only play URLs whose container equals this, ignoring case, are turned into a Stream; entries
     * with any other container are skipped.
     */
    private static final String PROTOCOL = "DASH";

    @Inject
    BackdoorConfig mBackdoorConfig;
    @Inject
    ChannelManagementInteractor mInteractor;
    @Inject
    DeviceManagementInteractor mDeviceManagementInteractor;
    @Inject
    StreamStatistics mStreamStatistics;

    /**
     * The three placeholders are filled with String.replace in buildRequest; for example base "B",
     * key "K" and device "D" give "B?keyID=K&deviceID=D".
     */
    private final String LICENSE_URL = "{BASE_URL}?keyID={KEY_ID}&deviceID={DEVICE_ID}";
    /**
     * Not final, because updateStreamAsset swaps it; every getter and each buildRequest call reads
     * whichever asset is current at that moment.
     */
    private UserMediaInfo mAsset;


    public TvStreamHandler(ResultListener listener, UserMediaInfo asset) {
        super(App.get(), listener);
        // Injection runs only after the super constructor returns, so the injected fields are
        // still null during that constructor.
        App.get().getAppComponent().inject(this);
        mAsset = asset;
    }

    @Override
    public String getId() {
        return mAsset.channelId;
    }

    @Override
    public boolean isPlTvAvailable() {
        return mAsset.isPauseLiveTvAvailable();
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
    public long getPauseLiveTvHarmonicOffset() {
        return SharedPreferencesUtil.get().getPauseLiveTvHarmonicOffset();
    }

    @Override
    public long getPauseLiveTvOffset() {
        return SharedPreferencesUtil.get().getPauseLiveTvOffset();
    }

    @Override
    protected boolean isEnableServerSideTSTVPL() {
        return SharedPreferencesUtil.get().isEnableServerSideTSTVPL();
    }

    @Override
    public Observable<Stream> buildRequest() {

        // The PLTV request is keyed by mediaID and the channel request by channelId; the PLTV call
        // is used only when both the preference flag and the asset's own availability are true.
        Observable<TVChannelURLResponse> response =
                (isEnableServerSideTSTVPL() && isPlTvAvailable())
                        ? mInteractor.getTVPlaybackURL("PLTV", mAsset.mediaID, null, null, null, null, null)
                        : mInteractor.getTVChannelURL(mAsset.channelId, null, null, null, null, null, null);

        // zip waits for one item from each source before calling the combiner, and an error from
        // either source ends the result with that error.
        return Observable.zip(
                mDeviceManagementInteractor.restoreRegisterCoamResponse(),
                response,
                (registerCoamResponse, tvChannelURLResponse) -> {
                    Stream stream = new Stream();
                    // With no play URL list, an empty Stream with no address or license URL is
                    // returned.
                    if (tvChannelURLResponse.getPlayURLs() == null) {
                        return stream;
                    }
                    for (TVPlayURL channelURLModel : tvChannelURLResponse.getPlayURLs()) {

                        if (!PROTOCOL.equalsIgnoreCase(channelURLModel.getContainer())) {
                            continue;
                        }


                        // Each DASH entry overwrites the Stream fields and the shared statistics
                        // type; the loop stops at the first DASH entry that has a key id, so if
                        // none has one, the last DASH entry's values remain and no license URL is
                        // set.
                        mStreamStatistics.mStreamType = channelURLModel.getContainer();
                        stream.setAddress(channelURLModel.getUrl());
                        stream.setSysTime(tvChannelURLResponse.getSysTime());
                        stream.setEventStartTime(mAsset.startDateTime);
                        stream.setEventEndTime(mAsset.endDateTime);
                        stream.setEventId(mAsset.mediaID);
                        stream.setChannelId(mAsset.channelId);
                        if (!TextUtils.isEmpty(channelURLModel.getEncKeyId())) {
                            String uri = LICENSE_URL
                                    .replace("{BASE_URL}", mBackdoorConfig.licenseUrl)
                                    .replace("{KEY_ID}", channelURLModel.getEncKeyId())
                                    .replace("{DEVICE_ID}", registerCoamResponse.getDeviceID());

                            stream.setLicenseUrl(uri);
                            break;
                        }
                    }

                    return stream;
                });
    }

    @Override
    public void updateStreamAsset(Object asset) {
        // The cast throws ClassCastException if the object is not a UserMediaInfo.
        mAsset = (UserMediaInfo) asset;
    }

}
