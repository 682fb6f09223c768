/*
 * Holds the views of one list item that shows a heading and up to four match rows. Each row has a
 * left side and a right side, and each side has a team name, an icon, a container and a penalty
 * area. The rows are found first on the whole item. Each row's children are then found inside that
 * row, because every row reuses the same child ids. The field number is the row, and the _right
 * suffix marks the right side.
 */
package com.norvofen.football.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvofen.football.R;

public class GroupedMatchHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public TextView title2;
    /**
     * Found on the item root, like both titles, so there is one per item rather than one per row.
     */
    public TextView match_type;

    /**
     * Left-side team names of rows 1 to 4. The digit gives the row, not the side, even though
     * every one is found under the teamName1 id.
     */
    public TextView team1;
    public TextView team2;
    public TextView team3;
    public TextView team4;

    /**
     * Right-side team names, one per row, each found under the teamName1_right id inside its own
     * row.
     */
    public TextView team1_right;
    public TextView team2_right;
    public TextView team3_right;
    public TextView team4_right;

    public ImageView icon1;
    public ImageView icon2;
    public ImageView icon3;
    public ImageView icon4;

    public ImageView icon1_right;
    public ImageView icon2_right;
    public ImageView icon3_right;
    public ImageView icon4_right;

    /**
     * The comment, time and time-update text of each row. All four copies share one id, so only
     * scoping by row tells them apart.
     */
    public TextView comment1;
    public TextView comment2;
    public TextView comment3;
    public TextView comment4;

    public TextView time1;
    public TextView time2;
    public TextView time3;
    public TextView time4;

    public TextView time_update1;
    public TextView time_update2;
    public TextView time_update3;
    public TextView time_update4;

    public View row_divider_1;
    public View row_divider_2;
    public View row_divider_3;
    public View row_divider_4;

    public View row1;
    public View row2;
    public View row3;
    public View row4;

    /**
     * The left-side container of each row is found under the team1_container id inside that row.
     * For example, team3_container is row 3's team1_container.
     */
    public View team1_container;
    public View team2_container;
    public View team3_container;
    public View team4_container;

    /**
     * The right-side container of each row comes from the team2_container id. In those ids the
     * digit names the side, not the row, so team3_container_right is row 3's team2_container.
     */
    public View team1_container_right;
    public View team2_container_right;
    public View team3_container_right;
    public View team4_container_right;

    /**
     * Each row has a penalty container and a penalty score text for each side, taken from the
     * penaltyContainer and penaltyScore ids and their _right forms.
     */
    public View penalty1;
    public View penalty2;
    public View penalty3;
    public View penalty4;
    public View penalty1_right;
    public View penalty2_right;
    public View penalty3_right;
    public View penalty4_right;
    public TextView penalty_score1;
    public TextView penalty_score2;
    public TextView penalty_score3;
    public TextView penalty_score4;
    public TextView penalty_score1_right;
    public TextView penalty_score2_right;
    public TextView penalty_score3_right;
    public TextView penalty_score4_right;

    public GroupedMatchHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
        title2 = itemView.findViewById(R.id.title2);
        match_type = itemView.findViewById(R.id.match_type);

        // The rows must be assigned before any lookup below, because every later line calls
        // findViewById on a row. A row id missing from the layout leaves that row null, and the
        // first later lookup on it throws a NullPointerException.
        row1 = itemView.findViewById(R.id.row1);
        row2 = itemView.findViewById(R.id.row2);
        row3 = itemView.findViewById(R.id.row3);
        row4 = itemView.findViewById(R.id.row4);

        // Separators between rows, taken from the item root by the rowN_divider ids.
        row_divider_1 = itemView.findViewById(R.id.row1_divider);
        row_divider_2 = itemView.findViewById(R.id.row2_divider);
        row_divider_3 = itemView.findViewById(R.id.row3_divider);

        // All four rows contain a view with the teamName1 id. Searching itemView would return the
        // same first match for every row, while searching rowN returns row N's own view. The same
        // applies to every per-row lookup that follows.
        team1 = row1.findViewById(R.id.teamName1);
        team2 = row2.findViewById(R.id.teamName1);
        team3 = row3.findViewById(R.id.teamName1);
        team4 = row4.findViewById(R.id.teamName1);

        comment1 = row1.findViewById(R.id.comment1);
        comment2 = row2.findViewById(R.id.comment1);
        comment3 = row3.findViewById(R.id.comment1);
        comment4 = row4.findViewById(R.id.comment1);

        time1 = row1.findViewById(R.id.time1);
        time2 = row2.findViewById(R.id.time1);
        time3 = row3.findViewById(R.id.time1);
        time4 = row4.findViewById(R.id.time1);

        time_update1 = row1.findViewById(R.id.time_update1);
        time_update2 = row2.findViewById(R.id.time_update1);
        time_update3 = row3.findViewById(R.id.time_update1);
        time_update4 = row4.findViewById(R.id.time_update1);

        // Right-side names and icons use the _right variants of the left-side ids, again scoped to
        // each row.
        team1_right = row1.findViewById(R.id.teamName1_right);
        team2_right = row2.findViewById(R.id.teamName1_right);
        team3_right = row3.findViewById(R.id.teamName1_right);
        team4_right = row4.findViewById(R.id.teamName1_right);

        icon1 = row1.findViewById(R.id.icon1);
        icon2 = row2.findViewById(R.id.icon1);
        icon3 = row3.findViewById(R.id.icon1);
        icon4 = row4.findViewById(R.id.icon1);

        icon1_right = row1.findViewById(R.id.icon1_right);
        icon2_right = row2.findViewById(R.id.icon1_right);
        icon3_right = row3.findViewById(R.id.icon1_right);
        icon4_right = row4.findViewById(R.id.icon1_right);

        // Left and right containers come from the team1_container and team2_container ids of the
        // same row.
        team1_container = row1.findViewById(R.id.team1_container);
        team2_container = row2.findViewById(R.id.team1_container);
        team3_container = row3.findViewById(R.id.team1_container);
        team4_container = row4.findViewById(R.id.team1_container);

        team1_container_right = row1.findViewById(R.id.team2_container);
        team2_container_right = row2.findViewById(R.id.team2_container);
        team3_container_right = row3.findViewById(R.id.team2_container);
        team4_container_right = row4.findViewById(R.id.team2_container);

        // Penalty views of each side, found inside each row like the others, so row 2's score is
        // found under penaltyScore inside row2.
        penalty1 = row1.findViewById(R.id.penaltyContainer);
        penalty2 = row2.findViewById(R.id.penaltyContainer);
        penalty3 = row3.findViewById(R.id.penaltyContainer);
        penalty4 = row4.findViewById(R.id.penaltyContainer);
        penalty1_right = row1.findViewById(R.id.penaltyContainer_right);
        penalty2_right = row2.findViewById(R.id.penaltyContainer_right);
        penalty3_right = row3.findViewById(R.id.penaltyContainer_right);
        penalty4_right = row4.findViewById(R.id.penaltyContainer_right);
        penalty_score1 = row1.findViewById(R.id.penaltyScore);
        penalty_score2 = row2.findViewById(R.id.penaltyScore);
        penalty_score3 = row3.findViewById(R.id.penaltyScore);
        penalty_score4 = row4.findViewById(R.id.penaltyScore);
        penalty_score1_right = row1.findViewById(R.id.penaltyScore_right);
        penalty_score2_right = row2.findViewById(R.id.penaltyScore_right);
        penalty_score3_right = row3.findViewById(R.id.penaltyScore_right);
        penalty_score4_right = row4.findViewById(R.id.penaltyScore_right);
    }
}
