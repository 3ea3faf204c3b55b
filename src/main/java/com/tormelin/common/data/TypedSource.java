/*
 * Abstract PullListener that carries one of three size kinds, large, medium or small, fixed at
 * construction and read back through getKind.
 */
package com.tormelin.common.data;

/**
 * 优化图片池策略成大中小图版本。
 * */
public abstract class TypedSource<T> implements PullListener<T>{

	private int kind;
	
	/**大图*/
	public static final int KIND_PRIMARY = 0;
	
	/**中图*/
	public static final int KIND_SECONDARY = 1;
	
	/**小图*/
	public static final int KIND_TERTIARY = 2;
	
	public TypedSource(int kind){
		this.kind = kind;
	}
	
	public int getKind() {
		return kind;
	}
	
}
