/*
 * Plain record of one book recommended on the last page.
 */
package com.tormelin.bookread.text;

/**
 * 末页推荐的一本书
 */
public class RecommendBook {
	public String author;
	public String bookName;
	public String name;
	public String id;
	public String typeCaption;
	public String imageUrl;
	public String href;
	public String introduce;
	public int sameAuthor;
	/** 封面上显示的附加信息，如阅读进度 */
	public String readPercent;

	public RecommendBook(String author, String bookName, String id, String typeCaption,
			String imageUrl, String href, String introduce, int sameAuthor, String extMsg) {
		this.author = author;
		this.bookName = bookName;
		// name mirrors bookName, so code reading either field sees the same title.
		this.name = bookName;
		this.id = id;
		this.typeCaption = typeCaption;
		this.imageUrl = imageUrl;
		this.href = href;
		this.introduce = introduce;
		this.sameAuthor = sameAuthor;
		// extMsg is stored under the name readPercent.
		this.readPercent = extMsg;
	}
}
