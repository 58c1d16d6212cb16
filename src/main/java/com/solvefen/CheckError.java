package com.solvefen;

/**
 * Why an update check ended without an update to show.
 */
public class CheckError {
    public static final CheckError ERROR_ARGUMENT = new CheckError("argument error", null);
    public static final CheckError ERROR_INIT = new CheckError("init error", null);
    public static final CheckError ERROR_NETWORK = new CheckError("network error", null);
    public static final CheckError ERROR_INTERNAL = new CheckError("internal error", null);
    public static final CheckError ERROR_SERVER = new CheckError("server error", null);
    public static final CheckError ERROR_FREQUENCY = new CheckError("frequency limited", null);

    private final String msg;
    private final String additionalMsg;

    private CheckError(String msg, String additionalMsg) {
        this.msg = msg;
        this.additionalMsg = additionalMsg;
    }

    /**
     * The same error with a detail; the shared constant itself is left unchanged.
     */
    public CheckError setAdditionalMsg(String additionalMsg) {
        return new CheckError(msg, additionalMsg);
    }

    public String getErrorMsg() {
        return additionalMsg == null ? msg : msg + ": " + additionalMsg;
    }
}
