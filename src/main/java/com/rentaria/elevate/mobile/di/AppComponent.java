/*
 * Declares the application's single Dagger graph, built from AppModule, WebModule and
 * WebServicesModule, and exposes it through Injector. Objects built outside the graph (activities,
 * fragments, services, presenters, interceptors, view holders) pass themselves to the inject
 * overload for their own type and receive their @Inject fields. The graph never constructs these
 * objects itself. Injector.init builds the component once from App, and every later inject call
 * goes through getComponent(), so init must come first. Because @Singleton bindings are scoped to
 * one component, holding a single component gives one instance of each per process.
 */
package com.rentaria.elevate.mobile.di;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.authentication.AdvanceTVAuthenticationService;
import com.rentaria.elevate.mobile.authentication.AerUrlInterceptor;
import com.rentaria.elevate.mobile.authentication.ConfigUrlInterceptor;
import com.rentaria.elevate.mobile.authentication.DvrUrlInterceptor;
import com.rentaria.elevate.mobile.authentication.MussUrlInterceptor;
import com.rentaria.elevate.mobile.authentication.UserSessionExpiryInterceptor;
import com.rentaria.elevate.mobile.core.view.fragment.BaseFragment;
import com.rentaria.elevate.mobile.epg.fragments.EpgEventDetailsFragment;
import com.rentaria.elevate.mobile.epg.fragments.EpgEventDetailsViewHolder;
import com.rentaria.elevate.mobile.messaging.MessageHandler;
import com.rentaria.elevate.mobile.messaging.MessagingService;
import com.rentaria.elevate.mobile.ui.CommonBaseActivity;
import com.rentaria.elevate.mobile.ui.dvr.view.activity.BrowseSeriesActivity;
import com.rentaria.elevate.mobile.ui.dvr.view.activity.RecordDetailsActivity;
import com.rentaria.elevate.mobile.ui.dvr.view.activity.RecordOptionActivity;
import com.rentaria.elevate.mobile.ui.dvr.view.dialogs.RecordOptionDialog;
import com.rentaria.elevate.mobile.ui.dvr.view.fragment.BrowseRecordingsFragment;
import com.rentaria.elevate.mobile.ui.dvr.view.fragment.BrowseSeriesFragment;
import com.rentaria.elevate.mobile.ui.dvr.view.fragment.DetailsRecordingFragment;
import com.rentaria.elevate.mobile.ui.home.HomeFragment;
import com.rentaria.elevate.mobile.ui.home.HomePresenter;
import com.rentaria.elevate.mobile.ui.home.HomeSwimlaneAdapter;
import com.rentaria.elevate.mobile.ui.live_tv.ProgramsViewHolder;
import com.rentaria.elevate.mobile.ui.live_tv.TVGuideFragment;
import com.rentaria.elevate.mobile.ui.live_tv.TVGuidePresenter;
import com.rentaria.elevate.mobile.ui.login.operator.OperatorSelectionPresenter;
import com.rentaria.elevate.mobile.ui.main.presenter.MainPresenter;
import com.rentaria.elevate.mobile.ui.main.view.activity.NavigationDrawerManager;
import com.rentaria.elevate.mobile.ui.media.dashboard.view.activity.LiveDetailsActivity;
import com.rentaria.elevate.mobile.ui.media.dashboard.view.widget.holder.DetailPageViewHolder;
import com.rentaria.elevate.mobile.ui.media.live.view.activity.EpisodeListActivity;
import com.rentaria.elevate.mobile.ui.media.live.view.fragment.EpisodeDetailsFragment;
import com.rentaria.elevate.mobile.ui.media.search.presenter.SearchResultPresenter;
import com.rentaria.elevate.mobile.ui.media.search.view.activity.MediaSearchActivity;
import com.rentaria.elevate.mobile.ui.media.search.view.activity.SearchMediaProductsActivity;
import com.rentaria.elevate.mobile.ui.navigation.NavigationItemVH;
import com.rentaria.elevate.mobile.ui.playback.DialogNowAiring;
import com.rentaria.elevate.mobile.ui.playback.DialogPlayerOptions;
import com.rentaria.elevate.mobile.ui.playback.PlayerActivity;
import com.rentaria.elevate.mobile.ui.playback.tv.FragmentTvPlayer;
import com.rentaria.elevate.mobile.ui.playback.tv.PresenterTvPlayer;
import com.rentaria.elevate.mobile.ui.playback.tv.TvLeaseManager;
import com.rentaria.elevate.mobile.ui.playback.tv.TvPlayerCallback;
import com.rentaria.elevate.mobile.ui.playback.tv.TvPlayerViewHolder;
import com.rentaria.elevate.mobile.ui.playback.tv.TvStreamHandler;
import com.rentaria.elevate.mobile.ui.playback.tv.catchup.CatchUpStreamHandler;
import com.rentaria.elevate.mobile.ui.playback.tv.catchup.CatchUpTvFragment;
import com.rentaria.elevate.mobile.ui.playback.tv.catchup.CatchUpTvPlayerCallback;
import com.rentaria.elevate.mobile.ui.playback.tv.catchup.CatchUpTvPresenter;
import com.rentaria.elevate.mobile.ui.playback.tv.common.CommonProgressHandler;
import com.rentaria.elevate.mobile.ui.playback.tv.dvr.DvrFragment;
import com.rentaria.elevate.mobile.ui.playback.tv.dvr.DvrPlayerCallback;
import com.rentaria.elevate.mobile.ui.playback.tv.dvr.DvrPresenter;
import com.rentaria.elevate.mobile.ui.playback.tv.dvr.DvrProgressHandler;
import com.rentaria.elevate.mobile.ui.playback.tv.dvr.DvrStreamHandler;
import com.rentaria.elevate.mobile.ui.playback.tv.restart.RestartStreamHandler;
import com.rentaria.elevate.mobile.ui.playback.tv.restart.RestartTvFragment;
import com.rentaria.elevate.mobile.ui.playback.tv.restart.RestartTvPlayerCallback;
import com.rentaria.elevate.mobile.ui.playback.tv.restart.RestartTvPresenter;
import com.rentaria.elevate.mobile.ui.playback.vod.VodFragment;
import com.rentaria.elevate.mobile.ui.playback.vod.VodLeaseManager;
import com.rentaria.elevate.mobile.ui.playback.vod.VodPlayerCallback;
import com.rentaria.elevate.mobile.ui.playback.vod.VodPresenter;
import com.rentaria.elevate.mobile.ui.playback.vod.VodProgressHandler;
import com.rentaria.elevate.mobile.ui.playback.vod.VodRestrictedProgressHandler;
import com.rentaria.elevate.mobile.ui.playback.vod.VodStreamHandler;
import com.rentaria.elevate.mobile.ui.settings.parcon.list.RatingSelectionPresenter;
import com.rentaria.elevate.mobile.ui.settings.presenter.DeviceInformationPresenter;
import com.rentaria.elevate.mobile.ui.settings.presenter.HelpPresenter;
import com.rentaria.elevate.mobile.ui.settings.presenter.PinEnterPresenter;
import com.rentaria.elevate.mobile.ui.settings.presenter.RemoveDevicePresenter;
import com.rentaria.elevate.mobile.ui.settings.presenter.SettingsPresenter;
import com.rentaria.elevate.mobile.ui.settings.view.fragment.HelpFragment;
import com.rentaria.elevate.mobile.ui.settings.view.fragment.PinFragment;
import com.rentaria.elevate.mobile.ui.settings.view.fragment.SettingsFragment;
import com.rentaria.elevate.mobile.ui.startup.StartActivity;
import com.rentaria.elevate.mobile.ui.startup.StartPresenter;
import com.rentaria.elevate.mobile.ui.startup.device.name.DeviceFriendlyNamePresenter;
import com.rentaria.elevate.mobile.ui.startup.device.removal.DeviceRemovalPresenter;
import com.rentaria.elevate.mobile.ui.startup.login.LoginPresenter;
import com.rentaria.elevate.mobile.ui.vod.view.activity.BrowseVodFolderActivity;
import com.rentaria.elevate.mobile.ui.vod.view.activity.BrowseVodSeriesActivity;
import com.rentaria.elevate.mobile.ui.vod.view.activity.VodDetailsActivity;
import com.rentaria.elevate.mobile.ui.vod.view.fragment.BrowseVodFragment;
import com.rentaria.elevate.mobile.ui.widgets.CustomSwitch;
import com.rentaria.elevate.mobile.utils.branding.BrandingUtil;

