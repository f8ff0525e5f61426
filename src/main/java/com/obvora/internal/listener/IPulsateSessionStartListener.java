package com.obvora.internal.listener;

import com.obvora.internal.entities.PulGeoFenceEntity;
import com.obvora.internal.entities.PulInAppMessageEntity;
import com.obvora.internal.realmdatabase.PulRealmBeaconEntities;

import java.util.List;

import org.json.JSONArray;

/**
 * Callback for Start Session
 */

public interface IPulsateSessionStartListener {
    /**
     * Callback for Session Start API
     *
     * @param pulsateRealmBeaconEntitiesList stores beacons retrieved from callback
     * @param pulsateGeoFenceEntityList stores geofences retrieved from callback
     * @param jsonArray stores custom events retrieved from callback as JsonArray
     * @param response_object contains In-app entities retrieved from callback
     */
    void onSuccess(List<PulRealmBeaconEntities> pulsateRealmBeaconEntitiesList ,
                   List<PulGeoFenceEntity> pulsateGeoFenceEntityList,
                   JSONArray jsonArray,
                   PulInAppMessageEntity response_object);

    /**
     * @param error_objects contains error message
     */
    void onFail(String error_objects);
}
