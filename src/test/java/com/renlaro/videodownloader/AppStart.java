/*
 * Launches the app step by step and records every screen it reaches, following up to three
 * activities in which each one is started from the intent its predecessor launched. The loop ends
 * early when an activity starts nothing. After each launch, start lets time pass with settle, then
 * show writes the decor view, and any dialog still showing, to a PNG. print logs the visible view
 * tree beside each image. settle is also the clock helper the other tests call to run the main
 * looper together with the app's background threads.
 */
package com.renlaro.videodownloader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in its host, Robolectric, as Android would: the launcher activity from the
 * manifest (or, given -Dstart.url, an ACTION_SEND of that text), the permissions granted, the
 * splash's 3 s let pass. Each screen reached is written to target/screens/*.png and its visible
 * views are printed. Run: mvn -B -ntp test -Dtest=AppStart [-Dstart.url=https://...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        // Grants every permission the manifest requests, so the app's permission checks succeed
        // without a prompt.
        shadowOf(app).grantPermissions(pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        Intent intent = pm.getLaunchIntentForPackage(app.getPackageName());
        String url = System.getProperty("start.url");
        if (url != null) {
            intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(app.getPackageName())
                    .putExtra(Intent.EXTRA_TEXT, url);
            // The loop reads getComponent, so the share intent is made explicit here; if no
            // activity handles it, resolveActivity returns null and this line throws.
            intent.setComponent(pm.resolveActivity(intent, 0).getComponentInfo().getComponentName());
        }
        // Stops after three screens, or sooner when the last activity started nothing and intent
        // is null.
        for (int screen = 1; intent != null && screen <= 3; screen++) {
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            // Only the first screen of a plain launch gets 3100 ms, enough for the 3 s splash plus
            // a margin; shared-text launches and later screens get 1500 ms.
            settle(url == null && screen == 1 ? 3100 : 1500);
            show(screen + "-" + activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The latest dialog may belong to an earlier screen or be dismissed, so it is saved
            // only while showing.
            if (dialog != null && dialog.isShowing()) {
                show(screen + "-dialog", dialog.getWindow().getDecorView());
            }
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    /** Lets the main looper's clock and the app's background threads run for about ms. */
    public static void settle(long ms) throws InterruptedException {
        // Each round sleeps 20 ms of real time so background threads progress, then advances the
        // looper clock by 100 ms; rounds are ms/100 rounded up, so settle(250) runs three rounds
        // (300 ms of looper time, about 60 ms real), and settle(0) does nothing.
        for (long t = 0; t < ms; t += 100) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
    }

    private static void show(String name, View root) throws Exception {
        System.out.println("== " + name);
        print(root, "");
        // createBitmap rejects a zero width or height, so a view never laid out is drawn into a
        // 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // The folder is relative to the working directory and is created when missing.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void print(View view, String indent) {
        // A view that is not shown is skipped along with its whole subtree.
        if (!view.isShown()) return;
        String id = "";
        try {
            // Views without an id have a non-positive value and are skipped; an id missing from
            // the resources makes getResourceEntryName throw, and the catch simply leaves the id
            // out.
            if (view.getId() > 0) id = view.getResources().getResourceEntryName(view.getId());
        } catch (Exception ignored) {
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
