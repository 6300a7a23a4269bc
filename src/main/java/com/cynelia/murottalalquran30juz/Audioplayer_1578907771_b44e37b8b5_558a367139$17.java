package com.cynelia.murottalalquran30juz;

final class Audioplayer_1578907771_b44e37b8b5_558a367139$17 implements TrackInfoListener {
    final Audioplayer_1578907771_b44e37b8b5_558a367139 outer;
    final AudioItem item;

    Audioplayer_1578907771_b44e37b8b5_558a367139$17(Audioplayer_1578907771_b44e37b8b5_558a367139 arg1, AudioItem item) {
        super();
        this.outer = arg1;
        this.item = item;
    }

    @Override
	public void onTrackInfo(TrackInfo info) {
        // Dialog 3 is removed before dialog 2 is shown, so the two never appear together.
        this.outer.removeDialog(3);
        this.outer.hideAudioControls();
        this.outer.trackTitle = this.item.title;
        // With null info the tag fields are cleared, so no values from a previous track remain.
        // Title and path always come from the item.
        if(info != null) {
        	this.outer.trackArtist = info.artist;
            this.outer.trackAlbum = info.album;
            this.outer.trackGenre = info.genre;
        }
        else {
        	this.outer.trackArtist = "";
            this.outer.trackAlbum = "";
            this.outer.trackGenre = "";
        }
        this.outer.trackComment = "";
        this.outer.trackPath = this.item.path;
        this.outer.updateAudioControls();
        this.outer.showingTrackInfo = true;
        this.outer.populateTrackInfo();
        this.outer.showDialog(2);
        
    }
}
