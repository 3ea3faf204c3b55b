/*
 * Finds font files on storage, turns them into Typeface objects with a per-name cache, and keeps
 * one shared static list of font entries for a font picker. In local mode the list is rebuilt as
 * the default entry plus one entry per font file in the font folder. Online mode then grows that
 * list by fetching 10-item pages from the server until the requested count is reached or the last
 * page arrives. Download state and progress from the shelf cache, and per-item updates, are
 * written back into the same list. The page count, the more-pages flag and the VIP URL are static
 * state that resetTypefaceState rewinds before a fresh online listing.
 */
package com.tormelin.setting.color;

import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.changdulib.graphics.font.TypefaceLoader;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ActivityStack;
import com.tormelin.download.DownloadData;
import com.tormelin.netprotocol.NdDataHelper;
import com.tormelin.netprotocol.NdPlugInData;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.setting.ReadSettings;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.util.TextReplacer;
import com.tormelin.util.ResourceUtil2;
import com.tormelin.util.file.FileUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 字体管理类
 */
public class TypefaceManager {
    /**
     * MAX_ONLINE_FONTS is one above the local cap: 4000 + 1 = 4001.
     */
    public static final int MAX_LOCAL_FONTS = 4000;
    public static final int MAX_ONLINE_FONTS = MAX_LOCAL_FONTS + 1;
    
    // 字体文件扩展名常量
    public static final String FONT_EXTENSION_LOWER = ".ttf";
    public static final String FONT_EXTENSION_UPPER = ".TTF";

    // 字体文件夹名称和路径
    public static final String FONT_FOLDER_NAME = ApplicationInit.baseContext.getString(R.string.font);
    /**
     * These static fields read ApplicationInit.baseContext when the class loads, so that context
     * must be set before TypefaceManager is first touched; the path is relative and is resolved
     * through StoragePaths before use.
     */
    public static final String FONT_FOLDER_PATH = FONT_FOLDER_NAME + File.separator;
    
    // 默认字体名称
    private static String defaultFontName = ApplicationInit.baseContext.getString(R.string.string_defaule);
    
    // 数字字符串常量
    private static final String ZERO_STRING = "0";
    
    // 字体缓存映射表
    private static Map<String, Typeface> typefaceCache = new HashMap<String, Typeface>();
    
    // 在线字体列表
    private static ArrayList<TypefaceEntity> typefaceEntities;
    // 已加载的在线字体页数
    private static int loadedPageCount = 0;
    // 第一页索引
    private static final int FIRST_PAGE_INDEX = 0;
    // 是否还有更多字体页
    private static boolean hasMorePages = true;
    
