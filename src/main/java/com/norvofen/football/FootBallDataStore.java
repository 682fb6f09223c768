/*
 * Declares the contract for the football data store. It names string keys for stored datasets and
 * offers lookups of groups, matches and teams by id. It also offers match lists filtered by group,
 * team, day, completion or upcoming status, with optional size limits. Lifecycle hooks cover
 * setup, language and time-zone changes, and reloading a keyed dataset from the database.
 */
package com.norvofen.football;

import android.content.Context;

import java.util.List;

public interface FootBallDataStore {
    /**
     * Interface fields are implicitly public static final, so these keys are constants shared by
     * every implementation and caller.
     */
    String GROUP_STANDING_KEY = "group_standing_2018";
    String COUNTRY_PROFILE = "countryProfile_2018";
    String HOME_DATA = "homeData_2018";
    String MATCH_UPDATE = "match_update_2018";
    String MATCH_SUMMARY = "match_summary_2018";
    String MATCH_EVENT = "match_event_2018";
    String MATCH_LINEUP = "match_lineup_2018";

    public void changeLanguage(Context context);

    public List<Group> getAllGroups();

    public List<Match> getAllMatchs();

    public List<MatchGroupedByDay> getAllMatchsByDay();

    public List<Team> getAllTeams();

    public Group getGroupById(int id);

    public Match getMatchById(int id);

    public List<Match> getMatchForGroup(int groupId);

    public List<Match> getMatchForTeam(int teamId);

    public List<Match> getRecentlyCompletedMatch();

    /**
     * This overload takes a limit, which lets callers cap the list size instead of taking the full
     * list.
     */
    public List<Match> getRecentlyCompletedMatch(int limit);

    public Team getTeamById(int id);

    public int getTeamColor(String teamName);

    public List<Match> getUpcomingMatches();

    public List<Match> getUpcomingMatches(int limit);

    public void init(Context uiContext);

    /**
     * Like reloadFromDB, this takes a dataset key, such as MATCH_UPDATE, that selects which stored
     * data to load.
     */
    public void loadMatchUpdateFromDB(Context context, String key);

    public void onTimeZoneChanged(Context context);

    /**
     * Reloads the local datstore from Database
     */
    public void reloadFromDB(Context uiContext, String key);

}
