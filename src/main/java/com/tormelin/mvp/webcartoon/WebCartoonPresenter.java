/*
 * Drives the web comic reader. It keeps book and chapter state in a ChapterDataModel, fetches
 * chapter URLs and book details over the network, and decides which web view navigations it
 * handles itself. Chapter loads go through loadChapterAt, whose response ChapterUrlCallback stores
 * before loading the chapter URL; book details go through loadBook and CommentCountCallback.
 * initRequest has to run before these requests, because they read the book and chapter ids from
 * the model. onViewReady binds ProcessCommunicationService, MessengerConnection fills in messenger
 * and serviceBound, onViewDestroyed messages the service and release unbinds it.
 */
package com.tormelin.mvp.webcartoon;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;

import com.tormelin.AbstractActivityGroup;
import com.tormelin.R;
import com.tormelin.comic.category.ComicCategoryActivity;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.mvp.BasePresenter;
import com.tormelin.mvp.Model;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.os.ProcessCommunicationService;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.util.AppUtil;
import com.tormelin.util.CartoonUtils;
import com.tormelin.util.NetworkUtil;
import com.tormelin.util.ResourceUtil2;
import com.tormelin.zone.ndaction.NdActionRouter;

public class WebCartoonPresenter extends BasePresenter implements CartoonWebContract.WebReadPresenter {
   /**
    * DoType values for the chapter request; callers in this package pass the raw numbers 0, 1 and
    * 2 rather than these constants.
    */
   protected static final int DO_TYPE_CURRENT = 0;
   protected static final int DO_TYPE_NEXT = 1;
   protected static final int DO_TYPE_PREV = 2;
   /**
    * Set and cleared by MessengerConnection; only meaningful while serviceBound is true.
    */
   Messenger messenger;
   boolean serviceBound;
   /**
    * A single connection instance is kept so that release unbinds the same object onViewReady
    * bound.
    */
   private ServiceConnection serviceConnection = new MessengerConnection(this);

   @Override
   public Model createModel() {
      // Every getModel() cast to ChapterDataModel in this class relies on the model created here
      // being a ChapterDataModelImpl.
      return this.createDataModel();
   }

   public WebCartoonPresenter(CartoonWebContract.WebReadView view) {
      super(view);
   }

   @Override
   public void onCreate(Bundle extras) {
      super.onCreate(extras);
   }

   public CartoonWebContract.ChapterDataModel createDataModel() {
      return new ChapterDataModelImpl();
   }

   @Override
   public void loadBook(String bookid) {
      // The protocol 119 request is built from the model's book id and fallback URL, not from the
      // bookid argument.
      NetWriter netWriter = new NetWriter();
      netWriter.append("BookId", ((CartoonWebContract.ChapterDataModel)this.getModel()).getBookId());
      netWriter.append("dstat", ((CartoonWebContract.ChapterDataModel)this.getModel()).getFallbackUrl());
      String url = netWriter.url(119);
      NetDataLoader loader = new NetDataLoader();
      // The book's cartoon directory is handed to fetchAsync when online and read by loadFromFile
      // when offline.
      String localUrl = CartoonUtils.getCartoonDir(((CartoonWebContract.ChapterDataModel)this.getModel()).getBookId());
      if(NetworkUtil.isNetworkAvailable()) {
         loader.fetchAsync(NetDataLoader.DataType.ACT, 119, url, ProtocolData.Response_119.class, null, localUrl, new CommentCountCallback(this), true);
      } else {
         // Offline: fall back to the locally cached response
         ProtocolData.Response_119 details = loader.loadFromFile(NetDataLoader.DataType.ACT, ProtocolData.Response_119.class, localUrl);
         // A missing cache file leaves the model and the badge unchanged.
         if(details != null) {
            ((CartoonWebContract.ChapterDataModel)this.getModel()).setBookDetail(details);
            if(this.getView() != null) {
               // Same badge rule as CommentCountCallback: 1 to 99 shows the count, 0 or below
               // clears it, and 100 or above shows the more_comment_tip text.
               if(details.NewCommentCount > 0 && details.NewCommentCount < 100) {
                  ((CartoonWebContract.WebReadView)this.getView()).setCommentCount("" + details.NewCommentCount);
               } else if(details.NewCommentCount <= 0) {
                  ((CartoonWebContract.WebReadView)this.getView()).setCommentCount("");
               } else {
                  ((CartoonWebContract.WebReadView)this.getView()).setCommentCount(ResourceUtil2.getString(R.string.more_comment_tip));
               }
            }
         }
      }

   }

