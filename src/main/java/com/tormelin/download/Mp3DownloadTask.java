/*
 * Downloads one file over a URL connection into a .dat temp file beside the target. It resumes
 * from the temp file's length with a Range header and renames the file to the target when the
 * stream ends. run reports through ProgressListener: onBufferReady once 600 KiB are counted,
 * onProgress after each later chunk, then onFinished or onFailed. cancel sets a flag that run
 * checks once per chunk, and retryCount is shared by the offline wait and the exception retry.
 * setListener must be called before run, because every outcome calls the listener without a null
 * check.
 */
package com.tormelin.download;

import com.tormelin.download.url.UrlRewriter;
import com.tormelin.download.url.UrlRewriterHolder;
import com.tormelin.payment.PaymentTask;
import com.d.net.transfer.SslHelper;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class Mp3DownloadTask extends PaymentTask
{
    /**
     * Set by cancel and read by run between chunks; the partial .dat file stays on disk for a
     * later resume.
     */
    private boolean cancelled ;
    
    private String url;
    
    private String filePath;
    
    private ProgressListener  listener;
    
    private boolean buffering;
    
    private int retryCount = 0;

	private UrlRewriter urlHelper;
    public Mp3DownloadTask( String url, String filePath)
    {
    	this.urlHelper = UrlRewriterHolder.getDefault();
        this.url = url;
        this.filePath = filePath;
        cancelled = false;
    }
    public  void run()
    {
        try
        {
            buffering = true;
            if(this.url != null && DownloadManager.isNetworkAvailable())
            {
            	String path;
            	// Same rewrite rule as DownloadManagerService.startDownload: an enabled rewriter
            	// changes only the requested URL.
            	if ((this.urlHelper != null) && (this.urlHelper.isEnabled()))
                {
                	path = this.urlHelper.rewrite(url);
                } else
                {
                	path = url;
                }
                URL url = new URL(path);
                URLConnection conn = url.openConnection();
                SslHelper.applySsl(path, conn);
                conn.setConnectTimeout(3000);
                // String.replace swaps every ".mp3"; a path without one makes the temp path equal
                // the target itself.
                String tempPath = this.filePath.replace(".mp3", ".dat");
                File file = new File(tempPath);
                int fileSize = 0;
                if (!file.exists())
                {
                    file.createNewFile();
                } else
                {
                    // Resume offset is the file length, for example 1000 bytes sends "Range:
                    // bytes=1000-" and writing starts at offset 1000.
                    fileSize = (int) file.length();
                    conn.setRequestProperty("Range", "bytes=" + fileSize + "-");
                }
                InputStream input = conn.getInputStream();
                // A resumed request answered with anything other than 206 Partial Content carries
                // the whole body, so writing starts again at offset 0.
                if (fileSize > 0 && conn instanceof HttpURLConnection
                        && ((HttpURLConnection) conn).getResponseCode() != HttpURLConnection.HTTP_PARTIAL)
                {
                    fileSize = 0;
                }
                // Total = content length + offset, for example 5000 + 1000 = 6000.
                int total = conn.getContentLength() + fileSize;
                byte[] buf = new byte[10 * 1024];
                int len = 0;
                // Mode "rwd" makes each write of file content reach the storage device
                // synchronously.
                RandomAccessFile raf = new RandomAccessFile(tempPath, "rwd");
                raf.seek(fileSize);
                // counts from the resume offset, not from zero
                int readed = fileSize;
                while ((len = input.read(buf)) != -1)
                {
                    while(!DownloadManager.isNetworkAvailable())
                    {
                    	// While offline it waits up to 6 × 2 s. The chunk just read is kept
                    	// for writing, and after the sixth retry it reports failure.
                    	if(this.retryCount < 6)
                    	{
                    		this.retryCount ++;
                    		Thread.sleep(2000);
                    	}else
                    	{
                    		this.retryCount = 0;
                    		listener.onFailed();
                    		raf.close();
                    		input.close();
                    		return;
                    	}
                    }
                    // The count restarts after each chunk written, so only consecutive waits or
                    // failures count toward the limit of 6.
                    this.retryCount = 0;
                    if(this.cancelled)
                    {
                        raf.close();
                        input.close();
                        return;
                    }
                    raf.write(buf, 0, len);
                    readed += len;
                    // Nothing is reported until 600 × 1024 = 614400 bytes are counted; a resume
                    // that already has that much fires onBufferReady after its first chunk.
                    if(this.buffering && readed < 600 * 1024)
                    {
                        continue;
                    }
                    if(this.buffering && readed >= 600 * 1024)
                    {
                        buffering = false;
                        listener.onBufferReady(tempPath, total);
                    }
                    // Each reported chunk is followed by a 100 ms sleep, which also limits how
                    // often progress is sent.
                    listener.onProgress(readed);
                    Thread.sleep(100);
                }
                new File(tempPath).renameTo(new File(this.filePath));
                listener.onFinished(this.filePath);
                raf.close();
                input.close();
            }else
            {
            	 listener.onFailed();
            }
          
        } catch (Exception e)
        {
        	// An exception runs the whole download again after 1 s, up to 6 times, through
        	// recursion with the same retryCount, so each retry resumes from what the .dat file
        	// holds. The seventh consecutive failure resets the count and reports onFailed.
        	if(this.retryCount < 6)
        	{
        		try {
					this.retryCount ++;
					Thread.sleep(1000);
					run();
				} catch (InterruptedException e1) {
					listener.onFailed();
				}
        		return ;
        	}else
        	{
        		this.retryCount = 0;
        	}
            listener.onFailed();
        }

    }
    
    public void cancel()
    {
        cancelled = true;
    }
    
    public void setListener(ProgressListener listener)
    {
        this.listener = listener;
    }
    
    public boolean isCancelled()
    {
        return cancelled;
    }

    /**
     * Called from the thread that runs run; the progress and total values are byte counts that
     * include the resume offset.
     */
    public interface ProgressListener {
        public void onProgress(long progress);
        public void onFinished(String filePath);
        public void onBufferReady(String tempPath, long total);
        public void onFailed();
    }
}
