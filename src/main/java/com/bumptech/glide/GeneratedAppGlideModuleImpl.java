/*
 * Adapts the app's LeAppGlideModule to the module type Glide loads. The constructor creates one
 * module instance. Options, component registration and the manifest-parsing flag are all passed
 * straight to that instance, and the request manager factory makes Glide build GlideRequests.
 */
package com.bumptech.glide;

import android.content.Context;

import com.meltavio.phototoword.LeAppGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * What Glide's annotation processor would generate for {@link LeAppGlideModule}: Glide finds it
 * by name, applies the module and builds {@link com.meltavio.phototoword.GlideRequests}.
 */
@SuppressWarnings("deprecation")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
  private final LeAppGlideModule appGlideModule;

  GeneratedAppGlideModuleImpl() {
    appGlideModule = new LeAppGlideModule();
  }

  @Override
  public void applyOptions(Context context, GlideBuilder builder) {
    appGlideModule.applyOptions(context, builder);
  }

  @Override
  public void registerComponents(Context context, Glide glide, Registry registry) {
    appGlideModule.registerComponents(context, glide, registry);
  }

  @Override
  public boolean isManifestParsingEnabled() {
    return appGlideModule.isManifestParsingEnabled();
  }

  @Override
  public Set<Class<?>> getExcludedModuleClasses() {
    // An empty set, so no module class is excluded.
    return Collections.emptySet();
  }

  @Override
  GeneratedRequestManagerFactory getRequestManagerFactory() {
    return new GeneratedRequestManagerFactory();
  }
}
