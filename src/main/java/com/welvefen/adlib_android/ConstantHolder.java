/*
 * Holds one string decoded at class load and exposes it only through toString. Equality is
 * identity alone: clone hands back the same object, and equals accepts the same instance or null.
 */
package com.welvefen.adlib_android;

final class ConstantHolder {
    private static final String text = decrypt(prepareChars(""));

    private ConstantHolder() {
    }

    /**
     * This package-level constructor ignores its argument and only delegates to the private one.
     */
    ConstantHolder(ConstantHolder constantHolder) {
        this();
    }

    // XORs each char with a key that repeats every five positions
    private static String decrypt(char[] chars) {
        // The key cycle here is 18, 97, 60, 31, 68, applied in place before the result is
        // interned.
        int j = chars.length;

        for (int k = 0; j > k; k++) {
            char c = chars[k];
            char charx;
            switch (k % 5) {
                case 0:
                    charx = 18;
                    break;
                case 1:
                    charx = 97;
                    break;
                case 2:
                    charx = 60;
                    break;
                case 3:
                    charx = 31;
                    break;
                default:
                    charx = 68;
                    break;
            }
            chars[k] = (char) (charx ^ c);
        }
        return new String(chars).intern();
    }

    private static char[] prepareChars(String input) {
        char[] output = input.toCharArray();
        // A one-char input is XORed with 68 (0x44) here, the same value decrypt uses for its
        // default slot.
        if (output.length < 2) {
            output[0] = (char) (0x44 ^ output[0]);
        }
        return output;
    }

    protected final Object clone() {
        return this;
    }

    public boolean equals(Object paramObject) {
        return (paramObject == null) || (paramObject == this);
    }

    public String toString() {
        return text;
    }
}
