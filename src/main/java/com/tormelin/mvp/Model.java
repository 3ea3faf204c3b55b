package com.tormelin.mvp;

/**
 * model层，主要处理数据
 */
public interface Model {
}
