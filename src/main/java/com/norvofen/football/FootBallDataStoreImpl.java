/*
 * Builds and serves an in-memory tournament model of 64 team slots, 8 four-team groups and a fixed
 * match schedule, all as one shared instance. init must run first: it creates the teams, names
 * them and gives them flags, then builds the groups, the matches and the per-day buckets from the
 * static tables. Later calls copy live data into the same objects. The stored JSON from
 * KeyValueAdaptor fills in standings, summaries and match updates, onTimeZoneChanged rebuilds the
 * day buckets, and changeLanguage rewrites the display strings. Match i and team i always come
 * from table row i, so ids are list index plus one.
 */
package com.norvofen.football;

import android.content.Context;
import android.util.SparseArray;

import com.google.gson.Gson;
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

public class FootBallDataStoreImpl implements FootBallDataStore
{
	private static FootBallDataStoreImpl s_instance = null;
	/**
	 * Group name resources. The position i here becomes group id i+1 in initMatch and
	 * changeLanguage.
	 */
	int[] group_ids = {R.string.Group_A,R.string.Group_B,R.string.Group_C,R.string.Group_D,R.string.Group_E,R.string.Group_F,R.string.Group_G,R.string.Group_H};
	/**
	 * Team name resources in team id order: entry i names team id i+1. The first 32 are real
	 * sides; the rest are knockout slots that updateMatchSummary can later swap for real teams.
	 */
	int[] team_name = {R.string.RUSSIA,R.string.SAUDI_ARABIA,R.string.EGYPT,R.string.URUGUAY,R.string.PORTUGAL,R.string.SPAIN,R.string.MOROCCO,R.string.IRAN,R.string.FRANCE
			,R.string.AUSTRALIA,R.string.PERU,R.string.DENMARK ,R.string.ARGENTINA,R.string.ICELAND,R.string.CROATIA,R.string.NIGERIA,R.string.BRAZIL,R.string.SWITZERLAND
			,R.string.COSTA_RICA,R.string.SERBIA,R.string.GERMANY,R.string.MEXICO,R.string.SWEDEN,R.string.SOUTH_KOREA,R.string.BELGIUM,R.string.PANAMA,R.string.TUNISIA
			,R.string.ENGLAND,R.string.POLAND,R.string.SENEGAL,R.string.COLOMBIA,R.string.JAPAN
			, R.string.TEAM_1A, R.string.TEAM_2A, R.string.TEAM_1B, R.string.TEAM_2B, R.string.TEAM_1C, R.string.TEAM_2C, R.string.TEAM_1D, R.string.TEAM_2D
			, R.string.TEAM_1E, R.string.TEAM_2E, R.string.TEAM_1F, R.string.TEAM_2F , R.string.TEAM_1G, R.string.TEAM_2G,R.string.TEAM_1H, R.string.TEAM_2H
			,R.string.W49,R.string.W50,R.string.W51,R.string.W52,R.string.W53,R.string.W54,R.string.W55, R.string.W56, R.string.W57, R.string.W58, R.string.W59, R.string.W60, R.string.W61, R.string.W62 , R.string.L61,R.string.L62
	        
	};
	
