/*
 * Shows a bottom sheet for buying a chapter's voice content at one of five price options. start
 * launches it for a result with the book id, chapter index and source id. onCreate hands these to
 * the presenter, which has the views inflated and filled only after the chapter request succeeds.
 * The sheet slides up when it is built and slides down on finish: the overridden finish starts an
 * animation, and the end of that animation calls the real finish. Taps are routed through small
 * listener classes that call back into this activity or its presenter.
 */
package com.tormelin.mvp.voiceBuy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.view.LeanTextView;
import com.tormelin.mvp.BaseMvpActivity;
import com.tormelin.mvp.Presenter;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.ResourceUtil2;

import java.util.ArrayList;

public class VoiceBuyActivity extends BaseMvpActivity implements VoiceBuyContract.VoiceView {
    public static String bookIdKey = "bookId";
    public static String chapterKey = "chapter";
    public static String fromIdKey = "from_id";
    /**
     * Holders for the five option slots. The field is null until initViews runs; ItemClickListener
     * and showItems check for that.
     */
    ItemViewHolder[] itemHolders;
    private TranslateAnimation slideOutAnimation;
    private TextView explainView;
    private TextView remainPriceView;
    private TextView priceContentView;
    private TextView confirmView;
    private TextView contentView;
    private TextView cannotTipView;
    /**
     * True while the slide-out animation runs, so repeated finish calls do not restart it.
     */
    boolean animating;
    private View freeContentView;
    private View mainContentView;
    /**
     * Read once when the activity object is constructed; showRemainPrice formats the balance with
     * it.
     */
    private String remainTextFormat = ResourceUtil2
            .getString(R.string.voice_buy_remain);
    private View.OnClickListener itemClickListener = new ItemClickListener(this);

