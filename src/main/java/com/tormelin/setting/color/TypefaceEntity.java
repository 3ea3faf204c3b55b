/*
 * Holds one typeface item as a SuperPaymentEntity: names, paths, URLs, integer attributes and five
 * spare strings, each behind a plain getter and setter. Identity in equals and hashCode rests on
 * name, path, url, type and key only, so items that differ in other fields compare equal.
 * Instances move between components as Parcelables. writeToParcel and readFromParcel share one
 * fixed field order, and the creator rebuilds an instance through the Parcel constructor.
 */
package com.tormelin.setting.color;

import android.os.Parcel;
import android.os.Parcelable;

import com.tormelin.payment.SuperPaymentEntity;

public class TypefaceEntity extends SuperPaymentEntity {

	public static final int INVALID_ID = Integer.MIN_VALUE;
	public static final int DEFAULT_FLAGS = 17;

	private String name;
	private String key;
	private String path;
	private String url;
	private String previewUrl;
	private String imagePath;
	private String thumbPath;
	private String coverUrl;
	private String sourceUrl;
	private int type;
	private int state;
	private int width;
	private int height;
	private int order;
	private int group;
	/**
	 * Both start at -1 on every new instance. categoryId is not part of the parcel, so an instance
	 * rebuilt from one keeps -1 here.
	 */
	private int categoryId = -1;
	private int fontIndex = -1;

	private String extraA;
	private String extraB;
	private String extraC;
	private String extraD;
	private String extraH;

	public TypefaceEntity() {
	}

	/**
	 * Field initializers run before readFromParcel, so categoryId keeps its -1 default while every
	 * parcelled field is overwritten.
	 */
	public TypefaceEntity(Parcel in) {
		readFromParcel(in);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * No local path is kept: this getter always returns null and setLocalPath discards its
	 * argument; getPath and setPath use the separate path field.
	 */
	@Override
	public String getLocalPath() {
		return null;
	}

	@Override
	public void setLocalPath(String path) {
	}

	@Override
	public String getPath() {
		return path;
	}

	@Override
	public void setPath(String path) {
		this.path = path;
	}

	@Override
	public String getUrl() {
		return url;
	}

	@Override
	public void setUrl(String url) {
		this.url = url;
	}

	public String getPreviewUrl() {
		return previewUrl;
	}

	public void setPreviewUrl(String previewUrl) {
		this.previewUrl = previewUrl;
	}

	@Override
	public String getImagePath() {
		return imagePath;
	}

	@Override
	public void setImagePath(String path) {
		this.imagePath = path;
	}

	public String getThumbPath() {
		return thumbPath;
	}

	public void setThumbPath(String thumbPath) {
		this.thumbPath = thumbPath;
	}

	@Override
	public String getCoverUrl() {
		return coverUrl;
	}

	@Override
	public void setCoverUrl(String url) {
		this.coverUrl = url;
	}

	@Override
	public String getSourceUrl() {
		return sourceUrl;
	}

	@Override
	public void setSourceUrl(String url) {
		this.sourceUrl = url;
	}

	@Override
	public int getType() {
		return type;
	}

	@Override
	public void setType(int type) {
		this.type = type;
	}

	@Override
	public int getState() {
		return state;
	}

	@Override
	public void setState(int state) {
		this.state = state;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	@Override
	public int getOrder() {
		return order;
	}

	@Override
	public void setOrder(int order) {
		this.order = order;
	}

	public int getGroup() {
		return group;
	}

	public void setGroup(int group) {
		this.group = group;
	}

	public int getFontIndex() {
		return fontIndex;
	}

	public void setFontIndex(int fontIndex) {
		this.fontIndex = fontIndex;
	}

	@Override
	public String getExtraA() {
		return extraA;
	}

	@Override
	public void setExtraA(String extraA) {
		this.extraA = extraA;
	}

	@Override
	public String getExtraB() {
		return extraB;
	}

	@Override
	public void setExtraB(String extraB) {
		this.extraB = extraB;
	}

	@Override
	public String getExtraC() {
		return extraC;
	}

	@Override
	public void setExtraC(String extraC) {
		this.extraC = extraC;
	}

	@Override
	public String getExtraD() {
		return extraD;
	}

	@Override
	public void setExtraD(String extraD) {
		this.extraD = extraD;
	}

	@Override
	public String getExtraH() {
		return extraH;
	}

	@Override
	public void setExtraH(String extraH) {
		this.extraH = extraH;
	}

	/**
	 * Mixes exactly the fields that equals compares, as 31 times the running result plus each
	 * field's hash, with null counting as 0. All-null strings with type 0 give 31^5 = 28629151.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + ((path == null) ? 0 : path.hashCode());
		result = prime * result + ((url == null) ? 0 : url.hashCode());
		result = prime * result + type;
		result = prime * result + ((key == null) ? 0 : key.hashCode());
		return result;
	}

	/**
	 * The classes must match exactly, so an instance of a subclass never equals a TypefaceEntity.
	 * Then name, path, url and key must each be both null or equal, and type must match.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		TypefaceEntity other = (TypefaceEntity) obj;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (path == null) {
			if (other.path != null)
				return false;
		} else if (!path.equals(other.path))
			return false;
		if (url == null) {
			if (other.url != null)
				return false;
		} else if (!url.equals(other.url))
			return false;
		if (type != other.type)
			return false;
		if (key == null) {
			if (other.key != null)
				return false;
		} else if (!key.equals(other.key))
			return false;
		return true;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Reads nine strings, then seven ints, then five strings, in exactly the order writeToParcel
	 * writes them. A new field must go in the same place in both methods, or every later value
	 * lands in the wrong field.
	 */
	public void readFromParcel(Parcel in) {
		name = in.readString();
		key = in.readString();
		path = in.readString();
		url = in.readString();
		previewUrl = in.readString();
		imagePath = in.readString();
		thumbPath = in.readString();
		coverUrl = in.readString();
		sourceUrl = in.readString();
		type = in.readInt();
		state = in.readInt();
		width = in.readInt();
		height = in.readInt();
		order = in.readInt();
		group = in.readInt();
		fontIndex = in.readInt();
		extraA = in.readString();
		extraB = in.readString();
		extraC = in.readString();
		extraD = in.readString();
		extraH = in.readString();
	}

	/**
	 * flags is ignored; every field is written unconditionally, nulls included, since writeString
	 * accepts null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(key);
		dest.writeString(path);
		dest.writeString(url);
		dest.writeString(previewUrl);
		dest.writeString(imagePath);
		dest.writeString(thumbPath);
		dest.writeString(coverUrl);
		dest.writeString(sourceUrl);
		dest.writeInt(type);
		dest.writeInt(state);
		dest.writeInt(width);
		dest.writeInt(height);
		dest.writeInt(order);
		dest.writeInt(group);
		dest.writeInt(fontIndex);
		dest.writeString(extraA);
		dest.writeString(extraB);
		dest.writeString(extraC);
		dest.writeString(extraD);
		dest.writeString(extraH);
	}

	/**
	 * Android reads this public static CREATOR field to rebuild instances and arrays when
	 * unparcelling.
	 */
	public static final Parcelable.Creator<TypefaceEntity> CREATOR = new TypefaceEntityCreator();

	@Override
	public int getCategoryId() {
		return categoryId;
	}

	@Override
	public void setCategoryId(int i) {
		this.categoryId = i;
	}
}
