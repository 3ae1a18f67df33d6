/*
 * Connectivity callback whose a re-runs b on the held SDK object unless its V flag is set, then
 * passes itself to D.b.
 */
package sdk.ads.listeners;

import com.applovin.impl.sdk.k_2;

public class InternetReconnectListener implements com.applovin.impl.sdk.network.c.a {
    public final k_2 sdk;

    @Override
    public void a() {
        sdk.k.c("AppLovinSdk", "Connected to internet - re-initializing SDK");
        // Re-initialize only if the SDK has not finished initializing yet
        synchronized (sdk.T) {
            k_2 instance = sdk;
            if (!instance.V) {
                instance.b();
            }
        }
        sdk.D.b(this);
    }

    public InternetReconnectListener(k_2 sdk) {

        this.sdk = sdk;
    }

    /**
     * Left empty; only a acts.
     */
    @Override
    public void b() {
    }
}
