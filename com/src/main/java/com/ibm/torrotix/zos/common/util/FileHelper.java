package com.ibm.torrotix.zos.common.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.stream.Stream;

/**
 * Helper methods for files and directories on the agent's file system.
 */
public final class FileHelper {

    private FileHelper() {
    }

    /**
     * Deletes the directory and everything in it; a directory that does not exist is left alone.
     */
    public static void cleanDirectory(String directoryPath) throws IOException {
        Path directory = Paths.get(directoryPath);
        if (!Files.exists(directory)) {
            return;
        }
        // Closing the stream releases the directory handles that Files.walk holds.
        try (Stream<Path> paths = Files.walk(directory)) {
            // Reverse order puts children before their parents, so every directory is already
            // empty when it is deleted. Example: a/b/c.txt goes before a/b, and a/b before a.
            for (Path path : (Iterable<Path>) paths.sorted(Comparator.reverseOrder())::iterator) {
                Files.delete(path);
            }
        }
    }

    /**
     * Copies a file, creating the target's directories and replacing an existing target.
     */
    public static void copyFile(String sourceFilePath, String targetFilePath) throws IOException {
        Path target = Paths.get(targetFilePath);
        // A bare file name has no parent, so no directory is created.
        if (target.getParent() != null) {
            Files.createDirectories(target.getParent());
        }
        Files.copy(Paths.get(sourceFilePath), target, StandardCopyOption.REPLACE_EXISTING);
    }

    public static boolean isFileNotExist(String filePath) {
        // Also true for a directory, since only regular files count.
        return !new File(filePath).isFile();
    }

    public static boolean isDirectoryExist(String directoryPath) {
        return new File(directoryPath).isDirectory();
    }

    public static boolean isDirectoryNotExist(String directoryPath) {
        return !isDirectoryExist(directoryPath);
    }

    public static void createDirectory(String directoryPath) throws IOException {
        Files.createDirectories(Paths.get(directoryPath));
    }

    public static String getFileContent(String filePath) throws IOException {
        // Checked first, so a directory or a missing path gives FileNotFoundException.
        if (isFileNotExist(filePath)) {
            throw new FileNotFoundException("File " + filePath + " does not exist");
        }
        // Decoded with the JVM's default charset.
        return new String(Files.readAllBytes(Paths.get(filePath)), Charset.defaultCharset());
    }

    /**
     * Number of lines in the file, 0 when the file does not exist yet.
     */
    public static int getFileLineCount(String filePath) throws IOException {
        if (isFileNotExist(filePath)) {
            return 0;
        }
        try (Stream<String> lines = Files.lines(Paths.get(filePath), Charset.defaultCharset())) {
            // The stream is closed by try-with-resources, which releases the file.
            return (int) lines.count();
        }
    }

    public static long getFileSizeInBytes(String filePath) throws IOException {
        // Throws if the file does not exist, unlike getFileLineCount.
        return Files.size(Paths.get(filePath));
    }
}
