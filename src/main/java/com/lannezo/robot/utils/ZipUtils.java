/*
 * Extracts every entry of a zip file into a target folder, streaming one entry at a time from a
 * single ZipInputStream. Directory entries become folders, and file entries are copied in 1 KB
 * chunks. Each path is first resolved and checked against the target's canonical path.
 */
package com.lannezo.robot.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

    public static void UnZipFolder(String zipFileString, String outPutPath)
            throws IOException {
        ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFileString));
        // The trailing separator stops a sibling folder such as /out2 from passing the prefix test
        // for /out.
        String outPutRoot = new File(outPutPath).getCanonicalPath() + File.separator;
        ZipEntry zipEntry;
        String szName = "";
        while ((zipEntry = inZip.getNextEntry()) != null) {
            szName = zipEntry.getName();
            if (zipEntry.isDirectory()) {
                //获取部件的文件夹名
                szName = szName.substring(0, szName.length() - 1);
                // Directory entry names end in '/', which is cut off here, so "img/" becomes
                // "img".
                File folder = new File(outPutPath + File.separator + szName);
                // skip entries that would land outside the target folder
                if (!(folder.getCanonicalPath() + File.separator).startsWith(outPutRoot)) {
                    continue;
                }
                folder.mkdirs();
            } else {
                File file = new File(outPutPath + File.separator + szName);
                // skip entries that would land outside the target folder
                if (!file.getCanonicalPath().startsWith(outPutRoot)) {
                    continue;
                }
                // Parent directories are created here, since an entry may precede
                // its folder's own entry.
                file.getParentFile().mkdirs();
                // If the file already exists, the FileOutputStream below truncates it, so when an
                // entry name repeats, the last copy is what remains.
                file.createNewFile();
                // 获取文件的输出流
                FileOutputStream out = new FileOutputStream(file);
                // read returns -1 at the end of the current entry rather than the end of the
                // archive, so each pass of the loop copies exactly one entry.
                int len;
                byte[] buffer = new byte[1024];
                // 读取（字节）字节到缓冲区
                while ((len = inZip.read(buffer)) != -1) {
                    // 从缓冲区（0）位置写入（字节）字节
                    out.write(buffer, 0, len);
                    out.flush();
                }
                out.close();
            }
        }
        inZip.close();
    }
}
