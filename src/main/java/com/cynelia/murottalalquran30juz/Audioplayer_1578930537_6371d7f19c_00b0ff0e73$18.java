package com.cynelia.murottalalquran30juz;

/**
 * Fallback that fills the track fields with no track info.
 */
final class Audioplayer_1578930537_6371d7f19c_00b0ff0e73$18 implements java.lang.Runnable {
    final com.cynelia.murottalalquran30juz.Audioplayer_1578930537_6371d7f19c_00b0ff0e73 this$;
    final com.cynelia.murottalalquran30juz.AudioItem val$item;
    
    Audioplayer_1578930537_6371d7f19c_00b0ff0e73$18(final com.cynelia.murottalalquran30juz.Audioplayer_1578930537_6371d7f19c_00b0ff0e73 $receiver, final AudioItem val$item) {
        this.this$ = $receiver;
        this.val$item = val$item;
    }
    
    @Override
    public final void run() {
        this.this$.removeDialog(3);
        Audioplayer_1578930537_6371d7f19c_00b0ff0e73.clearTrackState(this.this$);
        // Unlike the track info callback, the player is reset here before the fields are set.
        Audioplayer_1578930537_6371d7f19c_00b0ff0e73.resetPlayer(this.this$);
        this.this$.trackTitle = this.val$item.title;
        // Metadata is empty strings, never null. Title and duration still come from the item.
        this.this$.artist = "";
        this.this$.album = "";
        this.this$.narrator = "";
        this.this$.remark = "";
        this.this$.duration = this.val$item.duration;
        Audioplayer_1578930537_6371d7f19c_00b0ff0e73.refreshTrackView(this.this$);
        this.this$.infoLoaded = true;
        this.this$.showDialog(2);
    }
}
