/*
 * Writes deployment manifests and builds or merges tar archives of HFS content, driving Ant tasks
 * from code. createTar runs Ant's tar task into a temporary archive. Depending on whether the
 * destination already exists, the Ant version and the subdirectory prefix, it then re-streams that
 * archive through joinTarFiles and append before moving the result over the destination. Tar
 * streams are built by reflection with the encoding-aware constructors when the Ant on the
 * classpath has them, otherwise with the plain ones. Other helpers filter manifest containers of
 * type "directory", turn their resources into fileset patterns, and gather recently modified files
 * into a directory-to-resources map.
 */
package com.ibm.team.enterprise.automation.hfs;

import com.ibm.team.enterprise.automation.manifest.Container;
import com.ibm.team.enterprise.automation.manifest.Manifest;
import com.ibm.team.enterprise.automation.manifest.ManifestWriter;
import com.ibm.team.enterprise.automation.manifest.Resource;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.taskdefs.Move;
import org.apache.tools.ant.taskdefs.Tar;
import org.apache.tools.ant.taskdefs.condition.AntVersion;
import org.apache.tools.ant.types.FileSet;
import org.apache.tools.tar.TarEntry;
import org.apache.tools.tar.TarInputStream;
import org.apache.tools.tar.TarOutputStream;
import org.eclipse.osgi.util.NLS;

public class HFSUtil {

    private static final String Z_OS = "z/OS"; //$NON-NLS-1$
    private static final String OS_NAME = "os.name"; //$NON-NLS-1$

    public static final String HFS_SUBDIRECTORY = "HFS"; //$NON-NLS-1$

    private static final String XML_DECLARATION = "<?xml version=\"1.0\"?>\n"; //$NON-NLS-1$
    /**
     * Fixed at false, so createTar and joinTarFiles both use GNU long-file mode, and joinTarFiles
     * uses star big-number mode; setting it true switches both methods to POSIX.
     */
    private static final Boolean POSIX_TAR_FORMAT = false;
    /**
     * The (stream, encoding) constructor is looked up once; it stays null when the loaded Ant
     * lacks it, and the factory methods then fall back to the single-argument constructor.
     */
    private static final Constructor tarOutputStreamConstructorAnt19x;
    private static final Constructor tarInputStreamConstructorAnt19x;
    
    static {
    	Constructor output;
		try {
			output = TarOutputStream.class.getConstructor(OutputStream.class, String.class);
		} catch (Exception ex) {
			output = null;
		}
		
		Constructor input;
		try {
			input = TarInputStream.class.getConstructor(InputStream.class, String.class);
		} catch (Exception ex) {
			input = null;
		}
		tarOutputStreamConstructorAnt19x = output;
		tarInputStreamConstructorAnt19x = input;
    }
    
    private static boolean isZOS() {
		// The check passes only on an exact match of the os.name property with "z/OS".
		return Z_OS.equals(System.getProperty(OS_NAME));
    }

	public static void serializeManifest(Manifest manifest, File destFile) throws Exception {
	    if (isZOS()) { // on z/OS the declaration and manifest are written in EBCDIC
	    	String encoding = "IBM-1047"; //$NON-NLS-1$
	        ByteArrayOutputStream os = new ByteArrayOutputStream();
	        // The manifest body is rendered into memory first so the XML declaration, encoded the
	        // same way, can be written to the file ahead of it.
	        ManifestWriter.getInstance().write(os, encoding, manifest, true);
	        
	        try (FileOutputStream fos = new FileOutputStream(destFile)) {
	            fos.write(XML_DECLARATION.getBytes(encoding));
	            fos.write(os.toByteArray());
	        }
		} else {
		    ManifestWriter.getInstance().write(destFile, manifest);
		}
	}
	
