package com.ralmetix.payment.config;

/**
 * The pay configuration under the name that the app start uses; its static fields are those of
 * {@link com.ralmetix.payment.PayConfig}.
 */
public class PayConfig extends com.ralmetix.payment.PayConfig {
}
