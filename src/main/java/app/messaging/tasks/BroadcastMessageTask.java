/*
 * Delivers one message through the broadcast manager obtained for the service's a, on whichever
 * thread runs this task.
 */
package app.messaging.tasks;

import com.applovin.impl.communicator.CommunicatorMessageImpl;
import com.applovin.impl.communicator.MessagingServiceImpl;
import com.applovin.impl.sdk.AppLovinBroadcastManager;

// Broadcast message sync
public class BroadcastMessageTask implements Runnable {

    public final MessagingServiceImpl service;
    public final CommunicatorMessageImpl message;

    public BroadcastMessageTask(MessagingServiceImpl service, CommunicatorMessageImpl message) {
        this.service = service;
        this.message = message;
    }

    @Override
    public void run() {
        // Because sendBroadcastSync delivers synchronously, the receivers have handled the message
        // by the time run() returns.
        AppLovinBroadcastManager.getInstance(service.a)
                .sendBroadcastSync(message, null);
    }

}
