/*
 * Starts the app's launcher activity under Robolectric at several screen sizes. It checks the
 * startup toasts, how the player frame is sized and centred, and the shared device ids the
 * activity stores and reads through its ContentResolver. The frame checked is the first child of
 * the content view, which the player activity fills with the player's FrameLayout.
 */
package com.brasavio.android;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SnaPlayerActivityTest {

    /** Starts the activity that the manifest names as the launcher, as the host does. */
    static SnaPlayerActivity launch() throws Exception {
        // Asks the package manager for the launch intent, so the class checked is whatever the
        // manifest names as the launcher.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.brarilio.sna");
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume, so any layout done at
        // startup is finished before the checks. The cast fails if the launcher is not a
        // SnaPlayerActivity.
        return (SnaPlayerActivity) Robolectric.buildActivity(launcher, intent).setup().get();
    }

    private static View frame(Activity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void startShowsToastsAndPlayerFrame() throws Exception {
        SnaPlayerActivity activity = launch();
        assertEquals("com.brarilio.sna", activity.getPackageName());
        // Startup shows five toasts in all.
        assertEquals(5, ShadowToast.shownToastCount());
        assertEquals(FrameLayout.class, frame(activity).getClass());
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp")
    public void tallDisplayShrinksHeightAndCentresFrame() throws Exception {
        View frame = frame(launch());
        // A height of 800 is cut to 780, and the frame moves down 10, half of the 20 removed, so
        // it sits centred.
        assertEquals(780, frame.getLayoutParams().height);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, frame.getLayoutParams().width);
        assertEquals(10f, frame.getY(), 0f);
    }

    @Test
    @Config(qualifiers = "w800dp-h600dp")
    public void wideDisplayNarrowsWidthAndCentresFrame() throws Exception {
        View frame = frame(launch());
        // A width of 800 is cut to 450, and x 175 is half of the 350 removed.
        assertEquals(450, frame.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, frame.getLayoutParams().height);
        assertEquals(175f, frame.getX(), 0f);
    }

    @Test
    @Config(qualifiers = "w400dp-h640dp")
    public void displayInRangeLeavesFrameAlone() throws Exception {
        View frame = frame(launch());
        // A 400 by 640 display needs no change, so both sizes stay MATCH_PARENT and the frame
        // stays at the origin.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, frame.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, frame.getLayoutParams().height);
        assertEquals(0f, frame.getX(), 0f);
        assertEquals(0f, frame.getY(), 0f);
    }

    @Test
    public void sharedDeviceIdsAreStoredAndRead() throws Exception {
        SnaPlayerActivity activity = launch();
        ContentResolver resolver = activity.getContentResolver();
        activity.SetSharedDeviceID("device-1", resolver);
        assertEquals("device-1", activity.GetSharedDeviceID(resolver));
        activity.SetSharedDeviceID2("player", "p-7", resolver);
        assertEquals("p-7", activity.GetSharedDeviceID2("player", resolver));
        // Reading under the name sna gives the value set with SetSharedDeviceID, so that setter
        // stores its value under that name.
        assertEquals("device-1", activity.GetSharedDeviceID3("sna", resolver));
        // A name with nothing stored gives an empty string, not null.
        assertEquals("", activity.GetSharedDeviceID3("other", resolver));
    }
}
