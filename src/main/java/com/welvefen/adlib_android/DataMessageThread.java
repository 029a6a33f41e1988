/*
 * Uses its own thread only to post one string to the banner view's handler. The string goes into a
 * Bundle under a fixed key and is sent as a message whose what code is 4. The handler then
 * processes the message on its looper's thread, so the receiving side must read the same key and
 * test for the same what code.
 */
package com.welvefen.adlib_android;

import android.os.Bundle;
import android.os.Message;

class DataMessageThread extends Thread {

    private static final String dataKey;

    private final String data;

    final AdBannerView bannerView;

    static {
        dataKey = decodeString(stringToChars(""));
    }

    DataMessageThread(final AdBannerView bannerView, final String data) {
        this.bannerView = bannerView;
        this.data = data;
    }

    /**
     * Uses the same in-place, position-keyed XOR as AdListFetcher, with keys 1, 69, 124 and 106
     * for positions 0 to 3 modulo 5 and 123 for position 4.
     */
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
                        key = 123;
                        break pickKey;
                    }
                    case 0: {
                        key = 1;
                        break pickKey;
                    }
                    case 1: {
                        key = 69;
                        break pickKey;
                    }
                    case 2: {
                        key = 124;
                        break pickKey;
                    }
                    case 3: {
                        key = 106;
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
            final int key = 123;
            target[index] = (char) (value ^ key);
        }
        return charArray;
    }

    @Override
    public void run() {
        // Message.obtain takes a recycled message from the global pool. Once sendMessage has been
        // called the message belongs to the handler and must not be touched here again.
        final Message message = Message.obtain();
        final Bundle data = new Bundle();
        data.putString(DataMessageThread.dataKey, this.data);
        message.setData(data);
        message.what = 4;
        this.bannerView.handler.sendMessage(message);
    }
}