    // vip服务器地址
    private static String vipBaseUrl;
    /**
     * 根据字体名称加载对应的Typeface对象
     * @param fontName 字体名称
     * @return Typeface对象，名称为空或字体文件不存在时返回默认字体
     */
    public static Typeface loadTypeface(String fontName) {
        // The lookup folder comes from the word_type string resource, not from FONT_FOLDER_PATH,
        // which isFontAvailable and getLocalTypefaces use.
        String wordType = ResourceUtil2.getString(R.string.word_type) + File.separator;
        // An empty or null name skips every lookup and returns Typeface.DEFAULT.
        Typeface typeface = Typeface.DEFAULT;
        // 检查字体名称是否有效
        if (!TextUtils.isEmpty(fontName)) {
            // 构建小写字体文件路径
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(StoragePaths.resolvePath(wordType));
            stringBuilder.append(ApplicationInit.chineseConverter.convert(fontName));
            stringBuilder.append(FONT_EXTENSION_LOWER);
            File fontFile = new File(stringBuilder.toString());

            // 构建大写字体文件路径
            String upperFontPath = wordType;
            StringBuilder stringBuilder1 = new StringBuilder();
            stringBuilder1.append(StoragePaths.resolvePath(upperFontPath));
            stringBuilder1.append(ApplicationInit.chineseConverter.convert(fontName));
            stringBuilder1.append(FONT_EXTENSION_UPPER);
            File upperFontFile = new File(stringBuilder1.toString());

            // The .ttf file wins when both exist; if neither exists targetFile becomes null and
            // Typeface.DEFAULT is kept.
            File targetFile = fontFile;
            // 检查文件是否存在
            if (!targetFile.exists()) {
                if (upperFontFile.exists()) {
                    targetFile = upperFontFile;
                } else {
                    targetFile = null;
                }
            }

            // 如果文件存在，尝试加载字体
            if (targetFile != null && targetFile.exists()) {
                // 尝试从缓存获取字体
                typeface = typefaceCache.get(fontName);

                // 缓存未命中，从文件加载
                if (typeface == null) {
                    // 检查Android API版本，API 3版本不支持字体加载
                    boolean isApi3 = "3".equals(Build.VERSION.SDK);
                    // Build.VERSION.SDK is the API level as a string, and level 3 skips loading.
                    // From the cache lookup on, typeface holds that lookup's result, so a miss
                    // followed by a skipped or failed load returns null rather than
                    // Typeface.DEFAULT.
                    if (!isApi3) {
                        // 创建字体加载器并加载字体
                        TypefaceLoader typefaceLoader = new TypefaceLoader(ApplicationInit.baseContext);
                        typefaceLoader.setErrorHint(R.string.hint_typeface_error);
                        // A null result is not cached, so the next call tries the file again; the
                        // cache key is the unconverted fontName, while the file name uses the
                        // converted form.
                        typeface = typefaceLoader.load(targetFile);
                        // 将加载成功的字体添加到缓存
                        if (typeface != null) {
                            typefaceCache.put(fontName, typeface);
                        }
                    } else {
                        Logger.debug("SDK API LEVEL : 3");
                    }
                }
            }
        }
        return typeface;
    }
    
    /**
     * 清除字体缓存
     */
    public static void clearTypefaceCache() {
        // After clearing, every later loadTypeface call rereads its font file; Typeface objects
        // already handed out are unaffected.
        if (typefaceCache != null && !typefaceCache.isEmpty()) {
            typefaceCache.clear();
        }
    }
    
    /**
     * 检查并重置无效的字体设置
     * 字体文件不存在时，回退到默认字体
     */
    public static void resetFontIfInvalid() {
        // A saved name counts as invalid when it is empty, or when it is not the default name and
        // isFontAvailable finds no file; for example, a name whose .ttf was deleted is replaced by
        // the default name.
        ReadSettings readSettings = ReadSettings.getInstance();
        String currentFontName = readSettings.getFontName();
        
        // 检查字体名称是否有效
        boolean isFontNameInvalid = TextUtils.isEmpty(currentFontName);
        if (!isFontNameInvalid) {
            // 检查字体是否为默认字体或字体文件存在
            boolean isDefaultFont = defaultFontName.equals(currentFontName);
            if (!isDefaultFont) {
                boolean isFontFileExist = isFontAvailable(currentFontName);
                if (!isFontFileExist) {
                    isFontNameInvalid = true;
                }
            }
        }
        
        // 如果字体名称无效，重置为默认字体
        if (isFontNameInvalid) {
            // FIRST_PAGE_INDEX, which is 0, is passed as the second setFontName argument.
            ReadSettings.getInstance().setFontName(defaultFontName, FIRST_PAGE_INDEX);
        }
    }
    
