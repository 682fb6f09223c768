/*
 * Holds the views of one team-list row: country and group text, a flag image and a favourite
 * toggle. Each is looked up once by id from the item view.
 */
package com.norvofen.football.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvofen.football.R;

public class TeamHolder extends RecyclerView.ViewHolder {
    public TextView country;
    public TextView group;
    public ImageView icon;
    public FavouriteImageView fav;

    public TeamHolder(View itemView) {
        super(itemView);
        country = itemView.findViewById(R.id.country);
        group = itemView.findViewById(R.id.group);
        // The icon field is bound to the flag id, and fav to the favourite id.
        icon = itemView.findViewById(R.id.flag);
        fav = itemView.findViewById(R.id.favourite);
    }
}