	public static void createTar(List<FileSet> fileSets, File destFile, String tarSubDirectory, Project project) throws IOException {
		// Null or empty input fails with IllegalArgumentException before any file is touched.
		if (fileSets == null || fileSets.isEmpty()) {
			throw new IllegalArgumentException();
		}
		
		String destDir = destFile.getParent();
		
		File tempTar = new File(destDir, "tempHFS.tar"); //$NON-NLS-1$
		// Any leftover temporary archive from an earlier run is removed so the tar task starts
		// from an empty file.
		tempTar.delete();
		
		Tar tarTask = (Tar) project.createTask("tar"); //$NON-NLS-1$
		tarTask.setDestFile(tempTar);
		
		Tar.TarLongFileMode mode = new Tar.TarLongFileMode();
		if (POSIX_TAR_FORMAT) {
			mode.setValue("posix"); //$NON-NLS-1$
		} else {
			mode.setValue("gnu"); //$NON-NLS-1$
		}
		tarTask.setLongfile(mode);
	    
		for (FileSet fileSet : fileSets) {
			tarTask.add(fileSet);
		}
		tarTask.execute();
		
		AntVersion version190 = new AntVersion();
		version190.setAtLeast("1.9.0"); //$NON-NLS-1$
		// The result is true when Ant is 1.9.0 or newer; in that case the fresh archive is always
		// rewritten through joinTarFiles, even without a subdirectory.
		boolean createdAsEBCDIC = version190.eval();
		
		// With an existing destination, its entries are read as UTF-8 and copied first under their
		// own names, then the new entries follow under tarSubDirectory.
		if (destFile.exists()) {
			File hfsTar = tempTar;
			tempTar = joinTarFiles(destFile, tempTar, destDir, null, tarSubDirectory, "UTF-8", null); //$NON-NLS-1$
			// Only the tar-task output is deleted here; the joined archive replaces tempTar and is
			// what gets moved below.
			hfsTar.delete();
		} else if (createdAsEBCDIC || (tarSubDirectory != null && !tarSubDirectory.isEmpty())) {
			File hfsTar = tempTar;
			tempTar = joinTarFiles(null, tempTar, destDir, null, tarSubDirectory, null, null);
			hfsTar.delete();
		}
		
		move(tempTar, destFile, project, false);
	}
	
	public static void move(File sourceFile, File targetFile, Project project, boolean verbose) {
		Move move = (Move) project.createTask("move"); //$NON-NLS-1$
	    move.setFile(sourceFile);
	    move.setTofile(targetFile);
	    move.setVerbose(verbose);
	    // Overwrite is forced, so an existing target file is replaced.
	    move.setOverwrite(true);
	    move.execute();
	}
	
