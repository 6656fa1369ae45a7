/*
 * Starts image picking and cropping and reads their results. pickImage opens any app that returns
 * image content under REQUEST_PICK. of() builds an intent with the source as data and the
 * destination in EXTRA_OUTPUT, asSquare adds a 1:1 ratio, and start launches CropImageActivity
 * under REQUEST_CROP. The caller's onActivityResult then uses getOutput on success, or getError
 * when the result code is RESULT_ERROR.
 */
package com.talroro.control.crop;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.talroro.npthirdcommonlib.R;

/**
 * 选图并裁剪：Crop.pickImage(activity) 选图（结果 9162），
 * Crop.of(source, output).asSquare().start(activity) 裁剪（结果 6709，出错时 404）
 */
public class Crop {

    public static final int REQUEST_PICK = 9162;
    public static final int REQUEST_CROP = 6709;
    public static final int RESULT_ERROR = 404;

    /**
     * Package-private keys shared with CropImageActivity, which reads the ratio and writes the
     * error under them.
     */
    static final String EXTRA_ASPECT_X = "aspect_x";
    static final String EXTRA_ASPECT_Y = "aspect_y";
    static final String EXTRA_ERROR = "error";

    private final Intent mCropIntent;

    private Crop(Uri source, Uri destination) {
        mCropIntent = new Intent();
        mCropIntent.setData(source);
        mCropIntent.putExtra(MediaStore.EXTRA_OUTPUT, destination);
    }

    public static Crop of(Uri source, Uri destination) {
        return new Crop(source, destination);
    }

    /**
     * 裁剪成正方形
     */
    public Crop asSquare() {
        mCropIntent.putExtra(EXTRA_ASPECT_X, 1);
        mCropIntent.putExtra(EXTRA_ASPECT_Y, 1);
        return this;
    }

    public void start(Activity activity) {
        mCropIntent.setClass(activity, CropImageActivity.class);
        activity.startActivityForResult(mCropIntent, REQUEST_CROP);
    }

    /**
     * 打开系统图库选图
     */
    public static void pickImage(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        try {
            activity.startActivityForResult(intent, REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.common_crop_pick_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Both readers expect the result Intent that CropImageActivity returns; getError gives null
     * after a successful crop, since no error extra is set then.
     */
    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    }

    public static Throwable getError(Intent result) {
        return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }
}
