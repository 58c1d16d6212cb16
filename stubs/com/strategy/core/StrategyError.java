// Stand-in for the maker's strategy client (not served here): an error with code and message.
package com.strategy.core;

public class StrategyError {

    /** The store has no entry for a requested service id. */
    public static final int CODE_NO_SERVICE = 2001;
    /** The store file is missing or unreadable. */
    public static final int CODE_NO_STORE = 1001;

    private final int code;
    private final String message;

    public StrategyError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
