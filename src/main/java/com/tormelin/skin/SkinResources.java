/*
 * Loads a skin apk into its own AssetManager and Resources and answers lookups by name against
 * them. load must run before any getter, because every getter uses the resources and packageName
 * it sets. Each getter turns the name into an id in the skin package and returns null, 0 or false
 * when no such entry exists. Animations are inflated through a SkinContext so that AnimationUtils
 * reads from the skin's Resources.
 */
package com.tormelin.skin;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.lang.reflect.Method;

/**
 * 皮肤资源对象
 */
public class SkinResources implements SkinProvider {
	private AssetManager assetManager;
	private Resources resources;
	private String packageName;
	private Resources.Theme theme;
	private LayoutInflater layoutInflater;
	private SkinContext skinContext;

	/**
	 * 加载资源
	 * @param context 目标宿主上下文
	 * @param packageName 皮肤包名
	 * @param apkPath 皮肤路径
	 */
	public void load(Context context,String packageName,String apkPath) {
		this.packageName = packageName;
		try {
			// AssetManager's constructor and addAssetPath are not public API, so they are reached
			// by reflection; a failure is only printed, and the Resources below are then built on
			// whatever assetManager already holds.
			AssetManager asset = AssetManager.class.newInstance();
			Method addAssetPath = asset.getClass().getMethod("addAssetPath",String.class);
			addAssetPath.invoke(asset, apkPath);
			assetManager = asset;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 得到主面板的默认配置
		Resources superRes = context.getResources();
		superRes.getDisplayMetrics();
		superRes.getConfiguration();
		// Reuses the host's display metrics and configuration, so the skin's density and locale
		// qualifiers pick the same variants as the host's.
		resources = new Resources(assetManager, superRes.getDisplayMetrics(),
				superRes.getConfiguration());
		theme = resources.newTheme();
		// The theme copies the host theme's attributes but is built on the skin Resources.
		theme.setTo(context.getTheme());
		layoutInflater = LayoutInflater.from(context);
		skinContext = new SkinContext(context, resources, assetManager);
	}

	@Override
	public Drawable getDrawable(String drawableName) {
		Drawable drawable = null;
		int resourceId = getResourceId(drawableName,"drawable",packageName);
		if(resourceId != 0){
			try {
				drawable = resources.getDrawable(resourceId);
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}
		}
		return drawable;
	}

	public int getResourceId(String name,String type,String packageName) {
		// getIdentifier returns 0 when no entry with that name and type exists, and every getter
		// treats 0 as not found.
		return resources.getIdentifier(name, type, packageName);
	}

	@Override
	public ColorStateList getColorStateList(String name) {
		int resourceId = getResourceId(name,"color",packageName);
		return resourceId == 0 ? null : resources.getColorStateList(resourceId);
	}

	@Override
	public int getColor(String name) {
		int resourceId = getResourceId(name,"color",packageName);
		// A missing color gives 0, which cannot be told apart from a color whose value is 0.
		return resourceId == 0 ? 0 : resources.getColor(resourceId);
	}

	@Override
	public Animation getAnimation(String name) {
		Animation orginial = null;
		if (orginial == null) {
			int resourceId = getResourceId(name,"anim",packageName);
			if(resourceId != 0)
				orginial = AnimationUtils.loadAnimation(skinContext, resourceId);
		}
		return orginial;
	}
	
	@Override
	public String getString(String name){
		int resourceId = getResourceId(name,"string",packageName);
		return resourceId == 0 ? null : resources.getString(resourceId);
	}
	
	@Override
	public boolean getBoolean(String name){
		int resourceId = getResourceId(name,"bool",packageName);
		return resourceId == 0 ? false : resources.getBoolean(resourceId);
	}

}
