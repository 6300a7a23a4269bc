package com.cynelia.murottalalquran30juz;

/**
 * Fills the activity's info fields for item from fetched track info, then shows dialog 2.
 */
final class Audioplayer_1578907770_00ae2a07c3_1325aacb92$17 implements TrackInfoListener {

    
    Audioplayer_1578907770_00ae2a07c3_1325aacb92$17(Audioplayer_1578907770_00ae2a07c3_1325aacb92 activity, AudioItem audioItem) {
        outer = activity;
        item = audioItem;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackInfo) {
        //remove the infoProgressDialog
        outer.removeDialog(3);
        Audioplayer_1578907770_00ae2a07c3_1325aacb92.access$5300(outer);

        //set the outer detail
        outer.infoTitle = item.title;
        // Null track info clears artist, album and genre so values from the previous item don't
        // carry over.
        if (trackInfo != null) {
            outer.infoArtist = trackInfo.artist;
            outer.infoAlbum = trackInfo.album;
            outer.infoGenre = trackInfo.genre;
        } else {
            outer.infoArtist = "";
            outer.infoAlbum = "";
            outer.infoGenre = "";
        }
        // Comment is always blank, even when track info is present.
        outer.infoComment = "";
        outer.infoDescription = item.description;

        Audioplayer_1578907770_00ae2a07c3_1325aacb92.access$5100(outer);
        outer.showingInfo = true;

        Audioplayer_1578907770_00ae2a07c3_1325aacb92.access$5500(outer);
        outer.showDialog(2);
    }

    
    final Audioplayer_1578907770_00ae2a07c3_1325aacb92 outer;
    
    final AudioItem item;
}
