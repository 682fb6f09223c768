package com.norvofen.football.ui.components.components;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvofen.football.R;

/**
 * One cell of the favourite teams strip: flag and name.
 */
public class TeamViewHolder extends RecyclerView.ViewHolder {
    public ImageView image;
    public TextView name;

    public TeamViewHolder(View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.image);
        name = itemView.findViewById(R.id.name);
    }

    /**
     * The trailing "add favourite" cell. It uses the same ids; only its image is set.
     */
    public static class TeamAddFavouriteHolder extends TeamViewHolder {
        public TeamAddFavouriteHolder(View itemView) {
            super(itemView);
        }
    }
}
