/*
 * Keeps a most-recent-first list of at most 20 channel ids. The list is loaded from shared
 * preferences when the single instance is built and is saved back after each change. A channel is
 * not recorded at once: scheduleAddRecentlyWatchedChannel posts a delayed runner on a Handler, and
 * a new schedule or a cancel drops any pending one, so a channel is only recorded after it has
 * been watched for the configured interval. When the runner fires, it moves or inserts the id at
 * the front, evicts the oldest entry if the list is full, notifies the listeners, and then
 * persists a copy.
 */
package com.rentaria.elevate.mobile.ui.playback.utils;

import android.os.Handler;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.ui.media.common.model.UserChannelInfo;
import com.rentaria.elevate.mobile.utils.SharedPreferencesUtil;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class RecentlyWatchedChannels
{
    private final static String TAG = ApplicationUtils.getTag(RecentlyWatchedChannels.class);
    /**
     * The front holds the most recently watched id. The back holds the oldest, which is evicted
     * first.
     */
    private final ArrayDeque<String> mRecentlyWatchedChannels = new ArrayDeque<>();
    private final int MAX_RECENT_CHANNELS = 20;
    /**
     * With no arguments, the Handler binds to the looper of the thread that builds the instance,
     * which is the first caller of getInstance, so runners execute on that thread.
     */
    private final Handler mHandler = new Handler();
    /**
     * This is read once at construction, so a changed preference takes effect only in a new
     * process.
     */
    private final long mScheduleSeconds;
    private List<RecentlyWatchedChannelsListener> mListeners = new ArrayList<>();

    private RecentlyWatchedChannels()
    {
        mScheduleSeconds = SharedPreferencesUtil.get().getRecentlyWatchedChannelListIntervalSecs();
        try
        {
            List<String> channelList = SharedPreferencesUtil.get().getRecentlyWatchedChannelList();
            if (channelList != null)
            {
                mRecentlyWatchedChannels.clear();
                mRecentlyWatchedChannels.addAll(channelList);
            }
        }
        catch (Exception e)
        {
            // If reading fails, the list stays empty and the instance is still usable.
            Log.e(TAG, "Failed to read recently watched channels from settings", e);
        }
    }

    public static RecentlyWatchedChannels getInstance()
    {
        return SingletonHelper.INSTANCE;
    }

    private void debugDumpRecentlyWatchedChannels(List<String> channels)
    {
        // All ids are looked up in one database query and then matched back by id, so the log
        // lines follow the order of the given list.
        List<UserChannelInfo> ui = App.get().getDbHelper().getChannelInfoDebug(channels);
        Map<String, UserChannelInfo> map = new HashMap<>();
        for (UserChannelInfo info : ui)
        {
            map.put(info.channelId, info);
        }

        for (String channelId : channels)
        {
            Log.d(TAG, "RECENT: added " + channelId + " channel list " + map.get(channelId).majorNumber + " - " + map.get(channelId).channelName);
        }
    }

    public List<String> getRecentlyWatchedChannelsIds()
    {
        // This returns a copy, newest first, so callers cannot change the internal deque through
        // it.
        ArrayList<String> debugChannels = new ArrayList<>(mRecentlyWatchedChannels);
        return debugChannels;
    }

    public void clearRecentlyWatchedChannels()
    {
        try
        {
            // The empty list is saved before memory is cleared, so if saving throws, the in-memory
            // list is kept.
            SharedPreferencesUtil.get().saveRecentlyWatchedChannelList(new ArrayList<>());
            mRecentlyWatchedChannels.clear();
        }
        catch (Exception e)
        {
            Log.e(TAG, "Attempting to clear recently watched channels has failed", e);
        }
    }

    public void scheduleAddRecentlyWatchedChannel(String channelId)
    {
        // Every pending callback is dropped, so only the latest channel waits. For example, with a
        // 10 s interval, watching A for 5 s and then switching to B means A is never recorded.
        mHandler.removeCallbacksAndMessages(null);
        Log.d(TAG, "RECENT: schedule add channel for " + channelId + " to add in " + mScheduleSeconds
                + " seconds");
        mHandler.postDelayed(new RecentlyWatchChannelsRunner(channelId), TimeUnit.SECONDS.toMillis
                (mScheduleSeconds));
    }

    public void cancelScheduleRecentlyWatchedChannel()
    {
        Log.d(TAG, "RECENT: cancel schedule for recently watched channels");
        mHandler.removeCallbacksAndMessages(null);
    }

    private void notifyRecentlyWatchedChannelsChanged()
    {
        for (RecentlyWatchedChannelsListener listener : mListeners)
        {
            listener.onRecentlyWatchedChannelsChanged();
        }
    }

    public void addRecentlyWatchedChannelsListener(RecentlyWatchedChannelsListener listener)
    {
        // A duplicate registration is ignored, so each listener is told once per change.
        if (!mListeners.contains(listener))
        {
            Log.d(TAG, "RECENT: add listener " + listener);
            mListeners.add(listener);
        }
    }

    public void removeRecentlyWatchedChannelsListener(RecentlyWatchedChannelsListener listener)
    {
        Log.d(TAG, "RECENT: remove listener " + listener);
        mListeners.remove(listener);
    }

    /**
     * see RecentlyWatchedChannels#getInstance();<br/>
     * This provides us with the lazy singleton with no synchronisation hassles at runtime
     */
    private static class SingletonHelper
    {
        private static final RecentlyWatchedChannels INSTANCE = new RecentlyWatchedChannels();
    }

    public interface RecentlyWatchedChannelsListener
    {
        void onRecentlyWatchedChannelsChanged();
    }

    public class RecentlyWatchChannelsRunner implements Runnable
    {
        private String mChannelId;

        public RecentlyWatchChannelsRunner(String channelId)
        {
            mChannelId = channelId;
        }

        @Override
        public void run()
        {
            // If the id was already present, removing it frees a slot. For example, [A,B,C] run
            // for B becomes [B,A,C] at the same size. If the list already holds 20 ids, a new id D
            // evicts the last one and the size stays 20.
            boolean wasRemoved = mRecentlyWatchedChannels.remove(mChannelId);
            if (!wasRemoved && mRecentlyWatchedChannels.size() >= MAX_RECENT_CHANNELS)
            {
                mRecentlyWatchedChannels.removeLast();
            }
            mRecentlyWatchedChannels.addFirst(mChannelId);
            Log.d(TAG, "RECENT: adding channel " + mChannelId + " to recently watched channels list - size=" + mRecentlyWatchedChannels.size());

            // Listeners are told before the save, so a listener that reads
            // getRecentlyWatchedChannelsIds already sees the new order, even if saving then
            // throws.
            notifyRecentlyWatchedChannelsChanged();

            // A copy is persisted in newest-first order, matching the order the constructor
            // reloads.
            ArrayList<String> channelList = new ArrayList<>(mRecentlyWatchedChannels);
            SharedPreferencesUtil.get().saveRecentlyWatchedChannelList(channelList);
        }
    }
}
