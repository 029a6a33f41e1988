package org.jaldaro;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
