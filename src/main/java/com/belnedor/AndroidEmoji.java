package com.belnedor;

import android.content.Context;

/**
 * Emoji in chat text. The messages carry emoji as Unicode characters, which the platform's
 * fonts draw from API 21 (the app's minimum), so the text is shown as it is.
 */
public class AndroidEmoji {

    public static CharSequence ensure(String text, Context context) {
        return text;
    }
}
