/*
 * Lets the reader pick a page background and a text color, previews each choice on a demo text
 * panel, and saves the choice when the screen pauses. onCreate reads the screen size and the saved
 * selection indexes for day or night. It then scans scheme folders on storage, keeps the schemes
 * meant for the current mode, and builds two padded item lists. setMode lays one of these lists
 * into a table grid: background schemes and presets in picture mode, font swatches in color mode.
 * applyScheme (run in onCreate for the starting scheme) and onActivityResult record choices in
 * selectedBgMap, keyed by ItemType value, and in colorCache; onPause copies them into
 * settingContent.
 */
package com.tormelin.setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.bookread.text.textpanel.TextDemoPanel;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.storage.CacheEntry;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.common.BitmapUtils;
import com.tormelin.util.AppUtil;
import com.tormelin.util.file.FileUtils2;
import com.tormelin.util.navbar.NavBarCallbacks;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 设置 - 阅读设置 - 背景
 */
public class BackgroundChooseActivity extends BaseActivity implements NavBarCallbacks.Checker
{

    /**
     * Each value is both a selectedBgMap key and an activity request code. PICK_COLOR is 0x1000 |
     * 0x10000 = 0x11000. BG_FONT is 0x11111 | 0x11000 = 0x11111. PICK_PIC has the same 0x1000 as
     * BG, so the two address the same map entry.
     */
    public static enum ItemType
    {
        BG(0x1000), FONT(0x10000), PICK_COLOR(BG.value | FONT.value), PICK_PIC(0x1000), SCHEME(0x1), BG_FONT(0x11111 | PICK_COLOR.value);
        ItemType(int value)
        {
            this.value = value;
        }

        int value;
    };

    /**
     * One cell of the grid; bindItem chooses how to draw it from getType, and getIndex is the
     * 1-based position compared with the saved selection indexes.
     */
    public interface Item
    {
        String getLabel();

        int getValue();

        ItemType getType();

        Drawable getDrawable4();

        void setItemView(View view);

        View getView();

        Class<?> getItemClass();

        int getIndex();

        int getTextColor();

        int getBgColor();
    }

    /**
     * Stores value, type and index; by default value serves as both the text color and the
     * background color, and label and drawable are null.
     */
    public abstract class AbstractItem implements Item
    {
        public AbstractItem(int value, ItemType type, int index)
        {
            this.value = value;
            this.type = type;
            this.index = index;
        }

        @Override
        public int getIndex()
        {
            return index;
        }

        @Override
        public int getValue()
        {
            return this.value;
        }

        @Override
        public void setItemView(View view)
        {
            this.view = view;
        }

        @Override
        public View getView()
        {
            return this.view;
        }

        @Override
        public String getLabel()
        {
            return null;
        }

        @Override
        public ItemType getType()
        {
            return this.type;
        }

        @Override
        public Drawable getDrawable4()
        {
            return null;
        }

        @Override
        public int getTextColor()
        {
            return this.value;
        }

        @Override
        public int getBgColor()
        {
            return this.value;
        }

        int value;
        ItemType type;
        View view;

        int index;
    }

    /**
     * Swatch cells that carry no item class, only a color value.
     */
    public abstract class SwatchItem extends AbstractItem
    {
        public SwatchItem(int value, ItemType type, int index)
        {
            super(value, type, index);
        }

        @Override
        public Class<?> getItemClass()
        {
            return null;
        }

    }

    public class ColorItem extends SwatchItem
    {
        public ColorItem(int value, ItemType type, int index)
        {
            super(value, type, index);
        }

    }

    /**
     * Built with a null type to pad the last grid row; bindItem hides such cells while keeping
     * their space.
     */
    public class BlankItem extends SwatchItem
    {
        public BlankItem(int value, ItemType type, int index)
        {
            super(value, type, index);
        }

        @Override
        public int getBgColor()
        {
            return this.value;
        }
    }

    /**
     * Preset that pairs a background color (value) with its own text color and label, drawn as a
     * BG_FONT cell.
     */
    public class TextItem extends SwatchItem
    {
        public TextItem(int value, String label, int textColor, ItemType type, int index)
        {
            super(value, type, index);
            this.label = label;
            this.textColor = textColor;
        }

        @Override
        public int getTextColor()
        {
            return this.textColor;
        }

        @Override
        public int getBgColor()
        {
            return this.value;
        }

        @Override
        public String getLabel()
        {
            return this.label;
        }

        String label;
        int textColor;
    }

