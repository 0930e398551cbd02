package com.evdenor.xnapppresales.chat.filemanager;

import android.net.Uri;

import java.io.File;

/**
 * File helpers for the attachment file list.
 */
public class FileUtils {

    public static File resolveChild(String directory, String name) {
        return new File(directory, name);
    }

    /**
     * Only file: URIs name a local file; anything else, or no URI, gives null.
     */
    public static File fileFromUri(Uri uri) {
        if (uri == null || uri.getPath() == null)
            return null;
        if (uri.getScheme() != null && !"file".equals(uri.getScheme()))
            return null;
        return new File(uri.getPath());
    }

    /**
     * A directory stands for itself; a file stands for the directory that holds it.
     */
    public static File resolveDirectory(File file) {
        if (file.isDirectory())
            return file;
        File parent = file.getParentFile();
        return parent != null ? parent : file;
    }
}
