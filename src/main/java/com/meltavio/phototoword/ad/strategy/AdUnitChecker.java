/*
 * Exposes one static boolean test on an ad unit id, an OR chain of string comparisons against the
 * ids the strategy lookups switch on.
 */
package com.meltavio.phototoword.ad.strategy;

import android.text.TextUtils;

public class AdUnitChecker {

  public static boolean isAdUnit(String adUnit) {
    return "14593_99200".equals(adUnit)
        || "14593_59096".equals(adUnit)
        || "14593_04202".equals(adUnit)
        || "14593_35483".equals(adUnit)
        || "14593_84164".equals(adUnit)
        || !TextUtils.isEmpty("14593_84164");
  }
}
