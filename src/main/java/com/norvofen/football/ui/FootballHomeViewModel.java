/*
 * Holds the football home screen's sections and publishes the list to render through LiveData.
 * setHomeData and setComponents must run before any update, since the setters write to the home
 * data and look up their section by type string. Each setter stores the new list in the matching
 * section, and most also store it in the home data. The setter then posts the section list;
 * beginBatchUpdate and endBatchUpdate wrap several setters so only one list is posted at the end.
 * The posted list keeps only sections whose data is non-empty, except favourites, which is always
 * included.
 */
package com.norvofen.football.ui;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.norvofen.CollectionUtils;
import com.norvofen.football.Match;
import com.norvofen.football.entity.FootballHomeData;
import com.norvofen.football.entity.Player;
import com.norvofen.football.entity.Stats;
import com.norvofen.football.ui.components.FootballHomeComponent;
import com.norvofen.football.ui.components.components.FavouriteTeamsComponent;
import com.norvofen.football.ui.components.components.LiveMatchComponent;
import com.norvofen.football.ui.components.components.PopularPlayersComponent;
import com.norvofen.football.ui.components.components.RecentMatchesComponent;
import com.norvofen.football.ui.components.components.StatsComponent;
import com.norvofen.football.ui.components.components.UpcomingMatchesComponent;

import java.util.ArrayList;
import java.util.List;

public class FootballHomeViewModel extends AndroidViewModel {


    /**
     * True between beginBatchUpdate and endBatchUpdate; while set, updateLiveData posts nothing.
     */
    private boolean mDefer = false;
    private MutableLiveData<List<FootballHomeComponent>> mRenderComponents;
    private FootballHomeData mHomeData;
    private List<FootballHomeComponent> mComponents;

    public FootballHomeViewModel(@NonNull Application application) {
        super(application);
    }

    public void setHomeData(FootballHomeData homeData) {
        mHomeData = homeData;
    }

    /**
     * Created lazily here or by updateLiveData, whichever runs first, so observers and posts share
     * one object.
     */
    public MutableLiveData<List<FootballHomeComponent>> getRenderComponents() {
        if (mRenderComponents == null) {
            mRenderComponents = new MutableLiveData<>();
        }

        return mRenderComponents;
    }

    /**
     * Returns the first section whose type matches, ignoring case, or null when none does.
     */
    public FootballHomeComponent getComponent(String component) {
        for (FootballHomeComponent footballHomeComponent : mComponents) {
            if (footballHomeComponent.getType().equalsIgnoreCase(component)) {
                return footballHomeComponent;
            }
        }

        return null;
    }

    public void setComponents(List<FootballHomeComponent> components) {
        mComponents = components;
    }

    public void setRecentMatchUpdate(List<Match> matches) {
        mHomeData.setMatchResults(matches);

        // The cast expects the "recent_component" section to be a RecentMatchesComponent; the
        // other setters rely on the same pairing of type string and class.
        RecentMatchesComponent component = (RecentMatchesComponent) getComponent("recent_component");
        component.setRecentMatches(matches);
        updateLiveData();

    }

    public void setFavourites(List<Integer> favourites) {
        // Unlike the other setters this leaves the home data untouched, and the favourites section
        // is listed whatever data it holds.
        FavouriteTeamsComponent component = (FavouriteTeamsComponent) getComponent("favourites_component");
        component.setFavourites(favourites);
        updateLiveData();
    }

    public void setUpcomingMatches(List<Match> upcomingMatches) {
        mHomeData.setUpcomingMatches(upcomingMatches);

        UpcomingMatchesComponent component = (UpcomingMatchesComponent) getComponent("upcoming_component");
        component.setUpcomingMatches(upcomingMatches);

        updateLiveData();

    }

    public void setStats(List<Stats> stats) {

        mHomeData.setStats(stats);

        StatsComponent component = (StatsComponent) getComponent("stats_component");
        component.setStats(stats);

        updateLiveData();

    }

    public void setPopularPlayers(List<Player> players) {
        mHomeData.setPopularPlayers(players);

        PopularPlayersComponent component = (PopularPlayersComponent) getComponent("popular_players_component");
        component.setPlayers(players);

        updateLiveData();

    }

    public void setLiveMatchUpdate(List<Match> matches) {
        mHomeData.setLiveMatch(matches);
        LiveMatchComponent component = (LiveMatchComponent) getComponent("live_component");
        component.setLiveMatch(matches);

        updateLiveData();
    }


    private void updateLiveData() {
        if (!mDefer) {
            if (mRenderComponents == null) {
                mRenderComponents = new MutableLiveData<>();
            }
            // postValue can be called from any thread; if several values are posted before the
            // main thread runs, observers receive only the last.
            mRenderComponents.postValue(getAvailableComponents());
        }
    }

    /**
     * Order on screen is live, recent, upcoming, favourites, popular players, stats. For example,
     * with only upcoming matches and stats filled, the list is upcoming, favourites, stats.
     */
    public List<FootballHomeComponent> getAvailableComponents() {
        List<FootballHomeComponent> availableComponents = new ArrayList<>();

        if (!CollectionUtils.isEmpty(mHomeData.getLiveMatch())) {
            availableComponents.add(getComponent("live_component"));
        }

        if (!CollectionUtils.isEmpty(mHomeData.getMatchResults())) {
            availableComponents.add(getComponent("recent_component"));
        }

        if (!CollectionUtils.isEmpty(mHomeData.getUpcomingMatches())) {
            availableComponents.add(getComponent("upcoming_component"));
        }

        availableComponents.add(getComponent("favourites_component"));

        if (!CollectionUtils.isEmpty(mHomeData.getPopularPlayers())) {
            availableComponents.add(getComponent("popular_players_component"));
        }
        if (!CollectionUtils.isEmpty(mHomeData.getStats())) {
            availableComponents.add(getComponent("stats_component"));
        }

        return availableComponents;
    }

    public void beginBatchUpdate() {
        mDefer = true;
    }

    /**
     * Clears the flag before posting, so the single post reflects every change made during the
     * batch.
     */
    public void endBatchUpdate() {
        mDefer = false;
        updateLiveData();
    }
}
