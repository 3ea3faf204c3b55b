/*
 * Supplies themed resources by name. Each getter asks a loaded skin package through SkinResources
 * first, then falls back to the app's own resources found by name and type. On its first call,
 * init creates the singleton and the skins directory paths. On every call it reads the serialized
 * SkinConfig, loads the skin package only when the config is active and not expired, and moves the
 * config's revision counter and saves it. It then requests protocol 40035 with
 * SkinDownloadCallback.
 */
package com.tormelin.skin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.SmartBarUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SkinManager implements SkinProvider {
    
    private static SkinManager manager;
    /**
     * Returned by getWorkSkinId when no skin is active.
     */
    public static final int NONE_SKIN = Integer.MAX_VALUE;
    static String SKIN_PATH_ROOT;
    /**
     * File holding the serialized SkinConfig: the skins directory joined with Share_Key_Name. It
     * is set only when init creates the manager.
     */
    static String skinConigFilePath;
    private static final String Share_Key_Name = "com.tormelin.skin";
    /**
     * When true, init skips the cache and always loads skin id 4 from a fixed package, and
     * isSkinWork ignores isActive.
     */
    private static boolean FORTEST = false;

    /**
     * Null means no skin package is loaded, and every getter goes straight to app resources.
     */
    private SkinResources skinHelper;
    private SkinConfig skinBean;
    private Context context;


    private SkinManager() {
    }

    public static void init(Context context) {
        if (manager == null) {
            File dir = new File(StoragePaths.getWritablePath("skins"));
            if (!dir.exists()) {
                dir.mkdirs();
            }
            SKIN_PATH_ROOT = dir.getAbsolutePath();
            skinConigFilePath = SKIN_PATH_ROOT + File.separator + Share_Key_Name;
            manager = new SkinManager();
            manager.context = context;
        }
        if (FORTEST) {
            SkinConfig model = new SkinConfig();
            model.skinId = 4;
            model.packageName = "com.tormelin.skin.dragonboat";
            SkinResources helper = new SkinResources();
            String skinPkgPath = SKIN_PATH_ROOT + File.separator + model.packageName + ".apk";
            helper.load(context, model.packageName, skinPkgPath);
            manager.skinHelper = helper;
            manager.skinBean = model;
        } else {
            SkinConfig model = SkinManager.loadFromCache(context);
            manager.skinBean = model;
            // Cleared first, so an expired or inactive config leaves no skin loaded.
            manager.skinHelper = null;
            if (null != model) {
                // revision counts init calls. Positive values count calls with an active skin,
                // negative values count calls after expiry, and 0 means neither has happened. For
                // example, an active config goes 0 to 1 to 2, and once expired any positive value
                // becomes -1, then -2 and -3.
                if (model.isExpired()) { 
                    // An expired config at revision 0 is left at 0 and is not rewritten.
                    if (model.revision != 0) {
                        if (model.revision > 0) {
                            model.revision = -1;
                        } else if (model.revision <= -1) {
                            model.revision -= 1;
                        }
                        SkinManager.saveToCache(context, model);
                    }
                } else if (model.isActive()) {
                    SkinResources helper = new SkinResources();
                    // The package is expected at the skins directory plus packageName plus ".apk".
                    String skinPkgPath = SKIN_PATH_ROOT + File.separator + model.packageName + ".apk";
                    helper.load(context, model.packageName, skinPkgPath);
                    // A previously expired revision such as -3 jumps to 1, and revision 2 becomes
                    // 3.
                    if (model.revision <= 0) {
                        model.revision = 1;
                    } else if (model.revision >= 1) {
                        model.revision++;
                    }
                    SkinManager.saveToCache(context, model);
                    manager.skinHelper = helper;
                }
            }
        }
        // Runs on every init call, in test mode or not, whether or not a skin was loaded.
        SkinManager.checkAndDownloadNewCover(context);
    }

    public int getWorkSkinId() {
        return (skinBean != null && skinBean.isActive()) ? skinBean.skinId : NONE_SKIN;
    }

    public boolean isSkinWork() {
        // Outside test mode a skin counts as working only if "shelf_title_bg" resolves. Because
        // getDrawable falls back to app resources, an app drawable with that name also satisfies
        // it.
        return (FORTEST && skinBean != null) || (skinBean != null && skinBean.isActive() && null != getDrawable("shelf_title_bg"));
    }

    public boolean isFirstApply() {
        // True on the first two init calls with an active skin, revision 1 or 2.
        return skinBean != null && (skinBean.revision == 1 || skinBean.revision == 2);
    }

    public boolean isFirstOutDate() {
        // True on the first two init calls after expiry, revision -1 or -2.
        return skinBean != null && (skinBean.revision == -1 || skinBean.revision == -2);
    }

    /**
     * Neither getInstance overload sets the skin paths, reads the cache or loads a skin; only init
     * does.
     */
    public synchronized static SkinManager getInstance() {
        if (manager == null) {
            manager = new SkinManager();
            manager.context = ApplicationInit.appContext;
        }
        return manager;
    }

    public static synchronized SkinManager getInstance(Context context) {
        // Creates an instance only when there is no manager and appContext is set, so the new
        // instance gets the application context.
        if (manager == null && null != ApplicationInit.appContext) {
            manager = new SkinManager();
            manager.context = ApplicationInit.appContext;
        }
        return manager;
    }

    @Override
    public ColorStateList getColorStateList(String resName) {
        ColorStateList colorStateList = null;
        if (skinHelper != null) {
            colorStateList = skinHelper.getColorStateList(resName);
        }
        if (colorStateList == null) {
            colorStateList = getDefaultColorStateList(resName);
        }
        return colorStateList;
    }

    @Override
    public Drawable getDrawable(String resName) {
        Drawable d = null;
        if (skinHelper != null) {
            d = skinHelper.getDrawable(resName);
        }
        if (d == null) {
            d = getDefaultDrawable(resName);
        }
        return d;
    }

    @Override
    public int getColor(String r_name) {
        // TRANSPARENT also means "not found", so a skin color that really is transparent falls
        // through to the app color of the same name.
        int c = Color.TRANSPARENT;
        if (skinHelper != null) {
            c = skinHelper.getColor(r_name);
        }
        if (c == Color.TRANSPARENT) {
            c = getDefaultColor(r_name);
        }
        return c;
    }

    /**
     * getIdentifier returns Resources.ID_NULL (0) for an unknown name. The default lookups turn
     * that into null or TRANSPARENT.
     */
    private int getResourcesId(String name, String defType) {
        return context.getResources().getIdentifier(name, defType,
                context.getPackageName());
    }

    private Drawable getDefaultDrawable(String name) {
        int id = getResourcesId(name, "drawable");
        return (id == Resources.ID_NULL) ? null : context.getResources().getDrawable(id);
    }

    private ColorStateList getDefaultColorStateList(String name) {
        int id = getResourcesId(name, "color");
        return (id == Resources.ID_NULL) ? null : context.getResources().getColorStateList(id);
    }

    private int getDefaultColor(String name) {
        int id = getResourcesId(name, "color");
        return (id == Resources.ID_NULL) ? Color.TRANSPARENT : context
                .getResources().getColor(id);
    }

    /**
     * Returns null when the file is absent. Any read or cast failure is logged and also yields
     * null.
     */
    static SkinConfig loadFromCache(Context context) {

        ObjectInputStream ois = null;
        FileInputStream fis = null;
        SkinConfig desBean = null;
        try {
            File file = new File(skinConigFilePath);
            if (!file.isFile()) {
                return null;
            }
            fis = new FileInputStream(file);
            ois = new ObjectInputStream(fis);
            desBean = (SkinConfig) ois.readObject();
        } catch (IOException e) {
            Logger.error(e);
        } catch (ClassNotFoundException e) {
            Logger.error(e);
        } catch (Throwable e) {
            Logger.error(e);
        } finally {
            // The ObjectInputStream is closed before its FileInputStream, and close errors are
            // only printed.
            closeSilence(ois);
            closeSilence(fis);
        }
        return desBean;
    }

    private static final void closeSilence(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Failures are printed and swallowed, so init carries on after a failed save.
     */
    static void saveToCache(Context context, SkinConfig bean) {
        ObjectOutputStream oos = null;
        FileOutputStream os = null;
        try {
            File f = new File(skinConigFilePath);
            if (!f.exists()) {
                // Creates the skins directory on the first save if it is missing.
                new File(f.getParent()).mkdirs();
            }
            os = new FileOutputStream(new File(skinConigFilePath));
            oos = new ObjectOutputStream(os);
            oos.writeObject(bean);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeSilence(oos);
            closeSilence(os);
        }
    }

    public static void checkAndDownloadNewCover(Context context) {
        NetDataLoader loader = null;
        if (loader == null) {
            loader = new NetDataLoader();
        }
        String path = new NetWriter().url(40035);
        // The reply, parsed as Response_40035, goes to a SkinDownloadCallback built with the given
        // context.
        loader.fetchAsync(NetDataLoader.DataType.ACT, 40035, path, ProtocolData.Response_40035.class, null, null, new SkinDownloadCallback(context), true);
    }

    @Override
    public Animation getAnimation(String r_name) {
        Animation animation = null;
        if (skinHelper != null) {
            animation = skinHelper.getAnimation(r_name);
        }
        if (animation == null) {
            int id = getResourcesId(r_name, "anim");
            if (id != Resources.ID_NULL) {
                animation = AnimationUtils.loadAnimation(context, id);
            }
        }
        return animation;
    }

    @Override
    public String getString(String r_name) {
        String s = null;
        if (skinHelper != null) {
            s = skinHelper.getString(r_name);
        }
        // A skin string is used whenever it is non-null, even when empty.
        if (s == null) {
            int id = getResourcesId(r_name, "string");
            if (id != Resources.ID_NULL) {
                s = context.getResources().getString(id);
            }
        }
        return s;
    }

    @Override
    public boolean getBoolean(String r_name) {
        boolean b = false;
        boolean succeed = false;
        // Once a skin is loaded, its answer is used as it is, even false. App bool resources are
        // checked only when no skin is loaded, and a missing name gives false.
        if (skinHelper != null) {
            b = skinHelper.getBoolean(r_name);
            succeed = true;
        }
        if (!succeed) {
            int id = getResourcesId(r_name, "bool");
            if (id != Resources.ID_NULL) {
                b = context.getResources().getBoolean(id);
            }
        }
        return b;
    }

    public boolean isTranslucentApply() {
        return SmartBarUtils.isTranslucentApply();
    }
}
