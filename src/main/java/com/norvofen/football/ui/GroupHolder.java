/*
 * Holds the views of one list item that shows a table of four rows. The constructor looks each
 * view up once by id, so binding code can fill the public fields directly instead of searching the
 * hierarchy on every bind. Every lookup runs against the whole item view, so each id must be
 * unique within the item layout. A view whose id is absent from the inflated layout leaves its
 * field null.
 */
package com.norvofen.football.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvofen.football.R;

public class GroupHolder extends RecyclerView.ViewHolder {
    /**
     * Both headings come from the item root; title2 is bound to the title_second id, not to an id
     * named after the field.
     */
    public TextView title;
    public TextView title2;

    /**
     * The number in each team and icon field is the table row it belongs to, so team3 and icon3
     * sit on the third row.
     */
    public TextView team1;
    public TextView team2;
    public TextView team3;
    public TextView team4;
    public ImageView icon1;
    public ImageView icon2;
    public ImageView icon3;
    public ImageView icon4;

    /**
     * Seven counters per row, named Pts, D, GA, GF, W, L and MP, where the suffix is the row
     * number. Pts_1 is found under the lowercase id pts_1, while the other counters use ids
     * spelled like their fields.
     */
    public TextView Pts_1;
    public TextView D_1;
    public TextView GA_1;
    public TextView GF_1;
    public TextView W_1;
    public TextView L_1;
    public TextView MP_1;

    public TextView Pts_2;
    public TextView D_2;
    public TextView GA_2;
    public TextView GF_2;
    public TextView W_2;
    public TextView L_2;
    public TextView MP_2;

    public TextView Pts_3;
    public TextView D_3;
    public TextView GA_3;
    public TextView GF_3;
    public TextView W_3;
    public TextView L_3;
    public TextView MP_3;

    public TextView Pts_4;
    public TextView D_4;
    public TextView GA_4;
    public TextView GF_4;
    public TextView W_4;
    public TextView L_4;
    public TextView MP_4;

    /**
     * Separator views between table rows, looked up by the rowN_divider ids.
     */
    public View row_divider_1;
    public View row_divider_2;
    public View row_divider_3;
    public View row_divider_4;

    /**
     * The container of each whole table row, distinct from the cell views inside it.
     */
    public View row1;
    public View row2;
    public View row3;
    public View row4;

    public GroupHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
        title2 = itemView.findViewById(R.id.title_second);

        team1 = itemView.findViewById(R.id.teamName1);
        team2 = itemView.findViewById(R.id.teamName2);
        team3 = itemView.findViewById(R.id.teamName3);
        team4 = itemView.findViewById(R.id.teamName4);

        Pts_1 = itemView.findViewById(R.id.pts_1);
        D_1 = itemView.findViewById(R.id.D_1);
        GA_1 = itemView.findViewById(R.id.GA_1);
        GF_1 = itemView.findViewById(R.id.GF_1);
        W_1 = itemView.findViewById(R.id.W_1);
        L_1 = itemView.findViewById(R.id.L_1);
        MP_1 = itemView.findViewById(R.id.MP_1);

        Pts_2 = itemView.findViewById(R.id.pts_2);
        D_2 = itemView.findViewById(R.id.D_2);
        GA_2 = itemView.findViewById(R.id.GA_2);
        GF_2 = itemView.findViewById(R.id.GF_2);
        W_2 = itemView.findViewById(R.id.W_2);
        L_2 = itemView.findViewById(R.id.L_2);
        MP_2 = itemView.findViewById(R.id.MP_2);

        Pts_3 = itemView.findViewById(R.id.pts_3);
        D_3 = itemView.findViewById(R.id.D_3);
        GA_3 = itemView.findViewById(R.id.GA_3);
        GF_3 = itemView.findViewById(R.id.GF_3);
        W_3 = itemView.findViewById(R.id.W_3);
        L_3 = itemView.findViewById(R.id.L_3);
        MP_3 = itemView.findViewById(R.id.MP_3);

        Pts_4 = itemView.findViewById(R.id.pts_4);
        D_4 = itemView.findViewById(R.id.D_4);
        GA_4 = itemView.findViewById(R.id.GA_4);
        GF_4 = itemView.findViewById(R.id.GF_4);
        W_4 = itemView.findViewById(R.id.W_4);
        L_4 = itemView.findViewById(R.id.L_4);
        MP_4 = itemView.findViewById(R.id.MP_4);

        row1 = itemView.findViewById(R.id.row1);
        row2 = itemView.findViewById(R.id.row2);
        row3 = itemView.findViewById(R.id.row3);
        row4 = itemView.findViewById(R.id.row4);

        row_divider_1 = itemView.findViewById(R.id.row1_divider);
        row_divider_2 = itemView.findViewById(R.id.row2_divider);
        row_divider_3 = itemView.findViewById(R.id.row3_divider);

        // Each lookup is independent of the others, so finding the icons last has no effect on the
        // earlier fields.
        icon1 = itemView.findViewById(R.id.icon1);
        icon2 = itemView.findViewById(R.id.icon2);
        icon3 = itemView.findViewById(R.id.icon3);
        icon4 = itemView.findViewById(R.id.icon4);
    }
}
