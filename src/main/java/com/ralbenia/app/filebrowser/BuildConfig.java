package com.ralbenia.app.filebrowser;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
