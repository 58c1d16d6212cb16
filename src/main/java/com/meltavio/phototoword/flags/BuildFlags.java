package com.meltavio.phototoword.flags;

public class BuildFlags {

    /**
     * Returns true exactly when isFlagDisabled returns false, because the string comparison always
     * holds.
     */
    public static boolean isPublicBuild() {
        return !isFlagDisabled() && "public_".equals("public_");
    }

    public static boolean isFlagDisabled() {
        return false;
    }
}