	/**
	 * Filled by initMatch. Index is group id minus one.
	 */
	private List<Group> groups ;
	/**
	 * Created by init with 64 teams whose ids are 1 to 64, so getTeam, getTeamById and every id
	 * lookup can index it directly as id-1.
	 */
	private List<Team> teams ;
	/**
	 * Match with id i+1 sits at index i, in matchData row order.
	 */
	private List<Match> matches;
	/**
	 * Replaced wholesale by onTimeZoneChanged, so callers holding the old list keep the old
	 * buckets.
	 */
	private List<MatchGroupedByDay> matchByDay;
	/**
	 * Columns: team1 id, team2 id, stadium resource, city resource, start time text for
	 * mDecodeFormat, round resource. Rows must stay in start time order, because the day buckets
	 * and the early break in getRecentlyCompletedMatch depend on it.
	 */
	Object[][] matchData =
			{
					{1,2,R.string.Luzhniki_Stadium,R.string.Moscow,"6/14/2018_20:45:00",R.string.match_group_round},
					{3,4,R.string.Central_Stadium,R.string.Yekaterinburg,"6/15/2018_17:45:00",R.string.match_group_round},
					{7,8,R.string.Krestovsky_Stadium,R.string.Saint_Petersburg,"6/15/2018_20:45:00",R.string.match_group_round},
					{5,6,R.string.Fisht_Olympic_Stadium,R.string.Sochi,"6/15/2018_23:45:00",R.string.match_group_round},
					{9,10,R.string.Kazan_Arena,R.string.Kazan,"6/16/2018_15:45:00",R.string.match_group_round},
					{13,14,R.string.Otkrytiye_Arena,R.string.Moscow,"6/16/2018_18:45:00",R.string.match_group_round},
					{11,12,R.string.Mordovia_Arena,R.string.Saransk,"6/16/2018_21:45:00",R.string.match_group_round},
					{15,16,R.string.Kaliningrad_Stadium,R.string.Kaliningrad,"6/17/2018_00:45:00",R.string.match_group_round},
					{19,20,R.string.Cosmos_Arena,R.string.Samara,"6/17/2018_17:45:00",R.string.match_group_round},
					{21,22,R.string.Luzhniki_Stadium,R.string.Moscow,"6/17/2018_20:45:00",R.string.match_group_round},
					{17,18,R.string.Rostov_Arena,R.string.Rostov_on_Don,"6/17/2018_23:45:00",R.string.match_group_round},
					{23,24,R.string.Nizhny_Novgorod_Stadium,R.string.Nizhny_Novgorod,"6/18/2018_17:45:00",R.string.match_group_round},
					{25,26,R.string.Fisht_Olympic_Stadium,R.string.Sochi,"6/18/2018_20:45:00",R.string.match_group_round},
					{27,28,R.string.Volgograd_Arena,R.string.Volgograd,"6/18/2018_23:45:00",R.string.match_group_round},
					{31,32,R.string.Mordovia_Arena,R.string.Saransk,"6/19/2018_17:45:00",R.string.match_group_round},
					{29,30,R.string.Otkrytiye_Arena,R.string.Moscow,"6/19/2018_20:45:00",R.string.match_group_round},
					{1,3,R.string.Krestovsky_Stadium,R.string.Saint_Petersburg,"6/19/2018_23:45:00",R.string.match_group_round},
					{5,7,R.string.Luzhniki_Stadium,R.string.Moscow,"6/20/2018_17:45:00",R.string.match_group_round},
					{4,2,R.string.Rostov_Arena,R.string.Rostov_on_Don,"6/20/2018_20:45:00",R.string.match_group_round},
					{8,6,R.string.Kazan_Arena,R.string.Kazan,"6/20/2018_23:45:00",R.string.match_group_round},
					{12,10,R.string.Cosmos_Arena,R.string.Samara,"6/21/2018_17:45:00",R.string.match_group_round},
					{9,11,R.string.Central_Stadium,R.string.Yekaterinburg,"6/21/2018_20:45:00",R.string.match_group_round},
					{13,15,R.string.Nizhny_Novgorod_Stadium,R.string.Nizhny_Novgorod,"6/21/2018_23:45:00",R.string.match_group_round},
					{17,19,R.string.Krestovsky_Stadium,R.string.Saint_Petersburg,"6/22/2018_17:45:00",R.string.match_group_round},
					{16,14,R.string.Volgograd_Arena,R.string.Volgograd,"6/22/2018_20:45:00",R.string.match_group_round},
					{20,18,R.string.Kaliningrad_Stadium,R.string.Kaliningrad,"6/22/2018_23:45:00",R.string.match_group_round},
					{25,27,R.string.Otkrytiye_Arena,R.string.Moscow,"6/23/2018_17:45:00",R.string.match_group_round},
					{24,22,R.string.Rostov_Arena,R.string.Rostov_on_Don,"6/23/2018_20:45:00",R.string.match_group_round},
					{21,23,R.string.Fisht_Olympic_Stadium,R.string.Sochi,"6/23/2018_23:45:00",R.string.match_group_round},
					{28,26,R.string.Nizhny_Novgorod_Stadium,R.string.Nizhny_Novgorod,"6/24/2018_17:45:00",R.string.match_group_round},
					{29,31,R.string.Kazan_Arena,R.string.Kazan,"6/24/2018_20:45:00",R.string.match_group_round},
					{32,30,R.string.Central_Stadium,R.string.Yekaterinburg,"6/24/2018_23:45:00",R.string.match_group_round},
					{2,3,R.string.Volgograd_Arena,R.string.Volgograd,"6/25/2018_19:45:00",R.string.match_group_round},
					{4,1,R.string.Cosmos_Arena,R.string.Samara,"6/25/2018_19:45:00",R.string.match_group_round},
					{6,7,R.string.Kaliningrad_Stadium,R.string.Kaliningrad,"6/25/2018_23:45:00",R.string.match_group_round},
					{8,5,R.string.Mordovia_Arena,R.string.Saransk,"6/25/2018_23:45:00",R.string.match_group_round},
					{10,11,R.string.Fisht_Olympic_Stadium,R.string.Sochi,"6/26/2018_19:45:00",R.string.match_group_round},
					{12,9,R.string.Luzhniki_Stadium,R.string.Moscow,"6/26/2018_19:45:00",R.string.match_group_round},
					{16,13,R.string.Krestovsky_Stadium,R.string.Saint_Petersburg,"6/26/2018_23:45:00",R.string.match_group_round},
					{14,15,R.string.Rostov_Arena,R.string.Rostov_on_Don,"6/26/2018_23:45:00",R.string.match_group_round},
					{24,21,R.string.Kazan_Arena,R.string.Kazan,"6/27/2018_19:45:00",R.string.match_group_round},
					{22,23,R.string.Central_Stadium,R.string.Yekaterinburg,"6/27/2018_19:45:00",R.string.match_group_round},
					{20,17,R.string.Otkrytiye_Arena,R.string.Moscow,"6/27/2018_23:45:00",R.string.match_group_round},
					{18,19,R.string.Nizhny_Novgorod_Stadium,R.string.Nizhny_Novgorod,"6/27/2018_23:45:00",R.string.match_group_round},
					{32,29,R.string.Volgograd_Arena,R.string.Volgograd,"6/28/2018_19:45:00",R.string.match_group_round},
					{30,31,R.string.Cosmos_Arena,R.string.Samara,"6/28/2018_19:45:00",R.string.match_group_round},
					{28,25,R.string.Kaliningrad_Stadium,R.string.Kaliningrad,"6/28/2018_23:45:00",R.string.match_group_round},
					{26,27,R.string.Mordovia_Arena,R.string.Saransk,"6/28/2018_23:45:00",R.string.match_group_round},
					{37,40,R.string.Kazan_Arena,R.string.Kazan,"6/30/2018_19:45:00",R.string.match_group_16},
					{33,36,R.string.Fisht_Olympic_Stadium,R.string.Sochi,"6/30/2018_23:45:00",R.string.match_group_16},
					{35,34,R.string.Luzhniki_Stadium,R.string.Moscow,"7/01/2018_19:45:00",R.string.match_group_16},
					{39,38,R.string.Nizhny_Novgorod_Stadium,R.string.Nizhny_Novgorod,"7/01/2018_23:45:00",R.string.match_group_16},
					{41,44,R.string.Cosmos_Arena,R.string.Samara,"7/02/2018_19:45:00",R.string.match_group_16},
					{45,48,R.string.Rostov_Arena,R.string.Rostov_on_Don,"7/02/2018_23:45:00",R.string.match_group_16},
					{43,42,R.string.Krestovsky_Stadium,R.string.Saint_Petersburg,"7/03/2018_19:45:00",R.string.match_group_16},
					{47,46,R.string.Otkrytiye_Arena,R.string.Moscow,"7/03/2018_23:45:00",R.string.match_group_16},
					{49,50,R.string.Nizhny_Novgorod_Stadium,R.string.Nizhny_Novgorod,"7/06/2018_19:45:00",R.string.match_quaterfinal},
					{53,54,R.string.Kazan_Arena,R.string.Kazan,"7/06/2018_23:45:00",R.string.match_quaterfinal},
					{55,56,R.string.Cosmos_Arena,R.string.Samara,"7/07/2018_19:45:00",R.string.match_quaterfinal},
					{51,52,R.string.Fisht_Olympic_Stadium,R.string.Sochi,"7/07/2018_23:45:00",R.string.match_quaterfinal},
					{57,58,R.string.Krestovsky_Stadium,R.string.Saint_Petersburg,"7/10/2018_23:45:00",R.string.match_semifinal},
					{59,60,R.string.Luzhniki_Stadium,R.string.Moscow,"7/11/2018_23:45:00",R.string.match_semifinal},
					{63,64,R.string.Krestovsky_Stadium,R.string.Saint_Petersburg,"7/14/2018_19:45:00",R.string.match_thirdplace},
					{61,62,R.string.Luzhniki_Stadium,R.string.Moscow,"7/15/2018_20:45:00",R.string.match_final}

			};
	/**
	 * Team ids per group, four per group in slot order: group g, slot j reads index (g-1)*4+j.
	 */
	private int[] group_and_team=
		{
				1,2,3,4
				, 5, 6, 7, 8
				, 9, 10, 11, 12
				,13, 14, 15, 16


				, 17, 18, 19, 20
				, 21, 22, 23, 24
				, 25, 26, 27, 28
				, 29, 30, 31, 32



		};
	/**
	 * Lets a group-round match find its group from its first team. Only the 32 teams placed in
	 * groups have entries.
	 */
	private Map<Team,Group>groupTeamMapping;

