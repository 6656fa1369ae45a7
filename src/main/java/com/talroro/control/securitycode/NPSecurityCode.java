/*
 * Generates a four-character image code and checks input against it. One shared instance keeps the
 * most recent code. Each getBitmap call replaces that code and draws it on a 120x48 bitmap with
 * random colours, offsets and four lines. diffCode compares later input with the latest code, so
 * getBitmap must run before any check can pass.
 */
package com.talroro.control.securitycode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 本地生成的图片验证码
 */
public class NPSecurityCode {

    private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();
    private static final int CODE_LENGTH = 4;
    private static final int WIDTH = 120;
    private static final int HEIGHT = 48;
    private static final int FONT_SIZE = 30;
    private static final int LINE_COUNT = 4;

    private static NPSecurityCode _instance;

    private final Random mRandom = new Random();
    private String mCode = "";

    private NPSecurityCode() {
    }

    public static NPSecurityCode getInstance() {
        if (_instance == null) {
            _instance = new NPSecurityCode();
        }
        return _instance;
    }

    /**
     * 生成新的验证码并画成图片
     */
    public Bitmap getBitmap() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < CODE_LENGTH; i++) {
            builder.append(CHARS[mRandom.nextInt(CHARS.length)]);
        }
        mCode = builder.toString();

        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(0xEE, 0xEE, 0xEE));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(FONT_SIZE);
        paint.setFakeBoldText(true);
        // Slot width is 120/5 = 24, so character i starts at 12 + 24i plus 0–7px: x 12–19 for the
        // first and 84–91 for the last. The baseline is 24 + 10 + (-3..2), which gives 31–36.
        int step = WIDTH / (CODE_LENGTH + 1);
        for (int i = 0; i < CODE_LENGTH; i++) {
            paint.setColor(randomColor());
            canvas.drawText(String.valueOf(mCode.charAt(i)), step / 2 + i * step + mRandom.nextInt(8),
                    HEIGHT / 2 + FONT_SIZE / 3 + mRandom.nextInt(6) - 3, paint);
        }
        paint.setStrokeWidth(2);
        for (int i = 0; i < LINE_COUNT; i++) {
            paint.setColor(randomColor());
            canvas.drawLine(mRandom.nextInt(WIDTH), mRandom.nextInt(HEIGHT), mRandom.nextInt(WIDTH), mRandom.nextInt(HEIGHT), paint);
        }
        return bitmap;
    }

    /**
     * 当前图片上的验证码
     */
    public String getCode() {
        return mCode;
    }

    /**
     * 输入与当前验证码相同（不区分大小写）时返回true
     */
    public boolean diffCode(String code) {
        // Before any getBitmap the code is empty, so every input fails. Case is ignored, so "a7Kp"
        // matches "A7kP".
        return code != null && mCode.length() > 0 && mCode.equalsIgnoreCase(code);
    }

    private int randomColor() {
        // Each channel is 0–159, below the background's 0xEE.
        return Color.rgb(mRandom.nextInt(160), mRandom.nextInt(160), mRandom.nextInt(160));
    }
}
