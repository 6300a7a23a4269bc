package com.cynelia.murottalalquran30juz;

/**
 * Download callbacks tied to one player and one item.
 */
final class Audioplayer_1578930537_6371d7f19c_00b0ff0e73$16 implements com.cynelia.murottalalquran30juz.Downloader.DownloadListener {
    final com.cynelia.murottalalquran30juz.Audioplayer_1578930537_6371d7f19c_00b0ff0e73 this$;
    final com.cynelia.murottalalquran30juz.AudioItem val$item;
    
    Audioplayer_1578930537_6371d7f19c_00b0ff0e73$16(final com.cynelia.murottalalquran30juz.Audioplayer_1578930537_6371d7f19c_00b0ff0e73 $receiver, final AudioItem val$item) {
        this.this$ = $receiver;
        this.val$item = val$item;
    }
    
    @Override
    public final void onResult(final DownloadResult downloadResult) {
        // On success, the item and result go back to the player to handle.
        Audioplayer_1578930537_6371d7f19c_00b0ff0e73.handleDownloadResult(this.this$, this.val$item, downloadResult);
    }
    
    @Override
    public final void onError(final String lastErrorUrl, final int errorCode) {
        // Only error codes -3 and -1 record the failing URL on the player. Any other code is
        // ignored.
        if (errorCode == -3 || errorCode == -1) {
            this.this$.lastErrorUrl = lastErrorUrl;
        }
    }
}
