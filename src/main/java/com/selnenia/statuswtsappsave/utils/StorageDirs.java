package com.selnenia.statuswtsappsave.utils;

/**
 * Folders under external storage that the app uses.
 */
public class StorageDirs {
    /**
     * The folder saved statuses go to, starting with a separator so that it can be appended to the
     * external storage root.
     */
    public static String getSaveFolder() {
        // Keep the leading slash. FileOps joins this to the storage root by string concatenation.
        return "/Status Saver";
    }
}
