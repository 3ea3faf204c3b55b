/*
 * Keeps a window's navigation bar colour in step with the day or night setting from ReadSettings.
 * The colour getter and setter are reached by reflection on the window's runtime class, so a
 * missing method only prints a stack trace. adjustNavigationBar stores the bar colour from its
 * first call in static fields shared by every window. In day mode it restores that stored colour,
 * and otherwise it applies the night colour resource, writing only when the current colour
 * differs.
 */
package com.tormelin.util.navbar;

import android.view.Window;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.setting.ReadSettings;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NavBarColors{
    /**
     * Colour captured on first call and restored in day mode; colorSaved tells whether it was read.
     */
    private static int savedColor = -1;
    private static boolean colorSaved = false;
    /**
     * Looks up the public getNavigationBarColor by name on the runtime class and invokes it; a
     * non-Integer result and each caught reflection failure fall through to the -1 below.
     */
    public static int readNavigationBarColor(Window window){
        Class clazz = window.getClass();
        Method method = null;
        try {
            method = clazz.getMethod("getNavigationBarColor");
            method.setAccessible(true);
            Object orResult = method.invoke(window);
            if(orResult instanceof Integer) {
                return (int) orResult;
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        // -1 on any failure.
        return -1;
    }

    /**
     * Same reflective lookup with an int parameter; a failure is only printed, so the bar keeps
     * its current colour.
     */
    public static void applyNavigationBarColor(Window window, int color){
        Class clazz = window.getClass();
        Method method = null;
        try {
            method = clazz.getMethod("setNavigationBarColor", int.class);
            method.setAccessible(true);
            method.invoke(window, color);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    public static void applyColors(Window window){
        adjustNavigationBar(window);
    }

    public static void adjustNavigationBar(Window window){
        try {
            ReadSettings readSettings = ReadSettings.getInstance();
            // The first call fixes savedColor for as long as the class stays loaded; later windows
            // never refresh it.
            if(!colorSaved){
                savedColor = NavBarColors.readNavigationBarColor(window);
                colorSaved = true;
            }
            if(readSettings.isDayMode()){
                if(savedColor != NavBarColors.readNavigationBarColor(window)){
                    NavBarColors.applyNavigationBarColor(window, savedColor);
                }
            }else{
                // The night colour comes from the application-wide context's resources, not from
                // the window's.
                int black = ApplicationInit.appContext.getResources().getColor(R.color.dn_night_color);
                if(black != NavBarColors.readNavigationBarColor(window)){
                    NavBarColors.applyNavigationBarColor(window, black);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
