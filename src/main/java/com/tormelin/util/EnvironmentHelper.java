/*
 * Switches off Environment's user requirement at runtime through a reflective lookup; if the
 * method is absent or the call throws, the Throwable is printed and nothing else changes.
 */
package com.tormelin.util;

import java.lang.reflect.Method;

public class EnvironmentHelper {
    
    public static void disableUserRequirement() {
        // 通过反射调用 Environment.setUserRequired(false)
        try {
            Class<?> clazz = Class.forName("android.os.Environment");
            Method method = clazz.getMethod("setUserRequired", new Class[]{boolean.class});
            method.setAccessible(true);
            method.invoke(null, new Object[]{false});
            method.setAccessible(false);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    
}
