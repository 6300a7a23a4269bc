/*
 * Runnable that closes dialog 3, fills the activity's track fields from one audio item (title and
 * description only, the rest blank), applies them and then shows dialog 2.
 */
package com.cynelia.murottalalquran30juz;

final class AudioItemShowRunnable implements Runnable {

	AudioplayerActivity activity;
	AudioItem item;
	
    AudioItemShowRunnable(AudioplayerActivity activity, AudioItem item) {
		this.activity 					= activity;
		this.item 						= item;
	}

	@Override
	public void run() {
		activity.removeDialog(3);
		activity.prepareTrackInfo();
		// The lookup is finished here, before the fields are set, whereas
		// AudioItemTrackInfoListener finishes it after applying them.
		activity.finishTrackInfoLookup();
		activity.trackTitle 				= item.title;
		activity.trackArtist 				= "";
		activity.trackAlbum 				= "";
		activity.trackYear 					= "";
		activity.trackComment 				= "";
		activity.trackDescription 			= item.description;
		activity.applyTrackInfo();
		activity.trackInfoLoaded 			= true;
		activity.showDialog(2);
	}

}
