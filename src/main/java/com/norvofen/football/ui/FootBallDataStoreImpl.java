/*
 * Holds the whole tournament in memory and keeps it current. That means 64 team entries, eight
 * groups of four and one match per row of a fixed table, later patched from JSON kept under keys
 * in a key-value store. getInstance returns the single shared store, and init must run once before
 * any getter: it creates the team list that initTeam names and initMatch links into groups,
 * matches and day buckets. reloadFromDB and loadMatchUpdateFromDB decode stored JSON with Gson and
 * overwrite standings, match teams, scores and statuses in place. changeLanguage and
 * onTimeZoneChanged re-derive localized names and the day grouping from the same tables. Teams,
 * groups and matches are looked up by a 1-based id equal to list index plus one, and several
 * methods depend on the match list staying in matchData order.
 */
package com.norvofen.football.ui;

import android.content.Context;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.norvofen.football.FootBallDataStore;
import com.norvofen.football.Group;
import com.norvofen.football.Match;
import com.norvofen.football.MatchGroupedByDay;
import com.norvofen.football.R;
import com.norvofen.football.Team;
import com.norvofen.football.TeamStanding;
import com.norvofen.football.entity.GroupStanding;
import com.norvofen.football.entity.GroupStandingResponse;
import com.norvofen.football.entity.MatchSummary;
import com.norvofen.football.entity.MatchSummaryResponse;
import com.norvofen.football.entity.MatchUpdate;
import com.norvofen.library.sync.KeyValueAdaptor;
import com.norvofen.library.textdrawable.ColorGenerator;
import com.norvofen.library.util.LanguageUtility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class FootBallDataStoreImpl implements FootBallDataStore {
    /**
     * Created on first use by getInstance and reused afterwards, so every caller shares the same
     * lists and sees every in-place update.
     */
    private static FootBallDataStoreImpl s_instance = null;

    /**
     * Filled with 64 Team objects by init, where index i holds id i+1. Ids 1 to 32 are the ones
     * placed in groups through group_and_team; higher ids appear only in knockout rows of
     * matchData until a summary replaces them.
     */
    private List<Team> teams;
    /**
     * One Match per matchData row in the same order, with id i+1 at index i. changeLanguage and
     * onTimeZoneChanged walk matchData and this list in step, so neither may be reordered or
     * filtered.
     */
    private List<Match> matches;
    /**
     * onTimeZoneChanged replaces this list as a whole, so a caller still holding the old list will
     * not see the regrouped days.
     */
    private List<MatchGroupedByDay> matchByDay;
    /**
     * One Group per entry of group_ids, in id order, each holding four TeamStanding rows that
     * updateGroupStandings re-sorts.
     */
    private List<Group> groups;
    /**
     * Built in initMatch for the grouped teams only. Teams with higher ids have no entry, so
     * getGroup returns null for them.
     */
    private Map<Team, Group> groupTeamMapping;

    /**
     * Index i is the name resource of group id i+1. initMatch and changeLanguage both rely on that
     * position, and the array's length sets how many groups are built.
     */
    int group_ids[] = new int[]{
            R.string.Group_A,
            R.string.Group_B,
            R.string.Group_C,
            R.string.Group_D,
            R.string.Group_E,
            R.string.Group_F,
            R.string.Group_G,
            R.string.Group_H
    };
    /**
     * Index i is the name resource of team id i+1. It needs at least as many entries as init
     * creates teams, or initTeam and changeLanguage index past its end.
     */
    int team_name[] = new int[]{
            R.string.RUSSIA,
            R.string.SAUDI_ARABIA,
            R.string.EGYPT,
            R.string.URUGUAY,
            R.string.PORTUGAL,
            R.string.SPAIN,
            R.string.MOROCCO,
            R.string.IRAN,
            R.string.FRANCE,
            R.string.AUSTRALIA,
            R.string.PERU,
            R.string.DENMARK,
            R.string.ARGENTINA,
            R.string.ICELAND,
            R.string.CROATIA,
            R.string.NIGERIA,
            R.string.BRAZIL,
            R.string.SWITZERLAND,
            R.string.COSTA_RICA,
            R.string.SERBIA,
            R.string.GERMANY,
            R.string.MEXICO,
            R.string.SWEDEN,
            R.string.SOUTH_KOREA,
            R.string.BELGIUM,
            R.string.PANAMA,
            R.string.TUNISIA,
            R.string.ENGLAND,
            R.string.POLAND,
            R.string.SENEGAL,
            R.string.COLOMBIA,
            R.string.JAPAN,
            R.string.TEAM_1A,
            R.string.TEAM_2A,
            R.string.TEAM_1B,
            R.string.TEAM_2B,
            R.string.TEAM_1C,
            R.string.TEAM_2C,
            R.string.TEAM_1D,
            R.string.TEAM_2D,
            R.string.TEAM_1E,
            R.string.TEAM_2E,
            R.string.TEAM_1F,
            R.string.TEAM_2F,
            R.string.TEAM_1G,
            R.string.TEAM_2G,
            R.string.TEAM_1H,
            R.string.TEAM_2H,
            R.string.W49,
            R.string.W50,
            R.string.W51,
            R.string.W52,
            R.string.W53,
            R.string.W54,
            R.string.W55,
            R.string.W56,
            R.string.W57,
            R.string.W58,
            R.string.W59,
            R.string.W60,
            R.string.W61,
            R.string.W62,
            R.string.L61,
            R.string.L62

    };

    /**
     * Each row is {team 1 id, team 2 id, stadium resource, city resource, kickoff text in the
     * mDecodeFormat pattern, round resource}, and the row index plus one becomes the match id.
     * Rows are in non-decreasing kickoff order, which the day grouping and the early break in
     * getRecentlyCompletedMatch depend on. Only rows whose round is the group-round resource get a
     * group.
     */
    Object[][] matchData = new Object[][]
            {
                    {1, 2, R.string.Luzhniki_Stadium, R.string.Moscow, "6/14/2018_20:45:00", R.string.match_group_round},
                    {3, 4, R.string.Central_Stadium, R.string.Yekaterinburg, "6/15/2018_17:45:00", R.string.match_group_round},
                    {7, 8, R.string.Krestovsky_Stadium, R.string.Saint_Petersburg, "6/15/2018_20:45:00", R.string.match_group_round},
                    {5, 6, R.string.Fisht_Olympic_Stadium, R.string.Sochi, "6/15/2018_23:45:00", R.string.match_group_round},
                    {9, 10, R.string.Kazan_Arena, R.string.Kazan, "6/16/2018_15:45:00", R.string.match_group_round},
                    {13, 14, R.string.Otkrytiye_Arena, R.string.Moscow, "6/16/2018_18:45:00", R.string.match_group_round},
                    {11, 12, R.string.Mordovia_Arena, R.string.Saransk, "6/16/2018_21:45:00", R.string.match_group_round},
                    {15, 16, R.string.Kaliningrad_Stadium, R.string.Kaliningrad, "6/17/2018_00:45:00", R.string.match_group_round},
                    {19, 20, R.string.Cosmos_Arena, R.string.Samara, "6/17/2018_17:45:00", R.string.match_group_round},
                    {21, 22, R.string.Luzhniki_Stadium, R.string.Moscow, "6/17/2018_20:45:00", R.string.match_group_round},
                    {17, 18, R.string.Rostov_Arena, R.string.Rostov_on_Don, "6/17/2018_23:45:00", R.string.match_group_round},
                    {23, 24, R.string.Nizhny_Novgorod_Stadium, R.string.Nizhny_Novgorod, "6/18/2018_17:45:00", R.string.match_group_round},
                    {25, 26, R.string.Fisht_Olympic_Stadium, R.string.Sochi, "6/18/2018_20:45:00", R.string.match_group_round},
                    {27, 28, R.string.Volgograd_Arena, R.string.Volgograd, "6/18/2018_23:45:00", R.string.match_group_round},
                    {31, 32, R.string.Mordovia_Arena, R.string.Saransk, "6/19/2018_17:45:00", R.string.match_group_round},
                    {29, 30, R.string.Otkrytiye_Arena, R.string.Moscow, "6/19/2018_20:45:00", R.string.match_group_round},
                    {1, 3, R.string.Krestovsky_Stadium, R.string.Saint_Petersburg, "6/19/2018_23:45:00", R.string.match_group_round},
                    {5, 7, R.string.Luzhniki_Stadium, R.string.Moscow, "6/20/2018_17:45:00", R.string.match_group_round},
                    {4, 2, R.string.Rostov_Arena, R.string.Rostov_on_Don, "6/20/2018_20:45:00", R.string.match_group_round},
                    {8, 6, R.string.Kazan_Arena, R.string.Kazan, "6/20/2018_23:45:00", R.string.match_group_round},
                    {12, 10, R.string.Cosmos_Arena, R.string.Samara, "6/21/2018_17:45:00", R.string.match_group_round},
                    {9, 11, R.string.Central_Stadium, R.string.Yekaterinburg, "6/21/2018_20:45:00", R.string.match_group_round},
                    {13, 15, R.string.Nizhny_Novgorod_Stadium, R.string.Nizhny_Novgorod, "6/21/2018_23:45:00", R.string.match_group_round},
                    {17, 19, R.string.Krestovsky_Stadium, R.string.Saint_Petersburg, "6/22/2018_17:45:00", R.string.match_group_round},
                    {16, 14, R.string.Volgograd_Arena, R.string.Volgograd, "6/22/2018_20:45:00", R.string.match_group_round},
                    {20, 18, R.string.Kaliningrad_Stadium, R.string.Kaliningrad, "6/22/2018_23:45:00", R.string.match_group_round},
                    {25, 27, R.string.Otkrytiye_Arena, R.string.Moscow, "6/23/2018_17:45:00", R.string.match_group_round},
                    {24, 22, R.string.Rostov_Arena, R.string.Rostov_on_Don, "6/23/2018_20:45:00", R.string.match_group_round},
                    {21, 23, R.string.Fisht_Olympic_Stadium, R.string.Sochi, "6/23/2018_23:45:00", R.string.match_group_round},
                    {28, 26, R.string.Nizhny_Novgorod_Stadium, R.string.Nizhny_Novgorod, "6/24/2018_17:45:00", R.string.match_group_round},
                    {29, 31, R.string.Kazan_Arena, R.string.Kazan, "6/24/2018_20:45:00", R.string.match_group_round},
                    {32, 30, R.string.Central_Stadium, R.string.Yekaterinburg, "6/24/2018_23:45:00", R.string.match_group_round},
                    {2, 3, R.string.Volgograd_Arena, R.string.Volgograd, "6/25/2018_19:45:00", R.string.match_group_round},
                    {4, 1, R.string.Cosmos_Arena, R.string.Samara, "6/25/2018_19:45:00", R.string.match_group_round},
                    {6, 7, R.string.Kaliningrad_Stadium, R.string.Kaliningrad, "6/25/2018_23:45:00", R.string.match_group_round},
                    {8, 5, R.string.Mordovia_Arena, R.string.Saransk, "6/25/2018_23:45:00", R.string.match_group_round},
                    {10, 11, R.string.Fisht_Olympic_Stadium, R.string.Sochi, "6/26/2018_19:45:00", R.string.match_group_round},
                    {12, 9, R.string.Luzhniki_Stadium, R.string.Moscow, "6/26/2018_19:45:00", R.string.match_group_round},
                    {16, 13, R.string.Krestovsky_Stadium, R.string.Saint_Petersburg, "6/26/2018_23:45:00", R.string.match_group_round},
                    {14, 15, R.string.Rostov_Arena, R.string.Rostov_on_Don, "6/26/2018_23:45:00", R.string.match_group_round},
                    {24, 21, R.string.Kazan_Arena, R.string.Kazan, "6/27/2018_19:45:00", R.string.match_group_round},
                    {22, 23, R.string.Central_Stadium, R.string.Yekaterinburg, "6/27/2018_19:45:00", R.string.match_group_round},
                    {20, 17, R.string.Otkrytiye_Arena, R.string.Moscow, "6/27/2018_23:45:00", R.string.match_group_round},
                    {18, 19, R.string.Nizhny_Novgorod_Stadium, R.string.Nizhny_Novgorod, "6/27/2018_23:45:00", R.string.match_group_round},
                    {32, 29, R.string.Volgograd_Arena, R.string.Volgograd, "6/28/2018_19:45:00", R.string.match_group_round},
                    {30, 31, R.string.Cosmos_Arena, R.string.Samara, "6/28/2018_19:45:00", R.string.match_group_round},
                    {28, 25, R.string.Kaliningrad_Stadium, R.string.Kaliningrad, "6/28/2018_23:45:00", R.string.match_group_round},
                    {26, 27, R.string.Mordovia_Arena, R.string.Saransk, "6/28/2018_23:45:00", R.string.match_group_round},
                    {37, 40, R.string.Kazan_Arena, R.string.Kazan, "6/30/2018_19:45:00", R.string.match_group_16},
                    {33, 36, R.string.Fisht_Olympic_Stadium, R.string.Sochi, "6/30/2018_23:45:00", R.string.match_group_16},
                    {35, 34, R.string.Luzhniki_Stadium, R.string.Moscow, "7/01/2018_19:45:00", R.string.match_group_16},
                    {39, 38, R.string.Nizhny_Novgorod_Stadium, R.string.Nizhny_Novgorod, "7/01/2018_23:45:00", R.string.match_group_16},
                    {41, 44, R.string.Cosmos_Arena, R.string.Samara, "7/02/2018_19:45:00", R.string.match_group_16},
                    {45, 48, R.string.Rostov_Arena, R.string.Rostov_on_Don, "7/02/2018_23:45:00", R.string.match_group_16},
                    {43, 42, R.string.Krestovsky_Stadium, R.string.Saint_Petersburg, "7/03/2018_19:45:00", R.string.match_group_16},
                    {47, 46, R.string.Otkrytiye_Arena, R.string.Moscow, "7/03/2018_23:45:00", R.string.match_group_16},
                    {49, 50, R.string.Nizhny_Novgorod_Stadium, R.string.Nizhny_Novgorod, "7/06/2018_19:45:00", R.string.match_quaterfinal},
                    {53, 54, R.string.Kazan_Arena, R.string.Kazan, "7/06/2018_23:45:00", R.string.match_quaterfinal},
                    {55, 56, R.string.Cosmos_Arena, R.string.Samara, "7/07/2018_19:45:00", R.string.match_quaterfinal},
                    {51, 52, R.string.Fisht_Olympic_Stadium, R.string.Sochi, "7/07/2018_23:45:00", R.string.match_quaterfinal},
                    {57, 58, R.string.Krestovsky_Stadium, R.string.Saint_Petersburg, "7/10/2018_23:45:00", R.string.match_semifinal},
                    {59, 60, R.string.Luzhniki_Stadium, R.string.Moscow, "7/11/2018_23:45:00", R.string.match_semifinal},
                    {63, 64, R.string.Krestovsky_Stadium, R.string.Saint_Petersburg, "7/14/2018_19:45:00", R.string.match_thirdplace},
                    {61, 62, R.string.Luzhniki_Stadium, R.string.Moscow, "7/15/2018_20:45:00", R.string.match_final},

            };

    /**
     * Maps group slot (group_id - 1) * 4 + team_index to a team id. As written it is the identity
     * 1..32, so group 1 holds teams 1 to 4, group 2 holds teams 5 to 8, and so on.
     */
    private int group_and_team[] = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32};

    /**
     * Reads the kickoff strings of matchData. The constructor fixes its zone, so the text is read
     * at a constant +05:45 offset whatever the device zone is. SimpleDateFormat keeps parse state
     * in the instance, so calls to parseDate must not run concurrently.
     */
    private SimpleDateFormat mDecodeFormat = new SimpleDateFormat("MM/dd/yyyy_HH:mm:ss", Locale.US);

    private FootBallDataStoreImpl() {
        mDecodeFormat.setTimeZone(TimeZone.getTimeZone("GMT+0545"));
    }

    /**
     * Returns the group that initMatch put the team in, or null for teams outside the grouped ids.
     */
    private Group getGroup(Team t) {
        return groupTeamMapping.get(t);
    }

    /**
     * Synchronized so that two threads racing on first use cannot build two stores. The instance
     * holds no data until init is called on it.
     */
    public static synchronized FootBallDataStoreImpl getInstance() {
        if (s_instance != null) {
            return s_instance;
        }
        s_instance = new FootBallDataStoreImpl();
        return s_instance;
    }

    /**
     * Ids are 1-based. An id outside 1..teams.size() makes the list throw rather than return null.
     */
    private Team getTeam(int id) {
        return teams.get(id - 1);
    }

    private Team getTeamForGroup(int group_id, int team_index) {
        // Example: group 3, slot 2 gives index (3-1)*4+2 = 10. That entry holds 11, so the method
        // returns teams.get(10), which is team id 11.
        int pos = group_and_team[(group_id - 1) * 4 + team_index];
        return teams.get(pos - 1);
    }

    /**
     * Needs teams to be filled first, because both loops look teams up by index.
     */
    private void initMatch(Context context, String currentLanguage) {
        String lastDateFormated = null;
        // Groups are built before matches so that each group-round match below can take its group
        // from team 1 through groupTeamMapping.
        groups = new ArrayList<Group>();
        groupTeamMapping = new HashMap<>();
        for (int i = 0; i < group_ids.length; i++) {
            Group group = new Group();
            group.setName(LanguageUtility.getLocalizedResource(context, group_ids[i], currentLanguage));
            group.setId(i + 1);
            for (int j = 0; j < 4; j++) {
                TeamStanding teamStanding = new TeamStanding();
                Team team = getTeamForGroup(group.getId(), j);
                teamStanding.setTeam(team);
                // The group id is also stored on the team itself, so callers can read it without
                // the map.
                team.setGroup_id(group.getId());
                group.addTeamStandings(teamStanding);
                groupTeamMapping.put(team, group);
            }
            groups.add(group);
        }

        matchByDay = new ArrayList<>();
        matches = new ArrayList<>();
        MatchGroupedByDay matchGroupedByDay = null;
        for (int i = 0; i < matchData.length; i++) {
            Object[] data = matchData[i];
            // Converts the 1-based team ids in the row into list indices.
            int team_1_index = (int) (data[0]) - 1;
            int team_2_index = (int) (data[1]) - 1;
            int stadium_id = (int) data[2];
            int city_id = (int) data[3];
            String date = (String) data[4];
            int match_type = (int) data[5];
            Match match = new Match();
            match.setId(i + 1);

            match.setCity(LanguageUtility.getLocalizedResource(context, city_id, currentLanguage));
            match.setStadium(LanguageUtility.getLocalizedResource(context, stadium_id, currentLanguage));
            match.setMatch_type(LanguageUtility.getLocalizedResource(context, match_type, currentLanguage));

            match.setTeam1(teams.get(team_1_index));
            match.setTeam2(teams.get(team_2_index));
            // Knockout rows keep a null group, which is what getMatchForGroup filters on.
            if (match_type == R.string.match_group_round) {
                match.setGroup(getGroup(match.getTeam1()));
            }

            // parseDate returns null when the text does not match the pattern.
            Date dateObj = parseDate(date);
            match.setDate(dateObj);

            // The day key is the text LanguageUtility.formatDate gives for the weekday-day-month
            // pattern, and a new bucket opens only when that text differs from the previous
            // match's. For example, two matches that format to the same day land in one bucket
            // dated by the first of them, and the next differing match opens a new bucket. Only
            // neighbours are compared, so this needs the matches in time order.
            String formattedDate = LanguageUtility.formatDate(context, match.getDate(), "EEEE dd MMMM");
            if (!formattedDate.equals(lastDateFormated)) {
                matchGroupedByDay = new MatchGroupedByDay();
                matchGroupedByDay.setDate(dateObj);
                matchByDay.add(matchGroupedByDay);
                lastDateFormated = formattedDate;
            }

            // matchGroupedByDay is set by this point because the first row always differs from the
            // initial null lastDateFormated.
            matchGroupedByDay.getMatches().add(match);

            matches.add(match);
        }
    }

    /**
     * Sets every team's localized name and flag URL by position. It runs after init creates the
     * team list and before initMatch.
     */
    private void initTeam(Context context) {
        String[] team_flag = new String[]{
                "https://assets.example/fifaCountriesFlags/flag_1.png",
                "https://assets.example/fifaCountriesFlags/flag_2.png",
                "https://assets.example/fifaCountriesFlags/flag_3.png",
                "https://assets.example/fifaCountriesFlags/flag_4.png",
                "https://assets.example/fifaCountriesFlags/flag_5.png",
                "https://assets.example/fifaCountriesFlags/flag_6.png",
                "https://assets.example/fifaCountriesFlags/flag_7.png",
                "https://assets.example/fifaCountriesFlags/flag_8.png",
                "https://assets.example/fifaCountriesFlags/flag_9.png",
                "https://assets.example/fifaCountriesFlags/flag_10.png",
                "https://assets.example/fifaCountriesFlags/flag_11.png",
                "https://assets.example/fifaCountriesFlags/flag_12.png",
                "https://assets.example/fifaCountriesFlags/flag_13.png",
                "https://assets.example/fifaCountriesFlags/flag_14.png",
                "https://assets.example/fifaCountriesFlags/flag_15.png",
                "https://assets.example/fifaCountriesFlags/flag_16.png",
                "https://assets.example/fifaCountriesFlags/flag_17.png",
                "https://assets.example/fifaCountriesFlags/flag_18.png",
                "https://assets.example/fifaCountriesFlags/flag_19.png",
                "https://assets.example/fifaCountriesFlags/flag_20.png",
                "https://assets.example/fifaCountriesFlags/flag_21.png",
                "https://assets.example/fifaCountriesFlags/flag_22.png",
                "https://assets.example/fifaCountriesFlags/flag_23.png",
                "https://assets.example/fifaCountriesFlags/flag_24.png",
                "https://assets.example/fifaCountriesFlags/flag_25.png",
                "https://assets.example/fifaCountriesFlags/flag_26.png",
                "https://assets.example/fifaCountriesFlags/flag_27.png",
                "https://assets.example/fifaCountriesFlags/flag_28.png",
                "https://assets.example/fifaCountriesFlags/flag_29.png",
                "https://assets.example/fifaCountriesFlags/flag_30.png",
                "https://assets.example/fifaCountriesFlags/flag_31.png",
                "https://assets.example/fifaCountriesFlags/flag_32.png",
                "https://assets.example/fifaCountriesFlags/group_flag_a.png",
                "https://assets.example/fifaCountriesFlags/group_flag_a.png",
                "https://assets.example/fifaCountriesFlags/group_flag_b.png",
                "https://assets.example/fifaCountriesFlags/group_flag_b.png",
                "https://assets.example/fifaCountriesFlags/group_flag_c.png",
                "https://assets.example/fifaCountriesFlags/group_flag_c.png",
                "https://assets.example/fifaCountriesFlags/group_flag_d.png",
                "https://assets.example/fifaCountriesFlags/group_flag_d.png",
                "https://assets.example/fifaCountriesFlags/group_flag_e.png",
                "https://assets.example/fifaCountriesFlags/group_flag_e.png",
                "https://assets.example/fifaCountriesFlags/group_flag_f.png",
                "https://assets.example/fifaCountriesFlags/group_flag_f.png",
                "https://assets.example/fifaCountriesFlags/group_flag_g.png",
                "https://assets.example/fifaCountriesFlags/group_flag_g.png",
                "https://assets.example/fifaCountriesFlags/group_flag_h.png",
                "https://assets.example/fifaCountriesFlags/group_flag_h.png",
                "https://assets.example/fifaCountriesFlags/icon_football.png",
                "https://assets.example/fifaCountriesFlags/icon_football.png",
                "https://assets.example/fifaCountriesFlags/icon_football.png",
                "https://assets.example/fifaCountriesFlags/icon_football.png",
                "https://assets.example/fifaCountriesFlags/icon_football.png",
                "https://assets.example/fifaCountriesFlags/icon_football.png",
                "https://assets.example/fifaCountriesFlags/icon_football.png",
                "https://assets.example/fifaCountriesFlags/icon_football.png",
                "https://assets.example/fifaCountriesFlags/icon_football.png",
                "https://assets.example/fifaCountriesFlags/icon_football.png",
                "https://assets.example/fifaCountriesFlags/icon_football.png",
                "https://assets.example/fifaCountriesFlags/icon_football.png",
                "https://assets.example/fifaCountriesFlags/icon_football.png",
                "https://assets.example/fifaCountriesFlags/icon_football.png",
                "https://assets.example/fifaCountriesFlags/icon_football.png",
                "https://assets.example/fifaCountriesFlags/icon_football.png",
                "https://assets.example/fifaCountriesFlags/icon_football.png"
        };

        for (int i = 0; i < teams.size(); i++) {
            Team t = teams.get(i);
            // The name comes from team_name by position, so team id n gets entry n-1.
            t.setName(LanguageUtility.getLocalizedResource(context, team_name[i]));
            // Teams beyond the flag table keep no flag URL instead of causing an index error.
            if (i < team_flag.length) {
                t.setFlag_url(team_flag[i]);
            }
        }
    }

    /**
     * When the text fails to parse, the stack trace is printed, no exception reaches the caller,
     * and the result is null.
     */
    private Date parseDate(String date) {
        Date parsedDate = null;
        try {
            parsedDate = mDecodeFormat.parse(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return parsedDate;
    }

    private void updateGroupStandings(GroupStandingResponse data) {
        List<GroupStanding> standings = data.getGroups();
        SparseArray<GroupStanding> standingsMap = new SparseArray<>();
        // Keys each standing by its id, which the loop below looks up with team ids, so each
        // GroupStanding id is read as a team id.
        for (GroupStanding s : standings) {
            //We have now the standing data of the team
            standingsMap.put(s.getId(), s);
        }

        for (Group g : getAllGroups()) {
            for (TeamStanding t : g.getTeamStandings()) {
                //update the team's standing
                GroupStanding s = standingsMap.get(t.getTeam().getId());
                // Teams missing from the response keep their previous numbers.
                if (s != null) {
                    t.setD(s.getDraw());
                    t.setGA(s.getGoalAgainst());
                    t.setGF(s.getGoalFor());
                    t.setL(s.getLost());
                    t.setMP(s.getMatch_played());
                    t.setW(s.getWin());
                    t.setPts(s.getPoints());
                    t.setRank(s.getRank());
                }
            }
            //re-sort the standings
            Collections.sort(g.getTeamStandings(), group_team_comparator);
        }
    }

    /**
     * Applies each stored summary to its match by id, skipping entries whose match id is 0 or
     * below. A team id above zero replaces the placeholder team in that slot, for example id 49 in
     * a knockout row, with the team getTeam returns. Every other field is overwritten from the
     * summary whatever it holds.
     */
    private void updateMatchSummary(MatchSummaryResponse data) {
        for (MatchSummary ms : data.getSummaries()) {
            if (ms.getMatch_id() > 0) {
                // getMatchById indexes the list directly, so the id must lie within the match
                // count.
                Match match = getMatchById(ms.getMatch_id());
                if (match != null) {
                    //We have to update the match info
                    if (ms.getTeam1_id() > 0) {
                        match.setTeam1(getTeam(ms.getTeam1_id()));
                    }

                    if (ms.getTeam2_id() > 0) {
                        match.setTeam2(getTeam(ms.getTeam2_id()));
                    }

                    match.setMatchStatus(ms.getMatch_status());
                    match.setMatchDescription(ms.getMatch_desc());
                    match.setTeam1_score(ms.getTeam1_score());
                    match.setTeam2_score(ms.getTeam2_score());
                    match.setElapsedTime(ms.getTime_elapsed());

                    match.setTeam1PenaltyScore(ms.getTeam1PenaltyScore());
                    match.setTeam2PenaltyScore(ms.getTeam2PenaltyScore());
                    match.setTweeterHashTag(ms.getTweeterHashTag());
                    match.setTweeterWidgetId(ms.getTweeterWidgetId());
                }
            }
        }
    }

    /**
     * Re-reads the names of teams, groups and matches using the same index alignment as init,
     * calling getLocalizedResource without an explicit language. Dates and the day grouping are
     * left unchanged.
     */
    @Override
    public void changeLanguage(Context context) {
        //Update the team name
        for (int i = 0; i < teams.size(); i++) {
            Team t = teams.get(i);
            t.setName(LanguageUtility.getLocalizedResource(context, team_name[i]));
        }
        //Update the group name
        for (int i = 0; i < group_ids.length; i++) {
            Group g = groups.get(i);
            g.setName(LanguageUtility.getLocalizedResource(context, group_ids[i]));
        }
        //Update the match name
        for (int i = 0; i < matchData.length; i++) {
            Object[] data = matchData[i];
            int stadium_id = (int) data[2];
            int city_id = (int) data[3];
            int match_type = (int) data[5];
            Match m = matches.get(i);
            m.setCity(LanguageUtility.getLocalizedResource(context, city_id));
            m.setStadium(LanguageUtility.getLocalizedResource(context, stadium_id));
            m.setMatch_type(LanguageUtility.getLocalizedResource(context, match_type));
        }
    }

    @Override
    public List<Group> getAllGroups() {
        return groups;
    }

    @Override
    public List<Match> getAllMatchs() {
        return matches;
    }

    @Override
    public List<MatchGroupedByDay> getAllMatchsByDay() {
        return matchByDay;
    }

    @Override
    public List<Team> getAllTeams() {
        return teams;
    }

    @Override
    public Group getGroupById(int id) {
        // Group id i+1 sits at index i, as built in initMatch.
        return groups.get(id - 1);
    }

    @Override
    public Match getMatchById(int id) {
        return matches.get(id - 1);
    }

    /**
     * Only group-round matches can be returned, since every other match has a null group.
     */
    @Override
    public List<Match> getMatchForGroup(int group_id) {
        List<Match> matches = new ArrayList<>();
        for (Match m : this.matches) {
            // knockout matches have no group
            if (m.getGroup() != null && m.getGroup().getId() == group_id) {
                matches.add(m);
            }
        }
        return matches;
    }

    /**
     * Compares against the current team ids, so a team's knockout matches appear only after a
     * summary has put the team into them.
     */
    @Override
    public List<Match> getMatchForTeam(int team_id) {
        List<Match> matches = new ArrayList<>();
        for (Match m : this.matches) {
            if (m.getTeam1().getId() == team_id || m.getTeam2().getId() == team_id) {
                matches.add(m);
            }
        }
        return matches;
    }

    @Override
    public List<Match> getRecentlyCompletedMatch() {
        return getRecentlyCompletedMatch(3);
    }

    @Override
    public List<Match> getRecentlyCompletedMatch(int count) {
        List<Match> match = new ArrayList<>();
        long curTime = System.currentTimeMillis();

        for (Match m : matches) {
            // The loop stops at the first match not yet started, which relies on matches being in
            // kickoff order. Among started matches, only status "OV", compared case-insensitively,
            // counts as completed.
            if (m.getDate().getTime() < curTime) {
                if ("OV".equalsIgnoreCase(m.getMatchStatus())) {
                    //First few are the last completed N
                    match.add(0, m);
                }
            } else {
                break;
            }
            // The oldest result is last; it drops out once a newer one makes the list too long.
            if (match.size() > count) {
                // Example with count 3: after completed matches 1 to 4 the list is [4, 3, 2, 1].
                // Its size 4 is above 3, so index 3 (match 1) is removed, leaving [4, 3, 2].
                match.remove(count);
            }
        }
        return match;
    }

    @Override
    public Team getTeamById(int id) {
        return teams.get(id - 1);
    }

    @Override
    public int getTeamColor(String teamName) {

        // The colour is chosen from the team name text by the shared MATERIAL generator.
        return ColorGenerator.MATERIAL.getColor(teamName);
    }

    @Override
    public List<Match> getUpcomingMatches() {
        return getUpcomingMatches(3);
    }

    /**
     * Takes the first count matches whose kickoff is strictly after now, in list order, without
     * stopping early on past ones. The size check comes after the add, so a count of 0 or less
     * still returns one match if any lies ahead.
     */
    @Override
    public List<Match> getUpcomingMatches(int count) {
        List<Match> match = new ArrayList<>();
        long curTime = System.currentTimeMillis();

        for (Match m : matches) {
            if (m.getDate().getTime() > curTime) {
                match.add(m);
                if (match.size() >= count) {
                    break;
                }
            }
        }
        return match;
    }

    @Override
    public void init(Context context) {
        teams = new ArrayList<>();
        for (int i = 0; i < 64; i++) {
            teams.add(new Team());
            teams.get(i).setId(i + 1);
        }

        String currentLanguage = LanguageUtility.getCurrentLanguage(context);

        initTeam(context);

        initMatch(context, currentLanguage);
    }

    /**
     * Loads standings first, then summaries. Each key is read on its own, and a missing value
     * leaves that part untouched. init must have run first.
     */
    public void loadDataFromDB(Context context) {
        reloadFromDB(context, "group_standing_2018");
        reloadFromDB(context, "match_summary_2018");
    }

    @Override
    public void loadMatchUpdateFromDB(Context context, String key) {
        KeyValueAdaptor adaptor = new KeyValueAdaptor(context);
        String jsonData = adaptor.getValue(key);
        if (jsonData != null) {
            Gson gson = new Gson();
            if (key.startsWith("match_update_2018")) {
                MatchUpdate data = gson.fromJson(jsonData, MatchUpdate.class);
                if (data != null && data.getMatch_id() > 0) {
                    Match match = getMatchById(data.getMatch_id());
                    if (match != null) {
                        match.setMatchStatus(data.getMatch_status());
                        match.setTeam1_score(data.getTeam1_score());
                        match.setTeam2_score(data.getTeam2_score());
                        match.setElapsedTime(data.getTime_elapsed());
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the day buckets into a fresh local list and assigns it at the end, so the field
     * only ever points to a completed list. Kickoffs are reparsed with the same fixed-offset
     * parser, so the instants do not change; only the day text used for bucketing can. It reuses
     * the existing Match objects, so scores and statuses are kept.
     */
    @Override
    public void onTimeZoneChanged(Context context) {
        List<MatchGroupedByDay> matchByDay = new ArrayList<>();
        //Update all the match dates and time
        String lastDateFormated = null;
        MatchGroupedByDay matchGroupedByDay = null;

        for (int i = 0; i < matchData.length; i++) {
            Object[] data = matchData[i];
            String date = (String) data[4];
            // Match id i+1 is the match built from row i, given the shared order of the two lists.
            Match m = getMatchById(i + 1);
            Date dateObj = parseDate(date);
            m.setDate(dateObj);

            String formattedDate = LanguageUtility.formatDate(context, m.getDate(), "EEEE dd MMMM");
            if (!formattedDate.equals(lastDateFormated)) {
                matchGroupedByDay = new MatchGroupedByDay();
                matchGroupedByDay.setDate(dateObj);
                matchByDay.add(matchGroupedByDay);
                lastDateFormated = formattedDate;
            }

            matchGroupedByDay.getMatches().add(m);
        }
        this.matchByDay = matchByDay;
    }

    @Override
    public void reloadFromDB(Context context, String key) {
        KeyValueAdaptor adaptor = new KeyValueAdaptor(context);
        String jsonData = adaptor.getValue(key);
        if (jsonData != null) {
            Gson gson = new Gson();
            if (key.equals("group_standing_2018")) {
                GroupStandingResponse groupStandingResponse = gson.fromJson(jsonData, GroupStandingResponse.class);
                updateGroupStandings(groupStandingResponse);
            } else if (key.equals("match_summary_2018")) {
                MatchSummaryResponse matchSummaryResponse = gson.fromJson(jsonData, MatchSummaryResponse.class);
                updateMatchSummary(matchSummaryResponse);
            }
        }
    }

    /**
     * Orders a group's table by rank ascending, then by points descending, then by goal difference
     * descending. Example with equal rank: both sides on 4 points, o1 at +2 and o2 at -1 gives
     * (-1) - 2 = -3, so o1 sorts first. Rows equal on all three compare as 0 and keep their order,
     * since Collections.sort is stable.
     */
    private static Comparator<TeamStanding> group_team_comparator = new Comparator<TeamStanding>() {
        @Override
        public int compare(TeamStanding o1, TeamStanding o2) {
            if (o2.getRank() != o1.getRank()) {
                return o1.getRank() - o2.getRank();
            }
            if (o2.getPts() == o1.getPts()) {
                return ((o2.getGF() - o2.getGA()) - (o1.getGF() - o1.getGA()));
            } else {
                return o2.getPts() - o1.getPts();
            }
        }
    };
}
