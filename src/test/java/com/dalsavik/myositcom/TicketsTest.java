package com.dalsavik.myositcom;

import static com.dalsavik.myositcom.Screens.find;
import static com.dalsavik.myositcom.Screens.follow;
import static com.dalsavik.myositcom.Screens.items;
import static com.dalsavik.myositcom.Screens.open;
import static com.dalsavik.myositcom.Screens.tap;
import static com.dalsavik.myositcom.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Ana's tickets are only read here; Ben's take the new ticket and the reply. */
@RunWith(RobolectricTestRunner.class)
public class TicketsTest {
    static final String SCREENSHOT = "http://portal.example/osina/files/screenshot.png";

    @BeforeClass
    public static void portal() throws Exception {
        Screens.portal();
    }

    @Test
    public void allOpenAndClosedListTheUsersTicketsOfThatStatus() throws Exception {
        Screens.storeLogin("7", "Ana Lopez", "ana", "ana-2026");
        MyTicketsActivity all = open(MyTicketsActivity.class);
        assertEquals(3, items(all, R.id.lvMyTickets).length);

        all.findViewById(R.id.btnopen).performClick();
        OpenTicketsActivity open = follow(all, OpenTicketsActivity.class);
        View[] openTickets = items(open, R.id.lvMyTickets);
        // The user's tickets come over HTTPS
        assertTrue(MyTicketsActivity.sJsonUrlGetMyTickets.startsWith("https://"));
        assertTrue(OpenTicketsActivity.sJsonUrlGetMyTickets.startsWith("https://"));
        assertEquals(2, openTickets.length);
        for (View ticket : openTickets) {
            assertNotNull(find(ticket, "Open"));
        }

        open.findViewById(R.id.btnclosed).performClick();
        ClosedTicketsActivity closed = follow(open, ClosedTicketsActivity.class);
        View[] closedTickets = items(closed, R.id.lvMyTickets);
        assertEquals(1, closedTickets.length);
        assertNotNull(find(closedTickets[0], "Add a blog page"));

        closed.findViewById(R.id.btnall).performClick();
        follow(closed, MyTicketsActivity.class);
    }

    @Test
    public void detailsShowTheRepliesAndTheAttachmentButtonOnlyWhenTheTicketHasAFileAndBackLeavesThem() throws Exception {
        Screens.storeLogin("7", "Ana Lopez", "ana", "ana-2026");
        OpenTicketsActivity open = open(OpenTicketsActivity.class);
        tap(open, R.id.lvMyTickets, "Contact form not sending");
        MyTicketDetailsActivity details = follow(open, MyTicketDetailsActivity.class);
        assertEquals("Contact form not sending", text(details, R.id.tvTitle));
        assertEquals("The form shows an error after Send.", text(details, R.id.tvDescription));
        assertEquals(View.VISIBLE, details.findViewById(R.id.btnAttachment).getVisibility());
        View[] replies = items(details, R.id.lvReplies);
        assertEquals(2, replies.length);
        assertNotNull(find(replies[0], "We are looking into it. Which browser do you use?"));
        assertNotNull(find(replies[0], "Sara Kim"));
        assertFalse(replies[0].hasOnClickListeners());

        // The reply's file and the ticket's file both open the attachment screen
        replies[1].performClick();
        AttachmentActivity attachment = follow(details, AttachmentActivity.class);
        assertEquals(SCREENSHOT, shadowOf((WebView) attachment.findViewById(R.id.webView)).getLastLoadedUrl());
        details.findViewById(R.id.btnAttachment).performClick();
        assertEquals(SCREENSHOT, follow(details, AttachmentActivity.class).sTicketFile);

        ClosedTicketsActivity closed = open(ClosedTicketsActivity.class);
        tap(closed, R.id.lvMyTickets, "Add a blog page");
        details = follow(closed, MyTicketDetailsActivity.class);
        assertEquals(View.INVISIBLE, details.findViewById(R.id.btnAttachment).getVisibility());
        assertNotNull(find(items(details, R.id.lvReplies)[0], "The blog page is live."));

        // Back leaves the details for the tickets
        details.onBackPressed();
        assertEquals(MyTicketsActivity.class.getName(), Screens.next(details));
        assertTrue(details.isFinishing());
    }

    @Test
    public void aReplyIsSentAndShowsAmongTheTicketsReplies() throws Exception {
        Screens.storeLogin("8", "Ben Okafor", "ben", "ben-2026");
        MyTicketsActivity all = open(MyTicketsActivity.class);
        tap(all, R.id.lvMyTickets, "Reminder emails");
        MyTicketDetailsActivity details = follow(all, MyTicketDetailsActivity.class);
        details.findViewById(R.id.btnReply).performClick();
        ReplyFormActivity form = follow(details, ReplyFormActivity.class);
        assertEquals("Reminder emails", text(form, R.id.tvTitle));

        form.findViewById(R.id.btnSend).performClick();
        assertEquals("Enter your Reply.", ShadowToast.getTextOfLatestToast());

        String reply = "They arrive once now, thank you.";
        ((EditText) form.findViewById(R.id.etReply)).setText(reply);
        form.findViewById(R.id.btnSend).performClick();
        Screens.settle();
        details = follow(form, MyTicketDetailsActivity.class);
        assertEquals("Reminder emails", text(details, R.id.tvTitle));
        View[] replies = items(details, R.id.lvReplies);
        assertNotNull(find(replies[replies.length - 1], reply));
        assertNotNull(find(replies[replies.length - 1], "Ben Okafor"));
    }

    @Test
    public void aNewTicketIsSentAndShowsInMyTickets() throws Exception {
        Screens.storeLogin("8", "Ben Okafor", "ben", "ben-2026");
        AddTicketActivity form = open(AddTicketActivity.class);
        form.findViewById(R.id.btnSend).performClick();
        assertEquals("Enter a Title and a Description.", ShadowToast.getTextOfLatestToast());
        form.etTitle.setText("Add a price list");
        form.findViewById(R.id.btnSend).performClick();
        assertEquals("Enter a Description.", ShadowToast.getTextOfLatestToast());

        form.etDescription.setText("A page with our prices & offers.");
        form.findViewById(R.id.btnSend).performClick();
        Screens.settle();
        MyTicketsActivity tickets = follow(form, MyTicketsActivity.class);
        tap(tickets, R.id.lvMyTickets, "Add a price list");
        MyTicketDetailsActivity details = follow(tickets, MyTicketDetailsActivity.class);
        assertEquals("A page with our prices & offers.", text(details, R.id.tvDescription));
    }
}
