package com.cynelia.murottalalquran30juz;

/**
 * Fills the track fields for one item once its track info arrives.
 */
final class Audioplayer_1578930537_6371d7f19c_00b0ff0e73$17 implements com.cynelia.murottalalquran30juz.TrackInfoListener {
    final com.cynelia.murottalalquran30juz.Audioplayer_1578930537_6371d7f19c_00b0ff0e73 this$;
    final com.cynelia.murottalalquran30juz.AudioItem val$item;
    
    Audioplayer_1578930537_6371d7f19c_00b0ff0e73$17(final com.cynelia.murottalalquran30juz.Audioplayer_1578930537_6371d7f19c_00b0ff0e73 $receiver, final AudioItem val$item) {
        this.this$ = $receiver;
        this.val$item = val$item;
    }
    
    @Override
    public final void onTrackInfo(final TrackInfo trackInfo) {
        // Dialog 3 is removed before the fields change, and dialog 2 is shown only after the
        // player is reset.
        this.this$.removeDialog(3);
        Audioplayer_1578930537_6371d7f19c_00b0ff0e73.clearTrackState(this.this$);
        this.this$.trackTitle = this.val$item.title;
        // Null track info gives empty strings rather than null for artist, album and narrator.
        if (trackInfo != null) {
            this.this$.artist = trackInfo.artist;
            this.this$.album = trackInfo.album;
            this.this$.narrator = trackInfo.artist;
        }
        else {
            this.this$.artist = "";
            this.this$.album = "";
            this.this$.narrator = "";
        }
        this.this$.remark = "";
        this.this$.duration = this.val$item.duration;
        Audioplayer_1578930537_6371d7f19c_00b0ff0e73.refreshTrackView(this.this$);
        // The view is refreshed before infoLoaded is set.
        this.this$.infoLoaded = true;
        Audioplayer_1578930537_6371d7f19c_00b0ff0e73.resetPlayer(this.this$);
        this.this$.showDialog(2);
    }
}
