/*
 * Lists the states a playlist load, expansion or save goes through: in progress, done, failed and,
 * for load and expansion, cancelled.
 */
package com.cynelia.murottalalquran30juz;

/**
 * Status of a PlaylistManager's last load, expansion or save. The names are stored in shared
 * preferences and sent in broadcasts, so they must not change.
 */
public enum PlaylistStatus {
    UNKNOWN,
    LOADING,
    FRESH,
    STALE,
    NOT_FOUND,
    ERROR_LOADING,
    CANCELLED_LOADING,
    EXPANDING,
    EXPANDED,
    ERROR_EXPANDING,
    CANCELLED_EXPANDING,
    SAVING,
    SAVED,
    ERROR_SAVING
}
