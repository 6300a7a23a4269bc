/*
 * Starts MainActivity under Robolectric and checks that its 31 rows read Playlist 1 to Playlist
 * 31. It also checks that each row's entry in launcher.screens names a distinct
 * AudioplayerActivity subclass. It then clicks the last row and checks that the started activity
 * is that row's class.
 */
package com.cynelia.murottalalquran30juz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

/** The launcher lists every player screen the manifest declares and starts the one tapped. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void listsAllScreensAndStartsTheTappedRowsScreen() throws ClassNotFoundException {
        MainActivity launcher = Robolectric.setupActivity(MainActivity.class);
        ListAdapter rows = launcher.getListView().getAdapter();
        assertEquals(31, rows.getCount());
        Set<Class<?>> screens = new HashSet<>();
        for (int i = 0; i < rows.getCount(); i++) {
            assertEquals("Playlist " + (i + 1), rows.getItem(i));
            // Class.forName fails the test if a listed name has no class.
            Class<?> screen = Class.forName(launcher.screens.get(i));
            assertTrue(screen.getName(), AudioplayerActivity.class.isAssignableFrom(screen));
            screens.add(screen);
        }
        // A set of 31 classes shows that no two rows open the same screen.
        assertEquals(31, screens.size());

        // Position 30 is the last of the 31 rows.
        shadowOf(launcher.getListView()).performItemClick(30);
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(launcher.screens.get(30), started.getComponent().getClassName());
    }
}
