/*
 * Walks the manifest's containers, or its deleted containers for the deleted loop types, and keeps
 * those whose type fits the loop type. It then filters each container, or each of its resources,
 * and renders one line per item that passes. The rollback manifest is consulted only for the
 * deployment-action filter and for DeletedMemberExcludingMissingMembers. Those two cases need a
 * non-null rollback manifest, which the two-argument generate does not supply.
 */
package com.ibm.torrotix.zos.generate.artifact.info;

import com.ibm.torrotix.zos.dataset.util.DatasetHelper;
import com.ibm.torrotix.zos.xml.utils.common.ContainerType;
import com.ibm.torrotix.zos.xml.utils.deploy.Container;
import com.ibm.torrotix.zos.xml.utils.deploy.PackageManifest;
import com.ibm.torrotix.zos.xml.utils.deploy.Resource;
import com.ibm.torrotix.zos.xml.utils.rollback.RollbackContainer;
import com.ibm.torrotix.zos.xml.utils.rollback.RollbackManifest;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Renders the template once for each item of the loop type that passes the filters, in the
 * manifest's order, one rendering a line. Placeholders ${name} stand for the item's properties:
 * container (source container name), resource (member or file name), deployType, target (the
 * deployed-to data set or directory) and the custom properties of the container and resource.
 */
public final class ArtifactInfo {

