/*
 * Queues analytics events in memory and uploads them in batches from a repeating background job.
 * The first post call fills a shared common block (device, OS, time zone, app version) in init()
 * and schedules a Handler loop that starts an AerRunner AsyncTask every mAerMaxPeriod seconds, one
 * minute after that first call. Each run blocks on fetching or refreshing the endpoint
 * configuration and, once, the operator info, then sends the queue in chunks of maxBatch when it
 * is large or stale. A failed send puts unsent records back at the front and doubles the interval.
 * The media post methods also measure the time from a tune or playback metric to the media-started
 * metric.
 */
package com.rentaria.elevate.mobile.analytics;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.rentaria.elevate.mobile.api.analytics.MetricAdInsertEvent;
import com.rentaria.elevate.mobile.api.analytics.MetricBaseEvent;
import com.rentaria.elevate.mobile.api.analytics.MetricCatchupTvEvent;
import com.rentaria.elevate.mobile.api.analytics.MetricCommon;
import com.rentaria.elevate.mobile.api.analytics.MetricDvrEvent;
import com.rentaria.elevate.mobile.api.analytics.MetricLiveTvEvent;
import com.rentaria.elevate.mobile.api.analytics.MetricMediaEvent;
import com.rentaria.elevate.mobile.api.analytics.MetricOpsEvent;
import com.rentaria.elevate.mobile.api.analytics.MetricRestartTvEvent;
import com.rentaria.elevate.mobile.api.analytics.MetricSearchEvent;
import com.rentaria.elevate.mobile.api.analytics.MetricVodEvent;
import com.rentaria.elevate.mobile.api.analytics.StreamStatistics;
import com.rentaria.elevate.mobile.api.api.AnalyticsService;
import com.rentaria.elevate.mobile.api.commons.AerEndPoint;
import com.rentaria.elevate.mobile.api.commons.entities.AccountInfoResponse;
import com.rentaria.elevate.mobile.api.commons.entities.MsoInfo;
import com.rentaria.elevate.mobile.authentication.AerUrlInterceptor;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.mvp.interactor.DeviceManagementInteractor;
import com.rentaria.elevate.mobile.mvp.interactor.UserManagementInteractor;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.utils.SharedPreferencesUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

import retrofit2.Response;

/**
 * Analytics manager
 */
@Singleton
public class AnalyticsDataManager {

    public static final String TAG = ApplicationUtils.getTag(AnalyticsDataManager.class);
    /**
     * Interval in seconds restored after a successful send; also the starting value of
     * mAerMaxPeriod.
     */
    private long DEFAULT_FREQUENCY_SECONDS = 60;
    /**
     * Queue cap checked by addAerRecord; once 100 records are waiting, new events are dropped.
     */
    private int MAX_RECORD_SIZE = 100;
    private final AnalyticsService mService;
    private final DeviceManagementInteractor mDeviceManagerInteractor;
    private final UserManagementInteractor mUserManagementInteractor;
    private final AerUrlInterceptor mAerUrlInterceptor;
    /**
     * A Handler built with no Looper argument binds to the Looper of the thread that constructs
     * this manager, so the upload loop is posted there.
     */
    private Handler mHandler = new Handler();
    private boolean mIsInit = false;
    private AerEndPoint mAerEndPoint;
    /**
     * CopyOnWriteArrayList lets the background run iterate and remove while post methods add from
     * other threads without ConcurrentModificationException.
     */
    private List<MetricBaseEvent> mAerRecords = new CopyOnWriteArrayList<>();
    private MetricCommon mAerCommon;
    private MsoInfo mMSOInfo;
    /**
     * Zero means never; since ts - 0 exceeds any maxPeriod, the first run that has a usable
     * endpoint sends immediately.
     */
    private long mAerUpdateTimeStamp = 0;
    private long mAerSentTimeStamp = 0;
    /**
     * Milliseconds between endpoint refetches, replaced by the endpoint's refreshPeriod when that
     * is non-zero.
     */
    private long mAerRefreshPeriod = 1000 * 60 * 60 * 24; //One day
    /**
     * Seconds between runs; this reads DEFAULT_FREQUENCY_SECONDS, so that field must stay declared
     * above this one or the value would be 0.
     */
    private long mAerMaxPeriod = DEFAULT_FREQUENCY_SECONDS;
    /**
     * Milliseconds of the last tune or playback metric; 0 means no tuning measurement is pending.
     */
    private long mTuneStartTimeStamp;

