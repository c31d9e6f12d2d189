package com.selnenia.statuswtsappsave.models;

/**
 * One status or saved file in a list. lastModified holds the file's time in milliseconds as a
 * decimal string. Items compare by identity, so a selection list finds the very item it holds.
 */
public class ImageItem {
    private String name;
    private String path;
    /**
     * Boxed, and starts false. It is null only if setSelected(null) is called.
     */
    private Boolean selected = false;
    /**
     * Sorting must parse the string. A file modified at 1,700,000,000 seconds gives
     * "1700000000000".
     */
    private String lastModified;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Boolean isSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public String getLastModified() {
        return lastModified;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }
}
