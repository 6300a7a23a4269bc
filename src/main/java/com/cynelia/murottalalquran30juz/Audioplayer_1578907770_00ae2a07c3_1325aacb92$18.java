package com.cynelia.murottalalquran30juz;

/**
 * Shows the info dialog with only title and description, leaving the other fields blank.
 */
final class Audioplayer_1578907770_00ae2a07c3_1325aacb92$18 implements Runnable {

    
    Audioplayer_1578907770_00ae2a07c3_1325aacb92$18(Audioplayer_1578907770_00ae2a07c3_1325aacb92 activity, AudioItem audioItem) {
        outer = activity;
        item = audioItem;
    }

    @Override
    public final void run() {
        //remove the infoProgressDialog
        outer.removeDialog(3);
        Audioplayer_1578907770_00ae2a07c3_1325aacb92.access$5300(outer);

        // Unlike in $17, this call runs before the info fields are set.
        Audioplayer_1578907770_00ae2a07c3_1325aacb92.access$5500(outer);
        //set the outer detail
        outer.infoTitle = item.title;
        outer.infoArtist = "";
        outer.infoAlbum = "";
        outer.infoGenre = "";
        outer.infoComment = "";
        outer.infoDescription = item.description;

        Audioplayer_1578907770_00ae2a07c3_1325aacb92.access$5100(outer);
        outer.showingInfo = true;
        outer.showDialog(2);
    }

    
    final Audioplayer_1578907770_00ae2a07c3_1325aacb92 outer;
    
    final AudioItem item;
}
