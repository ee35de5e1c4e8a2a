/*
 * Stores values in the private preference file "tw_sp_data". The typed SharedPreferences call is
 * chosen from the runtime type of the value being written, or of the default being read. The
 * domain helpers keep JSON array text under one fixed key and parse it back into a list of
 * strings.
 */
package com.eltator.mobile.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * SharedPreferences存取，按默认值/存入值的类型读写
 */
public class TwSPUtils {
    private static final String FILE_NAME = "tw_sp_data";
    private static final String DOMAIN_KEY = "member_dom_arr";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Integer, Boolean, Float and Long are stored natively. Anything else, including Double and
     * null, becomes a string via String.valueOf, so null is stored as "null".
     */
    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = getSp(context).edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, String.valueOf(object));
        }
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get that follows already sees the new value.
        editor.apply();
    }

    /**
     * The default decides which typed read is used. Reading a key stored as an int with a String
     * default throws ClassCastException, and a default of any other non-null type fails the String
     * cast.
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = getSp(context);
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        return sp.getString(key, (String) defaultObject);
    }

    public static void remove(Context context, String key) {
        getSp(context).edit().remove(key).apply();
    }

    /** 保存初始化返回的备用域名（JSON数组文本） */
    public static void putDomainInfo(Context context, String domainArr) {
        put(context, DOMAIN_KEY, domainArr);
    }

    /** 取备用域名列表，没有时为空列表 */
    public static ArrayList<String> getDomainInfo(Context context) {
        ArrayList<String> list = new ArrayList<>();
        // A missing key reads back as the empty default, and the check below then returns an empty
        // list.
        String domainArr = (String) get(context, DOMAIN_KEY, "");
        if (TextUtils.isEmpty(domainArr)) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(domainArr);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
