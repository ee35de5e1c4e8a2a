/*
 * Turns JSON text into typed objects by recursion. createStrongObjectFromJSON parses the text,
 * toValue picks a conversion from the target's raw class, and toBean builds a bean and calls
 * toValue for each field. Scalars accept either JSON numbers or numeric strings, lists take their
 * element type from ReflectionUtils, and Object targets get the raw org.json value.
 */
package com.eltator.mobile.net.utilss.json;

import com.eltator.mobile.net.utilss.reflection.ReflectionUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 把JSON解析成实体：按JSON的key填同名字段（含父类字段），
 * 嵌套实体和List按字段的泛型类型解析，JSON中没有或为null的字段保留默认值
 */
public class JsonUtility {

    public static Object createStrongObjectFromJSON(Type type, String json) throws Exception {
        String text = json.trim();
        // Only a leading [ selects JSONArray. Anything else, blank text included, goes to
        // JSONObject and throws if it is not an object.
        Object value = text.startsWith("[") ? new JSONArray(text) : new JSONObject(text);
        return toValue(type, value);
    }

    private static Object toValue(Type type, Object json) throws Exception {
        if (json == null || json == JSONObject.NULL) {
            return null;
        }
        Class<?> raw = ReflectionUtils.getRawClass(type);
        if (raw == String.class) {
            // Any JSON value becomes its text, so the number 75 becomes "75".
            return json.toString();
        }
        if (raw == int.class || raw == Integer.class) {
            // intValue truncates, so 3.9 becomes 3. The string "3" is parsed, and a non-numeric
            // string throws NumberFormatException.
            return json instanceof Number ? ((Number) json).intValue() : Integer.parseInt(json.toString());
        }
        if (raw == long.class || raw == Long.class) {
            return json instanceof Number ? ((Number) json).longValue() : Long.parseLong(json.toString());
        }
        if (raw == double.class || raw == Double.class) {
            return json instanceof Number ? ((Number) json).doubleValue() : Double.parseDouble(json.toString());
        }
        if (raw == float.class || raw == Float.class) {
            return json instanceof Number ? ((Number) json).floatValue() : Float.parseFloat(json.toString());
        }
        if (raw == boolean.class || raw == Boolean.class) {
            // Any string other than true, in any case, gives false.
            return json instanceof Boolean ? json : Boolean.parseBoolean(json.toString());
        }
        if (List.class.isAssignableFrom(raw)) {
            // The cast throws if the value is not an array, and null elements come back as null
            // entries.
            JSONArray array = (JSONArray) json;
            Type elementType = ReflectionUtils.getElementType(type);
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(elementType, array.get(i)));
            }
            return list;
        }
        if (raw == Object.class) {
            return json;
        }
        // Any other class is treated as a bean, so its JSON value must be an object.
        return toBean(raw, (JSONObject) json);
    }

    private static Object toBean(Class<?> clazz, JSONObject json) throws Exception {
        // Each bean needs a no-argument constructor; setAccessible lets private ones, such as
        // TwUserInfo's, work.
        Constructor<?> constructor = clazz.getDeclaredConstructor();
        constructor.setAccessible(true);
        Object bean = constructor.newInstance();
        // Walks up through the superclasses, so BaseData's code and msg are filled for its
        // subclasses.
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // Skipping synthetic fields also skips the hidden outer-instance reference of
                // inner classes.
                if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())
                        || field.isSynthetic() || !json.has(field.getName())) {
                    continue;
                }
                Object value = toValue(field.getGenericType(), json.get(field.getName()));
                // A null result leaves the field at its default, so a JSON null for an int keeps
                // 0.
                if (value != null) {
                    field.setAccessible(true);
                    field.set(bean, value);
                }
            }
        }
        return bean;
    }
}
