/*
 * Checks that BluetoothWarning reports the adapter state once when a Warnable is registered and
 * then once for each change, with the changes driven through Robolectric's adapter shadow. The
 * callbacks come from another thread and are handed over a SynchronousQueue. The test polls with a
 * timeout so a missing call fails instead of hanging.
 */
package com.aldarex.peter.bluetoothapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;

import com.aldarex.peter.bluetoothapp.Activitys.BluetoothWarning;
import com.aldarex.peter.bluetoothapp.Activitys.Warnable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BluetoothWarningTest {

    @Test
    public void reportsTheStateOnceAtStartAndThenOnceForEachChange() throws InterruptedException {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Each callback waits here until the test takes it.
        SynchronousQueue<String> calls = new SynchronousQueue<>();
        BluetoothWarning warning = new BluetoothWarning();
        warning.registerBluetoothStatusListener(new Warnable() {
            @Override
            public void onBluetoothEnable() {
                report("on");
            }

            @Override
            public void onBluetoothDisable() {
                report("off");
            }

            private void report(String call) {
                try {
                    calls.put(call);
                } catch (InterruptedException stopped) {
                }
            }
        });

        // The default adapter starts disabled, so the report made at registration is "off".
        assertEquals("off", calls.poll(5, TimeUnit.SECONDS));
        shadowOf(adapter).setEnabled(true);
        assertEquals("on", calls.poll(5, TimeUnit.SECONDS));
        shadowOf(adapter).setEnabled(false);
        assertEquals("off", calls.poll(5, TimeUnit.SECONDS));
        // No fourth call within 200 ms shows that an unchanged state is not reported again.
        assertNull(calls.poll(200, TimeUnit.MILLISECONDS));

        // The poller never ends: one more change leaves it waiting above instead of spinning.
        shadowOf(adapter).setEnabled(true);
    }
}
