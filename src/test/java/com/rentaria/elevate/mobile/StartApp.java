/*
 * Holds one runnable test together with helpers that the other tests share. launch starts the
 * manifest's providers and then the launcher activity. runUntil alternates simulated looper time
 * with real sleeps while it polls a condition. operatorsShown and visibleTexts read what is on
 * screen. The test itself launches the app, waits, prints every visible text and draws the decor
 * view into a PNG.
 */
package com.rentaria.elevate.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentaria.elevate.mobile.ui.startup.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The start, as Android does it: Robolectric creates {@link App} from the manifest and launches
 * the launcher activity, {@link StartActivity}, against the stand-in backend. It prints the texts
 * of the first screen and writes it to target/start.png. Run it with README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StartActivity activity = launch();
        View root = activity.getWindow().getDecorView();
        // The first screen is up once the splash has made way for the operator list, and the
        // operators' logos have had time to load.
        runUntil(() -> operatorsShown(activity) > 0, 30);
        // A condition that never holds makes this a plain two-second wait in both looper time and
        // real time. The results of both waits are ignored, so the test goes on even if no
        // operator ever appeared.
        runUntil(() -> false, 2);

        for (String text : visibleTexts(root)) {
            System.out.println(text);
        }
        // The bitmap takes the laid-out size of the decor view, which must be above zero for
        // createBitmap to succeed.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must already
        // exist for the stream to open.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("First screen written to " + png.getAbsolutePath());
    }

    /**
     * Launches the launcher activity. Android starts the manifest's content providers (Firebase's
     * and lifecycle-process's initialisers) with the process; Robolectric starts them only when
     * asked, so they are started here first, as the process would.
     */
    public static StartActivity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // GET_PROVIDERS is needed so that info.providers is filled from the manifest.
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS);
        for (ProviderInfo provider : info.providers) {
            // Each provider class is loaded by its manifest name and registered under its
            // authority.
            Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
        }
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    /**
     * Lets the main looper and the clock run, while the app's background work goes on, until the
     * condition holds or the time is up.
     */
    public static boolean runUntil(BooleanSupplier condition, int seconds) throws InterruptedException {
        // Each round runs the looper for 100 ms of simulated time, checks the condition, then
        // sleeps 100 ms of real time so background threads can progress. With seconds at 30 there
        // are at most 300 rounds, about 30 seconds of each kind of time. The method returns true
        // at the first check that holds, and false only after every round fails.
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    /**
     * How many operators the operator selection shows; 0 before it is up.
     */
    public static int operatorsShown(StartActivity activity) {
        RecyclerView operators = activity.findViewById(R.id.recycler_view);
        // getChildCount counts the item views that are laid out, not the adapter's items, and a
        // missing list counts as 0.
        return operators == null ? 0 : operators.getChildCount();
    }

    /**
     * The texts a user sees: every shown, non-empty text view under the given view.
     */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        // An invisible or gone view hides its whole subtree, so its children are not visited.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        // The walk is depth-first: each parent's text comes before its children's texts, and
        // children are taken in child order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
