/*
 * Image view that turns a tap into a team click carrying the team's name and id. setTeam stores
 * the name and id, and setOnClickListener(OnTeamClickListener) stores the team listener and
 * installs the internal click forwarder through super. The plain View setOnClickListener is
 * overridden to ignore callers, so that forwarder stays in place.
 */
package com.norvofen.football.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.norvofen.football.Team;
import com.norvofen.football.listener.listeners.OnTeamClickListener;

public class FavouriteImageView extends AppCompatImageView {
    private OnTeamClickListener mTeamClickListener;
    private OnClickListener mClickListener;
    private String team;
    private int id;

    public FavouriteImageView(Context context) {
        super(context);
        init();
    }

    public FavouriteImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FavouriteImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs from every constructor, so the forwarder exists before any team listener is attached.
     */
    private void init() {
        mClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before setTeam, or when the team name is empty, are dropped without calling
                // the listener.
                if (mTeamClickListener != null && !TextUtils.isEmpty(team)) {
                    mTeamClickListener.onClick(v, team, id);
                }
            }
        };
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        //do nothing do not override the click listener.
    }

    /**
     * The listener may be null; taps are then ignored, but the forwarder stays installed.
     */
    public void setOnClickListener(@Nullable OnTeamClickListener l) {
        mTeamClickListener = l;
        super.setOnClickListener(mClickListener);
    }

    public void setTeam(Team team) {
        this.team = team.getName();
        this.id = team.getId();
    }
}
