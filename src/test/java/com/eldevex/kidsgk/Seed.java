/*
 * Shared test helpers. They supply the Robolectric application, switch connectivity through the
 * ConnectivityManager shadow, build a full first-run database through the splash screen, and build
 * rows shaped like server rows. The row builders pass displayed text through Server.enc so it
 * matches what the app reads from the server, while ids, dates, flags and order stay plain.
 */
package com.eldevex.kidsgk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.eldevex.kidsgk.Activities.SplashScreen;
import com.eldevex.kidsgk.Classes.CCategory;
import com.eldevex.kidsgk.Classes.CGroup;
import com.eldevex.kidsgk.Classes.CQuestion;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Test data: the bundled first-run data as the splash screen stores it, and server rows. */
public final class Seed {
    private Seed() {}

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * No active network is how the app's checks see offline; it holds until online is called.
     */
    public static void offline() {
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    public static void online() {
        // A connected Wi-Fi network, so connectivity checks pass again.
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Fills the database from the bundled assets through the app's own first run. */
    public static void fromAssets() {
        // The splash screen fills the database and then finishes, so isFinishing marks the fill as
        // done. Popping its next activity keeps that intent out of later getNextStartedActivity
        // checks.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Wait.until("the first-run fill", splash::isFinishing);
        shadowOf(splash).getNextStartedActivity();
    }

    /**
     * Name and details both take the encoded name; order is a double, for sorting by fractional
     * values.
     */
    public static CGroup group(int id, String name, String updated, int active, double order) {
        CGroup group = new CGroup(id, Server.enc(name));
        group._Details = Server.enc(name);
        group._ImagePath = "";
        group._ForeColor = Server.enc("#FFFFFF");
        group._BackColor = Server.enc("#3F51B5");
        group._LastUpdated = updated;
        group._IsActive = active;
        group._Order = order;
        return group;
    }

    public static CCategory category(int id, String name, int groupId, int collection, int latest, String updated, int active) {
        CCategory category = new CCategory();
        category._CategoryId = id;
        category._CategoryName = Server.enc(name);
        category._Details = Server.enc(name);
        // The image path is built from the id, so each category gets its own picture name.
        category._ImagePath = Server.enc("http://quizapps.example/KidsGK/Images/cat" + id + ".png");
        category._ForeColor = Server.enc("#000000");
        category._BackColor = Server.enc("#FFC107");
        category._LastUpdated = updated;
        category._IsActive = active;
        category._GroupId = groupId;
        category._Collection = collection;
        category._IsLatest = latest;
        return category;
    }

    /**
     * The answer is the encoded letter, so callers pass A to D, not the option text.
     */
    public static CQuestion question(int id, int categoryId, int lang, String text, String a, String b, String c, String d,
                                     String answer, String updated, int active) {
        CQuestion question = new CQuestion();
        question._QuestionId = id;
        question._Question = Server.enc(text);
        question._Option_A = Server.enc(a);
        question._Option_B = Server.enc(b);
        question._Option_C = Server.enc(c);
        question._Option_D = Server.enc(d);
        question._Answer = Server.enc(answer);
        question._CategoryId = categoryId;
        question._LangId = lang;
        question._LastUpdated = updated;
        question._IsActive = active;
        return question;
    }

    /**
     * Gson renders rows as server bodies, for example an array of questions for getAllQuestions.
     */
    public static String json(Object value) {
        return new Gson().toJson(value);
    }
}
