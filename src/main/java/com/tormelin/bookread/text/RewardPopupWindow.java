/*
 * Popup that lets a reader reward a book with coins, either by picking one of six preset items or
 * by typing an amount. The base constructor builds the holder before this class's fields are set.
 * This constructor then inflates the item views in two rows, rebuilds the item holders over them,
 * attaches listeners and starts the info request, whose RewardInfoCallback fills items, balance
 * and avatar. RewardSelectListener keeps selectedIndex, submitReward checks the amount and sends
 * it, and RewardSubmitCallback reports the result and lowers the shown balance, sharing
 * rewardHolder, rewardAmount and toast.
 */
package com.tormelin.bookread.text;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tormelin.Analytics;
import com.tormelin.R;
import com.tormelin.common.data.DrawablePullerProvider;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.ndaction.NdActionRouter;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;

/**
 * Reward popup window for the reading screen.
 */
@Deprecated
public class RewardPopupWindow extends BasePopupWindow implements View.OnClickListener
{
    public static final String BOOK_ID_KEY = "bookId";
    public String bookId;
    /**
     * Same context the base stores; it is used for inflation, resources and toasts, and is cast to
     * Activity wherever an activity is required.
     */
    Context popupContext;
    private NetDataLoader dataLoader;
    IDrawablePullover imagePullover;
    ReaduserdoNdAction.ReadUserDoListener readUserDoListener;

    @Override
    protected ViewInitializer createViewHolder() {
        return newHolder();
    }

    public RewardPopupWindow(Context context, String bookId, ReaduserdoNdAction.ReadUserDoListener listener)
    {
        super(context);
        this.bookId = bookId;
        this.popupContext = context;
        this.dataLoader = new NetDataLoader();
        this.imagePullover = DrawablePullerProvider.getInstance();
        this.readUserDoListener = listener;

        rewardHolder = (RewardViewHolder) getHolder();
        // The item views are inflated and tagged only here, after the base constructor's initViews
        // has already looked them up by tag, so the item holders are built again once they exist.
        bindRewardViews(rewardHolder.rootView);
        // totalCount holds 6 only by now. During the base constructor it read 0, so initViews
        // built an empty array, which is replaced here.
        rewardHolder.rewardItems = new RewardItemHolder[totalCount];
        for (int i = 0; i < totalCount; i++)
        {
            rewardHolder.rewardItems[i] = new RewardItemHolder();
            rewardHolder.rewardItems[i].bindViews(rewardHolder.rootView.findViewWithTag(tagFor(i)));
        }
        // Must follow the rebuild, since it attaches a select listener to each item's view.
        bindClickListeners();

        // The loading view stays visible until a successful reply arrives.
        requestRewardInfo(rewardHolder, dataLoader);
    }

    @Override
    protected View createContentView(Context context1)
    {
        return LayoutInflater.from(context1).inflate(R.layout.detail_reward_layout, null);
    }

    protected RewardViewHolder newHolder()
    {
        return new RewardViewHolder();
    }

    Toast toast;

    /**
     * Sets the views for the reward items.
     */
    public void bindRewardViews(View rootView)
    {
        // Each item takes an equal share of the row width, and the dividers are 1 pixel wide. The
        // same params objects are reused for every item and divider.
        LinearLayout.LayoutParams contentParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        LinearLayout.LayoutParams lineParam = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);
        // Row 1 holds items 0 to 2 and row 2 holds items 3 to 5, with a divider between neighbours
        // but none after the last. Each item view is tagged with tagFor(i) so the holders can find
        // it.
        LinearLayout rowContainer = (LinearLayout) rootView.findViewById(R.id.id_row1);

        for (int i = 0; i < firstRowCount; i++)
        {
            View rewardItem = View.inflate(popupContext, R.layout.detail_reward_item_layout, null);
            rewardItem.setTag(tagFor(i));
            rowContainer.addView(rewardItem, contentParam);

            if (i != firstRowCount - 1)
            {
                View line = new View(popupContext);
                line.setBackgroundColor(popupContext.getResources().getColor(R.color.uniform_line));
                rowContainer.addView(line, lineParam);
            }
        }

