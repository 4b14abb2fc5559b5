package com.drataza.downloader;

/**
 * Every call still walks the stack or formats its arguments, even though the result is discarded.
 */
public final class DebugLog {
    
    // Builds the trace text only; nothing is written out.
    public static final void traceStack(String where) {
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        for (StackTraceElement el : trace) {
            String line = "STACK @ " + where + " | " + el.getClassName() + "." + el.getMethodName();
        }
    }

    // Builds the call text only; nothing is written out.
    public static final void logCall(String where, Object... args) {
        String msg = new String(where + "(");
        for (int i = 0; i < args.length; i++)
            msg += args[i] + ", ";
        msg += ")";
    }
}
