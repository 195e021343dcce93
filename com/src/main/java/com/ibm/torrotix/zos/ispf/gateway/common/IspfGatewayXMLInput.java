/*
 * Builds the XML request the gateway reads: the service and session as attributes of
 * ISPF-GATEWAY-REQUEST, an optional ispprof element, and the command element. Service and command
 * are fixed at construction. Session defaults to NONE and the profile to empty, and both can be
 * changed before toXml is called.
 */
package com.ibm.torrotix.zos.ispf.gateway.common;

import java.io.IOException;
import java.io.StringWriter;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * The XML request sent to the ISPF gateway: the service, the session, the ISPF profile and the
 * command.
 */
public class IspfGatewayXMLInput {

    private final ServiceType serviceType;
    private final String command;
    private Session session = Session.NONE;
    private String ispProf = "";

    public IspfGatewayXMLInput(ServiceType serviceType, String command) {
        this.serviceType = serviceType;
        this.command = command;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    public void setIspProf(String ispProf) {
        this.ispProf = ispProf;
    }

    /**
     * Package-private; IspfGatewayExecutor.execute calls it. StAX escapes characters such as '<'
     * and '&' in the profile and command text. Example: service TSO, session NONE and no profile
     * give the XML declaration followed by ISPF-GATEWAY-REQUEST service="TSO" session="NONE"
     * wrapping only the command element.
     */
    String toXml() throws IOException {
        StringWriter xml = new StringWriter();
        try {
            XMLStreamWriter writer = XMLOutputFactory.newInstance().createXMLStreamWriter(xml);
            writer.writeStartDocument("UTF-8", "1.0");
            writer.writeStartElement("ISPF-GATEWAY-REQUEST");
            writer.writeAttribute("service", serviceType.name());
            writer.writeAttribute("session", session.name());
            // An empty profile leaves the ispprof element out entirely rather than writing an
            // empty one.
            if (!ispProf.isEmpty()) {
                writer.writeStartElement("ispprof");
                writer.writeCharacters(ispProf);
                writer.writeEndElement();
            }
            writer.writeStartElement("command");
            writer.writeCharacters(command);
            writer.writeEndElement();
            writer.writeEndElement();
            writer.writeEndDocument();
            writer.close();
        } catch (XMLStreamException e) {
            // Wrapped as an IOException so callers handle the same exception type they already get
            // from process I/O.
            throw new IOException("Cannot build the ISPF gateway request: " + e.getMessage(), e);
        }
        return xml.toString();
    }
}
