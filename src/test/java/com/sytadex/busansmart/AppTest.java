package com.sytadex.busansmart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /** Runs the main looper until done holds: the SDK's answer comes from its network thread. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void startShowsLayoutWithBothButtons() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        LinearLayout layout = activity.findViewById(R.id.layout);
        assertNotNull(layout);
        assertEquals(layout, activity.<Button>findViewById(R.id.button1).getParent());
        assertEquals(layout, activity.<Button>findViewById(R.id.button2).getParent());
        assertEquals("BusanSmart", activity.getTitle().toString());
        assertEquals(R.style.AppTheme, activity.getApplicationInfo().theme);
        assertEquals(R.mipmap.ic_launcher, activity.getApplicationInfo().icon);
    }
}
