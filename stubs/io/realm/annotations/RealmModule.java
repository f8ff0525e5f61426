// Stands in for Realm Java 0.87's io.realm.annotations.RealmModule (the real library needs Android
// native code).
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Inherited
public @interface RealmModule {

    boolean library() default false;

    boolean allClasses() default false;
}
