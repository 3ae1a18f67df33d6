package app.home;

import net.mellafen.id.util.Applications;

import org.json.JSONObject;

/**
 * Runnable that hands a JSON payload to HomeFragment.handlePackageList and then records when the
 * list was refreshed.
 */
public class RefreshTask implements Runnable {

    public final HomeFragment owner;
    public final JSONObject json;

    public RefreshTask(HomeFragment owner, JSONObject json) {
        this.owner = owner;
        this.json = json;
    }

    @Override
    public void run() {
        try {
            owner.handlePackageList(json);
            // The time is stored as a millisecond string, such as "5000", only after
            // handlePackageList returns normally; if it throws, no time is saved and the error is
            // swallowed.
            Applications.prefs.putString("list_refresh_time", "" + System.currentTimeMillis());
        } catch (Exception ignored) {
        }
    }
}
