package nl.prirotor.android.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import android.content.res.Resources;

import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;

public final class DateUtils {
    /**
     * Seconds from the Unix epoch to the Apple reference time: 31 years with 8 leap years make
     * 11323 days × 86400 s = 978307200.
     */
    private static final long TIME_INSEC_19700101_TO_20010101 = 978307200;
    private static final String UTC_STRING = "UTC";

    /**
     * Read once at class load, so methods using this field do not see a later change of the device
     * time zone.
     */
    private static TimeZone deviceTimeZone = TimeZone.getDefault();
    private static TimeZone cetTimeZone = TimeZone.getTimeZone("CET");

    private static final long ONE_SEC_IN_MILI = 1000;

    private DateUtils() {

    }

    /**
     * Get a string describing the date and time from the given date.
     *
     * @param date the date
     * @return returns a string describing the given date as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getDateHMString(final Date date) {

        // set the milis first
        long milis = date.getTime();

        // get the offset and use it for the milis
        milis -= deviceTimeZone.getOffset(milis);

        long dayListSavingOffset = 0;

        // Check whether this time zone pays attention to Daylight Saving Time. If the time zone supports this, the time of day for the representation of the
        // date that we input differs from the stored UTC representation.
        if (cetTimeZone.inDaylightTime(date)) {
            dayListSavingOffset = cetTimeZone.getDSTSavings();
        }

        // The offsets are compared at the already shifted instant. Example: for a device at UTC in
        // summer, 0 differs from CET's 7200000 ms, so 3600000 raw plus 3600000 DST (two hours) is
        // subtracted.
        if ( deviceTimeZone.getOffset(milis) != cetTimeZone.getOffset(milis)) {
            // device is not in CET: subtract the CET offset including daylight saving
            milis -= (cetTimeZone.getRawOffset() + dayListSavingOffset);
        }

        // A new formatter is created per call because SimpleDateFormat is not thread-safe. It
        // formats in the device's current default zone.
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

        final Date date2 = new Date(milis);
        return format.format(date2);
    }

    public static String getDateHourString(final Date date) {
        // set the milis first
        long mili = date.getTime();

        // get the offset and use it for the milis
        mili -= deviceTimeZone.getOffset(mili);

        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH", Locale.US);

        final Date date2 = new Date(mili);
        return format.format(date2);        
    }

    /**
     * Get a usable date for a date.
     *
     * @param date the date
     * @return returns a string describing the given date as "yyyy-MM-dd".
     */
    public static String getDateString(final Date date) {
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        return format.format(date);
    }

    /**
     * Get a date for the apple date format.
     *
     * @param appleTime the apple date
     * @return get a date version of the given apple date
     */
    public static Date getDateForAppleTime(final double appleTime){
    	// The cast truncates fractional seconds toward zero before scaling. An appleTime of 0
    	// gives 978307200000 ms before the zone shifts.
    	long miliSec = (((long)appleTime + TIME_INSEC_19700101_TO_20010101) * ONE_SEC_IN_MILI );
		miliSec -= deviceTimeZone.getOffset(miliSec);

        long dayListSavingOffset = 0;

        // Check whether this time zone pays attention to Daylight Saving Time. If the time zone supports this, the time of day for the representation of the
        // date that we input differs from the stored UTC representation.

        Date target = new Date(miliSec);

        // Summer time is tested on the already shifted instant rather than on the input.
        if (cetTimeZone.inDaylightTime(target)) {
            dayListSavingOffset = cetTimeZone.getDSTSavings();
        }

		// For a device in CET in winter, the device offset removed above and the CET raw offset
		// added here cancel: -3600000 + 3600000 = 0.
		miliSec = miliSec + dayListSavingOffset + cetTimeZone.getRawOffset();
		Date result = new Date(miliSec);
    	
    	return result;
    }

    /**
     * Get the apple date format for a date.
     *
     * @param date date
     * @return appleTimeForDate of the given date
     */
    public static double getAppleTimeForDate(final Date date){

        long dayListSavingOffset = 0;

        if (cetTimeZone.inDaylightTime(date)) {
            dayListSavingOffset = cetTimeZone.getDSTSavings();
        }

        // Integer division drops milliseconds, so the result is always a whole number of seconds.
        long appleEra = (date.getTime() - deviceTimeZone.getOffset(date.getTime()) + dayListSavingOffset + cetTimeZone.getRawOffset())/ONE_SEC_IN_MILI;
    	appleEra = appleEra - TIME_INSEC_19700101_TO_20010101;			
    	return appleEra;
    }