    @Override
    protected Presenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String bookId = getIntent().getStringExtra(bookIdKey);
        int chapter = getIntent().getIntExtra(chapterKey, -1);
        // A chapter of -1 is the default for a missing extra, so this check means neither a book
        // id nor a chapter was passed.
        if (TextUtils.isEmpty(bookId) && chapter == -1) {
            finish();
        }
        String fromId = getIntent().getStringExtra(fromIdKey);
        ((VoiceBuyContract.VoicePresenter) getPresenter())
                .loadChapter(bookId, chapter, fromId);
    }

    protected VoiceBuyContract.VoicePresenter newPresenter() {
        return new VoiceBuyPresenter(this);
    }

    /**
     * Called by ChapterLoadListener after a successful response, not by onCreate, so the layout
     * appears only once data is ready. It also creates slideOutAnimation; after that, finish
     * animates instead of closing at once.
     */
    @Override
    public void initViews() {
        setContentView(R.layout.voicebuy_layout);
        View v = findViewById(R.id.container);
        v.setOnClickListener(new CloseClickListener(this));
        // Exactly five holders, one for each of the five option ids in the layout; showItems binds
        // one response item to each.
        itemHolders = new ItemViewHolder[5];
        itemHolders[0] = new ItemViewHolder(findViewById(R.id.one));
        itemHolders[1] = new ItemViewHolder(findViewById(R.id.two));
        itemHolders[2] = new ItemViewHolder(findViewById(R.id.three));
        itemHolders[3] = new ItemViewHolder(findViewById(R.id.four));
        itemHolders[4] = new ItemViewHolder(findViewById(R.id.five));
        bindItemClicks(itemHolders);
        // Slides the sheet up over 300 ms, from one of its own heights below its place to its
        // place.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(300);
        findViewById(R.id.main_layout).setAnimation(animation);
        findViewById(R.id.main_layout).setOnClickListener(new ConsumeClickListener(this));
        animation.start();
        // The reverse movement: from its place down by its own height.
        slideOutAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f
        );
        slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
                // Calls the superclass finish directly, because this class's finish would only
                // start the animation again.
                VoiceBuyActivity.super.finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Keeps the sheet at its end position until the activity is gone, so it does not jump back
        // after sliding out.
        slideOutAnimation.setFillAfter(true);
        slideOutAnimation.setDuration(300);
        explainView = findViewById(R.id.explain);
        remainPriceView = findViewById(R.id.remain_price);
        priceContentView = findViewById(R.id.price_content);
        confirmView = findViewById(R.id.comfirm);
        confirmView.setOnClickListener(new ConfirmClickListener(this));
        findViewById(R.id.refresh).setOnClickListener(new RefreshClickListener(this));
        contentView = findViewById(R.id.tv_content);
        contentView.setOnClickListener(new ContentClickListener(this));
        freeContentView = findViewById(R.id.free_content);
        cannotTipView = findViewById(R.id.cannot_tip);
        mainContentView = findViewById(R.id.main_content);
    }

    @Override
    public void closeView() {
        finish();
    }

    @Override
    public void showItems(ArrayList<ProtocolData.Response_112_MulityWMLInfo> items) {
        if (itemHolders == null || items == null) {
            return;
        }
        // Expects items to hold at least five entries; slot i shows items.get(i), and any extra
        // entries are ignored.
        for (int i = 0; i < itemHolders.length; i++) {
            itemHolders[i].bind(items.get(i));
        }
        // Selects the second option by default through the same click path as a tap, so the
        // presenter fills the price text and the button label. The binding above must come first,
        // because the click listener reads the tag that bind sets.
        itemHolders[1].nameView.performClick();
    }

    @Override
    public void showExplain(String explain, String color, String link) {
        if (explainView == null) {
            return;
        }
        explainView.setText(explain);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so the
        // response must carry a valid color.
        int colorId = Color.parseColor(color);
        explainView.setTextColor(colorId);
        // Without a link, this call attaches no click listener to the view.
        if (!TextUtils.isEmpty(link)) {
            explainView.setTag(link);
            explainView.setOnClickListener(new ActionClickListener(this));
        }
    }

    @Override
    public void showRemainPrice(int money) {
        // Needs initViews to have run, because remainPriceView is not checked for null.
        String content = String.format(remainTextFormat, money);
        remainPriceView.setText(content);
    }

    @Override
    public void showPriceContent(CharSequence priceContent) {
        if (priceContentView == null || priceContent == null) {
            return;
        }
        priceContentView.setText(priceContent);
    }

    @Override
    public void showConfirmText(String confirmText) {
        confirmView.setText(confirmText);
    }

    @Override
    public void runAction(String action) {
        executeNdAction(action);
    }

    /**
     * The result is set before finish, so it is in place even though the actual close waits for
     * the slide-out to end.
     */
    @Override
    public void finishWithResult(int resultCode) {
        setResult(resultCode);
        finish();
    }

    /**
     * Only affects the slide-out once initViews has created it; dismiss uses this to shorten the
     * animation.
     */
    @Override
    public void setAnimDuration(long duration) {
        if (slideOutAnimation != null) {
            slideOutAnimation.setDuration(duration);
        }
    }

    /**
     * Hides the price area, shows the free-content area and puts the tip in it. In this mode
     * selectItem only sets the confirm label and onConfirm only closes the sheet.
     */
    @Override
    public void showCannotTip(String tip) {
        mainContentView.setVisibility(View.GONE);
        freeContentView.setVisibility(View.VISIBLE);
        cannotTipView.setText(tip);
    }

    /**
     * Before initViews, slideOutAnimation is null and the activity closes at once, as it does when
     * the first load fails. Afterwards each call starts the slide-out unless it is already
     * running, then returns, leaving the close to onAnimationEnd.
     */
    @Override
    public void finish() {
        if (slideOutAnimation != null) {
            if (!animating) {
                findViewById(R.id.main_layout).startAnimation(slideOutAnimation);
            }
            return;
        }
        super.finish();
    }

    public void bindItemClicks(VoiceBuyActivity.ItemViewHolder[] holders) {
        for (int i = 0; i < holders.length; i++) {
            holders[i].nameView.setOnClickListener(itemClickListener);
        }
    }

    /**
     * Both transitions use the hold animation, so the only visible movement is the sheet's own
     * slide.
     */
    @Override
    protected void enterAnimation() {
        overridePendingTransition(R.anim.hold, R.anim.hold);
    }

    @Override
    protected void exitAnimation() {
        overridePendingTransition(R.anim.hold, R.anim.hold);
    }

    /**
     * The request code lets the caller identify, in its onActivityResult, the result set by
     * finishWithResult.
     */
    public static void start(Activity activity, int requestCode, String bookId, int chapter, String fromId) {
        Intent intent = new Intent(activity, VoiceBuyActivity.class);
        intent.putExtra(bookIdKey, bookId);
        intent.putExtra(chapterKey, chapter);
        intent.putExtra(fromIdKey, fromId);
        activity.startActivityForResult(intent, requestCode);

    }

    /**
     * Views for one option slot: the name view, which carries the click listener, the selected
     * state and the bound item tag, and an optional discount label.
     */
    static class ItemViewHolder {
        TextView nameView;
        LeanTextView discountView;

        public ItemViewHolder(View view) {
            nameView = view.findViewById(R.id.content);
            discountView = view.findViewById(R.id.discount);
        }

        public void setName(String name) {
            nameView.setText(name);
        }

        public void setDiscount(String discount) {
            discountView.setText(discount);
            // A null or empty discount hides the label, so it takes no space.
            if (TextUtils.isEmpty(discount)) {
                discountView.setVisibility(View.GONE);
            } else {
                discountView.setVisibility(View.VISIBLE);
            }
        }

        public void bind(ProtocolData.Response_112_MulityWMLInfo item) {
            setName(item.Name);
            setDiscount(item.DisCountStr);
            // The item stored here is the one ItemClickListener passes to selectItem.
            nameView.setTag(item);
        }
    }
}
