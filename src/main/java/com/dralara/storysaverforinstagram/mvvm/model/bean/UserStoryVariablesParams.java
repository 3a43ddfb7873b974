/*
 * Holds the five variables of the reels query, each behind a getter and a setter. Fields left
 * unset stay null, and precomposed_overlay stays false.
 */
package com.dralara.storysaverforinstagram.mvvm.model.bean;

import java.util.ArrayList;

/** The variables of the reels query: current stories by reel_ids, a highlight by highlight_reel_ids. */
public class UserStoryVariablesParams {
    private ArrayList<String> highlight_reel_ids;
    private ArrayList<String> location_ids;
    private boolean precomposed_overlay;
    private ArrayList<String> reel_ids;
    private ArrayList<String> tag_names;

    /**
     * Returns the held list itself, so edits made through it change this object.
     */
    public ArrayList<String> getHighlight_reel_ids() {
        return highlight_reel_ids;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show up here;
     * every list setter below works the same way.
     */
    public void setHighlight_reel_ids(ArrayList<String> highlight_reel_ids) {
        this.highlight_reel_ids = highlight_reel_ids;
    }

    public ArrayList<String> getLocation_ids() {
        return location_ids;
    }

    public void setLocation_ids(ArrayList<String> location_ids) {
        this.location_ids = location_ids;
    }

    public boolean getPrecomposed_overlay() {
        return precomposed_overlay;
    }

    public void setPrecomposed_overlay(boolean precomposed_overlay) {
        this.precomposed_overlay = precomposed_overlay;
    }

    public ArrayList<String> getReel_ids() {
        return reel_ids;
    }

    public void setReel_ids(ArrayList<String> reel_ids) {
        this.reel_ids = reel_ids;
    }

    public ArrayList<String> getTag_names() {
        return tag_names;
    }

    public void setTag_names(ArrayList<String> tag_names) {
        this.tag_names = tag_names;
    }
}
