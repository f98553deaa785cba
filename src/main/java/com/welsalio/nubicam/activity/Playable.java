/*
 * Contract for a component that can be told to start playback.
 */
package com.welsalio.nubicam.activity;

public interface Playable {

    /**
     * Starts playback.
     */
    public void doPlay();

}
