/*
 * Holds selected bitmaps in one static list that every screen shares.
 */
package com.talroro.control.photoalbum;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * 相册中已选图片（发帖、发通知页面填充，离开页面时清空）
 */
public class Bimp {

    public static ArrayList<Bitmap> tempSelectBitmap = new ArrayList<Bitmap>();
}
