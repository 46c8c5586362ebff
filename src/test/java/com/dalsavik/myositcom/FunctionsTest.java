/*
 * Checks that Functions.textToHtml removes HTML tags and turns entities such as &amp; into their
 * characters; surrounding whitespace is trimmed before comparing.
 */
package com.dalsavik.myositcom;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import utils.Functions;

@RunWith(RobolectricTestRunner.class)
public class FunctionsTest {

    @Test
    public void textToHtmlDropsTagsAndDecodesEntities() {
        assertEquals("Fast hosting & daily backups.", Functions.textToHtml("<p>Fast <b>hosting</b> &amp; daily backups.</p>").trim());
    }
}
