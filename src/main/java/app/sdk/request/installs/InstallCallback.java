package app.sdk.request.installs;

import app.sdk.utils.Logger;

/**
 * Receives the answer of an {@link InstallRunner}'s report; the reply itself is not used
 */
public final class InstallCallback {

    public final InstallRunner runner;

    public InstallCallback(InstallRunner runner) {
        this.runner = runner;
    }

    public void onResponse(int statusCode) {
        if (statusCode != 200) {
            Logger.warn("InstallCallback", "installs report answered " + statusCode);
        }
    }
}
