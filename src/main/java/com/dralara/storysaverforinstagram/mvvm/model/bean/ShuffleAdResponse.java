/*
 * Parses a JSON configuration string into lists of ad channels and into status values that the app
 * reads through getters. parseShuffleInfo builds lists of AdItem, each from an ad_id and name
 * pair, for the home screen, studio, main banner, play-complete and download-complete keys, then
 * copies price strings and integer flags. Fields the parser does not touch keep their Java
 * defaults until a setter fills them. The list getters hand back the stored list itself, which may
 * be null.
 */
package com.dralara.storysaverforinstagram.mvvm.model.bean;

import android.text.TextUtils;

import com.dralara.storysaverforinstagram.ads.AdItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShuffleAdResponse {
    /**
     * Filled from homeScreenSuportAdChannelsList; stays null when that key is absent or its array
     * is empty.
     */
    public List<AdItem> mMainAdList;
    /**
     * Set from mystudiochannellist, and set to null explicitly when that array is empty.
     */
    public List<AdItem> mStudioAdList;
    public List<AdItem> mainBannerSuportAdChannelsList;

    public List<AdItem> playCompleteAccSuportAdChannelsList;
    public List<AdItem> downCompleteAccSuportAdChannelsList;


    /**
     * Never set by parseShuffleInfo, so it reads 0.0 unless setStickerClickSuportAdChannelsFlowVal
     * is called.
     */
    public double stickerClickSuportAdChannelsFlowVal;

    /**
     * Filled through optString, so after a parse that reaches them each holds an empty string
     * rather than null when its key is missing.
     */
    public String ordinaryForever;
    public String ordinaryYear;
    public String ordinaryMonth;
    public String ordinaryWeek;
    /**
     * Read with getString only when present, so a missing key leaves it null, unlike the ordinary*
     * strings.
     */
    public String app_featured_status;
    /**
     * materialpro_status, the charglock_* values and exitappChooseStatus are not read by the
     * parser and keep null or 0 unless their setters run.
     */
    public String materialpro_status;
    public int charglock_ad_status;
    public int charglock_checkbox_status;
    public int charglock_app_featured_status;
    public int charglock_country_status;
    public int exitappChooseStatus;
    public int guideType;
    public int buying_user_status;
    public int retain_window_status;

    /**
     * Returns null for a null or empty string, and for text that is not a JSON object, since info
     * is created only after the JSONObject constructor succeeds. A later exception is printed and
     * the partly filled object is returned. For {"homeScreenSuportAdChannelsList":[{"ad_id":"1"}]}
     * the missing name makes getString throw, so every list and string stays null and guideType
     * stays 0.
     */
    public static ShuffleAdResponse parseShuffleInfo(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        ShuffleAdResponse info = null;
        try {
            JSONObject object = new JSONObject(json);
            info = new ShuffleAdResponse();
            // Reused across keys, but every branch assigns a fresh ArrayList, so no two stored
            // lists share an instance.
            ArrayList<AdItem> itemData;

            if (object.has("homeScreenSuportAdChannelsList")) {
                JSONArray arrays = object.getJSONArray("homeScreenSuportAdChannelsList");
                // getJSONArray throws rather than returning null, so a key whose value is not an
                // array sends the whole parse into the catch block.
                if (arrays != null && arrays.length() > 0) {
                    itemData = new ArrayList<AdItem>();
                    for (int i = 0; i < arrays.length(); i++) {
                        // getJSONObject and getString throw on an element that is not an object or
                        // lacks ad_id or name, which ends the parse at this element and leaves
                        // later keys unread.
                        JSONObject obj = arrays.getJSONObject(i);

                        AdItem infoBean = new AdItem();
                        infoBean.setAd_id(obj.getString("ad_id"));
                        infoBean.setName(obj.getString("name"));

                        itemData.add(infoBean);
                    }
                    // Unlike the other keys, an empty array here skips the setter, which leaves
                    // the field at its initial null.
                    info.setmMainAdList(itemData);
                }
            }


            if (object.has("mystudiochannellist")) {
                JSONArray arrays = object.getJSONArray("mystudiochannellist");
                if (arrays != null && arrays.length() > 0) {
                    itemData = new ArrayList<AdItem>();
                    for (int i = 0; i < arrays.length(); i++) {
                        JSONObject obj = arrays.getJSONObject(i);

                        AdItem infoBean = new AdItem();
                        infoBean.setAd_id(obj.getString("ad_id"));
                        infoBean.setName(obj.getString("name"));

                        itemData.add(infoBean);
                    }
                    info.setStudioAdList(itemData);
                } else {
                    // Storing null for an empty array means a parsed response never carries an
                    // empty studio list.
                    info.setStudioAdList(null);
                }
            }

            if (object.has("mainBannerSuportAdChannelsList")) {
                JSONArray arrays = object.getJSONArray("mainBannerSuportAdChannelsList");
                if (arrays != null && arrays.length() > 0) {
                    itemData = new ArrayList<AdItem>();
                    for (int i = 0; i < arrays.length(); i++) {
                        JSONObject obj = arrays.getJSONObject(i);

                        AdItem infoBean = new AdItem();
                        infoBean.setAd_id(obj.getString("ad_id"));
                        infoBean.setName(obj.getString("name"));

                        itemData.add(infoBean);
                    }
                    info.setMainBannerSuportAdChannelsList(itemData);
                } else {
                    info.setMainBannerSuportAdChannelsList(null);
                }
            }

            if (object.has("mainBannerSuportAdChannelsList")) {
                JSONArray arrays = object.getJSONArray("mainBannerSuportAdChannelsList");
                if (arrays != null && arrays.length() > 0) {
                    itemData = new ArrayList<AdItem>();
                    for (int i = 0; i < arrays.length(); i++) {
                        JSONObject obj = arrays.getJSONObject(i);

                        AdItem infoBean = new AdItem();
                        infoBean.setAd_id(obj.getString("ad_id"));
                        infoBean.setName(obj.getString("name"));

                        itemData.add(infoBean);
                    }
                    info.setMainBannerSuportAdChannelsList(itemData);
                } else {
                    info.setMainBannerSuportAdChannelsList(null);
                }
            }


            // Same element rules as the home screen list; an empty array stores null.
            if (object.has("playCompleteAccSuportAdChannelsList")) {
                JSONArray arrays = object.getJSONArray("playCompleteAccSuportAdChannelsList");
                if (arrays != null && arrays.length() > 0) {
                    itemData = new ArrayList<AdItem>();
                    for (int i = 0; i < arrays.length(); i++) {
                        JSONObject obj = arrays.getJSONObject(i);

                        AdItem infoBean = new AdItem();
                        infoBean.setAd_id(obj.getString("ad_id"));
                        infoBean.setName(obj.getString("name"));

                        itemData.add(infoBean);
                    }
                    info.setPlayCompleteAccSuportAdChannelsList(itemData);
                } else {
                    info.setPlayCompleteAccSuportAdChannelsList(null);
                }
            }

            if (object.has("downCompleteAccSuportAdChannelsList")) {
                JSONArray arrays = object.getJSONArray("downCompleteAccSuportAdChannelsList");
                if (arrays != null && arrays.length() > 0) {
                    itemData = new ArrayList<AdItem>();
                    for (int i = 0; i < arrays.length(); i++) {
                        JSONObject obj = arrays.getJSONObject(i);

                        AdItem infoBean = new AdItem();
                        infoBean.setAd_id(obj.getString("ad_id"));
                        infoBean.setName(obj.getString("name"));

                        itemData.add(infoBean);
                    }
                    info.setDownCompleteAccSuportAdChannelsList(itemData);
                } else {
                    info.setDownCompleteAccSuportAdChannelsList(null);
                }
            }
            if (object.has("app_featured_status")) {
                // getString coerces a value that is not a string, so a numeric 1 is stored as "1".
                info.setApp_featured_status(object.getString("app_featured_status"));
            }


            info.setOrdinaryForever(object.optString("ordinaryForever"));
            info.setOrdinaryYear(object.optString("ordinaryYear"));
            info.setOrdinaryMonth(object.optString("ordinaryMonth"));
            info.setOrdinaryWeek(object.optString("ordinaryWeek"));
            // optInt returns 0 for a missing or non-numeric value and converts numeric strings, so
            // "guideType":"2" gives 2 and "guideType":"x" gives 0.
            info.guideType = object.optInt("guideType");

            info.buying_user_status = object.optInt("buying_user_status");
            info.retain_window_status = object.optInt("retain_window_status");

        } catch (Exception e) {
            // Only printed; the caller still receives whatever was filled before the error.
            e.printStackTrace();
        }

        return info;
    }

    /**
     * True only for exactly 1, so a missing buying_user_status (read as 0) or any other value
     * gives false.
     */
    public boolean isOpenInstallReferrer() {

        return buying_user_status == 1;
    }

    /**
     * Same rule for retain_window_status: only 1 gives true.
     */
    public boolean getRetain_window_status() {
        return retain_window_status == 1;
    }

    public int getCharglock_ad_status() {
        return charglock_ad_status;
    }

    public void setCharglock_ad_status(int charglock_ad_status) {
        this.charglock_ad_status = charglock_ad_status;
    }

    public int getCharglock_checkbox_status() {
        return charglock_checkbox_status;
    }

    public void setCharglock_checkbox_status(int charglock_checkbox_status) {
        this.charglock_checkbox_status = charglock_checkbox_status;
    }

    public int getCharglock_app_featured_status() {
        return charglock_app_featured_status;
    }

    public void setCharglock_app_featured_status(int charglock_app_featured_status) {
        this.charglock_app_featured_status = charglock_app_featured_status;
    }

    public int getCharglock_country_status() {
        return charglock_country_status;
    }

    public String getMaterialpro_status() {
        return materialpro_status;
    }

    public void setMaterialpro_status(String materialpro_status) {
        this.materialpro_status = materialpro_status;
    }

    public void setCharglock_country_status(int charglock_country_status) {
        this.charglock_country_status = charglock_country_status;
    }

    public int getExitappChooseStatus() {
        return exitappChooseStatus;
    }

    public void setExitappChooseStatus(int exitappChooseStatus) {
        this.exitappChooseStatus = exitappChooseStatus;
    }


    public void setBuying_user_status(int buying_user_status) {
        this.buying_user_status = buying_user_status;
    }


    /**
     * Null when the key was absent or its array empty; never an empty list after parsing.
     */
    public List<AdItem> getStudioAdList() {
        return mStudioAdList;
    }

    public void setStudioAdList(List<AdItem> studioAdList) {
        mStudioAdList = studioAdList;
    }

    public List<AdItem> getPlayCompleteAccSuportAdChannelsList() {
        return playCompleteAccSuportAdChannelsList;
    }

    public void setPlayCompleteAccSuportAdChannelsList(List<AdItem> playCompleteAccSuportAdChannelsList) {
        this.playCompleteAccSuportAdChannelsList = playCompleteAccSuportAdChannelsList;
    }

    public List<AdItem> getDownCompleteAccSuportAdChannelsList() {
        return downCompleteAccSuportAdChannelsList;
    }

    public void setDownCompleteAccSuportAdChannelsList(List<AdItem> downCompleteAccSuportAdChannelsList) {
        this.downCompleteAccSuportAdChannelsList = downCompleteAccSuportAdChannelsList;
    }

    /**
     * May be null, because the parser assigns it only for a non-empty
     * homeScreenSuportAdChannelsList array.
     */
    public List<AdItem> getmMainAdList() {
        return mMainAdList;
    }

    public void setmMainAdList(List<AdItem> mainAdList) {
        mMainAdList = mainAdList;
    }

    /**
     * Null when mainBannerSuportAdChannelsList is absent or empty, otherwise a list built from its
     * elements in order.
     */
    public List<AdItem> getMainBannerSuportAdChannelsList() {
        return mainBannerSuportAdChannelsList;
    }

    public void setMainBannerSuportAdChannelsList(List<AdItem> mainBannerSuportAdChannelsList) {
        this.mainBannerSuportAdChannelsList = mainBannerSuportAdChannelsList;
    }

    public double getStickerClickSuportAdChannelsFlowVal() {
        return stickerClickSuportAdChannelsFlowVal;
    }

    /**
     * The only way to give the sticker value anything but 0.0, since the parser skips it.
     */
    public void setStickerClickSuportAdChannelsFlowVal(double stickerClickSuportAdChannelsFlowVal) {
        this.stickerClickSuportAdChannelsFlowVal = stickerClickSuportAdChannelsFlowVal;
    }

    public String getOrdinaryForever() {
        return ordinaryForever;
    }

    /**
     * The parser passes optString results here, so the value may be an empty string.
     */
    public void setOrdinaryForever(String ordinaryForever) {
        this.ordinaryForever = ordinaryForever;
    }

    public String getOrdinaryYear() {
        return ordinaryYear;
    }

    public void setOrdinaryYear(String ordinaryYear) {
        this.ordinaryYear = ordinaryYear;
    }

    public String getOrdinaryMonth() {
        return ordinaryMonth;
    }

    public void setOrdinaryMonth(String ordinaryMonth) {
        this.ordinaryMonth = ordinaryMonth;
    }

    public String getOrdinaryWeek() {
        return ordinaryWeek;
    }

    public void setOrdinaryWeek(String ordinaryWeek) {
        this.ordinaryWeek = ordinaryWeek;
    }

    /**
     * Null when the key was absent at parse time, otherwise the string form of its value.
     */
    public String getApp_featured_status() {
        return app_featured_status;
    }

    public void setApp_featured_status(String app_featured_status) {
        this.app_featured_status = app_featured_status;
    }

}
