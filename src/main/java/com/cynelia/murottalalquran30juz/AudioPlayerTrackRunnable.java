/*
 * Runnable that opens the info dialog for an item without tag data. It closes dialog 3, clears the
 * pending info request and prepares the info dialog, then sets the name and location from the
 * item, blanks the other fields, applies them, marks them ready and shows dialog 2.
 */
package com.cynelia.murottalalquran30juz;

final class AudioPlayerTrackRunnable implements Runnable {
    final Audioplayer_1578907773_8355d365c5_13104e8e7a activity;
    final AudioItem item;

    AudioPlayerTrackRunnable(Audioplayer_1578907773_8355d365c5_13104e8e7a activity,
                             AudioItem audioitem) {
        this.activity = activity;
        item = audioitem;
    }

    @Override
    public final void run() {
        activity.removeDialog(3);
        Audioplayer_1578907773_8355d365c5_13104e8e7a.clearInfoRequest(activity);
        // The dialog is prepared here before the fields are set, unlike the listener path, which
        // prepares it after applyTrackInfo.
        Audioplayer_1578907773_8355d365c5_13104e8e7a.prepareInfoDialog(activity);
        activity.infoName = item.title;
        activity.infoTitle = "";
        activity.infoArtist = "";
        activity.infoAlbum = "";
        activity.infoComment = "";
        activity.infoLocation = item.path;
        Audioplayer_1578907773_8355d365c5_13104e8e7a.applyTrackInfo(activity);
        activity.infoReady = true;
        activity.showDialog(2);
    }
}
