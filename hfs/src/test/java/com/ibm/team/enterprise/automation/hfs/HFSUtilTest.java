/*
 * Tests the HFSUtil helpers that work on directory containers. They write a manifest as XML, build
 * a tar and append to it, and turn container resources into Ant include patterns. They also
 * collect changed files and pick directory containers out of a list. setUp creates a small app
 * tree under target/hfs-test and records each Ant log message in logged so the messages can be
 * checked.
 */
package com.ibm.team.enterprise.automation.hfs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.team.enterprise.automation.manifest.Container;
import com.ibm.team.enterprise.automation.manifest.Manifest;
import com.ibm.team.enterprise.automation.manifest.Resource;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.apache.tools.ant.BuildEvent;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.types.FileSet;
import org.apache.tools.tar.TarEntry;
import org.apache.tools.tar.TarInputStream;
import org.junit.Before;
import org.junit.Test;

public class HFSUtilTest {

    private final Path work = Paths.get("target/hfs-test");
    private final Project project = new Project();
    private final List<String> logged = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        project.init();
        // The listener overrides messageLogged only to collect each message, so nothing is
        // printed.
        project.addBuildListener(new DefaultLogger() {
            @Override
            public void messageLogged(BuildEvent event) {
                logged.add(event.getMessage());
            }
        });
        Files.createDirectories(work.resolve("app/bin"));
        Files.write(work.resolve("app/bin/run.sh"), "echo run".getBytes());
        Files.write(work.resolve("app/readme.txt"), "read me".getBytes());
    }

    /**
     * Builds a directory container whose resources have only names; their type and timestamp stay
     * null.
     */
    private static Container directory(String name, String... files) {
        Container container = new Container(name, "directory");
        for (String file : files) {
            Resource resource = new Resource();
            resource.setName(file);
            container.addResource(resource);
        }
        return container;
    }

    /**
     * Lists entry names in archive order, so the tests can check what createTar added and where.
     */
    private static List<String> entries(File tar) throws Exception {
        List<String> names = new ArrayList<>();
        try (TarInputStream in = new TarInputStream(new FileInputStream(tar))) {
            for (TarEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                names.add(entry.getName());
            }
        }
        return names;
    }

    @Test
    public void serializesTheManifest() throws Exception {
        Manifest manifest = new Manifest();
        Container container = directory("/u/app", "bin/run.sh");
        container.getResourcesIterator().next().setType("file");
        manifest.getContainers().add(container);
        File xml = work.resolve("manifest.xml").toFile();
        HFSUtil.serializeManifest(manifest, xml);
        // The resource has no timestamp, so no lastModifiedTimestamp attribute is written; a
        // newline follows the declaration, and the body has no indentation.
        assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<manifest><container name=\"/u/app\" type=\"directory\">"
                + "<resource name=\"bin/run.sh\" type=\"file\"/></container></manifest>",
                new String(Files.readAllBytes(xml.toPath()), "UTF-8"));
    }

    @Test
    public void createsAndJoinsTars() throws Exception {
        File tar = work.resolve("package.tar").toFile();
        // The old archive is deleted first so the first createTar starts a new file instead of
        // adding to one left by an earlier run.
        tar.delete();
        FileSet binaries = new FileSet();
        binaries.setProject(project);
        binaries.setDir(work.resolve("app").toFile());
        binaries.setIncludes("bin/**");
        // A null subdirectory puts files at the archive root, with the bin/ directory entry before
        // its file.
        HFSUtil.createTar(Collections.singletonList(binaries), tar, null, project);
        assertEquals(Arrays.asList("bin/", "bin/run.sh"), entries(tar));

        FileSet readme = new FileSet();
        readme.setProject(project);
        readme.setDir(work.resolve("app").toFile());
        readme.setIncludes("readme.txt");
        // The second call with HFS_SUBDIRECTORY appends under HFS/ and keeps the earlier entries,
        // and it leaves no tempHFS.tar behind.
        HFSUtil.createTar(Collections.singletonList(readme), tar, HFSUtil.HFS_SUBDIRECTORY, project);
        assertEquals(Arrays.asList("bin/", "bin/run.sh", "HFS/readme.txt"), entries(tar));
        assertFalse(work.resolve("tempHFS.tar").toFile().exists());
        try {
            // An empty list of file sets is rejected with IllegalArgumentException.
            HFSUtil.createTar(new ArrayList<>(), tar, null, project);
            fail();
        } catch (IllegalArgumentException expected) {
            // nothing to add
        }
    }

    @Test
    public void addsNormalizedContainerPathsToTheFileSet() {
        FileSet fileSet = new FileSet();
        fileSet.setProject(project);
        // The base directory is "/", so each include pattern is the container path joined to the
        // resource path.
        fileSet.setDir(new File("/"));
        // "./bin/../bin/run.sh" normalizes to bin/run.sh. HLQ.LOAD is a PDS and u/empty has no
        // resources, so neither adds a pattern.
        List<Container> containers = Arrays.asList(directory("u/app", "./bin/../bin/run.sh", "readme.txt"),
                new Container("HLQ.LOAD", "PDS"), directory("u/empty"));
        assertTrue(HFSUtil.addContainersToFileSet(fileSet, containers, true));
        assertEquals(Arrays.asList("u/app/bin/run.sh", "u/app/readme.txt"),
                Arrays.asList(fileSet.mergePatterns(project).getIncludePatterns(project)));
        // A list holding only an empty directory adds no pattern, so the method returns false.
        assertFalse(HFSUtil.addContainersToFileSet(fileSet, Collections.singletonList(directory("u/empty")), false));

        try {
            // A resource path that climbs above its container through ".." fails with a
            // BuildException naming the joined path.
            HFSUtil.getNormalizedPath(new Container("app", "directory"), directory("x", "../../etc/passwd").getResourcesIterator().next());
            fail();
        } catch (BuildException e) {
            assertEquals("The path app/../../etc/passwd leaves the root of its directory container through \"..\".", e.getMessage());
        }
    }

    @Test
    public void collectsFilesChangedSinceATimestamp() throws Exception {
        String directory = work.resolve("app").toString();
        // readme.txt is given a modification time of 1,000,000 ms, which is earlier than the
        // 2,000,000 ms cut-off used below.
        work.resolve("app/readme.txt").toFile().setLastModified(1_000_000L);
        HashMap<String, HashSet<Resource>> mapping = new HashMap<>();
        // With no date the file is collected. With a date of 2,000,000 ms, readme.txt at 1,000,000
        // is skipped. Resource does not override equals, so the set size of 2 shows that the
        // second call added nothing.
        HFSUtil.collectFileInformation(directory, "readme.txt", null, mapping, project, null);
        HFSUtil.collectFileInformation(directory, "readme.txt", new Date(2_000_000L), mapping, project, null);
        Resource original = new Resource();
        original.setType("text");
        // run.sh was just written, so it is newer than the date and is collected; its type still
        // comes out as file even though the original resource has type text.
        HFSUtil.collectFileInformation(directory, "bin/run.sh", new Date(2_000_000L), mapping, project, original);
        assertEquals(2, mapping.get(directory).size());
        for (Resource resource : mapping.get(directory)) {
            if (resource.getName().equals("readme.txt")) {
                // The timestamp is stored as a string of milliseconds.
                assertEquals("1000000", resource.getLastModifiedTimestamp());
            }
            assertEquals("file", resource.getType());
        }

        // A missing file is not added; instead the project logs a message naming its full path.
        HFSUtil.collectFileInformation(directory, "missing.txt", null, mapping, project, null);
        assertTrue(logged.contains("The file " + directory + File.separator + "missing.txt was not found and is not included."));
    }

    @Test
    public void selectsDirectoryContainers() {
        List<Container> containers = Arrays.asList(new Container("HLQ.LOAD", "PDS"), directory("/u/a", "f"),
                new Container("/u/empty", "DIRECTORY"));
        // By default only /u/a is returned. With true, the empty /u/empty of type DIRECTORY is
        // returned as well, and the PDS is not returned in either case.
        assertEquals(1, HFSUtil.getHFSContainers(containers).size());
        assertEquals(2, HFSUtil.getHFSContainers(containers, true).size());
    }
}
