/*
 * Opens an NDB-style book or comic: the launching intent is resolved to a file path, an NdbLocator
 * classifies it, and the matching reader activity is started, with type 1 files further sorted by
 * their header through NdbBook.detectType. The activity only routes; it shows a waiting dialog
 * while dispatching and finishes right after, so the user ends up in the launched reader or back
 * where they came from.
 */
package com.tormelin.bookread.ndb;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.changdulib.io.StreamReader;
import com.tormelin.changdulib.parser.ndb.NdbBook;
import com.tormelin.changdulib.parser.ndb.NdbLocator;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.favorite.items.FavoriteItem;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.storage.HistoryDB;
import com.tormelin.util.WaitingDialog;

import java.io.File;

/**
 * 根据文件头标示分类处理文件阅读
 * 
 * 
 */
public class MagazineDispatchActivity extends BaseActivity {

	/**
	 * Intent extra keys; getTargetPath reads bookId and absolutePath to find the file.
	 */
	public static final String EXTRA_BOOK_ID = "bookId";
	public static final String EXTRA_SHOW_DIR = "showdir";
	public static final String EXTRA_ABSOLUTE_PATH = "absolutePath";
	public static final String EXTRA_PRIMEVAL_URL = "key_primeval_url";
	public static final String EXTRA_OPEN_TYPE = "opentype";
	public static final String EXTRA_EPUB_DSTAT = "epub_dstat";

	private WaitingDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try{
			// Any Throwable from resolving or dispatching is logged and ends the activity instead
			// of crashing it.
			progressDialog = new WaitingDialog(this).setCancelable(false);
			progressDialog.show(0);
			isFromBrowser = getIntent().getBooleanExtra("from_the_outside", false);
			String path = getTargetPath();
			NdbLocator locator = new NdbLocator(path);
			// 0: unrecognised
			if (locator.getType() != 0) {
				dispatchNdb(locator);
			} else {
				Logger.error(path);
				Toast.makeText(this, R.string.parse_error, Toast.LENGTH_SHORT).show();
			}
		}catch(Throwable e){
			Logger.error(e);
			progressDialog.dismiss();
			finish();
		}
		// Reached after both the normal path and the catch, so the activity always closes once
		// dispatch is done.
		progressDialog.dismiss();
		finish();
	}

	private void dispatchNdb(NdbLocator locator) {
		Intent intent = null;
		switch (locator.getType()) {
		// Type 1 is not opened directly; the file's own header decides which reader gets it.
		case 1:
			// inspect the file content to choose the reader
			dispatchFile(new File(locator.getPath()));
			break;
		case 101:
			intent = new Intent();
			intent.setClass(getBaseContext(), NdbType1Activity.class);
			intent.putExtra("ndbtype1filepath", locator.getPath());
			break;
		case 102:
			intent = new Intent();
			intent.setClass(getBaseContext(), ComicActivity.class);
			intent.setData(Uri.fromFile(new File(locator.getPath())));
			break;
		default:
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}

	private String getTargetPath() {
		Intent intent = getIntent();
		String bookId = intent.getStringExtra(EXTRA_BOOK_ID);
		String path;
		// Lookup order: shelf entry for bookId, then the intent's data URI, then the
		// ndbtype1filepath and absolutePath extras; null if none is set.
		if (StringUtils.isEmpty(bookId)) {
			if (intent.getData() == null) {
				path = null;
			} else {
				path = intent.getData().getPath();
			}
		} else {
			path = DatabaseManager.getShelfCache()
					.getBook(bookId).getPath();
		}
		if(StringUtils.isEmpty(path))
			path = intent.getStringExtra("ndbtype1filepath");
		if(StringUtils.isEmpty(path))
			path = intent.getStringExtra(EXTRA_ABSOLUTE_PATH);
		return path;
	}

	private void dispatchFile(File file) {
		StreamReader sr = StreamReader.open(file.getAbsolutePath());
		try {
			int type = NdbBook.detectType(sr);
			// Copying the launching intent carries its extras, such as from_the_outside, on to the
			// reader.
			Intent intent = new Intent(getIntent());
			switch (type) {
			case 1:
				intent.setClass(getBaseContext(), NdbType1Activity.class);
				intent.putExtra("ndbtype1filepath", file.getAbsolutePath());
				intent.putExtra("from", "FileBrowser");
				break;
			case 2:
				HistoryDB ldb = DatabaseManager.getReaderCache();
				FavoriteItem item = null;
				try {
					// A failed history lookup only loses the saved position; the comic still
					// opens, just without sectOffset.
					item = ldb.queryHistoryRecord(file.getAbsolutePath());
					if (item != null) {
						intent.putExtra("sectOffset", item.getPercent());
					}
				} catch (Exception e) {
					Logger.error(e);
				}
				intent.setClass(getBaseContext(), ComicActivity.class);
				intent.setData(Uri.fromFile(file));
				break;
			// Unknown header type: report a format error and start nothing.
			default:
			     Toast.makeText(this, R.string.fileFormatError, Toast.LENGTH_LONG).show();
			     return;
			}
			startActivity(intent);
		} catch (Exception e) {
		    Toast.makeText(this, R.string.fileFormatError, Toast.LENGTH_LONG).show();
		}
	}
	
}
