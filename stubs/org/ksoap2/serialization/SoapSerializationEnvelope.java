// Stand-in for ksoap2's org.ksoap2.serialization.SoapSerializationEnvelope: a SOAP 1.1 envelope
// that writes the outgoing SoapObject and reads the reply's body.
package org.ksoap2.serialization;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.Vector;

public class SoapSerializationEnvelope {

    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    /** Writes the request the way .NET services read it: the properties in the method's namespace. */
    public boolean dotNet;

    private Object bodyOut;
    private Object bodyIn;

    /** Only SOAP 1.1 is written, whatever version is given. */
    public SoapSerializationEnvelope(int version) {
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /**
     * The reply's answer element: its one child's value, or a Vector of its children's values when
     * it has several (each a SoapPrimitive holding the child's text).
     */
    public Object getResponse() {
        return bodyIn;
    }

    /** The request as a SOAP 1.1 document. */
    public String write() throws IOException {
        SoapObject method = (SoapObject) bodyOut;
        XmlSerializer out = Xml.newSerializer();
        StringWriter w = new StringWriter();
        out.setOutput(w);
        out.startDocument("UTF-8", null);
        out.setPrefix("v", ENV);
        out.startTag(ENV, "Envelope");
        out.startTag(ENV, "Header");
        out.endTag(ENV, "Header");
        out.startTag(ENV, "Body");
        if (dotNet) {
            out.setPrefix("", method.namespace);
        } else {
            out.setPrefix("n0", method.namespace);
        }
        out.startTag(method.namespace, method.name);
        String childNs = dotNet ? method.namespace : "";
        for (int i = 0; i < method.propertyNames.size(); i++) {
            Object value = method.propertyValues.get(i);
            out.startTag(childNs, method.propertyNames.get(i));
            if (value != null) {
                out.text(value.toString());
            }
            out.endTag(childNs, method.propertyNames.get(i));
        }
        out.endTag(method.namespace, method.name);
        out.endTag(ENV, "Body");
        out.endTag(ENV, "Envelope");
        out.endDocument();
        return w.toString();
    }

    /** Reads a reply document; a SOAP Fault becomes an IOException with its faultstring. */
    public void parse(InputStream in) throws IOException, XmlPullParserException {
        XmlPullParser p = Xml.newPullParser();
        p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        p.setInput(in, null);
        // to the element inside Body
        while (!(p.next() == XmlPullParser.START_TAG && "Body".equals(p.getName()) && ENV.equals(p.getNamespace()))) {
            if (p.getEventType() == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("no SOAP Body in the reply");
            }
        }
        p.nextTag();
        if ("Fault".equals(p.getName()) && ENV.equals(p.getNamespace())) {
            String fault = "SOAP Fault";
            while (!(p.next() == XmlPullParser.END_TAG && "Fault".equals(p.getName()))) {
                if (p.getEventType() == XmlPullParser.START_TAG && "faultstring".equals(p.getName())) {
                    fault = p.nextText();
                }
            }
            // A SOAP Fault is thrown here, from call, as a plain IOException; ksoap2 instead keeps
            // the fault as the body and throws it as a SoapFault from getResponse.
            throw new IOException(fault);
        }
        Vector<Object> values = new Vector<>();
        while (p.nextTag() == XmlPullParser.START_TAG) {
            values.add(new SoapPrimitive(text(p)));
        }
        // A reply element with no child gives an empty Vector in this stub, where ksoap2's
        // getResponse gives null.
        bodyIn = values.size() == 1 ? values.get(0) : values;
    }

    /** All text inside the current element, which is left at its end tag. */
    private static String text(XmlPullParser p) throws IOException, XmlPullParserException {
        StringBuilder sb = new StringBuilder();
        for (int depth = 1; depth > 0; ) {
            switch (p.next()) {
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.TEXT:
                    sb.append(p.getText());
                    break;
                default:
                    break;
            }
        }
        return sb.toString();
    }
}
