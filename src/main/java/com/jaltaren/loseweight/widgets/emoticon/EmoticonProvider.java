/*
 * Holds a fixed table of eight NORMAL emoticons, each pairing a picture resource with a bracketed
 * code; EmoticonParser scans text for these codes.
 */
package com.jaltaren.loseweight.widgets.emoticon;

import com.jaltaren.loseweight.R;

/**
 * The built-in small emoticons, each written into the text by its code.
 */
public class EmoticonProvider {

    private static final Emoticon[] EMOTICONS = {
            new Emoticon(R.mipmap.ee_1, "[):]"),
            new Emoticon(R.mipmap.ee_2, "[:D]"),
            new Emoticon(R.mipmap.ee_3, "[;)]"),
            new Emoticon(R.mipmap.ee_4, "[:-o]"),
            new Emoticon(R.mipmap.ee_5, "[:p]"),
            new Emoticon(R.mipmap.ee_6, "[(H)]"),
            new Emoticon(R.mipmap.ee_7, "[:@]"),
            new Emoticon(R.mipmap.ee_8, "[:s]"),
    };

    /**
     * Returns the array itself, not a copy, so a caller that writes into it changes the table for
     * every reader.
     */
    public static Emoticon[] getEmoticons() {
        return EMOTICONS;
    }
}
