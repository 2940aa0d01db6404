// Stand-in for Crashlytics crash reporting (an outside service): it records nothing.
package com.crashlytics.android;

public class Crashlytics {

    public static void setUserIdentifier(String identifier) {
    }

    public static void setUserName(String name) {
    }
}
