package com.ralmetix.delegate;

/**
 * The arguments of a delegate call and what the delegate hands back.
 */
public class ContextHolder {
    /** What the action works on: a view, activity or the failed request. */
    public Object target;
    /** What the delegate returns, or an extra argument. */
    public Object extra;
    /** An amount for the action, negative for none. */
    public int amount = -1;
}
