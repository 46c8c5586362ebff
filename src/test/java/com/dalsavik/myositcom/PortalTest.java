package com.dalsavik.myositcom;

import static com.dalsavik.myositcom.Screens.next;
import static com.dalsavik.myositcom.Screens.open;
import static com.dalsavik.myositcom.Screens.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PortalTest {

    @Test
    public void signedOutTheUsersScreensOpenTheStartInstead() throws Exception {
        Class<?>[] screens = {MyServicesActivity.class, MyTicketsActivity.class, OpenTicketsActivity.class,
                ClosedTicketsActivity.class, MyInvoicesActivity.class, MyProjectsActivity.class};
        for (Class<?> screen : screens) {
            Activity activity = open(screen.asSubclass(Activity.class));
            assertEquals(screen.getSimpleName(), MainActivity.class.getName(), next(activity));
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void logOutClearsTheStoredLoginAndOpensTheWelcomeScreen() throws Exception {
        Screens.storeLogin("7", "Ana Lopez", "ana", "ana-2026");
        PortalActivity portal = open(PortalActivity.class);
        portal.findViewById(R.id.logoutbtn).performClick();
        assertEquals(MainActivity.class.getName(), next(portal));
        for (String key : new String[] {"sID", "sFullname", "sUsername", "sPassword"}) {
            assertEquals("", prefs().getString(key, ""));
        }
    }
}
