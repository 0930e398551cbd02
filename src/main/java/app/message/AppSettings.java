package app.message;

import soap.SoapProperty;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * SOAP 1.1 envelope of one document/literal call: the request is the method element in the
 * service namespace with one child per property; the reply is the text of the first child of
 * the method's response element, or the fault string when the body holds a Fault.
 */
public class AppSettings {

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public String namespace;
    public String method;
    public SoapProperty[] properties;
    /**
     * An empty or absent result reads as "anyType{}", the text the callers test for "no data".
     */
    public String result = "anyType{}";
    /**
     * Stays null unless the reply body holds a SOAP Fault.
     */
    public String fault;

    public AppSettings(String namespace, String method, SoapProperty[] properties) {
        this.namespace = namespace;
        this.method = method;
        this.properties = properties;
    }

    public void write(XmlSerializer writer) throws IOException {
        writer.setPrefix("soap", ENV);
        writer.startTag(ENV, "Envelope");
        writer.startTag(ENV, "Body");
        writer.setPrefix("", namespace);
        writer.startTag(namespace, method);
        for (SoapProperty property : properties) {
            writer.startTag(namespace, property.getName());
            if (property.getValue() != null) {
                writer.text(String.valueOf(property.getValue()));
            }
            writer.endTag(namespace, property.getName());
        }
        writer.endTag(namespace, method);
        writer.endTag(ENV, "Body");
        writer.endTag(ENV, "Envelope");
    }

    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, ENV, "Envelope");
        parser.nextTag();
        if (parser.getName().equals("Header")) {
            skip(parser);
            parser.nextTag();
        }
        parser.require(XmlPullParser.START_TAG, ENV, "Body");
        parser.nextTag();
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            return;
        }
        if (parser.getName().equals("Fault")) {
            fault = "";
            while (parser.nextTag() == XmlPullParser.START_TAG) {
                if (parser.getName().equals("faultstring")) {
                    fault = parser.nextText();
                } else {
                    skip(parser);
                }
            }
            return;
        }
        // <MethodResponse><MethodResult>text</MethodResult></MethodResponse>
        if (parser.nextTag() == XmlPullParser.START_TAG) {
            String text = parser.nextText();
            if (!text.equals("")) {
                result = text;
            }
        }
    }

    private static void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        int depth = 1;
        while (depth > 0) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                depth++;
            } else if (event == XmlPullParser.END_TAG) {
                depth--;
            }
        }
    }
}
