/*
 * A Serializable folder record whose id, idx and name are mapped from JSON by Gson's
 * SerializedName, with checks that pick out special folders by exact, case-sensitive id strings.
 */
package com.rentaria.elevate.mobile.api.commons.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VodFolder implements Serializable {

    @SerializedName("id")
    public String id;

    @SerializedName("idx")
    public int idx;

    @SerializedName("name")
    public String name;

    /**
     * Only the exact id "FAVOURITES" matches. id must be non-null, because id.equals throws
     * NullPointerException otherwise, and the other two checks share this rule.
     */
    public boolean isFavorite() {
        if(id.equals("FAVOURITES")){
            return true;
        }

        return false;
    }

    public boolean isBookmarked(){
        if(id.equals("BOOKMARKED")){
            return true;
        }

        return false;
    }
    public boolean isPurchased(){
        if(id.equals("PURCHASED")){
            return true;
        }

        return false;
    }
    @Override
    public String toString() {
        return "VodFolder{" +
                ", id='" + id + '\'' +
                ", idx='" + idx + '\'' +
                ", name='" + name + '}';
    }
}
