package com.cynelia.murottalalquran30juz;

/**
 * Shows the item's title and url with every other field blank, without any fetched info.
 */
final class Audioplayer_1578907770_3e2200937b_a7b109e43e$18 implements Runnable {
	final Audioplayer_1578907770_3e2200937b_a7b109e43e this$0;
	final AudioItem val$item;

	Audioplayer_1578907770_3e2200937b_a7b109e43e$18(
			 Audioplayer_1578907770_3e2200937b_a7b109e43e this$0, 
			 AudioItem val$item)
	{
		this.this$0 = this$0;
		this.val$item = val$item;
	}

	@Override
	public final void run() {
		this$0.removeDialog(3);
		Audioplayer_1578907770_3e2200937b_a7b109e43e.access$5300(this$0);
		// Unlike the info callback, this calls access$5500 before the fields are set rather than
		// after.
		Audioplayer_1578907770_3e2200937b_a7b109e43e.access$5500(this$0);
		this$0.trackTitle = val$item.title;
		this$0.trackArtist = "";
		this$0.trackAlbum = "";
		this$0.trackComment = "";
		this$0.trackNotes = "";
		this$0.trackUrl = val$item.path;
		Audioplayer_1578907770_3e2200937b_a7b109e43e.access$5100(this$0);
		this$0.trackInfoReady = true;
		this$0.showDialog(2);
	}

}
