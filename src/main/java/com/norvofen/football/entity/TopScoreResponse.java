package com.norvofen.football.entity;

import java.util.List;

public class TopScoreResponse {
    private List<TopScore> scorer;

    public List<TopScore> getScorer() {
        return scorer;
    }
}
