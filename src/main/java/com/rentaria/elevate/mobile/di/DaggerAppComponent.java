/*
 * Wires the app's object graph: the builder takes an AppModule and a WebModule, both required,
 * plus a WebServicesModule that defaults to a new instance, and the constructor runs initialize
 * once. initialize chains factory providers from the HTTP cache, cookie jar and URL interceptors,
 * through five API OkHttp clients and their Retrofit instances, to the service interfaces and the
 * data managers and interactors built on them. All providers but the operator-contact one are
 * wrapped in DoubleCheck, so each object is built lazily on its first get() and then shared by
 * every later caller. The public inject overloads pass each screen, presenter, handler or
 * interceptor to a private method that sets its fields from those shared providers.
 */
package com.rentaria.elevate.mobile.di;

import android.content.Context;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.App_MembersInjector;
import com.rentaria.elevate.mobile.analytics.AnalyticsDataManager;
import com.rentaria.elevate.mobile.analytics.AnalyticsDataManager_Factory;
import com.rentaria.elevate.mobile.api.analytics.StreamStatistics;
import com.rentaria.elevate.mobile.api.analytics.StreamStatistics_Factory;
import com.rentaria.elevate.mobile.api.api.AnalyticsService;
import com.rentaria.elevate.mobile.api.api.AuthService;
import com.rentaria.elevate.mobile.api.api.DvrService;
import com.rentaria.elevate.mobile.api.api.LiveTVService;
import com.rentaria.elevate.mobile.api.api.MiscOCPService;
import com.rentaria.elevate.mobile.api.api.MussService;
import com.rentaria.elevate.mobile.api.api.TimeShiftTVService;
import com.rentaria.elevate.mobile.api.api.UserManagementService;
import com.rentaria.elevate.mobile.api.api.VodService;
import com.rentaria.elevate.mobile.api.api.portal.DeviceManagementService;
import com.rentaria.elevate.mobile.api.api.portal.MsoService;
import com.rentaria.elevate.mobile.api.commons.entities.OperatorContact;
import com.rentaria.elevate.mobile.authentication.AccountAuthenticator;
import com.rentaria.elevate.mobile.authentication.AdvanceTVAuthenticationService;
import com.rentaria.elevate.mobile.authentication.AdvanceTVAuthenticationService_MembersInjector;
import com.rentaria.elevate.mobile.authentication.AerUrlInterceptor;
import com.rentaria.elevate.mobile.authentication.ConfigUrlInterceptor;
import com.rentaria.elevate.mobile.authentication.DvrUrlInterceptor;
import com.rentaria.elevate.mobile.authentication.DvrUrlInterceptor_MembersInjector;
import com.rentaria.elevate.mobile.authentication.MussUrlInterceptor;
import com.rentaria.elevate.mobile.authentication.MussUrlInterceptor_MembersInjector;
import com.rentaria.elevate.mobile.authentication.UserSessionData;
import com.rentaria.elevate.mobile.authentication.UserSessionExpiryInterceptor;
import com.rentaria.elevate.mobile.authentication.UserSessionExpiryInterceptor_MembersInjector;
import com.rentaria.elevate.mobile.core.view.fragment.BaseFragment;
import com.rentaria.elevate.mobile.dvr.DvrDataManager;
import com.rentaria.elevate.mobile.dvr.DvrDataManager_Factory;
import com.rentaria.elevate.mobile.epg.fragments.EpgEventDetailsFragment;
import com.rentaria.elevate.mobile.epg.fragments.EpgEventDetailsFragment_MembersInjector;
import com.rentaria.elevate.mobile.epg.fragments.EpgEventDetailsViewHolder;
import com.rentaria.elevate.mobile.epg.fragments.EpgEventDetailsViewHolder_MembersInjector;
import com.rentaria.elevate.mobile.epg.misc.EpgCache;
import com.rentaria.elevate.mobile.epg.misc.EpgCache_Factory;
import com.rentaria.elevate.mobile.epg.misc.TVDBHelper;
import com.rentaria.elevate.mobile.messaging.MessageHandler;
import com.rentaria.elevate.mobile.messaging.MessageHandler_Factory;
import com.rentaria.elevate.mobile.messaging.MessageHandler_MembersInjector;
import com.rentaria.elevate.mobile.messaging.MessagingService;
import com.rentaria.elevate.mobile.messaging.MessagingService_MembersInjector;
import com.rentaria.elevate.mobile.muss.MussDataManager;
import com.rentaria.elevate.mobile.muss.MussDataManager_Factory;
import com.rentaria.elevate.mobile.mvp.interactor.AvailableProductInteractor;
import com.rentaria.elevate.mobile.mvp.interactor.AvailableProductInteractor_Factory;
import com.rentaria.elevate.mobile.mvp.interactor.ChannelManagementInteractor;
import com.rentaria.elevate.mobile.mvp.interactor.ChannelManagementInteractor_Factory;
import com.rentaria.elevate.mobile.mvp.interactor.DeviceManagementInteractor;
import com.rentaria.elevate.mobile.mvp.interactor.DeviceManagementInteractor_Factory;
import com.rentaria.elevate.mobile.mvp.interactor.MiscInteractor;
import com.rentaria.elevate.mobile.mvp.interactor.MiscInteractor_Factory;
import com.rentaria.elevate.mobile.mvp.interactor.MsoInteractor;
import com.rentaria.elevate.mobile.mvp.interactor.MsoInteractor_Factory;
import com.rentaria.elevate.mobile.mvp.interactor.UserAuthInteractor;
import com.rentaria.elevate.mobile.mvp.interactor.UserAuthInteractor_Factory;
import com.rentaria.elevate.mobile.mvp.interactor.UserManagementInteractor;
import com.rentaria.elevate.mobile.mvp.interactor.UserManagementInteractor_Factory;
import com.rentaria.elevate.mobile.ui.CommonBaseActivity;
import com.rentaria.elevate.mobile.ui.dvr.view.activity.BrowseSeriesActivity;
import com.rentaria.elevate.mobile.ui.dvr.view.activity.BrowseSeriesActivity_MembersInjector;
import com.rentaria.elevate.mobile.ui.dvr.view.activity.RecordDetailsActivity;
import com.rentaria.elevate.mobile.ui.dvr.view.activity.RecordDetailsActivity_MembersInjector;
import com.rentaria.elevate.mobile.ui.dvr.view.activity.RecordOptionActivity;
import com.rentaria.elevate.mobile.ui.dvr.view.activity.RecordOptionActivity_MembersInjector;
import com.rentaria.elevate.mobile.ui.dvr.view.dialogs.RecordOptionDialog;
import com.rentaria.elevate.mobile.ui.dvr.view.dialogs.RecordOptionDialog_MembersInjector;
import com.rentaria.elevate.mobile.ui.dvr.view.fragment.BrowseRecordingsFragment;
import com.rentaria.elevate.mobile.ui.dvr.view.fragment.BrowseRecordingsFragment_MembersInjector;
import com.rentaria.elevate.mobile.ui.dvr.view.fragment.BrowseSeriesFragment;
import com.rentaria.elevate.mobile.ui.dvr.view.fragment.BrowseSeriesFragment_MembersInjector;
import com.rentaria.elevate.mobile.ui.dvr.view.fragment.DetailsRecordingFragment;
import com.rentaria.elevate.mobile.ui.dvr.view.fragment.DetailsRecordingFragment_MembersInjector;
import com.rentaria.elevate.mobile.ui.home.HomeFragment;
import com.rentaria.elevate.mobile.ui.home.HomeFragment_MembersInjector;
import com.rentaria.elevate.mobile.ui.home.HomePresenter;
import com.rentaria.elevate.mobile.ui.home.HomePresenter_MembersInjector;
import com.rentaria.elevate.mobile.ui.home.HomeSwimlaneAdapter;
import com.rentaria.elevate.mobile.ui.home.HomeSwimlaneAdapter_MembersInjector;
import com.rentaria.elevate.mobile.ui.live_tv.ProgramsViewHolder;
import com.rentaria.elevate.mobile.ui.live_tv.ProgramsViewHolder_MembersInjector;
import com.rentaria.elevate.mobile.ui.live_tv.TVGuideFragment;
import com.rentaria.elevate.mobile.ui.live_tv.TVGuideFragment_MembersInjector;
import com.rentaria.elevate.mobile.ui.live_tv.TVGuidePresenter;
import com.rentaria.elevate.mobile.ui.live_tv.TVGuidePresenter_MembersInjector;
import com.rentaria.elevate.mobile.ui.login.model.BackdoorConfig;
import com.rentaria.elevate.mobile.ui.login.operator.OperatorSelectionPresenter;
import com.rentaria.elevate.mobile.ui.login.operator.OperatorSelectionPresenter_MembersInjector;
import com.rentaria.elevate.mobile.ui.main.presenter.MainPresenter;
import com.rentaria.elevate.mobile.ui.main.presenter.MainPresenter_MembersInjector;
import com.rentaria.elevate.mobile.ui.main.view.activity.NavigationDrawerManager;
import com.rentaria.elevate.mobile.ui.main.view.activity.NavigationDrawerManager_MembersInjector;
import com.rentaria.elevate.mobile.ui.media.dashboard.view.activity.LiveDetailsActivity;
import com.rentaria.elevate.mobile.ui.media.dashboard.view.activity.LiveDetailsActivity_MembersInjector;
import com.rentaria.elevate.mobile.ui.media.dashboard.view.widget.holder.DetailPageViewHolder;
import com.rentaria.elevate.mobile.ui.media.dashboard.view.widget.holder.DetailPageViewHolder_MembersInjector;
import com.rentaria.elevate.mobile.ui.media.live.view.activity.EpisodeListActivity;
import com.rentaria.elevate.mobile.ui.media.live.view.activity.EpisodeListActivity_MembersInjector;
import com.rentaria.elevate.mobile.ui.media.live.view.fragment.EpisodeDetailsFragment;
import com.rentaria.elevate.mobile.ui.media.live.view.fragment.EpisodeDetailsFragment_MembersInjector;
import com.rentaria.elevate.mobile.ui.media.search.presenter.SearchResultPresenter;
import com.rentaria.elevate.mobile.ui.media.search.presenter.SearchResultPresenter_MembersInjector;
import com.rentaria.elevate.mobile.ui.media.search.view.activity.MediaSearchActivity;
import com.rentaria.elevate.mobile.ui.media.search.view.activity.MediaSearchActivity_MembersInjector;
import com.rentaria.elevate.mobile.ui.media.search.view.activity.SearchMediaProductsActivity;
import com.rentaria.elevate.mobile.ui.navigation.NavigationItemVH;
import com.rentaria.elevate.mobile.ui.playback.DialogNowAiring;
import com.rentaria.elevate.mobile.ui.playback.DialogNowAiring_MembersInjector;
import com.rentaria.elevate.mobile.ui.playback.DialogPlayerOptions;
import com.rentaria.elevate.mobile.ui.playback.DialogPlayerOptions_MembersInjector;
import com.rentaria.elevate.mobile.ui.playback.PlayerActivity;
import com.rentaria.elevate.mobile.ui.playback.PlayerActivity_MembersInjector;
import com.rentaria.elevate.mobile.ui.playback.tv.FragmentTvPlayer;
import com.rentaria.elevate.mobile.ui.playback.tv.FragmentTvPlayer_MembersInjector;
import com.rentaria.elevate.mobile.ui.playback.tv.PresenterTvPlayer;
import com.rentaria.elevate.mobile.ui.playback.tv.PresenterTvPlayer_MembersInjector;
import com.rentaria.elevate.mobile.ui.playback.tv.TvLeaseManager;
import com.rentaria.elevate.mobile.ui.playback.tv.TvLeaseManager_MembersInjector;
import com.rentaria.elevate.mobile.ui.playback.tv.TvPlayerCallback;
import com.rentaria.elevate.mobile.ui.playback.tv.TvPlayerCallback_MembersInjector;
import com.rentaria.elevate.mobile.ui.playback.tv.TvPlayerViewHolder;
import com.rentaria.elevate.mobile.ui.playback.tv.TvPlayerViewHolder_MembersInjector;
import com.rentaria.elevate.mobile.ui.playback.tv.TvStreamHandler;
import com.rentaria.elevate.mobile.ui.playback.tv.TvStreamHandler_MembersInjector;
import com.rentaria.elevate.mobile.ui.playback.tv.catchup.CatchUpStreamHandler;
import com.rentaria.elevate.mobile.ui.playback.tv.catchup.CatchUpStreamHandler_MembersInjector;
import com.rentaria.elevate.mobile.ui.playback.tv.catchup.CatchUpTvFragment;
import com.rentaria.elevate.mobile.ui.playback.tv.catchup.CatchUpTvFragment_MembersInjector;
import com.rentaria.elevate.mobile.ui.playback.tv.catchup.CatchUpTvPlayerCallback;
import com.rentaria.elevate.mobile.ui.playback.tv.catchup.CatchUpTvPlayerCallback_MembersInjector;
import com.rentaria.elevate.mobile.ui.playback.tv.catchup.CatchUpTvPresenter;
import com.rentaria.elevate.mobile.ui.playback.tv.catchup.CatchUpTvPresenter_MembersInjector;
import com.rentaria.elevate.mobile.ui.playback.tv.common.CommonProgressHandler;
import com.rentaria.elevate.mobile.ui.playback.tv.dvr.DvrFragment;
import com.rentaria.elevate.mobile.ui.playback.tv.dvr.DvrFragment_MembersInjector;
import com.rentaria.elevate.mobile.ui.playback.tv.dvr.DvrPlayerCallback;
import com.rentaria.elevate.mobile.ui.playback.tv.dvr.DvrPlayerCallback_MembersInjector;
import com.rentaria.elevate.mobile.ui.playback.tv.dvr.DvrPresenter;
import com.rentaria.elevate.mobile.ui.playback.tv.dvr.DvrPresenter_MembersInjector;
import com.rentaria.elevate.mobile.ui.playback.tv.dvr.DvrProgressHandler;
import com.rentaria.elevate.mobile.ui.playback.tv.dvr.DvrProgressHandler_MembersInjector;
import com.rentaria.elevate.mobile.ui.playback.tv.dvr.DvrStreamHandler;
import com.rentaria.elevate.mobile.ui.playback.tv.dvr.DvrStreamHandler_MembersInjector;
import com.rentaria.elevate.mobile.ui.playback.tv.restart.RestartStreamHandler;
import com.rentaria.elevate.mobile.ui.playback.tv.restart.RestartStreamHandler_MembersInjector;
import com.rentaria.elevate.mobile.ui.playback.tv.restart.RestartTvFragment;
import com.rentaria.elevate.mobile.ui.playback.tv.restart.RestartTvFragment_MembersInjector;
import com.rentaria.elevate.mobile.ui.playback.tv.restart.RestartTvPlayerCallback;
import com.rentaria.elevate.mobile.ui.playback.tv.restart.RestartTvPlayerCallback_MembersInjector;
import com.rentaria.elevate.mobile.ui.playback.tv.restart.RestartTvPresenter;
import com.rentaria.elevate.mobile.ui.playback.tv.restart.RestartTvPresenter_MembersInjector;
import com.rentaria.elevate.mobile.ui.playback.vod.VodFragment;
import com.rentaria.elevate.mobile.ui.playback.vod.VodFragment_MembersInjector;
import com.rentaria.elevate.mobile.ui.playback.vod.VodLeaseManager;
import com.rentaria.elevate.mobile.ui.playback.vod.VodLeaseManager_MembersInjector;
import com.rentaria.elevate.mobile.ui.playback.vod.VodPlayerCallback;
import com.rentaria.elevate.mobile.ui.playback.vod.VodPlayerCallback_MembersInjector;
import com.rentaria.elevate.mobile.ui.playback.vod.VodPresenter;
import com.rentaria.elevate.mobile.ui.playback.vod.VodPresenter_MembersInjector;
import com.rentaria.elevate.mobile.ui.playback.vod.VodProgressHandler;
import com.rentaria.elevate.mobile.ui.playback.vod.VodProgressHandler_MembersInjector;
import com.rentaria.elevate.mobile.ui.playback.vod.VodRestrictedProgressHandler;
import com.rentaria.elevate.mobile.ui.playback.vod.VodRestrictedProgressHandler_MembersInjector;
import com.rentaria.elevate.mobile.ui.playback.vod.VodStreamHandler;
import com.rentaria.elevate.mobile.ui.playback.vod.VodStreamHandler_MembersInjector;
import com.rentaria.elevate.mobile.ui.settings.parcon.list.RatingSelectionPresenter;
import com.rentaria.elevate.mobile.ui.settings.parcon.list.RatingSelectionPresenter_MembersInjector;
import com.rentaria.elevate.mobile.ui.settings.presenter.DeviceInformationPresenter;
import com.rentaria.elevate.mobile.ui.settings.presenter.DeviceInformationPresenter_MembersInjector;
import com.rentaria.elevate.mobile.ui.settings.presenter.HelpPresenter;
import com.rentaria.elevate.mobile.ui.settings.presenter.HelpPresenter_MembersInjector;
import com.rentaria.elevate.mobile.ui.settings.presenter.PinEnterPresenter;
import com.rentaria.elevate.mobile.ui.settings.presenter.PinEnterPresenter_MembersInjector;
import com.rentaria.elevate.mobile.ui.settings.presenter.RemoveDevicePresenter;
import com.rentaria.elevate.mobile.ui.settings.presenter.RemoveDevicePresenter_MembersInjector;
import com.rentaria.elevate.mobile.ui.settings.presenter.SettingsPresenter;
import com.rentaria.elevate.mobile.ui.settings.presenter.SettingsPresenter_MembersInjector;
import com.rentaria.elevate.mobile.ui.settings.view.fragment.HelpFragment;
import com.rentaria.elevate.mobile.ui.settings.view.fragment.HelpFragment_MembersInjector;
import com.rentaria.elevate.mobile.ui.settings.view.fragment.PinFragment;
import com.rentaria.elevate.mobile.ui.settings.view.fragment.PinFragment_MembersInjector;
import com.rentaria.elevate.mobile.ui.settings.view.fragment.SettingsFragment;
import com.rentaria.elevate.mobile.ui.settings.view.fragment.SettingsFragment_MembersInjector;
import com.rentaria.elevate.mobile.ui.startup.StartActivity;
import com.rentaria.elevate.mobile.ui.startup.StartActivity_MembersInjector;
import com.rentaria.elevate.mobile.ui.startup.StartPresenter;
import com.rentaria.elevate.mobile.ui.startup.StartPresenter_MembersInjector;
import com.rentaria.elevate.mobile.ui.startup.device.name.DeviceFriendlyNamePresenter;
import com.rentaria.elevate.mobile.ui.startup.device.name.DeviceFriendlyNamePresenter_MembersInjector;
import com.rentaria.elevate.mobile.ui.startup.device.removal.DeviceRemovalPresenter;
import com.rentaria.elevate.mobile.ui.startup.device.removal.DeviceRemovalPresenter_MembersInjector;
import com.rentaria.elevate.mobile.ui.startup.login.LoginPresenter;
import com.rentaria.elevate.mobile.ui.startup.login.LoginPresenter_MembersInjector;
import com.rentaria.elevate.mobile.ui.vod.view.activity.BrowseVodFolderActivity;
import com.rentaria.elevate.mobile.ui.vod.view.activity.BrowseVodFolderActivity_MembersInjector;
import com.rentaria.elevate.mobile.ui.vod.view.activity.BrowseVodSeriesActivity;
import com.rentaria.elevate.mobile.ui.vod.view.activity.BrowseVodSeriesActivity_MembersInjector;
import com.rentaria.elevate.mobile.ui.vod.view.activity.VodDetailsActivity;
import com.rentaria.elevate.mobile.ui.vod.view.activity.VodDetailsActivity_MembersInjector;
import com.rentaria.elevate.mobile.ui.vod.view.fragment.BrowseVodFragment;
import com.rentaria.elevate.mobile.ui.vod.view.fragment.BrowseVodFragment_MembersInjector;
import com.rentaria.elevate.mobile.ui.widgets.CustomSwitch;
import com.rentaria.elevate.mobile.utils.AESEncryption;
import com.rentaria.elevate.mobile.utils.branding.BrandingUtil;
import com.rentaria.elevate.mobile.utils.branding.BrandingUtil_MembersInjector;
import com.rentaria.elevate.mobile.utils.web.PicassoImageLoader;
import com.rentaria.elevate.mobile.vod.VodDataManager;
import com.rentaria.elevate.mobile.vod.VodDataManager_Factory;
import com.google.gson.Gson;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.util.UUID;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.CookieJar;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Implements AppComponent. The constructor is private, so an instance comes only from builder().
 * The providers sit in fields so that the private inject methods read the same cached instances
 * that initialize wired together.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Kept after construction because the inject methods call the operator-contact module method on
   * it directly each time, instead of going through a provider field.
   */
  private final AppModule appModule;

  /**
   * Singleton account authenticator built from AppModule with the AES helper. The
   * device-management and user-auth interactors and the VOD data manager receive it, and it is
   * also set directly into presenters, App and the DVR, MUSS and session-expiry interceptors.
   */
  private Provider<AccountAuthenticator> advanceTVAccountAuthenticatorProvider;

  private Provider<PicassoImageLoader> advanceTVImageLoaderProvider;

  private Provider<AerUrlInterceptor> aerUrlInterceptorProvider;

  /**
   * Its only consumer is the authenticator provider, so it is first built when the authenticator
   * is first requested.
   */
  private Provider<AESEncryption> aesEncryptionProvider;

  /**
   * Analytics manager over the AER service. App, the media search activities, the player
   * fragments, PlayerActivity and all five player callbacks receive this one instance.
   */
  private Provider<AnalyticsDataManager> analyticsDataManagerProvider;

  private Provider<AnalyticsService> analyticsServiceProvider;

  private Provider<AuthService> authServiceProvider;

  private Provider<AvailableProductInteractor> availableProductInteractorProvider;

  /**
   * Read by the config, DVR and MUSS URL interceptor providers, the image loader, and the
   * device-management and user-auth interactors. It is also set directly into all five stream
   * handlers.
   */
  private Provider<BackdoorConfig> backdoorConfigProvider;

  /**
   * Built from the live-TV and time-shift services, both on the MSP Retrofit. It is the most
   * widely injected interactor in this component.
   */
  private Provider<ChannelManagementInteractor> channelManagementInteractorProvider;

  private Provider<ConfigUrlInterceptor> configUrlInterceptorProvider;

  /**
   * Feeds only deviceIDProvider. No inject method reads the context directly.
   */
  private Provider<Context> contextProvider;

  /**
   * One CookieJar instance passed to the MSP, NDVR, MUSS, portal and AER clients. The
   * image-download client is not given it.
   */
  private Provider<CookieJar> cookieJarProvider;

  /**
   * Built once from the context, so the same UUID reaches the device-management and user-auth
   * interactors, the session-expiry interceptor and DeviceInformationPresenter for as long as this
   * component lives.
   */
  private Provider<UUID> deviceIDProvider;

  /**
   * Built over the portal service, the authenticator, the SAML Retrofit builder, the backdoor
   * config and the device ID. It is also an input to the VOD and analytics data managers.
   */
  private Provider<DeviceManagementInteractor> deviceManagementInteractorProvider;

  private Provider<DeviceManagementService> deviceManagementServiceProvider;

  /**
   * DVR data manager. Its first get() resolves the NDVR and MUSS client chains and the MSP chain
   * behind the misc interactor. After that, every screen that takes it shares one instance.
   */
  private Provider<DvrDataManager> dvrDataManagerProvider;

  /**
   * The DVR service built on the NDVR Retrofit. Its only consumer is the DVR data manager.
   */
  private Provider<DvrService> ndvrServiceProvider;

  private Provider<DvrUrlInterceptor> dvrUrlInterceptorProvider;

  /**
   * One EPG cache, built with no inputs and shared by the message handler, the presenters and the
   * fragments that take it.
   */
  private Provider<EpgCache> epgCacheProvider;

  private Provider<Gson> gsonProvider;

  /**
   * Client for image downloads. It shares only the HTTP cache with the API clients, and no cookie
   * jar or interceptor is passed to it.
   */
  private Provider<OkHttpClient> imageDownloadOkHttpClientProvider;

  private Provider<LiveTVService> liveTVServiceProvider;

  /**
   * Singleton built from three interactors and the EPG cache. The same object goes to
   * MessagingService, the navigation drawer, the start and home presenters and the TV guide
   * fragment.
   */
  private Provider<MessageHandler> messageHandlerProvider;

  private Provider<MiscInteractor> miscInteractorProvider;

  private Provider<MiscOCPService> miscOCPServiceProvider;

  /**
   * One Cache instance handed to all six OkHttp client providers: MSP, NDVR, MUSS, portal, AER and
   * image download.
   */
  private Provider<Cache> httpCacheProvider;

  private Provider<MsoInteractor> msoInteractorProvider;

  private Provider<MsoService> msoServiceProvider;

  /**
   * MUSS data manager combining the MUSS service with the shared session. It is consumed only by
   * the DVR data manager.
   */
  private Provider<MussDataManager> mussDataManagerProvider;

  private Provider<MussService> mussServiceProvider;

  private Provider<MussUrlInterceptor> mussUrlInterceptorProvider;

  private Provider<OkHttpClient> okHttpClientAerProvider;

  private Provider<OkHttpClient> okHttpClientNdvrProvider;

  private Provider<OkHttpClient> okHttpClientMussProvider;

  /**
   * The MSP client is the only one given both the session-expiry and config URL interceptors. The
   * portal client gets the session-expiry one only, and the NDVR, MUSS and AER clients each get
   * their own URL interceptor.
   */
  private Provider<OkHttpClient> okHttpClientMspProvider;

  private Provider<OkHttpClient> okHttpClientPortalProvider;

  /**
   * Singleton database helper. App and the DVR data manager receive the same instance.
   */
  private Provider<TVDBHelper> provideDbHelperProvider;

  /**
   * Not wrapped in DoubleCheck, so each get() calls the AppModule method again. It is used only as
   * an input of the user-management interactor; the inject methods call the module method
   * themselves.
   */
  private Provider<OperatorContact> provideOperatorContactProvider;

  private Provider<Retrofit> retrofitAerProvider;

  private Provider<Retrofit> retrofitNdvrProvider;

  private Provider<Retrofit> retrofitMussProvider;

  /**
   * Backs six services: user management, misc OCP, VOD, live TV, time-shift TV and auth.
   */
  private Provider<Retrofit> retrofitMspProvider;

  /**
   * Backs the device-management and MSO services.
   */
  private Provider<Retrofit> retrofitPortalProvider;

  /**
   * Holds a Retrofit.Builder, not a built Retrofit, made from the portal client and Gson. The
   * device-management interactor receives the builder itself.
   */
  private Provider<Retrofit.Builder> samlRetrofitPortalProvider;

  /**
   * The interceptor instance placed in both the MSP and portal clients. Its provider passes only
   * WebModule into the factory. The auth service, authenticator, session and device ID listed in
   * inject(UserSessionExpiryInterceptor) are set through that method.
   */
  private Provider<UserSessionExpiryInterceptor> sessionExpiryInterceptorProvider;

  /**
   * A single StreamStatistics shared by all five stream handlers and all five player callbacks, so
   * they all hold the same object.
   */
  private Provider<StreamStatistics> streamStatisticsProvider;

  private Provider<TimeShiftTVService> timeShiftTVServiceProvider;

  /**
   * User-auth interactor, assigned last in initialize because it draws on six providers set up
   * before it.
   */
  private Provider<UserAuthInteractor> userAuthInteractorProvider;

  /**
   * User-management interactor. It feeds the VOD and analytics data managers and the message
   * handler, and is set directly into many screens and presenters.
   */
  private Provider<UserManagementInteractor> userManagementInteractorProvider;

  private Provider<UserManagementService> userManagementServiceProvider;

  /**
   * The session data object. As a singleton, the same instance goes to the interactors, the data
   * managers and many screens, so a change made through one reference is seen through every other.
   */
  private Provider<UserSessionData> userSessionProvider;

  /**
   * VOD data manager. Its first get() builds the device-management and user-management
   * interactors, and with them the portal and MSP chains.
   */
  private Provider<VodDataManager> vodDataManagerProvider;

  private Provider<VodService> vodServiceProvider;

  /**
   * Stores AppModule before initialize runs. WebModule and WebServicesModule are needed only while
   * the providers are being built, so they are not kept in fields.
   */
  private DaggerAppComponent(AppModule appModuleParam, WebModule webModuleParam, WebServicesModule webServicesModuleParam) {
    this.appModule = appModuleParam;
    initialize(appModuleParam, webModuleParam, webServicesModuleParam);
  }

  /**
   * Entry point for creating the component. Modules are supplied on the returned Builder, and
   * build() produces the instance.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Assigns the provider fields in dependency order. Each factory's create receives the current
   * value of the fields it is given, so a provider must be assigned before any line that passes
   * it. If the backdoorConfigProvider line moved below the config-interceptor line, that factory
   * would receive null and fail only on its first get(). No object is created in this method;
   * DoubleCheck defers each one to its first get().
   */
  @SuppressWarnings("unchecked")
  private void initialize(final AppModule appModuleParam, final WebModule webModuleParam, final WebServicesModule webServicesModuleParam) {
    // The session provider comes first. The user-management interactor, the MUSS and DVR data
    // managers and the user-auth interactor all receive this same provider object later on.
    this.userSessionProvider = DoubleCheck.provider(AppModule_UserSessionFactory.create(appModuleParam));
    // The cache and cookie jar take only WebModule, so they can be assigned before any client that
    // uses them.
    this.httpCacheProvider = DoubleCheck.provider(WebModule_HttpCacheFactory.create(webModuleParam));
    this.cookieJarProvider = DoubleCheck.provider(WebModule_CookieJarFactory.create(webModuleParam));
    this.sessionExpiryInterceptorProvider = DoubleCheck.provider(WebModule_SessionExpiryInterceptorFactory.create(webModuleParam));
    // The backdoor config has to be assigned before the config, DVR and MUSS interceptor providers
    // that take it as input.
    this.backdoorConfigProvider = DoubleCheck.provider(AppModule_BackdoorConfigFactory.create(appModuleParam));
    this.configUrlInterceptorProvider = DoubleCheck.provider(WebModule_ConfigUrlInterceptorFactory.create(webModuleParam, backdoorConfigProvider));
    // The first get() resolves the cache, the jar, the session-expiry interceptor and the config
    // interceptor, then builds the client; a second get() returns that same client.
    this.okHttpClientMspProvider = DoubleCheck.provider(WebModule_OkHttpClientMspFactory.create(webModuleParam, httpCacheProvider, cookieJarProvider, sessionExpiryInterceptorProvider, configUrlInterceptorProvider));
    // This Gson instance is passed to all five Retrofit providers and the SAML builder, so they
    // share one Gson object.
    this.gsonProvider = DoubleCheck.provider(WebModule_GsonFactory.create(webModuleParam));
    this.retrofitMspProvider = DoubleCheck.provider(WebModule_RetrofitMspFactory.create(webModuleParam, okHttpClientMspProvider, gsonProvider));
    this.userManagementServiceProvider = DoubleCheck.provider(WebServicesModule_UserManagementServiceFactory.create(webServicesModuleParam, retrofitMspProvider));
    // The user-management interactor is a singleton, so its factory runs once and reads the
    // contact once through this provider. The inject methods below call the module method directly
    // and read it again on every injection.
    this.provideOperatorContactProvider = AppModule_ProvideOperatorContactFactory.create(appModuleParam);
    // Takes the MSP-backed user-management service, the operator contact and the session.
    this.userManagementInteractorProvider = DoubleCheck.provider(UserManagementInteractor_Factory.create(userManagementServiceProvider, provideOperatorContactProvider, userSessionProvider));
    this.dvrUrlInterceptorProvider = DoubleCheck.provider(WebModule_DvrUrlInterceptorFactory.create(webModuleParam, backdoorConfigProvider));
    // The NDVR client gets the cache, the jar and the DVR URL interceptor, but not the
    // session-expiry interceptor.
    this.okHttpClientNdvrProvider = DoubleCheck.provider(WebModule_OkHttpClientNdvrFactory.create(webModuleParam, httpCacheProvider, cookieJarProvider, dvrUrlInterceptorProvider));
    this.retrofitNdvrProvider = DoubleCheck.provider(WebModule_RetrofitNdvrFactory.create(webModuleParam, okHttpClientNdvrProvider, gsonProvider));
    this.ndvrServiceProvider = DoubleCheck.provider(WebServicesModule_NdvrServiceFactory.create(webServicesModuleParam, retrofitNdvrProvider));
    this.mussUrlInterceptorProvider = DoubleCheck.provider(WebModule_MussUrlInterceptorFactory.create(webModuleParam, backdoorConfigProvider));
    // The MUSS client has the same shape as the NDVR one: cache, jar and its own URL interceptor.
    this.okHttpClientMussProvider = DoubleCheck.provider(WebModule_OkHttpClientMussFactory.create(webModuleParam, httpCacheProvider, cookieJarProvider, mussUrlInterceptorProvider));
    this.retrofitMussProvider = DoubleCheck.provider(WebModule_RetrofitMussFactory.create(webModuleParam, okHttpClientMussProvider, gsonProvider));
    this.mussServiceProvider = DoubleCheck.provider(WebServicesModule_MussServiceFactory.create(webServicesModuleParam, retrofitMussProvider));
    // Combines the MUSS service with the shared session. The DVR data manager two lines below
    // needs this provider already assigned.
    this.mussDataManagerProvider = DoubleCheck.provider(MussDataManager_Factory.create(mussServiceProvider, userSessionProvider));
    this.miscOCPServiceProvider = DoubleCheck.provider(WebServicesModule_MiscOCPServiceFactory.create(webServicesModuleParam, retrofitMspProvider));
    this.miscInteractorProvider = DoubleCheck.provider(MiscInteractor_Factory.create(miscOCPServiceProvider));
    this.provideDbHelperProvider = DoubleCheck.provider(AppModule_ProvideDbHelperFactory.create(appModuleParam));
    // Draws on five providers: the NDVR service, the MUSS data manager, the misc interactor, the
    // session and the DB helper. All five are assigned above.
    this.dvrDataManagerProvider = DoubleCheck.provider(DvrDataManager_Factory.create(ndvrServiceProvider, mussDataManagerProvider, miscInteractorProvider, userSessionProvider, provideDbHelperProvider));
    this.vodServiceProvider = DoubleCheck.provider(WebServicesModule_VodServiceFactory.create(webServicesModuleParam, retrofitMspProvider));
    // The portal client reuses the session-expiry interceptor instance held by the MSP client,
    // since both read the same singleton provider.
    this.okHttpClientPortalProvider = DoubleCheck.provider(WebModule_OkHttpClientPortalFactory.create(webModuleParam, httpCacheProvider, cookieJarProvider, sessionExpiryInterceptorProvider));
    this.retrofitPortalProvider = DoubleCheck.provider(WebModule_RetrofitPortalFactory.create(webModuleParam, okHttpClientPortalProvider, gsonProvider));
    this.deviceManagementServiceProvider = DoubleCheck.provider(WebServicesModule_DeviceManagementServiceFactory.create(webServicesModuleParam, retrofitPortalProvider));
    this.aesEncryptionProvider = DoubleCheck.provider(AppModule_AesEncryptionFactory.create(appModuleParam));
    // The authenticator needs the AES helper, so aesEncryptionProvider is assigned on the line
    // before it.
    this.advanceTVAccountAuthenticatorProvider = DoubleCheck.provider(AppModule_AdvanceTVAccountAuthenticatorFactory.create(appModuleParam, aesEncryptionProvider));
    // A separate singleton from retrofitPortalProvider, though both wrap the same portal client
    // and Gson.
    this.samlRetrofitPortalProvider = DoubleCheck.provider(WebModule_SamlRetrofitPortalFactory.create(webModuleParam, okHttpClientPortalProvider, gsonProvider));
    this.contextProvider = DoubleCheck.provider(AppModule_ContextFactory.create(appModuleParam));
    // The device ID comes from the AppModule context. Because this provider is a singleton,
    // AppModule's device-ID method runs at most once per component.
    this.deviceIDProvider = DoubleCheck.provider(AppModule_DeviceIDFactory.create(appModuleParam, contextProvider));
    this.deviceManagementInteractorProvider = DoubleCheck.provider(DeviceManagementInteractor_Factory.create(deviceManagementServiceProvider, advanceTVAccountAuthenticatorProvider, samlRetrofitPortalProvider, backdoorConfigProvider, deviceIDProvider));
    // Depends on both interactors above. This is why the device-management and user-management
    // providers must be assigned before this line.
    this.vodDataManagerProvider = DoubleCheck.provider(VodDataManager_Factory.create(vodServiceProvider, deviceManagementInteractorProvider, userManagementInteractorProvider, advanceTVAccountAuthenticatorProvider));
    this.liveTVServiceProvider = DoubleCheck.provider(WebServicesModule_LiveTVServiceFactory.create(webServicesModuleParam, retrofitMspProvider));
    this.timeShiftTVServiceProvider = DoubleCheck.provider(WebServicesModule_TimeShiftTVServiceFactory.create(webServicesModuleParam, retrofitMspProvider));
    this.channelManagementInteractorProvider = DoubleCheck.provider(ChannelManagementInteractor_Factory.create(liveTVServiceProvider, timeShiftTVServiceProvider));
    // Draws on live TV, VOD and DVR at once, so its first get() reaches the MSP, portal, NDVR and
    // MUSS chains together.
    this.availableProductInteractorProvider = DoubleCheck.provider(AvailableProductInteractor_Factory.create(liveTVServiceProvider, vodDataManagerProvider, dvrDataManagerProvider));
    // The EPG cache factory takes no inputs, but it is still wrapped so that one cache is shared.
    this.epgCacheProvider = DoubleCheck.provider(EpgCache_Factory.create());
    // Built from the channel, user-management and available-product interactors plus the EPG
    // cache. All four are assigned above.
    this.messageHandlerProvider = DoubleCheck.provider(MessageHandler_Factory.create(channelManagementInteractorProvider, userManagementInteractorProvider, availableProductInteractorProvider, epgCacheProvider));
    this.imageDownloadOkHttpClientProvider = DoubleCheck.provider(WebModule_ImageDownloadOkHttpClientFactory.create(webModuleParam, httpCacheProvider));
    // The image loader takes the image-download client and the backdoor config.
    this.advanceTVImageLoaderProvider = DoubleCheck.provider(AppModule_AdvanceTVImageLoaderFactory.create(appModuleParam, imageDownloadOkHttpClientProvider, backdoorConfigProvider));
    // Unlike the other URL interceptors, the AER one takes no config. The same instance goes into
    // the AER client and to the analytics data manager.
    this.aerUrlInterceptorProvider = DoubleCheck.provider(WebModule_AerUrlInterceptorFactory.create(webModuleParam));
    this.okHttpClientAerProvider = DoubleCheck.provider(WebModule_OkHttpClientAerFactory.create(webModuleParam, httpCacheProvider, cookieJarProvider, aerUrlInterceptorProvider));
    this.retrofitAerProvider = DoubleCheck.provider(WebModule_RetrofitAerFactory.create(webModuleParam, okHttpClientAerProvider, gsonProvider));
    this.analyticsServiceProvider = DoubleCheck.provider(WebServicesModule_AnalyticsServiceFactory.create(webServicesModuleParam, retrofitAerProvider));
    // Built from the analytics service, both management interactors and the AER interceptor.
    this.analyticsDataManagerProvider = DoubleCheck.provider(AnalyticsDataManager_Factory.create(analyticsServiceProvider, deviceManagementInteractorProvider, userManagementInteractorProvider, aerUrlInterceptorProvider));
    this.authServiceProvider = DoubleCheck.provider(WebServicesModule_AuthServiceFactory.create(webServicesModuleParam, retrofitMspProvider));
    // Stream statistics takes no inputs. Wrapping it makes the handlers and callbacks share one
    // instance.
    this.streamStatisticsProvider = DoubleCheck.provider(StreamStatistics_Factory.create());
    this.msoServiceProvider = DoubleCheck.provider(WebServicesModule_MsoServiceFactory.create(webServicesModuleParam, retrofitPortalProvider));
    this.msoInteractorProvider = DoubleCheck.provider(MsoInteractor_Factory.create(msoServiceProvider));
    // Needs the auth and user-management services, the session, the authenticator, the backdoor
    // config and the device ID, all assigned earlier in this method.
    this.userAuthInteractorProvider = DoubleCheck.provider(UserAuthInteractor_Factory.create(authServiceProvider, userManagementServiceProvider, userSessionProvider, advanceTVAccountAuthenticatorProvider, backdoorConfigProvider, deviceIDProvider));
  }

  /**
   * Delegates to the private injector. Java picks the inject overload at compile time from the
   * argument's static type, so a fragment held in a variable of a wider type reaches that type's
   * overload instead.
   */
  @Override
  public void inject(HomeFragment fragment) {
    injectHomeFragment(fragment);
  }

  @Override
  public void inject(TVGuideFragment fragment) {
    injectTVGuideFragment(fragment);
  }

  @Override
  public void inject(TVGuidePresenter presenter) {
    injectTVGuidePresenter(presenter);
  }

  @Override
  public void inject(SettingsFragment fragment) {
    injectSettingsFragment(fragment);
  }

  /**
   * Sets only the authenticator on the service passed in.
   */
  @Override
  public void inject(AdvanceTVAuthenticationService service) {
    injectAdvanceTVAuthenticationService(service);
  }

  @Override
  public void inject(App app) {
    injectApp(app);
  }

  @Override
  public void inject(EpgEventDetailsFragment fragment) {
    injectEpgEventDetailsFragment(fragment);
  }

  /**
   * Fills the fields of the interceptor passed in. The provider behind the MSP and portal clients
   * does not call this method.
   */
  @Override
  public void inject(UserSessionExpiryInterceptor interceptor) {
    injectUserSessionExpiryInterceptor(interceptor);
  }

  @Override
  public void inject(ProgramsViewHolder holder) {
    injectProgramsViewHolder(holder);
  }

  @Override
  public void inject(TvStreamHandler handler) {
    injectTvStreamHandler(handler);
  }

  @Override
  public void inject(PresenterTvPlayer player) {
    injectPresenterTvPlayer(player);
  }

  @Override
  public void inject(MediaSearchActivity activity) {
    injectMediaSearchActivity(activity);
  }

  /**
   * A SearchMediaProductsActivity passed with static type MediaSearchActivity reaches the overload
   * above. Both run the same assignments, so the result is the same.
   */
  @Override
  public void inject(SearchMediaProductsActivity activity) {
    injectSearchMediaProductsActivity(activity);
  }

  @Override
  public void inject(HelpPresenter presenter) {
    injectHelpPresenter(presenter);
  }

  @Override
  public void inject(EpisodeListActivity activity) {
    injectEpisodeListActivity(activity);
  }

  @Override
  public void inject(EpisodeDetailsFragment fragment) {
    injectEpisodeDetailsFragment(fragment);
  }

  @Override
  public void inject(FragmentTvPlayer player) {
    injectFragmentTvPlayer(player);
  }

  @Override
  public void inject(OperatorSelectionPresenter presenter) {
    injectOperatorSelectionPresenter(presenter);
  }

  @Override
  public void inject(StartPresenter presenter) {
    injectStartPresenter(presenter);
  }

  @Override
  public void inject(LoginPresenter presenter) {
    injectLoginPresenter(presenter);
  }

  @Override
  public void inject(DeviceFriendlyNamePresenter presenter) {
    injectDeviceFriendlyNamePresenter(presenter);
  }

  @Override
  public void inject(DeviceRemovalPresenter presenter) {
    injectDeviceRemovalPresenter(presenter);
  }

  @Override
  public void inject(NavigationDrawerManager manager) {
    injectNavigationDrawerManager(manager);
  }

  @Override
  public void inject(HelpFragment fragment) {
    injectHelpFragment(fragment);
  }

  @Override
  public void inject(PinEnterPresenter presenter) {
    injectPinEnterPresenter(presenter);
  }

  @Override
  public void inject(RatingSelectionPresenter presenter) {
    injectRatingSelectionPresenter(presenter);
  }

  @Override
  public void inject(PinFragment fragment) {
    injectPinFragment(fragment);
  }

  @Override
  public void inject(SettingsPresenter presenter) {
    injectSettingsPresenter(presenter);
  }

  @Override
  public void inject(HomePresenter presenter) {
    injectHomePresenter(presenter);
  }

  @Override
  public void inject(RemoveDevicePresenter presenter) {
    injectRemoveDevicePresenter(presenter);
  }

  @Override
  public void inject(TvLeaseManager manager) {
    injectTvLeaseManager(manager);
  }

  @Override
  public void inject(DeviceInformationPresenter presenter) {
    injectDeviceInformationPresenter(presenter);
  }

  @Override
  public void inject(BrandingUtil util) {
    injectBrandingUtil(util);
  }

  @Override
  public void inject(MainPresenter presenter) {
    injectMainPresenter(presenter);
  }

  @Override
  public void inject(LiveDetailsActivity activity) {
    injectLiveDetailsActivity(activity);
  }

  @Override
  public void inject(CatchUpTvFragment fragment) {
    injectCatchUpTvFragment(fragment);
  }

  @Override
  public void inject(CatchUpTvPresenter presenter) {
    injectCatchUpTvPresenter(presenter);
  }

  @Override
  public void inject(CatchUpStreamHandler handler) {
    injectCatchUpStreamHandler(handler);
  }

  @Override
  public void inject(SearchResultPresenter presenter) {
    injectSearchResultPresenter(presenter);
  }

  @Override
  public void inject(RestartTvFragment fragment) {
    injectRestartTvFragment(fragment);
  }

  @Override
  public void inject(RestartTvPresenter presenter) {
    injectRestartTvPresenter(presenter);
  }

  @Override
  public void inject(RestartStreamHandler handler) {
    injectRestartStreamHandler(handler);
  }

  @Override
  public void inject(RecordOptionActivity activity) {
    injectRecordOptionActivity(activity);
  }

  @Override
  public void inject(BrowseRecordingsFragment fragment) {
    injectBrowseRecordingsFragment(fragment);
  }

  /**
   * A RecordDetailsActivity passed with static type LiveDetailsActivity would skip the DVR-manager
   * assignment made by its own injector.
   */
  @Override
  public void inject(RecordDetailsActivity activity) {
    injectRecordDetailsActivity(activity);
  }

  @Override
  public void inject(BrowseSeriesFragment fragment) {
    injectBrowseSeriesFragment(fragment);
  }

  @Override
  public void inject(BrowseSeriesActivity activity) {
    injectBrowseSeriesActivity(activity);
  }

  @Override
  public void inject(RecordOptionDialog dialog) {
    injectRecordOptionDialog(dialog);
  }

  @Override
  public void inject(DvrUrlInterceptor interceptor) {
    injectDvrUrlInterceptor(interceptor);
  }

  @Override
  public void inject(DvrFragment fragment) {
    injectDvrFragment(fragment);
  }

  @Override
  public void inject(DvrPresenter presenter) {
    injectDvrPresenter(presenter);
  }

  @Override
  public void inject(DvrStreamHandler handler) {
    injectDvrStreamHandler(handler);
  }

  @Override
  public void inject(DetailPageViewHolder holder) {
    injectDetailPageViewHolder(holder);
  }

  @Override
  public void inject(DialogPlayerOptions options) {
    injectDialogPlayerOptions(options);
  }

  @Override
  public void inject(DialogNowAiring airing) {
    injectDialogNowAiring(airing);
  }

  @Override
  public void inject(EpgEventDetailsViewHolder holder) {
    injectEpgEventDetailsViewHolder(holder);
  }

  /**
   * A DetailsRecordingFragment passed with static type EpgEventDetailsFragment would miss the
   * assignments made by its own injector.
   */
  @Override
  public void inject(DetailsRecordingFragment fragment) {
    injectDetailsRecordingFragment(fragment);
  }

  @Override
  public void inject(TvPlayerViewHolder holder) {
    injectTvPlayerViewHolder(holder);
  }

  @Override
  public void inject(DvrProgressHandler handler) {
    injectDvrProgressHandler(handler);
  }

  @Override
  public void inject(HomeSwimlaneAdapter adapter) {
    injectHomeSwimlaneAdapter(adapter);
  }

  @Override
  public void inject(StartActivity activity) {
    injectStartActivity(activity);
  }

  @Override
  public void inject(BrowseVodFragment fragment) {
    injectBrowseVodFragment(fragment);
  }

  @Override
  public void inject(VodDetailsActivity activity) {
    injectVodDetailsActivity(activity);
  }

  @Override
  public void inject(BrowseVodSeriesActivity activity) {
    injectBrowseVodSeriesActivity(activity);
  }

  @Override
  public void inject(BrowseVodFolderActivity activity) {
    injectBrowseVodFolderActivity(activity);
  }

  @Override
  public void inject(VodFragment fragment) {
    injectVodFragment(fragment);
  }

  @Override
  public void inject(VodStreamHandler handler) {
    injectVodStreamHandler(handler);
  }

  @Override
  public void inject(VodLeaseManager manager) {
    injectVodLeaseManager(manager);
  }

  @Override
  public void inject(VodProgressHandler handler) {
    injectVodProgressHandler(handler);
  }

  @Override
  public void inject(VodRestrictedProgressHandler handler) {
    injectVodRestrictedProgressHandler(handler);
  }

  @Override
  public void inject(VodPresenter presenter) {
    injectVodPresenter(presenter);
  }

  @Override
  public void inject(TvPlayerCallback callback) {
    injectTvPlayerCallback(callback);
  }

  @Override
  public void inject(CatchUpTvPlayerCallback callback) {
    injectCatchUpTvPlayerCallback(callback);
  }

  @Override
  public void inject(RestartTvPlayerCallback callback) {
    injectRestartTvPlayerCallback(callback);
  }

  @Override
  public void inject(DvrPlayerCallback callback) {
    injectDvrPlayerCallback(callback);
  }

  @Override
  public void inject(VodPlayerCallback callback) {
    injectVodPlayerCallback(callback);
  }

  @Override
  public void inject(PlayerActivity activity) {
    injectPlayerActivity(activity);
  }

  @Override
  public void inject(MussUrlInterceptor interceptor) {
    injectMussUrlInterceptor(interceptor);
  }

  @Override
  public void inject(MessageHandler handler) {
    injectMessageHandler(handler);
  }

  @Override
  public void inject(MessagingService service) {
    injectMessagingService(service);
  }

  /**
   * Each private injector sets fields through the target's MembersInjector and returns the same
   * instance, which the public overloads ignore. A first get() on the DVR or VOD manager here may
   * build its whole network chain.
   */
  private HomeFragment injectHomeFragment(HomeFragment instance) {
    HomeFragment_MembersInjector.injectSessionData(instance, userSessionProvider.get());
    HomeFragment_MembersInjector.injectMUserManagementInteractor(instance, userManagementInteractorProvider.get());
    HomeFragment_MembersInjector.injectMDvrDataManager(instance, dvrDataManagerProvider.get());
    HomeFragment_MembersInjector.injectMVodDataManager(instance, vodDataManagerProvider.get());
    return instance;
  }

  /**
   * Sets the DVR data manager and the singleton message handler.
   */
  private TVGuideFragment injectTVGuideFragment(TVGuideFragment instance) {
    TVGuideFragment_MembersInjector.injectMDvrDataManager(instance, dvrDataManagerProvider.get());
    TVGuideFragment_MembersInjector.injectMMessageHandler(instance, messageHandlerProvider.get());
    return instance;
  }

  /**
   * The EPG cache, session and interactors are singletons. The operator contact is read from
   * AppModule anew on this call, not taken from provideOperatorContactProvider.
   */
  private TVGuidePresenter injectTVGuidePresenter(TVGuidePresenter instance) {
    TVGuidePresenter_MembersInjector.injectEpgCache(instance, epgCacheProvider.get());
    TVGuidePresenter_MembersInjector.injectMUserInteractor(instance, userManagementInteractorProvider.get());
    TVGuidePresenter_MembersInjector.injectMUserSession(instance, userSessionProvider.get());
    TVGuidePresenter_MembersInjector.injectMMiscInteractor(instance, miscInteractorProvider.get());
    TVGuidePresenter_MembersInjector.injectMChannelInteractor(instance, channelManagementInteractorProvider.get());
    TVGuidePresenter_MembersInjector.injectMOperatorContact(instance, AppModule_ProvideOperatorContactFactory.provideOperatorContact(appModule));
    return instance;
  }

  private SettingsFragment injectSettingsFragment(SettingsFragment instance) {
    SettingsFragment_MembersInjector.injectMSessionData(instance, userSessionProvider.get());
    return instance;
  }

  private AdvanceTVAuthenticationService injectAdvanceTVAuthenticationService(AdvanceTVAuthenticationService instance) {
    AdvanceTVAuthenticationService_MembersInjector.injectAuthenticator(instance, advanceTVAccountAuthenticatorProvider.get());
    return instance;
  }

  /**
   * Injecting App resolves much of the graph. The available-product interactor alone pulls in live
   * TV over the MSP client, the VOD manager with the device and user interactors over the portal
   * and MSP clients, and the DVR manager over the NDVR and MUSS clients. The analytics manager
   * then adds the AER client.
   */
  private App injectApp(App instance) {
    App_MembersInjector.injectMDbHelper(instance, provideDbHelperProvider.get());
    App_MembersInjector.injectImageLoader(instance, advanceTVImageLoaderProvider.get());
    App_MembersInjector.injectAvailableProductInteractor(instance, availableProductInteractorProvider.get());
    App_MembersInjector.injectMAuthenticator(instance, advanceTVAccountAuthenticatorProvider.get());
    App_MembersInjector.injectMAnalyticsDataManager(instance, analyticsDataManagerProvider.get());
    return instance;
  }

  /**
   * Sets five fields. The interactors, session and DVR manager are shared singletons; the contact
   * comes from a direct AppModule call.
   */
  private EpgEventDetailsFragment injectEpgEventDetailsFragment(EpgEventDetailsFragment instance) {
    EpgEventDetailsFragment_MembersInjector.injectMChannelInteractor(instance, channelManagementInteractorProvider.get());
    EpgEventDetailsFragment_MembersInjector.injectMMiscInteractor(instance, miscInteractorProvider.get());
    EpgEventDetailsFragment_MembersInjector.injectMUserSession(instance, userSessionProvider.get());
    EpgEventDetailsFragment_MembersInjector.injectMDvrDataManager(instance, dvrDataManagerProvider.get());
    EpgEventDetailsFragment_MembersInjector.injectMOperatorContact(instance, AppModule_ProvideOperatorContactFactory.provideOperatorContact(appModule));
    return instance;
  }

  /**
   * authServiceProvider.get() may build the MSP client, which takes its interceptor from
   * sessionExpiryInterceptorProvider. That provider does not route through this method.
   */
  private UserSessionExpiryInterceptor injectUserSessionExpiryInterceptor(UserSessionExpiryInterceptor instance) {
    UserSessionExpiryInterceptor_MembersInjector.injectMAuthService(instance, authServiceProvider.get());
    UserSessionExpiryInterceptor_MembersInjector.injectMUserData(instance, advanceTVAccountAuthenticatorProvider.get());
    UserSessionExpiryInterceptor_MembersInjector.injectUserSession(instance, userSessionProvider.get());
    UserSessionExpiryInterceptor_MembersInjector.injectDeviceID(instance, deviceIDProvider.get());
    return instance;
  }

  private ProgramsViewHolder injectProgramsViewHolder(ProgramsViewHolder instance) {
    ProgramsViewHolder_MembersInjector.injectMDvrDataManager(instance, dvrDataManagerProvider.get());
    return instance;
  }

  /**
   * Stream handlers follow one pattern: backdoor config, channel interactor, device-management
   * interactor and the shared StreamStatistics. The DVR handler adds its data manager, and the VOD
   * handler uses the VOD data manager in place of the channel interactor.
   */
  private TvStreamHandler injectTvStreamHandler(TvStreamHandler instance) {
    TvStreamHandler_MembersInjector.injectMBackdoorConfig(instance, backdoorConfigProvider.get());
    TvStreamHandler_MembersInjector.injectMInteractor(instance, channelManagementInteractorProvider.get());
    TvStreamHandler_MembersInjector.injectMDeviceManagementInteractor(instance, deviceManagementInteractorProvider.get());
    TvStreamHandler_MembersInjector.injectMStreamStatistics(instance, streamStatisticsProvider.get());
    return instance;
  }

  /**
   * The player presenter gets the channel interactor, the session and the misc interactor. The
   * catch-up, restart and DVR presenters take the same three.
   */
  private PresenterTvPlayer injectPresenterTvPlayer(PresenterTvPlayer instance) {
    PresenterTvPlayer_MembersInjector.injectMChannelManagementInteractor(instance, channelManagementInteractorProvider.get());
    PresenterTvPlayer_MembersInjector.injectMUserSessionData(instance, userSessionProvider.get());
    PresenterTvPlayer_MembersInjector.injectMMiscInteractor(instance, miscInteractorProvider.get());
    return instance;
  }

  /**
   * Sets six fields. The analytics manager is the only one that reaches the AER client chain.
   */
  private MediaSearchActivity injectMediaSearchActivity(MediaSearchActivity instance) {
    MediaSearchActivity_MembersInjector.injectMChannelInteractor(instance, channelManagementInteractorProvider.get());
    MediaSearchActivity_MembersInjector.injectMMiscInteractor(instance, miscInteractorProvider.get());
    MediaSearchActivity_MembersInjector.injectMUserSessionData(instance, userSessionProvider.get());
    MediaSearchActivity_MembersInjector.injectMDvrDataManager(instance, dvrDataManagerProvider.get());
    MediaSearchActivity_MembersInjector.injectMVodDataManager(instance, vodDataManagerProvider.get());
    MediaSearchActivity_MembersInjector.injectMAnalyticsDataManager(instance, analyticsDataManagerProvider.get());
    return instance;
  }

  /**
   * Has no injector of its own. All six fields are set through MediaSearchActivity's injector, so
   * they match a MediaSearchActivity's one for one.
   */
  private SearchMediaProductsActivity injectSearchMediaProductsActivity(SearchMediaProductsActivity instance) {
    MediaSearchActivity_MembersInjector.injectMChannelInteractor(instance, channelManagementInteractorProvider.get());
    MediaSearchActivity_MembersInjector.injectMMiscInteractor(instance, miscInteractorProvider.get());
    MediaSearchActivity_MembersInjector.injectMUserSessionData(instance, userSessionProvider.get());
    MediaSearchActivity_MembersInjector.injectMDvrDataManager(instance, dvrDataManagerProvider.get());
    MediaSearchActivity_MembersInjector.injectMVodDataManager(instance, vodDataManagerProvider.get());
    MediaSearchActivity_MembersInjector.injectMAnalyticsDataManager(instance, analyticsDataManagerProvider.get());
    return instance;
  }

  /**
   * Its only field is the operator contact, read from AppModule on this call.
   */
  private HelpPresenter injectHelpPresenter(HelpPresenter instance) {
    HelpPresenter_MembersInjector.injectMOperatorContact(instance, AppModule_ProvideOperatorContactFactory.provideOperatorContact(appModule));
    return instance;
  }

  private EpisodeListActivity injectEpisodeListActivity(EpisodeListActivity instance) {
    EpisodeListActivity_MembersInjector.injectMUserSessionData(instance, userSessionProvider.get());
    EpisodeListActivity_MembersInjector.injectMChannelInteractor(instance, channelManagementInteractorProvider.get());
    EpisodeListActivity_MembersInjector.injectMDvrDataManager(instance, dvrDataManagerProvider.get());
    return instance;
  }

  /**
   * Seven fields, including the EPG cache and both the channel and user-management interactors.
   */
  private EpisodeDetailsFragment injectEpisodeDetailsFragment(EpisodeDetailsFragment instance) {
    EpisodeDetailsFragment_MembersInjector.injectMChannelInteractor(instance, channelManagementInteractorProvider.get());
    EpisodeDetailsFragment_MembersInjector.injectMUserInteractor(instance, userManagementInteractorProvider.get());
    EpisodeDetailsFragment_MembersInjector.injectMMiscInteractor(instance, miscInteractorProvider.get());
    EpisodeDetailsFragment_MembersInjector.injectMUserSession(instance, userSessionProvider.get());
    EpisodeDetailsFragment_MembersInjector.injectMOperatorContact(instance, AppModule_ProvideOperatorContactFactory.provideOperatorContact(appModule));
    EpisodeDetailsFragment_MembersInjector.injectEpgCache(instance, epgCacheProvider.get());
    EpisodeDetailsFragment_MembersInjector.injectMDvrDataManager(instance, dvrDataManagerProvider.get());
    return instance;
  }

  /**
   * The TV player fragment gets the contact, the user-management interactor, the DVR manager and
   * the analytics manager. The catch-up and restart fragments take the same set except the DVR
   * manager.
   */
  private FragmentTvPlayer injectFragmentTvPlayer(FragmentTvPlayer instance) {
    FragmentTvPlayer_MembersInjector.injectMOperatorContact(instance, AppModule_ProvideOperatorContactFactory.provideOperatorContact(appModule));
    FragmentTvPlayer_MembersInjector.injectMUserManagementInteractor(instance, userManagementInteractorProvider.get());
    FragmentTvPlayer_MembersInjector.injectMDvrDataManager(instance, dvrDataManagerProvider.get());
    FragmentTvPlayer_MembersInjector.injectMAnalyticsDataManager(instance, analyticsDataManagerProvider.get());
    return instance;
  }

  /**
   * Sets only the MSO interactor, which is built over the portal Retrofit.
   */
  private OperatorSelectionPresenter injectOperatorSelectionPresenter(OperatorSelectionPresenter instance) {
    OperatorSelectionPresenter_MembersInjector.injectMMsoInteractor(instance, msoInteractorProvider.get());
    return instance;
  }

  /**
   * Receives nine dependencies, the most of any target in this component. Among them are the
   * message handler and the available-product interactor, so injecting it can build most of the
   * graph on first use.
   */
  private StartPresenter injectStartPresenter(StartPresenter instance) {
    StartPresenter_MembersInjector.injectMDeviceManagementInteractor(instance, deviceManagementInteractorProvider.get());
    StartPresenter_MembersInjector.injectMUserAuthInteractor(instance, userAuthInteractorProvider.get());
    StartPresenter_MembersInjector.injectMChannelManagementInteractor(instance, channelManagementInteractorProvider.get());
    StartPresenter_MembersInjector.injectMUserManagementInteractor(instance, userManagementInteractorProvider.get());
    StartPresenter_MembersInjector.injectAvailableProductInteractor(instance, availableProductInteractorProvider.get());
    StartPresenter_MembersInjector.injectMOperatorContact(instance, AppModule_ProvideOperatorContactFactory.provideOperatorContact(appModule));
    StartPresenter_MembersInjector.injectMEpgCache(instance, epgCacheProvider.get());
    StartPresenter_MembersInjector.injectMDvrDataManager(instance, dvrDataManagerProvider.get());
    StartPresenter_MembersInjector.injectMMessageHandler(instance, messageHandlerProvider.get());
    return instance;
  }

  /**
   * The login, friendly-name, removal and remove-device presenters each get only the
   * device-management interactor.
   */
  private LoginPresenter injectLoginPresenter(LoginPresenter instance) {
    LoginPresenter_MembersInjector.injectMDeviceManagementInteractor(instance, deviceManagementInteractorProvider.get());
    return instance;
  }

  private DeviceFriendlyNamePresenter injectDeviceFriendlyNamePresenter(DeviceFriendlyNamePresenter instance) {
    DeviceFriendlyNamePresenter_MembersInjector.injectMDeviceManagementInteractor(instance, deviceManagementInteractorProvider.get());
    return instance;
  }

  private DeviceRemovalPresenter injectDeviceRemovalPresenter(DeviceRemovalPresenter instance) {
    DeviceRemovalPresenter_MembersInjector.injectMDeviceManagementInteractor(instance, deviceManagementInteractorProvider.get());
    return instance;
  }

  /**
   * The drawer shares the singleton message handler with the start and home presenters and
   * MessagingService.
   */
  private NavigationDrawerManager injectNavigationDrawerManager(NavigationDrawerManager instance) {
    NavigationDrawerManager_MembersInjector.injectMOperatorContact(instance, AppModule_ProvideOperatorContactFactory.provideOperatorContact(appModule));
    NavigationDrawerManager_MembersInjector.injectMMessageHandler(instance, messageHandlerProvider.get());
    return instance;
  }

  private HelpFragment injectHelpFragment(HelpFragment instance) {
    HelpFragment_MembersInjector.injectMOperatorContact(instance, AppModule_ProvideOperatorContactFactory.provideOperatorContact(appModule));
    return instance;
  }

  /**
   * Sets the user-management interactor and the authenticator singleton.
   */
  private PinEnterPresenter injectPinEnterPresenter(PinEnterPresenter instance) {
    PinEnterPresenter_MembersInjector.injectMUserManagementInteractor(instance, userManagementInteractorProvider.get());
    PinEnterPresenter_MembersInjector.injectAuthenticator(instance, advanceTVAccountAuthenticatorProvider.get());
    return instance;
  }

  /**
   * Gets the misc and user-management interactors, the session and the EPG cache.
   */
  private RatingSelectionPresenter injectRatingSelectionPresenter(RatingSelectionPresenter instance) {
    RatingSelectionPresenter_MembersInjector.injectMMiscInteractor(instance, miscInteractorProvider.get());
    RatingSelectionPresenter_MembersInjector.injectMUserManagementInteractor(instance, userManagementInteractorProvider.get());
    RatingSelectionPresenter_MembersInjector.injectMUserSessionData(instance, userSessionProvider.get());
    RatingSelectionPresenter_MembersInjector.injectMEpgCache(instance, epgCacheProvider.get());
    return instance;
  }

  private PinFragment injectPinFragment(PinFragment instance) {
    PinFragment_MembersInjector.injectMOperatorContact(instance, AppModule_ProvideOperatorContactFactory.provideOperatorContact(appModule));
    return instance;
  }

  /**
   * Sets both user interactors, the misc interactor, the authenticator and the EPG cache.
   */
  private SettingsPresenter injectSettingsPresenter(SettingsPresenter instance) {
    SettingsPresenter_MembersInjector.injectMUserAuthInteractor(instance, userAuthInteractorProvider.get());
    SettingsPresenter_MembersInjector.injectMUserManagementInteractor(instance, userManagementInteractorProvider.get());
    SettingsPresenter_MembersInjector.injectMMiscInteractor(instance, miscInteractorProvider.get());
    SettingsPresenter_MembersInjector.injectAuthenticator(instance, advanceTVAccountAuthenticatorProvider.get());
    SettingsPresenter_MembersInjector.injectMEpgCache(instance, epgCacheProvider.get());
    return instance;
  }

  /**
   * Eight fields, including both data managers and the message handler.
   */
  private HomePresenter injectHomePresenter(HomePresenter instance) {
    HomePresenter_MembersInjector.injectMUserManagementInteractor(instance, userManagementInteractorProvider.get());
    HomePresenter_MembersInjector.injectChannelManagementInteractor(instance, channelManagementInteractorProvider.get());
    HomePresenter_MembersInjector.injectMMiscInteractor(instance, miscInteractorProvider.get());
    HomePresenter_MembersInjector.injectMUserData(instance, userSessionProvider.get());
    HomePresenter_MembersInjector.injectEpgCache(instance, epgCacheProvider.get());
    HomePresenter_MembersInjector.injectMDvrDataManager(instance, dvrDataManagerProvider.get());
    HomePresenter_MembersInjector.injectMVodDataManager(instance, vodDataManagerProvider.get());
    HomePresenter_MembersInjector.injectMMessageHandler(instance, messageHandlerProvider.get());
    return instance;
  }

  private RemoveDevicePresenter injectRemoveDevicePresenter(RemoveDevicePresenter instance) {
    RemoveDevicePresenter_MembersInjector.injectMDeviceManagementInteractor(instance, deviceManagementInteractorProvider.get());
    return instance;
  }

  /**
   * Sets only the channel interactor; the VOD lease manager gets the VOD data manager instead.
   */
  private TvLeaseManager injectTvLeaseManager(TvLeaseManager instance) {
    TvLeaseManager_MembersInjector.injectMChannelManagementInteractor(instance, channelManagementInteractorProvider.get());
    return instance;
  }

  /**
   * Also sets the device ID, the same UUID the interactors and session-expiry interceptor hold.
   */
  private DeviceInformationPresenter injectDeviceInformationPresenter(DeviceInformationPresenter instance) {
    DeviceInformationPresenter_MembersInjector.injectMDeviceManagementInteractor(instance, deviceManagementInteractorProvider.get());
    DeviceInformationPresenter_MembersInjector.injectDeviceID(instance, deviceIDProvider.get());
    return instance;
  }

  /**
   * Sets only the user-management interactor.
   */
  private BrandingUtil injectBrandingUtil(BrandingUtil instance) {
    BrandingUtil_MembersInjector.injectMUserManagementInteractor(instance, userManagementInteractorProvider.get());
    return instance;
  }

  private MainPresenter injectMainPresenter(MainPresenter instance) {
    MainPresenter_MembersInjector.injectUserManagementInteractor(instance, userManagementInteractorProvider.get());
    return instance;
  }

  /**
   * Sets four fields. RecordDetailsActivity reuses these same four assignments.
   */
  private LiveDetailsActivity injectLiveDetailsActivity(LiveDetailsActivity instance) {
    LiveDetailsActivity_MembersInjector.injectMChannelManagementInteractor(instance, channelManagementInteractorProvider.get());
    LiveDetailsActivity_MembersInjector.injectMUserSessionData(instance, userSessionProvider.get());
    LiveDetailsActivity_MembersInjector.injectMMiscInteractor(instance, miscInteractorProvider.get());
    LiveDetailsActivity_MembersInjector.injectMDvrDataManager(instance, dvrDataManagerProvider.get());
    return instance;
  }

  private CatchUpTvFragment injectCatchUpTvFragment(CatchUpTvFragment instance) {
    CatchUpTvFragment_MembersInjector.injectMOperatorContact(instance, AppModule_ProvideOperatorContactFactory.provideOperatorContact(appModule));
    CatchUpTvFragment_MembersInjector.injectMUserManagementInteractor(instance, userManagementInteractorProvider.get());
    CatchUpTvFragment_MembersInjector.injectMAnalyticsDataManager(instance, analyticsDataManagerProvider.get());
    return instance;
  }

  private CatchUpTvPresenter injectCatchUpTvPresenter(CatchUpTvPresenter instance) {
    CatchUpTvPresenter_MembersInjector.injectMChannelManagementInteractor(instance, channelManagementInteractorProvider.get());
    CatchUpTvPresenter_MembersInjector.injectMUserSessionData(instance, userSessionProvider.get());
    CatchUpTvPresenter_MembersInjector.injectMMiscInteractor(instance, miscInteractorProvider.get());
    return instance;
  }

  /**
   * Same four fields as the TV stream handler, sharing the same StreamStatistics object.
   */
  private CatchUpStreamHandler injectCatchUpStreamHandler(CatchUpStreamHandler instance) {
    CatchUpStreamHandler_MembersInjector.injectMBackdoorConfig(instance, backdoorConfigProvider.get());
    CatchUpStreamHandler_MembersInjector.injectMInteractor(instance, channelManagementInteractorProvider.get());
    CatchUpStreamHandler_MembersInjector.injectMDeviceManagementInteractor(instance, deviceManagementInteractorProvider.get());
    CatchUpStreamHandler_MembersInjector.injectMStreamStatistics(instance, streamStatisticsProvider.get());
    return instance;
  }

  /**
   * Sets the available-product interactor and the DVR data manager.
   */
  private SearchResultPresenter injectSearchResultPresenter(SearchResultPresenter instance) {
    SearchResultPresenter_MembersInjector.injectAvailableProductInteractor(instance, availableProductInteractorProvider.get());
    SearchResultPresenter_MembersInjector.injectDvrDataManager(instance, dvrDataManagerProvider.get());
    return instance;
  }

  private RestartTvFragment injectRestartTvFragment(RestartTvFragment instance) {
    RestartTvFragment_MembersInjector.injectMOperatorContact(instance, AppModule_ProvideOperatorContactFactory.provideOperatorContact(appModule));
    RestartTvFragment_MembersInjector.injectMUserManagementInteractor(instance, userManagementInteractorProvider.get());
    RestartTvFragment_MembersInjector.injectMAnalyticsDataManager(instance, analyticsDataManagerProvider.get());
    return instance;
  }

  private RestartTvPresenter injectRestartTvPresenter(RestartTvPresenter instance) {
    RestartTvPresenter_MembersInjector.injectMChannelManagementInteractor(instance, channelManagementInteractorProvider.get());
    RestartTvPresenter_MembersInjector.injectMUserSessionData(instance, userSessionProvider.get());
    RestartTvPresenter_MembersInjector.injectMMiscInteractor(instance, miscInteractorProvider.get());
    return instance;
  }

  private RestartStreamHandler injectRestartStreamHandler(RestartStreamHandler instance) {
    RestartStreamHandler_MembersInjector.injectMBackdoorConfig(instance, backdoorConfigProvider.get());
    RestartStreamHandler_MembersInjector.injectMInteractor(instance, channelManagementInteractorProvider.get());
    RestartStreamHandler_MembersInjector.injectMDeviceManagementInteractor(instance, deviceManagementInteractorProvider.get());
    RestartStreamHandler_MembersInjector.injectMStreamStatistics(instance, streamStatisticsProvider.get());
    return instance;
  }

  /**
   * Five fields, including the operator contact read from AppModule on this call.
   */
  private RecordOptionActivity injectRecordOptionActivity(RecordOptionActivity instance) {
    RecordOptionActivity_MembersInjector.injectMChannelManagementInteractor(instance, channelManagementInteractorProvider.get());
    RecordOptionActivity_MembersInjector.injectMUserSessionData(instance, userSessionProvider.get());
    RecordOptionActivity_MembersInjector.injectMOperatorContact(instance, AppModule_ProvideOperatorContactFactory.provideOperatorContact(appModule));
    RecordOptionActivity_MembersInjector.injectMMiscInteractor(instance, miscInteractorProvider.get());
    RecordOptionActivity_MembersInjector.injectMDvrDataManager(instance, dvrDataManagerProvider.get());
    return instance;
  }

  private BrowseRecordingsFragment injectBrowseRecordingsFragment(BrowseRecordingsFragment instance) {
    BrowseRecordingsFragment_MembersInjector.injectMDvrDataManager(instance, dvrDataManagerProvider.get());
    return instance;
  }

  /**
   * The LiveDetailsActivity injector runs first, then RecordDetailsActivity's own. The DVR data
   * manager is assigned twice, once by each injector, with the same singleton both times.
   */
  private RecordDetailsActivity injectRecordDetailsActivity(RecordDetailsActivity instance) {
    LiveDetailsActivity_MembersInjector.injectMChannelManagementInteractor(instance, channelManagementInteractorProvider.get());
    LiveDetailsActivity_MembersInjector.injectMUserSessionData(instance, userSessionProvider.get());
    LiveDetailsActivity_MembersInjector.injectMMiscInteractor(instance, miscInteractorProvider.get());
    LiveDetailsActivity_MembersInjector.injectMDvrDataManager(instance, dvrDataManagerProvider.get());
    RecordDetailsActivity_MembersInjector.injectMDvrDataManager(instance, dvrDataManagerProvider.get());
    return instance;
  }

  private BrowseSeriesFragment injectBrowseSeriesFragment(BrowseSeriesFragment instance) {
    BrowseSeriesFragment_MembersInjector.injectMDvrDataManager(instance, dvrDataManagerProvider.get());
    return instance;
  }

  private BrowseSeriesActivity injectBrowseSeriesActivity(BrowseSeriesActivity instance) {
    BrowseSeriesActivity_MembersInjector.injectMDvrDataManager(instance, dvrDataManagerProvider.get());
    return instance;
  }

  private RecordOptionDialog injectRecordOptionDialog(RecordOptionDialog instance) {
    RecordOptionDialog_MembersInjector.injectMDvrDataManager(instance, dvrDataManagerProvider.get());
    return instance;
  }

  /**
   * Sets the auth service and the authenticator. Its provider in initialize passes only WebModule
   * and the backdoor config.
   */
  private DvrUrlInterceptor injectDvrUrlInterceptor(DvrUrlInterceptor instance) {
    DvrUrlInterceptor_MembersInjector.injectMAuthService(instance, authServiceProvider.get());
    DvrUrlInterceptor_MembersInjector.injectMUserData(instance, advanceTVAccountAuthenticatorProvider.get());
    return instance;
  }

  private DvrFragment injectDvrFragment(DvrFragment instance) {
    DvrFragment_MembersInjector.injectMOperatorContact(instance, AppModule_ProvideOperatorContactFactory.provideOperatorContact(appModule));
    DvrFragment_MembersInjector.injectMUserManagementInteractor(instance, userManagementInteractorProvider.get());
    DvrFragment_MembersInjector.injectMDvrDataManager(instance, dvrDataManagerProvider.get());
    DvrFragment_MembersInjector.injectMAnalyticsDataManager(instance, analyticsDataManagerProvider.get());
    return instance;
  }

  private DvrPresenter injectDvrPresenter(DvrPresenter instance) {
    DvrPresenter_MembersInjector.injectMChannelManagementInteractor(instance, channelManagementInteractorProvider.get());
    DvrPresenter_MembersInjector.injectMUserSessionData(instance, userSessionProvider.get());
    DvrPresenter_MembersInjector.injectMMiscInteractor(instance, miscInteractorProvider.get());
    return instance;
  }

  /**
   * The DVR stream handler is the only one given both the channel interactor and the DVR data
   * manager.
   */
  private DvrStreamHandler injectDvrStreamHandler(DvrStreamHandler instance) {
    DvrStreamHandler_MembersInjector.injectMBackdoorConfig(instance, backdoorConfigProvider.get());
    DvrStreamHandler_MembersInjector.injectMInteractor(instance, channelManagementInteractorProvider.get());
    DvrStreamHandler_MembersInjector.injectMDeviceManagementInteractor(instance, deviceManagementInteractorProvider.get());
    DvrStreamHandler_MembersInjector.injectMDvrDataManager(instance, dvrDataManagerProvider.get());
    DvrStreamHandler_MembersInjector.injectMStreamStatistics(instance, streamStatisticsProvider.get());
    return instance;
  }

  /**
   * Sets both data managers and the operator contact.
   */
  private DetailPageViewHolder injectDetailPageViewHolder(DetailPageViewHolder instance) {
    DetailPageViewHolder_MembersInjector.injectMDvrDataManager(instance, dvrDataManagerProvider.get());
    DetailPageViewHolder_MembersInjector.injectMVodDataManager(instance, vodDataManagerProvider.get());
    DetailPageViewHolder_MembersInjector.injectMOperatorContact(instance, AppModule_ProvideOperatorContactFactory.provideOperatorContact(appModule));
    return instance;
  }

  private DialogPlayerOptions injectDialogPlayerOptions(DialogPlayerOptions instance) {
    DialogPlayerOptions_MembersInjector.injectMDvrDataManager(instance, dvrDataManagerProvider.get());
    return instance;
  }

  /**
   * Sets the session, the channel and misc interactors and the DVR manager.
   */
  private DialogNowAiring injectDialogNowAiring(DialogNowAiring instance) {
    DialogNowAiring_MembersInjector.injectMUserSessionData(instance, userSessionProvider.get());
    DialogNowAiring_MembersInjector.injectMChannelInteractor(instance, channelManagementInteractorProvider.get());
    DialogNowAiring_MembersInjector.injectMMiscInteractor(instance, miscInteractorProvider.get());
    DialogNowAiring_MembersInjector.injectDvrDataManager(instance, dvrDataManagerProvider.get());
    return instance;
  }

  private EpgEventDetailsViewHolder injectEpgEventDetailsViewHolder(EpgEventDetailsViewHolder instance) {
    EpgEventDetailsViewHolder_MembersInjector.injectMDvrDataManager(instance, dvrDataManagerProvider.get());
    return instance;
  }

  /**
   * The EpgEventDetailsFragment injector runs first, then this class's own. The DVR manager and
   * the operator contact are each set twice: the manager is the same singleton both times, while
   * the contact comes from two separate AppModule calls.
   */
  private DetailsRecordingFragment injectDetailsRecordingFragment(DetailsRecordingFragment instance) {
    EpgEventDetailsFragment_MembersInjector.injectMChannelInteractor(instance, channelManagementInteractorProvider.get());
    EpgEventDetailsFragment_MembersInjector.injectMMiscInteractor(instance, miscInteractorProvider.get());
    EpgEventDetailsFragment_MembersInjector.injectMUserSession(instance, userSessionProvider.get());
    EpgEventDetailsFragment_MembersInjector.injectMDvrDataManager(instance, dvrDataManagerProvider.get());
    EpgEventDetailsFragment_MembersInjector.injectMOperatorContact(instance, AppModule_ProvideOperatorContactFactory.provideOperatorContact(appModule));
    DetailsRecordingFragment_MembersInjector.injectMDvrDataManager(instance, dvrDataManagerProvider.get());
    DetailsRecordingFragment_MembersInjector.injectMOperatorContact(instance, AppModule_ProvideOperatorContactFactory.provideOperatorContact(appModule));
    return instance;
  }

  private TvPlayerViewHolder injectTvPlayerViewHolder(TvPlayerViewHolder instance) {
    TvPlayerViewHolder_MembersInjector.injectDvrDataManager(instance, dvrDataManagerProvider.get());
    return instance;
  }

  private DvrProgressHandler injectDvrProgressHandler(DvrProgressHandler instance) {
    DvrProgressHandler_MembersInjector.injectMDvrDataManager(instance, dvrDataManagerProvider.get());
    return instance;
  }

  /**
   * Sets both data managers; the same singletons serve the home presenter and home fragment.
   */
  private HomeSwimlaneAdapter injectHomeSwimlaneAdapter(HomeSwimlaneAdapter instance) {
    HomeSwimlaneAdapter_MembersInjector.injectMDvrDataManager(instance, dvrDataManagerProvider.get());
    HomeSwimlaneAdapter_MembersInjector.injectMVodDataManager(instance, vodDataManagerProvider.get());
    return instance;
  }

  /**
   * Sets only the MSO interactor, the same singleton OperatorSelectionPresenter gets.
   */
  private StartActivity injectStartActivity(StartActivity instance) {
    StartActivity_MembersInjector.injectMMsoInteractor(instance, msoInteractorProvider.get());
    return instance;
  }

  private BrowseVodFragment injectBrowseVodFragment(BrowseVodFragment instance) {
    BrowseVodFragment_MembersInjector.injectMVodDataManager(instance, vodDataManagerProvider.get());
    return instance;
  }

  private VodDetailsActivity injectVodDetailsActivity(VodDetailsActivity instance) {
    VodDetailsActivity_MembersInjector.injectMVodDataManager(instance, vodDataManagerProvider.get());
    VodDetailsActivity_MembersInjector.injectMOperatorContact(instance, AppModule_ProvideOperatorContactFactory.provideOperatorContact(appModule));
    return instance;
  }

  private BrowseVodSeriesActivity injectBrowseVodSeriesActivity(BrowseVodSeriesActivity instance) {
    BrowseVodSeriesActivity_MembersInjector.injectMVodDataManager(instance, vodDataManagerProvider.get());
    BrowseVodSeriesActivity_MembersInjector.injectMOperatorContact(instance, AppModule_ProvideOperatorContactFactory.provideOperatorContact(appModule));
    return instance;
  }

  private BrowseVodFolderActivity injectBrowseVodFolderActivity(BrowseVodFolderActivity instance) {
    BrowseVodFolderActivity_MembersInjector.injectMVodDataManager(instance, vodDataManagerProvider.get());
    return instance;
  }

  /**
   * The VOD player fragment takes the VOD data manager where the TV and DVR fragments take the DVR
   * one.
   */
  private VodFragment injectVodFragment(VodFragment instance) {
    VodFragment_MembersInjector.injectMOperatorContact(instance, AppModule_ProvideOperatorContactFactory.provideOperatorContact(appModule));
    VodFragment_MembersInjector.injectMUserManagementInteractor(instance, userManagementInteractorProvider.get());
    VodFragment_MembersInjector.injectMVodDataManager(instance, vodDataManagerProvider.get());
    VodFragment_MembersInjector.injectMAnalyticsDataManager(instance, analyticsDataManagerProvider.get());
    return instance;
  }

  /**
   * Has no channel interactor. The VOD data manager, built over the portal and MSP chains, takes
   * its place.
   */
  private VodStreamHandler injectVodStreamHandler(VodStreamHandler instance) {
    VodStreamHandler_MembersInjector.injectMBackdoorConfig(instance, backdoorConfigProvider.get());
    VodStreamHandler_MembersInjector.injectMDeviceManagementInteractor(instance, deviceManagementInteractorProvider.get());
    VodStreamHandler_MembersInjector.injectMVodDataManager(instance, vodDataManagerProvider.get());
    VodStreamHandler_MembersInjector.injectMStreamStatistics(instance, streamStatisticsProvider.get());
    return instance;
  }

  /**
   * The lease manager and both VOD progress handlers get only the VOD data manager.
   */
  private VodLeaseManager injectVodLeaseManager(VodLeaseManager instance) {
    VodLeaseManager_MembersInjector.injectMVodDataManager(instance, vodDataManagerProvider.get());
    return instance;
  }

  private VodProgressHandler injectVodProgressHandler(VodProgressHandler instance) {
    VodProgressHandler_MembersInjector.injectMVodDataManager(instance, vodDataManagerProvider.get());
    return instance;
  }

  private VodRestrictedProgressHandler injectVodRestrictedProgressHandler(
      VodRestrictedProgressHandler instance) {
    VodRestrictedProgressHandler_MembersInjector.injectMVodDataManager(instance, vodDataManagerProvider.get());
    return instance;
  }

  private VodPresenter injectVodPresenter(VodPresenter instance) {
    VodPresenter_MembersInjector.injectMVodDataManager(instance, vodDataManagerProvider.get());
    return instance;
  }

  /**
   * Each player callback gets the analytics manager and the shared StreamStatistics, so it holds
   * the same statistics object as the stream handlers.
   */
  private TvPlayerCallback injectTvPlayerCallback(TvPlayerCallback instance) {
    TvPlayerCallback_MembersInjector.injectMAnalyticsDataManager(instance, analyticsDataManagerProvider.get());
    TvPlayerCallback_MembersInjector.injectMStreamStatistics(instance, streamStatisticsProvider.get());
    return instance;
  }

  private CatchUpTvPlayerCallback injectCatchUpTvPlayerCallback(CatchUpTvPlayerCallback instance) {
    CatchUpTvPlayerCallback_MembersInjector.injectMAnalyticsDataManager(instance, analyticsDataManagerProvider.get());
    CatchUpTvPlayerCallback_MembersInjector.injectMStreamStatistics(instance, streamStatisticsProvider.get());
    return instance;
  }

  private RestartTvPlayerCallback injectRestartTvPlayerCallback(RestartTvPlayerCallback instance) {
    RestartTvPlayerCallback_MembersInjector.injectMAnalyticsDataManager(instance, analyticsDataManagerProvider.get());
    RestartTvPlayerCallback_MembersInjector.injectMStreamStatistics(instance, streamStatisticsProvider.get());
    return instance;
  }

  private DvrPlayerCallback injectDvrPlayerCallback(DvrPlayerCallback instance) {
    DvrPlayerCallback_MembersInjector.injectMAnalyticsDataManager(instance, analyticsDataManagerProvider.get());
    DvrPlayerCallback_MembersInjector.injectMStreamStatistics(instance, streamStatisticsProvider.get());
    return instance;
  }

  private VodPlayerCallback injectVodPlayerCallback(VodPlayerCallback instance) {
    VodPlayerCallback_MembersInjector.injectMAnalyticsDataManager(instance, analyticsDataManagerProvider.get());
    VodPlayerCallback_MembersInjector.injectMStreamStatistics(instance, streamStatisticsProvider.get());
    return instance;
  }

  /**
   * Sets only the analytics data manager.
   */
  private PlayerActivity injectPlayerActivity(PlayerActivity instance) {
    PlayerActivity_MembersInjector.injectMAnalyticsDataManager(instance, analyticsDataManagerProvider.get());
    return instance;
  }

  /**
   * Same two fields as the DVR interceptor. Its provider in initialize passes only WebModule and
   * the backdoor config.
   */
  private MussUrlInterceptor injectMussUrlInterceptor(MussUrlInterceptor instance) {
    MussUrlInterceptor_MembersInjector.injectMAuthService(instance, authServiceProvider.get());
    MussUrlInterceptor_MembersInjector.injectMUserData(instance, advanceTVAccountAuthenticatorProvider.get());
    return instance;
  }

  /**
   * Sets fields on whatever MessageHandler the caller passes. The singleton from
   * messageHandlerProvider is built by a factory that already receives these four dependencies.
   */
  private MessageHandler injectMessageHandler(MessageHandler instance) {
    MessageHandler_MembersInjector.injectMChannelManagementInteractor(instance, channelManagementInteractorProvider.get());
    MessageHandler_MembersInjector.injectMUserManagementInteractor(instance, userManagementInteractorProvider.get());
    MessageHandler_MembersInjector.injectMAvailableProductInteractor(instance, availableProductInteractorProvider.get());
    MessageHandler_MembersInjector.injectMEpgCache(instance, epgCacheProvider.get());
    return instance;
  }

  /**
   * Gets the same handler object that the drawer and the home and start presenters hold.
   */
  private MessagingService injectMessagingService(MessagingService instance) {
    MessagingService_MembersInjector.injectMMessageHandler(instance, messageHandlerProvider.get());
    return instance;
  }

  /**
   * Required by AppComponent; a call returns without changing the interceptor it is given.
   */
  @Override
  public void inject(AerUrlInterceptor interceptor) {
    // This component does not specify any injection point for com.rentaria.elevate.mobile.authentication.AerUrlInterceptor
  }

  @Override
  public void inject(ConfigUrlInterceptor interceptor) {
    // This component does not specify any injection point for com.rentaria.elevate.mobile.authentication.ConfigUrlInterceptor
  }

  /**
   * A fragment passed with static type BaseFragment lands here and receives nothing, even if its
   * runtime class has its own overload above.
   */
  @Override
  public void inject(BaseFragment fragment) {
    // This component does not specify any injection point for com.rentaria.elevate.mobile.core.view.fragment.BaseFragment
  }

  /**
   * As with BaseFragment, an activity passed under this static type gets no fields set, whatever
   * its runtime class.
   */
  @Override
  public void inject(CommonBaseActivity activity) {
    // This component does not specify any injection point for com.rentaria.elevate.mobile.ui.CommonBaseActivity
  }

  @Override
  public void inject(NavigationItemVH vh) {
    // This component does not specify any injection point for com.rentaria.elevate.mobile.ui.navigation.NavigationItemVH
  }

  /**
   * Any handler passed under this static type is left untouched, whatever its runtime class.
   */
  @Override
  public void inject(CommonProgressHandler handler) {
    // This component does not specify any injection point for com.rentaria.elevate.mobile.ui.playback.tv.common.CommonProgressHandler
  }

  @Override
  public void inject(CustomSwitch cs) {
    // This component does not specify any injection point for com.rentaria.elevate.mobile.ui.widgets.CustomSwitch
  }

  /**
   * Collects the three modules. Each setter rejects null at once through checkNotNull, and build()
   * checks that the two required modules were set.
   */
  public static final class Builder {
    private AppModule appModule;

    private WebModule webModule;

    private WebServicesModule webServicesModule;

    /**
     * Private, so builder() is the only way to obtain one.
     */
    private Builder() {
    }

    /**
     * Throws NullPointerException on null, so a missing module surfaces at this call rather than
     * later in build().
     */
    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder webModule(WebModule webModule) {
      this.webModule = Preconditions.checkNotNull(webModule);
      return this;
    }

    /**
     * Optional: if this is never called, build() supplies a new WebServicesModule.
     */
    public Builder webServicesModule(WebServicesModule webServicesModule) {
      this.webServicesModule = Preconditions.checkNotNull(webServicesModule);
      return this;
    }

    /**
     * AppModule and WebModule must both be set, or build() throws; for example,
     * builder().appModule(a).build() fails on the WebModule check. The default WebServicesModule
     * is stored in the builder, so a second build() reuses it.
     */
    public AppComponent build() {
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      Preconditions.checkBuilderRequirement(webModule, WebModule.class);
      if (webServicesModule == null) {
        this.webServicesModule = new WebServicesModule();
      }
      // Each build() makes a new component with its own providers, so the singletons are per
      // component, not shared between components.
      return new DaggerAppComponent(appModule, webModule, webServicesModule);
    }
  }
}