	/**
	 * Parses the matchData time strings. It is not thread safe, so it is only used through
	 * parseDate on the caller's thread.
	 */
	private SimpleDateFormat mDecodeFormat = new SimpleDateFormat("MM/dd/yyyy_HH:mm:ss", Locale.US);

	/**
	 * Returns null for teams with no group entry, such as the knockout slot teams.
	 */
	private Group getGroup(Team team){
		return groupTeamMapping.get(team);
	}

	/**
	 * Private, so getInstance is the only way to get an instance.
	 */
	private FootBallDataStoreImpl()
	{


		// The schedule times are read in this fixed custom offset, not the device zone, so each
		// parsed Date is the same instant on every device.
		mDecodeFormat.setTimeZone(TimeZone.getTimeZone("GMT+0545"));

	}

	/**
	 * Synchronized lazy creation, so concurrent first callers share one instance. It holds no data
	 * until init is called.
	 */
	public static synchronized FootBallDataStoreImpl getInstance()
	{
		if (s_instance != null)
		{
			return s_instance;
		}
		s_instance = new FootBallDataStoreImpl();
		return s_instance;
	}

	/**
	 * Ids are 1-based. An id outside 1..64 throws IndexOutOfBoundsException.
	 */
	private Team getTeam(int id)
	{
		return teams.get(id-1);
	}
	private Team getTeamForGroup(int groupIndex, int slot)
	{
		// Example: group 2, slot 1 gives index 5, which holds 6, so teamIndex 5 and team id 6.
		int teamIndex=group_and_team[(groupIndex-1)*4+slot]-1;
		return teams.get(teamIndex);
	}
	/**
	 * Needs the teams list from init. It also sets each team's group id as a side effect, so team
	 * data is incomplete until this runs.
	 */
	private void initMatch(Context context,String lang)
	{
		groups = new ArrayList<Group>();
		groupTeamMapping =new HashMap<>();
		for(int i=0;i<group_ids.length;i++)
		{
			Group g = new Group();
			g.setName(LanguageUtility.getLocalizedResource(context,group_ids[i], lang));
			g.setId(i+1);
			for(int j=0;j<4;j++)
			{
				TeamStanding s = new TeamStanding();
				// Slots 0 to 3 of group g cover group_and_team entries (g-1)*4 to (g-1)*4+3.
				Team currentTeam=getTeamForGroup(g.getId(), j);
				s.setTeam(currentTeam);
				currentTeam.setGroup_id(g.getId());
				g.addTeamStandings(s);
				groupTeamMapping.put(currentTeam,g);
			}
			groups.add(g);
		}

		// Both lists are rebuilt from scratch, so calling init again discards any scores loaded
		// before.
		matchByDay = new ArrayList<MatchGroupedByDay>();
		matches = new ArrayList<Match>();

		// Starts null so the first match always opens a new bucket.
		String curDate = null;
		MatchGroupedByDay mbd = null;

		for(int i=0;i<matchData.length;i++)
		{
			Object[] o = matchData[i];
			int team1 = (int) o[0];
			int team2 = (int) o[1];
			int station = (int) o[2];
			int city = (int) o[3];
			String date = (String) o[4];
			int match_type = (int) o[5];

			Match m = new Match();
			// The row index gives the id, which is what getMatchById and the stored summaries rely
			// on.
			m.setId(i+1);
			m.setCity(LanguageUtility.getLocalizedResource(context,city,lang));
			m.setStadium(LanguageUtility.getLocalizedResource(context,station,lang));
			m.setMatch_type(LanguageUtility.getLocalizedResource(context,match_type,lang));
			// Knockout rows point at ids 33 and up, the placeholder teams, until
			// updateMatchSummary replaces them.
			Team t1 = teams.get(team1-1);
			m.setTeam1(t1);
			Team t2 = teams.get(team2-1);
			m.setTeam2(t2);

			// Compares resource ids. Only group-round matches get a group, so getMatchForGroup
			// skips the knockout ones.
			if(match_type == R.string.match_group_round)
			{
				m.setGroup(getGroup(m.getTeam1()));
			}

			// May be null if the text does not parse.
			Date dd  = parseDate(date);
			m.setDate(dd);
			// Day buckets are keyed by the formatted local day label. A new bucket starts only
			// when the label differs from the previous match, so this relies on matchData being in time
			// order.
			String mDate = LanguageUtility.formatDate(context,m.getDate(),"EEEE dd MMMM");
			if(!mDate.equals(curDate))
			{
				mbd = new MatchGroupedByDay();
				mbd.setDate(dd);
				matchByDay.add(mbd);
				curDate = mDate;

			}

			// mbd is never null here, because the first iteration always creates it.
			mbd.getMatches().add(m);
			matches.add(m);
		}
	}
	/**
	 * Names use the two-argument lookup without the lang passed to initMatch. Must run after init
	 * has filled teams.
	 */
	private void initTeam(Context c)
	{
		for(int i=0;i<teams.size();i++)
		{
			Team t = teams.get(i);
			// team_name has one entry per team, 64 in all, matching the team count.
			t.setName(LanguageUtility.getLocalizedResource(c,team_name[i]));
		}

		String [] url = {
				"https://cdn.example/fifaCountriesFlags/flag_1.png",
				"https://cdn.example/fifaCountriesFlags/flag_2.png",
				"https://cdn.example/fifaCountriesFlags/flag_3.png",
				"https://cdn.example/fifaCountriesFlags/flag_4.png",
				"https://cdn.example/fifaCountriesFlags/flag_5.png",
				"https://cdn.example/fifaCountriesFlags/flag_6.png",
				"https://cdn.example/fifaCountriesFlags/flag_7.png",
				"https://cdn.example/fifaCountriesFlags/flag_8.png",
				"https://cdn.example/fifaCountriesFlags/flag_9.png",
				"https://cdn.example/fifaCountriesFlags/flag_10.png",
				"https://cdn.example/fifaCountriesFlags/flag_11.png",
				"https://cdn.example/fifaCountriesFlags/flag_12.png",
				"https://cdn.example/fifaCountriesFlags/flag_13.png",
				"https://cdn.example/fifaCountriesFlags/flag_14.png",
				"https://cdn.example/fifaCountriesFlags/flag_15.png",
				"https://cdn.example/fifaCountriesFlags/flag_16.png",
				"https://cdn.example/fifaCountriesFlags/flag_17.png",
				"https://cdn.example/fifaCountriesFlags/flag_18.png",
				"https://cdn.example/fifaCountriesFlags/flag_19.png",
				"https://cdn.example/fifaCountriesFlags/flag_20.png",
				"https://cdn.example/fifaCountriesFlags/flag_21.png",
				"https://cdn.example/fifaCountriesFlags/flag_22.png",
				"https://cdn.example/fifaCountriesFlags/flag_23.png",
				"https://cdn.example/fifaCountriesFlags/flag_24.png",
				"https://cdn.example/fifaCountriesFlags/flag_25.png",
				"https://cdn.example/fifaCountriesFlags/flag_26.png",
				"https://cdn.example/fifaCountriesFlags/flag_27.png",
				"https://cdn.example/fifaCountriesFlags/flag_28.png",
				"https://cdn.example/fifaCountriesFlags/flag_29.png",
				"https://cdn.example/fifaCountriesFlags/flag_30.png",
				"https://cdn.example/fifaCountriesFlags/flag_31.png",
				"https://cdn.example/fifaCountriesFlags/flag_32.png",
				"https://cdn.example/fifaCountriesFlags/group_flag_a.png",
				"https://cdn.example/fifaCountriesFlags/group_flag_a.png",
				"https://cdn.example/fifaCountriesFlags/group_flag_b.png",
				"https://cdn.example/fifaCountriesFlags/group_flag_b.png",
				"https://cdn.example/fifaCountriesFlags/group_flag_c.png",
				"https://cdn.example/fifaCountriesFlags/group_flag_c.png",
				"https://cdn.example/fifaCountriesFlags/group_flag_d.png",
				"https://cdn.example/fifaCountriesFlags/group_flag_d.png",
				"https://cdn.example/fifaCountriesFlags/group_flag_e.png",
				"https://cdn.example/fifaCountriesFlags/group_flag_e.png",
				"https://cdn.example/fifaCountriesFlags/group_flag_f.png",
				"https://cdn.example/fifaCountriesFlags/group_flag_f.png",
				"https://cdn.example/fifaCountriesFlags/group_flag_g.png",
				"https://cdn.example/fifaCountriesFlags/group_flag_g.png",
				"https://cdn.example/fifaCountriesFlags/group_flag_h.png",
				"https://cdn.example/fifaCountriesFlags/group_flag_h.png",
				"https://cdn.example/fifaCountriesFlags/icon_football.png",
				"https://cdn.example/fifaCountriesFlags/icon_football.png",
				"https://cdn.example/fifaCountriesFlags/icon_football.png",
				"https://cdn.example/fifaCountriesFlags/icon_football.png",
				"https://cdn.example/fifaCountriesFlags/icon_football.png",
				"https://cdn.example/fifaCountriesFlags/icon_football.png",
				"https://cdn.example/fifaCountriesFlags/icon_football.png",
				"https://cdn.example/fifaCountriesFlags/icon_football.png",
				"https://cdn.example/fifaCountriesFlags/icon_football.png",
				"https://cdn.example/fifaCountriesFlags/icon_football.png",
				"https://cdn.example/fifaCountriesFlags/icon_football.png",
				"https://cdn.example/fifaCountriesFlags/icon_football.png",
				"https://cdn.example/fifaCountriesFlags/icon_football.png",
				"https://cdn.example/fifaCountriesFlags/icon_football.png",
				"https://cdn.example/fifaCountriesFlags/icon_football.png",
				"https://cdn.example/fifaCountriesFlags/icon_football.png",
				"https://cdn.example/fifaCountriesFlags/icon_football.png"};
		// The bound check leaves a team without a flag URL if the array is shorter than the team
		// list.
		for(int i=0;i<teams.size();i++){
			Team t = teams.get(i);
			if(i<url.length){
				t.setFlag_url(url[i]);
			}


		}
	}

