package com.ixvatia.reader.util;

import com.ixvatia.reader.ReaderApplication;

import java.io.File;
import java.io.IOException;

/**
 * Files for the camera to write into. They live in the app's external files folder "icon",
 * which the FileProvider's paths cover (external-files-path).
 */
public class FileStorage {

    private File iconDir;

    public FileStorage() {
        iconDir = new File(ReaderApplication.getInstance().getBasePath(), "icon");
        if (!iconDir.exists()) {
            iconDir.mkdirs();
        }
    }

    /**
     * A new, empty file named after the current time; null when it cannot be created.
     */
    public File createIconFile() {
        File file = new File(iconDir, System.currentTimeMillis() + ".jpg");
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }
}
