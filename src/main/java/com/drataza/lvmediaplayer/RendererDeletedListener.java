/*
 * Reacts to the surface view's renderer-deleted callback by passing null to setVideoView on the
 * player given at construction, detaching that player's video view.
 */
package com.drataza.lvmediaplayer;

import com.drataza.LVSurfaceViewDefault;

/* package private */ final class RendererDeletedListener implements LVSurfaceViewDefault.RendererListener {
    final LVMediaPlayer player;

    /* package private */ RendererDeletedListener(final LVMediaPlayer player) {
        super();
        this.player = player;
    }

    // implement the LVSurfaceViewDefault.RendererListener interface
    @Override
    public final void onRendererDeleted() {
        player.setVideoView(null);
    }
}
