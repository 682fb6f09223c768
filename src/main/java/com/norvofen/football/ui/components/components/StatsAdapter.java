/*
 * Adapter for the nested stats list, where each row shows a type label, an image and a "player -
 * score" line. The label uses the Nepali text when the app language is "ne" and that text exists.
 * When a stat has no image of its own, the image falls back to the flag of the stat's country team
 * from FootBallDataStoreImpl.
 */
package com.norvofen.football.ui.components.components;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.norvofen.football.FootBallDataStoreImpl;
import com.norvofen.football.FreeKickApplication;
import com.norvofen.football.Team;
import com.norvofen.football.entity.Stats;
import com.norvofen.library.util.ImageURLGenerator;
import com.norvofen.library.util.LanguageUtility;
import com.squareup.picasso.Picasso;

import java.util.List;

public class StatsAdapter extends RecyclerView.Adapter<StatsHolder> {

    private final List<Stats> stats;
    private final int layout;
    /**
     * Read once when the adapter is built. StatsComponent builds a new adapter on every bind, so a
     * language change takes effect from the next bind.
     */
    private final boolean isNepali;

    public StatsAdapter(List<Stats> stats, int layout) {
        this.stats = stats;
        this.layout = layout;
        Context context = FreeKickApplication.getInstance();
        String currentLanguage = LanguageUtility.getCurrentLanguage(context);
        isNepali = "ne".equals(currentLanguage);
    }

    @Override
    public int getItemCount() {
        return stats.size();
    }

    @Override
    public void onBindViewHolder(StatsHolder holder, int position) {
        Stats stat = stats.get(position);

        // Layouts without a type view leave holder.type null and are skipped. When the stat has no
        // type, the text is cleared.
        if (holder.type != null) {
            if (!TextUtils.isEmpty(stat.getType())) {
                String typeNp = stat.getTypeNepali();
                if (isNepali && !TextUtils.isEmpty(typeNp)) {
                    holder.type.setText(typeNp);
                } else {
                    holder.type.setText(stat.getType());
                }

            } else {
                holder.type.setText("");
            }
        }
        // With no image URL, stat.getCountry() is looked up as a team id and that team's flag is
        // used. Both paths pass 30 and 30 to ImageURLGenerator.
        if (TextUtils.isEmpty(stat.getImageUrl())) {
            Team team = FootBallDataStoreImpl.getInstance().getTeamById(stat.getCountry());
            Picasso.with(holder.itemView.getContext())
                    .load(ImageURLGenerator.getImageUrl(team.getFlag_url(), 30, 30))
                    .into(holder.image);
        } else {
            Picasso.with(holder.itemView.getContext())
                    .load(ImageURLGenerator.getImageUrl(stat.getImageUrl(), 30, 30))
                    .into(holder.image);
        }
        // For example, a player "A" with score 5 shows "A - 5".
        holder.name.setText(stat.getPlayer() + " - " + stat.getScore());

    }

    @Override
    public StatsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the row layout chosen in the constructor, using the application context instead
        // of the parent's.
        return new StatsHolder(LayoutInflater.from(FreeKickApplication.getInstance()).inflate(layout, parent, false));
    }
}
