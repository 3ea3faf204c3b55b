/*
 * Supplies the chapter rows of a list view. Each row is an ROChapterItem bound from one
 * ChapterInfo, with the current chapter highlighted. Each row's label is a price, purchased, free,
 * manage or download-progress label. That label depends on the chapter's paid flag and price
 * fields, the set of owned chapter ids, the login session and PurchaseManager state. The owned set
 * arrives later through setOwnedChapterIds, and the list redraws only after notifyDataSetChanged.
 * getItem and getItemId both return the position itself.
 */
package com.tormelin.zone.novelzone;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.tormelin.ApplicationInit;
import com.tormelin.AppConstants;
import com.tormelin.R;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ThemeResources;
import com.tormelin.common.content.ContentActivity;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.batchbuy.PurchaseManager;
import com.tormelin.zone.sessionmanage.UserSessionManager;

import java.util.Set;

public class ChapterListAdapter extends BaseAdapter {

	private Context context;
	private ChapterInfo[] chapters;
	private ROChapterItem.ItemClickListener buyListener;
	/**
	 * Row position to highlight. ChapterLoadHandler passes -1 for pages other than the reading
	 * one, and -1 matches no row.
	 */
	private int currentIndex;
	/**
	 * The 60 here is replaced in both constructors by 60 dp converted to pixels.
	 */
	private int itemHeight = 60;
	/**
	 * True only through the context-only constructor. It is passed to bindChapter as
	 * bMyBookActivity, where it keeps full chapter names and lets a local file show the manage
	 * label.
	 */
	private boolean listMode = false;
	private Set<String> ownedChapterIds;
	/**
	 * Resolved once, when the class loads, from the application context, so these labels keep that
	 * language for the life of the process.
	 */
	private static String freeLabel = ApplicationInit.appContext
			.getString(R.string.free);
	private static String manageLabel = ApplicationInit.appContext
			.getString(R.string.label_subscribemanager);
	private static String purchasedLabel = ApplicationInit.appContext
			.getString(R.string.chapter_purchased);

	/**
	 * Leaves chapters null, so getCount is 0 until setChapters supplies an array.
	 */
	public ChapterListAdapter(Context context) {
		this.context = context;
		this.buyListener = null;
		this.listMode = true;
		itemHeight = AppUtil.dpToPx(60.0f);
	}

	public ChapterListAdapter(Context context, ChapterInfo[] chapters,
			int currentIndex, ROChapterItem.ItemClickListener buyListener) {
		this.context = context;
		this.chapters = chapters;
		this.currentIndex = currentIndex;
		this.buyListener = buyListener;
		itemHeight = AppUtil.dpToPx(60.0f);
	}

	public void setOwnedChapterIds(Set<String> chapterIds) {
		this.ownedChapterIds = chapterIds;
	}

	@Override
	public int getCount() {
		return chapters == null ? 0 : chapters.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getChapterView(position, convertView);
	}

	/**
	 * A chapter counts as owned when the set holds either its chapter key or its item id. Until a
	 * set is loaded, every chapter is unowned.
	 */
	private boolean isOwned(ChapterInfo chapter) {
		if (ownedChapterIds == null || chapter == null) {
			return false;
		}
		return ownedChapterIds.contains(chapter.getChapterKey())
				|| ownedChapterIds.contains(chapter.getItemId());
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}

	/**
	 * Does not notify the list; the caller must call notifyDataSetChanged for the rows to change.
	 */
	public void setChapters(ChapterInfo[] chapters, int currentIndex) {
		this.chapters = chapters;
		this.currentIndex = currentIndex;
	}

