package com.jaltaren.loseweight.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.jaltaren.loseweight.ui.activity.MainActivity;
import com.jaltaren.loseweight.ui.activity.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageUtils3Test {

    @Test
    public void anActionOfTheAppsSchemeOpensTheScreenItNamesWithTypedExtras() {
        Context context = RuntimeEnvironment.getApplication();
        Intent web = ImageUtils3.resolveIntent(ImageUtils3.parseAction("lean://web?extra_web_url="
                + Uri.encode("http://app.example:8686/a?b=1") + "&extra_is_youzan=true"), context);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://app.example:8686/a?b=1", web.getStringExtra("extra_web_url"));
        assertTrue(web.getBooleanExtra("extra_is_youzan", false));

        Intent main = ImageUtils3.resolveIntent(Uri.parse("lean://main?navigation_host_tab=1"), context);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(1, main.getIntExtra("navigation_host_tab", 0));

        assertNull(ImageUtils3.resolveIntent(Uri.parse("http://app.example:8686/page"), context));
        assertNull(ImageUtils3.resolveIntent(Uri.parse("lean://nowhere"), context));
        assertNull(ImageUtils3.resolveIntent(ImageUtils3.parseAction(""), context));
    }
}
