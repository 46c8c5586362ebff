package com.dalsavik.myositcom;

import static com.dalsavik.myositcom.Screens.next;
import static com.dalsavik.myositcom.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PublicScreensTest {

    @BeforeClass
    public static void portal() throws Exception {
        Screens.portal();
    }

    @Test
    public void startRegistersTheDeviceThenShowsTheWelcomeScreenOrTheStoredLoginsDashboard() throws Exception {
        MainActivity main = open(MainActivity.class);
        assertEquals(1, main.jsonobject.getInt("Success"));
        assertNotNull(main.findViewById(R.id.btnLogIn));
        assertNull(next(main));

        Screens.storeLogin("7", "Ana Lopez", "ana", "ana-2026");
        main = open(MainActivity.class);
        assertEquals(PortalActivity.class.getName(), next(main));
        assertTrue(main.isFinishing());
    }

    @Test
    public void aboutShowsThePortalsContent() throws Exception {
        AboutUsActivity about = open(AboutUsActivity.class);
        assertTrue(Screens.text(about, R.id.tvContent).startsWith("We build websites, online shops and mobile apps"));
        about.findViewById(R.id.sidecontact).performClick();
        assertEquals(ContactActivity.class.getName(), next(about));
    }

    @Test
    public void contactShowsItsTextsAndTheMapPage() throws Exception {
        ContactActivity contact = open(ContactActivity.class);
        assertEquals("Phone: +1 555 0100", Screens.text(contact, R.id.tvContent2));
        assertEquals("https://company-net.example/osina/Mobile/JSON/map.php",
                shadowOf((WebView) contact.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void servicesListsThePortalsCatalogueAsPlainText() throws Exception {
        ServicesActivity services = open(ServicesActivity.class);
        View[] items = Screens.items(services, R.id.lvServices);
        assertEquals(3, items.length);
        assertNotNull(Screens.find(items[1], "Hosting"));
        assertNotNull(Screens.find(items[1], "Fast hosting & daily backups."));
    }

    @Test
    public void welcomeScreenButtonsOpenTheirScreens() throws Exception {
        MainActivity main = open(MainActivity.class);
        int[] buttons = {R.id.btnContact, R.id.btnLogIn, R.id.btnAbout, R.id.btnKnowledgebase, R.id.btnServices};
        Class<?>[] screens = {ContactActivity.class, LoginActivity.class, AboutUsActivity.class,
                KnowledgebaseActivity.class, ServicesActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), next(main));
        }
    }

    @Test
    public void withNoNetworkAScreenLoadsNothingAndSaysSo() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        AboutUsActivity about = open(AboutUsActivity.class);
        assertEquals("Please check your internet connection and try again.", ShadowToast.getTextOfLatestToast());
        assertNull(about.jsonobject);
    }

    @Test
    public void knowledgebaseMenuLogOutAndBack() throws Exception {
        KnowledgebaseActivity knowledgebase = open(KnowledgebaseActivity.class);
        knowledgebase.findViewById(R.id.sideabout).performClick();
        assertEquals(AboutUsActivity.class.getName(), next(knowledgebase));
        assertTrue(knowledgebase.isFinishing());

        // Log out clears the stored ID too, so the next start no longer registers the device to it
        Screens.storeLogin("7", "Ana Lopez", "ana", "ana-2026");
        knowledgebase = open(KnowledgebaseActivity.class);
        knowledgebase.findViewById(R.id.logoutbtn).performClick();
        assertTrue(open(MainActivity.class).JSONregisterfcm.endsWith("&sUsername="));

        knowledgebase = open(KnowledgebaseActivity.class);
        Screens.labelled(knowledgebase, "Back").performClick();
        assertTrue(knowledgebase.isFinishing());
        assertNotNull(knowledgebase.findViewById(R.id.RightDrawer));
    }
}
