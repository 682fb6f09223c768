/*
 * Mutable year-month-day date whose calendar rules come from subclasses: month length, a reference
 * date, and that date's weekday as an index into daysOfWeek. All day arithmetic moves one day at a
 * time through addSingleDay and substractSingleDay, so its cost grows with the distance moved.
 * getDayOfWeek counts the days to the reference date and offsets the reference weekday by that
 * count modulo 7.
 */
package com.norvofen.library.nepcal;

public abstract class BaseDate {

    protected int year;
    protected int month;
    protected int day;

    public static final String[] daysOfWeek = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday",};

    public BaseDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public BaseDate() {

    }

    /**
     * Takes one single-day step per day, so negative values move backwards and zero changes
     * nothing.
     */
    public void addDays(int days) {
        if (days > 0) {
            for (int i = 0; i < days; i++)
                addSingleDay();

        }
        if (days < 0) {
            for (int i = 0; i < days * -1; i++)
                substractSingleDay();

        }
    }

    /**
     * Wraps across as many year ends as it takes: month 11 plus 3 gives month 2 of the next year.
     * The day is not adjusted to the new month's length.
     */
    public void addMonth(int nMonth) {
        month += nMonth;
        while (month > 12) {
            month -= 12;
            year++;
        }
        while (month < 1) {
            month += 12;
            year--;
        }
    }

    public void addSingleDay() {
        day++;
        // Uses the current month's length, so stepping past a month's last day lands on day 1 of
        // the next month.
        if (day > getMaximumDaysInMonth()) {
            day = 1;
            month++;
            if (month > 12) {
                month = 1;
                year++;
            }
        }
    }

    public String currentMonth() {
        return "Base";
    }

    public boolean equals(BaseDate bsd) {
        return (day == bsd.day) && (month == bsd.month) && (year == bsd.year);
    }

    public int getDay() {
        return day;
    }

    public int getDayOfWeek() {
        int daysSinceReference = getDaysSinceReferenceDate();
        // Keeps the result in 0..6 for negative counts: with reference weekday 0, a count of 10
        // gives (3+0)%7 = 3 and -3 gives ((7-3)%7+0)%7 = 4; a count of zero takes the second
        // branch and yields the reference weekday.
        if (daysSinceReference > 0) {
            return (daysSinceReference%7+referenceDayOfWeek())%7;
        } else {
            return ((7-(daysSinceReference*-1)%7)%7+referenceDayOfWeek())%7;
        }
    }

    public String getDayOfWeekString() {
        int d = getDayOfWeek();
        return daysOfWeek[d];
    }

    public int getDaysSinceReferenceDate() {
        int y = year;
        int m = month;
        int d = day;
        BaseDate later;
        BaseDate earlier;
        int sign = 1;
        int days = 0;
        // The earlier of the two dates is stepped forward until it reaches the later one, and the
        // sign records which side of the reference this date lies on.
        if (isBefore(getReferenceDate())) {
            later = getReferenceDate();
            earlier = this;
            sign = -1;
        } else {
            later = this;
            earlier = getReferenceDate();
        }
        // counting steps this date temporarily; it is restored below
        while (earlier.isBefore(later)) {
            earlier.addSingleDay();
            days++;
        }
        year = y;
        month = m;
        day = d;
        return days * sign;
    }

    public abstract int getMaximumDaysInMonth();

    public int getMonth() {
        return month;
    }

    public abstract BaseDate getReferenceDate();

    public int getYear() {
        return year;
    }

    /**
     * Compares year, then month, then day; equal dates return false.
     */
    public boolean isBefore(BaseDate bsd) {
        if (year < bsd.year) {
            return true;
        } else if (year > bsd.year) {
            return false;
        } else if (month < bsd.month) {
            return true;
        } else if (month > bsd.month) {
            return false;
        } else if (day < bsd.day) {
            return true;
        } else {
            return false;
        }
    }

    public abstract int referenceDayOfWeek();

    public void setDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    //yyyy-mm-dd
    public void setDate(String dateString) {
        // Reads fixed positions 0-3, 5-6 and 8-9, so characters 4 and 7 may be any separator, and
        // a string shorter than ten characters throws.
        year = Integer.parseInt(dateString.substring(0, 4));
        month = Integer.parseInt(dateString.substring(5, 7));
        day = Integer.parseInt(dateString.substring(8, 10));

        System.out.println(year + " " + month + " " + day);
    }

    public void substractSingleDay() {
        day--;
        // The month is moved back before getMaximumDaysInMonth is asked, so the day becomes the
        // last day of the previous month.
        if (day < 1) {
            month--;
            if (month < 1) {
                year--;
                month = 12;
            }
            day = getMaximumDaysInMonth();
        }
    }

    @Override
    public String toString() {
        return getClass().getName() + " : " + year + "/" + month + "/" + day + " " + getDayOfWeekString();
    }
}
