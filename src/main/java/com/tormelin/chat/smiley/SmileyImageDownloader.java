/*
 * Background thread that downloads a smiley image zip into dirPath and extracts it. It then reads
 * the smiley list through loadSmileysFromIni, appends the items to the helper's allSmileys and
 * indexes them by code in smileyByCode. A nonzero download result code skips all of this, and any
 * exception from extraction onward is printed and ends the run.
 */
package com.tormelin.chat.smiley;

import com.tormelin.AppConstants;
import com.tormelin.browser.compressfile.ZipCompressFile;
import com.tormelin.download.DownloadManager;
import com.tormelin.download.DownloadHelper;
import com.tormelin.util.FileHelper;

import java.io.File;
import java.util.Iterator;
import java.util.List;

class SmileyImageDownloader extends Thread{
	
	final String dirPath;
	final Smileyhelper helper;
	
	SmileyImageDownloader(Smileyhelper smiley,String path){
		this.helper = smiley;
		dirPath = path;
	}
	
	@Override
	public void run() {
		super.run();
	
		String file = dirPath + "smiley_image.zip";
		if (DownloadManager.create(DownloadHelper.HttpMethod.get).download(AppConstants.smileyImageZipUrl,
				file,true,-1).getResultCode() == 0)
		{
			ZipCompressFile zipCompressFile = new ZipCompressFile(file);
			// 解压
			try {
				zipCompressFile.extractAll("smiley_image");
				
				List<SmileyItem> item = this.helper.loadSmileysFromIni();
				
				this.helper.allSmileys.addAll(item);
				
				// A code already in the map is overwritten by the new item, while allSmileys gets
				// every item appended, duplicates included.
				for (Iterator<SmileyItem> iterator = item.iterator(); iterator.hasNext();) {
					SmileyItem tmp = iterator.next();
					this.helper.smileyByCode.put(tmp.code, tmp);
				}
				
				// 清除已删除的标记
				this.helper.clearDeleteCode();
				// The zip is removed only after the extract and merge succeed, so a failure leaves
				// the downloaded file in place.
				File ff = new File(file);
				if(ff.isFile()){
					FileHelper.FileUtils2.deleteByRename(ff);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		
		
	}
	
}
