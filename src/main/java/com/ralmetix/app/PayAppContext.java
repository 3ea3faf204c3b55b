/*
 * A static shortcut returning the same object as PayConfig.getInstance().
 */
package com.ralmetix.app;

/**
 * The pay module's user, as {@link PayConfig} holds it.
 */
public class PayAppContext {

    public static PayConfig getInstance() {
        return PayConfig.getInstance();
    }
}
