/*
 * Holds one statistics row read-only: a score string, an image URL, an integer country, a player
 * name, and a type label with a separate typeNepali variant. It exposes only getters and assigns
 * no fields itself.
 */
package com.norvofen.football.entity;

public class Stats
{

    private String score;
    private String imageUrl;
    private int country;
    private String player;
    private String type;
    private String typeNepali;

    public int getCountry()
    {
        return country;
    }

    public String getImageUrl()
    {
        return imageUrl;
    }

    public String getPlayer()
    {
        return player;
    }

    public String getScore()
    {
        return score;
    }

    public String getType()
    {
        return type;
    }

    public String getTypeNepali() {
        return typeNepali;
    }
}
