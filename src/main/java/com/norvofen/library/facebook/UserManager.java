/*
 * Persists a signed-in user's profile, friend lists, referrers, a root query and invite timestamps
 * in the private birthdayPreference SharedPreferences file, writing each change with a synchronous
 * commit. Cached friends data and the root query carry a stored timestamp and are read back only
 * within 24 hours of it. Invite prompts depend on two timestamps compared against a two-week
 * window. The static helpers parse a month/day[/year] birthday string into a NepaliDate and
 * compare it with today.
 */
package com.norvofen.library.facebook;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.norvofen.library.facebook.model.FacebookUserModel;
import com.norvofen.library.nepcal.NepaliDate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UserManager {

    private static final String FRIENDS_JSON = "friendsofUser";

    private static final long FRIENDS_LIFETIME = 24 * 60 * 60 * 1000L;

    private static final String FRIENDS_TIME = "time";

    private static final String INVITE_LAST_USED = "showInviteDiv";

    private static final String INVITE_OK_CLICKED = "inviteThanksTaken";

    /**
     * Two weeks in milliseconds: 1,209,600,000.
     */
    private static final long INVITE_RESHOW_IN = 2 * 7 * 24 * 60 * 60 * 1000L;
    
    private static final String REFERRER ="referrer";

    private static final String ROOT_QUERY = "defaultQuery";

    private static final long ROOT_QUERY_LIFETIME = 24 * 60 * 60 * 1000L;

    private static final String ROOT_QUERY_TIME = "defaultQueryTime";

    private static final String TAGGABLE_FRIENDS = "taggableFriends";

    private static final String USER_FOR_THIS_SESSION = "thisuser";

    /**
     * Compares day and month only, so the year is ignored; a null or empty birthday gives false
     * without building any date.
     */
    public static boolean isTodayHisBirthday(FacebookUserModel user) {
        boolean result = false;
        if (user.getBirthday() != null && !user.getBirthday().isEmpty()) {
            NepaliDate today = NepaliDate.getToday();
            NepaliDate his = stringToNepaliDate(user.getBirthday());
            if (today.getDay() == his.getDay() && today.getMonth() == his.getMonth()) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Expects month/day or month/day/year, e.g. "4/15/1990" gives month 4, day 15, year 1990; a
     * string without a slash leaves all three at 0, and a non-numeric part makes parseInt throw
     * NumberFormatException.
     */
    public static NepaliDate stringToNepaliDate(String bdate) {
        int month = 0, date = 0, year = 0;
        List<String> list = Arrays.asList(bdate.split("/"));
        if (list.size() >= 2) {
            month = Integer.parseInt(list.get(0));
            date = Integer.parseInt(list.get(1));
            if (list.size() == 3) {
                year = Integer.parseInt(list.get(2));
            }
        }
        return new NepaliDate(year, month, date);
    }

    private Context context;

    private SharedPreferences prefs;

    public UserManager(Context context) {
        super();
        this.context = context;
        prefs = this.context.getSharedPreferences("birthdayPreference", Context.MODE_PRIVATE);
    }

    /**
     * With FRIENDS_TIME missing, the default makes the elapsed time equal the lifetime, which
     * fails the strict less-than test, so null comes back; data stored 23 hours ago is returned,
     * 25 hours ago is not.
     */
    private String getFriendsData() {
        long timeSinceFriendsFetched = System.currentTimeMillis()
                - prefs.getLong(FRIENDS_TIME, System.currentTimeMillis()
                        - FRIENDS_LIFETIME);
        return (timeSinceFriendsFetched < FRIENDS_LIFETIME) ? prefs.getString(
                FRIENDS_JSON, null) : null;
    }

    /**
     * Removes each key this class writes, so the getters afterwards return null or an empty
     * referrer.
     */
    public void clearSessionUser() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(USER_FOR_THIS_SESSION);
        editor.remove(FRIENDS_JSON);
        editor.remove(FRIENDS_TIME);
        editor.remove(TAGGABLE_FRIENDS);
        editor.remove(REFERRER);
        editor.remove(ROOT_QUERY);
        editor.remove(ROOT_QUERY_TIME);
        editor.remove(INVITE_LAST_USED);
        editor.remove(INVITE_OK_CLICKED);
        editor.commit();
    }

    public String getReferrer(){
 	   return  prefs.getString(REFERRER, "");
 	  
    }
    /**
     * Same freshness rule as the friends cache, counted from storeRootQuery; getStaleRootQuery
     * skips the check.
     */
    public String getRootQuery() {
        long timeSinceQueryUpdated = System.currentTimeMillis()
                - prefs.getLong(ROOT_QUERY_TIME, System.currentTimeMillis()
                        - ROOT_QUERY_LIFETIME);
        return (timeSinceQueryUpdated < ROOT_QUERY_LIFETIME) ? getStaleRootQuery() : null;

    }

    /**
     * Deserializes the JSON written by storeSessionUser with a new Gson each call; null when no
     * user is stored.
     */
    public FacebookUserModel getSessionUser() {
        String jsonString = prefs.getString(USER_FOR_THIS_SESSION, null);
        return jsonString != null ? new Gson().fromJson(jsonString, FacebookUserModel.class) : null;
    }

    public String getStaleRootQuery() {
        return prefs.getString(ROOT_QUERY, null);
    }

    public String getTaggableFriends() {
        return prefs.getString(TAGGABLE_FRIENDS, null);

    }

    public void setInviteClicked() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(INVITE_LAST_USED, System.currentTimeMillis());
        editor.commit();
    }

    public void setThanksTaken() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(INVITE_OK_CLICKED, System.currentTimeMillis());
        editor.commit();
    }

    /**
     * With no thanks timestamp the default 0 makes this true; after setThanksTaken it stays false
     * for two weeks. Uses >= where showInviteOrThanks uses >.
     */
    public boolean shallInviteOrThanksBeShown() {
        long sinceInviteOKClicked = prefs.getLong(INVITE_OK_CLICKED, 0);
        return (System.currentTimeMillis() >= sinceInviteOKClicked + INVITE_RESHOW_IN);
    }

    /**
     * Counts the two weeks from setInviteClicked rather than setThanksTaken, and is true when
     * nothing was stored.
     */
    public boolean showInviteOrThanks() {
        long sinceInviteLastUsed = prefs.getLong(INVITE_LAST_USED, 0);
        return System.currentTimeMillis() > sinceInviteLastUsed + INVITE_RESHOW_IN;
    }

    /**
     * Stores the timestamp alongside the JSON so getFriendsData can expire it.
     */
    public void storeFriendsData(String jsonString) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(FRIENDS_JSON, jsonString);
        editor.putLong(FRIENDS_TIME, System.currentTimeMillis());
        editor.commit();
    }
    

    /**
     * Keeps a comma-separated, duplicate-free list of referrer ids in first-seen order: with "a,b"
     * stored, fid "c" yields "a,b,c" and fid "a" leaves "a,b".
     */
    public void storeReferrer(String fid){
 	   // the referrer should not be the logged in user
 	   if (!(getSessionUser()==null) && getSessionUser().getFid().equals(fid)){
 		   return;
 	   }
 	   
 	   //getting previous referrer from shared preferences
 	   String referrer= prefs.getString(REFERRER, "");
 	   
 	  List<String> referrerList;
 	  referrerList = new ArrayList<String>();
 	   // Guards the empty default, since splitting "" would give one empty entry.
 	   if(!referrer.equals("")){
 		   referrerList.addAll(Arrays.asList(referrer.split(",")));
 	   }
 	  
 	   
 	  
 	   if(!referrerList.contains(fid)){
 		   referrerList.add(fid);
 	   }
 	  
 	   StringBuilder newReferrer=new StringBuilder();
 	   // The list cannot be empty here because fid was added if absent, so remove(0) always yields
 	   // the first id, written without a leading comma.
 	   newReferrer.append(referrerList.remove(0));
 	   for(String s:referrerList){
 		   newReferrer.append(",");
 		   newReferrer.append(s);  
 	   }
 	   
 	   SharedPreferences.Editor editor = prefs.edit();
 	   editor.putString(REFERRER, newReferrer.toString());
 	   editor.commit();
 	   
    }

    /**
     * Writes the time with the query so getRootQuery treats it as fresh for 24 hours.
     */
    public void storeRootQuery(String rootUrl) {
        getStaleRootQuery();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(ROOT_QUERY_TIME, System.currentTimeMillis());
        editor.putString(ROOT_QUERY, rootUrl);
        editor.commit();
    }

    /**
     * Stored as Gson JSON; getSessionUser and storeReferrer read it back.
     */
    public void storeSessionUser(FacebookUserModel user) {
        Gson gson = new Gson();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(USER_FOR_THIS_SESSION, gson.toJson(user));
        editor.commit();
    }

    public void storeTaggableFriends(String jsonString) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(TAGGABLE_FRIENDS, jsonString);
        editor.commit();
    }

   

}