    /**
     * Constructor
     *
     * @param service AnalyticsService
     */
    @Inject
    public AnalyticsDataManager(AnalyticsService service,
                                DeviceManagementInteractor dmi,
                                UserManagementInteractor umi,
                                AerUrlInterceptor aerUrlInterceptor) {
        mService = service;
        mDeviceManagerInteractor = dmi;
        mUserManagementInteractor = umi;
        mAerUrlInterceptor = aerUrlInterceptor;
    }

    /**
     * valid AER time format
     */
    private static String timeZone() {
        // The Calendar is in GMT, but SimpleDateFormat formats in the default time zone, so the
        // result is the device's current offset.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());
        SimpleDateFormat simpleDateformat = new SimpleDateFormat("Z", Locale.ENGLISH);
        String localTime = simpleDateformat.format(cal.getTime());
        // Turns the "Z" pattern into hours:minutes, e.g. "-0800" becomes "-08" + ":" + "00" =
        // "-08:00".
        return localTime.substring(0, 3) + ":" + localTime.substring(3, 5);
    }

    /**
     * Init
     */
    private void init() {
        // Runs only once; every post method calls this first, so mAerCommon is never null when a
        // record is built.
        if (!mIsInit) {
            Log.d(TAG, "init");

            mAerCommon = new MetricCommon();
            mAerCommon.aerVersion = "1.1";

            // Failure leaves deviceID null; the background run and addAerRecord fill it later from
            // the same preference.
            try {
                mAerCommon.deviceID = SharedPreferencesUtil.get().getStringValueForKey("KEY_REG_COAM_DEVICE_ID");
            } catch (Exception e) {
                //Failed to get the coam id
            }

            mAerCommon.devMan = Build.MANUFACTURER;
            mAerCommon.devModel = Build.MODEL;
            mAerCommon.devOSVer = Build.VERSION.RELEASE;
            mAerCommon.timezone = timeZone();
            mAerCommon.version = "1.48.12";

            mAerCommon.devOSType = "Android";

            mIsInit = true;

            // The task reschedules itself after starting each AsyncTask, whatever the outcome,
            // using mAerMaxPeriod as it stands at that moment.
            Runnable aerRunnable = new Runnable() {
                @Override
                public void run() {
                    new AerRunner().execute();
                    mHandler.postDelayed(this, TimeUnit.SECONDS.toMillis(mAerMaxPeriod));
                }
            };
            mHandler.postDelayed(aerRunnable, TimeUnit.MINUTES.toMillis(1));
        }
    }

    /**
     * Null until a background run has fetched the endpoint.
     */
    public AerEndPoint getAerEndPoint(){
        return mAerEndPoint;
    }


    /**
     * Post OPS metric
     */
    public void postOpsMetric(String metric) {
        init();
        addAerRecord(new MetricOpsEvent(metric, mAerCommon));
    }

    /**
     * Post Media Metrics
     */
    public void postLiveTVMetric(String metric, UserMediaInfo info, long bitrate, StreamStatistics statistics, int signalPercentage) {
        init();
        // Runs before the event is built so statistics.mTuningTimeMs is already set when
        // statistics is passed to the event.
        updateTuningTime(metric, info, statistics);
        addAerRecord(new MetricLiveTvEvent(metric, mAerCommon, info.channelId, info.channelNumber, info.channelName, info.startDateTime, info.mediaID, info.title, converGenresListToString(info.genres), bitrate, statistics, signalPercentage));
    }

    public void postRestartTVMetric(String metric, UserMediaInfo info, long bitrate, StreamStatistics statistics, int signalPercentage) {
        init();
        updateTuningTime(metric, info, statistics);
        addAerRecord(new MetricRestartTvEvent(metric, mAerCommon, info.channelId, info.channelNumber, info.channelName, info.startDateTime, info.mediaID, info.title, converGenresListToString(info.genres), bitrate, statistics, signalPercentage));
    }

    /**
     * Post Media Metrics
     */
    public void postCatchUpTVMetric(String metric, UserMediaInfo info, long bitrate, StreamStatistics statistics, int signalPercentage) {
        init();
        updateTuningTime(metric, info, statistics);
        addAerRecord(new MetricCatchupTvEvent(metric, mAerCommon, info.channelId, info.channelNumber, info.channelName, info.startDateTime, info.mediaID, info.title, converGenresListToString(info.genres), bitrate, statistics, signalPercentage));
    }