	/**
	 * On a ParseException it prints the stack trace and returns null instead of throwing.
	 */
	private Date parseDate(String mDate)
	{
		Date d=null;
		try
		{
			d = mDecodeFormat.parse(mDate);
		}
		catch (ParseException e1)
		{
			e1.printStackTrace();
		}
		return d;
	}
	/*
	 * data store apis
	 */

	@Override
	public List<Group> getAllGroups()
	{
		// Returns the live list, so caller changes affect the store. The same holds for the other
		// list getters below.
		return groups;
	}

	@Override
	public List<Match> getAllMatchs()
	{
		return matches;
	}
	@Override
	public List<MatchGroupedByDay> getAllMatchsByDay()
	{
		return matchByDay;
	}

	@Override
	public List<Team> getAllTeams()
	{
		return teams;
	}

	@Override
	public Group getGroupById(int id)
	{
		// Group ids run 1 to 8. Other values throw IndexOutOfBoundsException.
		return groups.get(id-1);
	}

	@Override
	public Match getMatchById(int id)
	{
		// Match ids run 1 to matchData.length. Other values throw rather than return null.
		return matches.get(id-1);
	}

	@Override
	public List<Match> getMatchForGroup(int groupId)
	{
		// Returns a new list in schedule order. An unknown group id gives an empty list.
		List<Match> list = new ArrayList<>();
		for (Match match : matches)
		{
			// knockout matches have no group
			if (match.getGroup() != null && match.getGroup().getId()==groupId){
				list.add(match);
			}
		}
		return list;
	}

