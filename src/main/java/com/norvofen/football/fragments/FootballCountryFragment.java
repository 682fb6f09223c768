/*
 * Shows one team's country profile: honours counts, FIFA ranking, biography, coach and a list of
 * players. getBackendTableName and getKey name the stored value for the base class
 * FootBallFragmentBase, and onValueLoaded receives that value as JSON and parses it with Gson into
 * a CountryProfile. render copies the profile into the views bound in onCreateView. It runs first
 * from onCreateView, when there may be no profile yet, and again after each load. Nepali texts are
 * used when the app language is Nepali and the matching Nepali field is non-empty.
 */
package com.norvofen.football.fragments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norvofen.CollectionUtils;
import com.norvofen.football.FreeKickApplication;
import com.norvofen.football.R;
import com.norvofen.football.entity.CountryProfile;
import com.norvofen.football.entity.Player;
import com.norvofen.library.util.ImageURLGenerator;
import com.norvofen.library.util.LanguageUtility;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class FootballCountryFragment extends FootBallFragmentBase {

    private static final String TAG = "FootBallScheduleFragment";
    /**
     * A fixed zone used by getHourAndMinute, independent of the device's own time zone.
     */
    private static TimeZone tz = TimeZone.getTimeZone("Asia/Katmandu");
    private TextView mTotalTitles;
    private TextView mTotalFinals;
    private TextView mTotalSemis;
    private TextView mTotalFirst;
    private TextView mRanking;
    private TextView mBio;

    private TextView mCoachName;
    private TextView mCoachBio;
    private ImageView mCoachImage;

    private RecyclerView mPlayers;
    private PlayersAdapter mPlayersAdapter;
    private CountryProfile mCountryProfile;

    private View mPlayerContainer;
    private View mCoachContainer;
    /**
     * Read once when the instance is created, so a language change made afterwards only takes
     * effect in a new fragment.
     */
    private boolean isNepali = "ne".equals(LanguageUtility.getCurrentLanguage(FreeKickApplication.getInstance()));

    /**
     * Returns the current hour of day (0–23) and minute in tz, for example {21, 5} at five past
     * nine in the evening there.
     */
    public static int[] getHourAndMinute() {
        GregorianCalendar calendar = new GregorianCalendar(tz);
        return new int[]{calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)};
    }

    /**
     * Loads the URL unchanged, without ImageURLGenerator resizing, and then makes the view
     * visible.
     */
    private void laodImage(ImageView imageView, String url) {
        Picasso.with(getActivity()).load(url).into(imageView);
        show(imageView);
    }

    public static FootballCountryFragment newInstance() {
        return newInstance(new Bundle());
    }

    public static FootballCountryFragment newInstance(Bundle bundle) {
        FootballCountryFragment fragment = new FootballCountryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * With no profile, render blanks the counts and hides the bio, players and coach. With a
     * profile, it fills the views and sets visibility again, so it can run repeatedly as new
     * values arrive.
     */
    private void render() {
        if (mCountryProfile == null) {
            mTotalTitles.setText("");
            mTotalFinals.setText("");
            mTotalSemis.setText("");
            mTotalFirst.setText("");
            mRanking.setText("");
            mBio.setVisibility(View.GONE);
            mPlayerContainer.setVisibility(View.GONE);
            mCoachContainer.setVisibility(View.GONE);
        } else {
            // Example: with Nepali language, an empty Nepali bio and a non-empty English bio, the
            // English bio is shown; if both are empty, the view is hidden.
            if (isNepali && !TextUtils.isEmpty(mCountryProfile.getBioNepali())) {
                mBio.setVisibility(View.VISIBLE);
                mBio.setText(mCountryProfile.getBioNepali());
            } else if (TextUtils.isEmpty(mCountryProfile.getBio())) {
                mBio.setVisibility(View.GONE);
            } else {
                mBio.setVisibility(View.VISIBLE);
                mBio.setText(mCountryProfile.getBio());
            }
            // The coach texts fall back to the English fields even when those are empty, since the
            // coach block is always made visible below.
            if (isNepali && !TextUtils.isEmpty(mCountryProfile.getCoachNameNepali())) {
                mCoachName.setText(mCountryProfile.getCoachNameNepali());
            } else {
                mCoachName.setText(mCountryProfile.getCoachName());
            }
            if (isNepali && !TextUtils.isEmpty(mCountryProfile.getCoachBioNepali())) {
                mCoachBio.setText(mCountryProfile.getCoachBioNepali());
            } else {
                mCoachBio.setText(mCountryProfile.getCoachBio());
            }
            // The adapter is updated only when players exist. An empty or missing list hides the
            // container and leaves the adapter's earlier rows in place.
            if (CollectionUtils.isEmpty(mCountryProfile.getPlayers())) {
                mPlayerContainer.setVisibility(View.GONE);
            } else {
                mPlayerContainer.setVisibility(View.VISIBLE);
                mPlayersAdapter.setPlayers(mCountryProfile.getPlayers());
            }
            mCoachContainer.setVisibility(View.VISIBLE);
            mTotalTitles.setText(String.valueOf(mCountryProfile.getTitles()));
            mTotalFinals.setText(String.valueOf(mCountryProfile.getFinals()));
            mTotalSemis.setText(String.valueOf(mCountryProfile.getSemifinals()));
            mTotalFirst.setText(String.valueOf(mCountryProfile.getFirstStage()));
            mRanking.setText(String.valueOf(mCountryProfile.getFifaRanking()));

            // Without a URL, the coach image is left as it was; with one, a 100 by 100 variant is
            // requested.
            if (!TextUtils.isEmpty(mCountryProfile.getCoachImageUrl())) {
                Picasso.with(getContext())
                        .load(ImageURLGenerator.getImageUrl(mCountryProfile.getCoachImageUrl(), 100, 100))
                        .into(mCoachImage);
            }
        }
    }

    private void show(View view) {
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public String getBackendTableName() {
        return "Country";
    }

    /**
     * Passes a 12-hour pattern with an AM/PM marker and the US locale, so the result does not
     * depend on the app language.
     */
    public String getFormatedTime(Date date) {
        return LanguageUtility.formatDate(getActivity(), date, "hh:mm a", Locale.US);
    }

    @Override
    public String getFragmentTrackingName() {
        return "conuntry_profile";
    }

    /**
     * The key includes the team id, so each team's profile is stored separately; team 5 gives a
     * key ending in _5.
     */
    @Override
    protected String getKey() {
        return "countryProfile_2018_" + getTeamId();
    }

    @Override
    public String getShareString() {
        return "Team schedule";
    }

    /**
     * Reads the "team" argument. newInstance() passes an empty bundle, so it falls back to team 1.
     */
    public int getTeamId() {
        return getArguments().getInt("team", 1);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.football_country_fragment, container, false);
        mTotalTitles = rootView.findViewById(R.id.total_titles);
        mTotalFinals = rootView.findViewById(R.id.total_finals);
        mTotalSemis = rootView.findViewById(R.id.total_semis);
        mTotalFirst = rootView.findViewById(R.id.total_first);
        mRanking = rootView.findViewById(R.id.ranking);
        mBio = rootView.findViewById(R.id.bio);
        mCoachName = rootView.findViewById(R.id.coach_name);
        mCoachBio = rootView.findViewById(R.id.coach_bio);
        mCoachImage = rootView.findViewById(R.id.coach_image);
        mPlayers = rootView.findViewById(R.id.players);
        mPlayerContainer = rootView.findViewById(R.id.player_container);
        mCoachContainer = rootView.findViewById(R.id.coach_container);

        mPlayersAdapter = new PlayersAdapter();
        mPlayers.setAdapter(mPlayersAdapter);
        render();
        return rootView;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
    }

    @Override
    protected void onUiUpdateRequest(final String key) {
        reset();
    }

    @Override
    protected void onValueLoaded(final String value) {
        // An empty value keeps any profile parsed earlier, but the views are still refreshed from
        // it.
        if (!TextUtils.isEmpty(value)) {
            mCountryProfile = new Gson().fromJson(value, CountryProfile.class);
        }
        render();
    }

    @Override
    protected void reset() {
    }

    /**
     * Copies the players into its own list, so the adapter's rows change only through setPlayers.
     */
    private class PlayersAdapter extends RecyclerView.Adapter<PlayerViewHolder> {

        private List<Player> players;

        private PlayersAdapter() {
            players = new ArrayList<>();
        }

        @Override
        public int getItemCount() {
            return players.size();
        }

        @Override
        public void onBindViewHolder(PlayerViewHolder holder, int position) {
            // Each bind sets both the name and the image, because holders are reused for different
            // players.
            Player player = players.get(position);
            holder.name.setText(player.getName());
            if (!TextUtils.isEmpty(player.getImageUrl())) {
                Picasso.with(holder.itemView.getContext())
                        .load(ImageURLGenerator.getImageUrl(player.getImageUrl(), 80, 80))
                        .into(holder.image);
            } else {
                // A white drawable replaces any image left from the previous player shown in this
                // recycled row.
                holder.image.setImageDrawable(new ColorDrawable(Color.WHITE));
            }
        }

        @Override
        public PlayerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_player_list_item, parent, false);
            PlayerViewHolder holder = new PlayerViewHolder(inflate);
            return holder;
        }

        /**
         * The old rows are cleared before the new ones are added, and then the whole list is
         * rebound, because any entry may have changed.
         */
        public void setPlayers(List<Player> players) {
            this.players.clear();
            this.players.addAll(players);
            notifyDataSetChanged();
        }

    }

    /**
     * The name and image views are looked up once per inflated row and reused on every bind.
     */
    private class PlayerViewHolder extends RecyclerView.ViewHolder {

        public TextView name;
        public ImageView image;

        public PlayerViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            image = itemView.findViewById(R.id.image);
        }
    }
}
