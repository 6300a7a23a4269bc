package com.cynelia.murottalalquran30juz;

/**
 * Fallback that shows dialog 2 with only the item's title and location; all other details are
 * blank.
 */
final class Audioplayer_1578907771_58ba3bdaaa_74b710db37$18
  implements Runnable
{
  final Audioplayer_1578907771_58ba3bdaaa_74b710db37 player;
  final AudioItem item;
  
  Audioplayer_1578907771_58ba3bdaaa_74b710db37$18(Audioplayer_1578907771_58ba3bdaaa_74b710db37 paramAudioplayer_1578907771_58ba3bdaaa_74b710db37, AudioItem paramAudioItem)
  {
    player = paramAudioplayer_1578907771_58ba3bdaaa_74b710db37;
    item = paramAudioItem;
  }
  
  public final void run()
  {
    Audioplayer_1578907771_58ba3bdaaa_74b710db37 localAudioplayer_1578907771_58ba3bdaaa_74b710db37 = player;
    localAudioplayer_1578907771_58ba3bdaaa_74b710db37.removeDialog(3);
    Audioplayer_1578907771_58ba3bdaaa_74b710db37.access$5300(localAudioplayer_1578907771_58ba3bdaaa_74b710db37);
    // Unlike the track info listener, this calls access$5500 before the details fields are filled.
    Audioplayer_1578907771_58ba3bdaaa_74b710db37.access$5500(localAudioplayer_1578907771_58ba3bdaaa_74b710db37);
    String str1 = item.title;
    localAudioplayer_1578907771_58ba3bdaaa_74b710db37.detailsTitle = str1;
    localAudioplayer_1578907771_58ba3bdaaa_74b710db37.detailsArtist = "";
    localAudioplayer_1578907771_58ba3bdaaa_74b710db37.detailsAlbum = "";
    localAudioplayer_1578907771_58ba3bdaaa_74b710db37.detailsGenre = "";
    localAudioplayer_1578907771_58ba3bdaaa_74b710db37.detailsComment = "";
    str1 = item.path;
    localAudioplayer_1578907771_58ba3bdaaa_74b710db37.detailsLocation = str1;
    Audioplayer_1578907771_58ba3bdaaa_74b710db37.access$5100(localAudioplayer_1578907771_58ba3bdaaa_74b710db37);
    localAudioplayer_1578907771_58ba3bdaaa_74b710db37.detailsReady = true;
    localAudioplayer_1578907771_58ba3bdaaa_74b710db37.showDialog(2);
  }
}
