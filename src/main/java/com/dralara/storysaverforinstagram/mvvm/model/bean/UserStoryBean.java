package com.dralara.storysaverforinstagram.mvvm.model.bean;

/** A user's current stories: the reels query by reel_ids, of the same shape as a highlight's. */
public class UserStoryBean extends HighLightReelsDetailBean {
}
