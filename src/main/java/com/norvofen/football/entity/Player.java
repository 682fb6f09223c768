package com.norvofen.football.entity;

/**
 * One player of a line-up or a squad.
 */
public class Player {
    private String name;
    private String imageUrl;
    private int jersey;

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getJersey() {
        return jersey;
    }
}
