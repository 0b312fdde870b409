// Stand-in for AppUpdater's Update (not the real library): the latest version the server reports.
package com.github.javiersantos.appupdater.objects;

public class Update {
    private final String latestVersion;
    private final String url;

    public Update(String latestVersion, String url) {
        this.latestVersion = latestVersion;
        this.url = url;
    }

    public String getLatestVersion() {
        return latestVersion;
    }

    public String getUrl() {
        return url;
    }
}
