/*
 * Shows the book notes stored in the reader cache database as a list, and lets the user open a
 * note at its saved position, edit its text, or delete one, the selected ones or all of them. The
 * arguments bundle (from onCreate or restoreArguments) decides which notes refresh() loads: those
 * of one web book, those of one book or file, or those matching an id list. refresh() is the
 * single reload path; it reuses one adapter and switches between the empty layout and the list
 * layout. The delete and insert methods call refresh in a finally block, so the list is reloaded
 * even when the database call fails. Opening a note picks a viewer activity from the book key and
 * the file extension.
 */
package com.tormelin.favorite;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.BaseActivity.ActivityType;
import com.tormelin.R;
import com.tormelin.bookread.ndb.MagazineDispatchActivity;
import com.tormelin.bookread.ndb.NdbType1Activity;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookshelf.BookshelfDb;
import com.tormelin.browser.sort.PinyinComparator;
import com.tormelin.browser.compressfile.CompressFile;
import com.tormelin.browser.compressfile.CompressFileFactory;
import com.tormelin.browser.iconifiedText.FileInfo;
import com.tormelin.changdulib.parser.book.BookInfoLoader;
import com.tormelin.changdulib.parser.ndb.NdbBook;
import com.tormelin.changdulib.parser.ndb.NdbLocator;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ActivityStack;
import com.tormelin.common.ThemeResources;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.content.ContentActivity;
import com.tormelin.common.text.TextFormatter;
import com.tormelin.common.widget.dialog.ChoiceDialog;
import com.tormelin.common.widget.dialog.ChoiceDialog.ChoiceDialogBuilder;
import com.tormelin.favorite.items.BookNote;
import com.tormelin.favorite.ndview.BookNoteAdapter;
import com.tormelin.os.ViewBackgrounds;
import com.tormelin.skin.SkinManager;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.storage.HistoryDB;
import com.tormelin.util.AppUtil;
import com.tormelin.util.FileOpener;
import com.tormelin.zone.ndaction.NdActionRouter;
import com.tormelin.zone.novelzone.ChapterLoader;
import com.tormelin.zone.novelzone.ROChapterActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * State shared by all methods: arguments chooses the query, notes holds the rows shown now, and
 * noteAdapter is created once by the first refresh that has arguments and then reused.
 */
public class BookNoteListFragment extends BaseFragment {

	private static final int MENU_EDIT_ON = 1;
	private static final int MENU_EDIT_OFF = 2;

	/**
	 * Both listeners get this fragment at field initialisation and are attached to listView in
	 * onCreate.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new NoteItemClickListener(
			this);
	private AdapterView.OnItemLongClickListener itemLongClickListener = new EntryLongClickListener(
			this);

	/**
	 * Keys read from the arguments bundle; a missing type means TYPE_BY_IDS and a missing edit
	 * mode means false.
	 */
	public static final String KEY_TYPE = "type";
	public static final String KEY_EDIT_MODE = "editMode";

	/**
	 * Values of KEY_TYPE: TYPE_BY_IDS loads by an id list, TYPE_BY_CHAPTER by book, book id or
	 * url; in both, a non-empty webBookName switches to loading by web book id.
	 */
	public static final int TYPE_BY_IDS = 0;
	public static final int TYPE_BY_CHAPTER = 1;

	/**
	 * Action codes for showActionDialog; each one picks a different dialog, and a code not listed
	 * there shows nothing.
	 */
	protected static final int ACTION_SHARE = 4;
	protected static final int ACTION_DELETE = 0;
	protected static final int ACTION_DELETE_ALL = 1;
	protected static final int ACTION_OPERATE = 2;
	protected static final int ACTION_EDIT_NOTE = 3;

	private ListView listView = null;
	private Bundle arguments = null;

	private View contentView = null;

	private TextView rightText = null;

	private View emptyLayout = null;
	private ImageView emptyImage = null;
	private TextView emptyTitle = null;
	private TextView emptyDetail = null;

	private View listLayout = null;

	/**
	 * Toggled by menu items 997 and 996 and pushed to the adapter, which draws the selection
	 * state.
	 */
	private boolean selectMode = false;
	/**
	 * Reloaded from KEY_EDIT_MODE on every refresh, and reset to false when there are no
	 * arguments.
	 */
	boolean editMode;
	/**
	 * Replaced on each refresh; menu item 998 passes this same list to deleteNotes, which deletes
	 * only the entries flagged as selected.
	 */
	private ArrayList<BookNote> notes = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The bundle handed to onCreate becomes the query arguments; restoreArguments can swap it
		// out later.
		arguments = savedInstanceState;
		contentView = View.inflate(activity,
				R.layout.label_nddata, null);

		selectMode = false;
		editMode = false;

