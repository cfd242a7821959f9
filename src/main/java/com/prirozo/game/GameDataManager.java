/*
 * Holds the game's global data in static fields: lookup maps read from bundled JSON, a level-lock
 * map saved to and read back from a local file, loaded sound effects, and two scale factors.
 * Nothing here is set up on its own, so startup must call these loaders in order. loadSFX must
 * precede any playSoundEffect call, because the Sound fields are null until then.
 * defineScaleFactor must run before FontManager.defineFonts, which reads both factors.
 */
package com.prirozo.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Json;

import java.util.HashMap;

public class GameDataManager {


    public static HashMap<String, String> musicMap;
    public static HashMap<String, String> arcadeMusicList;
    public static HashMap<String, String> casualMusicList;
    public static HashMap<String, String> backgroundList;
    public static HashMap<String, String> levelLock;
    public static HashMap<String, String> songToBPM;
    public static HashMap<String, String> arcadeIntroLength;

    /**
     * Serializes the whole levelLock map and overwrites currentlocks.json in local storage.
     */
    public static void writeLocks(Json json){
        FileHandle locks = Gdx.files.local("currentlocks.json");
        json.toJson(levelLock, locks);
    }

    public static void readLocks(Json json){
        FileHandle locks = Gdx.files.local("currentlocks.json");
        // This replaces the map object wholesale, so code holding the previous reference keeps
        // reading stale locks.
        levelLock = json.fromJson(HashMap.class, locks);
    }

    //Loads the music, background, BPM and intro length JSON files into hashmaps, all in one go.
    public static void loadJsonFiles(Json json){

        //First, create a hashmap for the ArcadeMusicList JSON, and put it in
        FileHandle arcadeMusic = Gdx.files.internal("JSON/ArcadeMusicList.json");
        arcadeMusicList = json.fromJson(HashMap.class, arcadeMusic);

        //Then get the background list of images, which works the same way
        FileHandle bgList = Gdx.files.internal("JSON/BackgroundList.json");
        backgroundList = json.fromJson(HashMap.class, bgList);

        //Do the same thing for casualMusicList
        FileHandle casualMusic = Gdx.files.internal("JSON/CasualMusicList.json");
        casualMusicList = json.fromJson(HashMap.class, casualMusic);

        FileHandle songbpms = Gdx.files.internal("JSON/SongToBPM.json");
        songToBPM = json.fromJson(HashMap.class, songbpms);

        FileHandle introLengths = Gdx.files.internal("JSON/IntroMusicLength.json");
        arcadeIntroLength = json.fromJson(HashMap.class, introLengths);

    }

    public static Sound ButtonSound;
    public static Sound bling;
    public static Sound bling2;
    public static Sound fail;
    public static Sound conversion1;
    public static Sound conversion2;
    public static Sound conversion3;
    public static Sound conversion4;
    public static Sound Aura1;
    public static Sound Aura2;
    public static Sound Aura3;
    public static Sound Aura4;

    /**
     * Every effect plays at one third of the stored SFX volume; for example, a setting of 0.6
     * plays at 0.2, and a setting of 1 plays at about 0.33.
     */
    public static void playSoundEffect(String file){
        float curSFXvol = DefaultsManager.getPreferenceFloat("CurrentSFXVol");

        //Unknown names fall back to the button sound
        if(file.equals("conversion_1")){
            conversion1.play(curSFXvol / 3);
        } else if(file.equals("conversion_2")){
            conversion2.play(curSFXvol / 3);
        } else if(file.equals("conversion_3")){
            conversion3.play(curSFXvol / 3);
        } else if(file.equals("conversion_4")){
            conversion4.play(curSFXvol / 3);
        } else if(file.equals("aura_1")){
            Aura1.play(curSFXvol / 3);
        } else if(file.equals("aura_2")){
            Aura2.play(curSFXvol / 3);
        }  else if(file.equals("aura_3")){
            Aura3.play(curSFXvol / 3);
        }  else if(file.equals("aura_4")){
            Aura4.play(curSFXvol / 3);
        } else if(file.equals("fail")){
            fail.play(curSFXvol / 3);
        } else if(file.equals("bling")){
            bling.play(curSFXvol / 3);
        } else if(file.equals("bling2")){
            bling2.play(curSFXvol / 3);
        } else {
            ButtonSound.play(curSFXvol / 3);
        }
    }

    /**
     * Both factors stay at 1 until defineScaleFactor runs.
     */
    public static float scaleFactor = 1f;
    public static float pixelScaleFactor = 1f;
    /**
     * Ratios of the screen size to PriroZoGame's WIDTH and HEIGHT. A ratio in (0.9, 1] snaps to
     * exactly 1, and ratios above 1 are kept. The smaller axis wins so content fits both ways. For
     * example, x 0.95 and y 1.4 give scaleFactor 1.
     */
    public static void defineScaleFactor(){
        // The cast happens before the division, so the ratio keeps its fraction instead of
        // truncating to an integer.
        float xscale = (float) Gdx.graphics.getWidth()/PriroZoGame.WIDTH;
        float yscale = (float) Gdx.graphics.getHeight()/PriroZoGame.HEIGHT;

        // The snap keeps slightly smaller screens at full size instead of shrinking everything by
        // a few percent.
        if(xscale >.9 && xscale <= 1){
            xscale = 1;
        }
        if(yscale > .9f && yscale <=1){
            yscale = 1;
        }

        if(xscale > yscale){
            scaleFactor = yscale;
        } else {
            scaleFactor = xscale;
        }

        // libGDX reports density relative to a 160 dpi baseline. The value is clamped to the range
        // [1, 1.9]: for example, a density of 3.0 becomes 1.9, and 0.75 becomes 1.
        pixelScaleFactor = Gdx.graphics.getDensity();

        if(pixelScaleFactor < 1f){
            pixelScaleFactor = 1f;
        }

        if(pixelScaleFactor >1.9f){
            pixelScaleFactor = 1.9f;
        }
    }

    /**
     * Each newSound loads its file fully into memory, and the fields keep these instances for
     * playSoundEffect.
     */
    public static void loadSFX(){
        ButtonSound = Gdx.audio.newSound(Gdx.files.internal("SoundEffects/bloop1.mp3"));
        Aura1 = Gdx.audio.newSound(Gdx.files.internal("SoundEffects/aura_1.mp3"));
        Aura2 = Gdx.audio.newSound(Gdx.files.internal("SoundEffects/aura_2.mp3"));
        Aura3 = Gdx.audio.newSound(Gdx.files.internal("SoundEffects/aura_3.mp3"));
        Aura4 = Gdx.audio.newSound(Gdx.files.internal("SoundEffects/aura_4.mp3"));
        bling = Gdx.audio.newSound(Gdx.files.internal("SoundEffects/bling.mp3"));
        bling2 = Gdx.audio.newSound(Gdx.files.internal("SoundEffects/bling2.mp3"));
        conversion1 = Gdx.audio.newSound(Gdx.files.internal("SoundEffects/conversion_1.mp3"));
        conversion2 = Gdx.audio.newSound(Gdx.files.internal("SoundEffects/conversion_2.mp3"));
        conversion3 = Gdx.audio.newSound(Gdx.files.internal("SoundEffects/conversion_3.mp3"));
        conversion4 = Gdx.audio.newSound(Gdx.files.internal("SoundEffects/conversion_4.mp3"));
        fail = Gdx.audio.newSound(Gdx.files.internal("SoundEffects/fail.mp3"));
    }
}
