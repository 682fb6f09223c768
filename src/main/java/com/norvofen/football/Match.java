package com.norvofen.football;

import java.util.Date;

/**
 * Status codes used here: "NS" (the default) is yet to start, "IP" and "HT" are in progress, and
 * "OV" is over.
 */
public class Match {

	/**
	 * a unique id
	 */
	private int id;

	/**
	 * one of tournament type
	 */
	private String match_type;
	
	/**
	 * the group this match belongs to,
	 * null for matches outside the group stage
	 */
	private Group group;
	
	
	/**
	 * the first team involves in this
	 * match
	 */
	private Team team1;
	
	/**
	 * the final score of team 1 at
	 * the end of the match
	 */
	private int team1_score;
	
	/**
	 * the final score of team 2 at
	 * the end of match.
	 */
	private int team2_score;
	
	/**
	 * the second team to play with
	 * team 1
	 */
	private Team team2;
	
	/**
	 * the description of game,
	 * when the group is none, the game
	 * can be quarter-final, semi-final or final
	 */
	private String matchDescription;
	
	/**
	 * the date and time representing the
	 * start of the match
	 */
	private Date date;
	
	/**
	 * the status of the match.
	 * eg: not-started, in-progress, finished
	 */
	private String matchStatus = "NS";
	
	/*
	 * Elapsed time in the match. This is for display 
	 * purpose only. Please ignore this if the match
	 * has not started (status "NS")
	 */
	private int elapsedTime = -1;

	
	private String stadium;

	private  String city;
	
	private String tweeterHashTag;
	
	private String tweeterWidgetId;

	/**
	 * Set only through setMatchOver. isGameOver reads the status instead, so the two can disagree.
	 */
	private boolean isMatchOver;

	/**
	 * the score of team 2 in penalty shootouts
	 */
	private int team2PenaltyScore = -1;
	
	/**
	 * the score of team 1 in penalty shootouts
	 */
	private int team1PenaltyScore = -1;

	/**
	 * name of stadium/ground in which the match is hosted.
	 * @return stadium name
	 */
	public String getStadium() {
		return stadium;
	}
	
	/**
	 * Elapse time in match. This is for display purpose only.
	 * Ignore this if the match has not started (status "NS")
	 * @return elapsed time
	 */
	public int getElapsedTime() {
		// -1 when never set.
		return elapsedTime;
	}
	
	/**
	 * hashtag associated with this match
	 * @return hashtag
	 */
	public String getTweeterHashTag() {
		return tweeterHashTag;
	}

	/**
	 * twitter widget id to display related tweets
	 * @return twitter widget id
	 */
	public String getTweeterWidgetId() {
		return tweeterWidgetId;
	}

	
	/**
	 * check if the game is over.
	 * @return true if it is over else false.
	 */
	public boolean isGameOver() {
		// Only "OV" counts as over.
		return "OV".equals(matchStatus);
	}

	/**
	 * check if match is already started.
	 * @return true if match is started, false otherwise.
	 */
	public boolean isInProgress() {
		// "HT" counts as in progress together with "IP".
		return ("IP".equals(matchStatus) || "HT".equals(matchStatus));
	}

	/**
	 * check the score of team 2 after it is used
	 * in penalty
	 * @return the score after penalty
	 */
	public int getTeam2PenaltyScore() {
		// -1 means no shootout score was set.
		return team2PenaltyScore;
	}

	/**
	 * the score of team 1 during the penalty.
	 * @return the score of team 1 during penalty.
	 */
	public int getTeam1PenaltyScore() {
		return team1PenaltyScore;
	}

	/**
	 * a unique id for the match
	 */
	public int getId() {
		return id;
	}

	/**
	 * one of the tournament type which this match is part of.
	 * @return match type.
	 */
	public String getMatch_type() {
		return match_type;
	}

	/**
	 * if the match is part of group, check which group,
	 * otherwise the match can be from last-16, quaterfinal,
	 * semi-final or from final
	 * @return group object
	 */
	public Group getGroup() {
		return group;
	}

	/**
	 * the date and time when the match start
	 * @return date
	 */
	public Date getDate() {
		return date;
	}

	/**
	 * check if it is started
	 * @return true if it is yet-to-start,
	 * false otherwise.
	 */
	public boolean isYetToStart() {
		// A match whose status was never set counts as yet to start. A null status makes all three
		// status checks false.
		return "NS".equals(matchStatus);
	}

	/**
	 *
	 * @return city where the stadium is located
	 */
	public String getCity() {
		return city;
	}

	/**
	 *
	 * @return match description
	 */
	public String getMatchDescription() {
		return matchDescription;
	}

	/**
	 *
	 * @return String value of the match status
	 */
	public String getMatchStatus() {
		return matchStatus;
	}

	/**
	 * Scores default to 0, so an unstarted match reads 0-0. Check the status before showing them.
	 */
	public int getTeam1_score() {
		return team1_score;
	}

	public Team getTeam1() {
		return team1;
	}

	public Team getTeam2() {
		return team2;
	}

	public int getTeam2_score() {
		return team2_score;
	}


	public void setCity(String city) {
		this.city = city;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public void setElapsedTime(int elapsedTime) {
		this.elapsedTime = elapsedTime;
	}

	public void setGroup(Group group) {
		this.group = group;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setMatchDescription(String matchDescription) {
		this.matchDescription = matchDescription;
	}

	public void setMatchOver(boolean isMatchOver) {
		this.isMatchOver = isMatchOver;
	}

	/**
	 * Not checked. An unknown code makes isGameOver, isInProgress and isYetToStart all false.
	 */
	public void setMatchStatus(String matchStatus) {
		this.matchStatus = matchStatus;
	}

	public void setMatch_type(String match_type) {
		this.match_type = match_type;
	}

	public void setStadium(String stadium) {
		this.stadium = stadium;
	}

	public void setTeam1(Team team1) {
		this.team1 = team1;
	}

	public void setTeam1PenaltyScore(int team1PenaltyScore) {
		this.team1PenaltyScore = team1PenaltyScore;
	}

	public void setTeam1_score(int team1_score) {
		this.team1_score = team1_score;
	}

	public void setTeam2(Team team2) {
		this.team2 = team2;
	}

	public void setTeam2PenaltyScore(int team2PenaltyScore) {
		this.team2PenaltyScore = team2PenaltyScore;
	}

	public void setTeam2_score(int team2_score) {
		this.team2_score = team2_score;
	}

	public void setTweeterHashTag(String tweeterHashTag) {
		this.tweeterHashTag = tweeterHashTag;
	}

	public void setTweeterWidgetId(String tweeterWidgetId) {
		this.tweeterWidgetId = tweeterWidgetId;
	}

	public boolean isMatchOver() {
		return isMatchOver;
	}
}
