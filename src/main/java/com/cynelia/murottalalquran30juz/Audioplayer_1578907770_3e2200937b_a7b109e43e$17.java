package com.cynelia.murottalalquran30juz;

/**
 * Fills the track fields for val$item from the fetched info, then marks them ready and shows
 * dialog 2.
 */
final class Audioplayer_1578907770_3e2200937b_a7b109e43e$17 implements TrackInfoListener {
	final Audioplayer_1578907770_3e2200937b_a7b109e43e this$0;
	final AudioItem val$item;

	Audioplayer_1578907770_3e2200937b_a7b109e43e$17(
			 Audioplayer_1578907770_3e2200937b_a7b109e43e this$0, 
			 AudioItem val$item)
	{
		this.this$0 = this$0;
		this.val$item = val$item;
	}

	@Override
	public final void onTrackInfo(TrackInfo result) {
		this$0.removeDialog(3);
		Audioplayer_1578907770_3e2200937b_a7b109e43e.access$5300(this$0);
		this$0.trackTitle = val$item.title;
		// Null info still shows the item, with artist, album and comment blanked rather than kept
		// from the previous track.
		if (result != null) {
			this$0.trackArtist = result.artist;
			this$0.trackAlbum = result.album;
			this$0.trackComment = result.comment;
		}
		else {
			this$0.trackArtist = "";
			this$0.trackAlbum = "";
			this$0.trackComment = "";
		}
		// Notes are always cleared, whatever the info holds.
		this$0.trackNotes = "";
		this$0.trackUrl = val$item.path;
		Audioplayer_1578907770_3e2200937b_a7b109e43e.access$5100(this$0);
		// Set only after every track field has been assigned.
		this$0.trackInfoReady = true;
		Audioplayer_1578907770_3e2200937b_a7b109e43e.access$5500(this$0);
		this$0.showDialog(2);
	}

}
