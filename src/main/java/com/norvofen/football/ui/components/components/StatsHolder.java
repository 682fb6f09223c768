package com.norvofen.football.ui.components.components;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvofen.football.R;

/**
 * One stat row. type is null when the row layout has no type view.
 */
public class StatsHolder extends RecyclerView.ViewHolder {
    public TextView type;
    public ImageView image;
    public TextView name;

    public StatsHolder(View itemView) {
        super(itemView);
        type = itemView.findViewById(R.id.type);
        image = itemView.findViewById(R.id.image);
        name = itemView.findViewById(R.id.name);
    }
}
