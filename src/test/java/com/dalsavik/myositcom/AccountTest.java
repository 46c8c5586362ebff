/*
 * Robolectric tests of the signed-in user's screens against the portal set up by Screens.portal().
 * Each test opens an activity through Screens helpers and reads list rows or view texts; where a
 * row is tapped, Screens.follow returns the activity it started. The counts here (two services,
 * three invoices and two projects) match the dashboard numbers that PortalTest checks.
 */
package com.dalsavik.myositcom;

import static com.dalsavik.myositcom.Screens.find;
import static com.dalsavik.myositcom.Screens.follow;
import static com.dalsavik.myositcom.Screens.items;
import static com.dalsavik.myositcom.Screens.open;
import static com.dalsavik.myositcom.Screens.tap;
import static com.dalsavik.myositcom.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The signed-in user's services, invoices, projects and push messages, from the portal. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * This runs before each test, so every screen finds both the portal data and a stored login
     * with id 7.
     */
    @Before
    public void signIn() throws Exception {
        Screens.portal();
        Screens.storeLogin("7", "Ana Lopez", "ana", "ana-2026");
    }

    @Test
    public void myServicesListsTheUsersServices() throws Exception {
        View[] services = items(open(MyServicesActivity.class), R.id.lvMyTickets);
        assertEquals(2, services.length);
        // Each expected text, passed as the assertion message, must appear somewhere in the first
        // row; $15.00 relies on the adapter adding the dollar sign.
        for (String shown : new String[] {"Web hosting", "Hosting for the company website", "$15.00", "2026-09-01", "Monthly"}) {
            assertNotNull(shown, find(services[0], shown));
        }
    }

    @Test
    public void invoicesListTheUsersChargesAndOneOpensItsPdfPage() throws Exception {
        MyInvoicesActivity invoices = open(MyInvoicesActivity.class);
        // Checks that the address used for the invoice list request uses HTTPS.
        assertTrue(MyInvoicesActivity.sJsonUrlGetMyInvoices.startsWith("https://"));
        View[] charges = items(invoices, R.id.lvMyTickets);
        assertEquals(3, charges.length);
        assertNotNull(find(charges[1], "$15.00"));
        assertNotNull(find(charges[1], "Unpaid"));

        // The row is picked by its text, and the details screen must then load the invoice's PDF
        // page with ID 52 in its WebView.
        tap(invoices, R.id.lvMyTickets, "Hosting, December");
        MyInvoicesDetailsActivity details = follow(invoices, MyInvoicesDetailsActivity.class);
        assertEquals("https://portal.example/osina/pdfinvoiceapp.php?ID=52",
                shadowOf((WebView) details.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void projectsListTheUsersProjectsAndOneOpensItsDetails() throws Exception {
        MyProjectsActivity projects = open(MyProjectsActivity.class);
        assertEquals(2, items(projects, R.id.lvMyTickets).length);

        tap(projects, R.id.lvMyTickets, "Online shop");
        MyProjectsDetailsActivity details = follow(projects, MyProjectsDetailsActivity.class);
        assertEquals("Online shop", text(details, R.id.tvTitle));
        assertEquals("Maria Vidal", text(details, R.id.tvProjectmanager));
        assertEquals("Tom Reyes", text(details, R.id.tvDesigner));
        assertEquals("Luis Park", text(details, R.id.tvDeveloper));
        assertEquals("Catalogue, cart and card payments", text(details, R.id.tvRequirements));
        assertEquals("2027-02-01", text(details, R.id.tvStartdate));
        assertEquals("2027-06-30", text(details, R.id.tvEnddate));
    }

    @Test
    public void pushShowsTheUsersMessageWithItsPictureOnlyWhenItHasOne() throws Exception {
        PushActivity push = open(PushActivity.class);
        assertEquals("New invoice", text(push, R.id.tvTitle));
        assertEquals("Your December invoice is ready.", text(push, R.id.tvDescription));
        assertEquals(View.VISIBLE, push.findViewById(R.id.ivPicture).getVisibility());
        // A back key press on the push screen must start MainActivity.
        push.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(MainActivity.class.getName(), Screens.next(push));

        // Storing a different login changes which message the portal returns; that message has no
        // picture, so the picture view must be GONE.
        Screens.storeLogin("8", "Ben Okafor", "ben", "ben-2026");
        push = open(PushActivity.class);
        assertEquals("Project done", text(push, R.id.tvTitle));
        assertEquals(View.GONE, push.findViewById(R.id.ivPicture).getVisibility());
    }
}
