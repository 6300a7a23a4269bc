package com.cynelia.murottalalquran30juz;

/**
 * Fills the activity's track fields from a lookup result. Title and image always come from the
 * item.
 */
final class Audioplayer_1578907769_766df48114_37ee202b08$17 implements TrackInfoListener {

	final Audioplayer_1578907769_766df48114_37ee202b08 outer;
	final AudioItem item;
	Audioplayer_1578907769_766df48114_37ee202b08$17(Audioplayer_1578907769_766df48114_37ee202b08 activity, AudioItem paramAudioItem) {
		outer = activity;
		item = paramAudioItem;
	}

	/**
	 * Called with the retrieved track information
	 * 
	 * @param result
	 *            Information returned from the search, or null
	 */
	@Override
	public final void onTrackInfo(TrackInfo result) {
		outer.removeDialog(3);
		// Clearing first, so the assignments below are not wiped out.
		outer.clearTrackInfo();
		outer.trackTitle = item.title;
		if (result != null) {
			outer.trackArtist = result.artist;
			outer.trackAlbum = result.album;
			outer.trackGenre = result.genre;
		} else {
			// A null result leaves empty strings, never nulls, in these fields.
			outer.trackArtist = "";
			outer.trackAlbum = "";
			outer.trackGenre = "";
		}
		outer.trackComment = "";
		outer.trackImageUrl = item.imageUrl;
		outer.setCoverImage();
		// Set before completeMetadata and the dialog, so both see the info as ready.
		outer.trackInfoReady = true;
		outer.completeMetadata();
		outer.showDialog(2);
	}

}
