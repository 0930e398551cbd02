package app.xml;

import org.kxml2.io.KXmlParser;

/**
 * The xmlpull parser used to read SOAP replies.
 */
public class XmlPullParserImpl extends KXmlParser {
}