	private View getChapterView(int position, View convertView) {
		ROChapterItem chapterItem;
		// A recycled view is reused only if it is an ROChapterItem not tagged "selected". A view
		// that was highlighted is never rebound, and a fresh row is created instead.
		if (convertView == null || !(convertView instanceof ROChapterItem)
				|| (convertView.getTag() != null && ((String) convertView
						.getTag()).equals("selected"))) {
			chapterItem = new ROChapterItem(context);
			chapterItem.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
		} else {
			chapterItem = (ROChapterItem) convertView;
		}

		// The array must be non-null here; getCount returns 0 when it is null, so the list asks
		// for no rows.
		ChapterInfo chapter = chapters[position];
		bindChapter(position, chapter, chapterItem, isOwned(chapter),
				currentIndex == position, buyListener, listMode);
		return chapterItem;
	}

	/**
	 * isChecked receives whether the chapter is owned and bMyBookActivity receives listMode; a
	 * null chapter or item leaves the row untouched.
	 */
	public void bindChapter(int position, ChapterInfo chapter,
			ROChapterItem cli, boolean isChecked, boolean isCurrentChapter,
			ROChapterItem.ItemClickListener buyListener, boolean bMyBookActivity) {
		if (chapter == null || cli == null)
			return;
		String chapterName = chapter.getChapterName();
		// Outside list mode, names longer than four characters lose their first four, so a
		// ten-character name shows its last six. The name must be non-null here.
		if (!bMyBookActivity && chapterName.length() > 4) {
			chapterName = chapter.getChapterName().substring(4);
		}
		cli.setChapterName(chapterName);
		cli.setChapterPrice("", false);
		cli.setId(position);
		cli.setItemId(chapter.getItemId());
		cli.setWaittingClickListener(null);
		int chargeCoins = chapter.getChargeCoins();
		boolean paid = chapter.isPaid();
		cli.setCoinOriginal("");
		String chapterPrice = "";
		boolean showPriceLabel = true;

		// The day theme is used unless the context is a ContentActivity not opened from the
		// bookstore while night mode is on.
		boolean isDay = true;
		if (context instanceof ContentActivity) {
			isDay = ((ContentActivity) context).fromBookstore
					|| ReadSettings.getInstance().isDayMode();
		}

		if (isCurrentChapter) {
			// This tag is what getChapterView checks to keep a highlighted view out of reuse.
			cli.setTag(new String("selected"));
			cli.setColor(ApplicationInit.appContext.getResources().getColor(
					R.color.uniform_red));
			cli.setBackgroundResource(ThemeResources.getResourceId("drawable",
					"list_height_selector", R.drawable.list_height_selector,
					isDay));
		} else {
			cli.setTag(null);
			cli.setColor(ApplicationInit.appContext.getResources()
					.getColorStateList(R.color.uniform_list_text_selector));
			cli.setBackgroundResource(ThemeResources.getResourceId("drawable",
					"list_selector", R.drawable.list_selector, isDay));
		}

		// Otherwise, a chapter with no chapter file yet, or with a PurchaseManager count keyed by
		// item id and name, takes the download or price branch. A chapter that has a file but no
		// count falls to the final else and shows the manage label.
		if (bMyBookActivity && !TextUtils.isEmpty(chapter.getLocalPath())) {
			chapterPrice = manageLabel;
			cli.setCoinVisibility(View.GONE);
			cli.setHintDownloadVisibility(View.GONE);
			cli.setWaittingDownloadVisibility(View.GONE);
		} else if (TextUtils.isEmpty(NovelChapterLoader.getChapterFilePath(chapter))
				|| PurchaseManager
						.hasCount(PurchaseManager.joinWithUnderscore(
								chapter.getItemId(), chapter.getChapterName()))) {
			// The progress view appears when batch download is alive, the chapter is free or owned
			// by a logged-in reader, and PurchaseManager allows the download. The count under the
			// same key is passed as the waiting percent.
			if (PurchaseManager.isInstanceAlive() // 批量下载处于启用状态
					&& (!chapter.isPaid() || UserSessionManager
							.getCurrentSession() != null && isChecked) // 无需订阅，或者已订阅
					&& PurchaseManager.canDownload(chapter)) {
				cli.setCoinVisibility(View.GONE);
				cli.setHintDownloadVisibility(View.GONE);
				cli.setWaittingDownloadVisibility(View.VISIBLE);
				cli.setWaittingPercent(PurchaseManager.getCount(PurchaseManager
						.joinWithUnderscore(chapter.getItemId(),
								chapter.getChapterName())));
				// Clicks are forwarded only when a buy listener was given. ChapterLoadHandler
				// builds its adapter with null, so those rows get no click handler.
				cli.setWaittingClickListener(buyListener == null ? null
						: new ChapterBuyClickListener(this, buyListener, cli,
								chapter));
			} else {
				if (!paid) { // 免费章节
					// With showChapterPrice off, a free chapter shows no label at all: the text is
					// null and the label is hidden.
					if (!AppConstants.showChapterPrice) {
						showPriceLabel = AppConstants.showChapterPrice; // 不显示标签
						chapterPrice = null;
					} else {
						chapterPrice = freeLabel; // 显示免费标签
					}
					cli.setCoinVisibility(View.GONE);
					cli.setHintDownloadVisibility(View.GONE);
					cli.setWaittingDownloadVisibility(View.GONE);
				} else {
					if (UserSessionManager.getCurrentSession() != null // 已订阅
							&& isChecked) {
						chapterPrice = purchasedLabel;
						cli.setCoinVisibility(View.GONE);
						cli.setHintDownloadVisibility(View.GONE);
						cli.setWaittingDownloadVisibility(View.GONE);
					} else { // 未订阅
						// Single-digit charges are padded with two spaces, so 5 becomes "5  "
						// while 12 stays "12".
						String copy = chargeCoins / 10 == 0 ? "  " : "";
						chapterPrice = chargeCoins + copy;
						if (chapter.getGiftType() == 1) {
							cli.setGiftCoin();
						}
						cli.setWaittingDownloadVisibility(View.GONE);
						int coinPrice = 0;
						// A missing or non-numeric price is logged and counts as 0 in the
						// comparisons below.
						try {
							coinPrice = Integer.parseInt(chapter.getPrice());
						} catch (Exception e) {
							Logger.logException(e);
						}
						// Gift chapters, and every charged chapter when showChapterPrice is on,
						// show the coin icon for non-zero charges. The text label is hidden when
						// prices are shown. For example, price "20" with charge 10 also shows "20"
						// as the original price.
						if (chapter.getGiftType() == 1
								|| AppConstants.showChapterPrice) {
							if (coinPrice != chargeCoins)// 价格不同时显示原价
								cli.setCoinOriginal(chapter.getPrice());
							showPriceLabel = !AppConstants.showChapterPrice;
							cli.setCoinVisibility(chargeCoins == 0 ? View.GONE
									: View.VISIBLE);
							cli.setHintDownloadVisibility(View.GONE);
						} else {
							// Here showChapterPrice is off and the chapter is no gift. A discount
							// shows the original price and the coin icon. An undiscounted chapter
							// hides the icon, and the assignment below also hides the label.
							if (coinPrice != chargeCoins) {
								cli.setCoinOriginal(chapter.getPrice());
								cli.setCoinVisibility(chargeCoins == 0 ? View.GONE
										: View.VISIBLE);
								cli.setHintDownloadVisibility(View.GONE);
							} else {
								cli.setCoinVisibility(View.GONE);
								cli.setHintDownloadVisibility(View.GONE);
								showPriceLabel = AppConstants.showChapterPrice;
							}
						}
					}
				}
			}
		} else {
			chapterPrice = manageLabel;
			cli.setCoinVisibility(View.GONE);
			cli.setHintDownloadVisibility(View.GONE);
			cli.setWaittingDownloadVisibility(View.GONE);
		}
		// chapterPrice may be null when a free chapter's label is hidden; the row receives it
		// together with the label visibility.
		cli.setChapterPrice(chapterPrice, showPriceLabel);
	}
}
