/*
 * Pairs a leaderboard name with a score held as text. Sorting parses both scores as ints and puts
 * the higher one first, and it throws on non-numeric text.
 */
package com.prirozo.game;

public class ScoreNameValue implements Comparable<ScoreNameValue>{

    public String name;
    public String value;

    public ScoreNameValue(String name, String value){
        this.name = name;
        this.value = value;
    }

    @Override
    public int compareTo(ScoreNameValue o) {
        return Integer.compare(Integer.valueOf(o.value), Integer.valueOf(this.value));
    }
}