	@Override
	public List<Match> getMatchForTeam(int teamId)
	{
		List<Match> list = new ArrayList<>();

		for (Match m: matches)
		{
			// Compares team ids, so after updateMatchSummary a knockout match counts for the real
			// team set in it.
			if(m.getTeam1().getId() == teamId || m.getTeam2().getId()==teamId ){
				list.add(m);
			}
		}
		return list;
	}
	@Override
	public List<Match> getRecentlyCompletedMatch(){
		// Defaults to the three most recent.
		return getRecentlyCompletedMatch(3);
	}
	@Override
	public List<Match> getRecentlyCompletedMatch(int n)
	{

		List<Match> list = new ArrayList<>();

		// Scans in schedule order. Because matches are in start time order, the first match not
		// yet started ends the scan.
		long now = System.currentTimeMillis();
		for (Match m: matches)
		{
			long startTime = m.getDate().getTime();
			if(startTime>=now)
			{
				break;
			}
			// Only matches whose status is "OV", in any case, count as completed. Inserting at the
			// front leaves the newest first.
			if("OV".equalsIgnoreCase(m.getMatchStatus())){
				list.add(0,m);
			}
		}

		// Example: started matches 1 to 5, with 2, 4 and 5 marked OV, and n=2. The list is [5,4,2]
		// and the result is [5,4], a new list rather than a subList view.
		if(list.size()>n)
		{
			return new ArrayList<>(list.subList(0,n));
		}
		else
		{
			return list;
		}
	}