		// The right-hand button lives in the host activity's layout, not in contentView; it is
		// cleared and hidden here.
		rightText = (TextView) activity.findViewById(R.id.right_view);

		rightText.setBackgroundResource(R.drawable.shelf_menu_selector);
		// The skin drawable is applied after the plain resource, so it replaces it whenever the
		// skin supplies one.
		ViewBackgrounds.setBackground(rightText, SkinManager.getInstance().getDrawable("shelf_menu_selector"));
		rightText.setText("");
		rightText.setVisibility(View.GONE);

		emptyLayout = contentView.findViewById(R.id.layout_none);
		// The empty layout stays visible until refresh finds notes and calls showEmptyState(2).
		emptyLayout.setVisibility(View.VISIBLE);

		emptyImage = (ImageView) contentView.findViewById(R.id.image);
		emptyTitle = (TextView) contentView.findViewById(R.id.text);
		emptyTitle.setText(R.string.booknote_none);

		emptyDetail = (TextView) contentView.findViewById(R.id.detail);
		emptyDetail.setText(R.string.booknote_detail);
		emptyDetail.setVisibility(View.VISIBLE);

		listLayout = contentView.findViewById(R.id.layout_has);
		listLayout.setVisibility(View.GONE);

		listView = (ListView) contentView.findViewById(R.id.listView);

		listView.setDrawSelectorOnTop(false);
		listView.setScrollingCacheEnabled(false);
		listView.setBackgroundResource(R.color.transparent);
		listView.setSelector(activity.getResources().getDrawable(R.color.transparent));
		listView.setSelector(R.color.transparent);
		listView.setCacheColorHint(activity.getResources().getColor(R.color.transparent));
		listView.setFadingEdgeLength(0);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnItemLongClickListener(itemLongClickListener);

