/*
 * Runnable that passes a JSON payload to HomeFragment.handlePackageList; any exception is
 * swallowed, so run never throws to whoever executes it.
 */
package app.home;

import org.json.JSONObject;

public class JsonUpdateTask implements Runnable {

    public final HomeFragment owner;
    public final JSONObject json;

    public JsonUpdateTask(HomeFragment owner, JSONObject json) {
        this.owner = owner;
        this.json = json;
    }

    @Override
    public void run() {
        try {
            owner.handlePackageList(json);
        } catch (Exception ignored) {
        }
    }
}
