/*
 * Base list adapter that uses each row's position as its item id.
 */
package com.talroro.control.base.adapter;

import android.widget.BaseAdapter;

/**
 * 列表Adapter基类
 */
public abstract class NPBaseAdapter extends BaseAdapter {

    @Override
    public long getItemId(int position) {
        return position;
    }
}
