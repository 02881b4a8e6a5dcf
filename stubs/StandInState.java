// Stand-in for the operator's backend: the state that StandInBackend serves and changes.

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the operator's backend: the state of {@link StandInBackend}. It is read from the
 * data file (operator, accounts with their devices, channels with their daily schedules, VOD
 * folders and media, ratings, products) and then changed by the calls; the programme guide is
 * generated from the schedules around the load time, so events always surround "now".
 */
public class StandInState {

    static final long MINUTE = 60_000L;
    static final long HOUR = 60 * MINUTE;
    static final long DAY = 24 * HOUR;

    // ---- the data file, as Gson reads it ----

    static class Data {
        String host;
        int sessionIdleSeconds;
        int leaseSeconds;
        int authTokenSeconds;
        int idleExitMinutes;
        List<Rating> ratings;
        List<Product> products;
        List<Operator> operators;
        List<Account> accounts;
        List<Channel> channels;
        Vod vod;
    }

    static class Rating {
        String code;
        String name;
    }

    static class Product {
        String id;
        String name;
        String subType;
        String vendor;
        Map<String, String> properties;
    }

    static class Operator {
        String mso;
        String id;
        String logoUrl;
        String phone;
        String authType;
        String authUrl;
        String mspUrl;
        List<String> deviceTypes;
        int deviceLimit;
        JsonObject userProperties;
        JsonArray vodTabs;
    }

    static class Account {
        String username;
        String password;
        String mso;
        String accountId;
        String serviceDomain;
        String pin;
        String maxRating;
        String language;
        List<String> products;
        int maxStreams;
        int ndvrQuotaHours;
        List<Device> devices = new ArrayList<>();
        JsonObject customData = new JsonObject();
        List<String> vodFavourites = new ArrayList<>();
        List<RecordingSpec> recordings = new ArrayList<>();
        List<SeriesSpec> seriesRules = new ArrayList<>();
        // changed by the calls
        String mediaRating;
        String eventRating;
        Map<String, Long> vodBookmarks = new HashMap<>();
        List<Purchase> purchases = new ArrayList<>();
        List<Recording> dvr = new ArrayList<>();
        List<SeriesRule> rules = new ArrayList<>();
    }

    static class Device {
        String deviceID;
        String friendlyName;
        String deviceType;
        String model;
    }

    static class RecordingSpec {
        String channel;
        double hoursFromNow;
        @SerializedName("protected")
        boolean keep;
    }

    static class SeriesSpec {
        String channel;
        String series;
        boolean firstRunOnly;
    }

    static class Channel {
        String id;
        int number;
        String callLetters;
        boolean hd;
        List<String> products;
        String catchUp;
        boolean pltv;
        boolean ndvr;
        boolean ffwdCutv;
        boolean ffwdSotv;
        List<Entry> schedule;
    }

    /** One programme of a channel's daily schedule. */
    static class Entry {
        String title;
        int minutes;
        String series;
        int season;
        String rating;
        String desc;
        String year;
        boolean firstRun;
        List<String> genres;
        List<String> actors;
        List<String> directors;
        Boolean restartDisabled;
        Integer catchUpWindow;
    }

    static class Vod {
        String vendor;
        List<Folder> folders;
        List<Media> media;
    }

    static class Folder {
        String id;
        String name;
        String parent;
    }

    static class Media {
        String id;
        String title;
        String episodeName;
        String seriesID;
        int season;
        int episodeNum;
        String shortDesc;
        String longDesc;
        Integer year;
        int duration;
        String rating;
        List<String> actors;
        List<String> directors;
        List<String> genres;
        String price;
        String oldPrice;
        List<String> svod;
        boolean trailer;
        int availDays;
        boolean ffwdRestricted;
        List<String> folders;
    }

    // ---- what the calls create ----

    /** One airing, generated from a schedule entry. */
    static class Event {
        String id;
        Channel channel;
        Entry entry;
        long start;
        long end;
        int episode;
    }

