/*
 * Holds one set of configuration values as private fields with getter/setter pairs, next to public
 * string constants naming the key for each value. The class does no lookup, parsing or validation:
 * a setter stores exactly what it is given and a getter returns it unchanged. Nothing here links a
 * key constant to its field, so the pairing rests on names alone. Unset fields keep Java defaults,
 * meaning ints read 0, booleans false, and strings, lists and objects null, and callers must treat
 * those as not provided.
 */
package com.rentaria.elevate.mobile.api.commons.entities;

import com.rentaria.elevate.mobile.api.commons.AerEndPoint;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;

import java.util.List;

@SuppressWarnings("unused")
public class UserProperties {

    private static final String TAG = ApplicationUtils.getTag(UserProperties.class);

    /**
     * These six short keys carry no namespace prefix and are compared as exact, case-sensitive
     * strings, so a change in spelling or case stops them matching.
     */
    public static final String KEY_URL = "url";
    public static final String KEY_PHONE = "phone";
    public static final String KEY_ACTIVITIES = "activities";
    public static final String KEY_COLOR = "color";
    public static final String KEY_METHODS = "methods";
    public static final String KEY_ACTIVITY = "activity";
    /**
     * Keys in the "rentaria.elevate.ott" namespace sit beside short keys such as "url" and "phone";
     * both styles are matched as exact strings, so renaming either breaks lookup.
     */
    public static final String KEY_NDVR_URL = "rentaria.elevate.ott.ndvr.url";
    public static final String KEY_MUSS_URL = "rentaria.elevate.ott.muss.url";
    public static final String KEY_RESTART_PAUSE_TIME = "rentaria.elevate.ott.restartPauseTime";
    public static final String KEY_PLTV_LIVE_OFFSET = "rentaria.elevate.ott.PLTVLiveOffset";
    public static final String KEY_PLTV_HARMONIC_OFFSET = "rentaria.elevate.ott.PLTVHarmonicLiveOffset";
    public static final String KEY_LIVE_OFFSET = "rentaria.elevate.ott.LiveOffset";
    public static final String KEY_SKALETOR_URL = "rentaria.elevate.ott.skaletor.url";
    public static final String KEY_LICENSE_URL = "rentaria.elevate.ott.drm.licenseAcquisition";
    /**
     * These two keys use snake_case, unlike the dotted camelCase keys around them. By name they
     * pair with phoneNumberChannelSubscribe and phoneNumberTechSupport.
     */
    public static final String KEY_CHANNEL_SUBSCRIBE = "channel_subscribe";
    public static final String KEY_TECH_SUPPORT = "tech_support";