    public static File joinTarFiles(File file1, File file2, String tempDir, String file1TarSubDirectory, String file2TarSubDirectory, String tar1Encoding, String tar2Encoding) throws IOException {
        // The result always lands in "joined.tar" inside tempDir, which a second call replaces;
        // the caller must move it away first.
        File tempFile = new File(tempDir, "joined.tar"); //$NON-NLS-1$
        TarOutputStream tos = createTarOutputStream(tempFile, "UTF-8"); //$NON-NLS-1$
        if (POSIX_TAR_FORMAT) {
        	tos.setLongFileMode(TarOutputStream.LONGFILE_POSIX);
       		tos.setBigNumberMode(TarOutputStream.BIGNUMBER_POSIX);
        } else {
        	tos.setLongFileMode(TarOutputStream.LONGFILE_GNU);
        	tos.setBigNumberMode(TarOutputStream.BIGNUMBER_STAR);
        }

        try {
            // Either input may be null; entries of file1 are written before those of file2.
            if (file1 != null) {
            	append(file1, tos, file1TarSubDirectory, tar1Encoding);
            }
            if (file2 != null) {
            	append(file2, tos, file2TarSubDirectory, tar2Encoding);
            }
        } finally {
            // A failure while closing is printed, not thrown, so the caller still receives the
            // file path.
            if (tos != null)
                try {
                    tos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        
        return tempFile;
    }

    public static void append(File tarFile, TarOutputStream out, String tarSubDirectory, String tarEncoding) throws IOException {
    	// An empty prefix counts as no prefix.
    	if (tarSubDirectory != null && tarSubDirectory.isEmpty()) {
    		tarSubDirectory = null;
    	}
    	// A trailing separator is added so that, on Unix, "lib" and an entry "a.txt" join as
    	// "lib/a.txt".
    	if (tarSubDirectory != null && !tarSubDirectory.endsWith(File.separator)) {
    		tarSubDirectory = tarSubDirectory + File.separator;
    	}
    	
        TarInputStream tis = createTarInputStream(tarFile, tarEncoding);

        try {
            TarEntry next = tis.getNextEntry();
            while (next != null) { 
            	if (tarSubDirectory != null) {
            		// The prefix is applied to every entry, directory entries included.
            		next.setName(tarSubDirectory + next.getName());
            	}
            	// The header is reused as read, so the declared size and mode come from the source
            	// archive.
            	out.putNextEntry(next);

                // Buffer is allocated anew for each entry.
                byte[] buf = new byte[8 * 1024];
                int count = 0;
                // The first pass writes zero bytes; after that, each chunk read is written on the
                // next pass until read returns -1 at the end of the entry.
                do {
                    out.write(buf, 0, count);
                    count = tis.read(buf, 0, buf.length);
                } while (count != -1);

                out.closeEntry();

            	next = tis.getNextEntry();
            }
        } finally {
            if (tis != null)
                try {
                	tis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }

	/**
	 * @param fileSet
	 * @param containers
	 * @param isInclude
	 * @return boolean
	 */
	public static boolean addContainersToFileSet(FileSet fileSet, List<Container> containers, boolean isInclude) {
		// The result is true once any non-empty directory container was processed, whether its
		// patterns were includes or excludes.
		boolean addedInclude = false;
		for (Container container : getHFSContainers(containers)) {
			Iterator<Resource> iter = container.getResourcesIterator();
			while(iter.hasNext()) {
				Resource resource = iter.next();
				// Each resource becomes one pattern, built from its container name.
				String name = getNormalizedPath(container, resource);
				if (isInclude) {
					fileSet.createInclude().setName(name);
				} else {
					fileSet.createExclude().setName(name);
				}
			}
			addedInclude=true;
		}
		return addedInclude;
	}
	

	/**
	 * concatenate container.name and resource.name to a path without ./ or ../
	 * segments in a OS independent manner
	 * 
	 * @param container
	 * @param resource
	 * @return string
	 */
	public static String getNormalizedPath(Container container, Resource resource) {
		String path = container.getName() + File.separator + resource.getName();
		String delimiter = File.separator;
		// split takes a regular expression, so a backslash separator must be escaped.
		if ("\\".equals(delimiter)) { //$NON-NLS-1$
			delimiter = "\\\\"; //$NON-NLS-1$
		}
		// Example on Unix: container "a/./b" with resource "../c.txt" gives segments a, ., b, ..,
		// c.txt; "." is skipped and ".." removes b, leaving "a/c.txt".
		String[] segments = path.split(delimiter);
		LinkedList<String> resolved = new LinkedList<String>();
		for (String segment : segments) {
			if (".".equals(segment)) { //$NON-NLS-1$
				continue;
			}
			if ("..".equals(segment)) { //$NON-NLS-1$
				if (resolved.isEmpty()) {
					// A ".." with nothing left to remove would climb above the container, so the
					// path is rejected with a BuildException.
					throw new BuildException(NLS.bind(Messages.HFSUtil_INVALID_RELATIVE_PATH, path));
				}
				resolved.removeLast();
				continue;
			}
			resolved.add(segment);
		}
		StringBuilder buf = new StringBuilder();
		for (String s : resolved) {
			// The separator goes only between segments; a leading separator gives an empty first
			// segment, so the rebuilt path is relative.
			if(buf.length() > 0 && buf.charAt(buf.length()-1) != File.separatorChar) {
				buf.append(File.separatorChar);
			}
			buf.append(s);
		}
		return buf.toString();
	}
	

	public static void collectFileInformation(String directory, String filename, Date sinceTimestamp, HashMap<String, HashSet<Resource>> directoryToResourceMapping, Project project, Resource originalResource) {
		File file = new File(directory + File.separator + filename);
		// A missing path, or one that is not a regular file, is only logged and adds nothing to
		// the map.
		if (!file.isFile()) {
			project.log(NLS.bind(Messages.HFSUtil_FILE_NOT_FOUND_INFO_MSG, directory + File.separator + filename));
		}
		else {
			Date fileTimestamp = new Date(file.lastModified());
			// Files modified at or after sinceTimestamp are kept; a null timestamp keeps every
			// file.
			if (sinceTimestamp == null || !fileTimestamp.before(sinceTimestamp)) {

				//create Resource object
				Resource fileResource = originalResource == null ? new Resource() : new Resource(originalResource);

				fileResource.setName(filename);
				// Stored as epoch milliseconds in decimal text.
				fileResource.setLastModifiedTimestamp(Long.toString(fileTimestamp.getTime()));
				fileResource.setType("file"); //$NON-NLS-1$

				HashSet<Resource> resources = new HashSet<Resource>();
				// An existing set for the directory is reused, so repeated calls accumulate;
				// duplicates are dropped by the set's equality rules.
				if (directoryToResourceMapping.containsKey(directory)) {
					resources = directoryToResourceMapping.get(directory); 
				}
				else {
					directoryToResourceMapping.put(directory, resources);
				}

				resources.add(fileResource);
			}
		}
	}
	 
	/**
	 * @param containers
	 * @return List<Container>
	 */
	public static List<Container> getHFSContainers(List<Container> containers) {
		// Empty containers are left out.
		return getHFSContainers(containers, false);
	}
	 
	/**
	 * @param containers
	 * @param includeEmpty - whether to include empty containers
	 * @return List<Container>
	 */
	public static List<Container> getHFSContainers(List<Container> containers, boolean includeEmpty) {
		// filter for directory containers
		List<Container> hfsContainers = new ArrayList<Container>();
		for (Container container : containers) {
			// The type check ignores case; a container counts as empty when its resource iterator
			// has no first element.
			if ("directory".equalsIgnoreCase(container.getType()) && (includeEmpty || container.getResourcesIterator().hasNext())) { //$NON-NLS-1$
				hfsContainers.add(container);
			}
		}
		return hfsContainers;
	}
	
	public static TarOutputStream createTarOutputStream(File file, String encoding) throws IOException {
		BufferedOutputStream bos = new BufferedOutputStream(Files.newOutputStream(file.toPath()));
		
		if (tarOutputStreamConstructorAnt19x != null) {
			try {
				// A failing reflective call is swallowed and the plain constructor is used, in
				// which case the encoding argument has no effect.
				return (TarOutputStream) tarOutputStreamConstructorAnt19x.newInstance(bos, encoding);
			} catch (Exception ex) {
			}
		}
		
		return new TarOutputStream(bos);
	}
	
	private static TarInputStream createTarInputStream(File file, String encoding) throws IOException {
		BufferedInputStream bis = new BufferedInputStream(Files.newInputStream(file.toPath()));
		
		if (tarInputStreamConstructorAnt19x != null) {
			try {
				// Same fallback as for output streams: the encoding is used only when the
				// reflective constructor succeeds.
				return (TarInputStream) tarInputStreamConstructorAnt19x.newInstance(bis, encoding);
			} catch (Exception ex) {
			}
		}
		
		return new TarInputStream(bis);
	}
}
