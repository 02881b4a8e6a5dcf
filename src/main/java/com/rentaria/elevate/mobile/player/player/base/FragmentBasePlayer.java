/*
 * Base fragment hosting a player. onCreateView builds the view holder, the ExoPlayer adapter, the
 * progress handler, the UI helper and the presenter. The presenter prepares streams and calls back
 * through startStreaming, updateStreamUrl and stopStreaming, where the adapter is tuned and the
 * progress handler gets its start position and buffer start time and is started. onResume starts
 * the stream unless the fragment is returning from picture-in-picture, onPause stops it, and
 * onDestroyView destroys the adapter. Track calls are forwarded to the adapter's track interactor.
 */
package com.rentaria.elevate.mobile.player.player.base;

import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.rentaria.elevate.mobile.player.player.base.bookmark.BookMarkUtils;
import com.rentaria.elevate.mobile.player.player.base.bookmark.BookmarkStorage;
import com.rentaria.elevate.mobile.player.player.base.bookmark.TSTVPlayBookmark;
import com.rentaria.elevate.mobile.player.player.exo.ExoPlayerAdapter;

import java.util.List;

public abstract class FragmentBasePlayer<T extends Parcelable, VH extends BasePlayerViewHolder> extends Fragment implements PlayerContract.View<T>, TrackInteractor, TvPlayerOptionClickListener {
  private static final String TAG = "com.rentaria.elevate.mobile.player.player.base.FragmentBasePlayer";

  public static final String KEY_ASSET = "asset";
  public static final String KEY_OFFSET = "offset";
  public static final String KEY_PRODUCT_SUB_TYPE = "product_sub_type";

  private boolean isPauseAfterOpen = false;
  protected long offsetServerAndDevice = 0;

