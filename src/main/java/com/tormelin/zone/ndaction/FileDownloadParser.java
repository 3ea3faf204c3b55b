/*
 * Reads a download action from comma parts: URL, file extension, save-as name and an optional book
 * id. A single part downloads with extension 0 and the current time in milliseconds as the file
 * name. Exactly two parts set nothing.
 */
package com.tormelin.zone.ndaction;

import android.text.TextUtils;

import com.tormelin.common.UrlHelper;
import com.tormelin.util.file.FileUtils2;

import java.net.URLDecoder;

final class FileDownloadParser implements NdActionDispatcher.ActionHandler {
	  @Override
	  public void handle(NdAction.ActionUrl action, String arg) {
	    String[] argv = TextUtils.split(arg, ",");
	    if (argv != null && argv.length >= 4) {
	      // The URL part is set exactly as split, with no quote trimming or decoding.
	      action.setUrl(argv[0]);
	      action.putParam("file_extension",
	          UrlHelper.trimQuotes(URLDecoder.decode(argv[1])));
	      // The save-as name is URL-decoded, quote-trimmed and normalized, in that order.
	      action.putParam("save_as_file_name",
	          FileUtils2.normalize(UrlHelper.trimQuotes(URLDecoder.decode(argv[2]))));
	      action.putParam("book_id", argv[3]);
	    }
	    else if (argv != null && argv.length >= 3) {
	      action.setUrl(argv[0]);
	      action.putParam("file_extension",
	          UrlHelper.trimQuotes(URLDecoder.decode(argv[1])));
	      action.putParam("save_as_file_name",
	          FileUtils2.normalize(UrlHelper.trimQuotes(URLDecoder.decode(argv[2]))));
	    } else if (argv != null && argv.length == 1) {
	      action.setUrl(argv[0]);
	      action.putParam("file_extension", "0");
	      // 用当前的时间作为文件名
	      action.putParam("save_as_file_name", Long.toString(System.currentTimeMillis()));
	    }
	  }
	}
