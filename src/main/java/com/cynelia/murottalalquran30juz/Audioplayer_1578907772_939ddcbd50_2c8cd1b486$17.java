package com.cynelia.murottalalquran30juz;

/**
 * Builds the info dialog contents for audioItem once track info arrives.
 */
final class Audioplayer_1578907772_939ddcbd50_2c8cd1b486$17
        implements TrackInfoListener {

    Audioplayer_1578907772_939ddcbd50_2c8cd1b486$17(
            Audioplayer_1578907772_939ddcbd50_2c8cd1b486 outer, final AudioItem audioItem)
    {
        super();
        $outer = outer;
        this.audioItem = audioItem;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackInfo) {
        // Dialog 3 is removed before dialog 2 is shown with the new fields.
        $outer.removeDialog(3);
        Audioplayer_1578907772_939ddcbd50_2c8cd1b486.access$5300($outer);
        ($outer).infoTitle = audioItem.title;
        // A null trackInfo clears the fields to empty strings so none keep values from a previous
        // item.
        if (trackInfo != null) {
            ($outer).infoArtist = trackInfo.artist;
            ($outer).infoAlbum = trackInfo.album;
            ($outer).infoDetails = trackInfo.comment;
        } else {
            ($outer).infoArtist = "";
            ($outer).infoAlbum = "";
            ($outer).infoDetails = "";
        }
        ($outer).infoComment = "";
        ($outer).infoDescription = audioItem.description;
        Audioplayer_1578907772_939ddcbd50_2c8cd1b486.access$5100($outer);
        ($outer).infoLoaded = true;
        Audioplayer_1578907772_939ddcbd50_2c8cd1b486.access$5500($outer);
        $outer.showDialog(2);
    }

    private final Audioplayer_1578907772_939ddcbd50_2c8cd1b486 $outer;
    private final AudioItem audioItem;
}
