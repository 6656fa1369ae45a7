package com.talroro.control.base.adapter;

/**
 * 列表项ViewHolder基类，子类的控件由ViewUtils.inject注入
 */
public class NPViewHolder {
}
