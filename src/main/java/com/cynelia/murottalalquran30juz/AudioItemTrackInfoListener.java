/*
 * Receives looked-up track info for one audio item and copies it into the activity: title and
 * description always come from the item, artist, album and year from the result, and the comment
 * is blanked. It then marks the info loaded and replaces dialog 3 with dialog 2.
 */
package com.cynelia.murottalalquran30juz;

final class AudioItemTrackInfoListener implements TrackInfoListener {
	
	final AudioplayerActivity activity;
	final AudioItem item;
	
	AudioItemTrackInfoListener(AudioplayerActivity activity, AudioItem item) {
		this.activity 						= activity;
		this.item 							= item;
	}

	@Override
	public void onTrackInfo(TrackInfo ti) {
		activity.removeDialog(3);
		activity.prepareTrackInfo();
		activity.trackTitle 				= item.title;
		// A null result still shows the dialog, with artist, album and year set to empty strings
		// rather than null.
		if (ti == null) {
			activity.trackArtist 			= "";
			activity.trackAlbum 			= "";
			activity.trackYear 				= "";
		} else {
			activity.trackArtist 			= ti.artist;
			activity.trackAlbum 			= ti.album;
			activity.trackYear 				= ti.year;
		}
		activity.trackComment 				= "";
		activity.trackDescription 			= item.description;
		activity.applyTrackInfo();
		activity.trackInfoLoaded 			= true;
		activity.finishTrackInfoLookup();
		activity.showDialog(2);
	}
	
}
