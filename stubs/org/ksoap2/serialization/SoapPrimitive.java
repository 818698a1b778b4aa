// Stand-in for ksoap2's org.ksoap2.serialization.SoapPrimitive: a text-valued element of a reply.
package org.ksoap2.serialization;

public class SoapPrimitive {

    private final String value;

    public SoapPrimitive(String value) {
        this.value = value;
    }

    /** The element's text. */
    @Override
    public String toString() {
        return value;
    }
}
