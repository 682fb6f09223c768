/*
 * Holds one group's id, name and list of team standings, filled by addTeamStandings.
 */
package com.norvofen.football;

import java.util.ArrayList;
import java.util.List;

public class Group {

    private int id;
    private String name;
    private List<TeamStanding> teamStandings = new ArrayList<TeamStanding>();

    public void addTeamStandings(TeamStanding standing) {
        teamStandings.add(standing);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the live list, so changes made by a caller show in this group.
     */
    public List<TeamStanding> getTeamStandings() {
        return teamStandings;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

}
