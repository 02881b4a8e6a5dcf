/*
 * Adds a mutable checked flag and a reference object of any type to Option's id and title. The
 * option fragments store the TrackInfo each row stands for, and the adapter flips the flag when
 * the row is tapped.
 */
package com.rentaria.elevate.mobile.ui.playback.options.model;

public class OptionWithCheckMark<T> extends Option {

    private boolean isChecked;
    private T refObject;

    public OptionWithCheckMark(String id, String title, T refObject, boolean isChecked) {
        super(id, title);
        this.isChecked = isChecked;
        this.refObject = refObject;
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * Only changes the stored flag. The caller has to notify the adapter for the check mark to be
     * redrawn.
     */
    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public T getRefObject() {
        return refObject;
    }

}
