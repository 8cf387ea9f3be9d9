/*
 * Extracts a zip archive, skipping entries whose paths resolve outside the output directory. unzip
 * reads filePath + zipFileName, uses targetPath as the output base when it is non-empty and
 * otherwise filePath, and builds each output path by plain concatenation. Because of that
 * concatenation, the base must end with a separator. isWithinBase compares canonical paths to
 * decide containment.
 */
package com.galmeto.kkcommon.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {
    // 解压缩zip包

    /**
     * @param filePath
     *            压缩包所在目录，未指定解压位置时也作为解压目录
     * @param targetPath
     *            解压到的位置
     * @param zipFileName
     *            压缩包名称
     * @return 解压成功返回 true
     */
    public static boolean unzip(String filePath, String targetPath, String zipFileName) {
        // Plain concatenation, so filePath needs a trailing separator.
        try (ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(filePath+zipFileName)))) {
            ZipEntry zipEntry;
            String szName = "";
            byte[] buffer = new byte[1024];

            while ((zipEntry = zis.getNextEntry()) != null) {
                szName = zipEntry.getName();

                // targetPath and its parents are created before each entry; after the first entry
                // this does nothing.
                if (targetPath != null && !targetPath.isEmpty()) {
                    File f = new File(targetPath);
                    if (!f.exists()) {
                        f.mkdirs();
                    }
                }

                // An entry that escapes the base, such as "../x", is skipped silently and does not
                // count as a failure.
                if (!isWithinBase((targetPath != null && !targetPath.isEmpty() ? targetPath : filePath), szName)) {
                    continue;
                }

                if (zipEntry.isDirectory()) {
                    File folder = new File((targetPath != null && !targetPath.isEmpty() ? targetPath : filePath) + szName);
                    folder.mkdirs();
                } else {
                    // Only directory entries create folders here; a file entry opens its output
                    // directly under the base.
                    try (FileOutputStream fos = new FileOutputStream((targetPath != null && !targetPath.isEmpty() ? targetPath : filePath) + szName)) {
                        int length;
                        while ((length = zis.read(buffer)) != -1) {
                            fos.write(buffer, 0, length);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        // One failed entry stops extraction and returns false; files already
                        // written stay on disk.
                        return false;
                    }
                    zis.closeEntry();
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Also the result when the archive cannot be opened or read.
        return false;
    }

    private static boolean isWithinBase(String base, String entryName) throws IOException {
        String prefix = base == null ? "" : base;
        // Appending "_" makes the parent the directory part of the prefix: "/data/out/" gives
        // "/data/out", while a prefix with no separator has no parent and falls back to ".".
        File anchor = new File(prefix + "_").getParentFile();
        if (anchor == null) {
            anchor = new File(".");
        }
        String anchorPath = anchor.getCanonicalPath();
        String outPath = new File(prefix + entryName).getCanonicalPath();
        // The trailing separator stops "/data/outside" from matching a base of "/data/out".
        String anchorDir = anchorPath.endsWith(File.separator) ? anchorPath : anchorPath + File.separator;
        return outPath.equals(anchorPath) || outPath.startsWith(anchorDir);
    }
}
