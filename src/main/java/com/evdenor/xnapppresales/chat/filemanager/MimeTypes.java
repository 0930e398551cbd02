package com.evdenor.xnapppresales.chat.filemanager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * File extension (with its dot, lower case) to MIME type, as read from res/xml/mimetypes.xml.
 */
public class MimeTypes {

    public Map<String, String> mimeTypes = new HashMap<>();

    public void put(String extension, String mimeType) {
        mimeTypes.put(extension.toLowerCase(Locale.ROOT), mimeType);
    }

    /**
     * Unknown or missing extensions give null, which findIcon passes on as an untyped intent.
     */
    public String getMimeType(String fileName) {
        int dot = fileName.lastIndexOf('.');
        if (dot < 0)
            return null;
        return mimeTypes.get(fileName.substring(dot).toLowerCase(Locale.ROOT));
    }
}
