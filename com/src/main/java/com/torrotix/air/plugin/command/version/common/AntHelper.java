/*
 * Extracts a tar archive into a freshly recreated directory, overwriting existing files and
 * reading entry names as UTF-8.
 */
package com.torrotix.air.plugin.command.version.common;

import com.ibm.torrotix.zos.common.util.FileHelper;

import java.io.File;
import java.io.IOException;

import org.apache.tools.ant.taskdefs.Untar;

public class AntHelper {

    private static final String UTF_8 = "UTF-8";

    private AntHelper() {
    }
    
    public static void untar(String dir, String zipFilePath) throws IOException {
        FileHelper.cleanDirectory(dir);
        File destinationDir = new File(dir);
        // mkdirs returns false if the directory already exists, so this depends on the preceding
        // clean removing dir itself, not only its contents.
        if (!destinationDir.mkdirs()) {
            throw new RuntimeException("Failed to create directory for untar operation " + dir);
        }
        Untar untar = new Untar();
        untar.setDest(destinationDir);        
        untar.setSrc(new File(zipFilePath));
        untar.setOverwrite(true);
        untar.setEncoding(UTF_8);
        untar.execute();
    }

}
