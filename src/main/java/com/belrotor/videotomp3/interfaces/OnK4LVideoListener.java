/*
 * Declares a single callback that tells a listener a video is prepared.
 */
package com.belrotor.videotomp3.interfaces;

public interface OnK4LVideoListener {

    void onVideoPrepared();
}
