package com.cynelia.murottalalquran30juz;

final class Audioplayer_1578907771_d654fb45b6_f93aded116$17 implements TrackInfoListener {

	final Audioplayer_1578907771_d654fb45b6_f93aded116 outer;
	final AudioItem val$item;

	Audioplayer_1578907771_d654fb45b6_f93aded116$17(Audioplayer_1578907771_d654fb45b6_f93aded116 activity, AudioItem item) {
		this.outer = activity;
		this.val$item = item;
	}

	/**
	 * When ti is null, artist, album and genre are blanked so values from the previous track don't
	 * carry over.
	 */
	@Override
	public final void onTrackInfo(TrackInfo ti) {
		outer.removeDialog(3);
		outer.showNotification();
		outer.currentTitle = this.val$item.title;
		if (ti != null) {
			outer.currentArtist = ti.artist;
			outer.currentAlbum = ti.album;
			outer.currentGenre = ti.genre;
		} else {
			outer.currentArtist = ""; //$NON-NLS-1$
			outer.currentAlbum = ""; //$NON-NLS-1$
			outer.currentGenre = ""; //$NON-NLS-1$
		}
		// The comment is always cleared, whether or not track info arrived.
		outer.currentComment = ""; //$NON-NLS-1$
		outer.currentDescription = this.val$item.description;
		outer.updateTitleBar();
		outer.trackLoaded = true;
		outer.updateTimeDisplay();
		outer.showDialog(2);
	}
}
