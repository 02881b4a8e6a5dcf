/*
 * Drives playback of an asset of type T by passing it to a StreamHandler that the subclass builds,
 * then forwarding the handler's results to the view. prepareStream shows loading, optionally
 * invalidates the previous handler, builds a new one and asks it for a stream. The listener starts
 * streaming when the stream is ready, shows an error and calls PlayerErrorHandler on failure, and
 * moves the view to a new URL on update. updateStream needs prepareStream to have run first, while
 * updateConfig, stop and resumeStream skip the handler if none exists yet.
 */
package com.rentaria.elevate.mobile.player.player.base;

public abstract class BasePlayerPresenter<T> implements PlayerContract.Presenter<T> {

  private static final String TAG = BasePlayerPresenter.class.getName();
  private final PlayerContract.View<T> mView;
  private T mAsset;
  private StreamHandler mStreamHandler;
  private PlayerErrorHandler<T> mErrorHandler;
  private StreamHandler.ResultListener streamHandlerListener = new StreamHandler.ResultListener() {
    @Override
    public void onReadyToPlay(String url, String token, String drmServerUrl, String assetId, long bookmarkMillis, boolean playWhenReady,
                              long playerPosition, long cplExpiryPeriodMillis, boolean isRestricted) {
      mView.startStreaming(url, token, drmServerUrl, assetId, bookmarkMillis, playWhenReady, playerPosition, cplExpiryPeriodMillis,
                           isRestricted);
    }

    @Override
    public void onError() {
      mView.displayError();
      mErrorHandler.handleError();
    }

    @Override
    public void onStreamUrlUpdate(String url, long positionInMillis) {
      mView.updateStreamUrl(url, positionInMillis);
      // Lets the subclass react to the URL change, using the asset most recently passed to
      // prepareStream or updateStream.
      updateStreamAsset(mAsset);
    }
  };

  public BasePlayerPresenter(PlayerContract.View<T> view) {
    this.mView = view;
    this.mErrorHandler = new PlayerErrorHandler<>(this, view);
  }

  public PlayerContract.View<T> getView() {
    return mView;
  }

  public abstract StreamHandler buildStreamHandler(T asset, StreamHandler.ResultListener l);

  @Override
  public abstract String getAssetId();

  public abstract void updateStreamAsset(T asset);

  @Override
  public void prepareStream(T asset, boolean invalidate) {
    mView.displayLoading();

    if (invalidate && mStreamHandler != null) {
      mStreamHandler.invalidate();
    }

    mAsset = asset;
    mStreamHandler = buildStreamHandler(asset, streamHandlerListener);
    mStreamHandler.requestStream();
  }

  @Override
  public void updateStream(T newAsset) {
    mStreamHandler.invalidate();
    mAsset = newAsset;
    mStreamHandler.updateStream(newAsset);
  }

  @Override
  public void handleError(Exception error) {
    mErrorHandler.handleError();
  }

  @Override
  public void updateConfig(long currentPlayerPositionMillis, boolean playWhenReady) {
    if (mStreamHandler != null) {
      mStreamHandler.updateConfig(currentPlayerPositionMillis, playWhenReady);
    }
  }

  @Override
  public void stop() {
    if (mStreamHandler != null) {
      // updateResultMillis runs before dispose, while the handler has not yet been disposed.
      mStreamHandler.updateResultMillis();
      mStreamHandler.dispose();
    }
    mView.stopStreaming();
  }

  @Override
  public void resumeStream() {
    if (mStreamHandler != null) {
      mStreamHandler.requestStream();
    }
  }

}
