/*
 * Fills the player's info fields for one audio item from its title and description alone, clearing
 * artist, album, year and comment, and then shows dialog 2 after removing dialog 3 and calling
 * scheduleDlgDismiss.
 */
package com.cynelia.murottalalquran30juz;

final class ShowTrackInfoRunnable implements Runnable {
    final Audioplayer_1578907770_77936de9e1_0d489af13d outer;
    final AudioItem item;
    ShowTrackInfoRunnable(Audioplayer_1578907770_77936de9e1_0d489af13d plyr, AudioItem i)
    {
        super();
        this.outer = plyr;
        this.item = i;
    }

    @Override
    public final void run() {
        outer.removeDialog(3);
        outer.scheduleDlgDismiss();

        outer.updateUI();

        outer.infoTitle = item.title;
        outer.infoArtist = "";
        outer.infoAlbum = "";
        outer.infoYear = "";
        outer.infoComment = "";
        outer.infoDescription = item.description;

        outer.showCopyrightInfo();

        // Set only after every info field is written and before showDialog(2) runs.
        outer.infoAvailable = true;
        outer.showDialog(2);
    }
}
