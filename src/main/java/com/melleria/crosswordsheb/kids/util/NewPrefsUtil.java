package com.melleria.crosswordsheb.kids.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.melleria.crosswordsheb.kids.R;

public class NewPrefsUtil {
    public static final int GAMES_COUNT = 50;


    /**
     * Retrieve the global shared prefs
     * @return shared preferences
     */
    private static SharedPreferences getPrefs(Context context) {
        // Every call reaches the same default preferences file, whichever Context the caller
        // passes.
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /**
     *
     * @return The amount of games that we solved, capped at GAMES_COUNT.
     */
    public static int getGamesSolvedCount(Context context){
        final String gamesSolvedCount = context.getString(R.string.games_solved_count);

        // The stored counter can exceed GAMES_COUNT because increments aren't capped. The value is
        // clamped here on read, so 53 reads as 50.
        return Math.min(getPrefs(context).getInt(gamesSolvedCount,0), GAMES_COUNT);
    }

    /**
     * Save which game was played last.
     *
     * @param lastGame the last game played
     */
    public static void setLastGamePlayed(Context context, int lastGame) {
        final String lastGameKey = context.getString(R.string.last_game_key);
        NewPrefsUtil.getPrefs(context).edit().putInt(lastGameKey, lastGame).apply();
    }

    /**
     *
     * @return the last game the user played.
     */
    public static int getLastGamePlayed(Context context){
        final String lastGameKey = context.getString(R.string.last_game_key);
        // Defaults to game 1 when nothing is saved. Games are numbered from 1, as in
        // resetAllGames.
        return NewPrefsUtil.getPrefs(context).getInt(lastGameKey, 1);
    }

    public static void increaseGamesSolvedByOne(Context context){
        final String gamesSolvedCount = context.getString(R.string.games_solved_count);
        // No cap is applied here; getGamesSolvedCount clamps on read.
        getPrefs(context).edit().putInt(gamesSolvedCount, getPrefs(context).getInt(gamesSolvedCount,0) + 1).apply();
    }

    /**
     * Get if the given game was solved that is if the given game precentage is full.
     */
    public static boolean getIsGameSolved(Context context, int gameNumber){
        // Only a stored value of exactly 100 counts. 99.9 is unsolved, and a missing key reads as
        // 0.
        return getGamePercentage(context, gameNumber) == 100;
    }

    public static float getGamePercentage(Context context, int gameNumber) {
        // The key is the resource string followed by the game suffix, for example the resource
        // text plus "game_7".
        final String gamePercentageKey = context.getString(R.string.game_precentage_key) + getGamePreferenceKey(gameNumber);

        return getPrefs(context).getFloat(gamePercentageKey, 0);
    }

    /**
     * Sets the current percentage of the given game.
     */
    public static void setGamePercentage(Context context, int gameNumber, float gamePercentage) {
        final String gamePercentageKey = context.getString(R.string.game_precentage_key) + getGamePreferenceKey(gameNumber);

        getPrefs(context).edit().putFloat(gamePercentageKey, gamePercentage).apply();
    }

    /**
     * Gets the str repr of the puzzle, whether solved/not
     */
    public static String getGameSavedMode(Context context, int gameNumber){
        final String gameSave = context.getString(R.string.game_save_key) + getGamePreferenceKey(gameNumber);
        // Returns null when nothing was saved, or after the save of a solved game was removed.
        return getPrefs(context).getString(gameSave, null);
    }

    /**
     * Set the str repr of the game. when a game is completed then removed it from the persistence database.
     */
    public static void setGameSavedMode(Context context, int gameNumber, String gameSave) {
        SharedPreferences.Editor prefs = getPrefs(context).edit();

        final String gameSavePrefKey = context.getString(R.string.game_save_key) + getGamePreferenceKey(gameNumber);
        // This reads the stored percentage, so setGamePercentage must run first for a just-solved
        // game's save to be dropped.
        if(getIsGameSolved(context, gameNumber)) {
            //Remove the appropriate data since we know the game is solved.
            prefs.remove(gameSavePrefKey);
        }else{
            prefs.putString(gameSavePrefKey, gameSave);
        }

        prefs.apply();
    }


    /**
     * Generate a key for a specific game in the persistence layer.
     *
     * @param gameNumber the game number to the key is for.
     */
    private static String getGamePreferenceKey(int gameNumber) {
        // Game 12 gives "game_12". It is shared by the percentage and save keys, each with its own
        // prefix.
        return "game_" + gameNumber;
    }

    /**
     * Get a boolean value from the preferences.
     *
     * @param prefsBoolKey the bool pref key
     * @param defaultValue the default value if hasn't set yet.
     * @return the boolean value
     */
    public static boolean getBoolPref(Context context, int prefsBoolKey, boolean defaultValue) {
        final String stringPreferenceKey = context.getString(prefsBoolKey);

        return getPrefs(context).getBoolean(stringPreferenceKey, defaultValue);
    }


    public static void setBoolPref(Context context, int prefsBoolKey, boolean value) {
        SharedPreferences.Editor prefs = getPrefs(context).edit();

        prefs.putBoolean(context.getString(prefsBoolKey), value);
        prefs.apply();
    }

    public static void resetAllGames(Context context){
        SharedPreferences.Editor prefs = getPrefs(context).edit();

        // Clears games 1 through GAMES_COUNT only. The last game played and the boolean
        // preferences are left as they are.
        for(int i = 1; i <= GAMES_COUNT; i++){
            clearGameData(context, prefs, i);
        }

        // After removal, the solved counter reads back as 0.
        prefs.remove(context.getString(R.string.games_solved_count));
        prefs.apply();
    }

    private static void clearGameData(Context context, SharedPreferences.Editor prefs, int gameNumber){
        final String gamePercentagePref = context.getString(R.string.game_precentage_key) + getGamePreferenceKey(gameNumber);
        prefs.remove(gamePercentagePref).apply();

        final String gameSavePref = context.getString(R.string.game_save_key) + getGamePreferenceKey(gameNumber);
        prefs.remove(gameSavePref);
    }
}