    public static double getAppleTimeForDateUTC(final Date date){

        // No zone offsets are applied here. An input of 978307200000 ms gives 0, and 978307260000
        // gives 60.
        long appleEra = date.getTime() / ONE_SEC_IN_MILI;
    	appleEra = appleEra - TIME_INSEC_19700101_TO_20010101;			
    	return appleEra;
    }

    public static boolean isCETTimeZoneInDayLightSaving(Date date){
    	return cetTimeZone.inDaylightTime(date);
    }

    /**
     * Get the apple date format for a json date.
     *
     * @param dateTime date time;
     *
     * @return the apple date format for the given json date
     */
    public static double getAppleTimeForJsonDateTime(final String dateTime) throws ParseException {
        double retDouble = 0;

        // A null dateTime throws NullPointerException here. "yyyy-MM-dd" is 10 characters, so
        // anything shorter than 12 is parsed as a date only.
        if (dateTime.length() < 12) {
            // too short to hold a time part, parse it as a plain date
            retDouble = getAppleTimeForJsonDate(dateTime);
        } else {
            SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

            TimeZone timeZone = TimeZone.getTimeZone(UTC_STRING);
            dateTimeFormat.setTimeZone(timeZone);

            Date inputDate = dateTimeFormat.parse(dateTime);
            retDouble = getAppleTimeForDateUTC(inputDate);

        }
        return retDouble;
    }

    /**
     * Gives the apple time based on the given date.
     *
     * @param dateStr the date
     * @return apple time stamp
     */
    public static double getAppleTimeForJsonDate(String dateStr) throws ParseException {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        TimeZone timeZone = TimeZone.getTimeZone(UTC_STRING);
        dateFormat.setTimeZone(timeZone);

        Date input = dateFormat.parse(dateStr);

        return getAppleTimeForDateUTC(input);
    }


    public static double getPrirotorAppleTimeForJsonDate(String dateStr) throws ParseException {
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

        TimeZone timeZone = TimeZone.getTimeZone(UTC_STRING);
        dateTimeFormat.setTimeZone(timeZone);

        Date input = dateTimeFormat.parse(dateStr);

        Date prirotorDate = getPrirotorDate(input);

        return getAppleTimeForDateUTC(prirotorDate);
    }

    // A day runs until 06:00, so earlier hours belong to the previous day.
    public static Date getPrirotorDate(Date time){
    				
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(UTC_STRING));
		cal.setTime(time);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		// Example: 03:30 UTC becomes 00:00 UTC of the previous day, while 06:00 and later keep
		// their own day.
		if (hour >= 0 && hour < 6) {
			cal.add(Calendar.DATE, -1);
		}
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		return cal.getTime();
    }

    /**
     * Get a string describing the date and time during day from the given date in mili seconds.
     *
     * @param mili the date in miliseconds
     * @return returns a string describing the given date as "HH:mm".
     */
    public static String getTime2DisplayString(final long mili) {
        // Uses the default zone at call time, not the cached deviceTimeZone. Padding turns 9 h 5
        // min into "09:05".
        final Calendar tmpCal = Calendar.getInstance();
        tmpCal.setTimeInMillis(mili);
        final int hour = tmpCal.get(Calendar.HOUR_OF_DAY);
        final int minute = tmpCal.get(Calendar.MINUTE);
        return (hour < 10 ? "0" : "") + hour + ":" + (minute < 10 ? "0" : "") + minute;
    }

    public static String formatStartEnd(Date dateStart, Date dateEnd){
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		 // A null end, or one at or before the epoch, shows only the start time.
		 if(dateEnd != null && dateEnd.getTime() > 0){
			 return formatter.format(dateStart) + " - " + formatter.format(dateEnd);
		 } else {
			 return formatter.format(dateStart);
		 }
	}

    public static String formatDate(Date date) {
        final Resources resources = PrirotorEPGApp.getAppContext().getResources();
        final String[] daysArray = resources.getStringArray(R.array.dutchDayName);
        String result;
        final Calendar tmpCal = Calendar.getInstance();
        tmpCal.setTime(date);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so dutchDayName needs 7 entries starting with
        // Sunday.
        final String day = daysArray[(tmpCal.get(Calendar.DAY_OF_WEEK) - 1)];
        SimpleDateFormat formatter = new SimpleDateFormat("dd MMM");
        result = day + " " + formatter.format(tmpCal.getTime());

        return result;
    }
}
