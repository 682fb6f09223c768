package com.norvofen.football.entity;

import java.util.List;

/**
 * The value of group_standing_2018.
 */
public class GroupStandingResponse {

    private List<GroupStanding> groups;

    public List<GroupStanding> getGroups() {
        return groups;
    }
}
