package app.home;

import static org.junit.Assert.*;

import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;

import net.mellafen.id.Idle;
import net.mellafen.id.R;
import net.mellafen.id.SignedIn;
import net.mellafen.id.activity.MellaFenActivity;
import net.mellafen.id.server.StandInBackend;
import net.mellafen.id.util.Applications;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeProbeTest {
    StandInBackend backend;
    @Before public void s() throws Exception { backend = StandInBackend.start(); }
    @After public void t() { backend.stop(); }

    @Test
    public void probe() throws Exception {
        StandInBackend.User user = SignedIn.user(backend);
        user.budget = 1500; user.coins = 70; user.linkedGold = 5; user.normalGold = 9;
        user.notip = "0";
        backend.categories.add(new StandInBackend.Category("1", "Games", 1));
        backend.apps.add(new StandInBackend.App("com.game.one", "Game One", "1", 1));
        backend.addGift(user, "Welcome gift", "100 points");
        MellaFenActivity main = Robolectric.buildActivity(MellaFenActivity.class).setup().get();
        Idle.run(3000);
        HomeFragment home = (HomeFragment) main.homeFragment;
        System.out.println("PROBE point=" + home.tvPoint.getText() + " gold=" + home.tvGold.getText() + " gift=" + home.tvGift.getText() + " ticket=" + home.tvTicket.getText() + " cpid=" + home.tvCpid.getText());
        System.out.println("PROBE notip=" + Applications.prefs.getBoolean("notip_of", true) + " cash=" + Applications.prefs.getBoolean("cash_pop_alarm", false));
        System.out.println("PROBE gifts=" + Applications.sdkManager.getUnreadGiftCount() + " items=" + home.items.size() + " grid=" + home.gridView.getVisibility());
        android.database.Cursor c = app.data.LocalDataStore.database.rawQuery("SELECT package_name, checked FROM tb_package", null);
        while (c.moveToNext()) System.out.println("PROBE pkg " + c.getString(0) + " " + c.getString(1));
        c.close();
        System.out.println("PROBE requests " + backend.requests);
    }
}
