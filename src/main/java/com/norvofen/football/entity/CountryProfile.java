package com.norvofen.football.entity;

import java.util.List;

/**
 * Value of countryProfile_2018_<teamId>. The texts with a Nepali variant fall back to the English
 * one when the Nepali one is empty.
 */
public class CountryProfile {
    private String bio;
    private String bioNepali;
    private String coachName;
    private String coachNameNepali;
    private String coachBio;
    private String coachBioNepali;
    private String coachImageUrl;
    private List<Player> players;
    private int titles;
    private int finals;
    private int semifinals;
    private int firstStage;
    private int fifaRanking;

    public String getBio() {
        return bio;
    }

    public String getBioNepali() {
        return bioNepali;
    }

    public String getCoachName() {
        return coachName;
    }

    public String getCoachNameNepali() {
        return coachNameNepali;
    }

    public String getCoachBio() {
        return coachBio;
    }

    public String getCoachBioNepali() {
        return coachBioNepali;
    }

    public String getCoachImageUrl() {
        return coachImageUrl;
    }

    public List<Player> getPlayers() {
        return players;
    }

    public int getTitles() {
        return titles;
    }

    public int getFinals() {
        return finals;
    }

    public int getSemifinals() {
        return semifinals;
    }

    public int getFirstStage() {
        return firstStage;
    }

    public int getFifaRanking() {
        return fifaRanking;
    }
}
