/*
 * Holds one track's title, data, singer and duration, fixed at construction because there are no
 * setters.
 */
package com.fendatec.inotify.icontrol.center.model;

public class Song {
    private String title, data, singer;
    private long duration;

    public Song(String title, String data, String singer, long duration) {
        this.title = title;
        // MusicPlayer passes getData() to MediaPlayer.setDataSource, so data must name a source
        // that call can open.
        this.data = data;
        this.singer = singer;
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public String getTitle() {
        return title;
    }

    public String getData() {
        return data;
    }

    public String getSinger() {
        return singer;
    }
}
