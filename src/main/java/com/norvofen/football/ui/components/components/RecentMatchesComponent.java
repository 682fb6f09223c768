/*
 * Renders a block of up to four recent matches on the football home feed. Each match shows both
 * team names and flags, the score and any penalty scores. RecentMatchesComponent holds the match
 * list, and getPartDefinition gives the multirow library a ComponentDefinition. That definition
 * pairs ComponentViewLayout, which inflates the layout into a Viewholder, with ComponentBinder,
 * which fills it. The binder takes only ids from the held list and reads each match from
 * FootBallDataStoreImpl, and a tap on a slot opens that match's detail through FootBallUtil.
 */
package com.norvofen.football.ui.components.components;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvofen.football.FootBallDataStoreImpl;
import com.norvofen.football.FootBallUtil;
import com.norvofen.football.Match;
import com.norvofen.football.R;
import com.norvofen.football.ui.components.FootballHomeComponent;
import com.norvofen.library.multirow.Binder;
import com.norvofen.library.multirow.BinderContext;
import com.norvofen.library.multirow.PartDefinition;
import com.norvofen.library.multirow.SinglePartDefinition;
import com.norvofen.library.multirow.ViewLayout;
import com.norvofen.library.util.ImageURLGenerator;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RecentMatchesComponent implements FootballHomeComponent {

    private List<Match> recentMatches;

    public RecentMatchesComponent(List<Match> recentMatches) {
        this.recentMatches = recentMatches;
    }

    public List<Match> getRecentMatches() {
        return recentMatches;
    }

    /**
     * Replaces the list that the binder reads on its next bind; nothing here asks the view to
     * redraw.
     */
    public void setRecentMatches(List<Match> recentMatches) {
        this.recentMatches = recentMatches;
    }

    @Override
    public String getType() {
        // Fixed key for this component's kind, distinct from the "stats_component" and
        // "upcoming_component" keys of the sibling components.
        return "recent_component";
    }


    @Override
    public PartDefinition<FootballHomeComponent> getPartDefinition() {
        return new ComponentDefinition();
    }


    /**
     * Caches the views of the four match slots so bind does not search the hierarchy each time.
     * Every array shares the slot index, so index 2 in team1, icon2 or penalty1 all belong to the
     * third slot.
     */
    public static class Viewholder extends RecyclerView.ViewHolder {
        View[] game;
        TextView[] team1;
        TextView[] team2;
        TextView[] comment;
        ImageView[] icon1;
        ImageView[] icon2;
        View[] penalty1;
        View[] penalty2;
        TextView[] penaltyScore1;
        TextView[] penaltyScore2;

        public Viewholder(View itemView) {
            super(itemView);
            // The four slot containers in display order; this array's length of four sets the
            // length of every other array.
            game = new View[]{itemView.findViewById(R.id.game1), itemView.findViewById(R.id.game2), itemView.findViewById(R.id.game3), itemView.findViewById(R.id.game4)};
            icon1 = new ImageView[game.length];
            icon2 = new ImageView[game.length];
            team1 = new TextView[game.length];
            team2 = new TextView[game.length];
            comment = new TextView[game.length];
            penalty1 = new View[game.length];
            penalty2 = new View[game.length];
            penaltyScore1 = new TextView[game.length];
            penaltyScore2 = new TextView[game.length];
            // Every slot holds the same child ids, so each lookup is scoped to its slot container
            // rather than to itemView. Ids with the _right suffix belong to the second team.
            for (int i = 0; i < game.length; i++) {
                icon1[i] = game[i].findViewById(R.id.icon1);
                icon2[i] = game[i].findViewById(R.id.icon1_right);
                team1[i] = game[i].findViewById(R.id.teamName1);
                team2[i] = game[i].findViewById(R.id.teamName1_right);
                comment[i] = game[i].findViewById(R.id.comment);
                penalty1[i] = game[i].findViewById(R.id.penaltyContainer);
                penalty2[i] = game[i].findViewById(R.id.penaltyContainer_right);
                penaltyScore1[i] = game[i].findViewById(R.id.penaltyScore);
                penaltyScore2[i] = game[i].findViewById(R.id.penaltyScore_right);
            }
        }
    }

    private static class ComponentBinder implements Binder<Viewholder> {
        RecentMatchesComponent mComponent;
        View.OnClickListener mListener;

        public ComponentBinder(RecentMatchesComponent component) {
            mComponent = component;
        }

        @Override
        public void prepare(BinderContext binderContext) {
            if (mListener == null) {
                mListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                    }
                };
            }

        }

        @Override
        public void onViewRecycled() {

        }

        @Override
        public void bind(Viewholder holder) {
            List<Match> matches = mComponent.getRecentMatches();
            int matchesSize = matches.size();
            // Shows as many slots as there are matches. With two matches, slots 2 and 3 become
            // GONE and slots 0 and 1 VISIBLE; with none, every slot collapses.
            for (int i = holder.game.length - 1; i >= 0; i--) {
                if (i >= matchesSize) {
                    holder.game[i].setVisibility(View.GONE);
                } else {
                    holder.game[i].setVisibility(View.VISIBLE);
                }
            }

            for (int i = 0; i < matches.size(); i++) {
                // The list item supplies only the id. Score, names and flags come from the store's
                // copy of the match, so data updated in the store shows here without replacing the
                // list.
                final Match match = FootBallDataStoreImpl.getInstance().getMatchById(matches.get(i).getId());
                // For example, scores 2 and 1 give "2 : 1".
                String score = match.getTeam1_score() + " : " + match.getTeam2_score();
                holder.comment[i].setText(score);
                holder.team1[i].setText(match.getTeam1().getName());
                holder.team2[i].setText(match.getTeam2().getName());

                laodImage(holder.icon1[i], match.getTeam1().getFlag_url());
                laodImage(holder.icon2[i], match.getTeam2().getFlag_url());

                // A new listener on each bind captures this slot's match, so a rebound view opens
                // the match it now shows.
                holder.game[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FootBallUtil.showMatchDetail(view.getContext(), match.getId());
                    }
                });
                // A penalty score of -1 means no penalty score. INVISIBLE rather than GONE keeps
                // the container's space in the layout.
                if (match.getTeam1PenaltyScore() != -1) {
                    holder.penalty1[i].setVisibility(View.VISIBLE);
                    holder.penaltyScore1[i].setText(String.valueOf(match.getTeam1PenaltyScore()));
                } else {
                    holder.penalty1[i].setVisibility(View.INVISIBLE);
                }
                if (match.getTeam2PenaltyScore() != -1) {
                    holder.penalty2[i].setVisibility(View.VISIBLE);
                    holder.penaltyScore2[i].setText(String.valueOf(match.getTeam2PenaltyScore()));
                } else {
                    holder.penalty2[i].setVisibility(View.INVISIBLE);
                }
            }

        }

        /**
         * Builds the flag address through ImageURLGenerator with the arguments 70 and 0, and lets
         * Picasso load it asynchronously into the view. Picasso drops an earlier pending request
         * for the same view when the slot is rebound.
         */
        private void laodImage(ImageView imageView, String flag) {
            Picasso.with(imageView.getContext())
                    .load(ImageURLGenerator.getImageUrl(flag, 70, 0))
                    .into(imageView);
        }
    }

    public static class ComponentViewLayout implements ViewLayout<Viewholder> {

        @Override
        public int getLayout() {
            return R.layout.layout_wc_2018_recent;
        }

        @Override
        public Viewholder createLayout(Context context, ViewGroup parent) {
            return new Viewholder(LayoutInflater.from(context).inflate(getLayout(), parent, false));
        }
    }

    /**
     * Links the component to its layout and binder. createBinder casts, so passing any other
     * FootballHomeComponent throws ClassCastException. isNeeded always returns true, so the part
     * is included even when the list is empty.
     */
    public static class ComponentDefinition implements SinglePartDefinition<FootballHomeComponent, Viewholder> {

        @Override
        public Binder<Viewholder> createBinder(FootballHomeComponent component) {
            return new ComponentBinder((RecentMatchesComponent) component);
        }

        @Override
        public ViewLayout<Viewholder> getViewLayout() {
            return new ComponentViewLayout();
        }

        @Override
        public boolean isNeeded(FootballHomeComponent component) {
            return true;
        }
    }
}