   @Override
   public void checkBookShelf(String id) {
      // Only forwards the id to the view's title callback; no shelf lookup happens here.
      if(this.getView() != null) {
         ((CartoonWebContract.WebReadView)this.getView()).onTitleChanged(id);
      }

   }

   @Override
   public void loadChapterAt(int doType, String id) {
      // ChapterUrlCallback dismisses this dialog on success, on a non-success result and on a
      // network error.
      if(this.getView() != null) {
         ((CartoonWebContract.WebReadView)this.getView()).showWaitingDialog();
      }

      // An empty id falls back to the model's current chapter, and to "0" if that is empty too.
      // For example, setReadMode(2) with chapter "57" in the model sends ChapterId 57 and DoType
      // 2.
      if(TextUtils.isEmpty(id)) {
         id = ((CartoonWebContract.ChapterDataModel)this.getModel()).getChapterId();
      }

      if(TextUtils.isEmpty(id)) {
         id = "0";
      }

      NetWriter netWriter = new NetWriter();
      netWriter.append("BookId", ((CartoonWebContract.ChapterDataModel)this.getModel()).getBookId());
      netWriter.append("ChapterId", id);
      netWriter.append("DoType", doType);
      String url = netWriter.url(118);
      (new NetDataLoader()).fetchAsync(NetDataLoader.DataType.ACT, 118, url, ProtocolData.Response_118.class, null, null, new ChapterUrlCallback(this), true);
   }

   @Override
   public void setReadMode(int pos) {
      // An empty id makes loadChapterAt use the model's current chapter id.
      this.loadChapterAt(pos, "");
   }

   @Override
   public void addToShelf() {
      // A book already on the shelf only gets a toast; otherwise a shelf entry is built from the
      // model's book fields.
      if(CartoonUtils.isBookExist(((CartoonWebContract.ChapterDataModel)this.getModel()).getBookId())) {
         ToastUtils.showShort(ResourceUtil2.getString(R.string.already_add_book_shelf));
      } else {
         try {
            // Any exception while creating the entry is printed and swallowed, and no result is
            // returned to the caller.
            CartoonUtils.createBookShelfItem(250250, ((CartoonWebContract.ChapterDataModel)this.getModel()).getBookId(), ((CartoonWebContract.ChapterDataModel)this.getModel()).getBookName(), ((CartoonWebContract.ChapterDataModel)this.getModel()).getCoverUrl(), ((CartoonWebContract.ChapterDataModel)this.getModel()).getReadUrl(), ((CartoonWebContract.ChapterDataModel)this.getModel()).getAuthorName());
         } catch (Throwable throwable) {
            throwable.printStackTrace();
         }

      }
   }

   @Override
   public void attachActivity(Activity activity) {
      // Defaults to chapter index 0 when the model's index does not parse as an integer.
      Integer index = Integer.valueOf(0);

      try {
         index = Integer.valueOf(((CartoonWebContract.ChapterDataModel)this.getModel()).getChapterIndex());
      } catch (NumberFormatException exception) {
         exception.printStackTrace();
      }

      // The book id must be numeric here: Long.valueOf sits outside the try, so a non-numeric id
      // throws NumberFormatException to the caller.
      ComicCategoryActivity.startFromRead(activity, Long.valueOf(((CartoonWebContract.ChapterDataModel)this.getModel()).getBookId()).longValue(), index.intValue(), ((CartoonWebContract.ChapterDataModel)this.getModel()).getBookName(), ((CartoonWebContract.ChapterDataModel)this.getModel()).getChapterId(), false);
   }

   @Override
   public void setupWebView() {
      // Marks the view only when the book already exists on the shelf and the view is still
      // attached.
      if(CartoonUtils.isBookExist(((CartoonWebContract.ChapterDataModel)this.getModel()).getBookId()) && this.getView() != null) {
         ((CartoonWebContract.WebReadView)this.getView()).setMarkTrue();
      }

   }

