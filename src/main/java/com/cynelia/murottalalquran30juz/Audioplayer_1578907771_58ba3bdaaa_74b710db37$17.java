package com.cynelia.murottalalquran30juz;

/**
 * Fills the player's details fields for one item, then replaces dialog 3 with dialog 2.
 */
final class Audioplayer_1578907771_58ba3bdaaa_74b710db37$17
  implements TrackInfoListener
{
  final Audioplayer_1578907771_58ba3bdaaa_74b710db37 player;
  final AudioItem item;
  
  Audioplayer_1578907771_58ba3bdaaa_74b710db37$17(Audioplayer_1578907771_58ba3bdaaa_74b710db37 paramAudioplayer_1578907771_58ba3bdaaa_74b710db37, AudioItem paramAudioItem)
  {
    player = paramAudioplayer_1578907771_58ba3bdaaa_74b710db37;
    item = paramAudioItem;
  }
  
  public final void onTrackInfo(TrackInfo paramTrackInfo)
  {
    Audioplayer_1578907771_58ba3bdaaa_74b710db37 localAudioplayer_1578907771_58ba3bdaaa_74b710db37 = player;
    localAudioplayer_1578907771_58ba3bdaaa_74b710db37.removeDialog(3);
    Audioplayer_1578907771_58ba3bdaaa_74b710db37.access$5300(localAudioplayer_1578907771_58ba3bdaaa_74b710db37);
    // The title and location always come from the item, never from the track info.
    String str1 = item.title;
    localAudioplayer_1578907771_58ba3bdaaa_74b710db37.detailsTitle = str1;
    if (paramTrackInfo != null)
    {
      str1 = paramTrackInfo.artist;
      localAudioplayer_1578907771_58ba3bdaaa_74b710db37.detailsArtist = str1;
      String str2 = paramTrackInfo.album;
      localAudioplayer_1578907771_58ba3bdaaa_74b710db37.detailsAlbum = str2;
      str2 = paramTrackInfo.genre;
      localAudioplayer_1578907771_58ba3bdaaa_74b710db37.detailsGenre = str2;
    }
    else
    {
      localAudioplayer_1578907771_58ba3bdaaa_74b710db37.detailsArtist = "";
      localAudioplayer_1578907771_58ba3bdaaa_74b710db37.detailsAlbum = "";
      localAudioplayer_1578907771_58ba3bdaaa_74b710db37.detailsGenre = "";
    }
    localAudioplayer_1578907771_58ba3bdaaa_74b710db37.detailsComment = "";
    localAudioplayer_1578907771_58ba3bdaaa_74b710db37.detailsLocation = item.path;
    Audioplayer_1578907771_58ba3bdaaa_74b710db37.access$5100(localAudioplayer_1578907771_58ba3bdaaa_74b710db37);
    // Set only after every details field is filled, and before showDialog, so the dialog finds
    // complete details.
    localAudioplayer_1578907771_58ba3bdaaa_74b710db37.detailsReady = true;
    Audioplayer_1578907771_58ba3bdaaa_74b710db37.access$5500(localAudioplayer_1578907771_58ba3bdaaa_74b710db37);
    localAudioplayer_1578907771_58ba3bdaaa_74b710db37.showDialog(2);
  }
}
