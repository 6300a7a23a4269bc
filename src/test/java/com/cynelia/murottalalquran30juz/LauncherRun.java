package com.cynelia.murottalalquran30juz;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/**
 * The start command, not a test (surefire's default run skips it by its name): starts the launcher
 * screen under Robolectric, with the tracks served by stubs/serve.sh, and prints its rows, their
 * cache status and any dialog or toast. Run it by name (README):
 * {@code stubs/serve.sh & bash build.sh -q -Dtest=LauncherRun -Dsurefire.failIfNoSpecifiedTests=false; kill $!}.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherRun {
    @Test
    public void start() throws IOException {
        ScreenHost host = new ScreenHost(false);
        Audioplayer screen = host.launch().get();
        host.runUntil(() -> screen.cacheApi != null);
        System.out.println(screen.getTitle());
        for (int i = 0; i < screen.trackAdapter.getItemCount(); i++) {
            AudioplayerActivity.TrackHolder row = ScreenHost.row(screen, i);
            System.out.println((i + 1) + ". " + row.title.getText() + " | " + row.description.getText()
                    + " | " + (row.status.length() > 0 ? row.status.getText() : "not downloaded"));
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            ShadowAlertDialog shown = shadowOf((AlertDialog) dialog);
            System.out.println("dialog: " + shown.getTitle() + ": " + shown.getMessage());
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        assertNotNull(screen.playlist);
    }
}