    /**
     * Each _TABLET constant differs from its partner only by ".ux.ant." in place of ".ux.anp.".
     * The class keeps a single field per pair (companyLogoURL, headerColor, backgroundPosterURL,
     * highlightColor, backgroundColor, appVersion), so whoever fills the object must choose which
     * of the two keys to read.
     */
    public static final String KEY_COMPANY_LOGO_URL = "rentaria.elevate.ott.ux.anp.brandCompanyLogoURL";
    public static final String KEY_COMPANY_LOGO_URL_TABLET = "rentaria.elevate.ott.ux.ant.brandCompanyLogoURL";
    public static final String KEY_HOMESCREEN_LTV_FOLDER = "rentaria.elevate.ott.ux.homescreenLTVFolder";
    public static final String KEY_URL_HARMONIC_MATCHING_PATTERN = "rentaria.elevate.ott.harmonicUrlMatchingPattern";
    public static final String KEY_HEADER_COLOR = "rentaria.elevate.ott.ux.anp.brandHeaderColor";
    public static final String KEY_HEADER_COLOR_TABLET = "rentaria.elevate.ott.ux.ant.brandHeaderColor";
    public static final String KEY_BACKGROUND_POSTER_URL = "rentaria.elevate.ott.ux.anp.brandBackgroundPosterURL";
    public static final String KEY_BACKGROUND_POSTER_URL_TABLET = "rentaria.elevate.ott.ux.ant.brandBackgroundPosterURL";
    public static final String KEY_HIGHLIGHT_COLOR = "rentaria.elevate.ott.ux.anp.brandHighlightColor";
    public static final String KEY_HIGHLIGHT_COLOR_TABLET = "rentaria.elevate.ott.ux.ant.brandHighlightColor";
    public static final String KEY_BACKGROUND_COLOR = "rentaria.elevate.ott.ux.anp.brandBackgroundColor";
    public static final String KEY_BACKGROUND_COLOR_TABLET = "rentaria.elevate.ott.ux.ant.brandBackgroundColor";
    /**
     * The key ends in the singular parcon_group, but the matching field parconGroups holds a list
     * of RatingGrouping values.
     */
    public static final String KEY_PARCON_GROUPS = "rentaria.elevate.ott.ux.parcon_group";
    /**
     * Unlike the keys around it, this key uses the "rentaria.tc." prefix, so any prefix-based
     * filtering on "rentaria.elevate.ott." would not include it.
     */
    public static final String KEY_EPG_ENTITLEMENTS = "rentaria.tc.entitlements.mobepg";
    public static final String KEY_APP_VERSION = "rentaria.elevate.ott.ux.anp.appVersion";
    public static final String KEY_APP_VERSION_TABLET = "rentaria.elevate.ott.ux.ant.appVersion";
    public static final String KEY_AER_ENDPOINT = "rentaria.elevate.ott.aer.endpoint";
    public static final String KEY_BPK_KEEPALIVE_INTERVAL_SEC = "rentaria.elevate.ott.bpkKeepaliveIntervalSec";
    public static final String KEY_MAX_CPL_RETRY = "rentaria.elevate.ott.max.cpl.retry";
    public static final String KEY_PAUSE_LIVE_TV_BUFFER = "rentaria.elevate.ott.pauseLiveTVBuffer";
    public static final String KEY_READ_INTERVAL = "rentaria.elevate.ott.entitlement.readInterval";
    public static final String KEY_READ_MAX_INTERVAL = "rentaria.elevate.ott.entitlement.maxReadInterval";
    public static final String KEY_OPERATOR_CONTACT = "rentaria.elevate.ott.ux.operatorContact";
    /**
     * Like the short keys at the top, msoDisplayName and account_support carry no namespace
     * prefix.
     */
    public static final String KEY_MSO_DISPLAY_NAME = "msoDisplayName";
    public static final String KEY_ACCOUNT_SUPPORT = "account_support";
    /**
     * These values are kept as whole minutes in maxEPGHistoryMinutes and maxEPGFutureMinutes; an
     * unset window reads 0.
     */
    public static final String KEY_EPG_HISTORY = "rentaria.elevate.ott.MaxEPGHistoryMinutes";
    public static final String KEY_EPG_FUTURE = "rentaria.elevate.ott.MaxEPGFutureMinutes";
    public static final String KEY_ENABLE_SERVER_SIDE_TSTVPL = "rentaria.elevate.ott.enableServerSideTSTVPlayURL";
    public static final String KEY_ENABLE_VOD_TRICKPLAY_RESTRICTIONS = "rentaria.elevate.ott.enableVODTrickplayRestrictions";
    public static final String KEY_RECENTLY_WATCHED_CHANNEL_LIST_INTERVAL_SECS = "rentaria.elevate.ott.recentlyWatchedChannelsIntervalSecs";
    /**
     * 1 * 60 gives 60 seconds. The field recentlyWatchedChannelListIntervalSecs is not initialised
     * from this constant and reads 0 until its setter runs, so code that wants this default must
     * apply it itself.
     */
    public static final int DEFAULT_RECENTLY_WATCHED_CHANNEL_LIST_INTERVAL_SECS = 1 * 60;
    /**
     * The list setters store the caller's list by reference and the getters return that same list,
     * so later changes to it are visible through this object.
     */
    private List<HomescreenLtvFolder> homescreenLtvFolders;
    private List<RatingGrouping> parconGroups;
    private AerEndPoint aerEndPoint;
    private int bpkKeepaliveIntervalSec;
    /**
     * Declared as Integer, so it stays null until setMaxCplRetry runs even though that setter
     * takes an int. Unboxing getMaxCplRetry() before then throws NullPointerException.
     */
    private Integer maxCplRetry;
    private PauseLiveTVBuffer pauseLiveTVBuffer;
    /**
     * These two intervals are stored independently, and nothing here keeps readInterval at or
     * below maxReadInterval.
     */
    private int readInterval;
    private int maxReadInterval;
    private String providerName;
    private String mAccountSupport;
    private int maxEPGHistoryMinutes;
    private int maxEPGFutureMinutes;
    private String phoneNumberChannelSubscribe;
    private String phoneNumberTechSupport;
    /**
     * The explicit false matches the Java default, so both flags are off until a setter turns them
     * on.
     */
    private boolean enableServerSideTSTVPlayURL = false;
    private boolean enableVodTrickplayRestrictions = false;
    private String companyLogoURL;
    private String headerColor;

