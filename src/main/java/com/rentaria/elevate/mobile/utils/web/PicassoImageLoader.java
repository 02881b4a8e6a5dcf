/*
 * Builds image requests through a Picasso instance that downloads with the given OkHttp client.
 * Each fetch method fills one of two URL templates whose base comes from
 * BackdoorConfig.skaletorUrl, choosing the asset type, aspect ratio and width. It returns the
 * RequestCreator for the caller to finish. Each poster method sets the default poster as
 * placeholder and error image. It also switches to an offline-only network policy when the id it
 * checks is empty. Channel icons use PNG and widths read from resources at construction.
 */
package com.rentaria.elevate.mobile.utils.web;

import android.app.Application;
import android.net.Uri;
import android.text.TextUtils;

import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.ui.login.model.BackdoorConfig;
import com.jakewharton.picasso.OkHttp3Downloader;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import okhttp3.OkHttpClient;

public class PicassoImageLoader {

    private static final boolean DEBUG = false;

    private static final String EXTENSION_JPG = "jpg";
    private static final String EXTENSION_PNG = "png";

    /**
     * Example: type program, asset abc, ratio 16x9 and width 288 give
     * <base>/scaled/program/abc-16x9-288.jpg.
     */
    private static final String PATTERN =
            "{baseUrl}/scaled/{type}/{assetId}-{aspectRatio}-{width}.{extension}";

    /**
     * No separator is added between base, path and locale, so path must carry its own slashes. For
     * example, path /p/ with a portrait poster gives
     * <base>/p/en_US/poster/scaled/vod/portrait/id-2x3-300.jpg.
     */
    private static final String VOD_POSTER_PATTERN =
            "{baseUrl}{path}{locale}/{type}/scaled/vod/{orientation}/{assetId}-{aspectRatio}-{width}.{extension}";

    private final Picasso picasso;

    private BackdoorConfig backdoorConfig;

    private String TYPE_PROGRAM = "program";
    private String TYPE_SERIES = "series";
    private String TYPE_POSTER = "poster";
    private String TYPE_SEASON = "season";
    private String TYPE_EPISODE = "episode";
    private String TYPE_BACKGROUND_IMAGE = "background_image";
    private String TYPE_CHANNEL_LIGHT = "channel_light";
    private String TYPE_CHANNEL_DARK = "channel_dark";
    private String TYPE_MSO_LOGO = "mso_logo";

    private String ORIENTATION_PORTRAIT = "portrait";
    private String ORIENTATION_LANDSCAPE = "landscape";

    private final String channelWidth;
    private final String channelDetailWidth;

    public PicassoImageLoader(Application application, OkHttpClient client, BackdoorConfig backdoorConfig) {
        Picasso.Builder builder = new Picasso.Builder(application)
                .downloader(new OkHttp3Downloader(client));
        this.backdoorConfig = backdoorConfig;
        // Both channel widths are read once here from string resources and reused for every
        // channel icon URL.
        channelWidth = application.getResources().getString(R.string.channel_logo_width);
        channelDetailWidth = application.getResources().getString(R.string.channel_logo_width_details);
        picasso = builder.build();
    }

    public RequestCreator fetchImageFromURL(String url) {
        return picasso.load(Uri.parse(url));
    }

    public RequestCreator fetchTVEventImage(String tvEventId, String baseImageId, String width) {
        // A null base id becomes empty because String.replace throws on a null replacement. The
        // resulting URL has no asset id, and the offline policy below keeps that request off the
        // network.
        RequestCreator requestCreator = picasso.load(buildUrl(TYPE_PROGRAM, baseImageId == null ? "" : baseImageId, "16x9", width, EXTENSION_JPG));
        if(TextUtils.isEmpty(tvEventId) || TextUtils.isEmpty(baseImageId)){
            // With OFFLINE, Picasso answers only from its cache, so a missing id leads to the
            // default poster rather than a network fetch.
            requestCreator.networkPolicy(NetworkPolicy.OFFLINE);
        }
        return requestCreator.placeholder(R.drawable.default_poster).error(R.drawable.default_poster);//TODO (one common default image)
    }

    public RequestCreator fetchSeriesImage(String seriesId, String width) {
        // seriesId must be non-null because it goes straight into String.replace, which throws on
        // null; an empty id is allowed and served offline.
        RequestCreator requestCreator = picasso.load(buildUrl(TYPE_SERIES, seriesId, "16x9", width, EXTENSION_JPG));
        if(TextUtils.isEmpty(seriesId)){
            requestCreator.networkPolicy(NetworkPolicy.OFFLINE);
        }
        return requestCreator.placeholder(R.drawable.default_poster).error(R.drawable.default_poster);//TODO (one common default image)
    }

