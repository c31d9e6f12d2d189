package com.selnenia.statuswtsappsave.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Saving and deleting status files.
 */
public class FileOps {
    /**
     * Copies the file, under the same name, into the save folder on external storage, making the
     * folder when it is missing.
     */
    public static void save(File source) throws IOException {
        // The save folder starts with a separator, so plain concatenation gives root + "/Status
        // Saver".
        File folder = new File(Environment.getExternalStorageDirectory().toString() + StorageDirs.getSaveFolder());
        // mkdirs also fails when a plain file holds the name. That failure becomes an IOException,
        // so callers can report the save as failed.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot make " + folder);
        }
        try (InputStream in = new FileInputStream(source);
             OutputStream out = new FileOutputStream(new File(folder, source.getName()))) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

    public static boolean delete(File file) {
        // Returns false instead of throwing when the file is missing or cannot be removed.
        return file.delete();
    }
}
