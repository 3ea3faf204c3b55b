/*
 * Drives the recommendation screen: loadRecommend stores the book key and, by the store mode set
 * earlier through setStoreMode, starts either Protocol40026Task answered by RecommendDataCallback
 * or GuessYouLikeTask answered by RecommendListCallback. Those callbacks fill the model and update
 * the view. Taps from the activity's listeners either go back to the view for navigation or are
 * handled here to open a book or start sharing. The view is cast to Context and Activity, so it
 * must be an Activity.
 */
package com.tormelin.mvp.endrecommend;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.tormelin.Analytics;
import com.tormelin.bookread.text.GuessYouLikeTask;
import com.tormelin.bookread.text.Protocol40026Task;
import com.tormelin.bookread.text.RecommendBook;
import com.tormelin.mvp.BasePresenter;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.share.ShareCallback;
import com.tormelin.share.ShareDownUpActivity;
import com.tormelin.util.AppUtil;

public  class EndRecommendPresenterImpl extends BasePresenter implements EndRecommendContract.EndRecommendPresenter {

	public EndRecommendPresenterImpl(EndRecommendContract.EndRecommendView view) {
		super(view);
	}

	@Override
	public EndRecommendContract.EndRecommendModel createModel() {
		return new EndRecommendModelImpl();
	}

	@Override
	public void loadRecommend(String bookKey) {

		((EndRecommendContract.EndRecommendModel) getModel()).setBookKey(bookKey);
		
		// Store mode is read here, so setStoreMode has to run before loadRecommend.
		if (((EndRecommendContract.EndRecommendModel) getModel()).isStoreMode()) {
			Protocol40026Task protocol40026Task = new Protocol40026Task(
					((EndRecommendContract.EndRecommendModel) getModel()).getBookKey(), new RecommendDataCallback(this));
			protocol40026Task.execute(bookKey);
		}else{
			GuessYouLikeTask guessYoulike = new GuessYouLikeTask(bookKey, new RecommendListCallback(this));			
			guessYoulike.execute(bookKey);
		}
	}

	@Override
	public void openBook(RecommendBook readerManageListBean) {
		String readerName = readerManageListBean.id;
		// Nothing opens unless the book has both a name and an id.
		if (!TextUtils.isEmpty(readerManageListBean.name) && !TextUtils.isEmpty(readerName)) {

			NetWriter netWriter = new NetWriter();
			netWriter.append("id", readerName);
			netWriter.append("dstat", false);
			// The reader URL is built by NetWriter from the book id and dstat=false, then opened
			// through AppUtil.
			String url = netWriter.url(8001);
			AppUtil.openChangduWithUrl((Context) getView(), url);
		}

	}

	@Override
	public boolean isListEmpty() {
		return ((EndRecommendContract.EndRecommendModel) getModel()).isListEmpty();
	}

	@Override
	public void restoreBooks() {
		((EndRecommendContract.EndRecommendView) getView()).showBooks(((EndRecommendContract.EndRecommendModel) getModel()).getBooks());

	}

	@Override
	public void openUrl(String url) {
		((EndRecommendContract.EndRecommendView) getView()).openUrl(url);
	}

	@Override
	public void goToStore() {
		((EndRecommendContract.EndRecommendView) getView()).goToStore();
	}

	@Override
	public void goToShelf(){
		((EndRecommendContract.EndRecommendView) getView()).goToShelf();
	}

	@Override
	public void setStoreMode(boolean isStore) {
		((EndRecommendContract.EndRecommendModel) getModel()).setStoreMode(isStore);
	}

	@Override
	public void share() {
		// A new ShareListener is created on each call and handed to startShare as its callback.
		initShare();
		String[] params = ((EndRecommendContract.EndRecommendModel) getModel()).getShareParams();
		// Indexes follow the order getShareParams returns.
		ShareDownUpActivity.setShareContent(
				params[0], // image 
				params[1], // content 
				params[2], // title 
				params[3]); // shareUrl 
		ShareDownUpActivity.startShare((Activity) getView(), shareHelper);
	}

	@Override
	public void onItemClick(int position) {

        // position must fall within the model's current book list.
        RecommendBook readerBook = ((EndRecommendContract.EndRecommendModel) getModel()).getBooks().get(position);
		if (readerBook != null) {
			Analytics.trackEventValue((Context) getView(),"20023", "文本阅读_菜单_尾页推荐1（猜你喜欢）");

			// A book without an href gets a reader URL built by openBook; otherwise its href is
			// opened directly.
			if (TextUtils.isEmpty((readerBook.href))) {
				openBook(readerBook);
			} else {
				AppUtil.openUrlNoCheck((Activity) getView(), readerBook.href, true);
			}
		}
	
	}
	
    ShareCallback shareHelper;
	private void initShare() {
		shareHelper = new ShareListener(this);

	}

	
}