    public RequestCreator fetchVodImage(String path, String vodId, String width, boolean isLandscape) {
        // Landscape selects the 16x9 landscape asset, otherwise the 2x3 portrait one; the locale
        // is fixed to en_US.
        RequestCreator requestCreator = picasso.load(buildVodUrl(
                path,
                TYPE_POSTER,
                vodId == null ? "" : vodId,
                "en_US",
                isLandscape ? ORIENTATION_LANDSCAPE : ORIENTATION_PORTRAIT,
                isLandscape ? "16x9" : "2x3",
                width,
                EXTENSION_JPG));
        if(TextUtils.isEmpty(vodId)){
            requestCreator.networkPolicy(NetworkPolicy.OFFLINE);
        }
        return requestCreator.placeholder(R.drawable.default_poster).error(R.drawable.default_poster);//TODO (one common default image)
    }

    public RequestCreator fetchVodSeriesImage(String path, String seriesId, String width, boolean isLandscape) {
        // seriesId must be non-null, since it is passed to String.replace unguarded.
        RequestCreator requestCreator = picasso.load(buildVodUrl(
                path,
                TYPE_SERIES,
                seriesId,
                "en_US",
                isLandscape ? ORIENTATION_LANDSCAPE : ORIENTATION_PORTRAIT,
                isLandscape ? "16x9" : "2x3",
                width,
                EXTENSION_JPG));
        if(TextUtils.isEmpty(seriesId)){
            requestCreator.networkPolicy(NetworkPolicy.OFFLINE);
        }
        return requestCreator.placeholder(R.drawable.default_poster).error(R.drawable.default_poster);//TODO (one common default image)
    }

    public RequestCreator fetchVodSeasonImage(String path, String seriesId, String seasonId, String width, boolean isLandscape) {
        // The season id is folded into the type segment, giving
        // .../en_US/season/<seasonId>/scaled/vod/... with the series id as the asset id.
        RequestCreator requestCreator = picasso.load(buildVodUrl(
                path,
                TYPE_SEASON + "/" + seasonId,
                seriesId,
                "en_US",
                isLandscape ? ORIENTATION_LANDSCAPE : ORIENTATION_PORTRAIT,
                isLandscape ? "16x9" : "2x3",
                width,
                EXTENSION_JPG));
        if(TextUtils.isEmpty(seasonId)){
            requestCreator.networkPolicy(NetworkPolicy.OFFLINE);
        }
        return requestCreator.placeholder(R.drawable.default_poster).error(R.drawable.default_poster);//TODO (one common default image)
    }

    public RequestCreator fetchVodEpisodeImage(String path, String seriesId, String seasonId, String episodeId, String width, boolean isLandscape) {
        // The type becomes season/<seasonId>/episode/<episodeId>, and the offline check below
        // looks at seasonId only.
        RequestCreator requestCreator = picasso.load(buildVodUrl(
                path,
                TYPE_SEASON + "/" + seasonId + "/episode/" + episodeId,
                seriesId,
                "en_US",
                isLandscape ? ORIENTATION_LANDSCAPE : ORIENTATION_PORTRAIT,
                isLandscape ? "16x9" : "2x3",
                width,
                EXTENSION_JPG));
        if(TextUtils.isEmpty(seasonId)){
            requestCreator.networkPolicy(NetworkPolicy.OFFLINE);
        }
        return requestCreator.placeholder(R.drawable.default_poster).error(R.drawable.default_poster);//TODO (one common default image)
    }

    public RequestCreator fetchChannelIcon(String channelId) {
        // Both channel methods use the dark variant as a 4x3 PNG, with no placeholder and no
        // offline handling.
        return picasso
                .load(buildUrl(TYPE_CHANNEL_DARK, channelId, "4x3", channelWidth, EXTENSION_PNG));
    }

    public RequestCreator fetchChannelDetailsIcon(String channelId) {
        return picasso
                .load(buildUrl(TYPE_CHANNEL_DARK, channelId, "4x3", channelDetailWidth, EXTENSION_PNG));
    }

    private String buildUrl(String type, String baseId, String aspectRatio, String width, String extension) {
        // Placeholders are replaced in order, and String.replace substitutes every literal
        // occurrence. A value that itself contains a later placeholder token would therefore be
        // substituted again.
        return PATTERN.replace("{baseUrl}", backdoorConfig.skaletorUrl)
                .replace("{type}", type)
                .replace("{assetId}", baseId)
                .replace("{aspectRatio}", aspectRatio)
                .replace("{width}", width)
                .replace("{extension}", extension);
    }

    private String buildVodUrl(String path, String type, String baseId, String locale, String orientation, String aspectRatio, String width, String extension) {
        // Uses the same in-order substitution as buildUrl; any null argument makes String.replace
        // throw NullPointerException.
        return VOD_POSTER_PATTERN.replace("{baseUrl}", backdoorConfig.skaletorUrl)
                .replace("{path}", path)
                .replace("{type}", type)
                .replace("{locale}", locale)
                .replace("{assetId}", baseId)
                .replace("{orientation}", orientation)
                .replace("{aspectRatio}", aspectRatio)
                .replace("{width}", width)
                .replace("{extension}", extension);
    }

}
