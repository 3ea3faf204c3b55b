/*
 * Screen for writing a comment on one paragraph of a book chapter. start packs the paragraph text,
 * book id, chapter id and index into the intent; onCreate reads them, finishes if any is missing,
 * and wires the editor, smiley panel, secret-mode switch and send button to small listener classes
 * that reach back into package-visible fields. Sending posts the comment through NetDataLoader
 * with SendCallback, which caches it and returns RESULT_OK. Back presses ask for confirmation
 * while the editor holds text.
 */
package com.tormelin.paragraphmark;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.bugs.KeyboardVisibilityListener;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.changdulib.util.UrlEncoder;
import com.tormelin.chat.SpanEditText;
import com.tormelin.chat.smiley.SmileyView;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.http.RequestBodyBuilder;
import com.tormelin.mvp.BaseMvpActivity;
import com.tormelin.mvp.Presenter;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.skin.SkinManager;
import com.tormelin.util.AppUtil;
import com.tormelin.dialog.ConfirmDialog;

import java.io.UnsupportedEncodingException;

/**
 * 段评写评论的页面
 */
public class ParagraphMarkActivity extends BaseMvpActivity implements View.OnClickListener, ParagraphMarkContract.ParagraphMarkView {

    //----------------------------------常量---------------------------------------

    public static String KEY_CONTENT = "content_key";
    /**
     * These keys are shared by start, readIntentExtras and the result intent that SendCallback
     * builds.
     */
    public static String KEY_BOOK_ID = "book_id";
    public static String KEY_CHAPTER_ID = "chapter_id";
    public static String KEY_PARA_INDEX = "para_index";
    public static final int MODE_NORMAL = 0;
    public static final int MODE_SECRET = 1;

    //----------------------------------字段---------------------------------------

    private KeyboardVisibilityListener keyboardWatcher;

    /**
     * Same limit drives the counter text and is handed to the smiley panel.
     */
    int maxLength = 500;//段评最大的字数

    //当前的模式的名称
    private String[] switchLabels;
    //当前的模式的字体颜色
    private int[] switchColors = new int[2];

    //当前的内容
    private String content;

    private NavigationBar navigationBar;

    /**
     * Package-visible so KeyboardListener and SmileyToggleListener can reach the editor and panel.
     */
    SpanEditText editText;

    SmileyView smileyView;

    //表情按钮
    private ImageView emojiToggle;

    //当前是普通状态还是密密模式
    private TextView markTypeView;

    //发送按钮
    TextView sendView;

    //要段评的内容
    private TextView paraStrView;

    //段评的内容的数目显示
    private TextView countView;

    /**
     * Filled from the intent extras and read again by SendCallback for the result intent and the
     * comment cache.
     */
    String bookId;
    String chapterId;
    int paraIndex;

