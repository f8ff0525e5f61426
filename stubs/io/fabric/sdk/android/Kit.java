// Stand-in for io.fabric.sdk.android.Kit of Fabric (no served build).
package io.fabric.sdk.android;

public abstract class Kit<Result> {
}
