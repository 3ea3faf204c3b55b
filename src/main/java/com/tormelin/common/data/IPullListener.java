package com.tormelin.common.data;

/**
 * 请求结果回调，同 PullListener
 */
public interface IPullListener<T> extends PullListener<T> {
}