	@Override
	public Team getTeamById(int id)
	{
		return teams.get(id-1);
	}

	@Override
	public int getTeamColor(String teamName)
	{
		// The color depends only on the name string passed in.
		return ColorGenerator.MATERIAL.getColor(teamName);
	}
	@Override
	public List<Match> getUpcomingMatches()
	{
		return getUpcomingMatches(3);
	}
	/**
	 * Returns the first n matches, in schedule order, that start strictly after now. An empty list
	 * if none remain.
	 */
	@Override
	public List<Match> getUpcomingMatches(int n)
	{
		List<Match> list = new ArrayList<>();

		long now = System.currentTimeMillis();
		for (Match m: matches)
		{
			long startTime = m.getDate().getTime();
			if(startTime<=now)
			{
				continue;
			}
			else
			{
				list.add(m);
			}
			// The size check runs after adding, so an n of zero or less still returns one future
			// match if one exists.
			if (list.size()>=n)
			{
				break;
			}
		}
		return list;
	}

	@Override
	public void init(Context context)
	{
		// Creates bare teams with ids 1 to 64 before naming them. initTeam and initMatch both
		// index into this list.
		teams = new ArrayList<Team>();
		for(int i=0;i<64;i++)
		{
			Team t = new Team();
			teams.add(t);
			t.setId(i+1);
		}

		String lang  = LanguageUtility.getCurrentLanguage(context);
		// Teams must be named before initMatch links them into groups and matches.
		initTeam(context);
		initMatch(context,lang);
	}

