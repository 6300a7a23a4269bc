/*
 * Reads an audio file's tag and MPEG frame data with mp3agic into plain string fields ready for
 * display. read parses the whole file once, takes the tag fields from whichever tag it finds, and
 * formats length, byte size and MPEG version and layer as text.
 */
package com.cynelia.murottalalquran30juz;

import com.mpatric.mp3agic.ID3v1;
import com.mpatric.mp3agic.InvalidDataException;
import com.mpatric.mp3agic.Mp3File;
import com.mpatric.mp3agic.UnsupportedTagException;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * The ID3 tags of one audio file (an ID3v2 tag where the file has one, else its ID3v1 tag), and
 * what its MPEG frames tell: its length in time, its size in bytes and its MPEG version and layer.
 */
public class TrackInfo {
    public String title;
    public String artist;
    public String album;
    public String year;
    public String genre;
    public String comment;
    public String duration;
    public String size;
    public String type;

    /**
     * Returns null when the file carries no tag; a file that is not MPEG audio is an IOException.
     */
    static TrackInfo read(File file) throws IOException {
        final Mp3File mp3;
        try {
            mp3 = new Mp3File(file);
        } catch (UnsupportedTagException | InvalidDataException e) {
            // Both mp3agic parse failures are wrapped so that callers handle a single checked
            // exception; the cause is kept.
            throw new IOException(e.getMessage(), e);
        }
        // An ID3v2 tag is taken where present, and only the fields it shares with ID3v1 are read,
        // so both tag kinds fill the same fields.
        final ID3v1 tag = mp3.hasId3v2Tag() ? mp3.getId3v2Tag() : mp3.getId3v1Tag();
        if (tag == null) {
            return null;
        }
        final TrackInfo info = new TrackInfo();
        info.title = tag.getTitle();
        info.artist = tag.getArtist();
        info.album = tag.getAlbum();
        info.year = tag.getYear();
        info.genre = tag.getGenreDescription();
        info.comment = tag.getComment();
        final long length = mp3.getLengthInMilliseconds();
        // Gives minutes:seconds.milliseconds with no hours field: 260 ms gives 0/0/260, so
        // "0:00.260", and 3725000 ms gives 62/5/0, so "62:05.000".
        info.duration = String.format(Locale.US, "%d:%02d.%03d", length / 60000, length / 1000 % 60, length % 1000);
        // File.length() is the byte count on disk, including the tags, not just the audio frames.
        info.size = String.valueOf(file.length());
        info.type = "MPEG " + mp3.getVersion() + " layer " + mp3.getLayer();
        return info;
    }
}