    //----------------------------------生命周期---------------------------------------


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paragraph_mark_layout);
        // readIntentExtras must run before initViews, because it loads the switch labels and
        // colours that setSecretState uses at the end of initViews.
        readIntentExtras();
        initViews();
    }

    @Override
    protected boolean isUseTranslucentStatus() {
        return false;
    }

    private void readIntentExtras() {

        // Resources are loaded before the extras check, so the labels and colours are set even
        // when the page is about to finish.
        switchLabels = getResources().getStringArray(R.array.para_switch);
        //当关闭的时候的那个颜色
        switchColors[0] = getResources().getColor(R.color.uniform_new_gray_light);
        //当打开的时候的那个字体颜色
        switchColors[1] = getResources().getColor(R.color.para_close_color);
        Bundle b = getIntent().getExtras();
        bookId = b.getString(KEY_BOOK_ID);
        chapterId = b.getString(KEY_CHAPTER_ID);
        content = b.getString(KEY_CONTENT);
        // -1 is the missing-value marker that checkArguments tests.
        paraIndex = b.getInt(KEY_PARA_INDEX, -1);
        checkArguments();
    }

    private void checkArguments() {
        if (TextUtils.isEmpty(bookId) || TextUtils.isEmpty(chapterId) || TextUtils.isEmpty(content) || paraIndex == -1) {
            // finish only schedules the close; onCreate still continues into initViews.
            finish();
        }
    }

    private void initViews() {
        // Registered here and unregistered in onDestroy.
        keyboardWatcher = new KeyboardVisibilityListener(this);
        keyboardWatcher.setCallback(new KeyboardListener(this));
        navigationBar = (NavigationBar) find(R.id.navigationBar);
        navigationBar.setUpLeftBg(SkinManager.getInstance().getDrawable("btn_topbar_back_layer_selector"));
        navigationBar.setBarOpaque(0.0F, true);
        navigationBar.setUpLeftListener(new BackClickListener(this));

        editText = (SpanEditText) find(R.id.editText_content);

        editText.addTextChangedListener(new ContentWatcher(this));

        smileyView = (SmileyView) find(R.id.smileyView);

        smileyView.setParam(editText);
        smileyView.selectTab(1);
        // The panel starts hidden; SmileyToggleListener and KeyboardListener switch it.
        smileyView.setShow(false);
        smileyView.setMaxLength(maxLength);

        emojiToggle = (ImageView) find(R.id.chat_img_type_selected);
        emojiToggle.setOnClickListener(new SmileyToggleListener(this));

        markTypeView = (TextView) find(R.id.mark_type);
        markTypeView.setOnClickListener(this);

        sendView = (TextView) find(R.id.para_send);
        sendView.setOnClickListener(this);

        countView = (TextView) find(R.id.num_count);

        paraStrView = (TextView) find(R.id.paraStr);
        paraStrView.setText(content);

        //设置密密模式
        setSecretState(false);
    }

    void updateCount(int count) {
        String countText = count + "/" + maxLength;
        // Example with maxLength 500: count 42 shows plain "42/500"; count 520 is capped to
        // "500/500" with the first three characters coloured.
        if (count >= maxLength) {//超出边界变色
            String maxCountText = maxLength + "/" + maxLength;
            SpannableString spanString = new SpannableString(maxCountText);
            spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.para_close_color)), 0, String.valueOf(maxLength).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            countView.setText(spanString);
        } else {
            countView.setText(countText);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mark_type:
                // The view's selected state is the only record of secret mode; submitParagraph
                // reads it for IsSecret.
                boolean secret = !v.isSelected();
                setSecretState(secret);
                v.setSelected(secret);
                break;
            case R.id.para_send:
                // The keyboard is hidden even when the text is empty and nothing is sent.
                AppUtil.hideKeyboardIfActive(editText);
                String content = editText.getText().toString();
                if (!TextUtils.isEmpty(content)) {
                    submitParagraph(content);
                }
        }
    }

    /**
     * 提交段评到服务器
     */
    private void submitParagraph(String content) {
        // body stays null if encoding throws; the method then returns before any waiting dialog or
        // request.
        byte[] body = null;
        try {
            RequestBodyBuilder.FormParam p1 = new RequestBodyBuilder.FormParam("BookId", UrlEncoder.encode(bookId, "UTF-8"));
            RequestBodyBuilder.FormParam p2 = new RequestBodyBuilder.FormParam("ChapterId", UrlEncoder.encode(chapterId, "UTF-8"));
            RequestBodyBuilder.FormParam p3 = new RequestBodyBuilder.FormParam("PIndex", UrlEncoder.encode(paraIndex + "", "UTF-8"));
            RequestBodyBuilder.FormParam p4 = new RequestBodyBuilder.FormParam("IsSecret", UrlEncoder.encode(markTypeView.isSelected() ? "1" : "0", "UTF-8"));
            RequestBodyBuilder.FormParam p5 = new RequestBodyBuilder.FormParam("Content", UrlEncoder.encode(content, "UTF-8"));
            // Form body order is BookId, PIndex, IsSecret, Content, ChapterId.
            body = RequestBodyBuilder.encodeParams(p1, p3, p4, p5, p2);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        if (body == null) {
            return;
        }

        // SendCallback hides this waiting dialog on success, on server error and on network
        // failure.
        showWaiting(0);
        // The ids and secret flag also go to the NetWriter that builds the URL for request 31001;
        // the comment text goes only in the body.
        NetWriter writer = new NetWriter();
        writer.append("BookId", bookId);
        writer.append("ChapterId", chapterId);
        writer.append("PIndex", paraIndex);
        writer.append("IsSecret", markTypeView.isSelected() ? 1 : 0);

        String url = writer.url(31001);
        NetDataLoader loader = new NetDataLoader();

        //发送请求
        loader.fetchAsyncPost(NetDataLoader.DataType.ACT, 31001, url, ProtocolData.Response_31001.class
                        , null, null
                        , new SendCallback(this)
                ,
                body);
    }

    //设置密密按钮的状态
    void setSecretState(boolean secretState) {
        // Index 0 is normal mode and 1 is secret mode for both labels and colours.
        String label = getSwitchLabel(secretState);
        markTypeView.setTextColor(getSwitchColor(secretState));
        markTypeView.setText(label);
    }

    private String getSwitchLabel(boolean secretState) {
        return switchLabels != null ? switchLabels[(secretState ? 1 : 0)] : "";
    }

    private int getSwitchColor(boolean secretState) {
        // Falls back to the light gray colour when the label array is not loaded.
        return switchLabels != null ? switchColors[(secretState ? 1 : 0)] : getResources().getColor(R.color.uniform_new_gray_light);
    }

    @Override
    public boolean isNeedExcuteFlingExit() {
        // Fling exit is allowed only while the editor is empty.
        return StringUtils.isEmpty(((EditText) findViewById(R.id.editText_content)).getText().toString());
    }


    @Override
    public void onBackPressed() {
        if (editText != null) {
            // The keyboard is hidden first, even when the confirm dialog then keeps the page open.
            AppUtil.hideKeyboardIfActive(editText);
        }
        if (shouldExit()) {
            super.onBackPressed();
        }
    }

    private boolean shouldExit() {
        boolean shouldExit = true;
        // With text present a dialog is shown and false is returned, so super.onBackPressed is
        // skipped; the exit then comes from ExitDialogListener calling finish.
        if (editText != null && !TextUtils.isEmpty(editText.getText().toString())) {
            ConfirmDialog dialog = new ConfirmDialog(this, R.string.para_exit_tip,
                    R.string.para_dialog_content, R.string.common_button_cancel_2, R.string.button_exit);
            dialog.setListener(new ExitDialogListener(this));
            dialog.show();
            shouldExit = false;
        }
        return shouldExit;
    }

    @Override
    protected void onDestroy() {
        if (keyboardWatcher != null)
            keyboardWatcher.unregister();
        super.onDestroy();
    }

    //----------------------------------mvp生成阶段---------------------------------------

    @Override
    protected Presenter createPresenter() {
        return createPresenter6();
    }

    protected ParagraphMarkContract.ParagraphMarkPresenter createPresenter6() {
        return new ParagraphMarkPresenterImpl(this);
    }

    //----------------------------------启动活动方法---------------------------------------

    public static void start(Activity activity, String content, String bookId, String chapterId, int paraIndex, int requestCode) {
        Intent i = new Intent(activity, ParagraphMarkActivity.class);
        i.putExtra(KEY_CONTENT, content);
        i.putExtra(KEY_BOOK_ID, bookId);
        i.putExtra(KEY_CHAPTER_ID, chapterId);
        i.putExtra(KEY_PARA_INDEX, paraIndex);
        // The caller gets the outcome in onActivityResult with this requestCode; SendCallback sets
        // RESULT_OK with the book, chapter and paragraph index.
        activity.startActivityForResult(i, requestCode);
    }

}
