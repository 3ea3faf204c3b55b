/*
 * Click handler for the buy button. When the book needs downloading, it loads the EPUB info and
 * either opens the recharge screen with the book path or shows a toast, then returns. Otherwise,
 * if a user action URL exists, it saves progress and opens that URL with the pay label, unless the
 * current chapter is already the last one.
 */
package com.tormelin.bookread.text;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.tormelin.Analytics;
import com.tormelin.R;
import com.tormelin.bookread.epub.EpubBook;
import com.tormelin.bookread.epub.EpubLoader;
import com.tormelin.bookread.epub.EpubRechargeActivity;
import com.tormelin.common.ToastUtils;

class BuyChapterListener implements View.OnClickListener{

	final TextViewerActivity activity;
	
	BuyChapterListener(TextViewerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if (activity.needsDownload()) {
			EpubBook book = EpubLoader.load(activity.absolutePath).getBookInfo();

            if (book.isLoaded()) {
                Intent intent = new Intent(activity,
                        EpubRechargeActivity.class);
                intent.putExtra("BookId", book.getBookPath());
                activity.startActivity(intent);
                activity.hideMenuWithAnimation();
            } else {
                ToastUtils.showLong(activity.getString(R.string.book_is_downloaded));
            }

			return;
		}

		if (TextUtils.isEmpty(activity.getReadUserDoUrl())) {

		} else {
			Analytics.trackEventValue(activity, "20034", "文本阅读-批量购买");
			// The last index is the page count minus one; for example, with 20 pages, chapter 19
			// or above shows the last-chapter toast.
			if (activity.chapterIndex >= activity.novelZone.getPageCount() - 1) {
				Toast.makeText(activity.getApplicationContext(),
						activity.getString(R.string.last_chapter),
						Toast.LENGTH_SHORT).show();
			} else {
				activity.saveCurrentProgress();
				activity.openNdAction(activity.getReadUserDoUrl(),
						activity.getResources().getString(R.string.text_button_pay));
			}
		}
	}
}