    /**
     * 检查指定字体是否可用（文件是否存在）
     * @param fontName 字体名称
     * @return 字体文件是否存在
     */
    public static boolean isFontAvailable(String fontName) {
        // Tries four files under the resolved font folder, in order: the converted name with .ttf
        // and then .TTF, then the convertBack name with .ttf and then .TTF; the first one that
        // exists returns true.
        String fontFolderPath = StoragePaths.resolveExistingPath(FONT_FOLDER_PATH);
        
        // 检查原始字体名称的文件（小写扩展名）
        String fileName = ApplicationInit.chineseConverter.convert(fontName);
        File fontFile = new File(fontFolderPath + fileName + FONT_EXTENSION_LOWER);
        if (fontFile.exists()) {
            return true;
        }
        
        // 检查原始字体名称的文件（大写扩展名）
        fontFile = new File(fontFolderPath + fileName + FONT_EXTENSION_UPPER);
        if (fontFile.exists()) {
            return true;
        }
        
        // 检查转换后字体名称的文件（小写扩展名）
        fileName = ApplicationInit.chineseConverter.convertBack(fontName);
        fontFile = new File(fontFolderPath + fileName + FONT_EXTENSION_LOWER);
        if (fontFile.exists()) {
            return true;
        }
        
        // 检查转换后字体名称的文件（大写扩展名）
        fontFile = new File(fontFolderPath + fileName + FONT_EXTENSION_UPPER);
        return fontFile.exists();
    }

    /**
     * 重置在线字体列表状态
     */
    public static void resetTypefaceState() {
        // Rewinds paging so the next online fetch asks for page 1 again. The list is cleared and
        // set to null only when it has entries, so an empty list object survives. When it is null,
        // a local-mode getTypefaceList call must come before online mode or the update methods,
        // since they dereference it.
        loadedPageCount = 0;
        hasMorePages = true;
        if (typefaceEntities != null && !typefaceEntities.isEmpty() && typefaceEntities.size() > 0) {
            typefaceEntities.clear();
            typefaceEntities = null;
        }
    }

    /**
     * 获取字体列表
     * @param count 需要获取的字体数量
     * @param isOnlineMode 是否为在线模式
     * @return 字体列表
     */
    public static synchronized ArrayList<TypefaceEntity> getTypefaceList(int count, boolean isOnlineMode) {
        // Only this method holds the class lock while working on typefaceEntities; the update
        // methods below change the same list without it.
        ArrayList<TypefaceEntity> returnList = new ArrayList<TypefaceEntity>();
        
        // Online mode appends to the list built by an earlier local-mode call, so typefaceEntities
        // must already be non-null.
        if (isOnlineMode) {
            // 在线模式：加载更多字体页直到数量足够或没有更多页
            while (typefaceEntities.size() < count && hasMorePages) {
                // Each pass fetches one 10-item page. Example: 5 local entries and count 30 keep
                // fetching until there are at least 30 entries or the last page has been read.
                // Fonts already on disk are filtered out of each page, so a page may add fewer
                // than 10 or none, and an empty page does not stop the loop.
                List<TypefaceEntity> pageData = loadOnlineTypefaces();
                // null marks a failed request; the loop stops and whatever the list already holds
                // is returned.
                if (pageData == null) {
                    // 网络错误，返回已有数据
                    break;
                }
                if (!pageData.isEmpty()) {
                    typefaceEntities.addAll(pageData);
                }
            }
        } else {
            // 本地模式：初始化字体列表为默认字体 + 本地字体
            typefaceEntities = new ArrayList<TypefaceEntity>();
            // Local mode always replaces the shared list, default entry first and then one entry
            // per font file, so entries gathered online earlier are dropped.
            typefaceEntities.addAll(getDefaultTypefaceList());
            typefaceEntities.addAll(getLocalTypefaces());
        }
        
        // 根据请求数量返回字体列表
        if (typefaceEntities.size() > count) {
            // The caller gets a new list copying at most count entries. Example: 12 entries and
            // count 10 return the first 10; count 0 returns an empty list.
            List<TypefaceEntity> subList = typefaceEntities.subList(0, count);
            returnList.addAll(subList);
        } else {
            returnList.addAll(typefaceEntities);
        }
        
        return returnList;
    }

