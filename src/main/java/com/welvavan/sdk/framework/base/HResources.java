/*
 * Resolves resource identifiers by name at runtime in the package of the application context held
 * by AppConfig, so code can refer to layouts, views, colors, drawables, strings and styles without
 * compile-time R constants. Plain ids go through Resources.getIdentifier, while styleable indexes
 * and declare-styleable arrays are read by reflection from the generated R classes. Failed lookups
 * come back as 0 or null instead of throwing.
 */
package com.welvavan.sdk.framework.base;

import android.content.Context;

import com.welvavan.sdk.framework.AppConfig;

import java.lang.reflect.Field;

public class HResources {

    public static int layout(String name) {
        return getResourceId("layout", name);
    }

    public static int id(String name) {
        return getResourceId("id", name);
    }

    public static int color(String name) {
        return getResourceId("color", name);
    }

    public static int drawable(String name) {
        return getResourceId("drawable", name);
    }

    public static int string(String name) {
        return getResourceId("string", name);
    }

    /**
     * The index of an attribute in its declare-styleable array, read from R$styleable like
     * styles(); 0 when there is none.
     */
    public static int styleable(String name) {
        try {
            return Class.forName(AppConfig.getInstance().getAppContext().getPackageName() + ".R$styleable")
                    .getField(name).getInt(null);
        } catch (Throwable t) {
            return 0;
        }
    }

    public static int style(String name) {
        return getResourceId("style", name);
    }

    public static int[] styles(String name) {
        return getResourceDeclareStyleableIntArray(name);
    }

    /**
     * Shared by the typed helpers; getIdentifier yields 0 when no resource of that type and name
     * exists, so callers must check for 0.
     */
    private static int getResourceId(String type, String name) {
        Context ctx = AppConfig.getInstance().getAppContext();
        String pkgName = ctx.getPackageName();
        return ctx.getResources().getIdentifier(name, type, pkgName);
    }

    @SuppressWarnings("rawtypes")
    private static int[] getResourceArray(String group, String name) {
        int[] arr = null;
        Class clazz = null;
        String packageName = AppConfig.getInstance().getAppContext().getPackageName();
        try {
            Class[] classes = Class.forName(packageName + ".R").getClasses();
            for (int i = 0; i < classes.length; i++) {
                // Nested R classes are named like "pkg.R$layout", so the part after the dollar
                // sign, here "layout", is matched against group.
                String tmp = classes[i].getName().split("\\$")[1];
                if (tmp.equals(group)) {
                    clazz = classes[i];
                    break;
                }
            }

            // The field must hold a non-null array before the int[] cast, so a plain int field
            // leaves arr as null.
            if (clazz != null && clazz.getField(name).get(clazz) != null
                    && clazz.getField(name).get(clazz).getClass().isArray()) {
                arr = (int[]) clazz.getField(name).get(clazz);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return arr;
    }

    public static int[] getResourceDeclareStyleableIntArray(String name) {
        String packageName = AppConfig.getInstance().getAppContext().getPackageName();
        try {
            Field[] fields = Class.forName(packageName + ".R$styleable").getFields();
            for (Field field : fields) {
                if (field.getName().equals(name)) {
                    // A name that matches an int index field instead of an array makes this cast
                    // fail, and the catch below then turns it into a null result.
                    return (int[]) field.get(null);
                }
            }
        } catch (Throwable t) {

        }
        return null;
    }
}
