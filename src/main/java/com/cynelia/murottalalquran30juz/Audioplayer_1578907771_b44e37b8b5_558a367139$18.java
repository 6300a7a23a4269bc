package com.cynelia.murottalalquran30juz;

final class Audioplayer_1578907771_b44e37b8b5_558a367139$18 implements Runnable {

	final Audioplayer_1578907771_b44e37b8b5_558a367139 outer;
	final AudioItem item;

	Audioplayer_1578907771_b44e37b8b5_558a367139$18(Audioplayer_1578907771_b44e37b8b5_558a367139 arg1, AudioItem item) {
		outer = arg1;
		this.item = item;
	}

	@Override
	public final void run() {
		// Used when no track info is available. Every tag field is cleared, and only the title and
		// path come from the item.
		outer.removeDialog(3);
		outer.hideAudioControls();
		outer.populateTrackInfo();
		outer.trackTitle = item.title;
		outer.trackArtist = "";
		outer.trackAlbum = "";
		outer.trackGenre = "";
		outer.trackComment = "";
		outer.trackPath = item.path;
		outer.updateAudioControls();
		outer.showingTrackInfo = true;
		outer.showDialog(2);
	}
}
