package com.ibm.team.enterprise.automation.manifest;

/**
 * A resource of a manifest container: a member or a file, with its type and last modification
 * time.
 */
public class Resource {

    private String name;
    private String type;
    /**
     * Kept as text and written as given; HFSUtil fills it with milliseconds since the epoch, e.g.
     * "1000000".
     */
    private String lastModifiedTimestamp;

    public Resource() {
    }

    /**
     * Copies all three fields; they are Strings, so the copy shares nothing that can change.
     */
    public Resource(Resource resource) {
        this.name = resource.name;
        this.type = resource.type;
        this.lastModifiedTimestamp = resource.lastModifiedTimestamp;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLastModifiedTimestamp() {
        return lastModifiedTimestamp;
    }

    public void setLastModifiedTimestamp(String lastModifiedTimestamp) {
        this.lastModifiedTimestamp = lastModifiedTimestamp;
    }
}
