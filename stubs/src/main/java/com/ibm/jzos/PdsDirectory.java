/*
 * Stand-in for JZOS PdsDirectory (not part of the plug-in): the members of a PDS folder in the
 * ZOS_DATASETS folder, in name order.
 */
package com.ibm.jzos;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class PdsDirectory {

    private final List<MemberInfo> members = new ArrayList<>();

    public PdsDirectory(String name) throws ZFileException {
        File pds = DatasetStore.parse(name).file();
        String[] files = pds.list();
        if (!pds.isDirectory() || files == null) {
            throw new ZFileException(name + " is not a partitioned data set");
        }
        List<String> names = new ArrayList<>();
        for (String file : files) {
            if (!file.startsWith(".")) {
                names.add(file);
            }
        }
        Collections.sort(names);
        for (String member : names) {
            members.add(new MemberInfo(member));
        }
    }

    public Iterator<MemberInfo> iterator() {
        return members.iterator();
    }

    /**
     * This stub holds nothing open, so close does nothing, unlike JZOS.
     */
    public void close() {
    }

    /** A directory entry. */
    public static class MemberInfo {
        private final String name;

        MemberInfo(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
