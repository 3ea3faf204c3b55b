/*
 * Keeps one shared catalogue of smileys and turns bracketed codes in chat text into inline images.
 * The catalogue is built in the constructor: built-in entries from SmileyResources come first,
 * then entries read from an ini file in the smiley image directory. These are copied into
 * allSmileys and indexed by code, while history entries come from the reader database only when
 * getSmileys asks for that tab. Text goes through normalizeSmileyText, then buildSmileySpannable
 * or applySmileys scans it for [code] pairs and attaches a SmileyImageSpan to each known code.
 * Images come from a drawable resource named by the item, or else from its file through
 * soft-reference caches that recycleDrawables empties.
 */
package com.tormelin.chat.smiley;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.bookshelf.DrawableWrapper;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.chat.SmileyPatterns;
import com.tormelin.common.BitmapUtils;
import com.tormelin.bitmap.FileBitmapDrawable;
import com.tormelin.storage.DatabaseManager;
import com.ralmetix.util.DensityUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

@SuppressLint("UseSparseArrays")
public class Smileyhelper
{

    public static final int TAB_HISTORY = 0;
    public static final int TAB_NORMAL = 1;
    /**
     * 21 cells at 7 columns give 3 grid rows per page, and SmileyView uses both numbers to count
     * pages.
     */
    public static final int GRID_ITEMS_PER_PAGE = 21;
	public static final int HISTORY_MAX_SIZE = 4;
    public static final int GRID_COLUMNS = 7;
    public static final int MAX_DOWNLOAD_SIZE = 2157;
	public static final String IMAGE_DIR = "smiley_image/";

    /**
     * Built-in and ini smileys, delete cells included. History is not in this list, so findByCode
     * and the span builders only recognise these codes.
     */
    List<SmileyItem> allSmileys = new ArrayList<SmileyItem>();
    private List<SmileyItem> historySmileys = new ArrayList<SmileyItem>();

    private List<SmileyItem> defaultSmileys = new ArrayList<SmileyItem>();

    /**
     * Code-to-item map filled by rebuildIndex. With duplicate codes the last item wins here,
     * whereas findByCode returns the first.
     */
    Map<String, SmileyItem> smileyByCode;
    private static Smileyhelper instance;
    // 仅用于存储表情的缓存,
    private HashMap<String, SoftReference<Drawable>> fileDrawableCache;
    /**
     * Used by setSmileyImage through loadPathDrawable and kept apart from fileDrawableCache, which
     * serves text spans. Both hold soft references, so the drawables can be reclaimed when memory
     * runs low.
     */
    private HashMap<String, SoftReference<Drawable>> pathDrawableCache;
    /**
     * Square edge given to every smiley drawable, computed from 20 by DensityUtil.dipToPx with the
     * application context.
     */
    private int smileySize = DensityUtil.dipToPx(ApplicationInit.appContext, 20.0F);
	public String smileyDir = "";
    /**
     * Creates the helper on the first call. The constructor reads resources and files and may
     * start the downloader, so that first call does this work on the calling thread.
     */
    public static Smileyhelper getInstance()
    {
        if (Smileyhelper.instance == null)
        {
            Smileyhelper.instance = new Smileyhelper();
        }
        return Smileyhelper.instance;
    }
    
    /**
     * Recycles cached bitmaps and clears the singleton, so the next getInstance rebuilds the whole
     * catalogue. A helper reference held elsewhere keeps working, but with emptied caches.
     */
    public void release()
    {
    	recycleDrawables();
    	Smileyhelper.instance = null;
    }

    /**
     * When the directory does not exist yet, loadDefaults finds no ini file and loads only the
     * built-in smileys. The download task starts when the path is not a directory or holds at most
     * 5 entries; the isDirectory test comes first, so listFiles is only reached for a directory.
     */
    public Smileyhelper()
    {
		smileyDir = StoragePaths.resolvePath(IMAGE_DIR);
        loadDefaults();
		File f = new File(smileyDir);
		f.mkdirs();
		if (!f.isDirectory() || f.listFiles().length <= 5)
		{
			startCopyTask(smileyDir);
		}
    }


