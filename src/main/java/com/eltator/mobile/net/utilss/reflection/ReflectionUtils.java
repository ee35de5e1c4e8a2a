/*
 * Helpers that turn a reflection Type into what a parser needs: discoverType passes the type
 * through unchanged, getRawClass strips generic arguments to get the Class, and getElementType
 * picks the first type argument of a generic list type.
 */
package com.eltator.mobile.net.utilss.reflection;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 反射工具
 */
public class ReflectionUtils {

    /** 解析时要用的类型，原样返回Class或泛型类型 */
    public static Type discoverType(Type type) {
        return type;
    }

    /** 类型对应的Class：泛型类型取原始类 */
    public static Class<?> getRawClass(Type type) {
        if (type instanceof ParameterizedType) {
            // For List<String> this returns List.class. A Type that is neither a ParameterizedType
            // nor a Class, such as a wildcard, fails the cast below with ClassCastException.
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        return (Class<?>) type;
    }

    /** List<X>的元素类型，没有泛型参数时为Object */
    public static Type getElementType(Type listType) {
        if (listType instanceof ParameterizedType) {
            // Only the first argument is taken, so List<String> gives String.
            return ((ParameterizedType) listType).getActualTypeArguments()[0];
        }
        return Object.class;
    }
}
