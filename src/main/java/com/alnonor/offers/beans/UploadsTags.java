package com.alnonor.offers.beans;

/**
 * A tag offered on the upload screens; click is true while the user has it selected.
 */
public class UploadsTags {

    String name;
    boolean click;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isClick() {
        return click;
    }

    public void setClick(boolean click) {
        this.click = click;
    }
}
