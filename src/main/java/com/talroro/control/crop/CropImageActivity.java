/*
 * Crops the image that Crop passes in. onCreate decodes the source Uri into one full-size bitmap
 * and shows it. The done button cuts the largest centred region with the requested aspect ratio,
 * shrinks it so neither side exceeds 1024, writes it as JPEG to the output Uri, and returns that
 * Uri with RESULT_OK. Cancel returns RESULT_CANCELED, and any decode or write failure returns
 * Crop.RESULT_ERROR with the Throwable.
 */
package com.talroro.control.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.talroro.npthirdcommonlib.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crop 启动的裁剪页面：显示图片，按"完成"把居中的最大区域（按 Crop 给的宽高比）写到输出 Uri
 */
public class CropImageActivity extends Activity implements View.OnClickListener {

    /*裁剪结果的最大边长*/
    private static final int MAX_OUTPUT = 1024;

    private Bitmap mBitmap;
    private Uri mOutput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_crop_image_layout);
        findViewById(R.id.crop_cancel_but).setOnClickListener(this);
        findViewById(R.id.crop_done_but).setOnClickListener(this);

        Intent intent = getIntent();
        mOutput = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try {
            // A null source or data that cannot be decoded gives a null bitmap rather than an
            // exception; the check below turns that into an error result.
            mBitmap = decode(intent.getData());
        } catch (IOException e) {
            finishWithError(e);
            return;
        }
        if (mBitmap == null) {
            finishWithError(new IOException(getResources().getString(R.string.common_crop_error)));
            return;
        }
        ((ImageView) findViewById(R.id.crop_image)).setImageBitmap(mBitmap);
    }

    private Bitmap decode(Uri source) throws IOException {
        if (source == null) {
            return null;
        }
        // The stream is closed in finally whether decoding succeeds or throws.
        InputStream in = getContentResolver().openInputStream(source);
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.crop_cancel_but) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (v.getId() == R.id.crop_done_but) {
            saveCrop();
        }
    }

    private void saveCrop() {
        int aspectX = getIntent().getIntExtra(Crop.EXTRA_ASPECT_X, 0);
        int aspectY = getIntent().getIntExtra(Crop.EXTRA_ASPECT_Y, 0);
        int width = mBitmap.getWidth();
        int height = mBitmap.getHeight();
        int cropWidth = width;
        int cropHeight = height;
        // Both ratio values must be positive, or the whole bitmap is kept. Cross products compare
        // the shapes without dividing. At 1:1, 3000x2000 gives 3000 > 2000, so the width becomes
        // 2000 and the region starts at x 500. A 600x800 bitmap instead has its height cut to 600,
        // starting at y 100.
        if (aspectX > 0 && aspectY > 0) {
            if (width * aspectY > height * aspectX) {
                cropWidth = height * aspectX / aspectY;
            } else {
                cropHeight = width * aspectY / aspectX;
            }
        }
        Bitmap cropped = Bitmap.createBitmap(mBitmap, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
        int max = Math.max(cropWidth, cropHeight);
        // Scales both sides by 1024/max, which keeps the ratio. A 2000x2000 region becomes
        // 1024x1024, while a 600x600 one is left as is.
        if (max > MAX_OUTPUT) {
            cropped = Bitmap.createScaledBitmap(cropped, cropWidth * MAX_OUTPUT / max, cropHeight * MAX_OUTPUT / max, true);
        }
        try {
            // Mode "wt" truncates an existing file, so a smaller JPEG leaves no old bytes behind.
            // JPEG at quality 90 keeps no alpha channel.
            OutputStream out = getContentResolver().openOutputStream(mOutput, "wt");
            try {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                if (out != null) {
                    out.close();
                }
            }
        } catch (IOException e) {
            finishWithError(e);
            return;
        }
        // The output Uri is repeated in the result so that Crop.getOutput can read it.
        setResult(RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, mOutput));
        finish();
    }

    private void finishWithError(Throwable error) {
        // Throwable is Serializable, which lets it travel as an Intent extra that Crop.getError
        // reads back.
        setResult(Crop.RESULT_ERROR, new Intent().putExtra(Crop.EXTRA_ERROR, error));
        finish();
    }
}
