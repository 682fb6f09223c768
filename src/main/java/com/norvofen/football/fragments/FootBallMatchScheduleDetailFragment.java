/*
 * Shows one match's header: date, group or match type, both team names and flags, stadium, city
 * and kick-off time. reset() looks up the match by matchId in FootBallDataStoreImpl and fills the
 * views bound in onCreateView. It runs from onActivityCreated and whenever the base class triggers
 * it for the match_summary_2018 key. startLoader and onValueLoaded are overridden to do nothing,
 * so only bus events and completed syncs cause a redraw. matchId is set only through setMatchId
 * and is 1 until then.
 */
package com.norvofen.football.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvofen.football.FootBallDataStoreImpl;
import com.norvofen.football.FootBallUtil;
import com.norvofen.football.Match;
import com.norvofen.football.R;
import com.norvofen.library.util.ImageURLGenerator;
import com.squareup.picasso.Picasso;

import java.text.Format;
import java.text.SimpleDateFormat;

public class FootBallMatchScheduleDetailFragment extends FootBallFragmentBase
{

    TextView title;
    TextView main_title;
    TextView title2;
    TextView stadium;
    TextView city;

    TextView team1;
    TextView time1;
    ImageView icon1;

    TextView team1_right;
    ImageView icon1_right;
    /**
     * Used by reset() for the lookup and by the tracking name; it stays 1 if setMatchId is never
     * called.
     */
    private int matchId = 1;

    private void laodImage(ImageView icon, String flagUrl)
    {
        // Requests the flag through ImageURLGenerator with width 60 and 0 as the second size
        // argument, then makes the view visible.
        Picasso.with(getActivity()).load(ImageURLGenerator.getImageUrl(flagUrl, 60, 0)).into(icon);
        show(icon);
    }

    private void show(View view)
    {
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public String getFragmentTrackingName()
    {
        // For example, matchId 7 gives "match_detail_7".
        return "match_detail_" + matchId;
    }

    @Override
    protected String getKey()
    {
        return "match_summary_2018";
    }

    public int getMatchId()
    {
        return matchId;
    }

    @Override
    public String getShareString()
    {
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onCreateView, so the views that reset() writes to are
        // already bound.
        reset();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.football_match_detail_fragment, container, false);

        this.title = root.findViewById(R.id.title);
        this.main_title = root.findViewById(R.id.main_title);
        this.title2 = root.findViewById(R.id.title2);
        this.stadium = root.findViewById(R.id.stadium);
        this.city = root.findViewById(R.id.city);

        this.team1 = root.findViewById(R.id.teamName1);
        this.team1_right = root.findViewById(R.id.teamName1_right);

        this.time1 = root.findViewById(R.id.time1);

        this.icon1 = root.findViewById(R.id.icon1);
        this.icon1_right = root.findViewById(R.id.icon1_right);
        return root;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {

    }

    /**
     * Left empty, this replaces the base reset() call, so a loaded value does not redraw this
     * screen.
     */
    @Override
    protected void onValueLoaded(String value)
    {


    }

    @Override
    protected void reset()
    {
        // Skips the redraw while the fragment is not attached, since it needs getActivity and the
        // bound views.
        if (!isAdded()) return;
        Match match = FootBallDataStoreImpl.getInstance().getMatchById(matchId);
        // Produces the full weekday, a two-digit day and the full month name, in the default
        // locale and time zone.
        Format formatter = new SimpleDateFormat("EEEE dd MMMM");
        String date = formatter.format(match.getDate());

        title.setText(date);
        // Matches without a group show their match type instead, as the match header does.
        main_title.setText(match.getGroup() == null ? match.getMatch_type() : match.getGroup().getName());
        team1.setText(match.getTeam1().getName());
        team1_right.setText(match.getTeam2().getName());

        stadium.setText(match.getStadium());
        city.setText(match.getCity());
        // The kick-off time comes from FootBallUtil, formatted separately from the date line.
        time1.setText(FootBallUtil.getFormatedTime(getActivity(), match.getDate()));

        laodImage(this.icon1, match.getTeam1().getFlag_url());
        laodImage(this.icon1_right, match.getTeam2().getFlag_url());

    }

    public void setMatchId(int matchId)
    {
        this.matchId = matchId;
    }

    /**
     * An empty body replaces the base startLoader.
     */
    @Override
    protected void startLoader()
    {
    }
}
