/*
 * Reads the tail of the temporary log at TempPaths.TEMPLATE_PATH, resolved through StoragePaths,
 * as newline-terminated text.
 */
package com.tormelin.common.tempfile;

import com.tormelin.changdulib.storage.StoragePaths;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class StatisticsReporter {
    public static void placeholder(int o, int p){

    }


    /**
     * 读取临时log末尾约250字节的内容，读取失败时返回null
     */
    public static String readTempLog() {
        String data = null;
        File f = new File(StoragePaths.resolvePath(TempPaths.TEMPLATE_PATH));
        StringBuffer sb = new StringBuffer();
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(f, "rw");
            String line = null;
            long raflength = raf.length();
            // For files over 250 bytes reading starts 250 bytes before the end; if that tail has
            // no line break, the skipped partial line consumes it all and the result is empty.
            if (raflength > 250) {
                raf.seek(raflength - 250);
                // 跳过可能不完整的第一行
                raf.readLine();
            }

            while ((line = raf.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } catch (Exception e) {
            // Any failure, including opening the file, returns null; an empty file gives an empty
            // string.
            return data;
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        data = sb.toString();

        return data;
    }


}