  private T mAsset;
  private PlayerAdapter playerAdapter;
  protected BaseProgressHandler progressHandler;
  private VH mViewHolder;
  private PlayerContract.Presenter<T> mPresenter;
  private boolean mPipMode;
  private BasePlayerUiHelper uiHelper;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Restoring the saved state as arguments brings back the asset that onSaveInstanceState stored
    // under KEY_ASSET.
    if (savedInstanceState != null) {
      setArguments(savedInstanceState);
    }
    // Order matters: the adapter needs the view holder's surface and subtitle view, the progress
    // handler needs the adapter, and the helper needs both.
    mViewHolder = buildViewHolder(inflater, container);
    playerAdapter = buildPlayerAdapter();
    progressHandler = buildProgressHandler(playerAdapter);
    uiHelper = buildUiHelper(this, mViewHolder, progressHandler);
    mPresenter = buildPresenter();
    return mViewHolder.getView();
  }

  @Override
  public void onStart() {
    super.onStart();
    mPresenter.onViewShown();
  }

  @Override
  public void onResume() {
    super.onResume();
    // After picture-in-picture the stream never stopped, so only the flag is reset; otherwise the
    // adapter is told whether to open paused and the stream restarts without a watermark.
    if(mPipMode) {
      mPipMode = false;
    } else {
      playerAdapter.setPauseAfterOpen(isPauseAfterOpen);
      startStream(false);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // getActivity() is dereferenced, so the fragment must be attached here.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && getActivity().isInPictureInPictureMode()) {
      // Keep the stream running while in picture-in-picture mode
      mPipMode = true;
    } else {
      mPipMode = false;
      // After an ordinary pause, the next onResume opens the stream paused.
      isPauseAfterOpen = true;
      stopStream();
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    outState.putParcelable(KEY_ASSET, getAsset());
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    playerAdapter.destroy();
  }

  /**
   * getArguments() must already hold a Bundle, or this throws.
   */
  protected void initInput(T input) {
    Bundle bundle = getArguments();
    bundle.putParcelable(KEY_ASSET, input);
  }

  public abstract VH buildViewHolder(LayoutInflater inflater, ViewGroup container);

  protected abstract PlayerContract.Presenter<T> buildPresenter();

  public abstract T getAsset();

  public abstract BasePlayerUiHelper buildUiHelper(FragmentBasePlayer player, VH viewHolder, BaseProgressHandler progressHandler);

  private PlayerAdapter buildPlayerAdapter() {
    return ExoPlayerAdapter.build(getContext(), mViewHolder.getSurface(), getViewHolder().getSubtitleView(), buildCallback());
  }

  public abstract BaseProgressHandler buildProgressHandler(PlayerAdapter adapter);

  /**
   * Subclasses override this for other callback behaviour; the default has no error handler.
   */
  protected Callback buildCallback(){
    return new DefaultPlayerCallback(mViewHolder,null);
  }

  public void startStream(boolean shouldLoadWatermark) {
    // The bookmark's paused offset is updated before the presenter prepares the stream.
    BookMarkUtils.getInstance(getActivity().getApplication()).getBookMark().updatePausedOffset();
    mPresenter.prepareStream(getAsset(), shouldLoadWatermark);
  }

  public void refreshStream() {
    mPresenter.prepareStream(getAsset(), true);
  }

  public void updateStream(T asset) {
    this.mAsset = asset;
    mPresenter.updateStream(asset);
  }

  public void goNextProgram() {
    mPresenter.goNextProgram();
  }

  public void jumpPreviousProgram(long currentPositionMill, long offsetTime) {
    mPresenter.goPreviousProgram(currentPositionMill, offsetTime);
  }

  public void goSelectedChannel(String channelName){
    mPresenter.goSelectedChannel(channelName);
  }

  public void stopStream() {
    // The bookmark is saved with the absolute position first. Then the presenter gets the position
    // (-1 when live) and whether playback was paused, and only then are the presenter and the
    // polling stopped.
    BookMarkUtils.getInstance(getActivity().getApplicationContext()).getBookMark().updateBookMark(playerAdapter.getAbsolutePositionMs());
    mPresenter.updateConfig(getPosition(), !playerAdapter.isPlaying());
    mPresenter.stop();
    progressHandler.stop();
  }

  public void resumeStream(){
    progressHandler.setProgressUpdateEnabled(true);
    playerAdapter.resume();
  }

  public void seekToPositionStream(){
   mPresenter.resumeStream();
  }

  public void pauseStream(){
    playerAdapter.pause();
    progressHandler.setProgressUpdateEnabled(true);
    playerAdapter.isLive();
  }

  public void seek(long positionMs) {
    playerAdapter.seek(positionMs);
  }

  public long getPosition() {
    // Live streams report -1 instead of a position.
    return playerAdapter.isLive() ? -1 : playerAdapter.getAbsolutePositionMs();
  }

  public PlayerAdapter getPlayerAdapter() {
    return playerAdapter;
  }

  public BaseProgressHandler getProgressHandler() {
    return progressHandler;
  }

  public VH getViewHolder() {
    return mViewHolder;
  }

  public PlayerContract.Presenter<T> getPresenter() {
    return mPresenter;
  }

  @Override
  public void startStreaming(String id, String channelId, String url, String drm, long drmWidewineUrl, boolean isLive,
                             long startPos, long absoluteBufferStartPoint, boolean autoplay) {
    // The long is cast to int, so only its low 32 bits reach the adapter.
    playerAdapter.tune(id, url, drm, (int) drmWidewineUrl, isLive, startPos, absoluteBufferStartPoint, autoplay);


    // update start position and buffer start time

    BookmarkStorage bookStorage = new BookmarkStorage(getContext().getSharedPreferences("BOOKMARK_PREF", getContext().MODE_PRIVATE));
    // Read from the private "BOOKMARK_PREF" shared preferences.
    TSTVPlayBookmark bookmarkFromCache = bookStorage.getBookmark();

    if (bookmarkFromCache != null) {
      // here we set start position
      if (bookmarkFromCache.getBookmarkProposal() == 91) {
        progressHandler.setStartWatchPosition(bookmarkFromCache.getRealPausePosition());
      } else if (bookmarkFromCache.getBookmarkProposal() == 90) {
        progressHandler.setStartWatchPosition(0);
      } else if (bookmarkFromCache.getBookmarkProposal() == 905) {
        progressHandler.setStartWatchPosition(startPos);
      } else {
        progressHandler.setStartWatchPosition(startPos);
      }
    } else {
      progressHandler.setStartWatchPosition(startPos);
    }


    // buffer start time, taken from the cached bookmark of the same channel when still valid
    long absoluteBufferEnd = absoluteBufferStartPoint + startPos;

    if (bookmarkFromCache != null && bookmarkFromCache.getChannelId().equals(channelId)) {
      // Example: a cached start of 900000 and a size of 200000 end at 1100000, which is above
      // 1060000, so 900000 is kept. With a size of 100000 the end is 1000000, so the start becomes
      // 1060000 - 100000 = 960000. Every branch clears the bookmark, so it is used only once.
      if (absoluteBufferEnd < bookmarkFromCache.getBufferStartTime() + bookmarkFromCache.getBufferSize()) {
        progressHandler.setBufferStartTime(bookmarkFromCache.getBufferStartTime());
        bookStorage.clearBookmark();
      } else {
        bookStorage.clearBookmark();
        progressHandler.setBufferStartTime(absoluteBufferEnd - bookmarkFromCache.getBufferSize());
      }
    } else {
      bookStorage.clearBookmark();
      progressHandler.setBufferStartTime(absoluteBufferEnd);
    }

    progressHandler.triggerSetup();
    progressHandler.start();
  }

  public long getBufferStartTime(){
    // Returns the device clock in milliseconds, unrelated to the progress handler's buffer start
    // time.
    long absoluteBufferStartPoint = System.currentTimeMillis();
    return  absoluteBufferStartPoint;
  }

  @Override
  public void updateStreamUrl(String url, long pos) {
    // mAsset is set only by updateStream(), so it is null here if that was never called.
    progressHandler.getProgressReader().updateMediaInfo(mAsset);
    playerAdapter.updateStreamUrl(url, pos);
    // Polling resumes only once the new stream's watched progress drops below the value recorded
    // at the last stop() or tick.
    progressHandler.startWhenReady();
  }

  @Override
  public void stopStreaming() {

    playerAdapter.stop();
  }

public void postAdMetric(String url, String metric){
}

  public BasePlayerUiHelper getUiHelper(){
    return uiHelper;
  }

  @Override
  public void selectTrack(TrackInfo trackInfo) {
    // The track calls below all delegate to the adapter's track interactor.
    playerAdapter.getTrackInteractor().selectTrack(trackInfo);
  }

  @Override
  public List<TrackInfo> readTrackList(int trackType) {
    return playerAdapter.getTrackInteractor().readTrackList(trackType);
  }

  @Override
  public TrackInfo readTrackSelection(int trackType) {
    return playerAdapter.getTrackInteractor().readTrackSelection(trackType);
  }

  @Override
  public void updatePreferredAudioParameters(String mimeType, int channelCount, int sampleRate, int bitrate) {
    playerAdapter.getTrackInteractor().updatePreferredAudioParameters(mimeType,channelCount, sampleRate, bitrate);
  }

  public abstract ExtraUiFunctionsHandler buildExtraUiFunctionsHandler();

  public void onMediaWatched(){}

  @Override
  public void onRestartClicked() {

  }

 /**
  * Defaults to null; subclasses supply a content type.
  */
 public String getContentType(){
      return null;
 }
}
