/*
 * Bottom action sheet built through chained calls. builder() inflates the layout, wires the cancel
 * button and creates a title-less dialog stretched to full width at the bottom. setTitle,
 * setCancelable and setCanceledOnTouchOutside use what builder() creates, so it must run first.
 * addSheetItem only records items. show() turns each item into a 48dp row whose click calls the
 * item's listener with its 1-based position and then dismisses the dialog.
 */
package com.talroro.control.slidepopuplist;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talroro.npthirdcommonlib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的选项列表：new ActionSheetDialog(context).builder().setTitle(..).addSheetItem(..).show()
 */
public class ActionSheetDialog {

    public enum SheetItemColor {
        /**
         * Each constant carries the colour resource used for its rows' text.
         */
        Blue(R.color.common_sheet_blue), Red(R.color.common_sheet_red);

        private final int colorRes;

        SheetItemColor(int colorRes) {
            this.colorRes = colorRes;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private static class SheetItem {
        String name;
        SheetItemColor color;
        OnSheetItemClickListener listener;
    }

    private final Context mContext;
    private Dialog mDialog;
    private TextView mTitle;
    private LinearLayout mContent;
    private final List<SheetItem> mItems = new ArrayList<SheetItem>();

    public ActionSheetDialog(Context context) {
        mContext = context;
    }

    public ActionSheetDialog builder() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.common_actionsheet_dialog, null);
        mTitle = (TextView) view.findViewById(R.id.actionsheet_title);
        mContent = (LinearLayout) view.findViewById(R.id.actionsheet_content);
        view.findViewById(R.id.actionsheet_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mDialog is assigned further down in builder(), before any click can reach this
                // listener.
                mDialog.dismiss();
            }
        });
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(view);
        Window window = mDialog.getWindow();
        if (window != null) {
            // Bottom gravity with MATCH_PARENT width makes the sheet span the lower edge of the
            // screen.
            window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
        return this;
    }

    public ActionSheetDialog setTitle(String title) {
        mTitle.setText(title);
        mTitle.setVisibility(View.VISIBLE);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        mDialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * @param listener 点击第几项（从1开始）
     */
    public ActionSheetDialog addSheetItem(String name, SheetItemColor color, OnSheetItemClickListener listener) {
        SheetItem item = new SheetItem();
        item.name = name;
        // A null colour falls back to Blue, so show() can always read colorRes.
        item.color = color == null ? SheetItemColor.Blue : color;
        item.listener = listener;
        mItems.add(item);
        return this;
    }

    public void show() {
        float density = mContext.getResources().getDisplayMetrics().density;
        for (int i = 0; i < mItems.size(); i++) {
            // Positions start at 1, so the first item added reports 1 and the third reports 3.
            final int index = i + 1;
            final SheetItem item = mItems.get(i);
            TextView textView = new TextView(mContext);
            textView.setText(item.name);
            textView.setTextSize(18);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(mContext.getResources().getColor(item.color.colorRes));
            textView.setBackgroundColor(mContext.getResources().getColor(R.color.common_sheet_bg));
            // Row height is 48dp converted to pixels, for example 96px at density 2.
            textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null listener still dismisses the dialog.
                    if (item.listener != null) {
                        item.listener.onClick(index);
                    }
                    mDialog.dismiss();
                }
            });
            // Rows are added in the order the items were added.
            mContent.addView(textView);
        }
        mDialog.show();
    }
}
