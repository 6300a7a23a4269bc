package com.cynelia.murottalalquran30juz;

/**
 * Fallback used without track info: only the title and description come from the item, and every
 * other metadata field is blanked.
 */
final class Audioplayer_1578907771_d654fb45b6_f93aded116$18 implements Runnable {

	final Audioplayer_1578907771_d654fb45b6_f93aded116 outer;
	final AudioItem val$item;

	Audioplayer_1578907771_d654fb45b6_f93aded116$18(Audioplayer_1578907771_d654fb45b6_f93aded116 activity, AudioItem item) {
		this.outer = activity;
		this.val$item = item;
	}

	@Override
	public final void run() {
		outer.removeDialog(3);
		outer.showNotification();
		outer.updateTimeDisplay();
		outer.currentTitle = this.val$item.title;
		outer.currentArtist = ""; //$NON-NLS-1$
		outer.currentAlbum = ""; //$NON-NLS-1$
		outer.currentGenre = ""; //$NON-NLS-1$
		outer.currentComment = ""; //$NON-NLS-1$
		outer.currentDescription = this.val$item.description;
		outer.updateTitleBar();
		outer.trackLoaded = true;
		outer.showDialog(2);
	}
}
