/*
 * Shows a list of font entries as rows and turns a row tap into the right action: restore the
 * default, apply a downloaded font, buy, download, or import a font file. The row position decides
 * the kind of entry: index 0 is the default entry, the last index opens the import screen, and
 * every index in between is a regular font. For those fonts the sentinel price (-3 default, -2
 * import, -1 built-in local, 0 free, -5 downloading) and hasBuy decide which icons getView shows.
 * Each bound row gets its position as its view id, so handleFontClick and buyFont can later find
 * it through the host activity and change its icons directly.
 */
package com.tormelin.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.tormelin.R;
import com.tormelin.common.ResultMessage;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.DrawablePullerProvider;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.widget.dialog.ChoiceDialog;
import com.tormelin.miniserver.FileTransferActivity;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.payment.DownloadTask;
import com.tormelin.setting.color.TypefaceEntity;
import com.tormelin.setting.color.TypefaceManager;
import com.tormelin.zone.batchbuy.RechargePopup;
import com.tormelin.zone.sessionmanage.UserInfo2;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.zone.sessionmanage.UserSessionManager;
import com.ralmetix.app.PayConfig;
import com.ralmetix.sdk.PaySdk;

import java.io.File;
import java.util.ArrayList;

/**
 * 在线字体列表适配器
 */
public class FontListAdapter extends BaseAdapter {

    /**
     * Package-visible because FontLoginResultListener reads it; it is cast to Activity to start
     * screens and to find row views by id.
     */
    Context context;
    private LayoutInflater inflater;
    /**
     * handleFontClick changes entries in place (price -5 while downloading), and the same list
     * object is passed to downloads and to updateFonts.
     */
    ArrayList<ProtocolData.FontInfo> fontList;
    // 用于显示图片的图片加载器
    private IDrawablePullover imagePuller;
    // 用于请求网络数据的加载器
    private NetDataLoader protocolPuller;
    /**
     * Holds only the most recent download; each downloadFont call replaces it.
     */
    private DownloadTask downloadTask;

    /**
     * Recomputed on every downloadFont call from a string resource plus the path separator.
     */
    private String fontDir;
    /**
     * Shared settings singleton; its current font name decides which row gets the check mark.
     */
    private ReadSettings settings;

    public FontListAdapter(Context context, ArrayList<ProtocolData.FontInfo> list) {
        inflater = LayoutInflater.from(context);
        fontList = list;

        imagePuller = DrawablePullerProvider.getInstance();

        // Bound to the main looper; buyFont uses it for a fetch that returns its result directly.
        protocolPuller = new NetDataLoader(Looper.getMainLooper());
        this.context = context;
        settings = ReadSettings.getInstance();
        // Must run after context and settings are assigned, because checkDefaultFont reads both.
        checkDefaultFont();
    }

    /**
     * 设置列表项
     *
     * @param mList
     */
    public void setFontList(ArrayList<ProtocolData.FontInfo> mList) {
        // Only swaps the reference; the caller has to refresh the list view itself.
        fontList = mList;
    }

    /**
     * 获得列表
     *
     * @return
     */
    public ArrayList<ProtocolData.FontInfo> getFontList() {
        return fontList;
    }

    @Override
    public int getCount() {

        return fontList.size();
    }

    @Override
    public Object getItem(int position) {
        // Only the upper bound is guarded: a position at or past the end returns null instead of
        // throwing.
        if (position >= fontList.size())
            return null;
        else
            return fontList.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Returns the position, which getView also sets as the row's view id; handleFontClick and
        // buyFont rely on this to find a row through the activity.
        return position;
    }

