package com.evdenor.xnapppresales.chat.filemanager;

import android.graphics.drawable.Drawable;

/**
 * One row of the attachment file list: the file name and its icon. Lists of these sort by name.
 */
public class FileItem implements Comparable<FileItem> {

    public String name;
    public Drawable icon;

    public FileItem(String name, Drawable icon) {
        this.name = name;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public Drawable getIcon() {
        return icon;
    }

    @Override
    public int compareTo(FileItem other) {
        return name.compareTo(other.getName());
    }
}
