/*
 * Holds fixed relative paths under /temp/ for the temporary log, the main log and the upload
 * archive; StatisticsReporter resolves TEMPLATE_PATH through StoragePaths.
 */
package com.tormelin.common.tempfile;

/**
 * 临时文件路径。<br>
 * 这里的记录的路径不可随意变动，否则将造成文件找不到
 */
public class TempPaths {
    /**
     * 临时log文件
     */
    public static final String TEMPLATE_PATH = "/temp/templ.txt";//临时log文件
    /**
     * log日志
     */
    public static final String LOG_PATH = "/temp/changdu.log";
    /**
     * 临时目录
     */
    public static final String TEMP_DIR = "/temp/";//临时目录
    
    public static final String UPLOAD_ZIP_PATH = "/temp/upload.zip";//上传zip文件
}