        rowContainer = (LinearLayout) rootView.findViewById(R.id.id_row2);

        for (int i = firstRowCount; i < totalCount; i++)
        {
            View rewardItem = View.inflate(popupContext, R.layout.detail_reward_item_layout, null);
            rewardItem.setTag(tagFor(i));
            rowContainer.addView(rewardItem, contentParam);

            if (i != totalCount - 1)
            {
                View line = new View(popupContext);
                line.setBackgroundColor(popupContext.getResources().getColor(R.color.uniform_line));
                rowContainer.addView(line, lineParam);
            }
        }
    }

    /**
     * Returns a boxed Integer. findViewWithTag compares tags with equals, so a fresh box for the
     * same index still matches. bindRewards later replaces these tags with RewardItem objects, so
     * the lookup only works before that.
     */
    public Object tagFor(int i)
    {
        return tagBase + i;
    }

    private int firstRowCount = 3;
    private int totalCount = firstRowCount * 2;
    private int tagBase = -250469584;
    /**
     * Index of the chosen preset item. It starts at 1, so the second item shows as selected once
     * rewards are bound.
     */
    private int selectedIndex = 1;

    /**
     * Binds at most six items: with 4 rewards, holders 0 to 3 get data and holders 4 and 5 keep
     * their layout defaults and Integer tags. Each bound view's tag becomes its RewardItem, and
     * submitReward reads the amount from that tag. An empty list leaves every item untouched.
     */
    public void bindRewards(ProtocolData.Response_40010 response40010, RewardItemHolder... holders)
    {
        if (response40010.rewards.size() < 1)
        {
            return;
        }

        for (int i = 0; i < totalCount && i < response40010.rewards.size(); i++)
        {
            if (selectedIndex == i)
            {
                holders[i].rootView.setSelected(true);
            }

            holders[i].bindItem(response40010.rewards.get(i));
            holders[i].rootView.setTag(response40010.rewards.get(i));
        }
    }

    RewardViewHolder rewardHolder;

    public void bindClickListeners()
    {
        rewardHolder.chargeText.setOnClickListener(this);
        // Taps on the root, outside the content, dismiss the popup. The content gets a listener
        // that matches no case, so taps inside it are consumed there and never reach the root.
        rewardHolder.rootView.setOnClickListener(this);
        rewardHolder.contentView.setOnClickListener(this);
        rewardHolder.rewardButton.setOnClickListener(this);

        for (int i = 0; i < rewardHolder.rewardItems.length; i++)
        {
            // All the item listeners share selectedIndex.
            rewardHolder.rewardItems[i].rootView.setOnClickListener(new RewardSelectListener());
        }
    }

    // region fetch reward info
    private void requestRewardInfo(RewardViewHolder holder, NetDataLoader dataLoader)
    {
        holder.loadingView.setVisibility(View.VISIBLE);
        NetWriter writer = new NetWriter();
        writer.append("bookId", bookId);
        String url = writer.url(40010);
        // The reply is handled by RewardInfoCallback, which fills this same holder.
        dataLoader.fetchAsync(NetDataLoader.DataType.ACT, 40010, url.toString(), ProtocolData.Response_40010.class, null, null, new RewardInfoCallback(this, holder), true);
    }

    public void hideKeyboard()
    {
        // Clearing focus fires InputFocusListener, which calls back into this method. By then the
        // field has no focus, so the inner clearFocus does nothing and the calls stop.
        rewardHolder.amountInput.clearFocus();
        InputMethodManager imm = (InputMethodManager) popupContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(rewardHolder.amountInput.getWindowToken(), 0); //强制隐藏键盘
    }

    public void showFromActivity()
    {
        // Shows at the bottom of the top-level parent activity's window; with a non-Activity
        // context nothing is shown.
        Activity activity = null;

        if (popupContext instanceof Activity)
        {
            activity = (Activity) popupContext;

            while (activity.getParent() != null)
            {
                activity = activity.getParent();
            }
        }

        if (activity != null)
        {
            View dspView = activity.getWindow().getDecorView();
            showAtLocation(dspView, Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.root: {
                if (this.isShowing())
                {
                    dismiss();
                }
            }
            break;

            case R.id.charge_text: {
                // Opens the login flow through the router; popupContext must be an Activity here.
                NdActionRouter.create((Activity) popupContext).startLogin();
            }
            break;

            case R.id.id_reward: {
                submitReward();
            }
            break;

            default:
                break;
        }
    }

    /**
     * Gives the same output as the base buildBalanceText, written straight into the given
     * TextView; for 120 only the characters of 120 are coloured.
     */
    public void showBalance(Context context, TextView balance, int value)
    {
        String valueStr = String.valueOf(value);
        String money = valueStr + context.getString(R.string.present_yuebi);
        SpannableString textStr = new SpannableString(money);
        textStr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.uniform_text_5)), 0, valueStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        balance.setText(textStr);
    }

    int rewardAmount = 0;

    private void submitReward()
    {
        Analytics.trackEvent(popupContext, "20015", "文本阅读_评论入口_打赏功能(打赏完成按钮)");
        // -1 marks an empty or non-numeric field, since Integer.valueOf throws and the catch
        // leaves this value in place.
        int amount = -1;

        try
        {
            amount = Integer.valueOf(rewardHolder.amountInput.getText().toString());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        if (selectedIndex < 0 && amount == -1) // no selection and no amount input
        {
            if (toast == null)
            {
                toast = Toast.makeText(popupContext, popupContext.getString(R.string.choose_one_item_to_reward), Toast.LENGTH_SHORT);
            }
            else
            {
                toast.setText(R.string.choose_one_item_to_reward);
            }

            toast.show();
            return;
        }

        // A typed amount takes precedence over the selected item.
        if (amount != -1) // use the amount input
        {
            // A typed amount from 0 to 19 is refused here. A negative number passes on and is
            // refused by the minimum check below.
            if (amount < 20 && amount >= 0) // minimum amount is 20
            {
                String tips = popupContext.getResources().getString(R.string.reward_min_hint);

                if (toast == null)
                {
                    toast = Toast.makeText(popupContext, tips, Toast.LENGTH_SHORT);
                }
                else
                {
                    toast.setText(tips);
                }

                toast.show();
                return;
            }

            rewardAmount = amount;
        }
        else // use the selection
        {
            // Before the info reply arrives the tag is still the Integer from tagFor. In that case
            // rewardAmount keeps its last value, 0 at first, and the minimum check below refuses
            // it.
            if (rewardHolder.rewardItems[selectedIndex].rootView.getTag() != null && rewardHolder.rewardItems[selectedIndex].rootView.getTag() instanceof ProtocolData.RewardItem)
            {
                rewardAmount = ((ProtocolData.RewardItem) rewardHolder.rewardItems[selectedIndex].rootView.getTag()).reward;
            }
        }

        // Applies to both paths. The amount that passes stays in rewardAmount, which
        // RewardSubmitCallback reads to lower the balance.
        if (rewardAmount < 20) // minimum amount is 20
        {
            String tips = popupContext.getResources().getString(R.string.reward_min_hint);

            if (toast == null)
            {
                toast = Toast.makeText(popupContext, tips, Toast.LENGTH_SHORT);
            }
            else
            {
                toast.setText(tips);
            }

            toast.show();
            return;
        }

        if (dataLoader == null)
        {
            dataLoader = new NetDataLoader();
        }

        // request to submit reward
        NetWriter writer = new NetWriter();
        writer.append("BookId", bookId);
        writer.append("RewardNum", rewardAmount);

        String url = writer.url(40006);
        // rewardAmount must stay unchanged until this reply arrives, since RewardSubmitCallback
        // subtracts it from the balance.
        dataLoader.fetchAsync(NetDataLoader.DataType.ACT, 40006, url, ProtocolData.Response_40006.class, null, null, new RewardSubmitCallback(this), true);
    }

    /**
     * Holds the title and tip views of one reward item and fills them from a RewardItem.
     */
    class RewardItemHolder
    {
        TextView titleView;
        TextView tipView;
        View rootView;

        public void bindViews(View rootView)
        {
            this.rootView = rootView;
            titleView = (TextView) rootView.findViewById(R.id.id_text);
            tipView = (TextView) rootView.findViewById(R.id.id_tip);
        }

        public void bindItem(ProtocolData.RewardItem item)
        {
            if (item != null)
            {
                // A reward of zero or less leaves the title text as it was.
                if (item.reward > 0)
                {
                    // For a reward of 50 the text starts with 50, a space and a line break. The
                    // last two characters get uniform_text_2, and everything before them, the
                    // number included, gets uniform_text_3.
                    String desc = item.reward + " \n" + popupContext.getString(R.string.present_yuebi);
                    SpannableString descText = new SpannableString(desc);

                    ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(popupContext.getResources().getColor(R.color.uniform_text_2));
                    ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(popupContext.getResources().getColor(R.color.uniform_text_3));

                    descText.setSpan(colorSpan1, desc.length() - 2, desc.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    descText.setSpan(colorSpan2, 0, desc.length() - 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    titleView.setText(descText);
                }

                // The tip shows the ticket count only when it is positive; otherwise the tip is
                // hidden.
                if (item.ticket > 0)
                {
                    String s = popupContext.getString(R.string.send_num_ticket) + item.ticket;
                    tipView.setText(s);
                    tipView.setVisibility(View.VISIBLE);
                }
                else
                {
                    tipView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Selects the clicked item by view identity and clears all the others, so at most one item
     * shows as selected afterwards.
     */
    public class RewardSelectListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            for (int i = 0; i < rewardHolder.rewardItems.length; i++)
            {
                if (rewardHolder.rewardItems[i].rootView == v)
                {
                    selectedIndex = i;
                    rewardHolder.rewardItems[i].rootView.setSelected(true);
                }
                else
                {
                    rewardHolder.rewardItems[i].rootView.setSelected(false);
                }
            }
        }
    }

    public class RewardViewHolder implements ViewInitializer
    {
        /**
         * Coin balance from the info reply, lowered after each successful submit.
         */
        int balance;
        View rootView;
        View contentView;
        View loadingView;
        ImageView headImage;
        TextView balanceText;
        TextView chargeText;
        EditText amountInput;
        View rewardButton;
        RewardItemHolder[] rewardItems;

        @Override
        public void initViews(View rootView)
        {
            // The holder's rootView is the R.id.root view, not the inflated view itself; the rows
            // and tagged items are later searched within it.
            this.rootView = rootView.findViewById(R.id.root);
            this.contentView = rootView.findViewById(R.id.ll_main);
            this.loadingView = rootView.findViewById(R.id.loading);
            headImage = (ImageView) rootView.findViewById(R.id.id_head);
            rewardButton = rootView.findViewById(R.id.id_reward);
            chargeText = (TextView) rootView.findViewById(R.id.charge_text);
            amountInput = (EditText) rootView.findViewById(R.id.id_et_reward);
            balanceText = (TextView) rootView.findViewById(R.id.read_reward_balance);

            // Runs inside the base constructor, where totalCount still reads 0, so this builds an
            // empty array.
            rewardItems = new RewardItemHolder[totalCount];

            for (int i = 0; i < totalCount; i++)
            {
                rewardItems[i] = new RewardItemHolder();
                rewardItems[i].bindViews(rootView.findViewWithTag(tagFor(i)));
            }

            amountInput.setOnFocusChangeListener(new InputFocusListener(this));
        }

        RewardPopupWindow getOwner()
        {
            return RewardPopupWindow.this;
        }
    }
}
