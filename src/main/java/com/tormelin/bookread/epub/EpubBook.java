/*
 * Holds one EPUB book's metadata, file paths and ordered chapter list in mutable fields that
 * callers fill through setters. Content and summary only grow by appending. The chapter name and
 * path lists are built by walking the chapter list in order, so they need setChapters to have been
 * given a non-empty list first.
 */
package com.tormelin.bookread.epub;

import java.util.ArrayList;
import java.util.List;

public class EpubBook {
	private String title;
	private String author;
	/**
	 * Starts as "" rather than null so the first appendContent concatenates onto an empty string
	 * instead of producing "null...".
	 */
	private String content = "";
	private String summary = "";
	private String coverPath; //封面路径
	private String publisher;//出版者
	private String date;//日期
	private String identifier;//标识符
	private String fileName;
	private String rootDir;
	private String opfPath;
	private String tocPath = null;//目录文档路径
	/**
	 * Stays null until setChapters receives a non-empty list; getChapterNames and getChapterPaths
	 * dereference it and throw NullPointerException before then.
	 */
	private List<EpubChapter> chapters;
	private boolean loaded = false;
	private String bookPath;
	
	/**
	 * Package-private, so only code in this package creates books; only fileName is set here.
	 */
	EpubBook(String fileName) {
		this.fileName = fileName;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getAuthor() {
		return author;
	}
	
	public void setAuthor(String author) {
		this.author = author;
	}
	
	public String getContent() {
		return content;
	}
	
	public void appendContent(String content) {
		this.content += content;
	}
	
	public String getSummary() {
		return summary;
	}
	
	public void appendSummary(String summary) {
		this.summary += summary;
	}
	
	public String getCoverPath() {
		return coverPath;
	}
	
	public void setCoverPath(String coverPath) {
		this.coverPath = coverPath;
	}
	
	public String getPublisher() {
		return publisher;
	}
	
	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}
	
	public String getDate() {
		return date;
	}
	
	public void setDate(String date) {
		this.date = date;
	}
	
	public String getIdentifier() {
		return identifier;
	}
	
	/** The store's book id, which a bought epub carries as its identifier. */
	public String getBookId() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}
	
	public List<EpubChapter> getChapters() {
		return chapters;
	}
	
	/**
	 * One name per chapter, in list order, so index i here matches index i of getChapters.
	 */
	public ArrayList<String> getChapterNames() {
		ArrayList<String> ret = new ArrayList<String>();
		for (int i = 0; i < chapters.size(); ++i) {
			ret.add(chapters.get(i).getName());
		}
		
		return ret;
	}
	
	/**
	 * These hrefs have already had any "#fragment" removed by EpubChapter.setHref.
	 */
	public ArrayList<String> getChapterPaths() {
		ArrayList<String> ret = new ArrayList<String>();
		for (int i = 0; i < chapters.size(); ++i) {
			ret.add(chapters.get(i).getHref());
		}
		
		return ret;
	}
	
	public void setChapters(List<EpubChapter> chapters) {
		// A null or empty list is ignored and the previous list is kept, so this call can never
		// clear the chapters.
		if (chapters != null && chapters.size() > 0) {
			this.chapters = chapters;
		}
	}
	
	public String getFileName() {
		return fileName;
	}
	
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	public String getRootDir() {
		return rootDir;
	}
	
	public void setRootDir(String rootDir) {
		this.rootDir = rootDir;
	}

	public String getOpfPath() {
		return opfPath;
	}
	
	public void setOpfPath(String opfPath) {
		this.opfPath = opfPath;
	}
	
	public String getTocPath() {
		return tocPath;
	}
	
	public void setTocPath(String tocPath) {
		this.tocPath = tocPath;
	}
	
	public void setLoaded(boolean isLoaded){
		this.loaded = isLoaded;
	}
	
	public boolean isLoaded() {
		return loaded;
	}
	
	public void setBookPath(String bookPath) {
		this.bookPath = bookPath;
	}
	
	public String getBookPath() {
		return this.bookPath;
	}
}
