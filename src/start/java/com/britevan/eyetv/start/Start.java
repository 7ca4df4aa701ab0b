/*
 * Runs the app inside Robolectric from a plain main method and reports where it ends up. main
 * hands its arguments to the JUnit test through a system property, because JUnitCore creates the
 * test instance itself. The test starts the servers and one TunerBox per configured network tuner,
 * and run launches the first activity. run then alternates real sleeps with advancing the main
 * looper's clock, answers each new permission request and follows each activity start until
 * nothing happens for QUIET_MSEC. The servers and boxes are stopped in finally, even when run
 * throws.
 */
package com.britevan.eyetv.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britevan.eyetv.Config;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.IdentityHashMap;

import standin.NetEpgServer;
import standin.TunerBox;
import standin.UpdateServer;

/**
 * Starts the app on Robolectric as a device would: the stand-in servers, the application of the
 * manifest, its launcher activity (or the activity named by the first argument, with KEY=VALUE
 * string extras), permissions granted as a user would, and the main looper run until the app
 * rests. Prints the activity reached and its visible text and saves its screen as a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start
{
    /**
     * System property carrying main's arguments, joined by newlines, into the test.
     */
    private static final String ARGS = "eyetv.start.args";
    /**
     * System property naming the PNG path; target/screen.png when it is unset.
     */
    private static final String SCREEN = "eyetv.start.screen";
    private static final int STEP_MSEC = 50;
    private static final int QUIET_MSEC = 3000;

    public static void main(String[] args)
    {
        // run splits this value on newlines, so each argument must fit on one line.
        System.setProperty(ARGS, String.join("\n", args));
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures())
            System.err.println(failure.getTrace());
        // Exits with 0 only when the test passed; the trace of every failure goes to stderr first.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception
    {
        UpdateServer updateServer = new UpdateServer(Config.getUpdateServerUrl());
        NetEpgServer netEpgServer = new NetEpgServer(Config.getNetEpgServerUrl());
        List<TunerBox> boxes = new ArrayList<TunerBox>();
        try
        {
            // Boxes are added inside the try, so each one already created is stopped even when a
            // later constructor or run throws.
            for (String[] tuner : Config.getNetworkTuners())
                boxes.add(new TunerBox(tuner[0], tuner[1]));
            run();
        }
        finally
        {
            for (TunerBox box : boxes)
                box.stop();
            updateServer.stop();
            netEpgServer.stop();
        }
    }

    private void run() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        // An unset or empty property means no arguments; without this check, split would turn the
        // empty string into a single empty argument.
        String[] args = System.getProperty(ARGS, "").isEmpty() ? new String[0] : System.getProperty(ARGS).split("\n");

        Intent intent;
        if (args.length > 0)
        {
            // A leading dot is relative to the package: with package p, ".ui.Main" becomes
            // p.ui.Main.
            String name = args[0].startsWith(".") ? app.getPackageName() + args[0] : args[0];
            intent = new Intent().setComponent(new ComponentName(app, name));
            for (String extra : Arrays.copyOfRange(args, 1, args.length))
            {
                // Every extra must contain '='; it is split at the first one, so KEY=a=b gives KEY
                // the string a=b. Without an '=', substring(0, -1) throws.
                int eq = extra.indexOf('=');
                intent.putExtra(extra.substring(0, eq), extra.substring(eq + 1));
            }
        }
        else
        {
            // With no arguments the manifest's launcher activity starts, as tapping the app icon
            // would.
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        }

        Activity current = launch(intent);
        // Keyed by identity, so each request object is answered once, although the shadow keeps
        // returning the last request on every pass.
        IdentityHashMap<Object, Boolean> answered = new IdentityHashMap<Object, Boolean>();
        // the app rests when nothing happened for QUIET_MSEC; its threads run in real time
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < QUIET_MSEC)
        {
            // The real sleep lets the app's background threads progress, while idleFor moves the
            // looper's clock by the same 50 ms so posted delays come due at a matching pace.
            Thread.sleep(STEP_MSEC);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MSEC));

            ShadowActivity shadow = shadowOf(current);
            ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
            if ((request != null) && !answered.containsKey(request))
            {
                answered.put(request, true);
                System.out.println("granting " + Arrays.toString(request.requestedPermissions));
                shadowOf(app).grantPermissions(request.requestedPermissions);
                int[] results = new int[request.requestedPermissions.length];
                Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                // Delivers the grant to the activity as the system would once the dialog closes;
                // the callback may start more work, so the quiet period restarts.
                current.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                quietSince = System.currentTimeMillis();
                // Activity starts are not checked on this pass; the next pass picks them up.
                continue;
            }

            // Checks the current activity first, then the application, which catches starts made
            // with the application context.
            Intent next = shadow.getNextStartedActivity();
            if (next == null)
                next = shadowOf(app).getNextStartedActivity();
            if (next != null)
            {
                // An intent without a component names no class to build, so it is only reported
                // and the current activity stays.
                if (next.getComponent() == null)
                    System.out.println("started outside the app: " + next);
                else
                    current = launch(next);
                quietSince = System.currentTimeMillis();
            }
        }

        // isFinishing marks an activity that called finish but is still the last one reached.
        System.out.println("Activity: " + current.getClass().getName() + (current.isFinishing() ? " (finishing)" : ""));
        View root = current.getWindow().getDecorView();
        printText(root);

        File png = new File(System.getProperty(SCREEN, "target/screen.png"));
        // getAbsoluteFile makes sure a bare file name still has a parent, so creating directories
        // lets a path in a new folder work.
        png.getAbsoluteFile().getParentFile().mkdirs();
        // Each side is at least 1 px because createBitmap rejects a zero size, which a decor view
        // that was never laid out would report.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream(png);
        // PNG is lossless, so the quality value has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screen: " + png.getAbsolutePath());
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) throws Exception
    {
        System.out.println("starting " + intent.getComponent().getClassName());
        // The cast is unchecked, so nothing here checks that the class is an Activity.
        Class<? extends Activity> activityClass = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup drives the activity through create, start, post-create, resume and visible, as a
        // real launch would.
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    private static void printText(View view)
    {
        // A hidden view is skipped together with its whole subtree, so only text on screen is
        // printed.
        if (!view.isShown())
            return;
        if ((view instanceof TextView) && (((TextView) view).getText().length() > 0))
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); ++i)
                printText(((ViewGroup) view).getChildAt(i));
        }
    }
}
