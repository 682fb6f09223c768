/*
 * Holds one match event (team, minute, one-letter type code and description) and maps the type
 * code to a drawable. Codes are compared by calling equals on the constants, so a null or unknown
 * code is tolerated.
 */
package com.norvofen.football.entity;

import com.norvofen.football.R;

public class MatchEvent
{
    public static final String EVENT_GOAL = "G";
    public static final String EVENT_RED = "R";
    public static final String EVENT_YELLO = "Y";
    public static final String EVENT_PENALTY = "P";
    public static final String EVENT_OWN_GOAL = "O";
    public static final String EVENT_DESC = "D";

    /**
     * Lists all six codes, including EVENT_DESC, which has no icon of its own.
     */
    public static final String[] SUPPORTED_EVENTS = {EVENT_GOAL, EVENT_RED, EVENT_YELLO, EVENT_PENALTY, EVENT_OWN_GOAL, EVENT_DESC};

    private int team_id;
    private int match_id;

    private int time_elapsed;
    private String event_type;
    private String desc;

    public String getDesc()
    {
        return desc;
    }

    public String getEvent_type()
    {
        return event_type;
    }

    public int getImageResourceId()
    {
        // The football icon is the default, so a goal, "D", a null type or any unknown code all
        // end up with it.
        int resId = R.drawable.icon_football;
        // Calling equals on the constant rather than on event_type keeps a null type from
        // throwing.
        if (!EVENT_GOAL.equals(event_type))
        {
            if (EVENT_RED.equals(event_type))
            {
                resId = R.drawable.red_card;
            } else if (EVENT_YELLO.equals(event_type))
            {
                resId = R.drawable.yellow_card;
            } else if (EVENT_PENALTY.equals(event_type))
            {
                resId = R.drawable.penalty_goal;
            } else if (EVENT_OWN_GOAL.equals(event_type))
            {
                resId = R.drawable.own_goal;
            }
        }
        return resId;
    }

    public int getTeam_id()
    {
        return team_id;
    }

    public int getTime_elapsed()
    {
        return time_elapsed;
    }

    public void setDesc(String desc)
    {
        this.desc = desc;
    }

    public void setEvent_type(String event_type)
    {
        this.event_type = event_type;
    }

    public void setTeam_id(int team_id)
    {
        this.team_id = team_id;
    }

    public void setTime_elapsed(int time_elapsed)
    {
        this.time_elapsed = time_elapsed;
    }
}