    /**
     * 更新字体列表的下载状态
     * @param selectedEntity 当前选中的字体实体
     * @param count 需要返回的字体数量
     * @param callback 字体加载完成后的回调接口
     */
    public static void updateTypefaceDownloads(TypefaceEntity selectedEntity, int count, TypefaceListCallback callback) {
        // 更新当前选中字体的状态
        if (selectedEntity != null) {
            // Copies the selected entity's state onto every entry with the same name and itemId;
            // the selected entity's name and itemId must be non-null because equals is called on
            // them.
            for (int i = 0; i < typefaceEntities.size(); i++) {
                TypefaceEntity entity = typefaceEntities.get(i);
                if (selectedEntity.getName().equals(entity.getName()) && selectedEntity.getItemId().equals(entity.getItemId())) {
                    entity.setState(selectedEntity.getState());
                }
            }
        }
        
        // 从下载队列中获取字体下载信息并更新
        ArrayList<DownloadData> downloadDatas = DatabaseManager.getShelfCache().getDownloadList();
        
        // Only download records of type 12 are matched, the same type value given to every font
        // entry in this class.
        for (int i = 0; i < downloadDatas.size(); i++) {
            // 检查是否为字体下载数据
            if (downloadDatas.get(i).getType() == 12) {
                for (int j = 0; j < typefaceEntities.size(); j++) {
                    // 构建字体下载名称并匹配
                    String fontDownloadName = ApplicationInit.baseContext.getString(R.string.font) + "_" 
                            + typefaceEntities.get(j).getName();
                    // A record matches when its name equals the font folder name, an underscore
                    // and the entry's name.
                    if (downloadDatas.get(i).getName().equals(fontDownloadName)) {
                        // 更新下载信息
                        typefaceEntities.get(j).setFontIndex(downloadDatas.get(i).getState());
                        // 取较大的值
                        int maxGroupSize = typefaceEntities.get(j).getGroup() > downloadDatas.get(i).getProgress() 
                                ? typefaceEntities.get(j).getGroup() 
                                : downloadDatas.get(i).getProgress();
                        // setFontIndex receives the download state, and setGroup keeps the larger
                        // of the stored group and the download progress, so progress is never
                        // lowered here. Example: group 40 and progress 25 keep 40.
                        typefaceEntities.get(j).setGroup(maxGroupSize);
                    }
                }
            }
        }
        
        // 根据请求数量返回字体列表
        ArrayList<TypefaceEntity> returnList = new ArrayList<TypefaceEntity>();
        // Same truncation as getTypefaceList; the callback runs synchronously on the calling
        // thread and must be non-null.
        if (typefaceEntities.size() > count) {
            List<TypefaceEntity> subList = typefaceEntities.subList(0, count);
            returnList.addAll(subList);
        } else {
            returnList.addAll(typefaceEntities);
        }
        
        // 通知回调字体列表已加载完成
        callback.onTypefacesLoaded(returnList);
    }

    /**
     * 更新字体条目的进度信息
     * @param selectedIndex 选中的字体索引
     * @param fontIndex 字体索引
     * @param downloadState 下载状态
     */
    public static void updateEntryProgress(int selectedIndex, int fontIndex, int downloadState) {
        // 检查索引有效性和字体实体是否存在
        if (selectedIndex >= 0 && selectedIndex < typefaceEntities.size() 
                && typefaceEntities.get(selectedIndex) != null) {
            // An index outside the list, including any index while the list is empty, changes
            // nothing.
            TypefaceEntity entity = typefaceEntities.get(selectedIndex);
            entity.setFontIndex(fontIndex);
            entity.setGroup(downloadState);
        }
    }

    /**
     * 获取默认字体列表
     * @return 默认字体列表
     */
    private static List<TypefaceEntity> getDefaultTypefaceList() {
        // 创建默认字体实体
        TypefaceEntity defaultTypeface = new TypefaceEntity();
        // The default entry gets state 1, width 0, height Integer.MIN_VALUE and type 12. Local
        // entries differ in having width 1 and a file path; online entries get width 2.
        defaultTypeface.setName(defaultFontName);
        defaultTypeface.setState(1);
        defaultTypeface.setWidth(FIRST_PAGE_INDEX);
        defaultTypeface.setHeight(Integer.MIN_VALUE);
        defaultTypeface.setType(12);
        // Arrays.asList returns a fixed-size list; callers only copy from it with addAll.
        return Arrays.asList(defaultTypeface);
    }

