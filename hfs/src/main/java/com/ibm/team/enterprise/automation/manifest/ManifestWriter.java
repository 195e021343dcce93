package com.ibm.team.enterprise.automation.manifest;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Iterator;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Writes a manifest as XML:
 * &lt;manifest&gt;&lt;container name="..." type="..."&gt;&lt;resource name="..." type="..."
 * lastModifiedTimestamp="..."/&gt;&lt;/container&gt;&lt;/manifest&gt;
 */
public final class ManifestWriter {

    private static final ManifestWriter INSTANCE = new ManifestWriter();
    private static final String ENCODING = "UTF-8"; //$NON-NLS-1$

    private ManifestWriter() {
    }

    public static ManifestWriter getInstance() {
        return INSTANCE;
    }

    /** Writes the manifest to the file in UTF-8, with the XML declaration. */
    public void write(File file, Manifest manifest) throws IOException, XMLStreamException {
        // The try closes the file stream; the inner write only flushes, since closing an
        // XMLStreamWriter does not close the stream under it.
        try (OutputStream out = new BufferedOutputStream(Files.newOutputStream(file.toPath()))) {
            write(out, ENCODING, manifest, false);
        }
    }

    /**
     * Writes the manifest in the encoding; with omitDeclaration the XML declaration is left out,
     * for a caller that writes its own.
     */
    public void write(OutputStream out, String encoding, Manifest manifest, boolean omitDeclaration)
            throws XMLStreamException {
        // The writer encodes in this encoding; it must match the one declared, or a reader decodes
        // the bytes wrongly.
        XMLStreamWriter writer = XMLOutputFactory.newInstance().createXMLStreamWriter(out, encoding);
        if (!omitDeclaration) {
            writer.writeStartDocument(encoding, "1.0"); //$NON-NLS-1$
            // Exactly one newline follows the declaration, and no other whitespace is written;
            // HFSUtilTest compares the output text exactly.
            writer.writeCharacters("\n"); //$NON-NLS-1$
        }
        writer.writeStartElement("manifest"); //$NON-NLS-1$
        for (Container container : manifest.getContainers()) {
            writer.writeStartElement("container"); //$NON-NLS-1$
            writer.writeAttribute("name", container.getName()); //$NON-NLS-1$
            writer.writeAttribute("type", container.getType()); //$NON-NLS-1$
            for (Iterator<Resource> resources = container.getResourcesIterator(); resources.hasNext();) {
                Resource resource = resources.next();
                // An empty element takes no end tag, so the writeEndElement below closes the
                // container, not a resource.
                writer.writeEmptyElement("resource"); //$NON-NLS-1$
                writer.writeAttribute("name", resource.getName()); //$NON-NLS-1$
                // Type and timestamp are left out when null; the name always goes through
                // writeAttribute.
                attribute(writer, "type", resource.getType()); //$NON-NLS-1$
                attribute(writer, "lastModifiedTimestamp", resource.getLastModifiedTimestamp()); //$NON-NLS-1$
            }
            writer.writeEndElement();
        }
        writer.writeEndElement();
        // Closes any open elements; flush then pushes the buffered text to out, which stays open
        // for the caller.
        writer.writeEndDocument();
        writer.flush();
    }

    private static void attribute(XMLStreamWriter writer, String name, String value) throws XMLStreamException {
        if (value != null) {
            writer.writeAttribute(name, value);
        }
    }
}
