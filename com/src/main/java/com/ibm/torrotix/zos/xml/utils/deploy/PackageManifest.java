/*
 * Reads a package manifest in one streaming pass, using small stacks to place each element.
 * Containers go to the deployed list, or to the deleted list when inside a deleted element.
 * Resources go to the innermost open container, and properties go to the open resource or else the
 * open container. Resources with no deployType take their container's. sort returns this same
 * object for SHIPLIST and otherwise a new manifest whose containers are copies with their
 * resources sorted by name.
 */
package com.ibm.torrotix.zos.xml.utils.deploy;

import com.ibm.torrotix.zos.xml.utils.common.ContainerType;
import com.ibm.torrotix.zos.xml.utils.common.XmlHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.xml.stream.XMLStreamException;

/**
 * A version's packageManifest.xml: the containers it deploys and, under "deleted", the containers
 * and resources it deletes.
 *
 * <pre>
 * &lt;manifest&gt;
 *   &lt;container name="HLQ.LOAD" type="PDS" deployType="LOAD" target="PROD.LOAD"&gt;
 *     &lt;property name="owner" value="team1"/&gt;
 *     &lt;resource name="MEM1" deployType="LOAD"&gt;&lt;property name="key" value="value"/&gt;&lt;/resource&gt;
 *   &lt;/container&gt;
 *   &lt;deleted&gt;&lt;container name="HLQ.LOAD" type="PDS"&gt;&lt;resource name="OLD1"/&gt;&lt;/container&gt;&lt;/deleted&gt;
 * &lt;/manifest&gt;
 * </pre>
 */
public class PackageManifest {

    private final List<Container> containers = new ArrayList<>();
    private final List<Container> deletedContainers = new ArrayList<>();

    private PackageManifest() {
    }

    public static PackageManifest from(String path) throws XMLStreamException, IOException {
        PackageManifest manifest = new PackageManifest();
        // A stack of target lists with its top at index 0: it starts with the deployed list, and a
        // deleted element pushes the deleted list until its end element pops it.
        List<List<Container>> section = new ArrayList<>();
        section.add(manifest.containers);
        // Stacks of the open container and the open resource, top at index 0. End elements pop
        // them, so a property that follows a closed resource goes back to the container.
        List<Container> container = new ArrayList<>();
        List<Resource> resource = new ArrayList<>();
        XmlHelper.readElements(path, reader -> {
            switch (reader.getLocalName()) {
                case "deleted":
                    // Example: inside <deleted><container name="HLQ.LOAD">, this push makes
                    // section.get(0) the deleted list, so HLQ.LOAD is added there and not to the
                    // deployed containers.
                    section.add(0, manifest.deletedContainers);
                    break;
                case "container":
                    // The type word is matched in any letter case; a missing or unknown type
                    // attribute makes ContainerType.valueOf throw IllegalArgumentException, which
                    // ends the parse.
                    Container current = new Container(XmlHelper.attribute(reader, "name"),
                            ContainerType.fromTypeWord(XmlHelper.attribute(reader, "type")),
                            XmlHelper.attribute(reader, "deployType"), XmlHelper.attribute(reader, "target"));
                    section.get(0).add(current);
                    container.add(0, current);
                    break;
                case "resource":
                    String deployType = XmlHelper.attribute(reader, "deployType");
                    Resource currentResource = new Resource(XmlHelper.attribute(reader, "name"),
                            deployType.isEmpty() ? container.get(0).getDeployType() : deployType);
                    container.get(0).getResources().add(currentResource);
                    resource.add(0, currentResource);
                    break;
                case "property":
                    (resource.isEmpty() ? container.get(0).getProperties() : resource.get(0).getProperties())
                            .put(XmlHelper.attribute(reader, "name"), XmlHelper.attribute(reader, "value"));
                    break;
                default:
                    break;
            }
        }, reader -> {
            switch (reader.getLocalName()) {
                case "deleted":
                    section.remove(0);
                    break;
                case "container":
                    container.remove(0);
                    break;
                case "resource":
                    resource.remove(0);
                    break;
                default:
                    break;
            }
        });
        return manifest;
    }

    public List<Container> getContainers() {
        return containers;
    }

    public List<Container> getDeletedContainers() {
        return deletedContainers;
    }

    /**
     * A manifest in the given order: SHIPLIST keeps the manifest's order, ASCENDING and DESCENDING
     * sort containers and their resources by name.
     */
    public PackageManifest sort(OrderBy orderBy) {
        // SHIPLIST returns this very object, not a copy, so later changes to its lists show
        // through both references.
        if (orderBy == OrderBy.SHIPLIST) {
            return this;
        }
        PackageManifest sorted = new PackageManifest();
        // Containers are sorted by source container name, and each becomes a copy holding its own
        // resources sorted by name and its properties copied over.
        sorted.containers.addAll(sort(containers, orderBy));
        sorted.deletedContainers.addAll(sort(deletedContainers, orderBy));
        return sorted;
    }

    private static List<Container> sort(List<Container> containers, OrderBy orderBy) {
        return sorted(containers, Container::getSourceContainerName, orderBy).stream()
                .map(container -> container.withResources(sorted(container.getResources(), Resource::getName, orderBy)))
                .collect(Collectors.toList());
    }

    /**
     * Uses String natural order, which is case-sensitive, so "B" sorts before "a". DESCENDING
     * reverses the same comparator, and the stream sort is stable, so equal names keep the
     * manifest's order.
     */
    private static <T> List<T> sorted(List<T> items, Function<T, String> name, OrderBy orderBy) {
        Comparator<T> byName = Comparator.comparing(name);
        return items.stream().sorted(orderBy == OrderBy.DESCENDING ? byName.reversed() : byName)
                .collect(Collectors.toList());
    }
}