    /**
     * Post Media Metrics
     */
    public void postDvrMetric(String metric, UserMediaInfo info, long bitrate, StreamStatistics statistics, int signalPercentage) {
        init();
        updateTuningTime(metric, info, statistics);
        addAerRecord(new MetricDvrEvent(metric, mAerCommon, info.channelId, info.channelNumber, info.channelName, info.startDateTime, info.mediaID, info.title, converGenresListToString(info.genres), bitrate, statistics, signalPercentage));
    }

    /**
     * Post Media Metrics
     */
    public void postVodMetric(String metric, UserMediaInfo info, long bitrate, StreamStatistics statistics, int signalPercentage) {
        init();
        updateTuningTime(metric, info, statistics);
        addAerRecord(new MetricVodEvent(metric, mAerCommon, info.mediaID, info.title, converGenresListToString(info.genres), String.valueOf(info.year), bitrate, statistics, signalPercentage));
    }

    /**
     * Post Search Metric
     */
    public void postSearchMetric(String metric, String searchTerm, boolean success) {
        init();
        addAerRecord(new MetricSearchEvent(metric, mAerCommon, searchTerm, success));
    }

    /**
     * Post Ad Insert Event
     */
    public void postAdInsertMetric(String metric, String adId, String content) {
        init();
        addAerRecord(new MetricAdInsertEvent(metric,adId, mAerCommon, content));
    }

