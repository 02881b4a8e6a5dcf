/*
 * Checks what the start screen loads after login before it hands over to Home: the account's
 * products, the operator's theme and contact, and the channel list stored in the database. Saved
 * products and theme are cleared first so only this sign-in can supply them. Products are polled
 * because they may arrive after Home has opened. The rest are read directly once sign-in returns.
 */
package com.rentaria.elevate.mobile.ui.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.SignIn;
import com.rentaria.elevate.mobile.StartApp;
import com.rentaria.elevate.mobile.api.commons.entities.OperatorContact;
import com.rentaria.elevate.mobile.ui.home.HomeFragment;
import com.rentaria.elevate.mobile.ui.main.view.activity.MainActivity;
import com.rentaria.elevate.mobile.utils.SharedPreferencesUtil;
import com.rentaria.elevate.mobile.utils.ThemeConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.util.Arrays;

/**
 * Job 4: after the login the start loads the account's products, the operator's theme and
 * contact, and stores the channels in the database before it hands over to Home.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupDataTest {

    @Test
    public void signInLoadsProductsThemeContactAndChannelsThenHome() throws Exception {
        // SharedPreferencesUtil keeps its preferences in a static, which outlives a test in this
        // JVM: start without the products and theme that an earlier test may have stored.
        SharedPreferencesUtil.get().clearSavedData();
        // The theme is cleared under its own key as well as by clearSavedData.
        SharedPreferencesUtil.get().saveStringValueForKey(SharedPreferencesUtil.THEME_CONFIG, null);
        MainActivity main = SignIn.signIn("alice", "alice-pass");

        // alice's products, as the stand-in's available-products answer gives them (read alongside
        // the channels, so it may land just after Home opens).
        assertTrue(StartApp.runUntil(() -> SharedPreferencesUtil.get().isVodProductAvailable(), 10));
        assertTrue(SharedPreferencesUtil.get().isNDVRProductAvailable());
        assertTrue(SharedPreferencesUtil.get().isCatchUpTvProductAvailable());

        ThemeConfig theme = App.get().getBrandingUtil().getThemeConfig();
        // Header colour and logo are compared with the theme config held by the app's branding
        // helper.
        assertEquals(Color.parseColor("#1A237E"), theme.getHeaderColor(main));
        assertEquals("https://client-auth.service.example/images/logo-rentaria.png", theme.getCompanyLogoURL(main));
        // A new presenter is built only to read its contact field, so the contact must come from
        // state that outlives the presenter that ran the login.
        OperatorContact contact = new StartPresenter(null).mOperatorContact;
        assertEquals("Rentaria TV", contact.getProviderName());
        assertEquals("+1 555 0102", contact.getPhoneNumberTechSupport());

        // The database must hold exactly these channel ids, in this order.
        assertEquals(Arrays.asList("ch-101", "ch-102", "ch-103", "ch-104", "ch-105", "ch-106"),
                App.get().getDbHelper().getChannelIds());
        // Pending transactions are run so the container shows the fragment Home actually set, not
        // a stale one.
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container) instanceof HomeFragment);
    }
}
