/*
 * Renders up to four upcoming matches on the football home feed. Each match shows both team names
 * and flags and a comment line holding the time left or the match status. UpcomingMatchesComponent
 * holds the list, and its ComponentDefinition pairs ComponentViewLayout, which inflates the layout
 * into a Viewholder, with ComponentBinder, which fills the slots. The binder uses the list only
 * for ids and reads each match from FootBallDataStoreImpl. A tap on a slot opens that match's
 * detail through FootBallUtil.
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
import com.norvofen.library.util.LanguageUtility;
import com.squareup.picasso.Picasso;

import java.util.Date;
import java.util.List;

public class UpcomingMatchesComponent implements FootballHomeComponent {

    private List<Match> upcomingMatches;

    public UpcomingMatchesComponent(List<Match> upcomingMatches) {
        this.upcomingMatches = upcomingMatches;
    }

    public List<Match> getUpcomingMatches() {
        return upcomingMatches;
    }

    /**
     * Replaces the list that the binder reads on its next bind; nothing here triggers a redraw.
     */
    public void setUpcomingMatches(List<Match> upcomingMatches) {
        this.upcomingMatches = upcomingMatches;
    }

    @Override
    public String getType() {
        // Fixed key for this component's kind, distinct from the recent and stats component keys.
        return "upcoming_component";
    }


    @Override
    public PartDefinition<FootballHomeComponent> getPartDefinition() {
        return new ComponentDefinition();
    }


    /**
     * Caches the four match slots like the recent-matches holder but without penalty views. Every
     * array is indexed by slot.
     */
    public static class Viewholder extends RecyclerView.ViewHolder {
        View[] game;
        TextView[] team1;
        TextView[] team2;
        TextView[] comment;
        ImageView[] icon1;
        ImageView[] icon2;

        public Viewholder(View itemView) {
            super(itemView);
            // The four slot containers in display order; their count sets the length of the other
            // arrays.
            game = new View[]{itemView.findViewById(R.id.game1), itemView.findViewById(R.id.game2), itemView.findViewById(R.id.game3), itemView.findViewById(R.id.game4)};
            icon1 = new ImageView[game.length];
            icon2 = new ImageView[game.length];
            team1 = new TextView[game.length];
            team2 = new TextView[game.length];
            comment = new TextView[game.length];
            // Lookups are scoped to each slot because every slot reuses the same child ids. Ids
            // with the _right suffix belong to the second team.
            for (int i = 0; i < game.length; i++) {
                icon1[i] = game[i].findViewById(R.id.icon1);
                icon2[i] = game[i].findViewById(R.id.icon1_right);
                team1[i] = game[i].findViewById(R.id.teamName1);
                team2[i] = game[i].findViewById(R.id.teamName1_right);
                comment[i] = game[i].findViewById(R.id.comment);
            }
        }

    }

    private static class ComponentBinder implements Binder<Viewholder> {
        UpcomingMatchesComponent mComponent;
        View.OnClickListener mListener;

        public ComponentBinder(UpcomingMatchesComponent component) {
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
            List<Match> matches = mComponent.getUpcomingMatches();
            int matchesSize = matches.size();
            // Visible slots match the number of matches. With three matches only game[3] is GONE;
            // with none, every slot collapses.
            for (int i = holder.game.length - 1; i >= 0; i--) {
                if (i >= matchesSize) {
                    holder.game[i].setVisibility(View.GONE);
                } else {
                    holder.game[i].setVisibility(View.VISIBLE);
                }
            }
            for (int i = 0; i < matches.size(); i++) {
                // Only the id comes from the list item. Date, status and teams are read from the
                // store's current copy of the match.
                final Match match = FootBallDataStoreImpl.getInstance().getMatchById(matches.get(i).getId());

                Date now = new Date();
                // Milliseconds until the match date. A kickoff 90 minutes away gives 5,400,000, so
                // the comment is shown with FootBallUtil.getRemainingUnit text, while a date
                // already past hides the comment.
                long timeDifference = match.getDate().getTime() - now.getTime();
                if (timeDifference < 0) {
                    holder.comment[i].setVisibility(View.GONE);
                } else {
                    holder.comment[i].setVisibility(View.VISIBLE);
                    holder.comment[i].setText(FootBallUtil.getRemainingUnit(holder.itemView.getContext(), timeDifference));
                }

                // The status decides the final text. "NS" replaces it with
                // FootBallUtil.getMatchRemaingTime, and "OV", "IP" and "HT" use the localized
                // full-time, live and half-time strings. Any other status clears the text. These
                // branches set only the text, so visibility still follows the date check above.
                if ("NS".equals(match.getMatchStatus())) {
                    holder.comment[i].setText(FootBallUtil.getMatchRemaingTime(holder.itemView.getContext(), match, -1L));
                } else {
                    String status = "";
                    if ("OV".equals(match.getMatchStatus())) {
                        status = LanguageUtility.getLocalizedResource(holder.itemView.getContext(), R.string.MATCH_STATUS_FT);
                    } else if ("IP".equals(match.getMatchStatus())) {
                        // The live label is followed by a space and the elapsed time formatted by
                        // FootBallUtil.getElapsedTime.
                        status = LanguageUtility.getLocalizedResource(holder.itemView.getContext(), R.string.MATCH_STATUS_LIVE) + " " + FootBallUtil.getElapsedTime(match.getElapsedTime());
                        holder.comment[i].setText(status);
                    } else if ("HT".equals(match.getMatchStatus())) {
                        status = LanguageUtility.getLocalizedResource(holder.itemView.getContext(), R.string.MATCH_STATUS_HT);
                    }

                    holder.comment[i].setText(status);
                }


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
            }

        }

        /**
         * Builds the flag address through ImageURLGenerator with the arguments 70 and 0, and lets
         * Picasso load it asynchronously into the view.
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
            return R.layout.layout_wc_2018_upcoming;
        }

        @Override
        public Viewholder createLayout(Context context, ViewGroup parent) {
            return new Viewholder(LayoutInflater.from(context).inflate(getLayout(), parent, false));
        }
    }

    /**
     * Links the component to its layout and binder. createBinder casts to
     * UpcomingMatchesComponent, so any other component type throws ClassCastException. isNeeded
     * always returns true, so the part shows even for an empty list.
     */
    public static class ComponentDefinition implements SinglePartDefinition<FootballHomeComponent, Viewholder> {

        @Override
        public Binder<Viewholder> createBinder(FootballHomeComponent component) {
            return new ComponentBinder((UpcomingMatchesComponent) component);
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
