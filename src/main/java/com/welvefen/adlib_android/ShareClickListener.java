/*
 * Click handler that opens a share chooser for a stored text. On every click it builds an Intent
 * from the label strings fixed at class load, puts a fixed prefix in front of the text, and starts
 * the chooser through the context kept in the AdContextHolder.
 */
package com.welvefen.adlib_android;

import android.content.Intent;
import android.view.View;

class ShareClickListener implements View.OnClickListener {

    /**
     * Filled once at class load by the same position-keyed XOR used in the other classes, here
     * with keys 60, 28, 72 and 41 for positions 0 to 3 and 29 for position 4. onClick reads all
     * six entries, indexes 0 to 5.
     */
    private static final String[] labels;

    private final String shareText;

    final AdContextHolder holder;

    static {
        labels = new String[]{decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars(""))};
    }

    ShareClickListener(final AdContextHolder holder, final String shareText) {
        this.holder = holder;
        this.shareText = shareText;
    }

    private static String decodeString(final char[] chars) {
        for (int length = chars.length, i = 0; length > i; ++i) {
            final char[] target = chars;
            final int index = i;
            final int value = chars[i];
            int key = 0;
            pickKey:
            {
                switch (i % 5) {
                    default: {
                        key = 29;
                        break pickKey;
                    }
                    case 0: {
                        key = 60;
                        break pickKey;
                    }
                    case 1: {
                        key = 28;
                        break pickKey;
                    }
                    case 2: {
                        key = 72;
                        break pickKey;
                    }
                    case 3: {
                        key = 41;
                        break;
                    }
                }
            }
            target[index] = (char) (value ^ key);
        }
        return new String(chars).intern();
    }

    private static char[] stringToChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            final char[] target = charArray;
            final int index = 0;
            final int value = target[0];
            final int key = 29;
            target[index] = (char) (value ^ key);
        }
        return charArray;
    }

    @Override
    public void onClick(final View view) {
        // createChooser wraps the intent so the user picks the receiving app on each click instead
        // of a saved default. The second extra puts labels[3] in front of the share text, and the
        // first extra is set to an empty string.
        final Intent intent = new Intent(ShareClickListener.labels[0]);
        intent.setType(ShareClickListener.labels[2]);
        intent.putExtra(ShareClickListener.labels[4], "");
        intent.putExtra(ShareClickListener.labels[1], ShareClickListener.labels[3] + this.shareText);
        AdContextHolder.getContext(this.holder).startActivity(Intent.createChooser(intent, ShareClickListener.labels[5]));
    }
}
