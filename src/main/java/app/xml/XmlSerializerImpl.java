package app.xml;

import org.kxml2.io.KXmlSerializer;

/**
 * The xmlpull serializer used to write SOAP requests.
 */
public class XmlSerializerImpl extends KXmlSerializer {
}
