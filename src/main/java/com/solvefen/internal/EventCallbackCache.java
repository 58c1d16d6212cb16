package com.solvefen.internal;

import com.solvefen.UpdateLib;

/**
 * Hands the check's event callback on to the update dialog.
 */
public class EventCallbackCache {
    public static UpdateLib.EventCallback eventCallback;
}
