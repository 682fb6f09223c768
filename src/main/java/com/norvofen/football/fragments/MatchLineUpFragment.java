/*
 * Shows one match's players as a two-column list, with one team's players on the left and the
 * other's on the right, holding either starting lineups or substitutes depending on a flag fixed
 * at creation. newInstance stores the match id and flag as arguments, and onCreate reads them
 * back. onCreateView finds the views, and onActivityCreated attaches an adapter built from two
 * empty lists. onValueLoaded parses the JSON string with Gson into a PlayerResponse and swaps the
 * chosen pair of lists into that adapter. When the string, the parsed response or either list of
 * the pair is missing, or both lists are empty, showDataNotAvaliable fills in a message instead.
 */
package com.norvofen.football.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norvofen.football.FootBallDataStoreImpl;
import com.norvofen.football.Group;
import com.norvofen.football.Match;
import com.norvofen.football.R;
import com.norvofen.football.Team;
import com.norvofen.football.TeamStanding;
import com.norvofen.football.activities.GenericResultActivity;
import com.norvofen.football.entity.Player;
import com.norvofen.football.entity.PlayerResponse;
import com.norvofen.library.sync.SyncManager;
import com.norvofen.library.util.LanguageUtility;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class MatchLineUpFragment extends FootBallFragmentBase {

    ImageView mImageView;
    TextView mNoDataView;
    View mEmptyView;
    boolean mIsSubstitute;
    private static TimeZone tz = TimeZone.getTimeZone("Asia/Katmandu");
    /**
     * Stays 1 until onCreate reads the argument, and onCreate also falls back to 1 when there is
     * no arguments bundle.
     */
    private int mMatchId = 1;
    private ListView lv;
    private EfficientAdapter mAdaptor;
    boolean showWaitingIcon = false;

    /**
     * Caches a row's five text views so getView looks them up once per inflated row and finds them
     * again through the row's tag.
     */
    class ViewHolder {
        TextView leftText;
        TextView rightText;
        TextView centerText;
        TextView playerNumberText;
        TextView playerNumberRightText;
    }

    @SuppressLint("DefaultLocale")
    public static class Filter {
        private String filterText;

        public boolean accept(Group group) {
            return true;
        }

        public void setFilterText(String filterText) {
            this.filterText = filterText;
        }
    }

    @Override
    protected String getKey() {
        // For match 42 this gives match_lineup_2018_42; the id only matches the argument once
        // onCreate has run.
        return "match_lineup_2018_" + mMatchId;
    }

    /**
     * The match id and flag go into the arguments Bundle so the platform can recreate the fragment
     * with them; onCreate reads them back under the same two keys.
     */
    public static MatchLineUpFragment newInstance(int matchId, boolean isSubstitute) {
        MatchLineUpFragment f = new MatchLineUpFragment();

        Bundle args = new Bundle();
        args.putInt("matchId", matchId);
        args.putBoolean("subs", isSubstitute);
        f.setArguments(args);
        return f;
    }

    @Override
    public String getBackendTableName() {
        return "match_lineup";
    }

    @Override
    public String getShareString() {
        return " ";
    }

    @Override
    public String getFragmentTrackingName() {
        return "match_lineup_2018";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMatchId = getArguments() != null ? getArguments().getInt("matchId") : 1;
        // With no arguments the fragment falls back to showing substitutes.
        mIsSubstitute = getArguments() != null ? getArguments().getBoolean("subs") : true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both lists start empty, so getCount is 0 and no rows show until onValueLoaded swaps in
        // data.
        mAdaptor = new EfficientAdapter(getActivity(), new ArrayList<Player>(), new ArrayList<Player>());
        if (lv != null) {
            lv.setAdapter(mAdaptor);
            // Posting defers the scroll to the first row until the list has been laid out with its
            // new adapter.
            lv.post(new Runnable() {
                @Override
                public void run() {
                    lv.setSelection(0);
                }
            });
        }
        getActionBar();
        reset();
    }

    private void hideDropDownNav() {
    }

    private void showDropDownNav() {
        getActionBar();
    }

    @Override
    public void onPause() {
        super.onPause();
        hideDropDownNav();
    }

    @Override
    public void onResume() {
        super.onResume();
        showDropDownNav();
        // Relies on onActivityCreated, which runs earlier in the lifecycle, having created
        // mAdaptor.
        mAdaptor.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.football_match_events, container, false);
        lv = v.findViewById(R.id.ListView01);

        // Rows are display-only: the list takes neither focus nor clicks.
        lv.setFocusable(false);
        lv.setFocusableInTouchMode(false);
        lv.setClickable(false);


        mEmptyView = v.findViewById(R.id.empty_item);

        // Kept hidden until showDataNotAvaliable reveals it with a message.
        mEmptyView.setVisibility(View.GONE);
        mNoDataView = v.findViewById(R.id.data_error);
        mImageView = v.findViewById(R.id.img_item);
        mImageView.setImageResource(R.drawable.ic_field);
        return v;

    }

    private void show(View v) {
        v.setVisibility(View.VISIBLE);
    }

    private void hide(View v) {
        v.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        showDetail((int) mAdaptor.getItemId(position));
    }

    private void showDetail(int position) {
    }

    /**
     * Pairs two player lists row by row: row i shows item i of mList on the left and item i of
     * mListSecond on the right.
     */
    private class EfficientAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        List<Player> mList;

        List<Player> mListSecond;

        public EfficientAdapter(Context context, List<Player> list, List<Player> listSecond) {
            mInflater = LayoutInflater.from(context);
            mList = list;
            mListSecond = listSecond;
        }

        @Override
        public int getCount() {
            // Row count is the larger size, so with 11 players on the left and 9 on the right
            // there are 11 rows and rows 9 and 10 have a blank right side.
            return mList.size() > mListSecond.size() ? mList.size() : mListSecond.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("SimpleDateFormat")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MatchLineUpFragment.ViewHolder holder;

            // A null convertView means a new row is inflated; otherwise the recycled row's holder
            // comes back from its tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.football_match_lineup_item, null);

                holder = new MatchLineUpFragment.ViewHolder();
                holder.leftText = convertView.findViewById(R.id.comment1);
                holder.rightText = convertView.findViewById(R.id.comment2);
                holder.centerText = convertView.findViewById(R.id.time1);
                holder.playerNumberText = convertView.findViewById(R.id.player_number);
                holder.playerNumberRightText = convertView.findViewById(R.id.player_number_right);

                convertView.setTag(holder);
            } else {
                holder = (MatchLineUpFragment.ViewHolder) convertView.getTag();
            }

            // Recycled rows still hold the previous row's text, so every field is cleared first;
            // otherwise the shorter side would show stale names.
            holder.leftText.setText("");
            holder.rightText.setText("");
            holder.centerText.setText("");
            holder.playerNumberText.setText("");
            holder.playerNumberRightText.setText("");

            if (position < mList.size()) {
                Player player = mList.get(position);
                // Concatenating with an empty string ensures setText receives a String built from
                // the jersey value.
                holder.playerNumberText.setText("" + player.getJersey());
                String name = player.getName();
                holder.leftText.setText(name);
            }
            if (position < mListSecond.size()) {
                Player player = mListSecond.get(position);
                holder.playerNumberRightText.setText("" + player.getJersey());
                String name = player.getName();
                holder.rightText.setText(name);
            }

            return convertView;
        }

        /**
         * Replaces the list references themselves and then tells the list view to rebuild its
         * rows.
         */
        public void swapCursor(List<Player> list, List<Player> listSecond) {
            mList = list;
            mListSecond = listSecond;
            notifyDataSetChanged();
        }
    }

    @Override
    protected void reset() {
        if (isAdded()) {
            List<Group> list = new ArrayList<Group>();
        }
    }


    @Override
    protected void onValueLoaded(String value) {
        // Hides any earlier message first, so a message shows only if this load again finds no
        // data.
        hide(mEmptyView);

        // A null or zero-length value skips parsing and goes straight to the no-data message.
        if (value != null && value.length() >= 1) {
            Gson gson = new Gson();
            PlayerResponse playerResponse = gson.fromJson(value, PlayerResponse.class);

            // The flag picks lineups or substitutes; both lists of that pair must be non-null,
            // otherwise the final else shows the no-data message.
            if (!mIsSubstitute && playerResponse != null && playerResponse.getLineups() != null && playerResponse.getLineupsSecond() != null) {

                mAdaptor.swapCursor(playerResponse.getLineups(), playerResponse.getLineupsSecond());

                // Both sides empty counts as no data, even though the empty lists have already
                // been swapped into the adapter.
                if (mAdaptor.mList.size() < 1 && mAdaptor.mListSecond.size() < 1) {
                    showDataNotAvaliable();
                }
            } else if (mIsSubstitute && playerResponse != null && playerResponse.getSubstitue() != null && playerResponse.getSubstitueSecond() != null) {

                mAdaptor.swapCursor(playerResponse.getSubstitue(), playerResponse.getSubstitueSecond());

                if (mAdaptor.mList.size() < 1 && mAdaptor.mListSecond.size() < 1) {
                    showDataNotAvaliable();
                }
            } else {
                showDataNotAvaliable();
            }

        } else {
            showDataNotAvaliable();
        }
    }

    /**
     * Display "No data available"
     */
    private void showDataNotAvaliable() {

        // The match comes from the shared data store by id; its status decides the message,
        // no_lineup for "NS" and no_data otherwise, and both branches show the empty view and
        // field image.
        Match match = FootBallDataStoreImpl.getInstance().getMatchById(mMatchId);

        if ("NS".equals(match.getMatchStatus())) {
            mNoDataView.setText(LanguageUtility.getLocalizedResource(getActivity(), R.string.no_lineup));
            show(mEmptyView);
            show(mImageView);
        } else {
            mNoDataView.setText(LanguageUtility.getLocalizedResource(getActivity(), R.string.no_data));
            show(mEmptyView);
            show(mImageView);
        }
    }

    private void laodImage(ImageView iv, int resId) {
        iv.setImageResource(resId);
        show(iv);

    }

    @Override
    protected void syncData() {
        super.syncData();
        // Only when the device is online does it ask SyncManager to auto-sync the
        // match_summary_2018 key from the key-value server URL with 0L.
        if (SyncManager.isDeviceOnline()) {
            //sync data
            SyncManager.getInstance().autoSyncKeyValue(getContext(), getKeyValueServerUrl()
                    , "match_summary_2018", 0L);
        }
    }

    @Override
    protected void onNoData() {
        // Empty results from the base class show the same message as a failed parse.
        showDataNotAvaliable();
    }

    private View.OnClickListener mRowClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            final int clickedPosition = lv.getPositionForView(view);

            if (clickedPosition != AdapterView.INVALID_POSITION) {
                Group group = FootBallDataStoreImpl.getInstance().getAllGroups().get(clickedPosition);
                TeamStanding tstd = group.getTeamStandings().get(0);
                Team team = tstd.getTeam();
                showTeam(team);
            }
        }
    };

    /**
     * Opens GenericResultActivity and names the fragment and team id to show through extras.
     */
    private void showTeam(Team team) {
        Intent intent = new Intent(getActivity(), GenericResultActivity.class);
        intent.putExtra("fragment", "team_fragment");
        intent.putExtra("teamId", team.getId());
        getActivity().startActivity(intent);
    }
}
