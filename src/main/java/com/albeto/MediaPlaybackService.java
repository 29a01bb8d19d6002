/*
 * Media browser service that publishes a session accepting media buttons and transport controls
 * and advertising play and play/pause. It offers an empty browse tree: every client gets the same
 * root, and loading children returns no items.
 */
package com.albeto;

import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media.MediaBrowserServiceCompat;

import java.util.List;

public class MediaPlaybackService extends MediaBrowserServiceCompat {

    @Override
    public void onCreate() {
        super.onCreate();


        MediaSessionCompat mediaSession = new MediaSessionCompat(this, "MusicService");
        // No callback is registered, so this class does not handle the commands the session
        // receives.
        mediaSession.setCallback(null);
        mediaSession.setFlags(
                MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
                        MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

        // Advertises only the play and play/pause actions, with no playback state or position
        // given.
        mediaSession.setPlaybackState(new PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_PLAY |
                        PlaybackStateCompat.ACTION_PLAY_PAUSE)
                .build());

        // Publishing the token is what lets connected media browsers reach this session.
        setSessionToken(mediaSession.getSessionToken());
    }

    @Nullable
    @Override
    public BrowserRoot onGetRoot(@NonNull String parentId, int clientUid, @Nullable Bundle options) {
        // An empty root lets every client connect and reach the session, with nothing to browse.
        return new BrowserRoot("empty_root", null);
    }

    @Override
    public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {
        // Sends null for every parentId, matching the empty root returned above.
        result.sendResult(null);
    }
}
