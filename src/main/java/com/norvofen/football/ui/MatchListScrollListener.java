/*
 * Decides, on each scroll, whether a jump-to-today control should show. The constructor captures
 * the list size and the first and last match dates, then calls reset to find today's midnight and
 * the next match date. onScrolled compares the visible range with those values and reports the
 * result to the listener. The list must be non-empty, since the constructor reads element 0. It is
 * treated as sorted by date. Size and end dates are fixed at construction, while the next match
 * date changes only when reset runs.
 */
package com.norvofen.football.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.norvofen.football.MatchGroupedByDay;

import java.util.Calendar;
import java.util.List;

public class MatchListScrollListener extends RecyclerView.OnScrollListener {
    private static final String TAG = "MatchScrollListener";

    private final LinearLayoutManager layoutManager;
    private final List<MatchGroupedByDay> matches;
    private final JumpToTodayListener listener;
    private final int totalMatches;

    private int firstItemPosition;
    private int lastItemPosition;

    private long firstVisibleDate;
    private long lastVisibleDate;
    private long nextMatchDate;
    private long firstMatchDate;
    private long lastMatchDate;

    private boolean jumpState;
    private boolean isBeforeFirst;
    private boolean isAfterLast;

    public MatchListScrollListener(LinearLayoutManager layoutManager, List<MatchGroupedByDay> matches, JumpToTodayListener listener) {
        this.layoutManager = layoutManager;
        this.matches = matches;
        this.listener = listener;
        totalMatches = matches.size();
        // An empty list throws IndexOutOfBoundsException here.
        firstMatchDate = matches.get(0).getDate().getTime();
        lastMatchDate = matches.get(matches.size() - 1).getDate().getTime();

        reset();
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        firstItemPosition = layoutManager.findFirstVisibleItemPosition();
        lastItemPosition = layoutManager.findLastVisibleItemPosition();

        // When today is before every match, the target is the top, so jumping is offered once
        // position 0 scrolls off. When today is after every match, the target is the last position
        // instead.
        if (isBeforeFirst) {
            // jump when first item is not shown
            jumpState = firstItemPosition > 0;
        } else if (isAfterLast) {
            // jump when last item is not shown
            jumpState = lastItemPosition < totalMatches - 1;
        } else if (firstItemPosition == -1 || lastItemPosition == -1) {
            // no visible items
            jumpState = false;
        } else {
            // End positions use the dates cached at construction, and inner positions read the
            // list. For example, if positions 3 to 7 are visible, the control shows when
            // nextMatchDate falls outside the dates of items 3 and 7.
            firstVisibleDate = (firstItemPosition == 0) ? firstMatchDate : matches.get(firstItemPosition).getDate().getTime();
            lastVisibleDate = (lastItemPosition == matches.size() - 1) ? lastMatchDate : matches.get(lastItemPosition).getDate().getTime();

            // jump when the next match date is not shown
            jumpState = nextMatchDate < firstVisibleDate || nextMatchDate > lastVisibleDate;
        }

        // The listener is called after every scroll event, even when jumpState has not changed.
        if (listener != null) {
            listener.onJumpStateChanged(jumpState);
        }
    }

    /**
     * Uses midnight of the current day in the default time zone and keeps the first match dated
     * strictly after it. With matches at today's midnight and at tomorrow's midnight,
     * nextMatchDate becomes tomorrow's. If no match is later, nextMatchDate keeps its previous
     * value.
     */
    public void reset() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long currentTimeInMillis = calendar.getTimeInMillis();

        for (MatchGroupedByDay match : matches) {
            long time = match.getDate().getTime();
            if (time > currentTimeInMillis) {
                nextMatchDate = time;
                break;
            }
        }
        isBeforeFirst = currentTimeInMillis < firstMatchDate;
        isAfterLast = currentTimeInMillis > lastMatchDate;
    }

    public interface JumpToTodayListener {
        void onJumpStateChanged(boolean show);
    }
}
