/*
 * Holds the views of a single match row, looked up once from the item view. It reuses the child
 * ids that GroupedMatchHolder searches inside each of its rows, so both holders can bind one row
 * layout.
 */
package com.norvofen.football.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvofen.football.R;

public class MatchHolder extends RecyclerView.ViewHolder {
    public TextView team1;
    public TextView team1_right;
    public ImageView icon1;
    public ImageView icon1_right;
    public TextView comment1;
    public TextView time1;
    public TextView time_update1;
    public FavouriteImageView fav1_right;
    public FavouriteImageView fav1;
    public View team1_container;
    public View team2_container;
    /**
     * Here the digit names the side: penalty1 and penaltyScores1 are the left side (ids without
     * _right), and penalty2 and penaltyScores2 are the right side.
     */
    public View penalty1;
    public View penalty2;
    public TextView penaltyScores1;
    public TextView penaltyScores2;

    public MatchHolder(View itemView) {
        super(itemView);
        icon1 = itemView.findViewById(R.id.icon1);
        team1 = itemView.findViewById(R.id.teamName1);
        icon1_right = itemView.findViewById(R.id.icon1_right);
        team1_right = itemView.findViewById(R.id.teamName1_right);
        time_update1 = itemView.findViewById(R.id.time_update1);
        time1 = itemView.findViewById(R.id.time1);
        comment1 = itemView.findViewById(R.id.comment1);
        team1_container = itemView.findViewById(R.id.team1_container);
        team2_container = itemView.findViewById(R.id.team2_container);
        penalty1 = itemView.findViewById(R.id.penaltyContainer);
        penalty2 = itemView.findViewById(R.id.penaltyContainer_right);
        penaltyScores1 = itemView.findViewById(R.id.penaltyScore);
        penaltyScores2 = itemView.findViewById(R.id.penaltyScore_right);
    }
}
