// Stand-in for Crashlytics' native crash reporting (an outside service): it records nothing.
package com.crashlytics.android.ndk;

public class CrashlyticsNdk {
}
