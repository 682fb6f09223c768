package com.norvofen.library.nepcal;

/**
 * Converts Gregorian dates to Bikram Sambat by counting days from the day both calendars use as
 * their reference: 2002-04-14 AD = 2059/1/1 BS. For example 2018-06-20 gives 2075/3/6 (Asar 6,
 * 2075).
 */
public class DateConverter {

    public static NepaliDate convert(EnglishDate englishDate) {
        int days = englishDate.getDaysSinceReferenceDate();
        NepaliDate nepaliDate = new NepaliDate(2059, 1, 1);
        nepaliDate.addDays(days);
        return nepaliDate;
    }
}
