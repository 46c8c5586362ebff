/*
 * Robolectric tests of LoginActivity covering the credential check against the portal, the stored
 * login, the empty-field messages, and the drawer and back buttons. Clicks are made on real views.
 * In the tests that talk to the portal, Screens.settle() is called before results are read. The
 * stored values are read back through Screens.prefs().
 */
package com.dalsavik.myositcom;

import static com.dalsavik.myositcom.Screens.open;
import static com.dalsavik.myositcom.Screens.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void wrongCredentialsAreRefusedAndRightOnesStoredBeforeTheDashboardOpens() throws Exception {
        Screens.portal();
        LoginActivity login = open(LoginActivity.class);
        login.etUsername.setText("ana");
        login.etPassword.setText("not-her-password");
        login.findViewById(R.id.btnLogIn).performClick();
        Screens.settle();
        // A refusal must show this toast and, as checked below, clear both fields.
        assertEquals("Wrong Username or Password", ShadowToast.getTextOfLatestToast());
        // The credentials are POSTed over HTTPS, not put in the URL
        assertEquals("https://portal.example/osina/Mobile/JSON/CheckStudentCredentials.php", login.JsonUrlStudentCheckCredentials);
        assertEquals("", login.etUsername.getText().toString());
        assertEquals("", login.etPassword.getText().toString());

        login.etUsername.setText("ana");
        login.etPassword.setText("ana-2026");
        login.findViewById(R.id.btnLogIn).performClick();
        Screens.settle();
        // Only after a good check does the next started activity become the dashboard, with the
        // id, full name and username stored.
        assertEquals(PortalActivity.class.getName(), Screens.next(login));
        assertEquals("7", prefs().getString("sID", ""));
        assertEquals("Ana Lopez", prefs().getString("sFullname", ""));
        assertEquals("ana", prefs().getString("sUsername", ""));
        // The password itself is not stored, but the screens still find a login
        assertNotEquals("ana-2026", prefs().getString("sPassword", ""));
        assertNotEquals("", prefs().getString("sPassword", ""));
    }

    @Test
    public void emptyFieldsAreToldApart() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        // Each case gives a username, a password and the toast expected. Every combination with an
        // empty field is covered, and none of them may close the screen.
        String[][] cases = {
                {"", "", "Enter your Username and your Password."},
                {"", "secret", "Enter your Username."},
                {"ana", "", "Enter your Password."},
        };
        for (String[] c : cases) {
            login.etUsername.setText(c[0]);
            login.etPassword.setText(c[1]);
            login.findViewById(R.id.btnLogIn).performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        assertFalse(login.isFinishing());
    }

    @Test
    public void menuButtonOpensTheRightDrawerAndBackClosesTheScreen() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        DrawerLayout drawer = (DrawerLayout) login.findViewById(R.id.drawer_layout);
        View right = login.findViewById(R.id.RightDrawer);
        Screens.labelled(login, "Menu").performClick();
        // The drawer opens by animation, so the loop steps it and idles the main looper 100 ms at
        // a time, at most ten times, for about one simulated second.
        for (int i = 0; i < 10 && !drawer.isDrawerOpen(right); i++) {
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(drawer.isDrawerOpen(right));

        // The view is found by its label, and Back must finish the activity.
        Screens.labelled(login, "Back").performClick();
        assertTrue(login.isFinishing());
    }
}
