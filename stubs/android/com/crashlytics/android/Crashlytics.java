// Stand-in for the Crashlytics kit (not served): it reports nothing.
package com.crashlytics.android;

public class Crashlytics {
}
