// Stands for SimpleHUD (info.wangchen.simplehud): a short message in a dark box over the screen. A loading message
// (with a spinner) stays until dismiss(); a success, error or info message closes itself after a moment and is not
// cut short by dismiss(), which ends the loading message only.
package info.wangchen.simplehud;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Keeps at most one dialog in static fields shared by every caller. Each show first closes the
 * previous dialog and cancels its pending timer, then builds a rounded, translucent dark box with
 * an optional spinner above the text. A null context or a finishing activity leaves nothing on
 * screen. Non-loading messages post CLOSE to run after 1500 ms, and close() removes that callback
 * before dismissing.
 */
public class SimpleHUD {

    private static final long MESSAGE_MILLIS = 1500;

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static Dialog dialog;
    private static boolean loading;

    private static final Runnable CLOSE = new Runnable() {
        @Override
        public void run() {
            close();
        }
    };

    private SimpleHUD() {
    }

    public static void showLoadingMessage(Context context, String msg, boolean cancelable) {
        show(context, msg, true, cancelable);
    }

    public static void showErrorMessage(Context context, String msg) {
        show(context, "✕ " + msg, false, true);
    }

    public static void showSuccessMessage(Context context, String msg) {
        show(context, "✓ " + msg, false, true);
    }

    public static void showInfoMessage(Context context, String msg) {
        show(context, msg, false, true);
    }

    public static void dismiss() {
        if (loading) {
            close();
        }
    }

    private static void show(Context context, String msg, boolean isLoading, boolean cancelable) {
        close();
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        int pad = dp(context, 16);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.argb(0xCC, 0x20, 0x20, 0x20));
        background.setCornerRadius(dp(context, 8));
        box.setBackground(background);
        if (isLoading) {
            box.addView(new ProgressBar(context));
        }
        TextView text = new TextView(context);
        text.setText(msg);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        text.setGravity(Gravity.CENTER);
        box.addView(text);

        Dialog hud = new Dialog(context);
        hud.requestWindowFeature(Window.FEATURE_NO_TITLE);
        hud.setContentView(box);
        Window window = hud.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        hud.setCancelable(cancelable);
        hud.setCanceledOnTouchOutside(false);
        dialog = hud;
        loading = isLoading;
        hud.show();
        if (!isLoading) {
            HANDLER.postDelayed(CLOSE, MESSAGE_MILLIS);
        }
    }

    private static void close() {
        HANDLER.removeCallbacks(CLOSE);
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (RuntimeException ignored) {
                // the window of a finished activity is already gone
            }
            dialog = null;
        }
        loading = false;
    }

    private static int dp(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
