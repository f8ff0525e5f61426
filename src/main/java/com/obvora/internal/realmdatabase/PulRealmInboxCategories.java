package com.obvora.internal.realmdatabase;

import io.realm.RealmObject;
import io.realm.annotations.Required;

/**
 * Entity class for storing inbox categories
 */

public class PulRealmInboxCategories extends RealmObject {

    /**
     * categories json array
     */
    @Required
    private String category;

    /**
     * Method to fetch categories
     * @return   categories json array
     */
    public String getCategory() {
        return category;
    }

    /**
     * @param category array containing categories
     */
    public void setCategory(String category) {
        // Categories are stored as one JSON array string, not as separate rows; null is refused
        // since the field is @Required.
        this.category = category;
    }
}
