/*
 * Plain holder for one chapter, with getters and setters and no validation; unset fields stay null
 * or 0.
 */
package com.tormelin.webbook.pojo;

/**
 * 网络书的一个章节
 */
public class WebChapter {
	/**
	 * id is a long while mainchapterid is a String; nothing here converts between them or checks
	 * that they match.
	 */
	private long id;
	private String name;
	private int price;
	private String url;
	private String mainchapterid;
	/**
	 * seri_number and price are ints that default to 0 when unset.
	 */
	private int seri_number;
	private String source;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMainchapterid() {
		return mainchapterid;
	}

	public void setMainchapterid(String mainchapterid) {
		this.mainchapterid = mainchapterid;
	}

	public int getSeri_number() {
		return seri_number;
	}

	public void setSeri_number(int seri_number) {
		this.seri_number = seri_number;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}
}
