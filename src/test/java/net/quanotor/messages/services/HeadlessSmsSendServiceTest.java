/*
 * Checks that HeadlessSmsSendService, given a RESPOND_VIA_MESSAGE request with text for a smsto:
 * URI, returns START_NOT_STICKY and stops itself with the start id it received.
 */
package net.quanotor.messages.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HeadlessSmsSendServiceTest {

    @Test
    public void respondViaMessageRequestStopsTheService() {
        Intent request = new Intent("android.intent.action.RESPOND_VIA_MESSAGE", Uri.parse("smsto:+79001234567"))
                .putExtra(Intent.EXTRA_TEXT, "busy");
        HeadlessSmsSendService service = Robolectric.buildService(HeadlessSmsSendService.class, request).create().get();
        // onStartCommand is called directly with start id 7, so the stop id can be matched against
        // it.
        int mode = service.onStartCommand(request, 0, 7);
        assertEquals(android.app.Service.START_NOT_STICKY, mode);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(7, shadowOf(service).getStopSelfId());
    }
}
