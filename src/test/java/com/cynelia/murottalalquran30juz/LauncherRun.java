/*
 * Prints the launcher and the first player screen as text on standard output. ScreenHost is made
 * without its own server, so the tracks must come from the separately started stubs/serve.sh on
 * the same port. It still registers media info, resets broadcast and playlist state, and binds the
 * cache service. The first row's click becomes an activity built from the class the started intent
 * names, and the host runs started services until tracks show and the cache is bound.
 */
package com.cynelia.murottalalquran30juz;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/**
 * The start command, not a test (surefire's default run skips it by its name): starts the launcher
 * MainActivity under Robolectric and prints its rows, taps the first and prints the screen it opens,
 * with the tracks served by stubs/serve.sh: its title, its rows with their cache status and any
 * dialog or toast. Run it by name (README):
 * {@code stubs/serve.sh & bash build.sh -q -Dtest=LauncherRun -Dsurefire.failIfNoSpecifiedTests=false; kill $!}.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherRun {
    @Test
    public void start() throws IOException, ClassNotFoundException {
        // False leaves the port free for the external server.
        ScreenHost host = new ScreenHost(false);
        MainActivity launcher = Robolectric.setupActivity(MainActivity.class);
        ListAdapter rows = launcher.getListView().getAdapter();
        System.out.println(launcher.getTitle());
        for (int i = 0; i < rows.getCount(); i++) {
            System.out.println((i + 1) + ". " + rows.getItem(i));
        }
        shadowOf(launcher.getListView()).performItemClick(0);
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        // The class comes from the intent, so whichever AudioplayerActivity subclass the first row
        // names is built, with that intent as its launch intent.
        AudioplayerActivity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(AudioplayerActivity.class), intent).setup().get();
        // The result is ignored: after 10 s the screen is printed as it stands.
        host.runUntil(() -> screen.trackAdapter.getItemCount() > 0 && screen.cacheApi != null);
        System.out.println();
        System.out.println(screen.getTitle() + " (" + screen.getClass().getSimpleName() + ")");
        for (int i = 0; i < screen.trackAdapter.getItemCount(); i++) {
            AudioplayerActivity.TrackHolder row = ScreenHost.row(screen, i);
            // An empty status prints as not downloaded.
            System.out.println((i + 1) + ". " + row.title.getText() + " | " + row.description.getText()
                    + " | " + (row.status.length() > 0 ? row.status.getText() : "not downloaded"));
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a latest dialog that is an AlertDialog and still showing is printed.
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            ShadowAlertDialog shown = shadowOf((AlertDialog) dialog);
            System.out.println("dialog: " + shown.getTitle() + ": " + shown.getMessage());
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        // The one assertion: the screen ended up with a playlist.
        assertNotNull(screen.playlist);
    }
}
