/*
 * Helpers for TextViews and the clipboard: copying plain text, placing one compound drawable on a
 * chosen side with dp padding, toggling strike-through, and coloring the first occurrence of a
 * substring. The single-drawable setDrawable overloads funnel into the Drawable version, which
 * rebuilds all four sides on every call.
 */
package com.dravovo.mdroid.tools;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * 文本相关工具；direction：0左 1上 2右 3下，padding单位dp
 */
public class TextUtils {

    public static void copy(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            // The clip label is fixed as "text"; when the clipboard service is unavailable nothing
            // happens.
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    public static void setDrawable(Context context, TextView tv, int resId, int direction) {
        setDrawable(context, tv, resId, direction, 0);
    }

    public static void setDrawable(Context context, TextView tv, int resId, int direction, int padding) {
        // Resource id 0 becomes a null drawable, which clears every compound drawable in the next
        // call.
        Drawable drawable = resId == 0 ? null : ContextCompat.getDrawable(context, resId);
        setDrawable(context, tv, drawable, direction, padding);
    }

    public static void setDrawable(Context context, TextView tv, Drawable drawable, int direction, int padding) {
        Drawable[] ds = new Drawable[4];
        if (drawable != null) {
            // setCompoundDrawables draws with the drawable's current bounds, so they are set to
            // its intrinsic size; otherwise empty bounds would draw nothing.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // An out-of-range direction leaves all four slots null, which removes the drawables on
            // every side.
            if (direction >= 0 && direction < 4) {
                ds[direction] = drawable;
            }
        }
        tv.setCompoundDrawables(ds[0], ds[1], ds[2], ds[3]);
        // padding is given in dp and converted to pixels, e.g. 4 dp at density 3 becomes 12 px.
        tv.setCompoundDrawablePadding(ScreenUtils.dp2px(context, padding));
    }

    public static void setDrawable(Context context, TextView tv, int left, int top, int right, int bottom, int padding) {
        // Takes four resource ids sized to their intrinsic bounds; 0 for a side leaves that side
        // empty.
        tv.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        tv.setCompoundDrawablePadding(ScreenUtils.dp2px(context, padding));
    }

    /**
     * 设置/取消中划线
     */
    public static void setMiddleLine(TextView tv, boolean show) {
        if (show) {
            // Only the strike-through bit is changed; the other paint flags keep their values.
            tv.setPaintFlags(tv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            tv.setPaintFlags(tv.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    /**
     * 显示text，并将其中的part标为color
     */
    public static void setTextViewColor(TextView tv, String text, String part, int color) {
        SpannableString span = new SpannableString(text);
        // Only the first match is colored; a null or empty part, or no match, shows the text
        // without a span. E.g. text "Total 3" with part "3" gives start 6 and colors 6 to 7.
        int start = part == null || part.isEmpty() ? -1 : text.indexOf(part);
        if (start >= 0) {
            span.setSpan(new ForegroundColorSpan(color), start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv.setText(span);
    }
}
