/*
 * Keeps the game's settings in one libGDX Preferences store named "priroZoPreferences", which each
 * method opens afresh by name. Setters flush after every write, so a value is saved at once.
 * definePreferences seeds defaults at startup and ties some resets to whether the local
 * leaderboard JSON file exists. resetPreferences restores the volumes, play count and background
 * flag but leaves CurrentLevelID as it was.
 */
package com.prirozo.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.io.IOException;

public class DefaultsManager {

    // Fills in default preference values that are missing.
    // If the current level setting is missing or there is no local leaderboard file, the level, sfx volume,
    // play count and secret background values are reset as well.
    public static void definePreferences() throws IOException {

        Preferences prefs = Gdx.app.getPreferences("priroZoPreferences");
        // Deleting the leaderboard file therefore also clears the level, the SFX volume, the play
        // count and the secret background flag on the next start.
        boolean leaderBoardExists = Gdx.files.local("LocalLeaderBoard.json").exists();
        if (!prefs.contains("CurrentLevelID") || !leaderBoardExists){
            prefs.putString("CurrentLevelID", "none");
            prefs.putFloat("CurrentSFXVol", 1.00f);
            // TimesPlayed is stored as a float, so readers must fetch it with getFloat and not
            // getInteger.
            prefs.putFloat("TimesPlayed", 0);
        }
        // This only adds a value when the reset block above was skipped and this key alone is
        // missing.
        if (!prefs.contains("TimesPlayed")){
            prefs.putFloat("TimesPlayed", 0);
        }
        if (!prefs.contains("CurrentSFXVol")) {
            prefs.putFloat("CurrentSFXVol", 1.00f);
        }
        // Music volume is not part of the leaderboard-driven reset, so an existing value survives
        // it.
        if (!prefs.contains("CurrentMusicVol")){
            prefs.putFloat("CurrentMusicVol", 1.00f);
        }
        if (!prefs.contains("SecretBackgroundUnlocked") || !leaderBoardExists) {
            prefs.putString("SecretBackgroundUnlocked", "NO");
        }
        // The puts above stay buffered in memory until this flush writes them out.
        prefs.flush();
    }

    public static void setPreferenceString(String location, String stat){
        Preferences prefs = Gdx.app.getPreferences("priroZoPreferences");
        prefs.putString(location, stat);
        prefs.flush();
    }
    public static String getPreferenceString(String loc){
        Preferences prefs = Gdx.app.getPreferences("priroZoPreferences");
        return prefs.getString(loc);
    }
    public static void setPreferenceFloat(String location, Float stat){
        Preferences prefs = Gdx.app.getPreferences("priroZoPreferences");
        prefs.putFloat(location, stat);
        prefs.flush();
    }
    public static Float getPreferenceFloat(String loc){
        Preferences prefs = Gdx.app.getPreferences("priroZoPreferences");
        // libGDX getFloat returns 0 for a key that is absent, so reading CurrentSFXVol before
        // definePreferences runs yields silence.
        return prefs.getFloat(loc);
    }

    /**
     * CurrentLevelID is left untouched here, unlike the reset inside definePreferences.
     */
    public static void resetPreferences(){
        Preferences prefs = Gdx.app.getPreferences("priroZoPreferences");
        prefs.putFloat("CurrentSFXVol", 1.00f);
        prefs.putFloat("CurrentMusicVol", 1.00f);
        prefs.putFloat("TimesPlayed", 0.00f);
        prefs.putString("SecretBackgroundUnlocked", "NO");
        prefs.flush();
    }
}
