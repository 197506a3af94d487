/*
 * Checks Manager_Image's reference counting: holders acquiring the same type and key share one
 * bitmap. It is recycled only when the last holder releases, and a later acquire yields a new
 * bitmap.
 */
package com.jm.co.shallwead.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.jm.co.shallwead.sdk.device.DeviceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Manager_ImageTest {
    @Test
    public void bitmapIsSharedAndRecycledWhenTheLastHolderReleases() throws Exception {
        // Resets and starts the SDK and ad server as Manager_CacheTest does, so the picture can be
        // fetched.
        Manager_CacheTest.startSdk();
        Object banner = new Object(), dialog = new Object();
        Bitmap first = Manager_Image.acquire(banner, 2, "1");
        assertSame(first, Manager_Image.acquire(dialog, 2, "1"));
        // the 640 pixel wide picture is scaled to the screen's width
        assertEquals(DeviceUtils.getScreenWidth(), first.getWidth());

        // Releasing one holder leaves the shared bitmap alive for the other.
        Manager_Image.releaseAll(banner);
        assertFalse(first.isRecycled());
        Manager_Image.releaseAll(dialog);
        assertTrue(first.isRecycled());
        assertNotSame(first, Manager_Image.acquire(banner, 2, "1"));
        // The new bitmap is released again so the test leaves nothing held.
        Manager_Image.releaseAll(banner);
    }
}
