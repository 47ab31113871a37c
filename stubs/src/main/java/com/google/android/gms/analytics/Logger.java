// Stand-in for Google Analytics for Android's Logger (play-services-analytics), which can't be had
// here: keeps the log level it is given.
package com.google.android.gms.analytics;

public class Logger {
    private int logLevel;

    Logger() {
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }
}
