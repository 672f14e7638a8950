/*
 * Turns a plain string into a SpannableString with one clickable range and an optional bold range,
 * then installs it on a TextView. The clickable span styles its own text (color, size, underline)
 * each time it is drawn and forwards taps to the caller's listener. LinkMovementMethod is set last
 * so that touches on the span reach onClick.
 */
package com.xy.common.xysdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

public class TextViewUtils {


    /**
     * start/end and startbold/endbold are char offsets into strs; setSpan throws if they fall
     * outside the string or if end precedes start. color is parsed with Color.parseColor (e.g.
     * "#FF0000") at draw time, and textSize is passed to TextPaint in pixels.
     */
    public static void setSpan(final Context context, TextView textView, String strs,
                               final boolean underLine, final String color,
                               int start, int end, final int textSize,
                               boolean isBold, int startbold, int endbold,
                               final View.OnClickListener onClickListener) {
        SpannableString content = new SpannableString(strs);
        //clickable span over [start, end)
        ClickableSpan clickableSpan = new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                if (!TextUtils.isEmpty(color)) {
                    ds.setColor(Color.parseColor(color));
                }
                // A textSize of 0 keeps the size inherited from the TextView.
                if (textSize != 0) {
                    ds.setTextSize(textSize);
                }
                // super.updateDrawState turns underlining on for clickable spans, so the false
                // branch is what actually removes it.
                if (underLine) {
                    ds.setUnderlineText(underLine);
                } else {
                    ds.setUnderlineText(false);
                }
            }

            @Override
            public void onClick(View widget) {
                // With a null listener the span is still styled and tappable but a tap does
                // nothing.
                if (null != onClickListener) {
                    onClickListener.onClick(widget);
                }
            }
        };
        content.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (isBold) {
            StyleSpan span = new StyleSpan(Typeface.BOLD); //加粗
            content.setSpan(span, startbold, endbold, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // A highlight color of 0 is fully transparent, hiding the box the TextView would otherwise
        // draw over the span while it is pressed.
        textView.setHighlightColor(0);
        textView.setText(content);
        // Without a movement method the TextView does not pass touch events to ClickableSpan.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
