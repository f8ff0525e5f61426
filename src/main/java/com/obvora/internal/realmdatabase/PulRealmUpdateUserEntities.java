package com.obvora.internal.realmdatabase;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

/**
 * Entity class for storing user attribute updates not sent yet
 */

public class PulRealmUpdateUserEntities extends RealmObject {

    /**
     * Name of the attribute; the newest update of an attribute replaces the older one
     */
    @PrimaryKey
    @Required
    private String key;

    /**
     * Type of the update (update, increment or decrement)
     */
    private String type;

    /**
     * New value, or the amount to increment or decrement by
     */
    private String value;

    /**
     * Type of the value
     */
    private String valueType;

    /**
     * Timestamp of the update
     */
    private long occuredAt;

    /**
     * @return name of the attribute; the newest update of an attribute replaces the older one
     */
    public String getKey() {
        return key;
    }

    /**
     * @param key name of the attribute; the newest update of an attribute replaces the older one
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * @return type of the update (update, increment or decrement)
     */
    public String getType() {
        return type;
    }

    /**
     * @param type type of the update (update, increment or decrement)
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * @return new value, or the amount to increment or decrement by
     */
    public String getValue() {
        return value;
    }

    /**
     * @param value new value, or the amount to increment or decrement by
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * @return type of the value
     */
    public String getValueType() {
        return valueType;
    }

    /**
     * @param valueType type of the value
     */
    public void setValueType(String valueType) {
        this.valueType = valueType;
    }

    /**
     * @return timestamp of the update
     */
    public long getOccuredAt() {
        return occuredAt;
    }

    /**
     * @param occuredAt timestamp of the update
     */
    public void setOccuredAt(long occuredAt) {
        this.occuredAt = occuredAt;
    }
}
