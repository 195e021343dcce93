/*
 * Parses the gateway's reply text once, in a package-private constructor called by the executor.
 * It keeps the first output element's text, the return code, every reasoncode element's text in
 * document order and the first operationslog element's text. The getters only return these stored
 * results.
 */
package com.ibm.torrotix.zos.ispf.gateway.common;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The ISPF gateway's XML reply: the command's output, return code, reason codes and the gateway's
 * operations log.
 */
public class IspfGatewayXMLResponse {

    private final String outputText;
    private final int returnCode;
    private final List<String> reasonCodeList = new ArrayList<>();
    private final String operationsLog;

    IspfGatewayXMLResponse(String xml) throws IOException, ParserConfigurationException, SAXException {
        // Anything printed before the first '<' is dropped so parsing starts at the XML; a reply
        // with no '<' at all becomes a SAXException carrying the raw text.
        int start = xml.indexOf('<');
        if (start < 0) {
            throw new SAXException("The ISPF gateway answered without XML: " + xml);
        }
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.substring(start).getBytes(StandardCharsets.UTF_8)));
        outputText = text(document, "output");
        String rc = text(document, "returncode").trim();
        // A missing or blank returncode counts as 0, and non-numeric text throws
        // NumberFormatException. Example: " 8 " trims to "8" and gives 8.
        returnCode = rc.isEmpty() ? 0 : Integer.parseInt(rc);
        NodeList reasonCodes = document.getElementsByTagName("reasoncode");
        for (int i = 0; i < reasonCodes.getLength(); i++) {
            reasonCodeList.add(reasonCodes.item(i).getTextContent());
        }
        operationsLog = text(document, "operationslog");
    }

    /**
     * Finds elements by tag name anywhere in the document and takes the first one; an absent
     * element gives an empty string, never null.
     */
    private static String text(Document document, String tagName) {
        NodeList nodes = document.getElementsByTagName(tagName);
        return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent();
    }

    public String getOutputText() {
        return outputText;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public List<String> getReasonCodeList() {
        // Returns the list held by this response, not a copy.
        return reasonCodeList;
    }

    public String getOperationsLog() {
        return operationsLog;
    }
}
