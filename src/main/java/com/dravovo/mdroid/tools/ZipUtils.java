/*
 * Extracts every entry of a zip file into a target directory, creating folders as needed and
 * refusing any entry whose resolved path would fall outside that directory.
 */
package com.dravovo.mdroid.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压zip
 */
public class ZipUtils {

    /**
     * 将zipFile解压到outPath目录
     */
    public static void UnZipFolder(String zipFile, String outPath) throws Exception {
        File outDir = new File(outPath);
        // The trailing separator makes the prefix test exact: /data/out/ does not match
        // /data/outside/x.
        String outCanonical = outDir.getCanonicalPath() + File.separator;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry entry;
            byte[] buf = new byte[8192];
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(outDir, entry.getName());
                // Canonical paths resolve .. and symlinks, so an entry such as ../x fails this
                // test and stops the whole extraction with IOException.
                if (!file.getCanonicalPath().startsWith(outCanonical)) {
                    throw new IOException("bad zip entry: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                File parent = file.getParentFile();
                // Parent folders are created even when the archive has no directory entries.
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                try (OutputStream out = new FileOutputStream(file)) {
                    int len;
                    // read returns -1 at the end of the current entry, not of the whole archive.
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }
                }
            }
        }
    }
}
