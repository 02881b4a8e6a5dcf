/*
 * Describes one playable stream as nine strings plus an isHD flag, filled field by field through
 * setters. equals and hashCode both cover all ten fields in the same order, so instances can serve
 * as map keys or set entries as long as no field is changed while stored. toString prints every
 * field for logging.
 */
package com.rentaria.elevate.mobile.api.commons.entities;

public class TVPlayURL {

    private String protocol;
    private String audio;
    private String container;
    /**
     * Exposed as a boolean property named HD through isHD() and setHD(), not through accessors
     * named after the field.
     */
    private boolean isHD;
    private String caption;
    private String video;
    private String network;
    private String resolution;
    private String encKeyId;
    private String url;

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getContainer() {
        return container;
    }

    public void setContainer(String container) {
        this.container = container;
    }

    public boolean isHD() {
        return isHD;
    }

    public void setHD(boolean HD) {
        isHD = HD;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getEncKeyId() {
        return encKeyId;
    }

    public void setEncKeyId(String encKeyId) {
        this.encKeyId = encKeyId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    /**
     * Tests the primitive isHD first, then each string with the null-safe pattern where two nulls
     * count as equal and one null against a value does not. The first mismatch returns false.
     * Comparing getClass() rather than using instanceof means a subclass instance never equals a
     * plain TVPlayURL.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TVPlayURL tvPlayURL = (TVPlayURL) o;

        if (isHD != tvPlayURL.isHD) return false;
        if (protocol != null ? !protocol.equals(tvPlayURL.protocol) : tvPlayURL.protocol != null)
            return false;
        if (audio != null ? !audio.equals(tvPlayURL.audio) : tvPlayURL.audio != null) return false;
        if (container != null ? !container.equals(tvPlayURL.container) : tvPlayURL.container != null)
            return false;
        if (caption != null ? !caption.equals(tvPlayURL.caption) : tvPlayURL.caption != null)
            return false;
        if (video != null ? !video.equals(tvPlayURL.video) : tvPlayURL.video != null) return false;
        if (network != null ? !network.equals(tvPlayURL.network) : tvPlayURL.network != null)
            return false;
        if (resolution != null ? !resolution.equals(tvPlayURL.resolution) : tvPlayURL.resolution != null)
            return false;
        if (encKeyId != null ? !encKeyId.equals(tvPlayURL.encKeyId) : tvPlayURL.encKeyId != null)
            return false;
        return url != null ? url.equals(tvPlayURL.url) : tvPlayURL.url == null;

    }

    /**
     * Folds each field in as 31 * result + fieldHash, with a null string adding 0 and isHD adding
     * 1 or 0. With every string null and isHD true, the result is 1 right after the flag and is
     * then multiplied by 31 six more times, giving 887503681. Larger string hashes overflow int
     * and wrap silently, which hashCode allows.
     */
    @Override
    public int hashCode() {
        int result = protocol != null ? protocol.hashCode() : 0;
        result = 31 * result + (audio != null ? audio.hashCode() : 0);
        result = 31 * result + (container != null ? container.hashCode() : 0);
        result = 31 * result + (isHD ? 1 : 0);
        result = 31 * result + (caption != null ? caption.hashCode() : 0);
        result = 31 * result + (video != null ? video.hashCode() : 0);
        result = 31 * result + (network != null ? network.hashCode() : 0);
        result = 31 * result + (resolution != null ? resolution.hashCode() : 0);
        result = 31 * result + (encKeyId != null ? encKeyId.hashCode() : 0);
        result = 31 * result + (url != null ? url.hashCode() : 0);
        return result;
    }

    /**
     * Each string is wrapped in single quotes, so a null field prints as 'null' and an empty one
     * as ''.
     */
    @Override
    public String toString() {
        return "TVPlayURL{" +
                "protocol='" + protocol + '\'' +
                ", audio='" + audio + '\'' +
                ", container='" + container + '\'' +
                ", isHD=" + isHD +
                ", caption='" + caption + '\'' +
                ", video='" + video + '\'' +
                ", network='" + network + '\'' +
                ", resolution='" + resolution + '\'' +
                ", encKeyId='" + encKeyId + '\'' +
                ", url='" + url + '\'' +
                '}';
    }

}
