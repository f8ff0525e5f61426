// Stands in for Realm Java 0.87's io.realm.RealmConfiguration (the real library needs Android
// native code). It names the store (its path) and the module whose mediator knows the generated
// proxies.
package io.realm;

import android.content.Context;

import io.realm.exceptions.RealmException;
import io.realm.internal.RealmProxyMediator;

import java.io.File;

public class RealmConfiguration {

    public static final String DEFAULT_REALM_NAME = "default.realm";

    private final String canonicalPath;
    private final RealmProxyMediator schemaMediator;

    private RealmConfiguration(Builder builder) {
        this.canonicalPath = new File(builder.folder, builder.fileName).getAbsolutePath();
        this.schemaMediator = getModuleMediator(builder.module.getClass().getSimpleName());
    }

    /**
     * Finds the mediator of a module by the name Realm's annotation processor gives it.
     */
    private static RealmProxyMediator getModuleMediator(String simpleClassName) {
        String mediatorClassName = "io.realm." + simpleClassName + "Mediator";
        try {
            return (RealmProxyMediator) Class.forName(mediatorClassName).getDeclaredConstructor().newInstance();
        } catch (ClassNotFoundException e) {
            throw new RealmException("Could not find " + mediatorClassName, e);
        } catch (Exception e) {
            throw new RealmException("Could not create an instance of " + mediatorClassName, e);
        }
    }

    public String getPath() {
        return canonicalPath;
    }

    RealmProxyMediator getSchemaMediator() {
        return schemaMediator;
    }

    public static class Builder {

        private File folder;
        private String fileName = DEFAULT_REALM_NAME;
        private Object module;

        /**
         * The store is named after the default file in the app's files folder.
         */
        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("The builder needs a Context to find the files folder, and got null");
            }
            this.folder = context.getFilesDir();
        }

        /**
         * Only the base module is used: this stand-in has no mediator that combines modules.
         */
        public Builder setModules(Object baseModule, Object... additionalModules) {
            this.module = baseModule;
            return this;
        }

        /**
         * The stand-in never migrates, so the version is not kept.
         */
        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
