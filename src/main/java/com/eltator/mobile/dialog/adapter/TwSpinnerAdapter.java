/*
 * Array adapter for a spinner of strings that applies the light device-default theme to its views
 * and uses the platform's standard drop-down row.
 */
package com.eltator.mobile.dialog.adapter;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.widget.ArrayAdapter;

/**
 * 问题类型下拉框适配器
 */
public class TwSpinnerAdapter extends ArrayAdapter<String> {

    public TwSpinnerAdapter(Context context, int resource, String[] items) {
        super(new ContextThemeWrapper(context, android.R.style.Theme_DeviceDefault_Light), resource, items);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