	public void loadDataFromDB(Context context)
	{
		// Standings first, then summaries. The two keys touch different objects, so either order
		// gives the same end state.
		reloadFromDB(context,"group_standing_2018");
		reloadFromDB(context,"match_summary_2018");
	}
	@Override
	public void loadMatchUpdateFromDB(Context context, String filter)
	{
		// Reads the JSON stored under the filter key. A missing value leaves every match
		// unchanged.
		KeyValueAdaptor adaptor = new KeyValueAdaptor(context);
		String jsonValue = adaptor.getValue(filter);
		if (jsonValue != null)
		{
			Gson g = new Gson();
			// Only keys with this prefix are parsed as a match update. Other keys are ignored.
			if (filter.startsWith("match_update_2018"))
			{
				MatchUpdate mUpdate = g.fromJson(jsonValue, MatchUpdate.class);
				// An id of zero or less is skipped. An id above the match count makes getMatchById
				// throw.
				if (mUpdate != null && mUpdate.getMatch_id()>0)
				{
					// Updates only status, scores and elapsed time. Teams, description and
					// penalties stay as the last summary set them.
					Match currentMatch = getMatchById(mUpdate.getMatch_id());
					if (currentMatch != null)
					{
						currentMatch.setMatchStatus(mUpdate.getMatch_status());
						currentMatch.setTeam1_score(mUpdate.getTeam1_score());
						currentMatch.setTeam2_score(mUpdate.getTeam2_score());
						currentMatch.setElapsedTime(mUpdate.getTime_elapsed());
					}
				}
			}
		}

	}

	@Override
	public void onTimeZoneChanged(Context context)
	{
		// Rebuilds the day buckets the same way initMatch does, but reuses the existing Match
		// objects.
		String curDate = null;
		List<MatchGroupedByDay> changedDateOrder = new ArrayList<>();
		MatchGroupedByDay mbd = null;
		for(int i=0;i<matchData.length;i++)
		{
			Object[] o = matchData[i];
			String date = (String) o[4];
			Match m = getMatchById(i+1);
			// The date is parsed again and replaced. Only the formatted day label, which can
			// change with the device zone, affects how matches are bucketed.
			Date dd  = parseDate(date);
			m.setDate(dd);
			String mDate = LanguageUtility.formatDate(context,m.getDate(),"EEEE dd MMMM");
			if(!mDate.equals(curDate))
			{
				mbd = new MatchGroupedByDay();
				mbd.setDate(dd);
				changedDateOrder.add(mbd);
				curDate = mDate;
			}
			mbd.getMatches().add(m);

		}
		// Swaps in the new list in one assignment, so readers never see a half-built list.
		matchByDay=changedDateOrder;
	}

	@Override
	public void reloadFromDB(Context context, String filter)
	{
		KeyValueAdaptor adaptor = new KeyValueAdaptor(context);
		String jsonValue = adaptor.getValue(filter);
		if (jsonValue != null)
		{
			Gson g = new Gson();
			// The exact key picks the response type. Any other key, or a missing value, does
			// nothing.
			if (filter.equals("group_standing_2018"))
			{
				GroupStandingResponse response = g.fromJson(jsonValue, GroupStandingResponse.class);
				updateGroupStandings(response);
			}
			else if (filter.equals("match_summary_2018"))
			{
				MatchSummaryResponse response = g.fromJson(jsonValue, MatchSummaryResponse.class);
				updateMatchSummary(response);
			}
		}
	}
	/**
	 * Each GroupStanding id is matched against team ids, not group ids. Teams with no entry keep
	 * their old numbers.
	 */
	private void updateGroupStandings(GroupStandingResponse response)
	{
		List<GroupStanding> groupStandings = response.getGroups();

		SparseArray<GroupStanding> lookupMap = new SparseArray<>();
		for (GroupStanding groupStand : groupStandings)
		{
			// Duplicate ids keep the last entry.
			lookupMap.put(groupStand.getId(), groupStand);
		}
		for (Group group : getAllGroups())
		{
			List<TeamStanding> standings = group.getTeamStandings();
			for (TeamStanding teamStanding : standings)
			{
				GroupStanding groupStanding = lookupMap.get(teamStanding.getTeam().getId());
				if (groupStanding != null)
				{
					teamStanding.setD(groupStanding.getDraw());
					teamStanding.setGA(groupStanding.getGoalAgainst());
					teamStanding.setGF(groupStanding.getGoalFor());
					teamStanding.setL(groupStanding.getLost());
					teamStanding.setMP(groupStanding.getMatch_played());
					teamStanding.setW(groupStanding.getWin());
					teamStanding.setPts(groupStanding.getPoints());
					teamStanding.setRank(groupStanding.getRank());
				}
			}
			// Re-sorted after each update, so the list order of each group follows the comparator.
			Collections.sort(group.getTeamStandings(), group_team_comparator);
		}

	}

