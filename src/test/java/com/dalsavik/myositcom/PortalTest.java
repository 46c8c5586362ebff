/*
 * Robolectric tests of PortalActivity, the dashboard opened after login, and of what the user's
 * screens do without a login. One test reads the counts, balance and announcement the portal
 * sends. Another clicks every dashboard button and side-menu entry and checks the activity each
 * one starts. The last two check that signed-out screens send the user to MainActivity and that
 * logging out empties the stored login.
 */
package com.dalsavik.myositcom;

import static com.dalsavik.myositcom.Screens.next;
import static com.dalsavik.myositcom.Screens.open;
import static com.dalsavik.myositcom.Screens.prefs;
import static com.dalsavik.myositcom.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PortalTest {

    @Test
    public void dashboardShowsTheUsersNumbersAndTheAnnouncementFromThePortal() throws Exception {
        Screens.portal();
        Screens.storeLogin("7", "Ana Lopez", "ana", "ana-2026");
        PortalActivity portal = open(PortalActivity.class);
        // The greeting is built from the full name stored by Screens.storeLogin.
        assertEquals("Welcome Ana Lopez", text(portal, R.id.tvPagetitle));
        assertEquals("2", text(portal, R.id.tvProjects));
        assertEquals("2", text(portal, R.id.tvServices));
        assertEquals("3", text(portal, R.id.tvInvoices));
        assertEquals("3", text(portal, R.id.tvTickets));
        // The balance is compared as the exact string 27.50, so its decimal format matters.
        assertEquals("27.50", text(portal, R.id.tvBalance));
        assertEquals("Holiday hours", text(portal, R.id.announcementtitle));
        assertTrue(text(portal, R.id.announcementintro).startsWith("Support answers tickets"));
    }

    @Test
    public void dashboardButtonsAndSideMenuOpenEverySection() throws Exception {
        Screens.storeLogin("7", "Ana Lopez", "ana", "ana-2026");
        PortalActivity portal = open(PortalActivity.class);
        // Each pair holds a clicked view id and the expected activity; the About button and the
        // side entry both lead back to PortalActivity.
        Object[][] targets = {
                {R.id.tvProjects, MyProjectsActivity.class}, {R.id.imageView51, MyServicesActivity.class},
                {R.id.tvTickets, MyTicketsActivity.class}, {R.id.tvInvoices, MyInvoicesActivity.class},
                {R.id.AddTicket, AddTicketActivity.class}, {R.id.btnContact, ContactActivity.class},
                {R.id.btnAbout, PortalActivity.class}, {R.id.sideabout, PortalActivity.class},
                {R.id.sideprojects, MyProjectsActivity.class}, {R.id.sideservices, MyServicesActivity.class},
                {R.id.sidetickets, MyTicketsActivity.class}, {R.id.sideinvoices, MyInvoicesActivity.class},
                {R.id.sidecontactus, ContactActivity.class}, {R.id.sideknowledgebase, KnowledgebaseActivity.class},
        };
        for (Object[] target : targets) {
            // Clicks are made one after another on the same dashboard, and next() reports the
            // activity started by each click.
            portal.findViewById((Integer) target[0]).performClick();
            assertEquals(((Class<?>) target[1]).getName(), next(portal));
        }
    }

    @Test
    public void signedOutTheUsersScreensOpenTheStartInstead() throws Exception {
        // No login is stored in this test, so every listed screen must redirect and finish itself.
        Class<?>[] screens = {MyServicesActivity.class, MyTicketsActivity.class, OpenTicketsActivity.class,
                ClosedTicketsActivity.class, MyInvoicesActivity.class, MyProjectsActivity.class};
        for (Class<?> screen : screens) {
            Activity activity = open(screen.asSubclass(Activity.class));
            // The screen's name is the assertion message, so a failure shows which screen did not
            // redirect.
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
        // Each of the four login keys must read back as the empty default after logout.
        for (String key : new String[] {"sID", "sFullname", "sUsername", "sPassword"}) {
            assertEquals("", prefs().getString(key, ""));
        }
    }
}
