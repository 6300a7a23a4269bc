/*
 * Passes download results for one AudioItem to the static handler of the activity it was created
 * with, and stores the message only for error codes -3 and -1 on that activity's downloadError.
 */
package com.cynelia.murottalalquran30juz;

final class ItemLoadCallback
  implements Downloader.DownloadListener
{
  final Audioplayer_1578907770_e045223780_5fd5f87e97 activity;
  final AudioItem item;

  ItemLoadCallback(Audioplayer_1578907770_e045223780_5fd5f87e97 activity, AudioItem item)
  {
    this.activity = activity;
    this.item = item;
  }

  @Override
  public final void onResult(DownloadResult downloadResult)
  {
    Audioplayer_1578907770_e045223780_5fd5f87e97.handleDownloadResult(this.activity, this.item, downloadResult);
  }

  @Override
  public final void onError(String message, int code)
  {
    if ((code == -3) || (code == -1))
      this.activity.downloadError = message;
  }
}
