package com.cynelia.murottalalquran30juz;

/**
 * Opens dialog 2 with only the item's title and location, leaving all other fields empty.
 */
final class Audioplayer_1578907768_9035b28a14_8fb5a8295f$18 implements Runnable {
    final /* synthetic */ Audioplayer_1578907768_9035b28a14_8fb5a8295f this$0;
    final /* synthetic */ AudioItem val$item;

    Audioplayer_1578907768_9035b28a14_8fb5a8295f$18(final Audioplayer_1578907768_9035b28a14_8fb5a8295f this$0, final AudioItem val$item) {
        this.this$0 = this$0;
        this.val$item = val$item;
    }

    @Override
    public final void run() {
        this.this$0.removeDialog(3);
        Audioplayer_1578907768_9035b28a14_8fb5a8295f.stopTrackInfoLoading(this.this$0);
        // Unlike the listener, this refreshes controls before trackInfoDialogOpen is set, so the
        // refresh sees the flag's previous value.
        Audioplayer_1578907768_9035b28a14_8fb5a8295f.refreshControls(this.this$0);
        this.this$0.infoTitle = this.val$item.title;
        this.this$0.infoArtist = "";
        this.this$0.infoAlbum = "";
        this.this$0.infoYear = "";
        this.this$0.infoComment = "";
        this.this$0.infoLocation = this.val$item.path;
        Audioplayer_1578907768_9035b28a14_8fb5a8295f.updateTrackInfoFields(this.this$0);
        this.this$0.trackInfoDialogOpen = true;
        this.this$0.showDialog(2);
    }
}
