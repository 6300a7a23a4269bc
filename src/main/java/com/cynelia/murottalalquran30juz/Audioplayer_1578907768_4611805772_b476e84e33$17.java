package com.cynelia.murottalalquran30juz;

/**
 * Fills the track fields for one item once its info arrives. When info is null, artist, album and
 * genre become empty strings.
 */
final class Audioplayer_1578907768_4611805772_b476e84e33$17 implements TrackInfoListener {

		private final Audioplayer_1578907768_4611805772_b476e84e33 activity;

		Audioplayer_1578907768_4611805772_b476e84e33$17(
				Audioplayer_1578907768_4611805772_b476e84e33 murottal,
				AudioItem item) {
			this.activity = murottal;
			this.item = item;
		}

		@Override
		public final void onTrackInfo(TrackInfo info) {
			activity.removeDialog(3);
			Audioplayer_1578907768_4611805772_b476e84e33.access$5300(activity);
			
			activity.trackTitle = item.title;
			if (info != null) {
				activity.trackArtist = info.artist;
				activity.trackAlbum = info.album;
				activity.trackGenre = info.genre;
			} else {
				// Set to nothing if no info can be found
				activity.trackArtist = "";
				activity.trackAlbum = "";
				activity.trackGenre = "";
			}
			activity.trackComment = "";
			activity.trackDescription = item.description;
			
			// The fields are set before this call so it sees the new values. trackReady is set
			// after it, and before access$5500.
			Audioplayer_1578907768_4611805772_b476e84e33.access$5100(activity);
			
			activity.trackReady = true;
			
			Audioplayer_1578907768_4611805772_b476e84e33.access$5500(activity);

			activity.showDialog(2);
		}
		
		final AudioItem item;
	}