   @Override
   public void onFinish() {
      // Writes the reading history entry from whatever book and chapter fields the model holds
      // when reading ends.
      DatabaseManager.getReaderCache().saveReadHistory(((CartoonWebContract.ChapterDataModel)this.getModel()).getBookId(), ((CartoonWebContract.ChapterDataModel)this.getModel()).getBookName(), ((CartoonWebContract.ChapterDataModel)this.getModel()).getChapterIndex(), ((CartoonWebContract.ChapterDataModel)this.getModel()).getChapterName(), ((CartoonWebContract.ChapterDataModel)this.getModel()).getReadUrl(), ((CartoonWebContract.ChapterDataModel)this.getModel()).getCoverUrl());
   }

   @Override
   public boolean isNightMode() {
      // True once more than 1000 ms have passed since the model's load time. isChapterCached
      // relies on it, so a .html link followed 800 ms after loading is left to the web view.
      return System.currentTimeMillis() - ((CartoonWebContract.ChapterDataModel)this.getModel()).getLoadTime() > 1000L;
   }

   @Override
   public void toggleMenu() {
      // With no comment action in the model nothing happens. Otherwise the action string both
      // selects the activity class and is passed as code_visit_url.
      String uco = ((CartoonWebContract.ChapterDataModel)this.getModel()).getCommentAction();
      if(!TextUtils.isEmpty(uco)) {
         Bundle bundel = new Bundle();
         bundel.putString("code_visit_url", uco);
         bundel.putBoolean("isFromRead", true);
         bundel.putInt("PARAM_MODEL_CODE", 1);
         // The view is cast to Activity, so this path needs the view implementation to be an
         // Activity.
         AbstractActivityGroup.ActivityGroupHelper.launchInGroup((Activity)this.getView(), AppUtil.getActivityClassForStyle(uco), bundel, 537001984);
      }

   }

   @Override
   public void saveProgress() {
      // An empty book detail action does nothing; otherwise NdActionRouter, created on the view
      // cast to Activity, navigates to it.
      String url = ((CartoonWebContract.ChapterDataModel)this.getModel()).getBookDetailAction();
      if(!TextUtils.isEmpty(url)) {
         NdActionRouter.create((Activity)this.getView()).navigateUrl(url, false);
      }

   }

   @Override
   public void refreshChapter() {
      if(this.getView() != null) {
         // Builds a launcher intent aimed back at CartoonWebReadActivity with the book id, read
         // URL and from_short flag, then hands it to CartoonUtils.createShortcut together with the
         // view cast to Context.
         Intent shortcutIntent = Intent.makeMainActivity(new ComponentName(((CartoonWebContract.WebReadView)this.getView()).getContext().getPackageName(), CartoonWebReadActivity.class.getName()));
         shortcutIntent.setAction("android.intent.action.MAIN");
         shortcutIntent.addCategory("android.intent.category.LAUNCHER");
         shortcutIntent.putExtra("bookid", ((CartoonWebContract.ChapterDataModel)this.getModel()).getBookId());
         shortcutIntent.putExtra("action", ((CartoonWebContract.ChapterDataModel)this.getModel()).getReadUrl());
         shortcutIntent.putExtra("from_short", true);
         CartoonUtils.createShortcut((Context)this.getView(), ((CartoonWebContract.ChapterDataModel)this.getModel()).getBookName(), ((CartoonWebContract.ChapterDataModel)this.getModel()).getBookId(), ((CartoonWebContract.ChapterDataModel)this.getModel()).getReadUrl(), shortcutIntent);
      }

   }

   /**
    * Seeds the model before any request; loadBook and loadChapterAt later read the book id,
    * chapter id and fallback URL stored here.
    */
   @Override
   public void initRequest(String id, String chapterUrl, String chapterId, String bookName, String failbackUrl) {
      ((CartoonWebContract.ChapterDataModel)this.getModel()).setBookId(id);
      ((CartoonWebContract.ChapterDataModel)this.getModel()).setChapterUrl(chapterUrl);
      ((CartoonWebContract.ChapterDataModel)this.getModel()).setChapterId(chapterId);
      ((CartoonWebContract.ChapterDataModel)this.getModel()).setDefaultBookName(bookName);
      ((CartoonWebContract.ChapterDataModel)this.getModel()).setFallbackUrl(failbackUrl);
   }

   /**
    * Only stores the chapter id in the model, where loadChapterAt and attachActivity read it
    * later.
    */
   @Override
   public void recordHistory(String chapterId) {
      ((CartoonWebContract.ChapterDataModel)this.getModel()).setChapterId(chapterId);
   }

