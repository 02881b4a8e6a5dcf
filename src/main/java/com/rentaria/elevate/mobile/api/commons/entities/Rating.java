/*
 * Pairs a rating code with a display name. Equality and hashing use only the code, so two ratings
 * with the same code but different names are equal and collide in sets and maps.
 */
package com.rentaria.elevate.mobile.api.commons.entities;

import java.io.Serializable;

public class Rating implements Serializable {

    private String code;
    private String name;

    public Rating(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Rating rating = (Rating) o;

        // A null code is equal only to another null code.
        return code != null ? code.equals(rating.code) : rating.code == null;

    }

    @Override
    public int hashCode() {
        return code != null ? code.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "Rating{" +
                "code='" + code + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
