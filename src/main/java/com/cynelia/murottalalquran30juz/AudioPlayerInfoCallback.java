/*
 * Track-info listener that closes dialog 3, clears the activity's pending info request, and fills
 * the activity's info fields from the item and the received track info. It then marks the info as
 * ready, prepares the info dialog and shows dialog 2. A null track info still opens the dialog,
 * with empty title, artist and album.
 */
package com.cynelia.murottalalquran30juz;

final class AudioPlayerInfoCallback implements TrackInfoListener {
    final Audioplayer_1578907773_8355d365c5_13104e8e7a activity;
    final AudioItem item;

    AudioPlayerInfoCallback(Audioplayer_1578907773_8355d365c5_13104e8e7a activity,
                            AudioItem audioitem) {
        this.activity = activity;
        item = audioitem;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackinfo) {
        activity.removeDialog(3);
        Audioplayer_1578907773_8355d365c5_13104e8e7a.clearInfoRequest(activity);
        activity.infoName = item.title;
        // Only a non-null result supplies tag fields; either branch leaves all three set to a
        // string, never left over from a previous track.
        if (trackinfo != null) {
            activity.infoTitle = trackinfo.title;
            activity.infoArtist = trackinfo.artist;
            activity.infoAlbum = trackinfo.album;
        } else {
            activity.infoTitle = "";
            activity.infoArtist = "";
            activity.infoAlbum = "";
        }
        activity.infoComment = "";
        activity.infoLocation = item.path;
        Audioplayer_1578907773_8355d365c5_13104e8e7a.applyTrackInfo(activity);
        // The ready flag is set after applyTrackInfo and before the dialog is prepared and shown.
        activity.infoReady = true;
        Audioplayer_1578907773_8355d365c5_13104e8e7a.prepareInfoDialog(activity);
        activity.showDialog(2);
    }
}