    private String backgroundPosterURL;

    private String backgroundColor;

    private String highlightColor;

    private String skaletorUrl;

    private String licenseUrl;
    private String ndvrUrl;
    private String mussUrl;
    private int liveOffset;
    private int plTvLiveOffset;
    private HarmonicUrlMatching harmonicUrlMatchingPattern;
    private int plTvHarmonicLiveOffset;
    private AppVersion appVersion;
    private RestartPauseTime restartPauseTime;
    private int recentlyWatchedChannelListIntervalSecs;

    public boolean isEnableServerSideTSTVPlayURL() {
        return enableServerSideTSTVPlayURL;
    }

    public void setEnableServerSideTSTVPlayURL(boolean enableServerSideTSTVPlayURL) {
        this.enableServerSideTSTVPlayURL = enableServerSideTSTVPlayURL;
    }

    public boolean isEnableVodTrickplayRestrictions() {
        return enableVodTrickplayRestrictions;
    }

    public void setEnableVodTrickplayRestrictions(boolean enableVodTrickplayRestrictions) {
        this.enableVodTrickplayRestrictions = enableVodTrickplayRestrictions;
    }

    /**
     * The EPG setters do no range check, so zero or negative minute counts are stored as given.
     */
    public void setMaxEPGFutureMinutes(int maxEPGFutureMinutes) {
        this.maxEPGFutureMinutes = maxEPGFutureMinutes;
    }

    public void setMaxEPGHistoryMinutes(int maxEPGHistoryMinutes) {
        this.maxEPGHistoryMinutes = maxEPGHistoryMinutes;
    }

    public int getMaxEPGFutureMinutes() {
        return maxEPGFutureMinutes;
    }

    public int getMaxEPGHistoryMinutes() {
        return maxEPGHistoryMinutes;
    }

    /**
     * Returns the stored list itself, or null when no list has been set.
     */
    public List<HomescreenLtvFolder> getHomescreenLtvFolders() {
        return homescreenLtvFolders;
    }

    public void setHomescreenLtvFolders(List<HomescreenLtvFolder> homescreenLtvFolders) {
        this.homescreenLtvFolders = homescreenLtvFolders;
    }

    public String getPhoneNumberChannelSubscribe() {
        return phoneNumberChannelSubscribe;
    }

    public void setPhoneNumberChannelSubscribe(String phoneNumberChannelSubscribe) {
        this.phoneNumberChannelSubscribe = phoneNumberChannelSubscribe;
    }

    public String getPhoneNumberTechSupport() {
        return phoneNumberTechSupport;
    }

    public void setPhoneNumberTechSupport(String phoneNumberTechSupport) {
        this.phoneNumberTechSupport = phoneNumberTechSupport;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }


    public String getProviderName() {
        return providerName;
    }

    public String getCompanyLogoURL() {
        return companyLogoURL;
    }

    /**
     * The accessor names drop the m prefix of mAccountSupport.
     */
    public String getAccountSupport() {

        return mAccountSupport;
    }

    /**
     * Despite its parameter name, this writes only mAccountSupport and leaves
     * phoneNumberTechSupport unchanged.
     */
    public void setAccountSupport(String phoneNumberTechSupport) {
        this.mAccountSupport = phoneNumberTechSupport;
    }

    public void setCompanyLogoURL(String companyLogoURL) {
        this.companyLogoURL = companyLogoURL;
    }

    public String getHeaderColor() {
        return headerColor;
    }

    public void setHeaderColor(String headerColor) {
        this.headerColor = headerColor;
    }

    public String getBackgroundPosterURL() {
        return backgroundPosterURL;
    }

    public void setBackgroundPosterURL(String backgroundPosterURL) {
        this.backgroundPosterURL = backgroundPosterURL;
    }

    public String getHighlightColor() {
        return highlightColor;
    }

