/*
 * Empty serializable base with a fixed serialVersionUID for argument classes.
 */
package com.tormelin.netprotocol;

import java.io.Serializable;

/**
 * 可序列化的参数数据基类
 */
public class Args implements Serializable {
	private static final long serialVersionUID = 1L;
}