   public boolean isBookAvailable() {
      // True when the book is on the shelf, or else when the model holds no chapter info, so a
      // reader whose chapter never loaded exits without the shelf prompt.
      return CartoonUtils.isBookExist(((CartoonWebContract.ChapterDataModel)this.getModel()).getBookId())?true:((CartoonWebContract.ChapterDataModel)this.getModel()).isChapterInfoEmpty();
   }

   @Override
   public boolean canExit() {
      boolean result;
      // When not available, the shelf dialog is shown and exit is refused. TopBarClickListener
      // then keeps the activity open, and ExitDialogCallback finishes it from the dialog.
      if(this.isBookAvailable()) {
         result = true;
      } else {
         ((CartoonWebContract.WebReadView)this.getView()).showAddShelfDialog(((CartoonWebContract.ChapterDataModel)this.getModel()).getBookId(), ((CartoonWebContract.ChapterDataModel)this.getModel()).getBookName());
         result = false;
      }

      return result;
   }

   @Override
   public void reportUrl(String url) {
      // Called by CartoonWebViewClient for each resource request. For example, a request ending in
      // img?chapter_id=88 records chapter 88, but only when the model already has a book id.
      if(url.contains("chapter_id")) {
         Uri uri = Uri.parse(url);
         String chapterId = uri.getQueryParameter("chapter_id");
         if(!TextUtils.isEmpty(chapterId) && !TextUtils.isEmpty(((CartoonWebContract.ChapterDataModel)this.getModel()).getBookId())) {
            this.recordHistory(chapterId);
         }
      }

   }

   @Override
   public boolean isChapterCached(String url) {
      boolean disable = false;
      // Three cases are handled: a .html URL with a numeric file name once the 1000 ms window has
      // passed, the exact URL ndaction:reload (compared case-insensitively), and any other URL
      // containing ndaction. Everything else returns false and loads normally.
      if(url.endsWith(".html") && this.isNightMode()) {
         // A numeric page name is treated as a chapter id
         String chapterId = url.substring(0, url.lastIndexOf(".html"));
         chapterId = chapterId.substring(chapterId.lastIndexOf("/") + 1);

         try {
            Integer.parseInt(chapterId);
            this.loadChapterAt(0, chapterId);
            disable = true;
         } catch (Throwable ignored) {
            ;
         }
      } else if(url.toLowerCase().equals("ndaction:reload")) {
         // Reload refetches the current chapter and then the book details.
         this.setReadMode(0);
         this.loadBook(((CartoonWebContract.ChapterDataModel)this.getModel()).getBookId());
         disable = true;
      } else if(url.toLowerCase().contains("ndaction")) {
         try {
            // If the view's action handling throws, the exception is swallowed and disable stays
            // false, so the web view loads the URL itself.
            if(this.getView() != null) {
               ((CartoonWebContract.WebReadView)this.getView()).executeAction(url);
            }

            disable = true;
         } catch (Throwable ignored) {
            ;
         }
      }

      return disable;
   }

   @Override
   public void onViewReady() {
      // Binds with the view's context. The connection result arrives later through
      // MessengerConnection, so serviceBound is still false right after this call.
      if(this.getView() != null && ((CartoonWebContract.WebReadView)this.getView()).getContext() != null) {
         Intent i = new Intent(((CartoonWebContract.WebReadView)this.getView()).getContext(), ProcessCommunicationService.class);
         ((CartoonWebContract.WebReadView)this.getView()).getContext().bindService(i, this.serviceConnection, 1);
      }

   }

   @Override
   public void release() {
      // Unbinds only after the connection reported success, and clears the flag so a second
      // release does nothing.
      if(this.getView() != null && ((CartoonWebContract.WebReadView)this.getView()).getContext() != null && this.serviceBound) {
         ((CartoonWebContract.WebReadView)this.getView()).getContext().unbindService(this.serviceConnection);
         this.serviceBound = false;
      }

   }

   @Override
   public void onViewDestroyed() {
      // Sends a message with what set to 1 to the service while bound; a failed send is printed
      // and ignored.
      if(this.serviceBound) {
         Message startMsg = Message.obtain((Handler)null, 1, 0, 0);

         try {
            this.messenger.send(startMsg);
         } catch (Throwable throwable) {
            throwable.printStackTrace();
         }
      }

   }
}