    /**
     * Adds a label and an item class to the common item fields.
     */
    public abstract class NamedItem extends AbstractItem
    {

        public NamedItem(int value, String label, Class<?> itemClass, ItemType type, int index)
        {
            super(value, type, index);
            this.label = label;
            this.itemClass = itemClass;
        }

        @Override
        public String getLabel()
        {
            return this.label;
        }

        @Override
        public Class<?> getItemClass()
        {
            return this.itemClass;
        }

        String label;
        Class<?> itemClass;
    }

    public class ResourceItem extends NamedItem
    {

        int width;

        int height;

        public ResourceItem(int value, String label, int width, int height, Class<?> itemClass, ItemType type, int index)
        {
            super(value, label, itemClass, type, index);
            this.width = width;
            this.height = height;
        }

        @Override
        public Drawable getDrawable4()
        {
            return BitmapUtils.createTextDrawable(this.label, this.width, this.height, getResources().getDrawable(this.value));
        }
    }

    /**
     * value is an index into visibleSchemes, so it stays valid only while that array is the one
     * buildItemLists read.
     */
    public class SchemeItem extends NamedItem
    {
        public SchemeItem(int value, String label, Class<?> itemClass, ItemType type, int index)
        {
            super(value, label, itemClass, type, index);
        }

        @Override
        public Drawable getDrawable4()
        {
            // Image schemes (font type 1) show the preview at the same index in visibleDrawables;
            // other schemes show a flat color from getSize, which applyScheme also uses as their
            // background color.
            SettingScheme scheme = visibleSchemes[this.value];
            return scheme.getFontType() == 1 ? visibleDrawables[this.value] : new ColorDrawable(scheme.getSize());
        }
    }

    private List<Item> bgItems, fontItems;

    /**
     * Written to the back_page_color preferences under the current scheme's name when a picture is
     * picked.
     */
    private static final int DEFAULT_BG_COLOR = 0xCC7A7A7A;
    TableRow.LayoutParams cellParams;
    /**
     * Keys get "true" or "false" appended from useDayScheme, so day and night keep separate saved
     * indexes.
     */
    String prefKeyPic = "fitst", prefKeyColor = "second";
    /**
     * Chosen background and font values keyed by ItemType value; onPause reads this map to persist
     * the choice.
     */
    HashMap<Integer, BackgroundValue> selectedBgMap = null;
    /**
     * Holds the background and font colors under bgColorKey and fontColorKey.
     */
    SparseIntArray colorCache = null;

    private RadioGroup modeGroup;
    private View picPickerView, colorPickerView;

    private View.OnClickListener itemClickListener, pickerClickListener;

    TextDemoPanel demoPanel;

    private TableLayout gridLayout;

    /**
     * Reset in onCreate to 5 when the short side is at least MIN_LARGE_WIDTH, otherwise 4.
     */
    private int columns = 5;

    int shortSide, longSide;

    private final int unitCount = 12;

    private final int MODE_PIC = 1, MODE_COLOR = 0;

    int mode = MODE_PIC;

    /**
     * Item indexes start at 1, so the values 0 and -1 highlight no cell.
     */
    int savedPicIndex = 0, savedColorIndex = -1, schemeIndex = 0;

    String bgPath;// 当前选中的文件路径

    /**
     * Keys into colorCache.
     */
    int bgColorKey = 1, fontColorKey = 0x10;
    private SettingScheme currentScheme;
    private String prefName = "backgroundChoose";
    private SettingScheme[] schemes = null;
    private boolean useDayScheme = true;
    private int schemeCount = 0;
    private File[] schemeFiles = null;
    private SettingScheme[] allSchemes = null;

    /**
     * allSchemes minus the scheme already used by the current day or night mode; visibleDrawables
     * runs parallel to it.
     */
    SettingScheme[] visibleSchemes;

    /**
     * Parallel to schemes; only image schemes get a preview drawable.
     */
    private Drawable[] schemeDrawables = null;
    private Drawable[] visibleDrawables = null;
    SettingScheme selectedScheme = null;
    public static final String CUSTOM_IMAGE_DIR = "/smiley_image/Custom/";

    View selectedPicView = null, selectedColorView = null, unusedView = null;

    /**
     * Suppresses the settings write in onPause; onResume and onActivityResult clear it.
     */
    boolean skipSave = false;

    public static final String ASSET_DIR = "TextBackImage/";

