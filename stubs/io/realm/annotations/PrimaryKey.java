// Stands in for Realm Java 0.87's io.realm.annotations.PrimaryKey (the real library needs Android
// native code). RUNTIME retention so that the in-memory stand-in can read it by reflection.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
