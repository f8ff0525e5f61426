package com.obvora.internal.realmdatabase;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

/**
 * Entity class for storing the cards marked as favorite
 */

public class PulRealmCardFavoriteEntities extends RealmObject {

    /**
     * Guid of the favorite card
     */
    @PrimaryKey
    @Required
    private String guid;

    /**
     * Timestamp of creation
     */
    private long createdAt;

    /**
     * Image url of the card
     */
    @Required
    private String imageUrl;

    /**
     * Guid of the campaign of the card
     */
    @Required
    private String campaignGuid;

    /**
     * Defines if the user can reply
     */
    private boolean allowReply;

    /**
     * Front of the card json array
     */
    @Required
    private String frontArray;

    /**
     * Back of the card json array
     */
    @Required
    private String backArray;

    /**
     * @return guid of the favorite card
     */
    public String getGuid() {
        return guid;
    }

    /**
     * @param guid guid of the favorite card
     */
    public void setGuid(String guid) {
        this.guid = guid;
    }

    /**
     * @return timestamp of creation
     */
    public long getCreatedAt() {
        return createdAt;
    }

    /**
     * @param createdAt timestamp of creation
     */
    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * @return image url of the card
     */
    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * @param imageUrl image url of the card
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * @return guid of the campaign of the card
     */
    public String getCampaignGuid() {
        return campaignGuid;
    }

    /**
     * @param campaignGuid guid of the campaign of the card
     */
    public void setCampaignGuid(String campaignGuid) {
        this.campaignGuid = campaignGuid;
    }

    /**
     * @return defines if the user can reply
     */
    public boolean isAllowReply() {
        return allowReply;
    }

    /**
     * @param allowReply defines if the user can reply
     */
    public void setAllowReply(boolean allowReply) {
        this.allowReply = allowReply;
    }

    /**
     * @return front of the card json array
     */
    public String getFrontArray() {
        return frontArray;
    }

    /**
     * @param frontArray front of the card json array
     */
    public void setFrontArray(String frontArray) {
        this.frontArray = frontArray;
    }

    /**
     * @return back of the card json array
     */
    public String getBackArray() {
        return backArray;
    }

    /**
     * @param backArray back of the card json array
     */
    public void setBackArray(String backArray) {
        this.backArray = backArray;
    }
}
