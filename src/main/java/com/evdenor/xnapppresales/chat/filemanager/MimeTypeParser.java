/*
 * Walks an XML pull parser from its current event to the end of the document. Each type element
 * that has both an extension and a mimetype attribute is added to a new MimeTypes; elements
 * missing either attribute are skipped. A later duplicate extension overwrites the earlier one.
 */
package com.evdenor.xnapppresales.chat.filemanager;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Reads the <type extension="..." mimetype="..."/> entries of res/xml/mimetypes.xml.
 */
public class MimeTypeParser {

    public MimeTypes parse(XmlPullParser parser) throws XmlPullParserException, IOException {
        MimeTypes mimeTypes = new MimeTypes();
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG && "type".equals(parser.getName())) {
                String extension = parser.getAttributeValue(null, "extension");
                String mimeType = parser.getAttributeValue(null, "mimetype");
                if (extension != null && mimeType != null)
                    mimeTypes.put(extension, mimeType);
            }
            eventType = parser.next();
        }
        return mimeTypes;
    }
}
