/*
 * Reads a rollback manifest from a file path and turns it into an indented XML string. Containers
 * recorded as updated or deleted are written back as containers with their resources. Containers
 * recorded as created are listed under a trailing deleted element. One StAX writer, held in an
 * instance field, is shared by every helper, so each instance renders exactly one document inside
 * createXML. Indentation and line breaks are written by hand as character events, so the helpers
 * must be called in document order for the nesting to come out right.
 */
package com.torrotix.air.plugin.command.version.rollback;

import com.ibm.torrotix.zos.xml.utils.common.ContainerType;
import com.ibm.torrotix.zos.xml.utils.common.XmlHelper;
import com.ibm.torrotix.zos.xml.utils.rollback.RollbackContainer;
import com.ibm.torrotix.zos.xml.utils.rollback.RollbackManifest;
import com.ibm.torrotix.zos.xml.utils.rollback.RollbackResource;

import java.io.IOException;
import java.io.StringWriter;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class RollbackManifestGenerator {

    /**
     * Indent levels: containers sit at one indent, resources of top-level containers and
     * containers inside the deleted element at two, and resources of those nested containers at
     * three.
     */
    private static final String ONE_INDENT = "    ";
    private static final String TWO_INDENT = "        ";
    private static final String THREE_INDENT = "            ";
    private static final String LINE_SEPARATOR = System.lineSeparator();
    private static final String XML_VERSION = "1.0";

    /**
     * Assigned only in createXML, and every write helper dereferences it, so the helpers can run
     * only inside that call.
     */
    private XMLStreamWriter xmlStreamWriter = null;

    /**
     * Instances come only from generateInvertedActionsXml, which creates a fresh one per document
     * so the writer field is never reused.
     */
    private RollbackManifestGenerator() {
    }

    /**
     * Parses the manifest through RollbackManifest.from and renders it; XML and IO failures
     * propagate to the caller.
     */
    public static String generateInvertedActionsXml(String inputManifestPath) throws XMLStreamException, IOException {
        RollbackManifest rollbackManifest = RollbackManifest.from(inputManifestPath);
        return new RollbackManifestGenerator().createXML(rollbackManifest);
    }

    private String createXML(RollbackManifest rollbackManifest) throws XMLStreamException {
        StringWriter stringWriter = new StringWriter();
        XMLOutputFactory outputFactory = XMLOutputFactory.newFactory();
        try {
            xmlStreamWriter = outputFactory.createXMLStreamWriter(stringWriter);
            writeXmlElements(rollbackManifest);
        }
        finally {
            // Closes the writer even when writing fails; the null check covers a failure inside
            // createXMLStreamWriter itself.
            if (xmlStreamWriter != null) {
                xmlStreamWriter.close();
            }
        }
        return stringWriter.toString();
    }

    /*
    * Writes a <manifest> element holding one <container> per updated or deleted container
    * (with the resources to deploy), followed by a <deleted> element listing the created
    * containers when there are any.
    * */
    private void writeXmlElements(RollbackManifest rollbackManifest) throws XMLStreamException {
        // The prolog takes its encoding from XmlHelper and always declares version 1.0.
        xmlStreamWriter.writeStartDocument(XmlHelper.getFileEncoding(), XML_VERSION);
        xmlStreamWriter.writeCharacters(LINE_SEPARATOR);
        xmlStreamWriter.writeStartElement("manifest");
        xmlStreamWriter.writeCharacters(LINE_SEPARATOR);

        writeDeployContainers(rollbackManifest.getUpdatedContainers(), rollbackManifest.getDeletedContainers());
        // With no created containers the deleted element is left out entirely, not written empty.
        if (!rollbackManifest.getCreatedContainers().isEmpty()) {
            writeDeletedContainers(rollbackManifest.getCreatedContainers());
        }

        xmlStreamWriter.writeEndElement();
        xmlStreamWriter.writeCharacters(LINE_SEPARATOR);
        xmlStreamWriter.writeEndDocument();
    }

    private void writeDeployContainers(List<RollbackContainer> updatedContainers, List<RollbackContainer> deletedContainers) throws XMLStreamException {

        // Holds the names of updated containers already written, so the second loop does not emit
        // a duplicate element. The key is the name alone, without the type.
        Set<String> writtenContainers = new HashSet<>();
        for (RollbackContainer updatedContainer : updatedContainers) {

            writeContainerStartElement(updatedContainer);

            for (RollbackResource updatedContainerResource : updatedContainer.getResources()) {
                writeDeployContainerResource(updatedContainerResource);
            }

            // A non-missing deleted container with the same name and type is folded into this
            // element. For example, updated LIB holding X plus deleted LIB holding Y gives one LIB
            // container listing X and then Y.
            Optional<RollbackContainer> deletedContainer = getDeletedContainerWithSameNameAndType(updatedContainer, deletedContainers);
            boolean isSameContainerPresentUnderDeletedTag = deletedContainer.isPresent();
            if(isSameContainerPresentUnderDeletedTag) {
                writeResourcesOfDeletedContainerUnderUpdatedContainer(deletedContainer.get());
            }

            writeEndElement(ONE_INDENT);
            writtenContainers.add(updatedContainer.getName());
        }

        // Deleted containers whose name was not already written get their own container element
        // here.
        for (RollbackContainer deletedContainer : deletedContainers) {
            boolean isDeletedContainerAlreadyWritten = writtenContainers.contains(deletedContainer.getName());
            if(isDeletedContainerAlreadyWritten) {
                continue;
            }

            writeDeletedDeployContainer(deletedContainer);
        }
    }

    private void writeResourcesOfDeletedContainerUnderUpdatedContainer(RollbackContainer deletedContainer) throws XMLStreamException {
        for (RollbackResource deletedContainerResource : deletedContainer.getResources()) {
            writeDeployContainerResource(deletedContainerResource);
        }
    }

    /**
     * Missing containers are excluded before matching, and only the first match is used if several
     * share a name and type.
     */
    private Optional<RollbackContainer> getDeletedContainerWithSameNameAndType(RollbackContainer updatedContainer, List<RollbackContainer> deletedContainers) {
        return deletedContainers.stream()
            .filter(rollbackContainer -> !rollbackContainer.isMissing())
            .filter(rollbackContainer -> rollbackContainer.getName().equals(updatedContainer.getName()))
            .filter(rollbackContainer -> rollbackContainer.getType().equals(updatedContainer.getType()))
            .findFirst();
    }

    private void writeDeletedDeployContainer(RollbackContainer deletedContainer) throws XMLStreamException {
        // A missing deleted container produces no element at all in this section.
        if(deletedContainer.isMissing()) {
            return;
        }
        writeContainerStartElement(deletedContainer);

        for (RollbackResource deployContainerResource : deletedContainer.getResources()) {
            writeDeployContainerResource(deployContainerResource);
        }

        writeEndElement(ONE_INDENT);
    }

    private void writeDeployContainerResource(RollbackResource deployContainerResource) throws XMLStreamException {
        // Missing resources are dropped here, whereas writeDeletedContainerResource writes every
        // resource, missing or not.
        if (deployContainerResource.isMissing()) {
            return;
        }
        xmlStreamWriter.writeCharacters(TWO_INDENT);
        writeContainerResource(deployContainerResource);
    }

    private void writeDeletedContainers(List<RollbackContainer> containers) throws XMLStreamException {
        xmlStreamWriter.writeCharacters(ONE_INDENT);
        xmlStreamWriter.writeStartElement("deleted");
        xmlStreamWriter.writeCharacters(LINE_SEPARATOR);

        for(RollbackContainer deletedContainer: containers) {
            writeDeletedContainer(deletedContainer);
        }

        writeEndElement(ONE_INDENT);
    }

    private void writeDeletedContainer(RollbackContainer deletedContainer) throws XMLStreamException {
        xmlStreamWriter.writeCharacters(TWO_INDENT);
        xmlStreamWriter.writeStartElement("container");
        xmlStreamWriter.writeAttribute("name", deletedContainer.getName());
        xmlStreamWriter.writeAttribute("type", getContainerType(deletedContainer.getType()));
        // Unlike the deploy section, missing containers are kept here and flagged with
        // missing="true". All of their resources are still listed.
        if(deletedContainer.isMissing()) {
            xmlStreamWriter.writeAttribute("missing", "true");
        }
        xmlStreamWriter.writeCharacters(LINE_SEPARATOR);

        for(RollbackResource deletedContainerResource: deletedContainer.getResources()) {
           writeDeletedContainerResource(deletedContainerResource);
        }

        writeEndElement(TWO_INDENT);

    }

    /**
     * Any enum constant other than the three listed throws, which aborts the whole document. A
     * null type fails in the switch itself.
     */
    private String getContainerType(ContainerType type) {
        switch (type) {
            case PDS : return "PDS";
            case SEQUENTIAL : return "sequential";
            case DIRECTORY : return "directory";
            default: throw new IllegalArgumentException("Unsupported Container Type found " + type);
        }
    }

    private void writeDeletedContainerResource(RollbackResource deletedContainerResources) throws XMLStreamException {
        xmlStreamWriter.writeCharacters(THREE_INDENT);
        writeContainerResource(deletedContainerResources);
    }

    private void writeContainerStartElement(RollbackContainer container) throws XMLStreamException {
        xmlStreamWriter.writeCharacters(ONE_INDENT);
        xmlStreamWriter.writeStartElement("container");
        xmlStreamWriter.writeAttribute("name", container.getName());
        xmlStreamWriter.writeAttribute("type", getContainerType(container.getType()));
        xmlStreamWriter.writeCharacters(LINE_SEPARATOR);
    }

    private void writeContainerResource(RollbackResource resource) throws XMLStreamException {
        // The empty element closes itself, so the following attributes attach to it and nothing
        // needs to be ended. The caller writes the indent first.
        xmlStreamWriter.writeEmptyElement("resource");
        xmlStreamWriter.writeAttribute("name", resource.getName());
        xmlStreamWriter.writeAttribute("type", resource.getType());
        xmlStreamWriter.writeCharacters(LINE_SEPARATOR);
    }

    /**
     * Ends whichever element was opened most recently, so the indent passed in must match that
     * element's own level.
     */
    private void writeEndElement(String indent) throws XMLStreamException {
        xmlStreamWriter.writeCharacters(indent);
        xmlStreamWriter.writeEndElement();
        xmlStreamWriter.writeCharacters(LINE_SEPARATOR);
    }

}
