/*
 * Groups folders under one tab and folds their parental-control flags into a single tab-level
 * answer.
 */
package com.rentaria.elevate.mobile.api.commons.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("unused")
public class AccountInfoTab implements Serializable {

    @SerializedName("tab")
    private String tab;

    @SerializedName("folders")
    private List<AccountInfoFolder> folders = null;


    @SerializedName("title")
    private String title;

    public String getTab() {
        return tab;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }

    public List<AccountInfoFolder> getFolders() {
        return folders;
    }

    public void setFolders(List<AccountInfoFolder> folders) {
        this.folders = folders;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns true as soon as any folder's flag equals "true". A null or empty folder list gives
     * false. For example, with folders reading "false", "true", "false", the loop stops at the
     * second folder and returns true.
     */
    public boolean getParconCheck() {
        if(folders != null)
            for(AccountInfoFolder folder : folders){
                if(folder.getParconCheck().equals("true")) return true;
            }

        return false;
    }

    /**
     * Works like getParconCheck but on each folder's parconHide value: the first folder reading
     * "true" makes the whole tab report true, and a null or empty list gives false.
     */
    public boolean getParconHide() {

        if(folders != null)
            for(AccountInfoFolder folder : folders){
                if(folder.getParconHide().equals("true")) return true;
            }

        return false;
    }
    @Override
    public String toString() {
        return "AccountInfoTab{" +
                "tab='" + tab + '\'' +
                ", folders=" + folders +
                ", title='" + title + '\'' +
                '}';
    }
}
