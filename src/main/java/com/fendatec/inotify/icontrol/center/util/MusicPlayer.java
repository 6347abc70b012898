/*
 * Plays songs from SongManager's list through one shared MediaPlayer, addressed by index. setup
 * prepares the song at an index and play starts it. nextSong and previousSong stop the current
 * song, move the index with wrap-around, then set up and play again, and the end of a song
 * triggers nextSong. A Songlistener is told the index when playback starts and is told when it
 * pauses.
 */
package com.fendatec.inotify.icontrol.center.util;

import android.media.MediaPlayer;

import com.fendatec.inotify.icontrol.center.manager.SongManager;
import com.fendatec.inotify.icontrol.center.model.Song;

import java.io.IOException;
import java.util.ArrayList;

public class MusicPlayer {
    public static final int PLAYER_IDLE = -1;
    public static final int PLAYER_PLAY = 1;
    public static final int PLAYER_PAUSE = 2;
    private int state = PLAYER_IDLE;
    private ArrayList<Song> songInfos;
    public static MusicPlayer instance;
    private int position = 0;
    private MediaPlayer mediaPlayer;
    /**
     * True only after setup has prepared a song; play does nothing while it is false, for example
     * when the list is null or empty.
     */
    private boolean isCheck = true;



    public int getPosition() {
        return position;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public void setSonglistener(Songlistener songlistener) {
        this.songlistener = songlistener;
    }

    private Songlistener songlistener;


    /**
     * Created on the first call and then kept in the public static field, so callers share one
     * player and one list.
     */
    public static final MusicPlayer getInstance() {

        if (instance == null) {
            instance = new MusicPlayer();
        }
        return instance;
    }

    public ArrayList<Song> getSongInfos() {
        return songInfos;
    }

    private MusicPlayer() {
        // The list is taken once here; setup and the navigation methods index into this same
        // reference, and setup removes songs from it.
        songInfos = SongManager.getInstance().getArrayList();
        mediaPlayer = new MediaPlayer();

    }

    /**
     * setDataSource is allowed only on an idle player, so a second setup needs stop(), which
     * resets the player, first, as nextSong and previousSong do.
     */
    public void setup(int pos) {
        position = pos;
        if (songInfos == null) {
            isCheck = false;
        } else if (songInfos.size() == 0) {
            isCheck = false;
        } else {
            isCheck = true;
            try {
                state = PLAYER_IDLE;
                mediaPlayer.setDataSource(songInfos.get(position).getData());
                // prepare() blocks until the source is ready, so play may start right after setup
                // returns.
                mediaPlayer.prepare();
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // nextSong stops, advances and starts the following song; the listener is
                        // then told the new index.
                        nextSong();
                        songlistener.setupSong(position);
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
                // The player goes back to idle and the failing song is dropped from the shared
                // list. The same index then holds the next song; if the last song was removed, step
                // back one. This repeats until one prepares or the list is empty.
                mediaPlayer.reset();
                songInfos.remove(pos);
                if (position == songInfos.size()) {
                    position = songInfos.size() - 1;
                }
                if (songInfos.size() == 0) {
                    isCheck = false;
                } else {
                    setup(position);
                }
            }

        }


    }

    public void play() {
        if (isCheck) {
            // setSonglistener must be called before play, pause or resume, since each calls the
            // listener without a null check.
            songlistener.setupSong(position);
            mediaPlayer.start();
            state = PLAYER_PLAY;
        }

    }

    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            // reset returns the player to idle, so the next setup may call setDataSource again.
            mediaPlayer.reset();
            state = PLAYER_IDLE;

        }

    }

    public int getState() {
        return state;
    }

    public void pause() {
        songlistener.pauseSong();
        mediaPlayer.pause();
        state = PLAYER_PAUSE;
    }

    public void resume() {

        songlistener.setupSong(position);
        mediaPlayer.start();
        state = PLAYER_PLAY;
    }

    public void nextSong() {
        stop();


        if (songInfos == null) {
            isCheck = false;
        } else if (songInfos.size() == 0) {
            isCheck = false;
        } else {
            // Wraps to the start: with three songs, index 2 moves to 0.
            if (position == songInfos.size() - 1) {
                position = 0;
            } else {
                position++;
            }
            setup(position);
            play();

        }

    }

    public void previousSong() {
        stop();


        if (songInfos == null) {
            isCheck = false;
        } else if (songInfos.size() == 0) {
            isCheck = false;
        } else {
            // Wraps to the end: with three songs, index 0 moves to 2.
            if (position == 0) {
                position = songInfos.size() - 1;
            } else {
                position--;
            }
            setup(position);
            play();

        }
    }

    public interface Songlistener {
        void setupSong(int position);

        void pauseSong();
    }
}
