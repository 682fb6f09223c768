/*
 * Turns news timestamps in epoch milliseconds into display text: items up to three days old get
 * relative text from TimeAgo, and older ones get a date converted by DateConverter. Elapsed
 * seconds can also be shortened to labels such as "5m".
 */
package com.norvofen.news.service;

import android.text.format.DateUtils;

import com.norvofen.library.nepcal.DateConverter;
import com.norvofen.library.nepcal.EnglishDate;
import com.norvofen.library.util.TimeAgo;
import com.norvofen.news.model.NewsItem;

import java.util.Calendar;
import java.util.Date;

public class NewsUtil {

    // Older items show a converted calendar date instead of a relative time.
    private static long maxAgeMillis = 3 * DateUtils.DAY_IN_MILLIS;
    /**
     * Zero means no time and yields an empty string; a future time gives a negative age and so
     * takes the relative branch.
     */
    public static String formatTime(long time) {
        String newsTime = "";
        java.util.Date date;
        if(time == 0){
            return "";
        }
        else if((System.currentTimeMillis() - time) > maxAgeMillis){
            date = new Date(time);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            // Calendar months count from zero, hence the +1, so a March date becomes month 3.
            EnglishDate englishDate = new EnglishDate(calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH)+1), calendar.get(Calendar.DATE));
            newsTime = DateConverter.convert(englishDate).toString();
        }
        else{
            newsTime = new TimeAgo().timeAgo(time);
        }
        return newsTime;
    }

    public static String formatItemTime(NewsItem item) {
        return formatTime(item.getLastUpdate());
    }

    /**
     * Integer division truncates, so 1999 ms gives 1; a future timestamp gives a negative count,
     * which toShortAge turns into an empty string.
     */
    public static long secondsSince(long timestamp){
        Date then = new Date(timestamp);
        Date now = new Date();
        return (now.getTime() - then.getTime()) / 1000 ;
    }

    /**
     * Each unit truncates: 90 gives "1m", 3700 gives "1h" and 90000 gives "1d".
     */
    public static String toShortAge(long seconds) {
        if(seconds < 0) {
            return "";
        }
        if(seconds == 0) {
            return "now";
        }
        if(seconds < 60) {
            return seconds + "s";
        }
        if(seconds < 60 * 60) {
            int m = (int) (seconds / 60);
            return m + "m";
        }
        if((int) seconds < 60 * 60 * 24) {
            int h = (int) seconds / 3600;
            return (h) + "h";
        }
        int days = (int) seconds / (3600 * 24);
        return (days) + "d" ;
    }
}
