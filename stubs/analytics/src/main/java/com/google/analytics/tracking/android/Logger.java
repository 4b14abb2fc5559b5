// Plain stand-in for Google Analytics v3's Logger: holds its level.
package com.google.analytics.tracking.android;

public class Logger {
    public enum LogLevel { VERBOSE, INFO, WARNING, ERROR }

    private LogLevel logLevel = LogLevel.WARNING;

    public void setLogLevel(LogLevel level) {
        this.logLevel = level;
    }

    public LogLevel getLogLevel() {
        return logLevel;
    }
}
