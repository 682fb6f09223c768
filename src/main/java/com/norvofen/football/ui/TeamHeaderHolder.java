/*
 * Holds the single header text view of a team-list section header.
 */
package com.norvofen.football.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norvofen.football.R;

public class TeamHeaderHolder extends RecyclerView.ViewHolder {
    public TextView header;

    public TeamHeaderHolder(View itemView) {
        super(itemView);
        header = itemView.findViewById(R.id.header);
    }
}