    /**
     * The listeners are created here so they exist before onCreate wires them to views.
     */
    public BackgroundChooseActivity()
    {
        itemClickListener = new BackgroundChooseClickListener(this);
        pickerClickListener = new BackgroundPickerClickListener(this);
    }

    /**
     * Drops the references to the highlighted cells without changing their selected state.
     */
    public void clearSelection()
    {
        selectedColorView = null;
        selectedPicView = null;
    }

    /**
     * 布局的最短边的最小长度
     */
    private final int MIN_LARGE_WIDTH = 720;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.layout_background_choose);
        // Keyed by ItemType value, with capacity for one entry per enum constant.
        selectedBgMap = new LinkedHashMap<Integer, BackgroundValue>(ItemType.values().length, 1);
        colorCache = new SparseIntArray();

        demoPanel = (TextDemoPanel) findViewById(R.id.text_draw);

        gridLayout = (TableLayout) findViewById(R.id.tablelayout);

        modeGroup = (RadioGroup) findViewById(R.id.rg);
        picPickerView = findViewById(R.id.picker_pic);
        colorPickerView = findViewById(R.id.picker_color);
        picPickerView.setOnClickListener(pickerClickListener);
        colorPickerView.setOnClickListener(pickerClickListener);
        demoPanel.setOnClickListener(pickerClickListener);

        // May be null; in that case the first visible scheme is used below.
        currentScheme = BackPageColorConfig.loadSchemeByName(AppUtil.getCustomColorLabel());

        final SharedPreferences preferences = this.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        useDayScheme = settingContent.isDayMode();

        // The saved index keeps its default when the preference is absent.
        savedPicIndex = preferences.getInt(prefKeyPic + useDayScheme, savedPicIndex);
        savedColorIndex = preferences.getInt(prefKeyColor + useDayScheme, savedColorIndex);

        // On a fresh start, the size comes from the intent extras (0 if missing) and is sorted
        // into long and short sides. Example: width 1080 and height 1920 give longSide 1920,
        // shortSide 1080 and 5 columns. On restore, the values come from onSaveInstanceState.
        if (savedInstanceState == null)
        {
            int width = getIntent().getIntExtra("width", 0);
            int height = getIntent().getIntExtra("height", 0);
            this.longSide = Math.max(width, height);
            this.shortSide = Math.min(width, height);
        }
        else
        {
            this.longSide = savedInstanceState.getInt("background_height");
            this.shortSide = savedInstanceState.getInt("background_width");
        }

        columns = shortSide >= MIN_LARGE_WIDTH ? 5 : 4;

        // filterSchemes must run before buildItemLists, because scheme items index visibleSchemes
        // and the padding needs columns.
        this.filterSchemes();
        this.buildItemLists();

        if (currentScheme != null)
            selectedScheme = currentScheme;
        else
        {
            schemeIndex = 0;
            // A null or empty visibleSchemes throws here; selectedScheme then stays null and
            // applyScheme returns at once.
            try
            {
                selectedScheme = this.visibleSchemes[schemeIndex];
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        setupDemoPanel();
        applyScheme(selectedScheme);
    }

    @Override
    public boolean isNeedExcuteFlingExit()
    {
        return false;
    }

    /**
     * Previews a scheme on the demo panel and records its background, font and cached colors. A
     * null scheme, or an image scheme with an empty path, changes nothing.
     */
    void applyScheme(SettingScheme scheme)
    {
        if (scheme == null)
            return;

        if (scheme.getFontType() == 1)
        {
            bgPath = scheme.getFontPath();
            if (TextUtils.isEmpty(bgPath))
                return;
            Bitmap b = null;
            // Paths containing ASSET_DIR are opened from the app assets and scaled to shortSide by
            // longSide; other paths are decoded from the file as they are.
            if (!bgPath.contains(ASSET_DIR))
            {
                b = BitmapFactory.decodeFile(bgPath);
            }
            else
            {
                InputStream is = null;
                try
                {
                    is = getAssets().open(scheme.getFontPath());
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
                b = BitmapFactory.decodeStream(is);
                b = BitmapUtils.scaleToSize(b, shortSide, longSide, null, false);
            }

            demoPanel.setBitmap(b);
            // Image backgrounds are recorded as a Uri under the BG key.
            selectedBgMap.put(ItemType.BG.value, new BackgroundValue(Uri.parse(bgPath)));
        }
        else
        {
            // Color schemes clear any bitmap and use getSize as the background color.
            demoPanel.clearBitmap();
            demoPanel.setBackgroundColor(scheme.getSize());
            selectedBgMap.put(ItemType.BG.value, new BackgroundValue(scheme.getSize()));
            bgPath = null;
        }

        // The cached font color comes from getIndent and the cached background color from
        // getAlign; onPause writes these out.
        colorCache.put(fontColorKey, scheme.getIndent());
        colorCache.put(bgColorKey, scheme.getAlign());

        SharedPreferences preferences;
        try
        {
            // Copies the value stored for the applied scheme's name into the entry named after
            // currentScheme. The default is 0xA0FBFBE3 by day and 0xB5222222 by night. Any
            // exception here is printed, and the font color is still applied.
            preferences = mContext.getSharedPreferences("back_page_color",
                    android.content.Context.MODE_PRIVATE);
            preferences.edit().putInt(currentScheme.getSchemeName(),
                    preferences.getInt(scheme.getSchemeName(), useDayScheme ? 0xA0FBFBE3 : 0xB5222222)).commit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // getLineSpacing is used as the text color, both in the map and on the panel.
        selectedBgMap.put(ItemType.FONT.value, new BackgroundValue(scheme.getLineSpacing()));

        demoPanel.setColor(scheme.getLineSpacing());

        demoPanel.invalidate();
    }

    /**
     * Scheme items take indexes 1 to n, and the three presets take n+1 to n+3. If visibleSchemes
     * is null, the exception is caught and only the presets are added.
     */
    private void buildItemLists()
    {
        bgItems = new ArrayList<Item>();
        fontItems = new ArrayList<Item>();
        try
        {
            for (int i = 0; i < this.visibleSchemes.length; i++)
            {
                bgItems.add(new SchemeItem(i, this.visibleSchemes[i].getSchemeName(), null, ItemType.SCHEME, bgItems.size() + 1));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        bgItems.add(new TextItem(0xFF7C7364, getString(R.string.an_ka_qi_se), 0xFF26211A, ItemType.BG_FONT, bgItems.size() + 1));

        bgItems.add(new TextItem(0xFF3A3226, getString(R.string.bin_lang_zi_ran), 0xFF8C7861, ItemType.BG_FONT, bgItems.size() + 1));

        bgItems.add(new TextItem(0xFF6B7D65, getString(R.string.dou_sha_lv), 0xFF151F12, ItemType.BG_FONT, bgItems.size() + 1));

        // 补齐最后一行的空位
        for (int i = 0; i < columns; i++)
        {
            int size = bgItems.size();

            // Pads to a whole number of rows, adding at most columns-1 blanks. Example: 5 schemes
            // plus 3 presets make 8; with 5 columns, two blanks bring it to 10; with 4 columns,
            // none are added.
            if (size % columns == 0)
                break;
            else
            {
                bgItems.add(new BlankItem(0, null, ++size));
            }
        }

        // Fifteen fixed font colors, indexed 1 to 15.
        fontItems.add(new ColorItem(0xFFFFFFFF, ItemType.FONT, fontItems.size() + 1));

        fontItems.add(new ColorItem(0xFFC0C0C0, ItemType.FONT, fontItems.size() + 1));

        fontItems.add(new ColorItem(0xFF8D8D8C, ItemType.FONT, fontItems.size() + 1));

        fontItems.add(new ColorItem(0xFF666666, ItemType.FONT, fontItems.size() + 1));

        fontItems.add(new ColorItem(0xFF333333, ItemType.FONT, fontItems.size() + 1));

        fontItems.add(new ColorItem(0xFF000000, ItemType.FONT, fontItems.size() + 1));

        fontItems.add(new ColorItem(0xFFE2DBD2, ItemType.FONT, fontItems.size() + 1));

        fontItems.add(new ColorItem(0xFFD0E0D1, ItemType.FONT, fontItems.size() + 1));

        fontItems.add(new ColorItem(0xFFB8D2CF, ItemType.FONT, fontItems.size() + 1));

        fontItems.add(new ColorItem(0xFF21282E, ItemType.FONT, fontItems.size() + 1));

        fontItems.add(new ColorItem(0xFF454039, ItemType.FONT, fontItems.size() + 1));

        fontItems.add(new ColorItem(0xFF3D4E4E, ItemType.FONT, fontItems.size() + 1));

        fontItems.add(new ColorItem(0xFF27A410, ItemType.FONT, fontItems.size() + 1));

        fontItems.add(new ColorItem(0xFF44393A, ItemType.FONT, fontItems.size() + 1));

        fontItems.add(new ColorItem(0xFFB5BA9A, ItemType.FONT, fontItems.size() + 1));

        // Pads the same way with null-typed items: with 4 columns, one is added to reach 16; with
        // 5 columns, none.
        for (int i = 0; i < columns; i++)
        {
            int size = fontItems.size();

            if (size % columns == 0)
                break;
            else
            {
                fontItems.add(new ColorItem(0, null, ++size));
            }
        }

    }

    /**
     * Sets up the sample paragraphs and the mode radio group, then builds the grid for the current
     * mode.
     */
    void setupDemoPanel()
    {
        demoPanel = (TextDemoPanel) findViewById(R.id.text_draw);
        demoPanel.initialize();
        demoPanel.setDrawMode(1);
        demoPanel.setParagraphData(getResources().getString(R.string.demo_paragraph_1), getResources().getString(
                R.string.demo_paragraph_2));

        modeGroup.setOnCheckedChangeListener(new BackgroundCheckedListener(this));

        // Width 0 with weight 1 gives every column an equal share of the row; the margins are in
        // pixels. setMode must come after this, because fillGrid adds each cell with cellParams.
        cellParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT);
        cellParams.weight = 1;
        cellParams.setMargins(24, 12, 24, 12);
        setMode(mode);// 初始化模式
    }

    /**
     * Rebuilds the grid only when the mode actually changes.
     */
    void switchMode(int m)
    {
        if (mode != m)
        {
            setMode(m);
        }
    }

    @Override
    protected void onPause()
    {
        // Nothing is written when no choice was recorded or skipSave is set.
        if (selectedBgMap.size() > 0 && !skipSave)
        {
            BackgroundValue bd = selectedBgMap.get(ItemType.BG.value);
            BackgroundValue bf = selectedBgMap.get(ItemType.FONT.value);
            // PICK_PIC and BG share the key 0x1000, so bd and bp are the same entry; whichever of
            // applyScheme or a picture pick wrote it last decides the branch.
            BackgroundValue bp = selectedBgMap.get(ItemType.PICK_PIC.value);

            // A color entry (no uri) sets the background color; an image entry saves the image
            // path and the cached colors.
            if (bd != null && bp.uri == null)
            {
                settingContent.setBackgroundColor(bd.color);
                settingContent.setBgColorCache(colorCache.get(bgColorKey));
            }
            else if (bp != null && bp.uri != null) // 恢复图片
            {
                settingContent.setBackgroundImage(bd.uri.getPath());
                settingContent.setBgColorCache(colorCache.get(bgColorKey));
                settingContent.setFontColor(colorCache.get(fontColorKey));
            }

            // bf is the font entry; its color sets both the alpha-aware font color and the tint.
            if (bf != null)
            {
                settingContent.setFontColorWithAlpha(bf.color, -1);
                settingContent.setFontTint(bf.color);
                // Images under external storage get black text, the same color onActivityResult
                // caches when a picture is picked.
                if (bgPath != null && bgPath.contains(Environment.getExternalStorageDirectory().getPath()))// sd卡上的图
                {
                    settingContent.setFontColor(Color.BLACK);
                }
                else
                {
                    settingContent.setFontColor(colorCache.get(fontColorKey));
                }
            }

            if (currentScheme != null)
            {
                final String name = currentScheme.getSchemeName();

                // Background type 2 marks a color background and 1 an image; the scheme name is
                // also persisted, and a failure to save it is only logged.
                if (bd != null && bd.uri == null)
                    settingContent.setBackgroundType(2);
                else if (bp != null && bp.uri != null)
                    settingContent.setBackgroundType(1);

                settingContent.setSchemeName(name);
                try
                {
                    FileUtils2.saveDefaultScheme(name);
                }
                catch (Exception e)
                {
                    Logger.error(e);
                }
            }
            settingContent.setSaved(true);
            settingContent.setLastMode(2);
        }

        super.onPause();

        // The selection indexes are saved for the current day or night mode even when skipSave
        // skipped the settings write.
        SharedPreferences preferences = this.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putInt(prefKeyPic + useDayScheme, savedPicIndex);
        editor.putInt(prefKeyColor + useDayScheme, savedColorIndex);

        editor.commit();
    }

    /**
     * The picture picker is shown only in picture mode; the grid is rebuilt from the matching
     * list.
     */
    private void setMode(int m)
    {

        mode = m;
        if (m == MODE_PIC)
            picPickerView.setVisibility(View.VISIBLE);
        else
            picPickerView.setVisibility(View.GONE);
        fillGrid(m == MODE_PIC ? bgItems : fontItems);
    }

    private void fillGrid(List<Item> items)
    {
        // The old cells are about to be removed, so references to them are dropped first.
        selectedColorView = null;
        selectedPicView = null;
        View rowView;
        gridLayout.removeAllViews();
        // Example: 10 items in 5 columns give 2 rows. Because both lists are padded to full rows,
        // k never passes the list end; any exception stops building further rows.
        int rowCount = (int) Math.ceil((double) items.size() / columns);
        for (int i = 0, k = 0; i < rowCount; i++)
        {
            try
            {
                rowView = new TableRow(this);
                ((TableRow) rowView).setOrientation(TableRow.HORIZONTAL);

                for (int j = 0; j < columns; j++, k++)
                {
                    View view = View.inflate(this, R.layout.layout_background_choose_item, null);
                    bindItem(view, items, k);
                    ((TableRow) rowView).addView(view, cellParams);
                }
                gridLayout.addView(rowView);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                break;
            }
        }
    }

    /**
     * Draws one cell according to its type, attaches the item and click listener, and highlights
     * the cell whose index matches the saved index for the current mode.
     */
    private void bindItem(View view, List<Item> items, int index)
    {
        Item item = items.get(index);
        // Padding cells are INVISIBLE rather than GONE, so the row keeps its column spacing.
        if (item.getType() == null)
        {
            view.setVisibility(View.INVISIBLE);
        }
        else
        {
            View colorView = view.findViewById(R.id.color);

            TextView text = (TextView) view.findViewById(R.id.text);

            if (item.getType() == ItemType.BG)
            {
                int color = item.getValue();
                colorView.setBackgroundColor(color);
            }
            else if (item.getType() == ItemType.SCHEME)
            {
                text.setText(item.getLabel());
                // Scheme labels are drawn in the scheme's text color (getLineSpacing), the same
                // color applyScheme gives the panel text.
                text.setTextColor(this.visibleSchemes[item.getValue()].getLineSpacing());
                colorView.setBackgroundDrawable(item.getDrawable4());
            }
            else if (item.getType() == ItemType.BG_FONT)
            {
                text.setText(item.getLabel());
                text.setTextColor(item.getTextColor());
                colorView.setBackgroundColor(item.getBgColor());
            }
            else if (item.getType() == ItemType.FONT)
            {
                colorView.setBackgroundColor(item.getTextColor());
            }

            else
            {
                colorView.setBackgroundDrawable(item.getDrawable4());
            }
            // The click listener reads the item back from this tag.
            view.setTag(item);
            view.setOnClickListener(itemClickListener);
            int i = item.getIndex();
            if (mode == MODE_PIC)
            {
                if (i == savedPicIndex)
                {
                    selectedPicView = view;
                    selectedPicView.setSelected(true);
                }

            }
            else
            {
                if (i == savedColorIndex)
                {
                    selectedColorView = view;
                    selectedColorView.setSelected(true);
                }
            }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        skipSave = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        skipSave = false;
        if (data == null)
            return;
        // A color result is acted on only when "change" is true. resultCode 1 carries a background
        // color and 0 a font color; the panel's current colors are the fallbacks.
        if (requestCode == ItemType.PICK_COLOR.value)
        {
            if ((data != null) && data.getBooleanExtra("change", false))
            {
                int fontColor = data.getIntExtra("font", demoPanel.getColor());
                int bgColor = data.getIntExtra("bg", demoPanel.getBackgroundColor());

                if (resultCode == 1)
                {
                    demoPanel.clearBitmap();
                    demoPanel.setBackgroundColor(bgColor);
                    bgPath = null;
                    // BG.value & requestCode is 0x1000 & 0x11000 = 0x1000, the BG key.
                    selectedBgMap.put(ItemType.BG.value & requestCode, new BackgroundValue(bgColor));
                    colorCache.put(bgColorKey, bgColor);

                    if (selectedPicView != null)
                        selectedPicView.setSelected(false);
                    // -1 matches no grid index, so no preset stays highlighted on the next
                    // fillGrid.
                    savedPicIndex = -1;

                }
                else if (resultCode == 0)
                {
                    demoPanel.setColor(fontColor);
                    colorCache.put(fontColorKey, fontColor);
                    // FONT.value & requestCode is 0x10000 & 0x11000 = 0x10000, the FONT key.
                    selectedBgMap.put(ItemType.FONT.value & requestCode, new BackgroundValue(fontColor));
                    demoPanel.invalidate();

                    if (selectedColorView != null)
                        selectedColorView.setSelected(false);
                    savedColorIndex = -1;
                }
            }
        }
        else if (requestCode == ItemType.PICK_PIC.value)
        {
            // A picture result carries a file path; without one nothing changes.
            String path = data.getStringExtra("path");
            if (path != null)
            {
                if (selectedPicView != null)
                    selectedPicView.setSelected(false);
                savedPicIndex = -1;// 不选中任何图片
                // After a picture pick, the background color cache is -1 and the font color is
                // black, matching the external storage rule in onPause.
                colorCache.put(bgColorKey, -1);
                colorCache.put(fontColorKey, Color.BLACK);
                SharedPreferences preferences = mContext.getSharedPreferences("back_page_color",
                        android.content.Context.MODE_PRIVATE);
                if (currentScheme != null)
                    preferences.edit().putInt(currentScheme.getSchemeName(), DEFAULT_BG_COLOR).commit();

                Bitmap b = null;
                try
                {
                    // The image is decoded to fit longSide by shortSide; a failure leaves b null,
                    // and then nothing is saved.
                    b = BitmapUtils.decodeCenterCropped(path, longSide, shortSide);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                if (b != null)// 保存到Custom目录下
                {
                    File f = new File(path);
                    // The file name is built from the source length and modification time, e.g.
                    // 2048 bytes modified at 77 gives "2048.jpg77", so the same unchanged source
                    // maps to the same name.
                    bgPath = StoragePaths.resolvePath(CUSTOM_IMAGE_DIR) + f.length() + ".jpg" + f.lastModified();
                    BitmapUtils.saveToFile(b, 100, bgPath, true);
                    demoPanel.setBitmap(b);
                    demoPanel.invalidate();
                    // Recorded under the PICK_PIC key, which is the same entry as BG.
                    selectedBgMap.put(ItemType.PICK_PIC.value, new BackgroundValue(Uri.parse(bgPath)));
                }
            }
        }
    }

    @Override
    public boolean initTopBar()
    {

        return true;
    }

    /**
     * Holds either a Uri or a color; the Uri constructor leaves color at 0xFFFFFF, which has zero
     * alpha, and onPause reads color only for entries without a uri.
     */
    public class BackgroundValue
    {
        Uri uri = null;
        int color = 0xFFFFFF;

        BackgroundValue(Uri uri)
        {
            this.uri = uri;
        }

        BackgroundValue(int color)
        {
            this.color = color;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        // The same keys that onSaveInstanceState writes: "background_height" holds the long side
        // and "background_width" the short side.
        this.mode = savedInstanceState.getInt("background_mode");
        this.longSide = savedInstanceState.getInt("background_height");
        this.shortSide = savedInstanceState.getInt("background_width");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        outState.putInt("background_mode", this.mode);
        outState.putInt("background_height", this.longSide);
        outState.putInt("background_width", this.shortSide);
        super.onSaveInstanceState(outState);
    }

    /**
     * Fills allSchemes and schemeDrawables once, then builds visibleSchemes and visibleDrawables
     * for the current day or night mode.
     */
    private void filterSchemes()
    {
        // The storage scan runs once per activity instance.
        if (schemes == null)
            schemes = scanSchemeFiles();

        schemeCount = 0;

        if (schemes != null)
            schemeCount += schemes.length;

        // Preview drawables are loaded only on the first call.
        boolean b = schemeDrawables != null;

        if (!b)
        {
            if (schemeCount > 0)
            {
                schemeDrawables = new Drawable[schemeCount];
                // Sized one smaller, since one scheme is left out of the visible list.
                visibleDrawables = new Drawable[schemeCount - 1];
                visibleDrawables = new Drawable[schemeCount - 1];
            }
        }

        // start is always 0, so i - start is just i.
        int start = 0;

        if (schemes != null)
        {
            for (int i = 0; i < schemeCount; i++)
            {
                try
                {
                    if (!b && schemes[i - start].getFontType() == 1)
                        schemeDrawables[i] = loadPreview(i - start);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

        if (allSchemes == null)
        {
            allSchemes = new SettingScheme[schemeCount];

            if (schemes != null)
            {
                for (int i = 0; i < schemeCount; i++)
                {
                    allSchemes[i] = schemes[i - start];
                }
            }
        }

        // When the day and night names match, the assertion allows 0 or 1 scheme. A single scheme
        // is shown in either mode, and the method returns before the name filter.
        if (ReadSettings.getInstance().getNightSchemeName().equals(ReadSettings.getInstance().getDaySchemeName()))
        {
            assert (schemeCount == 0 || schemeCount == 1);

            if (schemeCount == 1)
            {
                if (useDayScheme)
                {
                    visibleSchemes = new SettingScheme[schemeCount];
                    visibleSchemes[0] = allSchemes[0];
                    visibleDrawables = new Drawable[schemeCount];
                    visibleDrawables[0] = schemeDrawables[0];
                }
                else
                {
                    visibleSchemes = new SettingScheme[schemeCount];
                    visibleSchemes[0] = allSchemes[0];
                    visibleDrawables = new Drawable[schemeCount];
                    visibleDrawables[0] = schemeDrawables[0];
                }
            }
            return;
        }

        int j = 0;

        // At least 1, so the array size schemeCount - 1 below is never negative.
        if (schemeCount < 1)
            schemeCount = 1;

        if (useDayScheme)
        {// 过滤daySceme
            visibleSchemes = null;
            visibleDrawables = null;
            visibleSchemes = new SettingScheme[schemeCount - 1];
            visibleDrawables = new Drawable[schemeCount - 1];

            // When the day scheme name is a color label, position 5 is left out instead of
            // matching by name. Example: 6 schemes with the name at index 2 leave indexes 0, 1, 3,
            // 4 and 5. The loop stops once j reaches schemeCount - 1, so if no name matches, the
            // last scheme is dropped.
            boolean custom = AppUtil.isColorLabel(ReadSettings.getInstance().getDaySchemeName());

            for (int i = 0; i < schemeCount && j < schemeCount - 1; i++)
            {
                if (i < allSchemes.length)
                    try
                    {
                        if ((!custom && !allSchemes[i].getSchemeName().equals(ReadSettings.getInstance().getDaySchemeName()))
                                || (custom && i != 5))
                        {
                            visibleSchemes[j] = allSchemes[i];
                            visibleDrawables[j] = schemeDrawables[i];
                            j++;
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
            }
        }
        else
        {
            visibleSchemes = null;
            visibleDrawables = null;
            visibleSchemes = new SettingScheme[schemeCount - 1];
            visibleDrawables = new Drawable[schemeCount - 1];

            // Same filter as the day branch, using the night scheme name.
            boolean custom = AppUtil.isColorLabel(ReadSettings.getInstance().getNightSchemeName());
            for (int i = 0; i < schemeCount && j < schemeCount - 1; i++)
            {
                if (i < allSchemes.length)
                    try
                    {
                        if ((!custom && !allSchemes[i].getSchemeName().equals(ReadSettings.getInstance().getNightSchemeName()))
                                || (custom && i != 5))
                        {
                            visibleSchemes[j] = allSchemes[i];
                            visibleDrawables[j] = schemeDrawables[i];
                            j++;
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
            }
        }
    }

    /**
     * Loads one SettingScheme per folder that passes BackgroundFileFilter. It returns null when no
     * directory path is available, which filterSchemes treats as zero schemes.
     */
    private SettingScheme[] scanSchemeFiles()
    {
        SettingScheme[] result = null;

        CacheEntry entry = StoragePaths.selectStorage("/SettingScheme/", 0L);
        String dirString = null;

        // Uses the stored path when the entry already exists, otherwise the writable path.
        if (entry.isStored())
            dirString = entry.getFilePath();
        else
            dirString = entry.getWritablePath();

        if (dirString == null)
            return result;

        File dir = new File(dirString);

        schemeFiles = dir.listFiles(new BackgroundFileFilter(this));

        // A null listing, such as from a missing directory, gives an empty array.
        int l = schemeFiles == null ? 0 : schemeFiles.length;

        result = new SettingScheme[l];
        for (int i = 0; i < l; i++)
        {
            result[i] = BackPageColorConfig.loadSchemeFromDir(schemeFiles[i]);
        }

        return result;
    }

    /**
     * Derives the thumbnail path from the scheme image path, e.g. "/x/bg.jpg" becomes
     * "/x/bgs1.jpg"; an empty path gives null.
     */
    private Drawable loadPreview(int index)
    {

        String fontPath = schemes[index].getFontPath();
        Drawable drawable = null;
        if (!TextUtils.isEmpty(fontPath))
        {
            String pp = fontPath.replaceAll(".jpg", "");
            pp += "s1.jpg";
            drawable = BitmapUtils.loadDrawable(pp);

        }

        return drawable;
    }
}
