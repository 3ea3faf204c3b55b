package com.ralmetix.delegate;

/**
 * What the app does for the pay module when it asks by action code (10001 ... 100101).
 */
public interface PayDelegate {

    /**
     * @return 0 when done, a negative code when the action or its target can't be handled
     */
    int handle(int action, ContextHolder contextHolder);
}
