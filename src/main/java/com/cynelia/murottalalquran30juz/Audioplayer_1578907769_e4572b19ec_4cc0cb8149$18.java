package com.cynelia.murottalalquran30juz;

/**
 * Shows dialog 2 using only the item's own title and description, with the same blanked fields as
 * a null track-info result.
 */
final class Audioplayer_1578907769_e4572b19ec_4cc0cb8149$18 implements Runnable {
    private /* synthetic */ AudioItem val$a;
    private /* synthetic */ Audioplayer_1578907769_e4572b19ec_4cc0cb8149 this$0;

    Audioplayer_1578907769_e4572b19ec_4cc0cb8149$18(Audioplayer_1578907769_e4572b19ec_4cc0cb8149 audioplayer_1578907769_e4572b19ec_4cc0cb8149, AudioItem audioItem) {
        this.this$0 = audioplayer_1578907769_e4572b19ec_4cc0cb8149;
        this.val$a = audioItem;
    }

    public final void run() {
        this.this$0.removeDialog(3);
        Audioplayer_1578907769_e4572b19ec_4cc0cb8149.access$5300(this.this$0);
        // Here this call comes before the fields are filled, unlike in the track-info listener.
        Audioplayer_1578907769_e4572b19ec_4cc0cb8149.access$5500(this.this$0);
        this.this$0.infoTitle = this.val$a.title;
        this.this$0.infoYear = "";
        this.this$0.infoAlbum = "";
        this.this$0.infoArtist = "";
        this.this$0.infoExtra = "";
        this.this$0.infoDescription = this.val$a.description;
        Audioplayer_1578907769_e4572b19ec_4cc0cb8149.access$5100(this.this$0);
        this.this$0.showTrackInfo = true;
        this.this$0.showDialog(2);
    }
}