import dagger.Component;

import javax.inject.Singleton;

/**
 * The application's dependency graph: one member-injection method for each class that fills its
 * {@code @Inject} fields from it. {@link DaggerAppComponent} implements it, and {@link Injector}
 * holds the one instance that {@link App} builds at start.
 */
@Singleton
@Component(modules = {AppModule.class, WebModule.class, WebServicesModule.class})
public interface AppComponent {

    // Overloads are picked by the argument's static type, and a members-injection method fills
    // only the fields of that type and its superclasses. A subclass with @Inject fields of its own
    // needs its own method here, and must be passed in typed as that subclass.
    void inject(HomeFragment fragment);

    void inject(TVGuideFragment fragment);

    // Presenters come from onCreatePresenter in the view base classes, outside the graph, so they
    // too receive their fields here rather than through a constructor.
    void inject(TVGuidePresenter presenter);

    void inject(SettingsFragment fragment);

    // Services and activities are instantiated by Android, not by Dagger, so they cannot take
    // dependencies through a constructor and receive them through these methods instead.
    void inject(AdvanceTVAuthenticationService service);

    // getComponent() returns null until Injector.init has built the graph, so App can inject
    // itself only after that call.
    void inject(App app);

    void inject(EpgEventDetailsFragment fragment);

    // Interceptors are constructed by their callers and only have their fields filled afterwards,
    // so any field read inside the constructor is still null.
    void inject(UserSessionExpiryInterceptor interceptor);

    // Runs once per holder instance. @Singleton fields are shared across holders, while unscoped
    // bindings such as LayoutInflater are provided anew each time.
    void inject(ProgramsViewHolder holder);

    void inject(TvStreamHandler handler);