    static class Recording {
        String id;
        Event event;
        int preBuffer;
        int postBuffer;
        boolean keep;
        long bookmark;
        String createdById;
        String createdByType;
    }

    static class SeriesRule {
        String id;
        String seriesId;
        Channel channel;
        String title;
        String rating;
        boolean firstRunOnly;
        boolean keep;
        int preBuffer;
        int postBuffer;
    }

    static class Purchase {
        String mediaId;
        String purchaseID;
        String priceValue;
        long when;
        long licenseWindow;
    }

    static class Session {
        String id;
        Account account;
        String device;
        long lastSeen;
    }

    static class Lease {
        String id;
        Account account;
        String device;
        String kind;
        Channel channel;
        Event event;
        Media media;
        long expiry;
    }

    final Path dataFile;
    Data data;
    long loadedAt;
    final List<Event> events = new ArrayList<>();
    final Map<String, Event> eventById = new HashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, Lease> leases = new HashMap<>();
    final List<JsonElement> aerRecords = new ArrayList<>();
    private int mNextId = 1;

    StandInState(Path dataFile) throws IOException {
        this.dataFile = dataFile;
        load();
    }

    /** Reads the data file again and forgets everything the calls changed. */
    final void load() throws IOException {
        data = read();
        loadedAt = System.currentTimeMillis();
        events.clear();
        eventById.clear();
        sessions.clear();
        leases.clear();
        aerRecords.clear();
        mNextId = 1;
        generateEvents();
        for (Account account : data.accounts) {
            startAccount(account, loadedAt);
        }
    }

    /**
     * Puts one account back as the data file has it (devices, settings, recordings, purchases),
     * ending its sessions and leases, and leaves the other accounts as the calls left them.
     */
    void resetAccount(String username) throws IOException {
        Account old = account(null, username);
        Account fresh = null;
        for (Account account : read().accounts) {
            fresh = account.username.equals(username) ? account : fresh;
        }
        if (old == null || fresh == null) {
            throw new IllegalArgumentException("Unknown user " + username);
        }
        data.accounts.set(data.accounts.indexOf(old), fresh);
        sessions.values().removeIf(s -> s.account == old);
        leases.values().removeIf(l -> l.account == old);
        startAccount(fresh, System.currentTimeMillis());
    }

