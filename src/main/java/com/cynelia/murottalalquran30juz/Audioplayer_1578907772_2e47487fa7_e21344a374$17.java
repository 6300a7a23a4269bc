package com.cynelia.murottalalquran30juz;

final class Audioplayer_1578907772_2e47487fa7_e21344a374$17 implements TrackInfoListener {
	final Audioplayer_1578907772_2e47487fa7_e21344a374 this$0;
	final AudioItem val$createdAudioItem;

	Audioplayer_1578907772_2e47487fa7_e21344a374$17(Audioplayer_1578907772_2e47487fa7_e21344a374 activity,
			AudioItem createdAudioItem) {
		super();
		this$0 = activity;
		this.val$createdAudioItem = createdAudioItem;
	}

	@Override
	public final void onTrackInfo(TrackInfo trackInfo) {
		this$0.removeDialog(3);
		Audioplayer_1578907772_2e47487fa7_e21344a374.access$5300(this$0);
		this$0.trackName = this.val$createdAudioItem.title;
		// Without track info, artist, album and genre are blanked so no values from a previous
		// track remain.
		if (trackInfo != null) {
			this$0.artist = trackInfo.artist;
			this$0.album = trackInfo.album;
			this$0.genre = trackInfo.genre;
		} else {
			this$0.artist = "";
			this$0.album = "";
			this$0.genre = "";
		}

		this$0.trackNote = "";
		this$0.url = this.val$createdAudioItem.path;
		Audioplayer_1578907772_2e47487fa7_e21344a374.access$5100(this$0);
		// The ready flag is set only after all track fields have been assigned.
		this$0.trackInfoReady = true;
		Audioplayer_1578907772_2e47487fa7_e21344a374.access$5500(this$0);
		this$0.showDialog(2);
	}
}
