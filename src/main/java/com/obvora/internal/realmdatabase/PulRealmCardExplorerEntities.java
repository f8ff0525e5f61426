package com.obvora.internal.realmdatabase;

import io.realm.RealmObject;

/**
 * Entity class for storing the cards of the in-store explorer
 */

public class PulRealmCardExplorerEntities extends RealmObject {

    /**
     * Guid of the card
     */
    private String guid;

    /**
     * Image url of the card
     */
    private String imageUrl;

    /**
     * @return guid of the card
     */
    public String getGuid() {
        return guid;
    }

    /**
     * @param guid guid of the card
     */
    public void setGuid(String guid) {
        this.guid = guid;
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
}
