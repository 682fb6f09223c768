/*
 * Renders the live matches section, showing up to two matches in fixed slots of one inflated
 * layout. The component holds the list of matches. On each bind the binder first sets each slot
 * visible or gone depending on whether a match exists for it. Then, for each match, it refetches
 * the match from the shared data store by id and fills that slot's teams, flags, score, status
 * line, penalty scores and click target. The viewholder resolves every child view once per slot at
 * construction, so bind only indexes arrays.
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

public class LiveMatchComponent implements FootballHomeComponent {
    private List<Match> liveUpdate;

    public LiveMatchComponent(List<Match> liveUpdate) {
        this.liveUpdate = liveUpdate;
    }

    public List<Match> getLiveUpdate() {
        return liveUpdate;
    }

    @Override
    public PartDefinition<FootballHomeComponent> getPartDefinition() {
        return new LiveMatchComponent.ComponentDefinition();
    }

    @Override
    public String getType() {
        return HOME_LIVE_COMPONENT;
    }

    /**
     * Replaces the stored list only; the slots update at the next bind.
     */
    public void setLiveMatch(List<Match> liveUpdate) {
        this.liveUpdate = liveUpdate;
    }

    private static class ComponentBinder implements Binder<LiveMatchComponent.Viewholder> {

        LiveMatchComponent mComponent;

        /**
         * Takes the general interface type and casts, so a model that is not a LiveMatchComponent
         * throws ClassCastException here.
         */
        public ComponentBinder(FootballHomeComponent component) {
            mComponent = (LiveMatchComponent) component;
        }

        @Override
        public void prepare(BinderContext binderContext) {
        }

        private void laodImage(ImageView view, String teamFlagUrl) {
            // Loads the flag through Picasso, using the URL ImageURLGenerator builds from the flag
            // path with the arguments 70 and 0.
            Picasso.with(view.getContext()).load(ImageURLGenerator.getImageUrl(teamFlagUrl, 70, 0)).into(view);
        }

        @Override
        public void bind(LiveMatchComponent.Viewholder viewholder) {
            // Precondition: the list must be non-null and hold at most game.length entries (two),
            // since the second loop indexes the slot arrays by match position.
            final List<Match> liveUpdate = mComponent.getLiveUpdate();
            int length = liveUpdate.size();

            // Walks every slot, hiding those past the list end; e.g. one match gives slot 1 GONE
            // and slot 0 VISIBLE, and an empty list hides both.
            for (int i = viewholder.game.length - 1; i >= 0; i--) {
                if (i >= length) {
                    viewholder.game[i].setVisibility(View.GONE);
                    continue;
                }
                viewholder.game[i].setVisibility(View.VISIBLE);
            }

            for (int i = 0; i < liveUpdate.size(); i++) {
                // Uses the data store's match for this id rather than the list element, so the
                // displayed score and status come from the store.
                final Match match = FootBallDataStoreImpl.getInstance().getMatchById(liveUpdate.get(i).getId());

                final Date date = new Date();
                // Milliseconds until kickoff, zero or positive while kickoff is now or still
                // ahead, e.g. a kickoff 90,000 ms from now gives 90000.
                long timeToKickoff = match.getDate().getTime() - date.getTime();

                // The time view is only ever made visible in this method, never hidden; every
                // status branch below sets its text again, so the branch decides the final text.
                if (timeToKickoff >= 0) {
                    viewholder.time[i].setVisibility(View.VISIBLE);
                    viewholder.time[i].setText(FootBallUtil.getRemainingUnit(viewholder.itemView.getContext(), timeToKickoff));
                }

                // Falls back to the match type when there is no group, then appends the stadium,
                // e.g. group name A and stadium X give "A | X".
                String title = match.getGroup() == null ? match.getMatch_type() : match.getGroup().getName();
                title += " | " + match.getStadium();
                viewholder.comment[i].setText(title);

                String str;
                // NS status shows the remaining time and blanks the score; every other status
                // shows the team1 : team2 score, e.g. 2 and 1 give "2 : 1".
                if ("NS".equals(match.getMatchStatus())) {
                    String remainingTime = FootBallUtil.getMatchRemaingTime(viewholder.itemView.getContext(), match, -1L);
                    viewholder.time[i].setText(remainingTime);
                    viewholder.goal[i].setText("");
                } else {
                    String score = match.getTeam1_score() + " : " + match.getTeam2_score();
                    viewholder.goal[i].setText(score);

                    // OV, IP and HT map to the localized MATCH_STATUS_FT, MATCH_STATUS_LIVE and
                    // MATCH_STATUS_HT strings, with IP getting the elapsed time appended; any
                    // other status falls back to the two-argument remaining-time text.
                    if ("OV".equals(match.getMatchStatus())) {
                        str = LanguageUtility.getLocalizedResource(viewholder.itemView.getContext(), R.string.MATCH_STATUS_FT);
                    } else if ("IP".equals(match.getMatchStatus())) {
                        str = LanguageUtility.getLocalizedResource(viewholder.itemView.getContext(), R.string.MATCH_STATUS_LIVE);
                        str += " " + FootBallUtil.getElapsedTime(match.getElapsedTime());
                        viewholder.time[i].setText(str);
                    } else if ("HT".equals(match.getMatchStatus())) {
                        str = LanguageUtility.getLocalizedResource(viewholder.itemView.getContext(), R.string.MATCH_STATUS_HT);
                    } else {
                        str = FootBallUtil.getMatchRemaingTime(viewholder.itemView.getContext(), match);
                    }
                    viewholder.time[i].setText(str);
                }

                // -1 means there was no penalty shoot-out
                int penaltyScore = -1;
                // Each side is checked separately; INVISIBLE rather than GONE keeps the
                // container's space, so the slot keeps the same layout with or without a
                // shoot-out.
                if (match.getTeam1PenaltyScore() != penaltyScore) {
                    viewholder.penalty1[i].setVisibility(View.VISIBLE);
                    viewholder.penaltyScore1[i].setText(String.valueOf(match.getTeam1PenaltyScore()));
                } else {
                    viewholder.penalty1[i].setVisibility(View.INVISIBLE);
                }
                if (match.getTeam2PenaltyScore() != penaltyScore) {
                    viewholder.penalty2[i].setVisibility(View.VISIBLE);
                    viewholder.penaltyScore2[i].setText(String.valueOf(match.getTeam2PenaltyScore()));
                } else {
                    viewholder.penalty2[i].setVisibility(View.INVISIBLE);
                }

                viewholder.team1[i].setText(match.getTeam1().getName());
                viewholder.team2[i].setText(match.getTeam2().getName());
                laodImage(viewholder.icon1[i], match.getTeam1().getFlag_url());
                laodImage(viewholder.icon2[i], match.getTeam2().getFlag_url());

                // A new listener is set on every bind, replacing the one from the slot's previous
                // match; it captures this iteration's match, so each slot opens its own detail.
                viewholder.game[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FootBallUtil.showMatchDetail(v.getContext(), match.getId());
                    }
                });
            }
        }

        @Override
        public void onViewRecycled() {
        }
    }

    public static class Viewholder extends RecyclerView.ViewHolder {
        /**
         * Slot roots; each per-slot array below has the same length, and index i in all of them
         * belongs to game[i].
         */
        View[] game;
        ImageView[] icon1;
        ImageView[] icon2;

        TextView[] team1;
        TextView[] team2;
        TextView[] goal;
        TextView[] time;
        TextView[] comment;
        View[] penalty1;
        TextView[] penaltyScore1;
        View[] penalty2;
        TextView[] penaltyScore2;

        public Viewholder(View itemView) {
            super(itemView);
            // The two slot ids fix how many matches this row can show.
            game = new View[]{itemView.findViewById(R.id.game1), itemView.findViewById(R.id.game2)};
            int length = game.length;
            icon1 = new ImageView[length];
            icon2 = new ImageView[length];
            team1 = new TextView[length];
            team2 = new TextView[length];
            goal = new TextView[length];
            time = new TextView[length];
            comment = new TextView[length];
            penalty1 = new View[length];
            penalty2 = new View[length];
            penaltyScore1 = new TextView[length];
            penaltyScore2 = new TextView[length];

            for (int i = 0; i < length; i++) {
                final View liveView = game[i];
                // Each slot is searched for the same child ids, so both slots share one child
                // layout and differ only by root view.
                icon1[i] = liveView.findViewById(R.id.icon1);
                icon2[i] = liveView.findViewById(R.id.icon1_right);
                team1[i] = liveView.findViewById(R.id.teamName1);
                team2[i] = liveView.findViewById(R.id.teamName1_right);
                goal[i] = liveView.findViewById(R.id.time1);
                time[i] = liveView.findViewById(R.id.time_update1);
                comment[i] = liveView.findViewById(R.id.comment1);
                penalty1[i] = liveView.findViewById(R.id.penaltyContainer);
                penalty2[i] = liveView.findViewById(R.id.penaltyContainer_right);
                penaltyScore1[i] = liveView.findViewById(R.id.penaltyScore);
                penaltyScore2[i] = liveView.findViewById(R.id.penaltyScore_right);
            }
        }
    }

    public static class ComponentViewLayout implements ViewLayout<LiveMatchComponent.Viewholder> {
        @Override
        public LiveMatchComponent.Viewholder createLayout(Context context, ViewGroup parent) {
            return new LiveMatchComponent.Viewholder(LayoutInflater.from(context).inflate(getLayout(), parent, false));
        }

        @Override
        public int getLayout() {
            return R.layout.layout_wc_2018_live;
        }
    }

    public static class ComponentDefinition implements SinglePartDefinition<FootballHomeComponent, LiveMatchComponent.Viewholder> {

        @Override
        public Binder<LiveMatchComponent.Viewholder> createBinder(FootballHomeComponent model) {
            // Passes the model uncast; the ComponentBinder constructor does the cast.
            return new LiveMatchComponent.ComponentBinder(model);
        }

        @Override
        public ViewLayout<LiveMatchComponent.Viewholder> getViewLayout() {
            return new LiveMatchComponent.ComponentViewLayout();
        }

        @Override
        public boolean isNeeded(FootballHomeComponent model) {
            return true;
        }
    }
}