	/**
	 * Sorts by rank ascending, then points descending, then goal difference descending.
	 */
	private static Comparator<TeamStanding> group_team_comparator = new Comparator<TeamStanding>()
	{
		@Override
		public int compare(TeamStanding lhs, TeamStanding rhs)
		{
			// Example: equal ranks, both on 4 points, lhs GD +2 and rhs GD -1 gives -3, so lhs
			// comes first. Full ties return 0, and Collections.sort is stable, so their order is
			// kept.
			return rhs.getRank() != lhs.getRank() ? lhs.getRank() - rhs.getRank() :
					rhs.getPts() == lhs.getPts() ? (rhs.getGF() - rhs.getGA()) - (lhs.getGF() - lhs.getGA()) : rhs.getPts() - lhs.getPts();
		}
	};

	/**
	 * Applies each summary to the match whose id it names, with ids as in getMatchById.
	 */
	private void updateMatchSummary(MatchSummaryResponse response){
		List<MatchSummary> summaries = response.getSummaries();
		for(MatchSummary s:summaries){
			// A summary with a match id of zero or less is skipped.
			if(s.getMatch_id()>0){
				Match machForSummary = getMatchById(s.getMatch_id());
				if(machForSummary !=null){
					// A positive team id replaces the placeholder team, for example once a
					// knockout pairing is known. Zero or less keeps the current team.
					if(s.getTeam1_id()>0){
						machForSummary.setTeam1(getTeam(s.getTeam1_id()));
					}
					if(s.getTeam2_id()>0){
						machForSummary.setTeam2(getTeam(s.getTeam2_id()));
					}
					// These fields are overwritten even when the summary holds null or zero for
					// them.
					machForSummary.setMatchStatus(s.getMatch_status());
					machForSummary.setMatchDescription(s.getMatch_desc());
					machForSummary.setTeam1_score(s.getTeam1_score());
					machForSummary.setTeam2_score(s.getTeam2_score());
					machForSummary.setElapsedTime(s.getTime_elapsed());
					machForSummary.setTeam1PenaltyScore(s.getTeam1PenaltyScore());
					machForSummary.setTeam2PenaltyScore(s.getTeam2PenaltyScore());
					machForSummary.setTweeterHashTag(s.getTweeterHashTag());
					machForSummary.setTweeterWidgetId(s.getTweeterWidgetId());
				}
			}
		}

	}

	@Override
	public void changeLanguage(Context context) {

		// Refreshes display strings in place. Match i is assumed to come from matchData row i, as built
		// in initMatch.
		for (int i = 0; i < teams.size(); i++) {
			Team t = teams.get(i);
			t.setName(LanguageUtility.getLocalizedResource(context, team_name[i]));
		}

		// Group position i maps to group_ids[i], as in initMatch.
		for (int i = 0; i < group_ids.length; i++) {
			Group g = groups.get(i);
			g.setName(LanguageUtility.getLocalizedResource(context, group_ids[i]));
		}

		// Only stadium, city and round text change. Dates and day buckets stay as they are, so
		// their labels need onTimeZoneChanged or init to refresh.
		for (int i = 0; i < matchData.length; i++) {
			Object[] o = matchData[i];
			int station = (int) o[2];
			int city = (int) o[3];

			int match_type = (int) o[5];

			// Relies on matches index i still holding the match from matchData row i.
			Match m = matches.get(i);
			m.setCity(LanguageUtility.getLocalizedResource(context, city));
			m.setStadium(LanguageUtility.getLocalizedResource(context, station));
			m.setMatch_type(LanguageUtility.getLocalizedResource(context, match_type));
		}

	}
}