    /**
     * listview适配器的视图填充类
     *
     */
    public class FontItemViewHolder {
        RelativeLayout payBackground;        // 有支付价格图片展示位置
        ImageView needPayIcon; //字体需要付费展示图标
        ImageView hasPayIcon;         //用户当前使用的字体
        ImageView fontBackground;  //非设备自带， 在线字体预览图
        TextView fontName;     //字体名字
        TextView fontText;    //字体预览
        ImageView downloadIcon;  //下载图标
        ProgressBar downloadBar;  //应用和下载进度条
        ImageView needLoadIcon;  //已经购买需要下载的字体标识
        ImageView priceZeroIcon; // 当前字体为免费字体

        /**
         * Looks up each child view once; getView then stores the holder as the row's tag so
         * recycled rows skip these lookups.
         */
        void bindViews(View view) {
            payBackground = (RelativeLayout) view.findViewById(R.id.font_pay_bg);
            hasPayIcon = (ImageView) view.findViewById(R.id.has_pay_font);
            fontBackground = (ImageView) view.findViewById(R.id.img_bg_font);
            fontName = (TextView) view.findViewById(R.id.font_name);
            downloadIcon = (ImageView) view.findViewById(R.id.download_img);
            fontText = (TextView) view.findViewById(R.id.font_text);
            downloadBar = (ProgressBar) view.findViewById(R.id.download_bar);
            needLoadIcon = (ImageView) view.findViewById(R.id.font_need_load);
            needPayIcon = (ImageView) view.findViewById(R.id.font_need_pay);
            priceZeroIcon = (ImageView) view.findViewById(R.id.font_price_zero);
        }
    }

