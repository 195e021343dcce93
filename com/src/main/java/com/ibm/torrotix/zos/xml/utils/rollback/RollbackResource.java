package com.ibm.torrotix.zos.xml.utils.rollback;

/**
 * A resource (member or file) of a rollback manifest container; missing when it did not exist
 * before the deployment.
 */
public class RollbackResource {

    private final String name;
    /**
     * The manifest's raw type word, such as "PDSMember", not a ContainerType.
     */
    private final String type;
    private final boolean missing;

    RollbackResource(String name, String type, boolean missing) {
        this.name = name;
        this.type = type;
        // Set only by a case-insensitive "true"; absent means false.
        this.missing = missing;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public boolean isMissing() {
        return missing;
    }
}
