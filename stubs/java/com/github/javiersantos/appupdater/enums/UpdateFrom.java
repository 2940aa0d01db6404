// Stand-in for the store update check's sources (see AppUpdater).
package com.github.javiersantos.appupdater.enums;

public enum UpdateFrom {
    GOOGLE_PLAY
}
