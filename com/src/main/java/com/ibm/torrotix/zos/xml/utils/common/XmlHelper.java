package com.ibm.torrotix.zos.xml.utils.common;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.function.Consumer;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Encoding and reading of the manifest files.
 */
public final class XmlHelper {

    private static final String FILE_ENCODING = "UTF-8";

    private XmlHelper() {
    }

    public static String getFileEncoding() {
        return FILE_ENCODING;
    }

    /** Hands each start element of the file to the visitor, the reader positioned on it. */
    public static void readStartElements(String path, Consumer<XMLStreamReader> visitor)
            throws XMLStreamException, IOException {
        // The no-op end visitor lets start-only callers share the same loop.
        readElements(path, visitor, reader -> { });
    }

    /** Hands each start element of the file to the first visitor and each end element to the second. */
    public static void readElements(String path, Consumer<XMLStreamReader> start, Consumer<XMLStreamReader> end)
            throws XMLStreamException, IOException {
        // The parser gets raw bytes, so it takes the encoding from the XML declaration, not from
        // FILE_ENCODING.
        try (InputStream in = new FileInputStream(path)) {
            XMLStreamReader reader = XMLInputFactory.newFactory().createXMLStreamReader(in);
            try {
                while (reader.hasNext()) {
                    int event = reader.next();
                    if (event == XMLStreamConstants.START_ELEMENT) {
                        start.accept(reader);
                    } else if (event == XMLStreamConstants.END_ELEMENT) {
                        end.accept(reader);
                    }
                }
            } finally {
                // Closing the reader does not close the stream; the try-with-resources above does
                // that, even when a visitor throws.
                reader.close();
            }
        }
    }

    /** The attribute's value, or "" when absent. */
    public static String attribute(XMLStreamReader reader, String name) {
        // A null namespace matches the attribute by local name alone.
        String value = reader.getAttributeValue(null, name);
        // Callers cannot tell an absent attribute from an empty one.
        return value == null ? "" : value;
    }
}
