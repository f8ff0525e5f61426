package com.obvora.internal.realmdatabase.module;

import io.realm.annotations.RealmModule;

/**
 * Module for initialising Realm
 */

@RealmModule(allClasses = true, library = true)
public class PulsateRealmModule {
}
