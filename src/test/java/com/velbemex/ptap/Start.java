/*
 * Runs in a fixed order: the server first, the billing bind resolution before any binding, the
 * main screen, and the billing service last. It then waits until the wait dialog closes and the
 * posted view updates have run, so the printed values and the screenshot show the settled screen.
 * The finally block stops the server even when a step fails.
 */
package com.velbemex.ptap;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velbemex.ptap.activity.MainActivity;
import com.velbemex.ptap.billing.BillingService;
import com.velbemex.ptap.commonUtil.PtapApplication;

import d.b.c.a.a;
import gameserver.GameServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a user does (mvn test -Dtest=Start): the game server and the market billing
 * stand-ins, then the launcher. It prints what the main screen shows and saves
 * target/main-screen.png. The account is the file named by -Dptap.account.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        GameServer server = new GameServer().start();
        try {
            // Binding the billing intent now resolves to this component and binder, so the billing
            // service created below can connect.
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                    new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending"),
                    new ComponentName("com.android.vending", "MarketBillingService"), new a.a_2());
            MainActivity main = Harness.startMain(System.getProperty("ptap.account"));
            Robolectric.buildService(BillingService.class).create();
            Harness.idleUntil(() -> !PtapApplication.waitDialog.isShowing());
            // A further 200 ms of main-looper time lets posted view updates run before anything is
            // read.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));

            // userInfo stays null when sign-in fails, so the report prints a fallback instead of
            // throwing.
            System.out.println("Main screen of " + (PtapApplication.userInfo == null ? "nobody" : PtapApplication.userInfo.name));
            System.out.println("  oil: " + main.oilCount + " of 5, timer " + ((TextView) main.findViewById(R.id.oil_count_text)).getText()
                    + ", extra oil " + (PtapApplication.userInfo == null ? 0 : PtapApplication.userInfo.extraOil));
            ListView list = main.findViewById(R.id.list);
            // Rows come from the adapter, so they show whichever list the screen holds after
            // sign-in.
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                System.out.println("  rank " + ((TextView) row.findViewById(R.id.friend_rank)).getText() + ": "
                        + ((TextView) row.findViewById(R.id.name)).getText() + " " + ((TextView) row.findViewById(R.id.score)).getText());
            }
            View screen = main.getWindow().getDecorView();
            // Native graphics mode makes this draw real pixels at the decor view's laid-out size.
            Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(shot));
            File file = new File("target/main-screen.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  screenshot: " + file.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
