/*
 * Mutable record of one book with plain getters and setters, plus a second set of setters and
 * getters under other names that use the same fields. Because each alias shares a field with its
 * plain accessor, whichever setter runs last wins; for example setTitle followed by setName leaves
 * the name from setName.
 */
package com.tormelin.changdulib.parser.ndb.element;

/**
 * 杂志书库中的一本书：书名、类型、期号、日期、简介、封面、路径、阅读进度等
 */
public class BookInfo {
	/**
	 * All String fields start null and both page counts start at 0 until a setter runs.
	 */
	private String id;
	private String name;
	private String type;
	private String order;
	private String date;
	private String desc;
	private String face;
	private String filePath;
	private String rootTag;
	private String readTime;
	private String size;
	private String pageDesc;
	private int readPage;
	private int totalPage;
	private String author;
	private String publisher;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getRootTag() {
		return rootTag;
	}

	public void setRootTag(String rootTag) {
		this.rootTag = rootTag;
	}

	public String getReadTime() {
		return readTime;
	}

	public void setReadTime(String readTime) {
		this.readTime = readTime;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getPageDesc() {
		return pageDesc;
	}

	public void setPageDesc(String pageDesc) {
		this.pageDesc = pageDesc;
	}

	public int getReadPage() {
		return readPage;
	}

	public void setReadPage(int readPage) {
		this.readPage = readPage;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	/**
	 * Same field as getOrder and setOrder.
	 */
	public String getEzineOrder() {
		return order;
	}

	public void setEzineOrder(String order) {
		this.order = order;
	}

	/**
	 * Writes name, the field getName returns.
	 */
	public void setTitle(String name) {
		this.name = name;
	}

	/**
	 * Reads and writes filePath, like getFilePath and setFilePath.
	 */
	public String getPath() {
		return filePath;
	}

	public void setPath(String filePath) {
		this.filePath = filePath;
	}

	/**
	 * Writes face, read back by getFace.
	 */
	public void setCover(String face) {
		this.face = face;
	}

	/**
	 * Writes totalPage, read back by getTotalPage.
	 */
	public void setPageCount(int totalPage) {
		this.totalPage = totalPage;
	}

	/**
	 * Writes rootTag, read back by getRootTag.
	 */
	public void setCategory(String rootTag) {
		this.rootTag = rootTag;
	}

	/**
	 * Writes pageDesc, read back by getPageDesc.
	 */
	public void setChapterName(String pageDesc) {
		this.pageDesc = pageDesc;
	}

	/** 传入的是文件长度，作为书的大小 */
	public void setUpdateTime(String size) {
		// Stored in size, so getSize returns it.
		this.size = size;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}
}
