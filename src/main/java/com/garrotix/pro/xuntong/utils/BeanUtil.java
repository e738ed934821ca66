/*
 * Converts between an object and a name-to-value map by reflection over public methods. beanToMap
 * calls the public no-argument getters, and populate calls the public one-argument setters whose
 * property name is in the map. A property name is the accessor name without its get, is or set
 * prefix, with the first letter lowercased, so getUserName and setUserName both map to "userName".
 * An accessor that throws is logged and skipped, and the other properties are still handled.
 */
package com.garrotix.pro.xuntong.utils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Copies bean properties through their getters and setters.
 */
public class BeanUtil {

    /** Every readable property of bean, by name. */
    public static Map<String, Object> beanToMap(Object bean) {
        Map<String, Object> map = new HashMap<String, Object>();
        if (bean == null)
            return map;
        for (Method m : bean.getClass().getMethods()) {
            // Skipping Object's methods keeps getClass out of the map.
            if (Modifier.isStatic(m.getModifiers()) || m.getParameterTypes().length != 0 || m.getDeclaringClass() == Object.class)
                continue;
            String n = m.getName();
            // The "is" prefix counts only when the method returns primitive boolean, so an
            // isActive returning Boolean is ignored.
            String prop = n.startsWith("get") && n.length() > 3 ? n.substring(3)
                    : n.startsWith("is") && n.length() > 2 && m.getReturnType() == boolean.class ? n.substring(2) : null;
            if (prop == null)
                continue;
            try {
                map.put(Character.toLowerCase(prop.charAt(0)) + prop.substring(1), m.invoke(bean));
            } catch (Exception e) {
                LogUtil.w("BeanUtil", "get " + n + ": " + e);
            }
        }
        return map;
    }

    /** Sets each property of bean that map holds and whose setter takes the value's type. */
    public static void populate(Object bean, Map<String, Object> map) {
        for (Method m : bean.getClass().getMethods()) {
            String n = m.getName();
            if (!n.startsWith("set") || n.length() < 4 || m.getParameterTypes().length != 1 || Modifier.isStatic(m.getModifiers()))
                continue;
            String prop = Character.toLowerCase(n.charAt(3)) + n.substring(4);
            if (!map.containsKey(prop))
                continue;
            Object v = map.get(prop);
            Class<?> t = m.getParameterTypes()[0];
            // A null value is set only on non-primitive parameters, and any other value only when
            // it is an instance of the parameter type, with primitives checked through their
            // wrapper class. An Integer 5 reaches setAge(int), but a Long 5 does not, since no
            // numeric conversion is done.
            if (v == null ? t.isPrimitive() : !wrap(t).isInstance(v))
                continue;
            try {
                m.invoke(bean, v);
            } catch (Exception e) {
                LogUtil.w("BeanUtil", "set " + n + ": " + e);
            }
        }
    }

    /**
     * Maps a primitive type to its boxed class so that isInstance can test boxed map values. char
     * is the only primitive left when the final return is reached.
     */
    private static Class<?> wrap(Class<?> t) {
        if (!t.isPrimitive())
            return t;
        if (t == int.class)
            return Integer.class;
        if (t == long.class)
            return Long.class;
        if (t == boolean.class)
            return Boolean.class;
        if (t == double.class)
            return Double.class;
        if (t == float.class)
            return Float.class;
        if (t == short.class)
            return Short.class;
        if (t == byte.class)
            return Byte.class;
        return Character.class;
    }
}
