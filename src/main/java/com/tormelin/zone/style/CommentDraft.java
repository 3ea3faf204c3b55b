/*
 * Plain holder for a comment that has not been sent: the action and label of the target, an author
 * value and the typed content. Each field has a getter and a setter, with no checks on either.
 */
package com.tormelin.zone.style;

/**
 * 未发布评论暂存实体类
 */
class CommentDraft {
	/** 评论对象动作 */
	private String action;
	/** 评论对象标签 */
	private String label;
	/** 评论指令 */
	private String author;
	/** 评论内容 */
	private String content;
	
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	
}
