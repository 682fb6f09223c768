/*
 * Gathers events from registered providers and returns those that fall in a date range. Yearly (Y)
 * and monthly (M) recurring events are expanded into dated copies. Dates are compared as
 * year*10000+month*100+day numbers, and a range includes its start but not its end. One observer
 * can be registered, and notifyDataChanged tells it that data changed.
 */
package com.norvofen.library.nepcal;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class CustomEventManager {

    private static CustomEventManager sInstance = new CustomEventManager();
    private List<CustomEventProvider> mProviders = new ArrayList<>();
    private EventUpdateObserver observer;

    private CustomEventManager() {

    }

    /**
     * Orders dates as plain numbers: year 12, month 3, day 9 gives 120309, which sorts after every
     * day of month 2 in that year.
     */
    private long dateToLong(int year, int month, int date) {
        return year * 10000 + month * 100 + date;
    }

    private long dateToLong(BaseDate baseDate) {
        return dateToLong(baseDate.getYear(), baseDate.getMonth(), baseDate.getDay());
    }

    private List<CustomEvent> getEventInstances(BaseDate startDate, BaseDate endDate, CustomEvent event) {
        List<CustomEvent> events = new ArrayList<>();
        boolean occursMonthly = "M".equals(event.getRecurrenceExpr());
        boolean occursYearly = "Y".equals(event.getRecurrenceExpr());
        //recurrence logic here
        int iYear = event.getYear();
        int iMonth = event.getMonth();
        int iDay = event.getDay();
        // Yearly events start in startDate's year with the event's own month and day, moved a year
        // on if that falls before startDate.
        if (occursYearly) {
            //find very first instance of event whose date is on or after startDate
            iYear = startDate.getYear();
            iMonth = event.getMonth();
            iDay = event.getDay();
            if (dateToLong(iYear, iMonth, iDay) < dateToLong(startDate)) {
                iYear++;
            }
        }

        // Monthly events start in startDate's year and month with the event's day, moved a month
        // on if earlier; a start on day 20 with an event on day 10 begins in the next month.
        if (occursMonthly) {
            //find very first instance of event whose date is on or after startDate
            iYear = startDate.getYear();
            iMonth = startDate.getMonth();
            iDay = event.getDay();
            if (dateToLong(iYear, iMonth, iDay) < dateToLong(startDate)) {
                iMonth++;
                if (iMonth > 12) {
                    iYear++;
                    iMonth = 1;
                }
            }
        }


        boolean error = false;
        // Adds copies until one falls outside the range; any expression other than Y steps month
        // by month, and an exception from copying or setting a date ends the loop, keeping the
        // instances already collected.
        while (!error) {
            try {
                CustomEvent instance = event.getCopy();
                instance.setYear(iYear);
                instance.setMonth(iMonth);
                instance.setDay(iDay);
                long time = dateToLong(instance.getYear(), instance.getMonth(), instance.getDay());
                if (time >= dateToLong(startDate) && time < dateToLong(endDate)) {
                    events.add(instance);
                    if (occursYearly) {
                        iYear++;
                    } else {
                        iMonth++;
                        if (iMonth > 12) {
                            iYear++;
                            iMonth = 1;
                        }
                    }
                } else {
                    break;
                }
            } catch (Exception e) {
                error = true;
                e.printStackTrace();
            }
        }

        return events;
    }

    public static CustomEventManager getInstance() {
        return sInstance;
    }

    public void addEventProvider(CustomEventProvider provider) {
        mProviders.add(provider);
    }

    /**
     * Replaces any earlier observer; only one is kept.
     */
    public void addObserver(EventUpdateObserver observer) {
        this.observer = observer;
    }

    public List<CustomEvent> getEvents(BaseDate startDate, BaseDate endDate) {
        List<CustomEvent> events = new ArrayList<>();
        // Providers are asked for their events on every call, in the order they were added.
        for (CustomEventProvider eventProvider : mProviders) {
            List<CustomEvent> eventList = eventProvider.getEvents();
            for (CustomEvent event : eventList) {
                // A null recurrence expression marks a one-off event, which is returned as the
                // provider's own object rather than a copy.
                if (event.getRecurrenceExpr() == null) {
                    long time = dateToLong(event.getYear(), event.getMonth(), event.getDay());
                    if (time >= dateToLong(startDate) && time < dateToLong(endDate)) {
                        events.add(event);
                    }
                } else {
                    events.addAll(getEventInstances(startDate, endDate, event));
                }
            }
        }
        return events;
    }

    public void notifyDataChanged(Context ctx) {
        // An exception thrown by the observer is printed and not passed on to the caller.
        try {
            if (observer != null) {
                observer.onDataUpdated();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface EventUpdateObserver {
        void onDataUpdated();
    }
}
