/*
 * Stand-in for the ISPF gateway program ISPZXML (not part of the plug-in; the real one needs
 * TSO/ISPF on z/OS). Started by stubs/ispf-gateway/ISPZXML, it reads the XML request from standard
 * input and answers in the XML reply the plug-in parses: the command it received as output, return
 * code 0, and its operations log. It runs no TSO or ISPF command.
 */
package com.torrotix.stubs;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;

import org.w3c.dom.Element;

public final class IspfGateway {

    private IspfGateway() {
    }

    public static void main(String[] args) throws Exception {
        ByteArrayOutputStream request = new ByteArrayOutputStream();
        InputStream in = System.in;
        byte[] buffer = new byte[8192];
        for (int read; (read = in.read(buffer)) > 0;) {
            request.write(buffer, 0, read);
        }
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new java.io.ByteArrayInputStream(request.toByteArray())).getDocumentElement();
        String service = root.getAttribute("service");
        String session = root.getAttribute("session");
        String command = root.getElementsByTagName("command").item(0).getTextContent();
        String ispprof = root.getElementsByTagName("ispprof").getLength() == 0 ? ""
                : root.getElementsByTagName("ispprof").item(0).getTextContent();

        StringWriter xml = new StringWriter();
        XMLStreamWriter writer = XMLOutputFactory.newInstance().createXMLStreamWriter(xml);
        writer.writeStartDocument("UTF-8", "1.0");
        writer.writeStartElement("ISPF-GATEWAY-RESPONSE");
        element(writer, "output", service + " command received: " + command);
        element(writer, "returncode", "0");
        element(writer, "operationslog", "ISPF gateway stand-in: " + service + " request, session " + session
                + (ispprof.isEmpty() ? "" : ", ISPF profile " + ispprof) + ", user " + System.getenv("CGI_ISPPREF")
                + "\nISPF gateway stand-in: request completed with return code 0");
        writer.writeEndElement();
        writer.writeEndDocument();
        writer.close();
        System.out.print("Content-Type: text/xml\n\n" + xml);
    }

    private static void element(XMLStreamWriter writer, String name, String text) throws Exception {
        writer.writeStartElement(name);
        writer.writeCharacters(text);
        writer.writeEndElement();
    }
}