    /**
     * 获取本地字体列表
     * @return 本地字体列表
     */
    private static List<TypefaceEntity> getLocalTypefaces() {
        List<TypefaceEntity> localTypefaces;
        
        // 初始化空列表
        localTypefaces = new ArrayList<TypefaceEntity>(FIRST_PAGE_INDEX);
        
        // 获取字体文件夹
        File localFontFolder = null;
        // Any exception while resolving the folder is printed and treated as a missing folder,
        // which gives an empty list.
        try {
            localFontFolder = new File(StoragePaths.resolvePath(FONT_FOLDER_PATH));
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // 检查文件夹是否存在
        if (localFontFolder != null && localFontFolder.exists()) {
            // 获取所有TTF字体文件
            File[] ttfFiles = FileUtils2.listFiles(localFontFolder, new FontFileFilter(), true);
            
            // 检查是否有字体文件
            if (ttfFiles != null && ttfFiles.length > 0) {
                // 重新初始化列表，使用实际的文件数量作为初始容量
                localTypefaces = new ArrayList<TypefaceEntity>(ttfFiles.length);
                
                // 遍历所有字体文件，创建字体实体
                for (File ttfFile : ttfFiles) {
                    // The extension is cut at the last .ttf found regardless of case. Example:
                    // Kai.TTF lowercases to kai.ttf, lastIndexOf gives 3, and the name becomes
                    // Kai. Each listed name must contain .ttf in some case, otherwise lastIndexOf
                    // returns -1 and substring throws.
                    String fontNameWithExt = ttfFile.getName();
                    TypefaceEntity localTypeface = new TypefaceEntity();
                    
                    // 去掉扩展名
                    String fontNameWithoutExt = fontNameWithExt.substring(FIRST_PAGE_INDEX, fontNameWithExt.toLowerCase().lastIndexOf(FONT_EXTENSION_LOWER));
                    localTypeface.setName(ApplicationInit.chineseConverter.convert(fontNameWithoutExt));
                    
                    localTypeface.setState(1);
                    localTypeface.setWidth(1);
                    localTypeface.setHeight(Integer.MIN_VALUE);
                    // The stored path is relative, the folder name plus the converted file name;
                    // it is not resolved to storage here.
                    localTypeface.setPath(FONT_FOLDER_PATH + ApplicationInit.chineseConverter.convert(fontNameWithExt));
                    localTypeface.setType(12);
                    
                    localTypefaces.add(localTypeface);
                }
            }
        }
        
        return localTypefaces;
    }

    /**
     * 加载在线字体列表
     * @return 在线字体列表，如果网络请求失败则返回null
     */
    private static List<TypefaceEntity> loadOnlineTypefaces() {
        // Requests page loadedPageCount + 1 with 10 items, so after a reset the first request is
        // for page 1.
        List<TypefaceEntity> onlineTypefaces = new ArrayList<TypefaceEntity>();
        
        // 请求下一页字体数据
        int nextPageIndex = loadedPageCount + 1;
        int pageSize = 10;
        
        NdPlugInData plugInData = NdDataHelper.getTypefaceList(nextPageIndex, pageSize);
        // The counter advances as soon as a page arrives, so the next call asks for the following
        // page even when this one adds no entries.
        if (plugInData != null) {
            // 更新已加载页数
            loadedPageCount++;
            
            // 检查是否已到达最后一页
            if (plugInData.getPageIndex() == plugInData.getPageNum()) {
                // The page whose pageIndex equals pageNum is the last one; after it,
                // getTypefaceList stops fetching.
                hasMorePages = false;
            }
            
            // 获取VIP服务器地址
            vipBaseUrl = plugInData.getVipBaseUrl();
            
            // 处理每个字体项目
            ArrayList<NdPlugInData.PlugInData> pluginDataList = plugInData.getDataList();
            // vipBaseUrl is replaced by each page and becomes the download URL for priced fonts.
            for (int i = 0; i < pluginDataList.size(); i++) {
                // 创建字体实体对象
                NdPlugInData.PlugInData itemData = pluginDataList.get(i);
                TypefaceEntity onlineTypeface = new TypefaceEntity();
                
                // 设置字体基本信息
                onlineTypeface.setWidth(2);
                onlineTypeface.setProductId(Long.toString(itemData.getId()));
                onlineTypeface.setItemId(itemData.getItemId());
                onlineTypeface.setName(itemData.getName());
                onlineTypeface.setPreviewUrl(itemData.getSize());
                onlineTypeface.setThumbPath(itemData.getPosterUrl());
                // The price is truncated to a whole-number string. Example: 3.9 gives intValue 3
                // and the string "3".
                onlineTypeface.setPrice(String.valueOf(Float.valueOf(itemData.getPrice()).intValue()));
                
                // 检查字体是否已下载
                if (!isFontAvailable(itemData.getName())) {
                    // 根据价格和是否购买设置下载URL和状态
                    if (itemData.getPrice() == Float.parseFloat(ZERO_STRING)) {
                        // 免费字体，可直接下载
                        onlineTypeface.setDownloadUrl(itemData.getDownloadUrl());
                        // Fonts already on disk never reach this point and are left out of the
                        // list. A price equal to 0 keeps the item's own download URL and sets
                        // state 1.
                        onlineTypeface.setState(1);
                    } else {
                        if (itemData.isPurchased()) {
                            // 已购买的字体，检查是否已下载
                            boolean isDownloaded = isFontAvailable(itemData.getName());
                            // The state is a bit combination with 4 set: 0 | 4 = 4, or 2 | 4 = 6.
                            int state = isDownloaded ? 2 : 0;
                            onlineTypeface.setDownloadUrl(vipBaseUrl);
                            onlineTypeface.setState(state | 4);
                        } else {
                            // 未购买的字体，需要购买后才能下载
                            onlineTypeface.setDownloadUrl(vipBaseUrl);
                            // Priced fonts that have not been bought get state 8 and the VIP URL.
                            onlineTypeface.setState(8);
                        }
                    }
                    onlineTypeface.setType(12);
                    onlineTypefaces.add(onlineTypeface);
                }
            }
        } else {
            // 网络请求失败，返回null
            ActivityStack.getInstance().findActivity(new TypefaceActivityFilter());
            onlineTypefaces = null;
        }
        
        return onlineTypefaces;
    }

    /**
     * Rescans the font folder on every call, independently of the shared list, and returns one
     * FontInfo per file with its converted name. FontInfo is an inner class, so each one needs a
     * fresh ProtocolData outer instance.
     */
    public static ArrayList<ProtocolData.FontInfo> getLocalFontInfos() {
        ArrayList<ProtocolData.FontInfo> fontInfos = new ArrayList<ProtocolData.FontInfo>();
        List<TypefaceEntity> typefaceEntities = getLocalTypefaces();
        int size = typefaceEntities.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                ProtocolData.FontInfo fontInfo = new ProtocolData().new FontInfo();
                fontInfo.fontName = typefaceEntities.get(i).getName();
                fontInfos.add(fontInfo);
            }
        }

        return fontInfos;
    }

    public static boolean hasLocalFont(String bookUseFontName) {
        boolean result = false;

        ArrayList<ProtocolData.FontInfo> fontInfos = getLocalFontInfos();
        int size = fontInfos.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                String localFontName = fontInfos.get(i).fontName;
                // A book font matches a local font when the names are equal, or when both are
                // equal after TextReplacer's second-map replacement; the scan stops at the first
                // match, and bookUseFontName must be non-null.
                if (bookUseFontName.equals(localFontName) || TextReplacer.getInstance().replaceTextWithSecondMap(bookUseFontName).equals(TextReplacer.getInstance().replaceTextWithSecondMap(localFontName))) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }
    
    /**
     * 字体列表回调接口
     */
    public interface TypefaceListCallback {
        /**
         * 字体列表加载完成回调
         * @param typefaceList 加载的字体列表
         */
        void onTypefacesLoaded(ArrayList<TypefaceEntity> typefaceList);
    }
}
