package com.cynelia.murottalalquran30juz;

/**
 * Shows the info dialog with only the title and description from audioItem. Artist, album, details
 * and comment are left empty.
 */
final class Audioplayer_1578907772_939ddcbd50_2c8cd1b486$18
        implements Runnable {

    Audioplayer_1578907772_939ddcbd50_2c8cd1b486$18(
            Audioplayer_1578907772_939ddcbd50_2c8cd1b486 outer, final AudioItem audioItem)
    {
        super();
        $outer = outer;
        this.audioItem = audioItem;
    }

    @Override
    public final void run() {
        $outer.removeDialog(3);
        Audioplayer_1578907772_939ddcbd50_2c8cd1b486.access$5300($outer);
        // Here access$5500 runs before the fields are set, whereas the track-info listener runs it
        // after.
        Audioplayer_1578907772_939ddcbd50_2c8cd1b486.access$5500($outer);
        ($outer).infoTitle = audioItem.title;
        ($outer).infoArtist = "";
        ($outer).infoAlbum = "";
        ($outer).infoDetails = "";
        ($outer).infoComment = "";
        ($outer).infoDescription = audioItem.description;
        Audioplayer_1578907772_939ddcbd50_2c8cd1b486.access$5100($outer);
        ($outer).infoLoaded = true;
        $outer.showDialog(2);
    }

    private final Audioplayer_1578907772_939ddcbd50_2c8cd1b486 $outer;
    private final AudioItem audioItem;
}
