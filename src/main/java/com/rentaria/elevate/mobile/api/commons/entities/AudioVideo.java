/*
 * Value object describing a media item's picture and sound properties, with equality defined over
 * all five fields.
 */
package com.rentaria.elevate.mobile.api.commons.entities;

@SuppressWarnings("unused")
public class AudioVideo {

    private String aspect;

    private String audio;

    private String resolution;

    private String audioDefinition;

    /**
     * Its setter is named setHD, which follows the usual JavaBean naming for a boolean field
     * called isHD.
     */
    private boolean isHD;

    public String getAspect() {
        return aspect;
    }

    public void setAspect(String aspect) {
        this.aspect = aspect;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getAudioDefinition() {
        return audioDefinition;
    }

    public void setAudioDefinition(String audioDefinition) {
        this.audioDefinition = audioDefinition;
    }

    public boolean isHD() {
        return isHD;
    }

    public void setHD(boolean HD) {
        isHD = HD;
    }


    /**
     * Matches only objects of exactly the same runtime class, so a subclass instance is never
     * equal. Each string field is compared null-safely, with two nulls counting as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AudioVideo that = (AudioVideo) o;

        if (isHD != that.isHD) return false;
        if (aspect != null ? !aspect.equals(that.aspect) : that.aspect != null) return false;
        if (audio != null ? !audio.equals(that.audio) : that.audio != null) return false;
        if (resolution != null ? !resolution.equals(that.resolution) : that.resolution != null)
            return false;
        return audioDefinition != null ? audioDefinition.equals(that.audioDefinition) : that.audioDefinition == null;

    }

    @Override
    public int hashCode() {
        // Combines the same five fields that equals compares, using 31 as the multiplier, so equal
        // objects always get equal hashes. A null field adds 0, and isHD adds 1 or 0 at the end.
        int result = aspect != null ? aspect.hashCode() : 0;
        result = 31 * result + (audio != null ? audio.hashCode() : 0);
        result = 31 * result + (resolution != null ? resolution.hashCode() : 0);
        result = 31 * result + (audioDefinition != null ? audioDefinition.hashCode() : 0);
        result = 31 * result + (isHD ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "AudioVideo{" +
                "aspect='" + aspect + '\'' +
                ", audio='" + audio + '\'' +
                ", resolution='" + resolution + '\'' +
                ", audioDefinition='" + audioDefinition + '\'' +
                ", isHD=" + isHD +
                '}';
    }
}
