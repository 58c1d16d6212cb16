// Stand-in for Fabric's Kit base class (not served here).
package io.fabric.sdk.android;

public abstract class Kit {
}
