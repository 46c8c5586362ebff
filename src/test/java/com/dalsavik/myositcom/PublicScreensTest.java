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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PublicScreensTest {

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
    public void knowledgebaseMenuAndBack() throws Exception {
        KnowledgebaseActivity knowledgebase = open(KnowledgebaseActivity.class);
        knowledgebase.findViewById(R.id.sideabout).performClick();
        assertEquals(AboutUsActivity.class.getName(), next(knowledgebase));
        assertTrue(knowledgebase.isFinishing());

        knowledgebase = open(KnowledgebaseActivity.class);
        Screens.labelled(knowledgebase, "Back").performClick();
        assertTrue(knowledgebase.isFinishing());
        assertNotNull(knowledgebase.findViewById(R.id.RightDrawer));
    }
}
