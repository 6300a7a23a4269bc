package com.cynelia.murottalalquran30juz;

/**
 * Fallback that fills the track fields from the item alone, with empty artist, album, genre and
 * comment.
 */
final class Audioplayer_1578907768_4611805772_b476e84e33$18 implements Runnable {

		private final Audioplayer_1578907768_4611805772_b476e84e33 activity;

		Audioplayer_1578907768_4611805772_b476e84e33$18(
				Audioplayer_1578907768_4611805772_b476e84e33 murottal,
				AudioItem item) {
			this.activity = murottal;
			this.item = item;
		}

		@Override
		public final void run() {
			activity.removeDialog(3);
			Audioplayer_1578907768_4611805772_b476e84e33.access$5300(activity);
			// Unlike the info listener, access$5500 runs here before the fields are set and before
			// trackReady.
			Audioplayer_1578907768_4611805772_b476e84e33.access$5500(activity);
			activity.trackTitle = item.title;
			activity.trackArtist = "";
			activity.trackAlbum = "";
			activity.trackGenre = "";
			activity.trackComment = "";
			activity.trackDescription = item.description;
			
			Audioplayer_1578907768_4611805772_b476e84e33.access$5100(activity);
			
			activity.trackReady = true;
			activity.showDialog(2);
		}
		
		final AudioItem item;
	}
