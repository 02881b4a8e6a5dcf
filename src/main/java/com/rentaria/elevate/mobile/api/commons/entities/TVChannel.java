/*
 * Models a TV channel read from JSON through Gson annotations. It holds an id, a major number,
 * call letters, a subscription list, stream source summaries and domain properties. Identity rests
 * on the id alone, in both equals and hashCode. Some getters fill in missing values. The id and
 * call letters are overwritten with empty strings on first read, and a missing subscription list
 * reads as an empty list.
 */
package com.rentaria.elevate.mobile.api.commons.entities;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class TVChannel {

    @SerializedName("id")
    private String id;

    @SerializedName("majorNumber")
    private int majorNumber;

    @SerializedName("callLetters")
    private String callLetters;

    @SerializedName("subscribed")
    private List<String> subscribed;

    @SerializedName("sourceSummary")
    private List<SourceSummary> sourceSummary;

    @SerializedName("domainProperties")
    private DomainProperties domainProperties;

    public TVChannel() {
    }

    /**
     * The id field is exposed under the external-id name. A null id is replaced by "" in the field
     * itself, which changes equality. A channel whose null id was read no longer equals an
     * otherwise identical channel whose id is still null.
     */
    public String getExternalId() {
        if (id == null) {
            id = "";
        }
        return id;
    }

    public void setExternalId(String externalId) {
        this.id = externalId;
    }

    public int getMajorNumber() {
        return majorNumber;
    }

    public void setMajorNumber(int majorNumber) {
        this.majorNumber = majorNumber;
    }

    public String getCallLetters() {
        if (callLetters == null) {
            callLetters = "";
        }
        return callLetters;
    }

    public void setCallLetters(String callLetters) {
        this.callLetters = callLetters;
    }

    /**
     * Returns the stored list itself, so callers' changes reach this channel. The fallback list
     * for a missing value is immutable.
     */
    public List<String> getSubscribed() {
        if (subscribed == null) {
            return Collections.emptyList();
        }
        return subscribed;
    }

    public void setSubscribed(List<String> subscribed) {
        this.subscribed = subscribed;
    }

    /**
     * A channel counts as subscribed when its list has at least one entry, whatever that entry
     * holds. A missing list reads as empty and gives false.
     */
    public boolean isSubscribed() {
        return getSubscribed() != null && !getSubscribed().isEmpty();
    }

    /**
     * Unlike getSubscribed, this returns null when the JSON had no sourceSummary.
     */
    public List<SourceSummary> getSourceSummary() {
        return sourceSummary;
    }

    public DomainProperties getDomainProperties() {
        return domainProperties;
    }

    public void setDomainProperties(DomainProperties domainProperties) {
        this.domainProperties = domainProperties;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TVChannel tvChannel = (TVChannel) o;

        return id != null ? id.equals(tvChannel.id) : tvChannel.id == null;

    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "TVChannel{" +
                "id='" + id + '\'' +
                ", majorNumber=" + majorNumber +
                ", callLetters='" + callLetters + '\'' +
                ", subscribed=" + subscribed +
                ", domainProperties=" + domainProperties +
                '}';
    }
}
