package com.obvora.internal.entities;

/**
 * A custom in-app event; occurredAt is Unix seconds as text.
 */
public class PulCustomEventEntity {

    public String eventName;
    public String occurredAt;

    public PulCustomEventEntity(String eventName, String occurredAt) {
        this.eventName = eventName;
        this.occurredAt = occurredAt;
    }
}
