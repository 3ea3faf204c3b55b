/*
 * Copies the body fetched from a URL into a file at the given path and reports the outcome as a
 * boolean. A malformed URL, a file that cannot be opened, or any I/O failure prints the stack
 * trace and returns false. True means the input reached end of data. The output file is closed in
 * the finally block whatever the outcome.
 */
package com.ralmetix.util;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class FileDownloader {
    public static boolean downloadFile(String url, String savePath){
        URL httpUrl = null;
        try {
            httpUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return false;
        }
        FileOutputStream os = null;
        InputStream  is = null;
        try  {
            is = httpUrl.openConnection().getInputStream();
            // Opening the output truncates any existing file at savePath, so a failed download can
            // leave a partial or empty file.
            os = new FileOutputStream(savePath);
            byte buffer[]=new byte[1204];
            int length;
            int total = 0;
            while ( (length=is.read(buffer))!=-1 ) {
                total += length;
                System.out.println(total);
                os.write(buffer, 0, length);
            }
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }	catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (os != null){
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