    private void loadDefaults()
    {
        // expressionNames and normalTips are parallel arrays: entry i gives the drawable name and
        // the code of one smiley.
        int smileyCount = SmileyResources.expressionNames.length;

        SmileyItem smiley = null;
        for (int i = 0; i < smileyCount; i++)
        {
            smiley = new SmileyItem();
            smiley.resName = SmileyResources.expressionNames[i];
            smiley.code = SmileyResources.normalTips[i];
            defaultSmileys.add(smiley);
        }
        //从ini读取
        loadSmileysFromIni();
        // The copy is taken only after the ini entries are appended, so allSmileys holds the
        // built-ins first and the file entries after them.
        allSmileys.addAll(defaultSmileys);
        // Map keys are taken before clearDeleteCode blanks the delete codes, so the keys reflect
        // the codes as loaded.
        rebuildIndex();
        clearDeleteCode();
    }

	/**
	 * 创建.nomedia文件，并启动后台线程处理表情图片。
	 */
	private void startCopyTask(String targetPath)
	{
		File nomedia = new File(smileyDir + ".nomedia");
		// A failure to create the marker file is only printed, and the downloader below still
		// starts.
		if(!nomedia.isFile())
		{
			try
			{
				nomedia.createNewFile();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
        new SmileyImageDownloader(this, targetPath).start();
	}

    private void loadHistory()
    {
        // Replaces the list object rather than refilling the old one, so lists handed out earlier
        // by getSmileys keep their old entries.
        this.historySmileys = DatabaseManager.getReaderCache().querySmileys();
    }

    /**
     * Blanks the code of every item named smiley_del. findByCode then skips these items, and
     * SmileyView.sendDeleteIfEmpty treats them as a backspace.
     */
    final void clearDeleteCode()
    {
        if (allSmileys != null)
        {
            for (SmileyItem item : allSmileys)
            {
                if (item.resName.equals("smiley_del"))
                {
                    item.code = "";
                }
            }
        }
    }

    /**
     * Uses the drawable resource named res_name when one exists. Otherwise it loads
     * defaultFilePath through the path cache, and with no path it clears the background drawable.
     * A missing, empty or recycled file image leaves the view unchanged.
     */
    public void setSmileyImage(Context context, ImageView imageView, String res_name, String defaultFilePath)
    {
        int res_id = getResourceId(context, res_name);
        if (res_id == 0)
        {
        	if(TextUtils.isEmpty(defaultFilePath))imageView.setBackgroundDrawable(null);
        	else{
        		Drawable drawable = loadPathDrawable(defaultFilePath);
        		if(!BitmapUtils.isNullOrRecycledDrawable(drawable))imageView.setImageDrawable(drawable);
        	}
        }
        else
        {
        	imageView.setImageResource(res_id);
        }
    }

    /**
     * Returns the cached drawable while its soft reference still holds an unrecycled one.
     * Otherwise a missing or zero-length file yields null, which is not cached, so the next call
     * checks the file again. A new drawable is sized smileySize square before it is cached.
     */
    private Drawable loadFileDrawable(String filePath)
    {
        if (StringUtils.isEmpty(filePath))
        {
            return null;
        }
        if(fileDrawableCache == null)fileDrawableCache = new HashMap<String, SoftReference<Drawable>>();
        if(fileDrawableCache.get(filePath) != null && !BitmapUtils.isNullOrRecycledDrawable(fileDrawableCache.get(filePath).get()))
        	return fileDrawableCache.get(filePath).get();
        File file = new File(filePath);
        if (!file.exists() || file.length() <= 0)
        {
            return null;
        }
        Drawable drawable = new FileBitmapDrawable(filePath, 0, 0, 0);
		drawable.setBounds(0, 0, smileySize, smileySize);
        if(drawable != null) fileDrawableCache.put(filePath, new SoftReference<Drawable>(drawable));
		return drawable;
    }
    
    /**
     * Same lookup as loadFileDrawable, but over pathDrawableCache, so a path loaded through both
     * methods keeps two separate drawables.
     */
    private Drawable loadPathDrawable(String filePath)
    {
        if (StringUtils.isEmpty(filePath))
        {
            return null;
        }
        if(pathDrawableCache == null)pathDrawableCache = new HashMap<String, SoftReference<Drawable>>();
        if(pathDrawableCache.get(filePath) != null && !BitmapUtils.isNullOrRecycledDrawable(pathDrawableCache.get(filePath).get()))
        	return pathDrawableCache.get(filePath).get();
        File file = new File(filePath);
        if (!file.exists() || file.length() <= 0)
        {
            return null;
        }
        Drawable drawable = new FileBitmapDrawable(filePath, 0, 0, 0);
		drawable.setBounds(0, 0, smileySize, smileySize);
        if(drawable != null) pathDrawableCache.put(filePath, new SoftReference<Drawable>(drawable));
        return drawable;
    }

    /**
     * getIdentifier returns 0 when the package has no drawable of that name. setSmileyImage and
     * the span builders then fall back to the item's file.
     */
    public int getResourceId(Context context, String resName)
    {
        int result = 0;
        ApplicationInfo ai = context.getApplicationInfo();
        Resources pkgResources = context.getResources();
        result = pkgResources.getIdentifier(resName, "drawable", ai.packageName);
        return result;
    }

    /**
     * Returns 0 when the code is unknown or when the item's name has no drawable. Empty codes
     * count as unknown, because findByCode skips them.
     */
    public int getDrawableIdByCode(String code)
    {
        int iResId = 0;

        SmileyItem smileyItem = findByCode(code);
        if (smileyItem != null)
        {
            String packageName = ApplicationInit.appContext.getPackageName();
            int drawableId =
                ApplicationInit.appContext.getResources().getIdentifier(smileyItem.resName, "drawable", packageName);
            iResId = drawableId;
        }

        return iResId;
    }

    /**
     * applyUrlSpans adds spans only when style is false, so with true this returns the text with
     * no spans.
     */
    public SpannableString toSpannable(String text)
    {
        SpannableString result = new SpannableString(text);
        result = applyUrlSpans(result, text, true);
        return result;
    }
    
	/**
	 * Finds each URL_PATTERN match in text and, when style is false, marks it with a MyUrlSpan.
	 * Offsets come from text, so result must hold the same characters. Empty or null text returns
	 * result untouched.
	 */
	public SpannableString applyUrlSpans(SpannableString result, String text, boolean style )
	{
        if (!TextUtils.isEmpty(text))
        {
            Matcher matcher = SmileyPatterns.URL_PATTERN.matcher(text);
            int start, end;
            String urlStr;
            while (matcher.find())
            {
                start = matcher.start();
                end = matcher.end();
                urlStr = matcher.group();
                if (!style)
                {
                    result.setSpan(new MyUrlSpan(urlStr), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
		return result;
	}

    
    /**
     * URLSpan whose onClick override takes the place of URLSpan's default click handling.
     */
    class MyUrlSpan extends URLSpan 
    {
        public MyUrlSpan(String url) 
        {
            super(url);
        }
    
        @Override
        public void onClick(View widget) 
        {
            Context context = widget.getContext();
        }    
    }

    /**
     * Collects every URL_PATTERN match in order of appearance, giving an empty list when there are
     * none.
     */
    public List<String> extractUrls(String text)
    {
        List<String> urls = new ArrayList<String>();

        Matcher matcher = SmileyPatterns.URL_PATTERN.matcher(text);
        while (matcher.find())
        {
            String urlStr = matcher.group();
            urls.add(urlStr);
        }

        return urls;
    }

    /**
     * Clears and reuses the existing map, so references obtained from getSmileyMap see the new
     * contents. An empty catalogue leaves the map empty.
     */
    public void rebuildIndex()
    {

        if (this.smileyByCode == null)
        {
            this.smileyByCode = new HashMap<String, SmileyItem>();
        }
        else
        {
            this.smileyByCode.clear();
        }

        if (allSmileys != null && allSmileys.size() > 0)
        {
            for (SmileyItem smiley : allSmileys)
            {
                this.smileyByCode.put(smiley.code, smiley);
            }
        }
    }
    
    /**
     * Returns the live map, not a copy.
     */
    public Map<String, SmileyItem> getSmileyMap()
    {
        return this.smileyByCode;
    }

    public void reloadHistory()
    {
        loadHistory();
    }

    /**
     * History is queried again whenever the cached list is null or empty, so an empty history goes
     * to the database on every call. TAB_NORMAL returns defaultSmileys itself, delete cells
     * included, and any other index gives null.
     */
    public List<SmileyItem> getSmileys(int tabIndex)
    {
        List<SmileyItem> smileysList = null;
        switch (tabIndex)
        {
            case TAB_HISTORY:
                if (this.historySmileys == null || this.historySmileys.size() == 0)
                {
                    loadHistory();
                }
                smileysList = this.historySmileys;
                break;
            case TAB_NORMAL:
                smileysList = this.defaultSmileys;
                break;
            default:
                break;
        }
        return smileysList;
    }

    /**
     * Scans allSmileys in order rather than using the map. Items with an empty code never match,
     * so findByCode("") is null, and the first of duplicate codes wins.
     */
    public SmileyItem findByCode(String code)
    {
        for (SmileyItem smiley : allSmileys)
        {
            if (!TextUtils.isEmpty(smiley.code) && smiley.code.equals(code))
            {
                return smiley;
            }
        }

        return null;
    }

    /**
     * Inserts [code] at the selection start and covers it with an image span of the given
     * resource. With the cursor at 3 and code "ab", "[ab]" fills 3 to 7, the span covers that
     * range and the cursor moves to 7. Exclusive-exclusive means text typed at either edge stays
     * outside the span.
     */
    public void insertSmiley(SmileyItem smiley, int drawableId, EditText inputText)
    {
        Editable editable = inputText.getText();
        int sNew = inputText.getSelectionStart();
        String headBracket = SmileyItem.getPrefix();
        String foot_bracket = SmileyItem.getSuffix();
        String newStr = headBracket + smiley.code + foot_bracket;
        editable.insert(sNew, newStr);
        Drawable drawable = ApplicationInit.appContext.getResources().getDrawable(drawableId);
        SmileyImageSpan imageSpan = new SmileyImageSpan(drawable, editable.subSequence(sNew, sNew + newStr.length()).toString(), 0);
        drawable.setBounds(0, 0, smileySize, smileySize);
        editable.setSpan(imageSpan, sNew, sNew + newStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        inputText.setSelection(sNew + newStr.length());
        inputText.requestFocus();
    }

    /**
     * Same steps as above, but the image comes from the item's file through fileDrawableCache,
     * which has already set its bounds. When the file is missing, the drawable passed to the span
     * is null.
     */
    public void insertSmiley(SmileyItem smiley, EditText inputText)
    {
        Editable editable = inputText.getText();
        int sNew = inputText.getSelectionStart();
        String headBracket = SmileyItem.getPrefix();
        String foot_bracket = SmileyItem.getSuffix();
        String newStr = headBracket + smiley.code + foot_bracket;
        editable.insert(sNew, newStr);
        Drawable drawable = loadFileDrawable(smiley.filePath);
        SmileyImageSpan imageSpan = new SmileyImageSpan(drawable, editable.subSequence(sNew, sNew + newStr.length()).toString(), 0);
        editable.setSpan(imageSpan, sNew, sNew + newStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        inputText.setSelection(sNew + newStr.length());
        inputText.requestFocus();
    }
    
    /**
     * Returns a new SpannableString of the normalized text with an image span over each [code]
     * whose code is known; unknown tokens stay plain text. If an index goes out of range, all
     * spans are dropped and the plain text is returned.
     */
    public SpannableString buildSmileySpannable(String message)
    {
        Context context = ApplicationInit.appContext;
        String headBracket = SmileyItem.getPrefix();
        String foot_bracket = SmileyItem.getSuffix();
        String realMessage = normalizeSmileyText(context, message);
        SpannableString spannable = new SpannableString(realMessage);
        // 得代码对应的resId
        int nStart = realMessage.indexOf(headBracket, 0);
        if (nStart == -1)
        {
            return spannable;
        }
        int nEnd = realMessage.indexOf(foot_bracket, nStart + 1);
        if (nEnd == -1)
        {
            return spannable;
        }

        SmileyItem smiley;
        int res_id = 0;

        try
        {
            Drawable drawable = null;
            // nEnd is always searched from after nStart, so the loop ends only through the breaks,
            // when no further bracket pair is found.
            while (nStart < nEnd)
            {
                // Moves nStart to the last [ before nEnd, so "[[ab]" yields code "ab" at offset 1
                // rather than "[ab".
                int nRealStart = realMessage.substring(nStart, nEnd).lastIndexOf(headBracket);
                if (nRealStart != 0)
                {
                    nStart += nRealStart;
                }
                // For "hi [ab] x" the first pair is at 3 and 6, the code is the substring from 4
                // to 6, "ab", and the span covers 3 to 7.
                smiley = findByCode(realMessage.substring(nStart + headBracket.length(), nEnd));

                if (smiley != null)
                {
                    int drawableId;
                    drawable = null;
                    // 构造表情
                    if (smiley != null)
                    {
						// The resource comes first. An id of 0 falls back to the item's file, and
						// if that fails too, to the smiley_tip_normal_2 placeholder, so a known
						// code still gets an image without its file.
						res_id = getResourceId(context, smiley.resName);
						if (res_id == 0)
						{
							drawable = loadFileDrawable(smiley.filePath);
							if (drawable == null)
							{
								drawableId = R.drawable.smiley_tip_normal_2;
								drawable = context.getResources().getDrawable(drawableId);
								
								drawable.setBounds(0, 0, smileySize, smileySize);
							}
						}
						else
						{
							drawableId = res_id;
							Resources res = context.getResources();
							drawable = res.getDrawable(drawableId);
							drawable.setBounds(0, 0, smileySize, smileySize);
						}
                    }
                    if (drawable != null)
                    {
                        SmileyImageSpan imageSpan = new SmileyImageSpan(
                            drawable,
                            realMessage.subSequence(nStart, nEnd + foot_bracket.length()).toString(), 0);
                        spannable.setSpan(imageSpan, nStart, nEnd + foot_bracket.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    // The next search starts after the closing ], so spans never overlap.
                    nStart = realMessage.indexOf(headBracket, nEnd + foot_bracket.length());
                    if (nStart == -1)
                    {
                        break;
                    }

                    nEnd = realMessage.indexOf(foot_bracket, nStart + 1);
                    if (nEnd == -1)
                    {
                        break;
                    }
                }
                else
                {
                    // 继续找下一个表情

                    nStart = realMessage.indexOf(headBracket, nEnd + foot_bracket.length());
                    if (nStart == -1)
                    {
                        break;
                    }

                    nEnd = realMessage.indexOf(foot_bracket, nStart + 1);
                    if (nEnd == -1)
                    {
                        break;
                    }
                }
            }
        }
        catch (StringIndexOutOfBoundsException e)
        {
            spannable = new SpannableString(realMessage);
        }

        return spannable;
    }
    
    /**
     * Uses the default alignment 0 for every span.
     */
    public SpannableStringBuilder applySmileys(SpannableStringBuilder spannableStringBuilder)
    {
        return applySmileys(spannableStringBuilder, 0);
    }

    /**
     * Adds spans to the given builder in place and returns it. Offsets found in the normalized
     * text fit the builder because normalizeSmileyText gives back the same characters. Unlike
     * buildSmileySpannable, spans set before an index error stay on the builder.
     */
    public SpannableStringBuilder applySmileys(SpannableStringBuilder spannableStringBuilder, int alignment)
    {
        if (spannableStringBuilder == null)
        {
            return null;
        }
        Context context = ApplicationInit.appContext;
        String headBracket = SmileyItem.getPrefix();
        String foot_bracket = SmileyItem.getSuffix();
        String realMessage = normalizeSmileyText(context, spannableStringBuilder.toString());
        // 得代码对应的resId
        int nStart = realMessage.indexOf(headBracket, 0);
        if (nStart == -1)
        {
            return spannableStringBuilder;
        }
        int nEnd = realMessage.indexOf(foot_bracket, nStart + 1);
        if (nEnd == -1)
        {
            return spannableStringBuilder;
        }

        SmileyItem smiley;
        int res_id = 0;

        try
        {
            Drawable drawable = null;
            while (nStart < nEnd)
            {
                int nRealStart = realMessage.substring(nStart, nEnd).lastIndexOf(headBracket);
                if (nRealStart != 0)
                {
                    nStart += nRealStart;
                }
                smiley = findByCode(realMessage.substring(nStart + headBracket.length(), nEnd));

                if (smiley != null)
                {
                    int drawableId;
                    drawable = null;
                    // 构造表情
                    if (smiley != null)
                    {
						res_id = getResourceId(context, smiley.resName);
						if (res_id == 0)
						{
							drawable = loadFileDrawable(smiley.filePath);
							if (drawable == null)
							{
								drawableId = R.drawable.smiley_tip_normal_2;
								drawable = context.getResources().getDrawable(drawableId);
								
								drawable.setBounds(0, 0, smileySize, smileySize);
							}
						}
						else
						{
							drawableId = res_id;
							Resources res = context.getResources();
							drawable = res.getDrawable(drawableId);
							drawable.setBounds(0, 0, smileySize, smileySize);
						}
                    }
                    if (drawable != null)
                    {
                        SmileyImageSpan imageSpan = new SmileyImageSpan(
                            drawable,
                            realMessage.subSequence(nStart, nEnd + foot_bracket.length()).toString(), alignment);
                        spannableStringBuilder.setSpan(imageSpan, nStart, nEnd + foot_bracket.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    nStart = realMessage.indexOf(headBracket, nEnd + foot_bracket.length());
                    if (nStart == -1)
                    {
                        break;
                    }

                    nEnd = realMessage.indexOf(foot_bracket, nStart + 1);
                    if (nEnd == -1)
                    {
                        break;
                    }
                }
                else
                {
                    // 继续找下一个表情

                    nStart = realMessage.indexOf(headBracket, nEnd + foot_bracket.length());
                    if (nStart == -1)
                    {
                        break;
                    }

                    nEnd = realMessage.indexOf(foot_bracket, nStart + 1);
                    if (nEnd == -1)
                    {
                        break;
                    }
                }
            }
        }
        catch (StringIndexOutOfBoundsException e)
        {
            e.printStackTrace();
        }

        return spannableStringBuilder;
    }
    
    /**
     * Passes alignment 1 instead of 0 to each SmileyImageSpan.
     */
    public SpannableStringBuilder applySmileysAligned(SpannableStringBuilder spannableStringBuilder)
    {
    	return applySmileys(spannableStringBuilder, 1);
    }

    /**
     * Copies the text before each [..] pair, then the token, then the tail. With PREFIX "[" and
     * SUFFIX "]", every branch writes back exactly the characters it read, since a found item's
     * code equals the token, so the output equals the input. Callers rely on this for their
     * offsets.
     */
    public String normalizeSmileyText(Context context, String message)
    {
        String headBracket = SmileyItem.getPrefix();
        String foot_bracket = SmileyItem.getSuffix();
        StringBuffer srcMessageBuffer = new StringBuffer(message);
        StringBuffer dstMessageBuffer = new StringBuffer();
        SmileyItem smileyItem = null;

        int nStart = srcMessageBuffer.indexOf(headBracket, 0);
        int nEnd = srcMessageBuffer.indexOf(foot_bracket, 0);
        int nPosTo = 0;

        try
        {

            // Stops at the first ] that comes before the next [. For example, "a]b[c]" gives
            // nStart 3 and nEnd 1, so the rest of the text is copied unchanged.
            while (nStart != -1 && nEnd != -1 && nStart < nEnd)
            {
                String szCode = srcMessageBuffer.substring(nStart + headBracket.length(), nEnd);
                smileyItem = findByCode(szCode);

                if (nPosTo != nStart)
                {
                    dstMessageBuffer.append(srcMessageBuffer.substring(nPosTo, nStart));
                }
                if (smileyItem == null)
                {
                    // 直接显示不显示表情
                    dstMessageBuffer.append("[" + szCode + "]");
                }
                else
                {
                    // 构造对应的表情
                    int resId = getResourceId(context, smileyItem.resName);
					if (resId > 0)
					{
						dstMessageBuffer.append(headBracket + szCode + foot_bracket);
					}
					else
					{
						dstMessageBuffer.append("[" + smileyItem.code + "]");
					}
                }
                nPosTo = nEnd + foot_bracket.length();
                nStart = srcMessageBuffer.indexOf(headBracket, nPosTo);
                nEnd = srcMessageBuffer.indexOf(foot_bracket, nPosTo);
            }
        }
        catch (StringIndexOutOfBoundsException e)
        {
            // On an index error the original message is returned whole.
            return message;
        }

        if (nPosTo != srcMessageBuffer.length())
        {
            dstMessageBuffer.append(srcMessageBuffer.substring(nPosTo, srcMessageBuffer.length()));
        }

        String strResult = dstMessageBuffer.toString();

        return strResult;
    }
    
	/**
	 * Reads code=file lines from downsmiley1.ini, skipping its first line, or else from
	 * downsmiley.ini with no line skipped. Each entry is appended to defaultSmileys as well as
	 * returned, so every call adds the entries again.
	 */
	public List<SmileyItem> loadSmileysFromIni()
	{
		List<SmileyItem> result = new ArrayList<SmileyItem>();
		BufferedReader br = null;
		int count = 0; // 计算表情的数目每20个删除键
		boolean isFirstLine = false;
		try
		{
			FileReader fr = null;
			File gridFile = new File(smileyDir + "/downsmiley1.ini");
			if (!gridFile.isFile())
			{
				gridFile = new File(smileyDir + "/downsmiley.ini");
			}
			else
			{
				isFirstLine = true;
			}
			if(gridFile.isFile())
			{
				fr = new FileReader(gridFile);
				br = new BufferedReader(fr);
				String temp = "";
				while ((temp = br.readLine()) != null)
				{
					if (isFirstLine)
					{
						isFirstLine = false;
						continue;
					}
					if (!TextUtils.isEmpty(temp))
					{
						count++;
						// The code is the text before the first = and the file name is the text
						// after it. A line without = makes substring throw, and the catch below
						// then stops reading at that line, keeping the earlier entries.
						String smilyTipRes = temp.substring(0, temp.indexOf("="));
						String smilyPicRes = temp.substring(temp.indexOf("=") + 1);
						SmileyItem item = new SmileyItem();
						item.resName = smilyPicRes;
						item.code = smilyTipRes;
						// filePath joins smileyDir and the name with no separator added.
						item.filePath = smileyDir + smilyPicRes;
						defaultSmileys.add(item);
						result.add(item);
						// After every 20 entries a delete cell with an empty code is inserted. 45
						// lines give delete cells after entries 20 and 40, so 47 items in all.
						if (count == SmileyItem.DELETE_BUTTON_INTERVAL)
						{
							SmileyItem deleteItem = new SmileyItem();
							deleteItem.resName = "smiley_del";
							deleteItem.code = "";
							defaultSmileys.add(deleteItem);
							result.add(deleteItem);
							count = 0;
						}

					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (br != null)
			{
				try
				{
					br.close();
				}
				catch (Exception e2)
				{
					e2.printStackTrace();
				}
			}
		}
		return result;
	}
	
	/**
	 * Recycles the bitmap inside each still-live cached DrawableWrapper, taking its wrapped
	 * drawable as a BitmapDrawable, then empties both caches; other drawable types are only
	 * dropped. Spans or views still showing those bitmaps must not be drawn afterwards, since
	 * Android throws when drawing a recycled Bitmap.
	 */
	public void recycleDrawables()
	{
		Drawable createdDrawable;
		if(fileDrawableCache != null)
		{
			// Keys are copied to an array first. get() returns null once the soft reference is
			// cleared, and the null check below covers that case.
			for(Object obj : fileDrawableCache.keySet().toArray())
			{
				String key = (String) obj;
				createdDrawable = fileDrawableCache.get(key).get();
				if(createdDrawable != null && createdDrawable instanceof DrawableWrapper)
				{
					Bitmap bmp = ((BitmapDrawable) ((DrawableWrapper)createdDrawable).getDrawable()).getBitmap();
					if (bmp != null && !bmp.isRecycled())
						bmp.recycle();
				}
			}
			fileDrawableCache.clear();
		}
		if(pathDrawableCache != null)
		{
			for(Object obj : pathDrawableCache.keySet().toArray())
			{
				String key = (String) obj;
				createdDrawable = pathDrawableCache.get(key).get();
				if(createdDrawable != null && createdDrawable instanceof DrawableWrapper)
				{
					Bitmap bmp = ((BitmapDrawable) ((DrawableWrapper)createdDrawable).getDrawable()).getBitmap();
					if (bmp != null && !bmp.isRecycled())
						bmp.recycle();
				}
			}
			pathDrawableCache.clear();
		}
	}
}