    private Data read() throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, Data.class);
        }
    }

    /** The state that an account of the data file starts with, its recordings placed from the given time. */
    private void startAccount(Account account, long from) {
        account.mediaRating = account.maxRating;
        account.eventRating = account.maxRating;
        for (RecordingSpec spec : account.recordings) {
            Event event = eventAt(channel(spec.channel), from + (long) (spec.hoursFromNow * HOUR));
            if (event != null) {
                addRecording(account, event, 0, 0, spec.keep, null, "user");
            }
        }
        for (SeriesSpec spec : account.seriesRules) {
            Event first = firstOfSeries(channel(spec.channel), spec.series);
            if (first != null) {
                addSeriesRule(account, first, spec.firstRunOnly, false, 0, 0);
            }
        }
    }

    /** Airings from seven days before the load to eight days after, from 00:00 UTC each day. */
    private void generateEvents() {
        long from = loadedAt - loadedAt % DAY - 7 * DAY;
        long to = from + 15 * DAY;
        for (Channel channel : data.channels) {
            long time = from;
            while (time < to) {
                for (Entry entry : channel.schedule) {
                    Event event = new Event();
                    event.channel = channel;
                    event.entry = entry;
                    event.start = time;
                    event.end = time + entry.minutes * MINUTE;
                    event.id = channel.id + "-" + time / MINUTE;
                    // one episode a day, counted from 2024-01-01
                    event.episode = (int) (time / DAY - 19723);
                    events.add(event);
                    eventById.put(event.id, event);
                    time = event.end;
                }
            }
        }
    }

    String newId(String prefix) {
        return prefix + "-" + Long.toString(loadedAt % 100000, 36) + (mNextId++);
    }

    // ---- look-ups ----

    Channel channel(String id) {
        for (Channel channel : data.channels) {
            if (channel.id.equals(id)) {
                return channel;
            }
        }
        return null;
    }

    Operator operator(String mso) {
        for (Operator operator : data.operators) {
            if (operator.mso.equals(mso)) {
                return operator;
            }
        }
        return null;
    }

    Account account(String operatorName, String username) {
        for (Account account : data.accounts) {
            if (account.username.equals(username) && (operatorName == null || account.mso.equals(operatorName))) {
                return account;
            }
        }
        return null;
    }

    Account accountById(String accountId) {
        for (Account account : data.accounts) {
            if (account.accountId.equals(accountId)) {
                return account;
            }
        }
        return null;
    }

    Account accountOfDevice(String deviceId) {
        for (Account account : data.accounts) {
            if (device(account, deviceId) != null) {
                return account;
            }
        }
        return null;
    }

    Device device(Account account, String deviceId) {
        for (Device device : account.devices) {
            if (device.deviceID.equals(deviceId)) {
                return device;
            }
        }
        return null;
    }

    /** Takes the device off the account, ending its sessions and leases. */
    void removeDevice(Account account, String deviceId) {
        account.devices.remove(device(account, deviceId));
        sessions.values().removeIf(s -> deviceId.equals(s.device));
        leases.values().removeIf(l -> deviceId.equals(l.device));
    }

    Product product(String id) {
        for (Product product : data.products) {
            if (product.id.equals(id)) {
                return product;
            }
        }
        return null;
    }

    Media media(String id) {
        for (Media media : data.vod.media) {
            if (media.id.equals(id)) {
                return media;
            }
        }
        return null;
    }

    Folder folder(String id) {
        for (Folder folder : data.vod.folders) {
            if (folder.id.equals(id)) {
                return folder;
            }
        }
        return null;
    }

    int ratingIndex(String code) {
        for (int i = 0; i < data.ratings.size(); i++) {
            if (data.ratings.get(i).code.equals(code)) {
                return i;
            }
        }
        return -1;
    }

    Event eventAt(Channel channel, long time) {
        for (Event event : events) {
            if (event.channel == channel && event.start <= time && time < event.end) {
                return event;
            }
        }
        return null;
    }

    private Event firstOfSeries(Channel channel, String seriesId) {
        for (Event event : events) {
            if (event.channel == channel && seriesId.equals(event.entry.series)) {
                return event;
            }
        }
        return null;
    }

    /** The products of the account that open the channel; empty when it is not subscribed. */
    List<String> subscribed(Account account, Channel channel) {
        List<String> names = new ArrayList<>();
        for (String id : channel.products) {
            if (account != null && account.products.contains(id)) {
                names.add(product(id).name);
            }
        }
        return names;
    }

    boolean hasProductType(Account account, String subType) {
        for (String id : account.products) {
            Product product = product(id);
            if (product != null && subType.equals(product.subType)) {
                return true;
            }
        }
        return false;
    }

    // ---- catch-up and restart, from the channel's "catchUp" (minutes, "current" or "no") ----

    long catchUpMillis(Event event) {
        if (event.entry.catchUpWindow != null) {
            return event.entry.catchUpWindow * MINUTE;
        }
        String type = event.channel.catchUp;
        return type != null && type.matches("\\d+") ? Long.parseLong(type) * MINUTE : 0;
    }

    boolean isCatchUpAvailable(Event event, long now) {
        return event.end <= now && event.start > now - catchUpMillis(event);
    }

    boolean isRestartAvailable(Event event, long now) {
        boolean restartable = !Boolean.TRUE.equals(event.entry.restartDisabled)
                && !"no".equals(event.channel.catchUp);
        return restartable && event.start <= now && (now < event.end || isCatchUpAvailable(event, now));
    }

    // ---- recordings ----

    Recording addRecording(Account account, Event event, int preBuffer, int postBuffer, boolean keep,
                           String createdById, String createdByType) {
        Recording recording = new Recording();
        recording.id = newId("rec");
        recording.event = event;
        recording.preBuffer = preBuffer;
        recording.postBuffer = postBuffer;
        recording.keep = keep;
        recording.createdById = createdById;
        recording.createdByType = createdByType;
        account.dvr.add(recording);
        return recording;
    }

    Recording recording(Account account, String id) {
        for (Recording recording : account.dvr) {
            if (recording.id.equals(id)) {
                return recording;
            }
        }
        return null;
    }

    Recording recordingOfEvent(Account account, Event event) {
        for (Recording recording : account.dvr) {
            if (recording.event == event) {
                return recording;
            }
        }
        return null;
    }

    long recordingStart(Recording recording) {
        return recording.event.start - recording.preBuffer * 1000L;
    }

    long recordingEnd(Recording recording) {
        return recording.event.end + recording.postBuffer * 1000L;
    }

    String recordingStatus(Recording recording, long now) {
        if (now < recordingStart(recording)) {
            return "pending";
        }
        return now < recordingEnd(recording) ? "in-progress" : "complete";
    }

    /** Expiry in seconds; -1 for a kept recording, which never expires. */
    long recordingExpiry(Recording recording) {
        if (recording.keep) {
            return -1;
        }
        return (recordingEnd(recording) + retentionHours() * HOUR) / 1000;
    }

    /** How long recordings are kept, from the NDVR product. */
    long retentionHours() {
        for (Product product : data.products) {
            if ("ndvr".equals(product.subType)) {
                return Long.parseLong(product.properties.get("product.ndvr.retention.window.hours"));
            }
        }
        return 0;
    }

    /** Recorded hours so far (what fills the quota), rounded up. */
    int usedHours(Account account, long now) {
        long millis = 0;
        for (Recording recording : account.dvr) {
            millis += Math.max(0, Math.min(now, recordingEnd(recording)) - recordingStart(recording));
        }
        return (int) ((millis + HOUR - 1) / HOUR);
    }

    /** Hours of all recordings, the scheduled ones included. */
    int bookedHours(Account account) {
        long millis = 0;
        for (Recording recording : account.dvr) {
            millis += recordingEnd(recording) - recordingStart(recording);
        }
        return (int) ((millis + HOUR - 1) / HOUR);
    }

    /** Drops the recordings whose retention has run out. */
    void expireRecordings(Account account, long now) {
        List<Recording> expired = new ArrayList<>();
        for (Recording recording : account.dvr) {
            long expiry = recordingExpiry(recording);
            if (expiry > 0 && expiry * 1000 <= now) {
                expired.add(recording);
            }
        }
        account.dvr.removeAll(expired);
    }

    SeriesRule addSeriesRule(Account account, Event example, boolean firstRunOnly, boolean keep,
                             int preBuffer, int postBuffer) {
        SeriesRule rule = new SeriesRule();
        rule.id = newId("ser");
        rule.seriesId = example.entry.series;
        rule.channel = example.channel;
        rule.title = example.entry.title;
        rule.rating = example.entry.rating;
        rule.firstRunOnly = firstRunOnly;
        rule.keep = keep;
        rule.preBuffer = preBuffer;
        rule.postBuffer = postBuffer;
        account.rules.add(rule);
        scheduleSeries(account, rule);
        return rule;
    }

    /** Schedules every airing of the rule's series on its channel that has not ended yet. */
    List<Recording> scheduleSeries(Account account, SeriesRule rule) {
        long now = System.currentTimeMillis();
        List<Recording> scheduled = new ArrayList<>();
        for (Event event : events) {
            if (event.channel == rule.channel && rule.seriesId.equals(event.entry.series) && event.end > now
                    && (!rule.firstRunOnly || event.entry.firstRun) && recordingOfEvent(account, event) == null) {
                scheduled.add(addRecording(account, event, rule.preBuffer, rule.postBuffer, rule.keep, rule.id, "series"));
            }
        }
        return scheduled;
    }

    SeriesRule rule(Account account, String id) {
        for (SeriesRule rule : account.rules) {
            if (rule.id.equals(id)) {
                return rule;
            }
        }
        return null;
    }
}
