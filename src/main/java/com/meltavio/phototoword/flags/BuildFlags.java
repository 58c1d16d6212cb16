package com.meltavio.phototoword.flags;

public class BuildFlags {

    /**
     * Returns true exactly when isTestBuild returns false, because the string comparison always
     * holds.
     */
    public static boolean isPublicBuild() {
        return !isTestBuild() && "public_".equals("public_");
    }

    public static boolean isTestBuild() {
        return false;
    }
}
