/*
 * Checks the More screen and the web page screen. Each More entry is clicked in turn and the
 * intent it starts is popped and compared. Three entries open the web screen with a page under
 * WebURL and a header string, four start an intent with link data, and share wraps a text intent
 * in a chooser. The web screen test uses the WebView shadow, which records loads and back calls,
 * and switches connectivity to reach the try-again panel.
 */
package com.eldevex.kidsgk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.eldevex.kidsgk.Activities.Activity_Web;
import com.eldevex.kidsgk.Activities.SettingsActivity;
import com.eldevex.kidsgk.AppConfigs.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J11 and J12: the More screen's entries and the web page screen. */
@RunWith(RobolectricTestRunner.class)
public class MoreAndWebTest {

    @Test
    public void eachEntryOpensItsPageLinkOrShareSheet() {
        SettingsActivity more = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Each row holds the entry's view id, the page name appended to AppConfig.WebURL, and the
        // string resource the header must equal.
        Object[][] pages = {{R.id.lvaboutapp, "aboutapp.aspx", R.string.about_app}, {R.id.lvprivacypolicy, "privacy.aspx", R.string.privacy_policy},
                {R.id.lvdisclaimer, "disclaimer.aspx", R.string.Disclaimer}};
        for (Object[] page : pages) {
            more.findViewById((int) page[0]).performClick();
            Intent web = shadowOf(more).getNextStartedActivity();
            assertEquals(Activity_Web.class.getName(), web.getComponent().getClassName());
            assertEquals(AppConfig.WebURL + page[1], web.getStringExtra("URL"));
            assertEquals(more.getString((int) page[2]), web.getStringExtra("HeaderText"));
        }
        // Each row holds the entry's view id and the exact data string of the intent it starts.
        Object[][] links = {{R.id.lvrateapp, "market://details?id=com.eldevex.kidsgk"}, {R.id.lvourotherapp, "market://dev?id=" + AppConfig.DeveloperId},
                {R.id.lvyoutube, AppConfig.YoutubeURL}, {R.id.lvfacebook, AppConfig.FacebookURL}};
        for (Object[] link : links) {
            more.findViewById((int) link[0]).performClick();
            assertEquals(link[1], shadowOf(more).getNextStartedActivity().getDataString());
        }
        more.findViewById(R.id.lvshareapp).performClick();
        Intent chooser = shadowOf(more).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual share intent under EXTRA_INTENT; its text must equal the
        // app's share string.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(AppConfig.GetShareString(Seed.app()), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void thePageLoadsItsButtonsDriveItAndOfflineShowsTryAgain() {
        String about = AppConfig.WebURL + "aboutapp.aspx";
        Intent intent = new Intent(Seed.app(), Activity_Web.class).putExtra("URL", about).putExtra("HeaderText", "About");
        Activity_Web screen = Robolectric.buildActivity(Activity_Web.class, intent).setup().get();
        WebView page = screen.findViewById(R.id.wbcontent);
        assertEquals(about, shadowOf(page).getLastLoadedUrl());

        page.loadUrl(AppConfig.WebURL + "privacy.aspx");
        // The shadow cannot go back on its own, so canGoBack is set first; back then calls goBack
        // once, and home reloads the URL the screen was opened with.
        shadowOf(page).setCanGoBack(true);
        screen.findViewById(R.id.btnback).performClick();
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        screen.findViewById(R.id.btnhome).performClick();
        assertEquals(about, shadowOf(page).getLastLoadedUrl());

        page.loadUrl(AppConfig.WebURL + "privacy.aspx");
        // Offline, refresh replaces the page with the message panel and loads nothing, so the last
        // URL is still privacy.aspx; back online, try-again loads the start URL.
        Seed.offline();
        screen.findViewById(R.id.btnrefresh).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lv_message).getVisibility());
        assertEquals(View.GONE, page.getVisibility());
        assertEquals(AppConfig.WebURL + "privacy.aspx", shadowOf(page).getLastLoadedUrl());
        Seed.online();
        screen.findViewById(R.id.btntryagain).performClick();
        assertEquals(about, shadowOf(page).getLastLoadedUrl());
    }
}
