package com.xy.common.xysdk.widget;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Limits an input to maxLetter ASCII characters (letters, digits, signs) and maxText other
 * characters (such as Chinese text); characters over either limit are dropped. The password
 * fields use (20, 0): at most 20 ASCII characters and no others.
 */
public class SizeFilterWithTextAndLetter implements InputFilter {
    private final int maxLetter;
    private final int maxText;

    public SizeFilterWithTextAndLetter(int maxLetter, int maxText) {
        this.maxLetter = maxLetter;
        this.maxText = maxText;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int letters = 0;
        int texts = 0;
        for (int i = 0; i < dest.length(); i++) {
            if (i >= dstart && i < dend) {
                continue;
            }
            if (isLetter(dest.charAt(i))) {
                letters++;
            } else {
                texts++;
            }
        }
        StringBuilder kept = new StringBuilder();
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (isLetter(c)) {
                if (letters < maxLetter) {
                    letters++;
                    kept.append(c);
                }
            } else if (texts < maxText) {
                texts++;
                kept.append(c);
            }
        }
        return kept.length() == end - start ? null : kept;
    }

    private static boolean isLetter(char c) {
        return c < 128;
    }
}
