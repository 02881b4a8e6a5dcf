/*
 * Checks that GetLiveTvEvents merges each loaded window into one shared EpgCache and builds guide
 * rows from it, and that GetEpgCachedData builds rows from that cache alone. Two channels are set
 * up; only c1 gets events, from an overridden ChannelManagementInteractor with no ratings. Two
 * loads run in order, so the second sees the first's cached events. Rows are compared by title,
 * where an empty title marks a filler and the no-info string marks a gap inside the window.
 */
package com.rentaria.elevate.mobile.ui.live_tv.actions;

import static org.junit.Assert.assertEquals;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.api.commons.TVEventsResponse;
import com.rentaria.elevate.mobile.api.commons.entities.Rating;
import com.rentaria.elevate.mobile.api.commons.entities.TVEventDetails;
import com.rentaria.elevate.mobile.authentication.UserSessionData;
import com.rentaria.elevate.mobile.epg.misc.EpgCache;
import com.rentaria.elevate.mobile.epg.utils.EpgDateUtils;
import com.rentaria.elevate.mobile.mvp.interactor.ChannelManagementInteractor;
import com.rentaria.elevate.mobile.mvp.interactor.MiscInteractor;
import com.rentaria.elevate.mobile.ui.live_tv.model.AdvTvProgramModel;
import com.rentaria.elevate.mobile.ui.media.common.model.UserChannelInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;

/**
 * TV guide: the events of each loaded window are merged into the guide's event cache (the
 * cached copy of an event wins, later events are added in time order) and shown with fillers, "no
 * information" inside the window; the cache alone gives every channel a row over the whole timeline.
 */
@RunWith(RobolectricTestRunner.class)
public class GetLiveTvEventsTest {

    private static final long HOUR = TimeUnit.HOURS.toMillis(1);

    /**
     * The one cache shared by both loads and the cached-data use case; JUnit makes a new instance
     * per test, so each test starts with it empty.
     */
    private final EpgCache mCache = new EpgCache();
    /**
     * Insertion order fixes the row order (c1 then c2) and the id list checked in the interactor.
     */
    private final LinkedHashMap<String, UserChannelInfo> mChannels = new LinkedHashMap<>();

    @Test
    public void windowsAreMergedIntoTheCacheThatAloneFillsTheTimeline() {
        for (String id : Arrays.asList("c1", "c2")) {
            UserChannelInfo channel = new UserChannelInfo();
            channel.channelId = id;
            mChannels.put(id, channel);
        }
        // 10:00 on the current day, so all windows fall inside the day's timeline.
        long t = EpgDateUtils.getDateStartDay().getTime() + 10 * HOUR;
        String noInfo = App.get().getString(R.string.epg_no_info);

        List<List<AdvTvProgramModel>> rows = load(t, t + 3 * HOUR,
                event("a", "A", t, t + HOUR), event("b", "B", t + HOUR, t + 2 * HOUR));
        // Window 10:00 to 13:00 gives a filler, A 10 to 11, B 11 to 12, no info for the empty 12
        // to 13, and a closing filler.
        assertEquals(Arrays.asList("", "A", "B", noInfo, ""), titles(rows.get(0)));
        // c2 gets no events, so its window is a single no-info gap between fillers.
        assertEquals(Arrays.asList("", noInfo, ""), titles(rows.get(1)));

        // The second window, 12:00 to 15:00, brings C and a changed copy of B that the cache
        // already holds.
        rows = load(t + 2 * HOUR, t + 5 * HOUR,
                event("c", "C", t + 2 * HOUR, t + 3 * HOUR), event("b", "B again", t + HOUR, t + 2 * HOUR));
        // B keeps its cached title, C takes the former gap, and 13:00 to 15:00 has no info.
        assertEquals(Arrays.asList("", "A", "B", "C", noInfo, ""), titles(rows.get(0)));
        assertEquals(Arrays.asList("A", "B", "C"), titles(mCache.getData().get("c1")));
        // c2 keeps an entry, but it is empty rather than absent.
        assertEquals(Collections.emptyList(), mCache.getData().get("c2"));

        // Builds rows from the same channels and cache with no loading at all.
        rows = new GetEpgCachedData(new GetEpgCachedData.RequestData(mChannels), mCache)
                .buildUseCaseObservable(new GetEpgCachedData.RequestData(mChannels)).toBlocking().first();
        // No no-info entries appear without a loaded window: c1's cached events sit between two
        // fillers.
        assertEquals(Arrays.asList("", "A", "B", "C", ""), titles(rows.get(0)));
        List<AdvTvProgramModel> empty = rows.get(1);
        // A channel without cached events still gets a row of three fillers, spanning the timeline
        // from start to end.
        assertEquals(Arrays.asList("", "", ""), titles(empty));
        assertEquals(EpgDateUtils.getTimelineStartTime(), empty.get(0).getStartTime());
        assertEquals(EpgDateUtils.getTimelineEndTime(), empty.get(2).getEndTime());
    }

    /**
     * Loads the window with the stand-in's events of channel c1 (none for c2) answering.
     */
    private List<List<AdvTvProgramModel>> load(long start, long end, TVEventDetails... c1Events) {
        TVEventsResponse response = new TVEventsResponse();
        response.getChannelEventsMap().put("c1", Arrays.asList(c1Events));
        // Only the id list and start are checked; the end of the window is not compared.
        ChannelManagementInteractor channels = new ChannelManagementInteractor(null, null) {
            @Override
            public Observable<TVEventsResponse> getChannelsEvents(List<String> ids, long from, long to) {
                assertEquals(Arrays.asList("c1", "c2"), ids);
                assertEquals(start, from);
                return Observable.just(response);
            }
        };
        MiscInteractor ratings = new MiscInteractor(null) {
            @Override
            public Observable<List<Rating>> getRatingsList() {
                return Observable.just(new ArrayList<>());
            }
        };
        TvEventRequestData request = new TvEventRequestData();
        request.channelData = mChannels;
        request.startTime = start;
        request.endTime = end;
        // The request is also passed through setParameter before building; toBlocking().first()
        // waits for the first emitted set of rows.
        GetLiveTvEvents events = new GetLiveTvEvents(request, channels, ratings, new UserSessionData(), mCache);
        events.setParameter(request);
        return events.buildUseCaseObservable(request).toBlocking().first();
    }

    private static TVEventDetails event(String id, String title, long start, long end) {
        TVEventDetails event = new TVEventDetails();
        event.setId(id);
        // Every event built here belongs to c1.
        event.setChannelID("c1");
        event.setTitle(title);
        event.setStartDateTime(start);
        event.setEndDateTime(end);
        return event;
    }

    private static List<String> titles(List<AdvTvProgramModel> row) {
        List<String> titles = new ArrayList<>();
        for (AdvTvProgramModel program : row) {
            titles.add(program.getTitle());
        }
        return titles;
    }
}
