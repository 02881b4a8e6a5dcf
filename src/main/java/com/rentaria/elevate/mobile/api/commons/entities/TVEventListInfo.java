/*
 * Holds a from/to pair of strings with value semantics: equals and hashCode both use exactly these
 * two fields, so two instances with equal strings, or both null, match in sets and maps.
 */
package com.rentaria.elevate.mobile.api.commons.entities;

public class TVEventListInfo {

    private String from;
    private String to;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TVEventListInfo that = (TVEventListInfo) o;

        if (from != null ? !from.equals(that.from) : that.from != null) return false;
        return to != null ? to.equals(that.to) : that.to == null;
    }

    /**
     * Uses the 31 multiplier with null counted as 0, so from "a" (hash 97) and to null give 31 *
     * 97 + 0 = 3007, and two nulls give 0.
     */
    @Override
    public int hashCode() {
        int result = from != null ? from.hashCode() : 0;
        result = 31 * result + (to != null ? to.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "TVEventListInfo{" +
                "from='" + from + '\'' +
                ", to='" + to + '\'' +
                '}';
    }
}
