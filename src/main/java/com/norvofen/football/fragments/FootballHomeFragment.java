/*
 * Shows a football home dashboard as a vertical list of components: live matches, recent results,
 * upcoming fixtures, favourite teams and stats. onCreate seeds the components into a view model
 * scoped to the activity and copies each new render list from it into the adapter. loadDataFromDb
 * reads each key from getKeys on its own background task, and createAndUpdateComponent turns each
 * key's stored value into view model setter calls between beginBatchUpdate and endBatchUpdate. Bus
 * events reload just the key that changed, and syncData asks the server to refresh the home,
 * summary and standings keys.
 */
package com.norvofen.football.fragments;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.norvofen.football.FavouriteUtils;
import com.norvofen.football.FootBallDataStoreImpl;
import com.norvofen.football.FootBallUtil;
import com.norvofen.football.FootballAutoUpdateUtil;
import com.norvofen.football.FreeKickApplication;
import com.norvofen.football.Match;
import com.norvofen.football.R;
import com.norvofen.football.entity.FootballHomeData;
import com.norvofen.football.entity.MatchUpdate;
import com.norvofen.football.ui.FootballHomeViewModel;
import com.norvofen.football.ui.components.FootballHomeComponent;
import com.norvofen.football.ui.components.components.FavouriteTeamsComponent;
import com.norvofen.football.ui.components.components.LiveMatchComponent;
import com.norvofen.football.ui.components.components.RecentMatchesComponent;
import com.norvofen.football.ui.components.components.StatsComponent;
import com.norvofen.football.ui.components.components.UpcomingMatchesComponent;
import com.norvofen.library.multirow.MultiRowAdaptor;
import com.norvofen.library.multirow.PartDefinition;
import com.norvofen.library.sync.KeyValueAdaptor;
import com.norvofen.library.sync.KeyValueUpdatedEvent;
import com.norvofen.library.sync.KeyValueUtil;
import com.norvofen.library.util.Tasks;
import com.norvofen.library.util.Utility;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class FootballHomeFragment extends FootBallFragmentBase {
    private static final String TAG = "FootballHomeFragment";
    private RecyclerView mHomeContainer;
    /**
     * Each FootballHomeComponent is a row key, which the adapter turns into a PartDefinition for
     * rendering.
     */
    private MultiRowAdaptor<FootballHomeComponent, PartDefinition> mAdapter;
    /**
     * Taken from the activity, so other fragments of the same activity share it and it outlives
     * re-creation of this fragment.
     */
    private FootballHomeViewModel mViewModel;
    public static FootballHomeFragment newInstance() {
        Bundle bundle = new Bundle();
        FootballHomeFragment fragment = new FootballHomeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Builds one update key per match in progress plus the home key, joined with commas; with
     * matches 7 and 9 in progress this gives
     * "match_update_2018_7,match_update_2018_9,homeData_2018", the match keys in the set's
     * iteration order.
     */
    @Override
    protected String getKeyForAutoUpdate() {
        Set<Match> matches = FootBallUtil.getGamesInProgress();
        List<String> updateKeys = new ArrayList<>();
        for (Match match : matches) {
            updateKeys.add("match_update_2018_" + match.getId());
        }
        updateKeys.add("homeData_2018");
        Log.i("FootBallMatch", "Keys for AutoUpdate =" + updateKeys);
        return Utility.join(updateKeys, ",");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mViewModel = ViewModelProviders.of(getActivity()).get(FootballHomeViewModel.class);

        // Rendering is delegated to each component's own PartDefinition, and every row click goes
        // to handleRowClick.
        mAdapter = new MultiRowAdaptor<FootballHomeComponent, PartDefinition>() {
            @Override
            public PartDefinition convert(FootballHomeComponent footballHomeComponent) {
                return footballHomeComponent.getPartDefinition();
            }

            @Override
            public void onRowClick(FootballHomeComponent key, View view, Bundle rowProps) {
                handleRowClick(key, view, rowProps);
            }
        };

        // An empty FootballHomeData seeds the components so that every row exists before any store
        // read completes; later reads fill them through the view model.
        FootballHomeData data = new FootballHomeData();
        mViewModel.setHomeData(data);
        createComponents(data);
        // Bound to the fragment lifecycle, so updates arrive only while the fragment is active,
        // and each list fully replaces the adapter items.
        mViewModel.getRenderComponents().observe(this, new Observer<List<FootballHomeComponent>>() {
            @Override
            public void onChanged(List<FootballHomeComponent> footballHomeComponents) {
                mAdapter.setItems(footballHomeComponents);
            }
        });

        // The cast relies on "favourites_component" naming the FavouriteTeamsComponent; after its
        // favourites change, the available components are pushed to the adapter at once instead of
        // waiting for a new render list.
        FavouriteUtils.addFavouriteTeamListener(this, new Observer<List<Integer>>() {
            @Override
            public void onChanged(List<Integer> integers) {
                FavouriteTeamsComponent component = (FavouriteTeamsComponent) mViewModel.getComponent("favourites_component");
                component.setFavourites(integers);
                mAdapter.setItems(mViewModel.getAvailableComponents());
            }
        });

    }

    /**
     * The list order fixes the order of the rows: live, recent, upcoming, favourites, then stats.
     */
    private void createComponents(FootballHomeData data) {
        List<FootballHomeComponent> components = new ArrayList<>();
        components.add(new LiveMatchComponent(data.getLiveMatch()));
        components.add(new RecentMatchesComponent(data.getMatchResults()));
        components.add(new UpcomingMatchesComponent(data.getUpcomingMatches()));
        components.add(new FavouriteTeamsComponent(FavouriteUtils.getFavouriteTeams()));

        int twoColumnGridWidth = getResources().getDimensionPixelSize(R.dimen.grid_thumbnail_size);
        int columnSpacing = getResources().getDimensionPixelSize(R.dimen.grid_thumbnail_spacing);
        int width = columnSpacing * 2;
        components.add(new StatsComponent(data.getStats(), 2));
        mViewModel.setComponents(components);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The adapter already exists from onCreate; loadDataFromDb starts a read of every key, and
        // onResume starts another full round when the fragment is first shown.
        View rootView = inflater.inflate(R.layout.football_home_fragment, container, false);
        mHomeContainer = rootView.findViewById(R.id.dashboard);
        mHomeContainer.setLayoutManager(new LinearLayoutManager(getContext()));
        mHomeContainer.setAdapter(mAdapter);
        loadDataFromDb();
        return rootView;
    }

    private void showTeamDetail() {

    }

    private void showMatchDetail() {

    }

    /**
     * The action defaults to "match_detail" when the row props carry none, and unknown actions do
     * nothing. "fav_changed" reads the team as an int and toggles it, and the change comes back
     * through the favourites listener registered in onCreate.
     */
    private void handleRowClick(FootballHomeComponent key, View view, Bundle rowProps) {
        String action = "match_detail";
        action = rowProps.getString("action", action);
        switch (action) {
            case "match_detail":
                showMatchDetail();
                break;
            case "team_detail":
                String teamId = rowProps.getString("team");
                showTeamDetail();
                break;
            case "fav_changed":
                FavouriteUtils.toggleFavourite(rowProps.getInt("team"));
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Auto-update repeats every minute.
     */
    @Override
    protected long getAutoUpdateDelay() {
        return DateUtils.MINUTE_IN_MILLIS;
    }

    @Override
    public String getBackendTableName() {
        return "wc_home";
    }

    @Override
    public String getFragmentTrackingName() {
        return "";
    }

    @Override
    public String getShareString() {
        return "Football Summary";
    }

    @Override
    protected String getKey() {
        return "homeData_2018";
    }

    /**
     * getKeys is rebuilt on each event, so a match that went live since the last event is matched
     * too; only the changed key is reloaded.
     */
    @Subscribe
    public void onKeyValueUpdate(KeyValueUpdatedEvent event) {
        if (Arrays.asList(getKeys()).contains(event.getKey())) {
            loadDataFromDb(event.getKey());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadDataFromDb();
    }

    /**
     * Same key set as getKeyForAutoUpdate plus the match summary key, which feeds the live, recent
     * and upcoming rows.
     */
    private String[] getKeys() {
        List<String> keys = new ArrayList<>();
        List<Match> matches = new ArrayList<>(FootBallUtil.getGamesInProgress());
        for (Match match : matches) {
            keys.add("match_update_2018_" + match.getId());
        }
        keys.add("homeData_2018");
        keys.add("match_summary_2018");

        return keys.toArray(new String[keys.size()]);
    }

    private void loadDataFromDb() {
        final String[] keys = getKeys();
        for (String key : keys) {
            loadDataFromDb(key);
        }
    }

    /**
     * Each key is read on its own background task. Completion order across keys is therefore not
     * fixed, and createAndUpdateComponent runs off the main thread, through the application
     * context, which outlives the fragment.
     */
    private void loadDataFromDb(final String key) {
        Tasks.execute(new Runnable() {
            @Override
            public void run() {
                KeyValueAdaptor dataStore = new KeyValueAdaptor(FreeKickApplication.getInstance());
                final String result = dataStore.getValue(key);
                createAndUpdateComponent(key, result);
            }
        });
    }

    /**
     * A single key's value is applied between beginBatchUpdate and endBatchUpdate, and any key
     * that matches no case or prefix still opens and closes a batch. Gson returns null for a null
     * result, so a missing value leaves the view model unchanged in the branches that parse JSON.
     */
    private void createAndUpdateComponent(String key, String result) {
        mViewModel.beginBatchUpdate();
        switch (key) {
            default:
                // Match update keys carry the match id as suffix
                if (key.startsWith("match_update_2018")) {
                    // A match update changes the summary, so it is reloaded from the store first.
                    // Once the parsed update no longer counts as in progress, its key is dropped
                    // from auto-update.
                    FootBallDataStoreImpl.getInstance().reloadFromDB(FreeKickApplication.getInstance(), "match_summary_2018");
                    MatchUpdate matchUpdate = new Gson().fromJson(result, MatchUpdate.class);
                    if (matchUpdate != null) {
                        boolean gameContinue = FootBallUtil.isGameInProgress(matchUpdate);
                        if (!gameContinue) {
                            FootballAutoUpdateUtil.getInstance().removeUpdateKey(key);
                        }
                    }
                }
                break;

            case "match_summary_2018":
                FootBallDataStoreImpl.getInstance().reloadFromDB(FreeKickApplication.getInstance(), "match_summary_2018");
                // Takes up to four recent and four upcoming matches. Live matches are capped at
                // the first two of the in-progress copy: with three in progress, only indexes 0
                // and 1 are shown.
                List<Match> completedMatch = FootBallDataStoreImpl.getInstance().getRecentlyCompletedMatch(4);
                List<Match> upcomingMatches = FootBallDataStoreImpl.getInstance().getUpcomingMatches(4);
                List<Match> gamesInProgress = new ArrayList<>(FootBallUtil.getGamesInProgress());
                mViewModel.setUpcomingMatches(upcomingMatches);
                if (gamesInProgress.size() > 2) {
                    mViewModel.setLiveMatchUpdate(gamesInProgress.subList(0, 2));
                }else {
                    mViewModel.setLiveMatchUpdate(gamesInProgress);
                }
                mViewModel.setRecentMatchUpdate(completedMatch);
                break;

            case "homeData_2018":
                // Of the home data, only the stats reach the view model.
                FootballHomeData homeData = new Gson().fromJson(result, FootballHomeData.class);
                if (homeData != null) {
                    mViewModel.setStats(homeData.getStats());
                }
                break;
        }
        mViewModel.endBatchUpdate();
    }

    @Override
    protected void reset() {
        loadDataFromDb();
    }

    /**
     * The loaded value is ignored, and every key is reread from the store instead.
     */
    @Override
    protected void onValueLoaded(String result) {
        reset();
    }

    /**
     * Without a backend key this returns before showing any refresh state. Otherwise the summary
     * and group standing keys are requested along with it, and the progress view is set only once
     * the refresh menu item exists.
     */
    @Override
    protected void syncData() {
        String keyForBackendUpdate = getKeyForBackendUpdate();
        if (TextUtils.isEmpty(keyForBackendUpdate)) {
            return;
        }
        showRefreshing();
        KeyValueUtil.requestKeyUpdate(getActivity(), getKeyValueServerUrl(), keyForBackendUpdate, true, false);
        KeyValueUtil.requestKeyUpdate(getActivity(), getKeyValueServerUrl(), "match_summary_2018", true, false);
        KeyValueUtil.requestKeyUpdate(getActivity(), getKeyValueServerUrl(), "group_standing_2018", true, false);
        if (refreshMenu != null) {
            MenuItemCompat.setActionView(refreshMenu, R.layout.indeterminate_progress_action);
        }
    }
}
