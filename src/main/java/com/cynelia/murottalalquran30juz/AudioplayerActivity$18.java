package com.cynelia.murottalalquran30juz;

final class AudioplayerActivity$18
    implements Runnable
{

    final AudioplayerActivity audioPlayer;

    final AudioItem item;

    AudioplayerActivity$18(AudioplayerActivity activity, AudioItem audioItem)
    {
        audioPlayer = activity;
        item = audioItem;
    }

    @Override
    public final void run()
    {
        // Same steps as the track-info listener, but with no track info: only the title and
        // description come from the item, and the other fields are cleared.
        audioPlayer.removeDialog(3);
        AudioplayerActivity.access$5300(audioPlayer);
        AudioplayerActivity.access$5500(audioPlayer);
        audioPlayer.trackTitle = item.title;
        audioPlayer.trackArtist = "";
        audioPlayer.trackAlbum = "";
        audioPlayer.trackGenre = "";
        audioPlayer.trackComment = "";
        audioPlayer.trackDescription = item.description;
        AudioplayerActivity.access$5100(audioPlayer);
        audioPlayer.trackInfoShown = true;
        audioPlayer.showDialog(2);
    }
}
