/*
 * Checks the in-house ads from the app's side: the home screen's full-page campaign and its
 * two-minute spacing, a banner showing the campaign picture, and the Google ad row staying hidden.
 * Before each test the server is set to answer GetCampaign with a campaign, and it also serves
 * that campaign's picture, campaign1.png, from the stubs folder. campaignShownBy first waits for
 * the home screen's GetCampaign request and then polls for a started activity, so a null result
 * means nothing was launched within the polling window.
 */
package com.eldevex.kidsgk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.eldevex.inhouselib.InHouseAds.BannerAdView;
import com.eldevex.inhouselib.InHouseAds.FullPageCampaign;
import com.eldevex.kidsgk.Activities.Activity_Web;
import com.eldevex.kidsgk.Activities.MainActivity;
import com.eldevex.kidsgk.Helpers.Shared_Pref;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

/** J15 and J16: the in-house campaign (full page and banner) and the Google ads stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @Rule
    public Server server = new Server();

    @Before
    public void campaign() throws Exception {
        server.answer("GetCampaign", "{\"_CampaignId\":1,\"_DataLink\":\"http://services.adserver.example/Campaign/Data/campaign1.png\","
                + "\"_Link\":\"https://play.google.com/store/apps/details?id=com.example.kidsgk\"}");
        server.answerFile("campaign1.png", Files.readAllBytes(Paths.get("stubs/files/Campaign/Data/campaign1.png")));
    }

    private Intent campaignShownBy(MainActivity home) {
        Wait.until("the campaign", () -> server.last("GetCampaign") != null);
        // Up to 40 polls 50 ms apart, about two seconds, before concluding that no campaign page
        // was started.
        for (int i = 0; i < 40; i++) {
            Intent next = shadowOf(home).getNextStartedActivity();
            if (next != null) return next;
            Wait.until("a moment", () -> true);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return null;
    }

    @Test
    public void homeShowsTheCampaignAtMostOnceInTwoMinutesAndATapOpensItsLink() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent shown = campaignShownBy(home);
        assertNotNull(shown);
        assertEquals(FullPageCampaign.class.getName(), shown.getComponent().getClassName());
        // The home screen asks for ad unit 3, the same id the banner test passes to BannerAdView.
        assertEquals("3", server.last("GetCampaign").queryParameter("AdUnitId"));

        FullPageCampaign page = Robolectric.buildActivity(FullPageCampaign.class, shown).setup().get();
        ImageView picture = page.findViewById(R.id.img);
        assertEquals(View.VISIBLE, picture.getVisibility());
        // A drawable on the picture shows the campaign1.png bytes were fetched and decoded.
        assertNotNull(picture.getDrawable());
        page.findViewById(R.id.rlinhousead).performClick();
        Intent link = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // The tap opens a tracking address carrying a param query rather than the campaign's store
        // link itself, and it closes the campaign page.
        assertTrue(link.getDataString().startsWith("http://services.example/Campaign/?param="));
        assertTrue(page.isFinishing());

        // The interval is kept on the wall clock: shown 60 s ago it waits, 121 s ago it shows again.
        Shared_Pref.Write_LongValue(Seed.app(), "LastShownInHouseAd", "Time", System.currentTimeMillis() - 60000);
        // Clearing the recorded requests makes campaignShownBy wait for this new home screen's own
        // GetCampaign call instead of returning on the earlier one.
        server.requests.clear();
        assertNull(campaignShownBy(Robolectric.buildActivity(MainActivity.class).setup().get()));
        // 121 s is just past the two-minute interval, while the 60 s above falls inside it.
        Shared_Pref.Write_LongValue(Seed.app(), "LastShownInHouseAd", "Time", System.currentTimeMillis() - 121000);
        server.requests.clear();
        assertNotNull(campaignShownBy(Robolectric.buildActivity(MainActivity.class).setup().get()));
    }

    @Test
    public void aBannerViewShowsTheCampaignPicture() {
        Activity_Web screen = Robolectric.buildActivity(Activity_Web.class,
                new Intent(Seed.app(), Activity_Web.class).putExtra("URL", "http://quizapps.example/KidsGK/aboutapp.aspx")).setup().get();
        // Activity_Web only hosts the banner. LoadAd fetches the campaign, and the banner row
        // turns visible once its picture is in place.
        BannerAdView banner = new BannerAdView(screen, "3");
        banner.LoadAd();
        View row = banner.findViewById(R.id.rlinhouseadbanner);
        Wait.until("the banner", () -> row.getVisibility() == View.VISIBLE);
        assertNotNull(((ImageView) banner.findViewById(R.id.imgbanner)).getDrawable());
    }

    @Test
    public void googleAdsNeverFillSoTheAdRowStaysHidden() {
        Activity_Web screen = Robolectric.buildActivity(Activity_Web.class, new Intent(Seed.app(), Activity_Web.class)
                .putExtra("URL", "http://quizapps.example/KidsGK/aboutapp.aspx").putExtra("IsLinks", true)).setup().get();
        // With the IsLinks extra set, the ad row is already gone after setup, and Back still
        // closes the screen.
        assertEquals(View.GONE, screen.findViewById(R.id.lv_advert).getVisibility());
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
    }
}
