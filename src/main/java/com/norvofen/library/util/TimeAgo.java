/*
 * Turns a millisecond time difference into an English relative-time phrase such as "about an hour
 * ago". timeAgo measures from the current clock and hands off to formatTimeAgo, which picks a
 * bucketed phrase from the pattern fields. joinParts then adds the optional prefix and suffix with
 * single spaces.
 */
package com.norvofen.library.util;

import java.text.MessageFormat;

public class TimeAgo {

    private String prefix  = null;
    private String futurePrefix  = null;
    private String pastSuffix   = "ago";
    private String futureSuffix = "from now";
    private String lessThanMinute = "less than a minute";
    private String aboutMinute = "about a minute";
    private String minutesPattern = "{0} minutes";
    private String aboutHour = "about an hour";
    private String hoursPattern = "{0} hours";
    private String oneDay  = "a day";
    private String daysPattern  = "{0} days";
    private String aboutMonth = "about a month";
    private String monthsPattern = "{0} months";
    private String aboutYear = "about a year";
    private String yearsPattern = "{0} years";

    public TimeAgo() {
    }

    public String timeAgo(long timestamp) {
        // Passing false means a future timestamp is not treated as future: its negative difference
        // falls into the first bucket and reads "less than a minute ago".
        return formatTimeAgo(System.currentTimeMillis()-timestamp, false);
    }
    /**
     * A null or empty prefix or suffix is skipped along with its space, so the default null prefix
     * yields "main suffix".
     */
    public String joinParts(String prefix, String main, String suffix) {
        StringBuilder builder = new StringBuilder();

        if (prefix != null && prefix.length() > 0) {
            builder.append(prefix).append(' ');
        }

        builder.append(main);

        if (suffix != null && suffix.length() > 0) {
            builder.append(' ').append(suffix);
        }

        return builder.toString();
    }


    public String formatTimeAgo(long difference, boolean alwaysAppendSuffix) {
        String usePrefix = prefix;
        String useSuffix = pastSuffix;

        // A negative difference flips to its magnitude and takes the future prefix and suffix only
        // when the caller asks for it, e.g. -120000 ms becomes "2 minutes from now".
        if (alwaysAppendSuffix && difference < 0) {
            difference = Math.abs(difference);
            usePrefix = futurePrefix;
            useSuffix = futureSuffix;
        }

        // Integer division drops sub-second millis; the thresholds below compare seconds, then
        // derived minutes, hours, days and years.
        difference /= 1000;

        double minutes = difference / 60.0;
        double hours = minutes / 60;
        double days = hours / 24;
        double years = days / 365;

        String phrase;

        // Each bucket starts where the previous unit ends: 5400000 ms is 5400 s, or 90 minutes, so
        // it misses "about an hour" and gives hours 1.5, rounded to "2 hours".
        if (difference < 45) {
            phrase = lessThanMinute;
        } else if (difference < 90) {
            phrase = aboutMinute;
        } else if (minutes < 45) {
            phrase = MessageFormat.format(minutesPattern, Math.round(minutes));
        } else if (minutes < 90) {
            phrase = aboutHour;
        } else if (hours < 24) {
            phrase = MessageFormat.format(hoursPattern, Math.round(hours));
        } else if (hours < 48) {
            phrase = oneDay;
        } else if (days < 30) {
            phrase = MessageFormat.format(daysPattern, Math.floor(days));
        } else if (days < 60) {
            phrase = aboutMonth;
        } else if (days < 365) {
            // Months are whole 30-day blocks, floored, so 200 days gives "6 months"; years are
            // 365-day years with no leap adjustment.
            phrase = MessageFormat.format(monthsPattern, Math.floor(days / 30));
        } else if (years < 2) {
            phrase = aboutYear;
        } else {
            phrase = MessageFormat.format(yearsPattern, Math.floor(years));
        }

        return joinParts(usePrefix, phrase, useSuffix);
    }
}