    public void setHighlightColor(String highlightColor) {
        this.highlightColor = highlightColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getSkaletorUrl() {
        return skaletorUrl;
    }


    public void setSkaletorUrl(String skaletorUrl) {
        this.skaletorUrl = skaletorUrl;
    }


    public String getLicenseUrl() {
        return licenseUrl;
    }

    public void setLicenseUrl(String licenseUrl) {
        this.licenseUrl = licenseUrl;
    }

    public void setNdvrUrl(String ndvrUrl) {
        this.ndvrUrl = ndvrUrl;
    }

    public String getNdvrUrl() {
        return this.ndvrUrl;
    }

    public void setMussUrl(String mussUrl) {
        this.mussUrl = mussUrl;
    }

    public String getMussUrl() {
        return this.mussUrl;
    }

    public PauseLiveTVBuffer getPauseLiveTVBuffer() {
        return pauseLiveTVBuffer;
    }

    public void setPauseLiveTVBuffer(PauseLiveTVBuffer pauseLiveTVBuffer) {
        this.pauseLiveTVBuffer = pauseLiveTVBuffer;
    }

    public int getReadInterval() {
        return readInterval;
    }

    public void setReadInterval(int readInterval) {
        this.readInterval = readInterval;
    }

    public int getMaxReadInterval() {
        return maxReadInterval;
    }

    public void setMaxReadInterval(int maxReadInterval) {
        this.maxReadInterval = maxReadInterval;
    }

    public int getLiveOffset() {
        return liveOffset;
    }

    public void setLiveOffset(int liveOffset) {
        this.liveOffset = liveOffset;
    }

    public int getPlTvLiveOffset() {
        return plTvLiveOffset;
    }

    public void setPlTvLiveOffset(int plTvLiveOffset) {
        this.plTvLiveOffset = plTvLiveOffset;
    }

    public int getPlTvHarmonicLiveOffset() {
        return plTvHarmonicLiveOffset;
    }

    public void setPlTvHarmonicLiveOffset(int plTvHarmonicLiveOffset) {
        this.plTvHarmonicLiveOffset = plTvHarmonicLiveOffset;
    }

    public HarmonicUrlMatching getHarmonicUrlMatchingPattern() {
        return harmonicUrlMatchingPattern;
    }

    public void setHarmonicUrlMatchingPattern(HarmonicUrlMatching harmonicUrlMatchingPattern) {
        this.harmonicUrlMatchingPattern = harmonicUrlMatchingPattern;
    }

    public RestartPauseTime getRestartPauseTime() {
        return restartPauseTime;
    }

    public void setRestartPauseTime(RestartPauseTime restartPauseTime) {
        this.restartPauseTime = restartPauseTime;
    }

    public void setAppVersion(AppVersion appVersion) {
        this.appVersion = appVersion;
    }

    public AppVersion getAppVersion() {
        return this.appVersion;
    }

    public List<RatingGrouping> getParconGroups() {
        return parconGroups;
    }

    public void setParconGroups(List<RatingGrouping> parconGroups) {
        this.parconGroups = parconGroups;
    }

    public void setAerEndPoint(AerEndPoint aerEndPoint) {
        this.aerEndPoint = aerEndPoint;
    }

    public AerEndPoint getAerEndPoint() {
        return aerEndPoint;
    }

    public int getBpkKeepaliveIntervalSec() {
        return bpkKeepaliveIntervalSec;
    }

    public void setBpkKeepaliveIntervalSec(int bpkKeepaliveIntervalSec) {
        this.bpkKeepaliveIntervalSec = bpkKeepaliveIntervalSec;
    }

    /**
     * The int argument is autoboxed into the Integer field, so once set the getter never returns
     * null.
     */
    public void setMaxCplRetry(int maxCplRetry) {
        this.maxCplRetry = maxCplRetry;
    }

    public Integer getMaxCplRetry() {
        return maxCplRetry;
    }

    public int getRecentlyWatchedChannelListIntervalSecs() {
        return recentlyWatchedChannelListIntervalSecs;
    }

    /**
     * Stores the value as given; 0 or a negative number is not replaced by
     * DEFAULT_RECENTLY_WATCHED_CHANNEL_LIST_INTERVAL_SECS.
     */
    public void setRecentlyWatchedChannelListIntervalSecs(int recentlyWatchedChannelListIntervalSecs) {
        this.recentlyWatchedChannelListIntervalSecs = recentlyWatchedChannelListIntervalSecs;
    }
}
