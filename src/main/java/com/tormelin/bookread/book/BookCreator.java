/*
 * Builds Book objects for Parcelable unmarshalling: createFromParcel delegates to the Book(Parcel)
 * constructor and newArray returns a Book array of the requested size with null slots.
 */
package com.tormelin.bookread.book;

import android.os.Parcel;
import android.os.Parcelable;

final class BookCreator implements Parcelable.Creator
{
	public Object createFromParcel(Parcel source) 
	{
		return createBook(source);
	}

	public Object[] newArray(int size) 
	{
		return newBookArray(size);
	}

	public Book createBook(Parcel source) 
	{
		return new Book(source);
	}

	public Book[] newBookArray(int size) 
	{
		return new Book[size];
	}
}