    /**
     * 获取单条字体显示样式
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ProtocolData.FontInfo item = fontList.get(position);
        // 如果没有可用界面，就使用布局来填充界面
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.font_pay_face_item, null);
        }
        FontItemViewHolder holder = null;
        // A recycled row reuses its holder; any other tag (for example none on a fresh inflate)
        // gets new lookups.
        if (convertView.getTag() instanceof FontItemViewHolder) {
            holder = (FontItemViewHolder) convertView.getTag();
        } else {
            holder = new FontItemViewHolder();
            holder.bindViews(convertView);
        }
        // On API level 10 and older, the preview bitmap is cleared first so a recycled row does
        // not keep showing the previous font's image while the new one loads.
        if (Build.VERSION.SDK_INT <= 10) {
            holder.fontBackground.setImageBitmap(null);
        }
        // Default-font entry: it shows the check mark only when the saved font name equals the
        // default-name string, and hides every download and price marker.
        if (item.price == -3) {
            if (settings.getFontName().equals(context.getResources().getString(R.string.string_defaule))) {
                holder.hasPayIcon.setVisibility(View.VISIBLE);
            } else {
                holder.hasPayIcon.setVisibility(View.GONE);
            }
            holder.fontBackground.setVisibility(View.VISIBLE);
            holder.fontBackground.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.font_pay_default));
            holder.fontName.setText(item.fontName);
            holder.needPayIcon.setVisibility(View.GONE);
            holder.downloadBar.setVisibility(View.GONE);
            holder.payBackground.setBackgroundResource(R.drawable.font_bg);
            holder.fontText.setVisibility(View.GONE);
            holder.priceZeroIcon.setVisibility(View.GONE);
            holder.needLoadIcon.setVisibility(View.GONE);     // 隐藏已购买需要下载的标识
        } else if (item.price == -2) { //点击导入本地字体
            // Import entry: it uses the add_font background and hides every state icon and the
            // preview.
            holder.payBackground.setBackgroundResource(R.drawable.add_font);
            holder.fontName.setText(item.fontName);
            holder.hasPayIcon.setVisibility(View.GONE);
            holder.needLoadIcon.setVisibility(View.GONE);     //隐藏已购买需要下载的标识
            holder.fontBackground.setVisibility(View.GONE);
            holder.priceZeroIcon.setVisibility(View.GONE);
            holder.fontText.setVisibility(View.GONE);
            holder.downloadBar.setVisibility(View.GONE);
            holder.needPayIcon.setVisibility(View.GONE);
        } else {
            holder.fontText.setVisibility(View.GONE);
            holder.payBackground.setBackgroundResource(R.drawable.font_bg);
            // Built-in fonts never show progress. For other prices the bar keeps whatever
            // visibility this row view last had, which may have been set by handleFontClick or
            // buyFont.
            if (item.price == -1) {     // 协议内置字体
                holder.downloadBar.setVisibility(View.GONE);
            }
            // For a bought font, the "needs download" mark appears only when the font file is not
            // local, the price is not -1 and no download bar is showing. Example: a bought font at
            // price 5 that is missing locally and has a hidden bar shows the mark.
            if (item.hasBuy) {
                holder.needPayIcon.setVisibility(View.GONE);
                // 本地存在该字体，不显示下载图标
                if (TypefaceManager.hasLocalFont(item.fontName)) {
                    holder.needLoadIcon.setVisibility(View.GONE);
                } else {
                    if (item.price == -1) {  // 本地字体不需要下载
                        holder.needLoadIcon.setVisibility(View.GONE);
                    } else {
                        if (holder.downloadBar.getVisibility() == View.VISIBLE)  //若正在下载不显示需要下载标记图标
                            holder.needLoadIcon.setVisibility(View.GONE);
                        else
                            holder.needLoadIcon.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // An unbought font shows the pay icon whether or not it is free; the free badge
                // below is set on its own.
                holder.needPayIcon.setVisibility(View.VISIBLE);
            }
            if (item.price == 0) {
                holder.priceZeroIcon.setVisibility(View.VISIBLE);
            } else {
                holder.priceZeroIcon.setVisibility(View.GONE);
            }
            // Any regular entry whose name matches the saved font name gets the check mark, so at
            // most the rows sharing that name show it.
            if (settings.getFontName().equals(item.fontName)) {
                holder.hasPayIcon.setVisibility(View.VISIBLE);
            } else {
                holder.hasPayIcon.setVisibility(View.GONE);
            }

            // "local" is the marker FontListPullListener sets for fonts found on the device; those
            // rows show sample text in the font itself instead of a downloaded preview image.
            if (item.fontImg.equals("local")) {
                holder.fontBackground.setVisibility(View.GONE);
                holder.fontText.setVisibility(View.VISIBLE);
                Typeface tf = TypefaceManager.loadTypeface(item.fontName);
                holder.fontText.setTypeface(tf);
            } else {
                holder.fontText.setVisibility(View.GONE);
                holder.fontBackground.setVisibility(View.VISIBLE);
                // 加载字体背景图
                loadImage(holder.fontBackground, item.fontImg);
            }
            holder.fontName.setText(item.fontName);
        }
        // A new listener is attached on every bind, so a recycled row always acts on its current
        // item and position.
        convertView.setOnClickListener(new FontItemClickListener2(this, item, position));
        // Together with getItemId, this lets later code find this exact row through
        // activity.findViewById(position) while it is on screen.
        convertView.setId(position);
        convertView.setTag(holder);
        return convertView;
    }

    /**
     * Does nothing once release has cleared the image loader, or when no view is given.
     */
    public void loadImage(ImageView imageView, String url) {
        if (imageView != null && imagePuller != null) {
            // Requests a 124x124 image and shows font_pay_default until it arrives.
            imagePuller.pullForImageView(url, R.drawable.font_pay_default, 124, 124, 0, imageView);
        }
    }

