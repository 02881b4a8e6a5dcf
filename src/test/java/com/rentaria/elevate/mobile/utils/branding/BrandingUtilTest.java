package com.rentaria.elevate.mobile.utils.branding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.AppSwitch;
import com.rentaria.elevate.mobile.SignIn;
import com.rentaria.elevate.mobile.StartApp;
import com.rentaria.elevate.mobile.ui.main.view.activity.MainActivity;
import com.rentaria.elevate.mobile.utils.SharedPreferencesUtil;
import com.rentaria.elevate.mobile.utils.ThemeConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Scheduler;
import rx.functions.Func1;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/**
 * Job 14, branding: the operator's branding, loaded at the start, colours the main screen, and it
 * is loaded again when its six hours are up, which repaints the open screen.
 */
@RunWith(RobolectricTestRunner.class)
public class BrandingUtilTest {

    private static final int OPERATOR_HEADER = Color.parseColor("#1A237E");

    @Test
    public void theBrandingIsShownAndRefreshedWhenDue() throws Exception {
        MainActivity main = SignIn.signIn("grace", "grace-pass");
        assertEquals(OPERATOR_HEADER, headerColor(main));

        // The stored branding has gone out of date (as when the operator changes it).
        ThemeConfig stored = App.get().getBrandingUtil().getThemeConfig();
        stored.setHeaderColor("#000000");
        SharedPreferencesUtil.get().saveThemeConfig(stored);

        // Back in the foreground, the app schedules the refresh again; its timer is made on a
        // clock that the test moves on.
        TestScheduler clock = new TestScheduler();
        List<ActivityController<?>> stopped = AppSwitch.toBackground();
        Func1<Scheduler, Scheduler> computation = RxJavaHooks.getOnComputationScheduler();
        RxJavaHooks.setOnComputationScheduler(scheduler -> clock);
        try {
            AppSwitch.toForeground(stopped);
        } finally {
            RxJavaHooks.setOnComputationScheduler(computation);
        }
        assertEquals(Color.BLACK, headerColor(main));

        assertTrue(StartApp.runUntil(() -> {
            clock.advanceTimeBy(6, TimeUnit.HOURS);
            return headerColor(main) == OPERATOR_HEADER;
        }, 30));
    }

    private static int headerColor(MainActivity main) {
        return ((ColorDrawable) main.getToolbar().getBackground()).getColor();
    }
}
