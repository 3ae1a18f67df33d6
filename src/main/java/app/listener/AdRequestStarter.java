package app.listener;

import com.mopub.common.SdkInitializationListener;
import com.mopub.nativeads.RequestParameters;

import net.mellafen.id.service.MellaFenRunningNewService;

/**
 * Once MoPub is initialised, sets up the service's native ad loader and requests an ad.
 */
public class AdRequestStarter implements SdkInitializationListener {
    public final MellaFenRunningNewService service;
    public final RequestParameters requestParameters;

    public AdRequestStarter(MellaFenRunningNewService service, RequestParameters requestParameters) {
        this.service = service;
        this.requestParameters = requestParameters;
    }

    @Override
    public void onInitializationFinished() {
        service.loadNativeAd();
        service.moPubNative.makeRequest(requestParameters);
    }
}
