package com.ralmetix.listener;

/**
 * The pay result registry under the name these screens use; see {@link com.ralmetix.manager.PayManager}.
 */
public class PayManager extends com.ralmetix.manager.PayManager {
}