    /**
     * Group 1 is the property name between ${ and the first }, so a name cannot contain '}'.
     */
    private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([^}]+)\\}");

    private final List<String> renderings = new ArrayList<>();

    private ArtifactInfo() {
    }

    public static ArtifactInfo generate(Filters filters, PackageManifest packageManifest) {
        return generate(filters, packageManifest, null);
    }

    public static ArtifactInfo generate(Filters filters, PackageManifest packageManifest, RollbackManifest rollbackManifest) {
        ArtifactInfo artifactInfo = new ArtifactInfo();
        LoopType loopType = filters.getLoopType();
        boolean deleted = loopType == LoopType.DeletedMember || loopType == LoopType.DeletedMemberExcludingMissingMembers
                || loopType == LoopType.DeletedFile;
        // Deleted loop types read deleted containers, all others the deployed ones.
        for (Container container : deleted ? packageManifest.getDeletedContainers() : packageManifest.getContainers()) {
            if (container.getType() != containerType(loopType)) {
                continue;
            }
            // Container-level loop types give one item per container, with no resource.
            if (loopType == LoopType.PDS || loopType == LoopType.Sequential || loopType == LoopType.Directory) {
                artifactInfo.add(filters, rollbackManifest, container, null);
            } else {
                for (Resource resource : container.getResources()) {
                    artifactInfo.add(filters, rollbackManifest, container, resource);
                }
            }
        }
        return artifactInfo;
    }

    private static ContainerType containerType(LoopType loopType) {
        switch (loopType) {
            case Sequential:
                return ContainerType.SEQUENTIAL;
            case Directory:
            case File:
            case DeletedFile:
                return ContainerType.DIRECTORY;
            // Every loop type not listed, such as DeletedMember, selects PDS containers.
            default:
                return ContainerType.PDS;
        }
    }

    private void add(Filters filters, RollbackManifest rollbackManifest, Container container, Resource resource) {
        // A resource's deploy type takes precedence over its container's.
        String deployType = resource == null ? container.getDeployType() : resource.getDeployType();
        // Resource properties override container properties of the same key.
        Map<String, String> properties = new LinkedHashMap<>(container.getProperties());
        if (resource != null) {
            properties.putAll(resource.getProperties());
        }
        // All conditions must hold, and they are evaluated left to right. The rollback lookups
        // come last, so they run only for items that passed the cheaper filters. A custom-property
        // filter matches only when every filter entry is present with an equal value.
        boolean selected = matches(filters.getSourceContainer(), container.getSourceContainerName())
                && matches(filters.getTargetDataset(), container.getTarget())
                && matches(filters.getDeployType(), deployType)
                && (resource == null || matches(filters.getResource(), resource.getName()))
                && properties.entrySet().containsAll(filters.getCustomProperties().entrySet())
                && (filters.getDeploymentAction() == null
                    || filters.getDeploymentAction() == deploymentAction(rollbackManifest, container, resource))
                && !(filters.getLoopType() == LoopType.DeletedMemberExcludingMissingMembers
                    && isMissing(rollbackManifest.getDeletedContainers(), container, resource));
        if (!selected) {
            return;
        }
        // Added after filtering, so these names override same-named custom properties in the
        // rendering but not in the custom-property comparison.
        properties.put("container", container.getSourceContainerName());
        if (resource != null) {
            properties.put("resource", resource.getName());
        }
        properties.put("deployType", deployType);
        // An empty target is left out, so ${target} stays unresolved for that item.
        if (!container.getTarget().isEmpty()) {
            properties.put("target", container.getTarget());
        }
        renderings.add(render(filters, properties));
    }

    /** An empty filter matches everything; '*' and '%' are wildcards. */
    private static boolean matches(String filter, String value) {
        // String.matches needs the whole value to match the pattern, and '%' becomes '.', one
        // character.
        return filter.isEmpty() || value.matches(DatasetHelper.makeRegexPattern(filter).replace("%", "."));
    }

    /**
     * Rollback containers are keyed by the deployed target, falling back to the source name when
     * there is no target.
     */
    private static String targetOf(Container container) {
        return container.getTarget().isEmpty() ? container.getSourceContainerName() : container.getTarget();
    }

    /**
     * Returns the first container with that name, or null.
     */
    private static RollbackContainer find(List<RollbackContainer> containers, Container container) {
        for (RollbackContainer rollbackContainer : containers) {
            if (rollbackContainer.getName().equals(targetOf(container))) {
                return rollbackContainer;
            }
        }
        return null;
    }

    /** True when the rollback container lists the resource (or, for a container item, exists). */
    private static boolean holds(RollbackContainer rollbackContainer, Resource resource, boolean missing) {
        if (rollbackContainer == null) {
            return false;
        }
        if (resource == null) {
            // For a container item only the container's own missing flag counts.
            return rollbackContainer.isMissing() == missing;
        }
        return rollbackContainer.getResources().stream()
                .anyMatch(r -> r.getName().equals(resource.getName()) && r.isMissing() == missing);
    }

    private static DeploymentAction deploymentAction(RollbackManifest rollbackManifest, Container container, Resource resource) {
        // CREATED when a created container is found and either lists no resources or lists this
        // resource as not missing. Otherwise UPDATED when an updated container lists it as not
        // missing. Otherwise null, which never equals a set action filter.
        RollbackContainer created = find(rollbackManifest.getCreatedContainers(), container);
        if (created != null && (created.getResources().isEmpty() || holds(created, resource, false))) {
            return DeploymentAction.CREATED;
        }
        return holds(find(rollbackManifest.getUpdatedContainers(), container), resource, false) ? DeploymentAction.UPDATED : null;
    }

    /** A deleted member that did not exist in the target when the version was deployed. */
    private static boolean isMissing(List<RollbackContainer> deletedContainers, Container container, Resource resource) {
        RollbackContainer deleted = find(deletedContainers, container);
        // A whole container marked missing counts every one of its deleted members as missing.
        return deleted != null && (deleted.isMissing() || holds(deleted, resource, true));
    }

    private static String render(Filters filters, Map<String, String> properties) {
        Matcher placeholder = PLACEHOLDER.matcher(filters.getTemplate());
        // StringBuffer because Matcher.appendReplacement takes one here.
        StringBuffer rendering = new StringBuffer();
        while (placeholder.find()) {
            String value = properties.get(placeholder.group(1));
            // With ignoreUnresolved, the unknown placeholder is kept literally in the output.
            // Otherwise the error names the item as container(resource).
            if (value == null && !filters.isIgnoreUnresolved()) {
                throw new IllegalArgumentException("Unresolved property " + placeholder.group()
                        + " in the template for " + properties.get("container")
                        + (properties.containsKey("resource") ? "(" + properties.get("resource") + ")" : ""));
            }
            // quoteReplacement keeps '$' and '\' in values literal. For example,
            // "${container}(${resource})" with HLQ.SRC and MEM1 renders "HLQ.SRC(MEM1)".
            placeholder.appendReplacement(rendering, Matcher.quoteReplacement(value == null ? placeholder.group() : value));
        }
        placeholder.appendTail(rendering);
        return rendering.toString();
    }

    public String getText() {
        // Lines are joined without a trailing line break, and the text is empty when no item was
        // selected.
        return String.join("\n", renderings);
    }

    public long getCount() {
        return renderings.size();
    }
}
