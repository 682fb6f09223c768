package com.norvofen.football;

/**
 * Team data. Ints default to 0, favourite to false, and strings to null until set.
 */
public class Team {

	/**
	 * the unique id for the team
	 */
	private int id;
	
	/**
	 * the group id from where this team place
	 */
	private int group_id;
	
	/**
	 * the name of the team
	 */
	private String name;

    /**
     * the coach name
     */
    private String coach;

    /**
     * the flag url for the team
     */

	private String flag_url;
    /**
     * the resource id for the flag
     */
    private int flag_resId;

    /**
     * the twitter handle for the team
     */

	private String twitter_handle;

    /**
     * If the team is favourite
     */
    private boolean favourite;
	
	
	/**
	 *
	 * @return name of the team's coach
	 */
	public String getCoach() {
		return coach;
	}
	
	/**
	 *
	 * @return url for team's icon
	 */
	public String getFlag_url() {
		// May be null when no flag url was set; callers such as notifications pass it on as the
		// icon.
		return flag_url;
	}

	/**
	 *
	 * @return the id for the group
	 * which this team belongs to
	 */
	public int getGroup_id() {
		// Group id as an int, not a Group reference; 0 until set.
		return group_id;
	}

	/**
	 *
	 * @return the unique id for the team
	 */
	public int getId() {
		return id;
	}

	/**
	 *
	 * @return team name
	 */
	public String getName() {
		return name;
	}

	/**
	 * twitter handle for this team
	 * @return twitter handle
	 */
	public String getTwitter_handle() {
		return twitter_handle;
	}

	public boolean isFavourite() {
		return favourite;
	}

	public void setCoach(String coach) {
		this.coach = coach;
	}

	/**
	 * Held only in this object.
	 */
	public void setFavourite(boolean favourite) {
		this.favourite = favourite;
	}

	public void setFlag_url(String flag_url) {
		this.flag_url = flag_url;
	}

	public void setGroup_id(int group_id) {
		this.group_id = group_id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTwitter_handle(String twitter_handle) {
		this.twitter_handle = twitter_handle;
	}


}
