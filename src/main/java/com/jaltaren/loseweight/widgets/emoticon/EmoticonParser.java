/*
 * Marks every occurrence of every built-in emoticon code in the text with an ImageSpan that shows
 * the code's picture at 20 dp square, and leaves the characters themselves in place.
 */
package com.jaltaren.loseweight.widgets.emoticon;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.jaltaren.loseweight.utils.DensityUtils;

/**
 * Text with the codes of the built-in emoticons drawn as their pictures.
 */
public class EmoticonParser {

    public static CharSequence parse(Context context, String text) {
        Spannable spannable = new SpannableString(text);
        int size = (int) DensityUtils.dpToPx(context, 20);
        for (Emoticon emoticon : EmoticonProvider.getEmoticons()) {
            String code = emoticon.getEmojiText();
            // Each search restarts after the end of the last match, so matches never overlap.
            // Example: "[:D][:D]" gets spans at 0 and 4.
            for (int i = text.indexOf(code); i >= 0; i = text.indexOf(code, i + code.length())) {
                // A new drawable is fetched for each match, because every span needs its own
                // bounds.
                Drawable drawable = ContextCompat.getDrawable(context, emoticon.getIcon());
                drawable.setBounds(0, 0, size, size);
                spannable.setSpan(new ImageSpan(drawable), i, i + code.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }
}
