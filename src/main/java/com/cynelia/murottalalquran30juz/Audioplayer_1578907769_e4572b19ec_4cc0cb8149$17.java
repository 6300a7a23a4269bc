package com.cynelia.murottalalquran30juz;

/**
 * Fills the track-info fields for the captured item and shows dialog 2.
 */
final class Audioplayer_1578907769_e4572b19ec_4cc0cb8149$17 implements TrackInfoListener {
    private /* synthetic */ AudioItem val$a;
    private /* synthetic */ Audioplayer_1578907769_e4572b19ec_4cc0cb8149 this$0;

    Audioplayer_1578907769_e4572b19ec_4cc0cb8149$17(Audioplayer_1578907769_e4572b19ec_4cc0cb8149 audioplayer_1578907769_e4572b19ec_4cc0cb8149, AudioItem audioItem) {
        this.this$0 = audioplayer_1578907769_e4572b19ec_4cc0cb8149;
        this.val$a = audioItem;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackInfo) {
        // Dialog 3 is removed first so it is gone before dialog 2 appears.
        this.this$0.removeDialog(3);
        Audioplayer_1578907769_e4572b19ec_4cc0cb8149.access$5300(this.this$0);
        this.this$0.infoTitle = this.val$a.title;
        // Title and description always come from the item. Artist, album and year are blanked when
        // no info came back, so values from an earlier track do not linger.
        if (trackInfo != null) {
            this.this$0.infoArtist = trackInfo.artist;
            this.this$0.infoAlbum = trackInfo.album;
            this.this$0.infoYear = trackInfo.year;
        } else {
            this.this$0.infoYear = "";
            this.this$0.infoAlbum = "";
            this.this$0.infoArtist = "";
        }
        this.this$0.infoExtra = "";
        this.this$0.infoDescription = this.val$a.description;
        Audioplayer_1578907769_e4572b19ec_4cc0cb8149.access$5100(this.this$0);
        // The flag is set before showDialog so that dialog 2 sees it.
        this.this$0.showTrackInfo = true;
        Audioplayer_1578907769_e4572b19ec_4cc0cb8149.access$5500(this.this$0);
        this.this$0.showDialog(2);
    }
}