    // 点击事件
    void handleFontClick(boolean useTypeFace, int position, int price) {
        // Regular fonts lie strictly between the first and last index. Example: with 5 entries,
        // positions 1 to 3 land here, 4 opens the import screen, and 0 restores the default.
        if (position > 0 && position < fontList.size() - 1) {    //正常在线字体
            // A font already stored on the device is applied right away, whatever its purchase
            // state.
            if (!TypefaceManager.hasLocalFont(fontList.get(position).fontName)) {  // 若判断当前字体已下载 无需下载
                // useTypeFace carries the item's hasBuy flag, so false means the font has not been
                // bought yet.
                if (!useTypeFace) {  // 判断当前字体未购买
                    if (UserSessionManager.isLoggedIn()) { //判断是否登录
                        // 余额不足弹出支付界面
                        if (UserSessionManager.getCurrentSession().getMoney() + UserSessionManager.getCurrentSession().getGiftMoney() > price) {
                            // The balance must strictly exceed the price. Example: money 30 plus
                            // gift 20 against price 50 gives 50 > 50, which is false, so the
                            // recharge popup opens instead.
                            showBuyDialog(true, position, price);
                        } else {
                            // Not enough balance: the popup gets the current money, gift money and
                            // price, and any payment intent it returns is started by
                            // FontLoginResultListener.
                            RechargePopup.RechargeCallback callback = new FontLoginResultListener(this);
                            ResultMessage result = new ResultMessage(-12, "10011", context.getString(R.string.money_not_enough));
                            result.money = UserSessionManager.getCurrentSession().getMoney();
                            result.giftMoney = UserSessionManager.getCurrentSession().getGiftMoney();
                            result.price = price;
                            result.needRecharge = true;
                            RechargePopup.getInstance().showRechargePopup((Activity) context, DrawablePullerProvider.getInstance(), result, callback, true);
                        }
                    } else {
                        // A user who is not logged in only gets the login screen; the purchase
                        // does not continue on its own after login.
                        Intent intent = new Intent(context, UserLoginActivity.class);
                        context.startActivity(intent);
                    }
                } else {
                    // downloadFont copies the price before the next line changes it, so the
                    // download entity keeps the real price rather than -5.
                    downloadFont(null, fontList, position); //点击下载字体
                    // Price -5 marks the entry as downloading; getView then treats it as a paid
                    // font, so the free badge and the built-in handling no longer apply.
                    fontList.get(position).price = -5;  //当前字体设置为正在下载
                    Activity activity = (Activity) context;
                    // Finds the row by the id getView gave it; the row must be on screen for this
                    // lookup to find a view.
                    View view = activity.findViewById((int) getItemId(position)); //找到对应item更换下载icon
                    ((ImageView) view.findViewById(R.id.font_need_pay)).setVisibility(View.GONE);
                    ((ImageView) view.findViewById(R.id.font_need_load)).setVisibility(View.GONE);
                    // On older systems the progress bar stays hidden while downloading.
                    if (((TypefaceActivity) context).isOldSdk()) {
                        ((ProgressBar) view.findViewById(R.id.download_bar)).setVisibility(View.GONE);
                    } else {
                        ((ProgressBar) view.findViewById(R.id.download_bar)).setVisibility(View.VISIBLE);
                    }
                    ((ProgressBar) view.findViewById(R.id.download_bar)).setProgress(0);
                    if (activity instanceof TypefaceActivity) {
                        ((TypefaceActivity) activity).updateFonts(fontList);
                    }
                }
            } else {
                Activity activity = (Activity) context;
                if (activity instanceof TypefaceActivity) {
                    TypefaceActivity act = (TypefaceActivity) activity;
                    // Saves the style first, then records the font name, and only then calls
                    // updateFonts, so the check mark moves to this row.
                    act.saveFontStyle(fontList.get(position).fontName, true);
                    settings.setFontName(fontList.get(position).fontName); //设置使用的字体
                    act.updateFonts(fontList);
                }
            }
        } else if (position == fontList.size() - 1) {   //导入本地字体文件
            // The import screen is opened with a fromTypeFace flag, and its result returns to the
            // activity under request code 1110.
            Intent intent = new Intent(context, FileTransferActivity.class);
            Bundle mbundle = new Bundle();
            mbundle.putBoolean("fromTypeFace", true);
            intent.putExtras(mbundle);
            ((Activity) context).startActivityForResult(intent, 1110);
        } else {   //点击恢复默认字体
            // Reached for position 0, and also for negative positions; it restores the default
            // font name in both the saved style and the settings.
            Activity activity = (Activity) context;
            if (activity instanceof TypefaceActivity) {
                TypefaceActivity act = (TypefaceActivity) activity;
                act.saveFontStyle(act.getResources().getString(R.string.string_defaule), true);
                settings.setFontName(act.getResources().getString(R.string.string_defaule)); //设置使用的字体
                act.updateFonts(fontList);
            }
        }
    }

