/*
 * Shows a form for reporting an error in one chapter of a book and sends the report. The static
 * start method packs the book id, book name, chapter index and chapter name into the intent, and
 * onCreate reads them back and shows the two names. Eight tappable type labels work as a
 * single-choice group. The commit button sends the selected label's text, the free comment, the
 * book id and the chapter index through ChapterErrorReporter, and a ReportFeedbackCallback built
 * on this activity receives the outcome.
 */
package com.tormelin.bookread.text;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.bookread.text.textpanel.ChapterErrorReporter;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.common.view.NavigationBar;

public class ReadErrorReportActivity extends BaseActivity implements
		View.OnClickListener {
	private NavigationBar navigationBar;
	private View commitButton;
	private TextView bookNameView;
	private TextView chapterNameView;
	private TextView commentView;
	private TextView[] errorTypeViews;

	public String bookId;// 书籍标识
	public String bookName;// 小说名字
	public int chapterIndex;// 章节序号
	public String chapterName;// 章节名称

	private static final String KEY_BOOK_ID = "bookId";
	private static final String KEY_BOOK_NAME = "bookName";
	private static final String KEY_CHAPTER_INDEX = "chapterIndex";
	private static final String KEY_CHAPTER_NAME = "chapterName";

	private ChapterErrorReporter reporter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_read_error_report);

		reporter = new ChapterErrorReporter();

		// The views must be looked up before showBookInfo runs, because it writes straight into
		// them.
		initViews();

		bookId = getIntent().getStringExtra(KEY_BOOK_ID);
		bookName = getIntent().getStringExtra(KEY_BOOK_NAME);
		// A missing index falls back to chapter 0.
		chapterIndex = getIntent().getIntExtra(KEY_CHAPTER_INDEX, 0);
		chapterName = getIntent().getStringExtra(KEY_CHAPTER_NAME);

		showBookInfo();
	}

	private void showBookInfo() {
		bookNameView.setText(bookName);
		chapterNameView.setText(chapterName);
	}

	private void initViews() {
		navigationBar = (NavigationBar) findViewById(R.id.topBar);
		bookNameView = (TextView) findViewById(R.id.bookName);
		chapterNameView = (TextView) findViewById(R.id.chapterName);
		commentView = (TextView) findViewById(R.id.comment);
		commitButton = findViewById(R.id.commit);

		// The labels are found by resource name, "error_report_type_1" through
		// "error_report_type_8", so the layout must define all eight ids for the click listener
		// calls to have a view.
		errorTypeViews = new TextView[8];
		for (int i = 0; i < 8; i++) {
			String id = "error_report_type_" + (i + 1);
			errorTypeViews[i] = (TextView) findViewById(getResources()
					.getIdentifier(id, "id", getPackageName()));
			errorTypeViews[i].setOnClickListener(this);
		}
		commitButton.setOnClickListener(this);
	}

	public static void start(Activity ctx, String bookId, String bookName,
			int chapterIndex, String chapterName) {
		Intent intent = new Intent(ctx, ReadErrorReportActivity.class);
		intent.putExtra(KEY_BOOK_ID, bookId);
		intent.putExtra(KEY_BOOK_NAME, bookName);
		intent.putExtra(KEY_CHAPTER_INDEX, chapterIndex);
		intent.putExtra(KEY_CHAPTER_NAME, chapterName);
		ctx.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// Any click that is not the commit button comes from one of the type labels.
		if (v == commitButton) {
			submitReport();
		} else {
			boolean any = false;
			for (int i = 0, count = errorTypeViews.length; i < count; i++) {
				// Selection is exclusive. The tapped label is selected and every other label is
				// cleared, so tapping label 3 after label 5 leaves only label 3 selected.
				boolean selected = errorTypeViews[i] == v;
				if (selected) {
					any = true;
				}
				errorTypeViews[i].setSelected(selected);
			}
			if (any) {
				commitButton.setEnabled(true);
			}
		}
	}

	private void submitReport() {
		String errorType = "";
		// The loop keeps the text of the last selected label, which is the only one, since
		// selection is exclusive.
		for (int i = 0, count = errorTypeViews.length; i < count; i++) {
			if (errorTypeViews[i].isSelected()) {
				errorType = errorTypeViews[i].getText().toString();
			}
		}

		// With no label selected, the tap does nothing and shows no message.
		if (StringUtils.isEmpty(errorType)) {
			return;
		}
		String comment = commentView.getText().toString();
		showWaiting(0);
		reporter.reportChapterError(bookId, chapterIndex, errorType, comment,
				new ReportFeedbackCallback(this));
	}

}
