// Stand-in for AppUpdater's AppUpdaterError (not the real library): why an update check failed.
package com.github.javiersantos.appupdater.enums;

public enum AppUpdaterError {
    /** server.properties is missing or has no appupdater.url. */
    CONFIG_ERROR,
    /** The server could not be reached or did not answer 2xx. */
    NETWORK_NOT_AVAILABLE,
    /** The answer was not the expected JSON. */
    JSON_ERROR
}