    /**
     * Builds the prompt as the "need" text plus the price, followed by either the has-money or the
     * no-money text and button label. The one call in this class passes true.
     */
    private void showBuyDialog(boolean hasMoney, final int position, final int price) {
        String buttonName;
        String tipInfo = context.getString(R.string.font_pay_dialog_need) + String.valueOf(price);
        if (hasMoney) {
            tipInfo += context.getString(R.string.font_pay_dialog_hasmoney);
            buttonName = context.getString(R.string.common_btn_confirm);
        } else {
            tipInfo += context.getString(R.string.font_pay_dialog_nomoney);
            buttonName = context.getString(R.string.usergrade_recharge);
        }

        ChoiceDialog.ChoiceDialogBuilder builder = new ChoiceDialog.ChoiceDialogBuilder(context);
        builder.setTitle(R.string.title_listen_dialog);
        TextView messageView = new TextView(context);
        // The message sits inside a ScrollView so long text can scroll within the dialog.
        ScrollView scrollView = new ScrollView(context);
        messageView.setTextColor(context.getResources().getColor(R.color.common_black));
        messageView.setTextSize(20);
        messageView.setPadding(10, 10, 10, 10);
        messageView.setText(tipInfo);
        messageView.setScrollContainer(true);
        scrollView.addView(messageView);
        builder.setView(scrollView);

        // Confirming hands the price and position to FontItemClickListener3; cancelling is handled
        // by DialogDismissListener2.
        builder.setPositiveButton(buttonName,
                new FontItemClickListener3(this, price, position));
        builder.setNegativeButton(R.string.cancel, new DialogDismissListener2(this));
        builder.create().show();
    }

    public void openRecharge() {
        // Without a session, or with a session whose user id is not positive, the login screen
        // opens with request code 10.
        if (!UserSessionManager.isLoggedIn()) {
            Intent intent = new Intent((Activity) context, UserLoginActivity.class);
            (((Activity) context)).startActivityForResult(intent, 10);
        } else {
            UserInfo2 user = UserSessionManager.getCurrentSession();
            if (user != null && user.getUserId() > 0) {
                String userName = user.getAccount();
                if (TextUtils.isEmpty(userName))
                    userName = user.getAccount();
                // The user's account, nickname, money, gift money and id are copied into the
                // payment config before PaySdk.init, so the payment screen starts with the current
                // account.
                PayConfig.getInstance().userInfo.account = userName;
                PayConfig.getInstance().userInfo.nickName = user.getNickName();
                PayConfig.getInstance().userInfo.money = user.getMoney();
                PayConfig.getInstance().userInfo.giftMoney = user.getGiftMoney();
                PayConfig.getInstance().userInfo.userId = user.getUserId();

                PaySdk.init((Activity) context);
            } else {
                Intent intent = new Intent((Activity) context, UserLoginActivity.class);
                (((Activity) context)).startActivityForResult(intent, 10);

            }
        }
    }


