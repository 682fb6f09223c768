package com.norvofen.football.listener.listeners;

import android.view.View;

/**
 * Click on a view that stands for a team; receives the team's name and id.
 */
public interface OnTeamClickListener {
    void onClick(View view, String name, int id);
}
