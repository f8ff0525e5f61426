// Stands in for Realm Java 0.87's io.realm.internal.RealmObjectProxy (the real library needs
// Android native code). Implemented by the generated *RealmProxy classes.
package io.realm.internal;

import io.realm.RealmObject;

public interface RealmObjectProxy {

    /**
     * One standalone copy of a managed object and the smallest depth it was reached at, used by
     * the proxies' createDetachedCopy.
     */
    class CacheData<E extends RealmObject> {
        public int minDepth;
        public final E object;

        public CacheData(int minDepth, E object) {
            this.minDepth = minDepth;
            this.object = object;
        }
    }
}
