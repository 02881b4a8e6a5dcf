/*
 * Resolves the playable address for a VOD asset or trailer and hands it to the base stream
 * handler's listener. buildRequest zips the restored device registration with the play URL into a
 * Stream holding the address, the ids and, when an encryption key id exists, a license URL filled
 * in from a template. requestStream runs this on io, delivers the result on the main thread,
 * stores the stream fields, and calls onReadyToPlay with the construction-time offset; errors go
 * to listener.onError. The time-shift hooks return fixed values or read shared preferences.
 */
package com.rentaria.elevate.mobile.ui.playback.vod;

import android.text.TextUtils;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.api.analytics.StreamStatistics;
import com.rentaria.elevate.mobile.api.commons.RegisterCoamResponse;
import com.rentaria.elevate.mobile.api.commons.entities.VodPlayUrl;
import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.mvp.interactor.DeviceManagementInteractor;
import com.rentaria.elevate.mobile.player.player.Stream;
import com.rentaria.elevate.mobile.player.player.base.StreamHandler;
import com.rentaria.elevate.mobile.ui.login.model.BackdoorConfig;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.utils.SharedPreferencesUtil;
import com.rentaria.elevate.mobile.vod.VodDataManager;

import javax.inject.Inject;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class VodStreamHandler extends StreamHandler {
  private static final String TAG = ApplicationUtils.getTag(VodStreamHandler.class);
  private static final long NANO_SECONDS = 10000000L;

  protected static final String PROTOCOL = "DASH";
  /**
   * buildRequest replaces the placeholders with the configured license base URL, the key id and
   * the device id.
   */
  protected final String LICENSE_URL = "{BASE_URL}?keyID={KEY_ID}&deviceID={DEVICE_ID}";

  private final UserMediaInfo mAsset;
  private long mOffset;
  /**
   * When non-null, this is played in place of requesting the asset's play URL.
   */
  private VodPlayUrl mTrailer;

  @Inject
  DeviceManagementInteractor mDeviceManagementInteractor;

  @Inject
  VodDataManager mVodDataManager;

  @Inject
  BackdoorConfig mBackdoorConfig;

  @Inject
  StreamStatistics mStreamStatistics;

  public VodStreamHandler(ResultListener listener, UserMediaInfo asset,
                          VodPlayUrl trailer, long offset) {
    super(App.get(), listener);
    // Injection fills the fields that buildRequest reads, so it must run before requestStream.
    App.get().getAppComponent().inject(this);

    this.mAsset = asset;
    this.mOffset = offset;
    this.mTrailer = trailer;
  }

  @Override
  protected void requestStream() {
    Log.d(TAG, "VOD: Request new streaming url");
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

                // The base-class fields are set before onReadyToPlay, so listener code that reads
                // them sees the new stream.
                updateResultMillis();
                streamingUrl = stream.getAddress();
                eventId = stream.getEventId();
                channelId = stream.getChannelId();
                eventStartTime = stream.getEventStartTime();
                // Server time minus event start: a sysTime of 1000500 and a start of 1000000 give
                // 500.
                long sysTimeOffset = stream.getSysTime() - stream.getEventStartTime();
                // mOffset is the start position given to the constructor; the last argument is
                // always false.
                listener.onReadyToPlay(getStreamingUrl(streamingUrl), channelId, eventId, stream.getLicenseUrl(), mOffset, pauseAfterOpen, sysTimeOffset, eventStartTime,false);
              }
            });
  }

  @Override
  public void updateStreamAsset(Object asset) {

  }

  @Override
  public String getId() {
    // The id is the asset's channelId, not its mediaID.
    return mAsset.channelId;
  }

  @Override
  protected String getStreamingUrl(String url) {
    return url;
  }

  @Override
  public Observable<Stream> buildRequest() {
    // a given trailer is played directly, otherwise the asset's play url is requested
    Observable<VodPlayUrl> result = mTrailer != null ? Observable.just(mTrailer) : mVodDataManager
            .getVodPlayUrl(mAsset.mediaVendor, mAsset.mediaID);
    // zip emits once both sources emit. An error in either reaches onError in requestStream, and
    // no stream results if either emits nothing.
    return Observable.zip(mDeviceManagementInteractor.restoreRegisterCoamResponse(),
            result,
            new Func2<RegisterCoamResponse, VodPlayUrl, Stream>() {
              @Override
              public Stream call(RegisterCoamResponse coam, VodPlayUrl vod) {
                // As a side effect, records the container type on the shared statistics object.
                mStreamStatistics.mStreamType = vod.container;
                Stream stream = new Stream();
                stream.setAddress(vod.url);
                stream.setEventId(mAsset.mediaID);
                stream.setChannelId(mAsset.channelId);
                // With an empty or null encKeyId, no license URL is set on the stream.
                if (!TextUtils.isEmpty(vod.encKeyId)) {
                  stream.setLicenseUrl(LICENSE_URL
                          .replace("{BASE_URL}", mBackdoorConfig.licenseUrl)
                          .replace("{KEY_ID}", vod.encKeyId)
                          .replace("{DEVICE_ID}", coam.getDeviceID()));
                }
                return stream;
              }
            });
  }

  @Override
  protected boolean isEnableServerSideTSTVPL() {
    // Read from shared preferences on every call.
    return SharedPreferencesUtil.get().isEnableServerSideTSTVPL();
  }

  @Override
  public long getPauseLiveTvOffset() {
    // VOD has no pause-live-TV offset, so both offset hooks return 0.
    return 0;
  }

  @Override
  public long getPauseLiveTvHarmonicOffset() {
    return 0;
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
      // Always false for VOD.
      return false;
  }
}