		// Hosts that are a ContentActivity not opened from the bookstore take colours and images
		// from the current theme; every other host gets the fixed day images and a transparent
		// divider.
		if (activity instanceof ContentActivity
				&& (!((ContentActivity) activity).fromBookstore)) {
			contentView.setBackgroundResource(ThemeResources.getResourceId("color", "content_background", context));
			emptyImage.setImageResource(ThemeResources.getResourceId("drawable", "booknote_none", context));
			listView.setDivider(ThemeResources.getDrawable("blank", R.drawable.blank, context));
			emptyTitle.setTextColor(activity.getResources().getColor(R.color.dn_night_content_title_color_unsel));
			emptyDetail.setTextColor(activity.getResources().getColor(R.color.dn_night_content_list_item_color_second));
		} else{
			emptyImage.setImageResource(R.drawable.dn_day_bookmark_none);
			listView.setDivider(activity.getResources().getDrawable(R.color.transparent));
		}
		listView.setDividerHeight(1);
		// Runs last so listView and both layouts exist; refresh attaches the adapter only when
		// listView is non-null.
		refresh();
	}

	/**
	 * In a text_chapter host with a .txt note, the position goes back to the caller as result 45
	 * and the host closes. Otherwise any open activity matched by TextViewActivityFilter is closed
	 * (unless the host is ROChapterActivity), openNoteContent starts the viewer, and the host
	 * closes unless it is of type ndbtype1, ro_chapter or ndbtype1_online. A null note does
	 * nothing.
	 */
	void openNote(BookNote net) {
		if (net != null) {
			if (((BaseActivity) activity).getActivityType().equals(ActivityType.text_chapter)) {
				String bookName = net.getWebBookId();
				// The shelf entry is named after the web book id when that id is set; an empty id
				// marks the entry none.
				if (!TextUtils.isEmpty(bookName)) {
					BookshelfDb.setName(net.getPath(), bookName);
				}else {
					BookshelfDb.markNone(net.getPath());
				}
				
				Bundle bundle = new Bundle();
				
				String path = net.getPath();
				// lastIndexOf gives -1 when there is no dot, and clamping to 0 makes the suffix
				// the whole lowercased path: "/sd/A.TXT" gives ".txt", while "/sd/book" gives
				// "/sd/book" and matches no extension.
				int index = path.lastIndexOf('.');
				index = Math.max(0, index);
				String p = path.substring(index).toLowerCase();
				if (p.equals(".txt")) {

					Intent intent = new Intent(activity,
							TextViewerActivity.class);
					String _path = net.getPath();
					String bookKey = net.getBookKey();
					// Web book keys carry the "db_web_book_" prefix; the book name is the key with
					// that prefix removed, so "db_web_book_Foo" gives "Foo".
					if (!TextUtils.isEmpty(bookKey)
							&& bookKey.startsWith("db_web_book_")) {
						bundle.putString("chapterName", net.getChapterName());
						bundle.putInt("web_chapter_index", net.getChapterIndex());
						bundle.putString("web_book_id", net.getWebBookId());
						bundle.putString("web_book_name", bookKey.replace("db_web_book_",""));
						bundle.putString("web_book_siteid", net.getWebBookSiteId());
					}
					bundle.putString("absolutePath", _path);
					bundle.putLong("location", net.getLocation());
					bundle.putInt("sectOffset", net.getSectOffset());
					bundle.putInt("actualOffset", net.getActualOffset());
					intent.putExtras(bundle);
					ChapterLoader.reset();
					// Instead of starting the viewer, the intent goes back as the result of this
					// activity with code 45; finish hands it to the activity that started this
					// one.
					activity.setResult(45, intent);
					activity.finish();
					return;
				}
			}

			// Closes one activity matched by TextViewActivityFilter on the activity stack, if
			// found, before the note is opened again.
			if (!(activity instanceof ROChapterActivity)) {
				BaseActivity theActivity = ActivityStack.getInstance().findActivity(new TextViewActivityFilter(this));

				if (theActivity != null) {
					theActivity.finish();
				}
			}

			openNoteContent(net);
			// Whether the host closes depends on its type: ndbtype1, ro_chapter and
			// ndbtype1_online hosts stay open under the reader.
			if (activity != null) {
				if(!((BaseActivity) activity).getActivityType().equals(ActivityType.ndbtype1)
						&& !((BaseActivity) activity).getActivityType().equals(ActivityType.ro_chapter)
						&& !((BaseActivity) activity).getActivityType().equals(ActivityType.ndbtype1_online)){
					activity.finish();
				}
			}
		}
	}

	/**
	 * Notes without a web book key are tried first as external ndb locations and then, when they
	 * have a book key, handed to NdActionRouter; only what is left is checked as a local file and
	 * sent to a viewer by extension. Unknown extensions, and .umd files whose loader does not
	 * return 1, open nothing and show no message.
	 */
	final void openNoteContent(BookNote note) {

		if (note != null) {
			String _path = note.getPath();
			if (TextUtils.isEmpty(note.getBookKey())
					|| !note.getBookKey().startsWith("db_web_book_")) {
				// An external locator with a path opens MagazineDispatchActivity with the
				// locator's string form, not the raw note path.
				NdbLocator ndbLocator = new NdbLocator(_path);
				if (ndbLocator.isExternal() && ndbLocator.getPath() != null) {
					Intent intent = new Intent(activity,
							MagazineDispatchActivity.class);
					intent.putExtra("absolutePath", ndbLocator.toString());
					activity.startActivity(intent);
					return;
				}

				// Any non-empty key that is not a web book key goes to the router's
				// favorite-folder action and skips the file checks below.
				if (!TextUtils.isEmpty(note.getBookKey())) {
					NdActionRouter router = NdActionRouter.create(activity);
					router.addFavoriteFolder(note);
					return;
				}
			}

			File file = new File(_path);
			// A missing file only shows a toast; no activity is started.
			if (!file.exists()) {
				ToastUtils.showResShort(R.string.common_message_fileNotExist);
				return;
			}
			Bundle bundle = new Bundle();
			_path = note.getPath();
			// Same suffix rule as in openNote: with no dot the whole lowercased path is compared
			// and matches nothing.
			int i = _path.lastIndexOf('.');
			i = Math.max(0, i);
			String path = _path.substring(i).toLowerCase();
			if (path.equals(".txt")) {

				Intent intent = new Intent(activity, TextViewerActivity.class);

				if (!TextUtils.isEmpty(note.getBookKey())
						&& note.getBookKey().startsWith("db_web_book_")) {
					bundle.putString("chapterName", note.getChapterName());
					bundle.putInt("web_chapter_index", note.getChapterIndex());
					bundle.putString("web_book_id", note.getWebBookId());
					bundle.putString("web_book_name", note.getBookKey().replace(
									"db_web_book_", ""));
					bundle.putString("web_book_siteid", note.getWebBookSiteId());
				}
				bundle.putString("absolutePath", note.getPath());
				bundle.putLong("location", note.getLocation());
				bundle.putInt("sectOffset", note.getSectOffset());
				bundle.putInt("actualOffset", note.getActualOffset());
				intent.putExtras(bundle);
				ChapterLoader.reset();
				activity.startActivityForResult(intent, 0);
			} else if (path.equals(".zip")) {
				// Builds the lists the viewer needs to page through a zip: only HTML and text
				// entries are kept, and each keeps its original entry index in the FileInfo type
				// field.
				CompressFile ccFile = CompressFileFactory
						.createCompressFile(_path);
				ArrayList<FileInfo> infos = new ArrayList<FileInfo>();
				ArrayList<String> simplePathList = new ArrayList<String>();
				ArrayList<String> compressEntryIdList = new ArrayList<String>();
				ArrayList<String> pathList = ccFile.getFileList();
				ArrayList<String> entryNameList = ccFile.getEntryNames();

				// An archive whose file or entry list is null opens nothing and shows no message.
				if (pathList == null || entryNameList == null) {
					return;
				}

				// The full path list is sorted on its own, so its order need not match
				// simplePathList.
				Collections.sort(pathList, new PinyinComparator(activity));

				for (int j = 0; j < entryNameList.size(); j++) {
					String temp = entryNameList.get(j);
					if (AppUtil.endsWithAnySuffix(temp, R.array.fileEndingHTML)|| AppUtil.endsWithAnySuffix(temp, R.array.fileEndingText)) {
						FileInfo informention = new FileInfo(temp);
						informention.setType(j);
						infos.add(informention);
					}
				}

				// After sorting, filePosition is the sorted index whose original entry index
				// equals the note's chapter index. For entries [a.jpg, c.txt, b.txt] the kept
				// items are c.txt (1) and b.txt (2); if the comparator puts b.txt first and the
				// chapter index is 1, filePosition becomes 1. It stays -1 when nothing matches.
				Collections.sort(infos, new PinyinComparator(activity));
				int filePosition = -1;
				for (int m = 0; m < infos.size(); m++) {
					simplePathList.add(infos.get(m).getFileName());
					int type = infos.get(m).getType();
					compressEntryIdList.add(Integer.toString(type));
					if (type == note.getChapterIndex()) {
						filePosition = m;
					}
				}

				Intent intent = new Intent(activity, TextViewerActivity.class);
				bundle.putString("chapterName", note.getChapterName());
				bundle.putString("absolutePath", note.getPath());
				bundle.putLong("location", note.getLocation());
				bundle.putInt("sectOffset", note.getSectOffset());
				bundle.putInt("actualOffset", note.getActualOffset());
				bundle.putInt("chapterIndex", note.getChapterIndex());
				bundle.putString("from", "RARBrowser");
				bundle.putStringArrayList("filePathList", simplePathList);// 条目名称(文件名)
				bundle.putStringArrayList("fileList", pathList);// 全路径对应的条目名称
				bundle.putStringArrayList("compressEntryIdList", compressEntryIdList); // 条目名称对应的序号
				bundle.putInt("filePosition", filePosition);
				bundle.putString("compressFileAbsolutePath", _path);
				intent.putExtras(bundle);
				activity.startActivity(intent);
			} else if (path.equals(".rar")) {
				// Rar archives are opened by FileOpener, with DefaultCallbacks receiving its
				// callbacks.
				FileOpener.openBookmarkChapter(activity, note, new DefaultCallbacks(this));
			} else if ((path.equals(".html")) || (path.equals(".htm"))) {

				Intent intent = new Intent(activity, TextViewerActivity.class);
				bundle.putString("absolutePath", note.getPath());
				bundle.putLong("location", note.getLocation());
				bundle.putInt("sectOffset", note.getSectOffset());
				bundle.putInt("actualOffset", note.getActualOffset());
				intent.putExtras(bundle);
				activity.startActivity(intent);
			} else if (path.equals(".chm")) {
				Intent intent = new Intent(activity, TextViewerActivity.class);
				bundle.putString("absolutePath", note.getPath());
				bundle.putLong("location", note.getLocation());
				bundle.putInt("sectOffset", note.getSectOffset());
				bundle.putInt("chapterIndex", note.getChapterIndex());
				bundle.putInt("actualOffset", note.getActualOffset());
				intent.putExtras(bundle);
				activity.startActivity(intent);
			} else if (path.endsWith(".umd")) {

				// Only a load result of 1 opens the text viewer; every other result leaves the
				// note unopened.
				switch (new BookInfoLoader(note.getPath()).load()) {
				case 1: {
					Intent intent = new Intent(activity, TextViewerActivity.class);
					bundle.putString("chapterName", note.getChapterName());
					bundle.putString("absolutePath", note.getPath());
					bundle.putLong("location", note.getLocation());
					bundle.putInt("sectOffset", note.getSectOffset());
					bundle.putInt("actualOffset", note.getActualOffset());
					intent.putExtras(bundle);
					activity.startActivity(intent);
					break;
				}
				default:
					break;
				}
			} else if (path.equals(".ndb")) {
				NdbBook ndbBook = NdbBook.open(_path);
				// A null or invalid ndb book shows a toast and stops.
				if (ndbBook == null || !ndbBook.isValid()) {
					ToastUtils.showResShort(R.string.can_not_open_ndb);
					return ;
				}
				// Type 1 ndb books open in the text viewer; when the host is NdbType1Activity,
				// request code 1100 routes the result back to it. Other types go to
				// MagazineDispatchActivity.
				if (ndbBook.getBookType() == 1) {
					Intent intent = new Intent(activity, TextViewerActivity.class);
					intent.putExtra("absolutePath", note.getPath());
					intent.putExtra("location", note.getLocation());
					intent.putExtra("sectOffset", note.getSectOffset());
					intent.putExtra("actualOffset", note.getActualOffset());
					intent.putExtra("from", "chapterlist");
					if (activity instanceof NdbType1Activity) {
						activity.startActivityForResult(intent, 1100);
					} else {						
						activity.startActivity(intent);						
					}
				} else {
					Intent intent = new Intent(activity, MagazineDispatchActivity.class);
					intent.putExtra("absolutePath", note.getPath());
					intent.putExtra("location", note.getLocation());					
					intent.putExtra("sectOffset", note.getSectOffset());
					intent.putExtra("actualOffset", note.getActualOffset());
					activity.startActivity(intent);
				}
			} else if (path.endsWith(".epub")) {
				Intent intent = new Intent(activity, TextViewerActivity.class);
				bundle.putString("absolutePath", note.getPath());
				bundle.putLong("location", note.getLocation());
				bundle.putInt("sectOffset", note.getSectOffset());
				bundle.putInt("chapterIndex", note.getChapterIndex());
				bundle.putInt("actualOffset", note.getActualOffset());

				intent.putExtras(bundle);
				activity.startActivity(intent);
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Item 996 leaves select mode and reloads, 997 enters select mode and redraws, 998 deletes the
	 * selected notes, 999 asks before deleting all. Any other id falls through to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;
		switch (item.getItemId()) {
		case 996:// 取消多选，退出编辑模式
			selectMode = false;
			// The adapter is null until a refresh with arguments has run, so the select-mode items
			// must check it.
			if(noteAdapter != null){
				noteAdapter.setSelectMode(selectMode);
			}
			refresh();
			ret = true;
			break;
		case 997:// 进入多选模式
			selectMode = true;
			if(noteAdapter != null){
				noteAdapter.setSelectMode(selectMode);
				noteAdapter.notifyDataSetChanged();
			}
			ret = true;
			break;
		case 998:
			deleteNotes(notes);
			ret = true;
			break;
		case 999:
			showActionDialog(ACTION_DELETE_ALL, null);
			ret = true;
			break;
		default:
			break;
		}
		if (ret)
			return ret;
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Each action builds its own ChoiceDialog and gives the button and item listeners this
	 * fragment, plus the note when they act on one. What confirming does is left to those
	 * listeners; this method only shows the dialog.
	 */
	public void showActionDialog(int action, final BookNote note) {
		switch (action) {
		case ACTION_DELETE:
			ChoiceDialogBuilder deleteEntryDialogBuilder = new ChoiceDialogBuilder(
					activity);

			deleteEntryDialogBuilder
					.setTitle(R.string.bookMark_message_isDelTheBookNote);
			deleteEntryDialogBuilder.setPositiveButton(
					R.string.common_btn_confirm, new DeleteEntryDialogListener(
							this, note));
			deleteEntryDialogBuilder.setNegativeButton(R.string.cancel,
					new DismissDialogListener(this));
			deleteEntryDialogBuilder.show();
			break;
		case ACTION_DELETE_ALL:
			ChoiceDialogBuilder deleteAllEntryBuilder = new ChoiceDialogBuilder(
					activity);
			deleteAllEntryBuilder
					.setTitle(R.string.bookMark_message_isDelAllBookNote);
			// Confirming the delete-all prompt runs RefreshDialogListener, which is also where the
			// deletion has to happen.
			deleteAllEntryBuilder.setPositiveButton(R.string.common_btn_confirm,
					new RefreshDialogListener(this));
			deleteAllEntryBuilder.setNegativeButton(R.string.cancel,
					new DismissListener(this));
			deleteAllEntryBuilder.show();
			break;
		case ACTION_OPERATE:
			ChoiceDialogBuilder notechoiceDialogBuilder = new ChoiceDialogBuilder(
					activity);
			notechoiceDialogBuilder.setTitle(R.string.fileoperationtitle);
			notechoiceDialogBuilder.setItems(R.array.history_operation,
					new NoteActionDialogListener(this, note));
			notechoiceDialogBuilder
					.setNegativeButton(R.string.cancel, new NoteRefreshDialogListener(this));
			ChoiceDialog notechoiceDialog = notechoiceDialogBuilder.build();
			notechoiceDialog.show();
			break;
		case ACTION_EDIT_NOTE:
			// Edit needs a note; with null the dialog is skipped.
			if (note != null) {
				EditText editText = new EditText(activity);
				editText.setLines(3);
				editText.setGravity(Gravity.TOP);
				editText.setHint(activity.getString(R.string.hint_booknote));
				// Input is limited to three visible lines and 250 characters; the stored text is
				// formatted and trimmed before it is shown.
				editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(250) });
				String ntStr = note.getNoteText();
				ntStr = TextFormatter.format(ntStr);
				ntStr = ntStr.trim();
				editText.setText(ntStr);

				ChoiceDialogBuilder choiceDialogBuilder = new ChoiceDialogBuilder(
						activity)
						.setTitle(R.string.note_mark);
				choiceDialogBuilder.setView(editText);
				// The save listener gets the EditText itself so it can read the text when confirm
				// is pressed.
				choiceDialogBuilder.setPositiveButton(R.string.common_btn_confirm,new NoteEditSaveListener(this, note, editText));
				choiceDialogBuilder.setNegativeButton(R.string.cancel,
						new CancelDialogListener2(this));
				choiceDialogBuilder.show();
			}
			break;
		case ACTION_SHARE:
			ChoiceDialogBuilder entryShareDialogbuilder = new ChoiceDialogBuilder(
					activity);
			entryShareDialogbuilder.setTitle(R.string.fileoperationtitle);
			// The share action shows the history_operation_2 item list, while ACTION_OPERATE uses
			// history_operation with a different listener.
			entryShareDialogbuilder.setItems(R.array.history_operation_2,
					new EntryActionDialogListener(this, note));
			entryShareDialogbuilder.setNegativeButton(R.string.cancel,
					new CancelDialogListener(this));
			entryShareDialogbuilder.show();
			break;
		}
	}

	/**
	 * Marks one note deleted by id. A null note skips the database call, and refresh still runs in
	 * finally, so the list is reloaded on success, failure and null alike.
	 */
	public void deleteNote(BookNote note) {
		try {
			HistoryDB dbi = DatabaseManager.getReaderCache();

			if (note != null) {
				dbi.markNoteDeleted(note.getId());
			}
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			refresh();
		}
	}

	/**
	 * Inserts a note only when the arguments have type TYPE_BY_CHAPTER, using a chapter index of
	 * -1 when none was given; any other type or missing arguments just reloads the list.
	 */
	public void addChapterNote() {

		try {
			HistoryDB dbi = DatabaseManager.getReaderCache();

			if (arguments != null) {
				int type = arguments.getInt(KEY_TYPE, TYPE_BY_IDS);
				switch (type) {
				case TYPE_BY_CHAPTER:
					dbi.insertNote(arguments.getString("bookName"), arguments
							.getString("bookID"), arguments.getString("url"),
							arguments.getInt("chapterIndex", -1), arguments
									.getString("chapterName"));
					break;
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			refresh();
		}
	}

	/**
	 * Joins the ids of the selected entries with commas, so selected ids 3 and 7 give "3,7", and
	 * marks them deleted in one call. With nothing selected, or a null or empty list, no database
	 * call and no refresh happen.
	 */
	public void deleteNotes(ArrayList<BookNote> notes) {
		if (notes == null || notes.isEmpty())
			return;
		String ids = "";
		int len = notes.size();
		for (int i = 0; i < len; i++) {
			BookNote entry = notes.get(i);
			if (entry.isSelected()) {
				// The first id is added without a leading comma, which keeps the joined string
				// free of an empty first item.
				if (ids.equals("")) {
					ids += String.valueOf(entry.getId());
				} else {
					ids += "," + String.valueOf(entry.getId());
				}
			}
		}

		if (!TextUtils.isEmpty(ids)) {
			try {
				DatabaseManager.getReaderCache().markNotesDeletedByIds(ids);
			} catch (Exception e) {
				Logger.error(e);
			} finally {
				refresh();
			}
		}

	}

	/**
	 * Drops the old list, runs the query chosen by the arguments, hands the result to the adapter
	 * and shows the list or the empty state. The old list is cleared in place, so the adapter,
	 * which may hold the same object, is empty until setItems gives it the new one.
	 */
	@Override
	public void refresh() {
		super.refresh();

		if (notes != null) {
			notes.clear();
			notes = null;
		}

		if (arguments != null) {
			int type = arguments.getInt(KEY_TYPE, TYPE_BY_IDS);
			editMode = arguments.getBoolean(KEY_EDIT_MODE, false);
			// A type other than the two known ones leaves notes null, and the adapter then gets no
			// items.
			switch (type) {
			case TYPE_BY_CHAPTER:
				String webBookName = arguments.getString("webBookName");
				if (!TextUtils.isEmpty(webBookName)) {
					notes = queryNotesByWebBook(arguments.getString("webBookId"));
				}else {
					notes = queryNotesByChapter(arguments.getString("bookName"), arguments.getString("bookID"), arguments.getString("url"), arguments.getInt("chapterIndex", -1), arguments.getString("chapterName"));
				}
				break;
			case TYPE_BY_IDS:
				String webBookName1 = arguments.getString("webBookName");
				if (!TextUtils.isEmpty(webBookName1)) {
					notes = queryNotesByWebBook(arguments.getString("webBookId"));
				}else {
					notes = queryNotesByIds(arguments.getString("ids"));
				}
				break;
			}

			// The adapter and its refresh listener are created only on the first pass; later
			// passes swap the items and notify.
			if (noteAdapter == null) {
				noteAdapter = new BookNoteAdapter(activity);
				noteAdapter.setListener(new NoteListRefreshListener(this));
				noteAdapter.setItems(notes);
				if (listView != null) {
					listView.setAdapter(noteAdapter);
				}
			} else {
				noteAdapter.setItems(notes);
				noteAdapter.notifyDataSetChanged();
			}

			// A null adapter or zero items counts as empty, and state 1 shows the empty layout.
			boolean emptyMode = noteAdapter == null || noteAdapter.getCount() <= 0;

			showEmptyState(emptyMode ? 1 : 2);
		} else {
			// Without arguments nothing is queried and the empty layout is shown.
			editMode = false;

			showEmptyState(1);
		}
	}

	/**
	 * Null until the first refresh that has arguments; later refreshes reuse it.
	 */
	private BookNoteAdapter noteAdapter = null;

	/**
	 * State 1 shows the empty layout and hides the list, state 2 the opposite; any other value
	 * changes nothing. Null views are skipped.
	 */
	private void showEmptyState(int whatState) {
		switch (whatState) {
		case 1:
			if (this.emptyLayout != null)
				emptyLayout.setVisibility(View.VISIBLE);

			if (this.listLayout != null)
				listLayout.setVisibility(View.GONE);
			break;
		case 2:
			if (this.emptyLayout != null)
				emptyLayout.setVisibility(View.GONE);

			if (this.listLayout != null)
				listLayout.setVisibility(View.VISIBLE);
			break;
		}

	}

	/**
	 * Loads notes by an id list. The cursor is read from the last row back to the first, and
	 * sortNotes then reorders the result. Returns null when the cursor is null, has no rows, or
	 * fails before the list is made.
	 */
	private ArrayList<BookNote> queryNotesByIds(String ids) {
		ArrayList<BookNote> result = null;
		Cursor noteCursor = null;
		try {
			final HistoryDB dbi = DatabaseManager.getReaderCache();
			noteCursor = dbi.queryNotesByIds(ids);
			if (noteCursor != null && noteCursor.getCount() > 0) {
				int length = noteCursor.getCount();
				noteCursor.moveToLast();

				if (result == null) {
					result = new ArrayList<BookNote>();
				}

				for (int i = 0; i < length; i++) {
					BookNote note = new BookNote();

					// The stored path in column 1 is resolved to an existing storage path; when
					// that gives null the raw stored value is kept.
					String absolutePath = StoragePaths.resolveExistingPath(noteCursor.getString(1));
					if (absolutePath == null) {
						absolutePath = noteCursor.getString(1);
					}
					note.setId(noteCursor.getInt(0));
					note.setWebBookId(noteCursor.getString(12));
					note.setChapterName(noteCursor.getString(11));
					note.setPath(absolutePath);
					note.setChapterIndex(noteCursor.getInt(10));
					note.setPercent(noteCursor.getInt(8));
					// Column 3 feeds both location and create time, and column 10 feeds both
					// chapter index and status.
					note.setLocation(noteCursor.getLong(3));
					note.setCreateTime(noteCursor.getLong(3));
					note.setBookKey(noteCursor.getString(2));
					note.setSectOffset(noteCursor.getInt(4));
					note.setNoteText(noteCursor.getString(9));
					note.setStatus(noteCursor.getInt(10));
					note.setBookName(noteCursor.getString(14));
					note.setModifyTime(noteCursor.getLong(17));
					note.setUpdateTime(noteCursor.getLong(18));
					note.setNoteColor(noteCursor.getInt(19));
					note.setWebBookSiteId(noteCursor.getString(20));
					note.setFileName(noteCursor.getString(15));
					result.add(note);
					noteCursor.moveToPrevious();
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			// The cursor is closed in finally, so it is released even when reading a row throws.
			if (noteCursor != null && !noteCursor.isClosed()) {
				noteCursor.close();
			}
		}

		sortNotes(result);
		return result;
	}

	/**
	 * Same row reading and sorting as queryNotesByIds, but the query uses book name, book id and
	 * url, and the note path depends on the url.
	 */
	private ArrayList<BookNote> queryNotesByChapter(String bookName,
			String bookID, String url, int chapterIndex, String chapterName) {

		ArrayList<BookNote> result = null;
		Cursor noteCursor = null;
		try {
			final HistoryDB dbi = DatabaseManager.getReaderCache();
			noteCursor = dbi.queryNotesByBookOrFile(bookName, bookID, url);
			if (noteCursor != null && noteCursor.getCount() > 0) {
				int length = noteCursor.getCount();
				noteCursor.moveToLast();

				if (result == null) {
					result = new ArrayList<BookNote>();
				}

				for (int i = 0; i < length; i++) {
					BookNote note = new BookNote();
					String absolutePath = null;
					// With no url the path comes from column 1 as usual; with a url it is the
					// given book name, or the name parsed from the url when the book name is
					// empty.
					if (url == null || url.equals("")) {
						absolutePath = StoragePaths
								.resolveExistingPath(noteCursor.getString(1));
						if (absolutePath == null) {
							absolutePath = noteCursor.getString(1);
						}
					} else {
						if (TextUtils.isEmpty(bookName)) {
							absolutePath = AppUtil.parseBookNameFromUrl(url);
						} else {
							absolutePath = bookName;
						}
					}
					note.setId(noteCursor.getInt(0));
					note.setWebBookId(noteCursor.getString(12));
					note.setChapterName(noteCursor.getString(11));
					note.setPath(absolutePath);
					note.setChapterIndex(noteCursor.getInt(10));
					note.setPercent(noteCursor.getInt(8));
					note.setLocation(noteCursor.getLong(3));
					note.setCreateTime(noteCursor.getLong(3));
					note.setBookKey(noteCursor.getString(2));
					note.setSectOffset(noteCursor.getInt(4));
					note.setNoteText(noteCursor.getString(9));
					note.setStatus(noteCursor.getInt(10));
					note.setBookName(noteCursor.getString(14));
					note.setModifyTime(noteCursor.getLong(17));
					note.setUpdateTime(noteCursor.getLong(18));
					note.setNoteColor(noteCursor.getInt(19));
					note.setWebBookSiteId(noteCursor.getString(20));
					note.setFileName(noteCursor.getString(15));
					
					result.add(note);
					noteCursor.moveToPrevious();
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			if (noteCursor != null && !noteCursor.isClosed()) {
				noteCursor.close();
			}
		}

		sortNotes(result);
		return result;
	}
	
	/**
	 * 查询网络小说的笔记
	 */
	private ArrayList<BookNote> queryNotesByWebBook(String bookId){
		// Same pattern as queryNotesByIds, with rows coming from the web book query: null when
		// nothing is found, otherwise read from the last row back and then sorted.
		ArrayList<BookNote> result = null;
		Cursor noteCursor = null;
		try {
			final HistoryDB dbi = DatabaseManager.getReaderCache();
			noteCursor = dbi.queryWebBookNotes(bookId);
			if (noteCursor != null && noteCursor.getCount() > 0) {
				int length = noteCursor.getCount();
				noteCursor.moveToLast();

				if (result == null) {
					result = new ArrayList<BookNote>();
				}

				for (int i = 0; i < length; i++) {
					BookNote note = new BookNote();

					String absolutePath = StoragePaths.resolveExistingPath(noteCursor.getString(1));
					if (absolutePath == null) {
						absolutePath = noteCursor.getString(1);
					}
					note.setId(noteCursor.getInt(0));
					note.setWebBookId(noteCursor.getString(12));
					note.setChapterName(noteCursor.getString(11));
					note.setPath(absolutePath);
					note.setChapterIndex(noteCursor.getInt(10));
					note.setPercent(noteCursor.getInt(8));
					note.setLocation(noteCursor.getLong(3));
					note.setCreateTime(noteCursor.getLong(3));
					note.setBookKey(noteCursor.getString(2));
					note.setSectOffset(noteCursor.getInt(4));
					note.setNoteText(noteCursor.getString(9));
					note.setStatus(noteCursor.getInt(10));
					note.setBookName(noteCursor.getString(14));
					note.setModifyTime(noteCursor.getLong(17));
					note.setUpdateTime(noteCursor.getLong(18));
					note.setNoteColor(noteCursor.getInt(19));
					note.setWebBookSiteId(noteCursor.getString(20));
					note.setFileName(noteCursor.getString(15));
					result.add(note);
					noteCursor.moveToPrevious();
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			if (noteCursor != null && !noteCursor.isClosed()) {
				noteCursor.close();
			}
		}

		sortNotes(result);
		return result;
	}

	/**
	 * Sorts in place with NoteTimeComparator, which is given a "yyyy-MM-dd HH:mm:ss" formatter; a
	 * null list is left untouched.
	 */
	private void sortNotes(ArrayList<BookNote> result) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Comparator<BookNote> comparator;

		comparator = new NoteTimeComparator(this, format);
		if (result != null)
			Collections.sort(result, comparator);
	}

	/**
	 * Null until onCreate has inflated the layout.
	 */
	@Override
	public View getContentView() {
		return contentView;
	}

	/**
	 * Only stores the new bundle; the list shows it after the next refresh.
	 */
	@Override
	public void restoreArguments(Bundle arguments) {
		super.restoreArguments(arguments);
		this.arguments = arguments;
	}
}
