package com.cynelia.murottalalquran30juz;

/**
 * Fills the activity's track info fields for one item and opens dialog 2. Title and location
 * always come from the item, never from trackInfo.
 */
final class Audioplayer_1578907768_9035b28a14_8fb5a8295f$17 implements TrackInfoListener {
    final /* synthetic */ Audioplayer_1578907768_9035b28a14_8fb5a8295f this$0;
    final /* synthetic */ AudioItem val$item;

    Audioplayer_1578907768_9035b28a14_8fb5a8295f$17(final Audioplayer_1578907768_9035b28a14_8fb5a8295f this$0, final AudioItem val$item) {
        this.this$0 = this$0;
        this.val$item = val$item;
    }

    @Override
    public final void onTrackInfo(final TrackInfo trackInfo) {
        this.this$0.removeDialog(3);
        Audioplayer_1578907768_9035b28a14_8fb5a8295f.stopTrackInfoLoading(this.this$0);
        this.this$0.infoTitle = this.val$item.title;
        // With no trackInfo, artist, album and year are cleared, so values from an earlier track
        // do not remain.
        if (trackInfo != null) {
            this.this$0.infoArtist = trackInfo.artist;
            this.this$0.infoAlbum = trackInfo.album;
            this.this$0.infoYear = trackInfo.year;
        } else {
            this.this$0.infoArtist = "";
            this.this$0.infoAlbum = "";
            this.this$0.infoYear = "";
        }
        this.this$0.infoComment = "";
        this.this$0.infoLocation = this.val$item.path;
        Audioplayer_1578907768_9035b28a14_8fb5a8295f.updateTrackInfoFields(this.this$0);
        // Set before refreshControls and showDialog so both see the dialog as open.
        this.this$0.trackInfoDialogOpen = true;
        Audioplayer_1578907768_9035b28a14_8fb5a8295f.refreshControls(this.this$0);
        this.this$0.showDialog(2);
    }
}
