package com.norvofen.football.entity;

import java.util.List;

/**
 * Value of match_lineup_2018_<id>. The plain lists are team 1's, the "Second" lists team 2's.
 */
public class PlayerResponse {
    private List<Player> lineups;
    private List<Player> lineupsSecond;
    private List<Player> substitue;
    private List<Player> substitueSecond;

    public List<Player> getLineups() {
        return lineups;
    }

    public List<Player> getLineupsSecond() {
        return lineupsSecond;
    }

    public List<Player> getSubstitue() {
        return substitue;
    }

    public List<Player> getSubstitueSecond() {
        return substitueSecond;
    }
}
