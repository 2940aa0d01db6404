// Stand-in for the store update check's display modes (see AppUpdater).
package com.github.javiersantos.appupdater.enums;

public enum Display {
    SNACKBAR, DIALOG, NOTIFICATION
}
