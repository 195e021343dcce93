/*
 * Reads a rollback manifest in one streaming pass over start elements only. Each container goes
 * into the created, updated or deleted list according to the section it appears in, and each
 * resource is attached to the last container started. The missing flags are true only when the
 * attribute reads "true" in any letter case. The lists are filled once in from and returned live
 * by the getters.
 */
package com.ibm.torrotix.zos.xml.utils.rollback;

import com.ibm.torrotix.zos.xml.utils.common.ContainerType;
import com.ibm.torrotix.zos.xml.utils.common.XmlHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;

/**
 * The rollbackManifest.xml a deployment leaves in the version's folder: the containers and
 * resources it created, updated (backed up) and deleted (backed up).
 *
 * <pre>
 * &lt;rollbackManifest&gt;
 *   &lt;created&gt;&lt;container name="A.NEW" type="PDS"&gt;&lt;resource name="M1" type="PDSMember"/&gt;&lt;/container&gt;&lt;/created&gt;
 *   &lt;updated&gt;&lt;container name="A.SEQ" type="sequential"/&gt;&lt;/updated&gt;
 *   &lt;deleted&gt;&lt;container name="A.OLD" type="PDS" missing="true"/&gt;&lt;/deleted&gt;
 * &lt;/rollbackManifest&gt;
 * </pre>
 */
public class RollbackManifest {

    private final List<RollbackContainer> createdContainers = new ArrayList<>();
    private final List<RollbackContainer> updatedContainers = new ArrayList<>();
    private final List<RollbackContainer> deletedContainers = new ArrayList<>();

    private RollbackManifest() {
    }

    public static RollbackManifest from(String path) throws XMLStreamException, IOException {
        RollbackManifest manifest = new RollbackManifest();
        // Sections are pushed on their start element and never popped, because only start elements
        // are visited, so a container lands in the list of the most recently started section.
        List<List<RollbackContainer>> section = new ArrayList<>();
        // A container stack with its top at index 0, also never popped: a resource belongs to the
        // last container started, even after that container's end element.
        List<RollbackContainer> current = new ArrayList<>();
        XmlHelper.readStartElements(path, reader -> {
            switch (reader.getLocalName()) {
                case "created":
                    section.add(0, manifest.createdContainers);
                    break;
                case "updated":
                    section.add(0, manifest.updatedContainers);
                    break;
                case "deleted":
                    section.add(0, manifest.deletedContainers);
                    break;
                case "container":
                    // Example: <container name="A.OLD" type="PDS" missing="true"/> under deleted
                    // gives a deleted PDS container with missing true, and an absent missing
                    // attribute reads as false. The type "sequential" gives SEQUENTIAL, while an
                    // empty type throws IllegalArgumentException.
                    RollbackContainer container = new RollbackContainer(XmlHelper.attribute(reader, "name"),
                            ContainerType.fromTypeWord(XmlHelper.attribute(reader, "type")),
                            Boolean.parseBoolean(XmlHelper.attribute(reader, "missing")));
                    // Needs a section element to have started first; otherwise section.get(0)
                    // throws IndexOutOfBoundsException.
                    section.get(0).add(container);
                    current.add(0, container);
                    break;
                case "resource":
                    // The resource's type is kept as raw attribute text, such as "PDSMember", and
                    // is not converted to ContainerType.
                    current.get(0).getResources().add(new RollbackResource(XmlHelper.attribute(reader, "name"),
                            XmlHelper.attribute(reader, "type"), Boolean.parseBoolean(XmlHelper.attribute(reader, "missing"))));
                    break;
                default:
                    break;
            }
        });
        return manifest;
    }

    public List<RollbackContainer> getCreatedContainers() {
        return createdContainers;
    }

    public List<RollbackContainer> getUpdatedContainers() {
        return updatedContainers;
    }

    public List<RollbackContainer> getDeletedContainers() {
        return deletedContainers;
    }
}