    void inject(PresenterTvPlayer player);

    void inject(MediaSearchActivity activity);

    void inject(SearchMediaProductsActivity activity);

    void inject(HelpPresenter presenter);

    void inject(EpisodeListActivity activity);

    void inject(EpisodeDetailsFragment fragment);

    void inject(FragmentTvPlayer player);

    void inject(OperatorSelectionPresenter presenter);

    void inject(StartPresenter presenter);

    void inject(LoginPresenter presenter);

    void inject(DeviceFriendlyNamePresenter presenter);

    void inject(DeviceRemovalPresenter presenter);

    // Only fields are filled. Calling inject twice on the same object sets them again, with the
    // same instances for @Singleton bindings.
    void inject(NavigationDrawerManager manager);

    void inject(HelpFragment fragment);

    void inject(PinEnterPresenter presenter);

    void inject(RatingSelectionPresenter presenter);

    void inject(PinFragment fragment);

    void inject(SettingsPresenter presenter);

    void inject(HomePresenter presenter);

    void inject(RemoveDevicePresenter presenter);

    // Lease managers, like the other non-Android classes here, get the same @Singleton instances
    // as the screens, since every method reads from the one component.
    void inject(TvLeaseManager manager);

    void inject(DeviceInformationPresenter presenter);

    void inject(BrandingUtil util);

    void inject(MainPresenter presenter);

    void inject(LiveDetailsActivity activity);

    void inject(CatchUpTvFragment fragment);

    void inject(CatchUpTvPresenter presenter);

    void inject(CatchUpStreamHandler handler);

    void inject(SearchResultPresenter presenter);

    void inject(RestartTvFragment fragment);

    void inject(RestartTvPresenter presenter);

    void inject(RestartStreamHandler handler);

    void inject(RecordOptionActivity activity);

    void inject(BrowseRecordingsFragment fragment);

    void inject(RecordDetailsActivity activity);

    void inject(BrowseSeriesFragment fragment);

    void inject(BrowseSeriesActivity activity);

    void inject(RecordOptionDialog dialog);

    void inject(DvrUrlInterceptor interceptor);

    void inject(DvrFragment fragment);

    void inject(DvrPresenter presenter);

    void inject(DvrStreamHandler handler);

    void inject(DetailPageViewHolder holder);

    void inject(DialogPlayerOptions options);

    void inject(DialogNowAiring airing);

    void inject(EpgEventDetailsViewHolder holder);

    void inject(DetailsRecordingFragment fragment);

    void inject(TvPlayerViewHolder holder);

    void inject(DvrProgressHandler handler);

    void inject(HomeSwimlaneAdapter adapter);

    void inject(StartActivity activity);

    void inject(BrowseVodFragment fragment);

    void inject(VodDetailsActivity activity);

    void inject(BrowseVodSeriesActivity activity);

    void inject(BrowseVodFolderActivity activity);

    void inject(VodFragment fragment);

    void inject(VodStreamHandler handler);

    void inject(VodLeaseManager manager);

    void inject(VodProgressHandler handler);

    void inject(VodRestrictedProgressHandler handler);

    void inject(VodPresenter presenter);

    // Each player callback needs the method for its exact class. Passing one through a variable of
    // a wider type would select another overload or fail to compile.
    void inject(TvPlayerCallback callback);

    void inject(CatchUpTvPlayerCallback callback);

    void inject(RestartTvPlayerCallback callback);

    void inject(DvrPlayerCallback callback);

    void inject(VodPlayerCallback callback);

    void inject(PlayerActivity activity);

    void inject(MussUrlInterceptor interceptor);

    void inject(MessageHandler handler);

    void inject(MessagingService service);

    void inject(AerUrlInterceptor interceptor);

    void inject(ConfigUrlInterceptor interceptor);

    // Called with a subclass instance, this fills only fields declared in BaseFragment and above,
    // leaving the subclass's own fields null.
    void inject(BaseFragment fragment);

    // A BaseActivity or ViewBaseActivity subclass without its own method here resolves to this
    // one, and receives only the fields of CommonBaseActivity and its superclasses.
    void inject(CommonBaseActivity activity);

    void inject(NavigationItemVH vh);

    void inject(CommonProgressHandler handler);

    // Any class can be filled this way, not only Android components; it needs only @Inject fields
    // and a call to this method with itself.
    void inject(CustomSwitch cs);

    /**
     * Builds the component for the application and hands it out afterwards. {@link #init(App)}
     * runs once, from {@link App#onCreate()}, before anything asks for the component.
     */
    final class Injector {

        /**
         * Set only by init. It stays null before that, and getComponent() hands that null out
         * unchanged.
         */
        private static AppComponent sComponent;

        private Injector() {
        }

        public static void init(App app) {
            // WebServicesModule is not passed to the builder, so Dagger creates it itself with its
            // no-argument constructor. AppModule and WebModule need the App and must be supplied
            // here.
            sComponent = DaggerAppComponent.builder()
                    .appModule(new AppModule(app))
                    .webModule(new WebModule(app))
                    .build();
        }

        public static AppComponent getComponent() {
            return sComponent;
        }
    }
}
