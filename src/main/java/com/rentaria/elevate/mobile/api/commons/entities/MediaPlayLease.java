package com.rentaria.elevate.mobile.api.commons.entities;

/**
 * This is the entity that represents the terms of time-limited play/view rights.
 */
@SuppressWarnings("unused")
public class MediaPlayLease {

    /**
     * An identifier for the lease.
     */
    private String id;

    /**
     * The time that the lease expires.
     */
    private Long expiry;

    /**
     * @return an identifier for the lease.
     */
    public String getId() {
        return id;
    }

    /**
     * Sets an identifier for the lease.
     *
     * @param id an identifier for the lease.
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return the time that the lease expires.
     */
    public Long getExpiry() {
        return expiry;
    }

    /**
     * Sets the time that the lease expires.
     *
     * @param expiry the time that the lease expires.
     */
    public void setExpiry(Long expiry) {
        this.expiry = expiry;
    }

    /**
     * Equal when both id and expiry are equal, with nulls counting as equal to nulls.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MediaPlayLease that = (MediaPlayLease) o;

        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        return expiry != null ? expiry.equals(that.expiry) : that.expiry == null;

    }

    /**
     * Uses the same two fields as equals, combined with multiplier 31.
     */
    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (expiry != null ? expiry.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "MediaPlayLease{" +
                "id='" + id + '\'' +
                ", expiry=" + expiry +
                '}';
    }
}
