/*
 * Extracts a zip archive into a directory and holds the store-dir paths, including the apetex
 * directory that FormulaRenderTask gives to the renderer. Entries are copied through one static
 * 4096-byte buffer. Each entry path is resolved against the output directory, and an IOException
 * is thrown if its canonical form lies outside it.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ZipUtils {
    public static final File baseDir;
    public static final File apetexDir;
    public static final String apetexDirPath;
    private static int byteCount;
    private static byte[] tempBuff;

    static {
        baseDir = DeviceUtils.getStoreDir();
        apetexDir = new File(ZipUtils.baseDir, "apetex");
        apetexDirPath = ZipUtils.apetexDir.getAbsolutePath();
        ZipUtils.byteCount = 0;
        ZipUtils.tempBuff = new byte[4096];
    }

    public static void unzip(final File input, final File output) throws IOException {
        final FileInputStream fis = new FileInputStream(input);
        final ZipInputStream zis = new ZipInputStream(fis);
        while (true) {
            final ZipEntry entry = zis.getNextEntry();
            if (entry == null) {
                break;
            }
            if (entry.isDirectory()) {
                FileUtils.ensureDirectory(resolveEntry(output, entry.getName()));
            }
            else {
                final File target = resolveEntry(output, entry.getName());
                // Parent directories are created because a file entry can come before, or without,
                // an entry for its directory.
                target.getParentFile().mkdirs();
                final OutputStream fos = new FileOutputStream(target);
                // read returns -1 at the end of the current entry, which ends the loop for that
                // entry.
                while ((ZipUtils.byteCount = zis.read(ZipUtils.tempBuff)) > 0) {
                    fos.write(ZipUtils.tempBuff, 0, ZipUtils.byteCount);
                }
                fos.close();
            }
        }
        zis.close();
    }

    private static File resolveEntry(final File output, final String name) throws IOException {
        final File target = new File(output, name);
        final String basePath = output.getCanonicalPath();
        final String targetPath = target.getCanonicalPath();
        // The trailing separator stops a sibling such as /out2/x from matching the base /out by
        // plain prefix.
        final String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        // A target equal to the base itself is allowed; "../x" under /out resolves to /x and is
        // rejected.
        if (!targetPath.equals(basePath) && !targetPath.startsWith(basePrefix)) {
            throw new IOException("Zip entry outside target directory: " + name);
        }
        return target;
    }
}
