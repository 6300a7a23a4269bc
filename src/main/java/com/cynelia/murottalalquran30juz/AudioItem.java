/*
 * Holds one playlist track as plain public fields: the constructor sets the four the playlist
 * always gives, and the optional three may be set afterwards.
 */
package com.cynelia.murottalalquran30juz;

/**
 * One track of a playlist: its title and description for display, its path (the URL or file as
 * the playlist names it) and its MIME type; its file size, duration and image URL where the
 * playlist carries them (empty otherwise).
 */
public class AudioItem {
    public String title;
    public String description;
    public String path;
    public String type;
    /**
     * These start as "" rather than null, so a track whose playlist lacks them keeps them empty.
     */
    public String fileSize = "";
    public String duration = "";
    public String imageUrl = "";

    public AudioItem(String title, String description, String path, String type) {
        this.title = title;
        this.description = description;
        this.path = path;
        this.type = type;
    }
}