    /**
     * Aer Runner
     */
    private class AerRunner extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... uri) {

            // Holds records taken off the queue but not yet confirmed sent, so the catch block can
            // restore them.
            List<MetricBaseEvent> tempList = new ArrayList<>();

            try {

                long ts = System.currentTimeMillis();

                //Check Aer endpoint is missing or outdated.
                if (mAerEndPoint == null || ts - mAerUpdateTimeStamp > mAerRefreshPeriod) {

                    Log.d(TAG, "Update AerEndpoint");

                    mAerEndPoint = mUserManagementInteractor.getAerEndPoint().toBlocking().first();
                    mAerUpdateTimeStamp = ts;

                    mAerUrlInterceptor.setAerEndpoint(mAerEndPoint);
                }

                //If the endpoint is disabled, or no URL, don't try and publish data
                if (mAerEndPoint == null || mAerEndPoint.url == null || !mAerEndPoint.enabled) {
                    String coamId = SharedPreferencesUtil.get().getStringValueForKey("KEY_REG_COAM_DEVICE_ID");
                    if (coamId == null || coamId.isEmpty()) {
                        Log.d(TAG, "User not logged in");
                    } else {
                        Log.d(TAG, "Analytics not configured or disabled");
                        mAerRecords.clear();
                    }
                    return "Not Ready";
                }

                // Every run that reaches this line reloads the interval from the endpoint, so a
                // doubled interval from a failure only lasts until the next run gets here.
                mAerMaxPeriod = mAerEndPoint.maxPeriod;
                if (mAerEndPoint.refreshPeriod != 0) {
                    // Endpoint values are seconds, e.g. refreshPeriod 3600 gives 3,600,000 ms; 0
                    // keeps the one-day default.
                    mAerRefreshPeriod = TimeUnit.SECONDS.toMillis(mAerEndPoint.refreshPeriod);
                }

                // Fetched once; addAerRecord resets mMSOInfo to null on an account change to force
                // a refetch. A null operator returns before any send, keeping the queue.
                if (mMSOInfo == null) {
                    AccountInfoResponse response = mDeviceManagerInteractor.getAccountInfo("household").toBlocking().first();
                    mMSOInfo = response.getMso();
                    if (mMSOInfo == null) {
                        return "Not Ready";
                    } else {

                        Log.d(TAG, "Analytics got MSO Info " + mMSOInfo.name);
                        mAerCommon.opName = mMSOInfo.name;
                        mAerCommon.deviceID = SharedPreferencesUtil.get().getStringValueForKey("KEY_REG_COAM_DEVICE_ID");

                        //Update any records
                        for (MetricBaseEvent r : mAerRecords) {
                            if (r.common.opName == null) {
                                r.common.opName = mMSOInfo.name;
                                r.common.deviceID = mAerCommon.deviceID;
                            }
                        }
                    }
                }

                // Sends when the queue is larger than maxBatch or maxPeriod seconds have passed
                // since the last send, e.g. maxBatch 20 with 25 queued sends 20, then the
                // remaining 5 below.
                if (mAerRecords.size() > mAerEndPoint.maxBatch || ts - mAerSentTimeStamp > TimeUnit.SECONDS.toMillis(mAerEndPoint.maxPeriod)) {

                    //Send the records in batches of maxBatch
                    while (mAerRecords.size() > 0) {
                        // Records leave the queue before posting; batches already posted in this
                        // run are not restored if a later batch fails.
                        tempList.add(mAerRecords.remove(0));
                        if (tempList.size() >= mAerEndPoint.maxBatch) {
                            Response serverResponse = mService.postAerRecords(tempList).execute();
                            if (!serverResponse.isSuccessful()) {
                                throw new Exception("Aer post failed with " + serverResponse.code());
                            }
                            tempList.clear();
                        }
                    }

                    //Now send the rest
                    if (tempList.size() > 0) {
                        Response serverResponse = mService.postAerRecords(tempList).execute();
                        if (!serverResponse.isSuccessful()) {
                            throw new Exception("Aer post failed with " + serverResponse.code());
                        }
                        tempList.clear();
                    }

                    // Records the send time for the staleness check and resets the interval to the
                    // default.
                    mAerSentTimeStamp = ts;
                    mAerMaxPeriod = DEFAULT_FREQUENCY_SECONDS;
                    Log.d(TAG, "Analytics aer sent success");
                }

            } catch (Exception error) {
                // Any failure lands here, including the blocking endpoint and account fetches. The
                // interval doubles only once an endpoint exists, e.g. 60, 120, 240 seconds.
                Log.d(TAG, "Analytics fail to post metrics " + error.getMessage());
                if (mAerEndPoint != null) {
                    mAerMaxPeriod = mAerMaxPeriod * 2;
                }

                //re-add TempList
                if (!tempList.isEmpty()) {
                    // Inserting at index 0 keeps the unsent records, in their original order,
                    // ahead of events queued meanwhile.
                    mAerRecords.addAll(0, tempList);
                }

            }
            return "success";
        }

        @Override
        protected void onProgressUpdate(String... text) {

        }

        @Override
        protected void onPostExecute(String result) {
        }
    }

    /**
     * Add an Aer record
     */
    private void addAerRecord(MetricBaseEvent record) {

        // At the cap the record is dropped with only a log line.
        if (mAerRecords.size() < MAX_RECORD_SIZE) {

            Log.d(TAG, "addAerRecord " + record);

            String coamDeviceId = SharedPreferencesUtil.get().getStringValueForKey("KEY_REG_COAM_DEVICE_ID");
            // A stored id that is null or differs from the common block counts as an account
            // change: both this record and the common block take the new id and lose the operator
            // name.
            if (coamDeviceId == null || !coamDeviceId.equals(mAerCommon.deviceID)) {
                Log.d(TAG, "account changed");
                //Update common info with new device and operator if changed
                mAerCommon.deviceID = record.common.deviceID = coamDeviceId;
                mAerCommon.opName = record.common.opName = null;
                //Make sure we fetch the MSO name again.
                mMSOInfo = null;
            }

            mAerRecords.add(record);
        } else {
            Log.d(TAG, "aer records is at max");
        }
    }

    /**
     * Convert Genres
     */
    private String converGenresListToString(List<String> genres) {
        // A null or empty list yields null, not an empty string; ["Drama", "Comedy"] gives
        // "Drama,Comedy".
        if (genres != null && genres.size() > 0) {
            return TextUtils.join(",", genres);
        }
        return null;
    }

    /**
     * Update tuning time
     */
    private void updateTuningTime(String metric, UserMediaInfo info, StreamStatistics statistics) {

        // Tune and playback metrics start the timer; a later media-started metric stops it.
        if (metric == MetricLiveTvEvent.METRIC_TV_TUNE || metric == MetricVodEvent.METRIC_VOD_PLAYBACK
                || metric == MetricDvrEvent.METRIC_DVR_PLAYBACK) {
            mTuneStartTimeStamp = System.currentTimeMillis();
        } else if (metric == MetricMediaEvent.METRIC_MEDIA_STARTED) {
            // Measures only when a start is pending, e.g. a tune at 10,000 ms and start at 11,250
            // ms gives 1,250 ms; resetting to 0 stops a second media-started from measuring again.
            if (mTuneStartTimeStamp > 0) {
                Log.d(TAG, "[Performance] tune time " + info.channelName + "[" + info.channelNumber + "] " + (System.currentTimeMillis() - mTuneStartTimeStamp) + " ms");
                if (statistics != null) {
                    statistics.mTuningTimeMs = System.currentTimeMillis() - mTuneStartTimeStamp;
                }
                mTuneStartTimeStamp = 0;
            }
        }
    }
}
