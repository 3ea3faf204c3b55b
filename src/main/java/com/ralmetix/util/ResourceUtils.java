/*
 * Looks up resource ids at runtime from a type and a name instead of compile-time constants.
 * getResourceId asks Resources.getIdentifier within the context's own package. getResourceArray
 * reflects over that package's R class to read an array field. For the cases they check, both
 * return a neutral value, 0 or null, rather than throwing.
 */
package com.ralmetix.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

public class ResourceUtils
{
        public static int getResourceId(Context context, String sType, String sResName)
        {

                // A null context or an empty name or type returns 0, the same value getIdentifier
                // gives for an unknown resource.
                if(context == null || TextUtils.isEmpty(sResName) || TextUtils.isEmpty(sType))
                    return 0;

            String packageName = context.getPackageName();
            Resources myResources = context.getResources();
            return myResources.getIdentifier(sResName, sType, packageName);
        }



        public static int[] getResourceArray(Context context,String sType,String sResName)
        {

                int[] resArray= null;
            String packageName = context.getPackageName();
            try
            {
                Class[] classes = Class.forName(packageName + ".R").getClasses();
                Class desireClass = null;

                for (int i = 0; i < classes.length; ++i)
                {
                    // Nested class names take the form pkg.R$type, so the part after the dollar
                    // sign is compared with sType; for example, R$styleable matches "styleable".
                    if(classes[i].getName().split("\\$")[1].equals(sType))
                    {
                        desireClass = classes[i];

                        break;
                    }
                }
                // The field is static, so the argument to get is ignored; a missing field raises
                // NoSuchFieldException, which is caught below.
                if(desireClass != null&&desireClass.getField(sResName).get(desireClass)!=null&&desireClass.getField(sResName).get(desireClass).getClass().isArray())
                    resArray = (int[])desireClass.getField(sResName).get(desireClass);
            }
            catch (ClassNotFoundException e)
            {
                e.printStackTrace();
            }
            catch (IllegalArgumentException e)
            {
                e.printStackTrace();
            }
            catch (SecurityException e)
            {
                e.printStackTrace();
            }
            catch (IllegalAccessException e)
            {
                e.printStackTrace();
            }
            catch (NoSuchFieldException e)
            {
                e.printStackTrace();
            }
            // Returns null when the R class, the nested type or the field is missing, or when the
            // field is not an array.
            return resArray;
        }
}
