package com.cynelia.murottalalquran30juz;

final class Audioplayer_1578907772_116b19b2f8_06e4047ac3$16
  implements Downloader.DownloadListener
{
  final Audioplayer_1578907772_116b19b2f8_06e4047ac3 owner;
  final AudioItem item;

  Audioplayer_1578907772_116b19b2f8_06e4047ac3$16(Audioplayer_1578907772_116b19b2f8_06e4047ac3 paramAudioplayer_1578907772_116b19b2f8_06e4047ac3, AudioItem paramAudioItem)
  {
    this.owner = paramAudioplayer_1578907772_116b19b2f8_06e4047ac3;
    this.item = paramAudioItem;
  }

  @Override
  public final void onResult(DownloadResult paramDownloadResult)
  {
    // Every completed download goes to the owner's static handler with the item this listener was
    // created for.
    Audioplayer_1578907772_116b19b2f8_06e4047ac3.handleDownloadResult(this.owner, this.item, paramDownloadResult);
  }

  @Override
  public final void onError(String paramString, int paramInt)
  {
    // Only codes -3 and -1 record the message on the owner. Other error codes are ignored.
    if ((paramInt == -3) || (paramInt == -1))
    {
      this.owner.errorMessage = paramString;
    }
  }
}
