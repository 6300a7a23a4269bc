package com.cynelia.murottalalquran30juz;

final class AudioplayerActivity$17
    implements TrackInfoListener
{

    final AudioplayerActivity audioPlayer;

    final AudioItem item;

    AudioplayerActivity$17(AudioplayerActivity activity, AudioItem audioItem)
    {
        audioPlayer = activity;
        item = audioItem;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackInfo)
    {
        // Dialog 3 is removed before dialog 2 is shown.
        audioPlayer.removeDialog(3);
        AudioplayerActivity.access$5300(audioPlayer);
        audioPlayer.trackTitle = item.title;
        // With no track info, the fields are cleared so values from a previously shown track are
        // not kept.
        if (trackInfo != null)
        {
            audioPlayer.trackArtist = trackInfo.artist;
            audioPlayer.trackAlbum = trackInfo.album;
            audioPlayer.trackGenre = trackInfo.genre;
        } else
        {
            audioPlayer.trackArtist = "";
            audioPlayer.trackAlbum = "";
            audioPlayer.trackGenre = "";
        }
        // The comment is always cleared, and the description always comes from the item, whatever
        // trackInfo holds.
        audioPlayer.trackComment = "";
        audioPlayer.trackDescription = item.description;
        AudioplayerActivity.access$5100(audioPlayer);
        audioPlayer.trackInfoShown = true;
        AudioplayerActivity.access$5500(audioPlayer);
        audioPlayer.showDialog(2);
    }
}
