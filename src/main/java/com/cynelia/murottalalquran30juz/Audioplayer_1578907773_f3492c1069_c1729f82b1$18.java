package com.cynelia.murottalalquran30juz;

/**
 * This runs when no details are available: title and location come from the item, and every other
 * field is cleared.
 */
final class Audioplayer_1578907773_f3492c1069_c1729f82b1$18 implements Runnable {
	final AudioItem item;
	final Audioplayer_1578907773_f3492c1069_c1729f82b1 owner;

    Audioplayer_1578907773_f3492c1069_c1729f82b1$18(Audioplayer_1578907773_f3492c1069_c1729f82b1 activity, AudioItem audioItem) {
        owner = activity;
        item = audioItem;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run()
    {
        owner.removeDialog(3);
        Audioplayer_1578907773_f3492c1069_c1729f82b1.access$5300(owner);
        // Unlike the details callback, this call comes before the fields are set.
        Audioplayer_1578907773_f3492c1069_c1729f82b1.access$5500(owner);
        owner.trackTitle = item.title;
        owner.trackArtist = "";
        owner.trackAlbum = "";
        owner.trackGenre = "";
        owner.trackComment = "";
        owner.trackLocation = item.path;
        Audioplayer_1578907773_f3492c1069_c1729f82b1.access$5100(owner);
        // The flag is set before showDialog(2), as in the details callback.
        owner.showingTrackDetails = true;
        owner.showDialog(2);
    }
}
