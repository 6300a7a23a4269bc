package com.cynelia.murottalalquran30juz;

/**
 * Fallback that fills track fields from the item alone, with no lookup result.
 */
final class Audioplayer_1578907769_766df48114_37ee202b08$18 implements Runnable {

	final Audioplayer_1578907769_766df48114_37ee202b08 outer;
	final AudioItem item;
	Audioplayer_1578907769_766df48114_37ee202b08$18(Audioplayer_1578907769_766df48114_37ee202b08 activity, AudioItem paramAudioItem) {
		outer = activity;
		item = paramAudioItem;
	}

	@Override
	public final void run() {
		outer.removeDialog(3);
		outer.clearTrackInfo();
		// Unlike the result listener, this runs before the fields are set and before
		// trackInfoReady is true.
		outer.completeMetadata();
		outer.trackTitle = item.title;
		outer.trackArtist = "";
		outer.trackAlbum = "";
		outer.trackGenre = "";
		outer.trackComment = "";
		outer.trackImageUrl = item.imageUrl;
		outer.setCoverImage();
		outer.trackInfoReady = true;
		outer.showDialog(2);
	}

}
