/*
 * A mutable holder with one getter and one setter per field and no checks: strings stay null and
 * times stay 0 until they are set. The times relate the answer to the event: sysTime minus
 * eventStartTime is how far into the event the answer was made, for example 1000 ms when sysTime
 * is 1000 ms past the start.
 */
package com.rentaria.elevate.mobile.player.player;

/**
 * A playable stream as a stream handler builds it from the backend answers: the manifest address,
 * the license URL when the content is encrypted, and the event it belongs to. Times are in
 * milliseconds; sysTime is the server time of the answer.
 */
public class Stream {

    private String address;
    private String licenseUrl;
    private String eventId;
    private String channelId;
    /**
     * Long fields default to 0, and a reader cannot tell that apart from a time that was never
     * set.
     */
    private long sysTime;
    private long eventStartTime;
    private long eventEndTime;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLicenseUrl() {
        return licenseUrl;
    }

    public void setLicenseUrl(String licenseUrl) {
        this.licenseUrl = licenseUrl;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public long getSysTime() {
        return sysTime;
    }

    public void setSysTime(long sysTime) {
        this.sysTime = sysTime;
    }

    public long getEventStartTime() {
        return eventStartTime;
    }

    public void setEventStartTime(long eventStartTime) {
        this.eventStartTime = eventStartTime;
    }

    public long getEventEndTime() {
        return eventEndTime;
    }

    public void setEventEndTime(long eventEndTime) {
        this.eventEndTime = eventEndTime;
    }
}
