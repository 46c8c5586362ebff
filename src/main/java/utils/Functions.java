package utils;

import android.text.Html;

public class Functions { // Decodificando el HTML hecho a texto a texto

    /**
     * Returns plain text, with HTML tags dropped and entities decoded.
     */
    public static String textToHtml(String description) {
        return Html.fromHtml(description).toString();
    }

}
