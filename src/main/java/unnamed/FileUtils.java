package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Failures are reported by boolean results, except in createNewFile and writeText, which throw
 * IOException.
 */
public abstract class FileUtils {

    /** True when dir is a directory afterwards, made with its parents if it was missing. */
    public static boolean ensureDir(File dir) {
        // isDirectory is checked first because mkdirs returns false for a directory that already
        // exists.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean ensureDirectory(File dir) {
        return ensureDir(dir);
    }

    public static boolean createDirectory(File dir) {
        return ensureDir(dir);
    }

    public static boolean createDirectory(String path) {
        return ensureDir(new File(path));
    }

    public static boolean createDir(File dir) {
        return ensureDir(dir);
    }

    /** Creates the empty file, and its parent directories when missing. */
    public static boolean createNewFile(File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null) {
            // The result is ignored; createNewFile throws IOException if the parent is still
            // missing.
            ensureDir(parent);
        }
        return file.createNewFile();
    }

    /** Deletes the file, or the directory with all it holds; true when nothing is left there. */
    public static boolean deleteFile(File file) {
        // listFiles is null for a plain file or a missing path, so only directories recurse.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        // A path that is already gone counts as deleted.
        return file.delete() || !file.exists();
    }

    public static boolean deleteFile(String path) {
        return deleteFile(new File(path));
    }

    public static boolean deleteDirectory(String path) {
        return deleteFile(new File(path));
    }

    /** The size in bytes of the file, or of all the files a directory holds; 0 when missing. */
    public static long getFileSize(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            // length is 0 for a missing file.
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getFileSize(child);
        }
        return size;
    }

    public static void writeText(File file, String text) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            // Always UTF-8, whatever the platform default. The file is overwritten, not appended
            // to.
            out.write(text.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }
}
