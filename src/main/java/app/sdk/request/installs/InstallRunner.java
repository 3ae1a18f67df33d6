package app.sdk.request.installs;

import app.sdk.request.BaseRequest;

/**
 * Reports the app start ("installs") for the given app id
 */
public final class InstallRunner extends BaseRequest {

    public InstallRunner(String appId) {
        super(appId);
    }
}
