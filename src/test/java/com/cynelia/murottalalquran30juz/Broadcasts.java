/*
 * Collects local broadcasts of the chosen actions for tests. The constructor registers the
 * receiver with the app's LocalBroadcastManager, onReceive appends each intent, and take idles the
 * main looper so pending sends are delivered before it hands the list back and clears it.
 */
package com.cynelia.murottalalquran30juz;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

/** Test helper: records the local broadcasts of the given actions, in order of delivery. */
final class Broadcasts extends BroadcastReceiver {
    final List<Intent> received = new ArrayList<>();

    Broadcasts(Context context, String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        // With CATEGORY_DEFAULT in the filter, intents that carry that category still match, and
        // intents with no category match either way.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        LocalBroadcastManager.getInstance(context).registerReceiver(this, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        received.add(intent);
    }

    /** Delivers what is queued and returns the actions received so far, then forgets them. */
    List<Intent> take() {
        // LocalBroadcastManager delivers sendBroadcast through the main looper, so without this
        // idle the list could still be empty.
        shadowOf(Looper.getMainLooper()).idle();
        // A copy is returned so clearing the field leaves the caller's list intact.
        List<Intent> taken = new ArrayList<>(received);
        received.clear();
        return taken;
    }
}
