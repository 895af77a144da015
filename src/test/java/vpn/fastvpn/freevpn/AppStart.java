/*
 * Runs the app on the JVM the way a host would. It starts the replacement backend, makes the VPN
 * service bindable, grants the VPN permission, then loops over the activities the app asks to
 * start, beginning with the launcher intent. Each started screen is built, given time to run, and
 * dumped as its visible texts plus a screenshot. Once no start is pending and the run time has
 * passed, the last screen is dumped again and the backend's request log is printed.
 */
package vpn.fastvpn.freevpn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import backend.BackendServer;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * "Runs the app" on the JVM, doing the host's part only: starts the replacement backend on
 * 127.0.0.1 and points the app's domain setting at it, launches the manifest's launcher activity,
 * lets the main looper run (-Dapp.runSeconds, default 6) and starts each activity that the app
 * asks for, printing the texts on screen and saving a screenshot of each under target/screenshots/.
 * Not matched by surefire's default includes; AppMain (exec:exec@start) runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendServer backend = Host.startBackend(app);
        Host.serveBinding(com.proxy.core.bg.VpnService.class, "com.github.shadowsocks.SERVICE");
        Host.grantVpnPermission();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // With no launcher intent there is nothing to start, so the run fails here with a clear
        // message instead of failing later at getComponent.
        if (launch == null) throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
        // With the default of 6, the loop keeps polling for new starts for about six seconds after
        // this point.
        long until = System.nanoTime() + Duration.ofSeconds(Long.getLong("app.runSeconds", 6)).toNanos();
        Intent next = launch;
        int shown = 0;
        ActivityController<? extends Activity> current = null;
        // A pending start is still handled after the deadline, so the loop only ends once the
        // deadline has passed and a poll finds no start.
        while (next != null || System.nanoTime() < until) {
            if (next != null) {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                // Only the latest controller is kept in current. The final dump uses it.
                current = Robolectric.buildActivity(cls, next).setup();
                System.out.println("START " + cls.getName());
                // Gives the new screen 300 ms of looper and background time before its texts and
                // pixels are captured.
                Host.idle(300);
                dump(current.get(), ++shown);
            }
            Host.idle(100);
            // Each pass takes one intent from the queue, so several queued starts are handled one
            // per pass, with at least 100 ms of idling between them.
            next = shadowOf(app).getNextStartedActivity();
        }
        // Captures the final state under the next number. For example, after three starts the
        // screenshots are 1 to 3 and this one is 4.
        if (current != null) dump(current.get(), ++shown);
        System.out.println("BACKEND requests: " + backend.requests);
        backend.stop();
    }

    static void dump(Activity activity, int n) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("SCREEN " + activity.getClass().getSimpleName());
        dumpTexts(root, "  ");
        // A window that was never laid out has zero width or height, and Bitmap.createBitmap
        // rejects that size. Its texts are still printed, but no screenshot is taken.
        if (root.getWidth() == 0 || root.getHeight() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory. The second dump of MainActivity, for
        // example, is saved as 2-MainActivity.png.
        File png = new File("target/screenshots/" + n + "-" + activity.getClass().getSimpleName() + ".png");
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("SCREENSHOT " + png.getAbsolutePath());
    }

    private static void dumpTexts(View v, String indent) {
        // A view that is not VISIBLE is skipped together with all its children, since nothing
        // under it is on screen.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
        } else if (v instanceof com.torbelia.proxy.fast.home.view.TextProgress) {
            System.out.println(indent + "TextProgress: " + ((com.torbelia.proxy.fast.home.view.TextProgress) v).getText());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // The indent is passed down unchanged, so nested texts print at the same level.
            for (int i = 0; i < g.getChildCount(); i++) dumpTexts(g.getChildAt(i), indent);
        }
    }
}
