package nl.prirotor.android.common;

import java.text.SimpleDateFormat;

public final class AppConstant {

    /** Hours and minutes of a program's start and end, as the thumbs show them. */
    public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm");

    private AppConstant() {
    }
}