    /**
     * 下载字体文件,更新界面
     *
     * @param entity 原下载字体
     */
    private void downloadFont(TypefaceEntity entity, ArrayList<ProtocolData.FontInfo> fontData, int position) {
        // The save directory is a relative name built from a string resource followed by the path
        // separator.
        fontDir = ((Activity) context).getString(R.string.font) + File.separator;
        TypefaceEntity mEntity = new TypefaceEntity();

        // The entity carries only the price (as both text and number) and the download URL; the
        // entity parameter is not read.
        mEntity.setPriceText(String.valueOf(fontData.get(position).price));
        mEntity.setDownloadUrl(fontData.get(position).downloadUrl);
        mEntity.setPrice(fontData.get(position).price);
        // The callback gets this adapter, the list and the position, so it can report progress for
        // that row.
        downloadTask = new FontPurchaseCallback(this, (Activity) context, mEntity, fontData, position);
        downloadTask.setSaveDir(fontDir);
        downloadTask.start();
    }

    /**
     * 获取字体下载链接
     *
     * @param fontId
     * @param position
     */
    void buyFont(int fontId, int position) {
        // 请求数据
        NetWriter netWriter = new NetWriter();
        // Asks request 20007 for the font with this id; the response is expected to hold a
        // download URL.
        netWriter.append("FontId", fontId);
        String url = netWriter.url(20007);
        // fetch returns the parsed response directly here, and it is cast to BuyFontResponse.
        ProtocolData.BuyFontResponse fontInfo = (ProtocolData.BuyFontResponse) protocolPuller.fetch(NetDataLoader.DataType.ACT, 20007,
                url.toString(), ProtocolData.BuyFontResponse.class);
        // 购买字体出错
        if (TextUtils.isEmpty(fontInfo.downloadUrl)) {
            // An empty download URL counts as a failed purchase: only a toast is shown and nothing
            // is downloaded.
            ToastUtils.showTextAt(context.getString(R.string.font_pay_fail), Gravity.CENTER, Toast.LENGTH_SHORT);
        } else {
            ToastUtils.showTextAt(context.getString(R.string.font_pay_success), Gravity.CENTER, Toast.LENGTH_SHORT);
            Activity activity = (Activity) context;
            if (activity instanceof TypefaceActivity) {
                TypefaceActivity act = (TypefaceActivity) activity;
                // After a successful purchase, the font list is reloaded first, then the download
                // starts for the same position in this adapter's list.
                act.reloadFonts();
                downloadFont(null, fontList, position); //购买成功后自动下载字体
                Activity current = (Activity) context;
                // The row found by its position id shows the "needs download" mark and a progress
                // bar reset to 0.
                View view = current.findViewById((int) getItemId(position)); //需要下载图标
                ((ImageView) view.findViewById(R.id.font_need_load)).setVisibility(View.VISIBLE);
                ((ProgressBar) view.findViewById(R.id.download_bar)).setVisibility(View.VISIBLE);
                ((ProgressBar) view.findViewById(R.id.download_bar)).setProgress(0);
                if (activity instanceof TypefaceActivity) {
                    ((TypefaceActivity) activity).updateFonts(fontList);
                }
            }
        }
    }

    private ArrayList<ProtocolData.FontInfo> loadFonts() {
        return TypefaceManager.getLocalFontInfos();
    }


    /**
     * 加载字体列表的时候
     * 若本地不存在当前使用的字体，则恢复为默认字体
     */
    private void checkDefaultFont() {
        // Runs from the constructor. If the saved font is no longer on the device, the name falls
        // back to the default string and is saved with false, unlike the true used when the user
        // taps a font. It does this only when the context is a TypefaceActivity.
        if (!TypefaceManager.hasLocalFont(settings.getFontName())) {
            Activity activity = (Activity) context;
            if (activity instanceof TypefaceActivity) {
                TypefaceActivity act = (TypefaceActivity) activity;
                settings.setFontName(context.getResources().getString(R.string.string_defaule));
                act.saveFontStyle( context.getResources().getString(R.string.string_defaule), false);
            }
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        // The loader is cleared, released and destroyed, then set to null so later loadImage calls
        // do nothing.
        if (imagePuller != null) {
            imagePuller.releaseHolderCache();
            imagePuller.releaseResource();
            imagePuller.destroy();
            imagePuller = null;
        }
    }

}
