/*
 * Declares a callback that receives a time, its maximum and a float scale.
 */
package com.belrotor.videotomp3.interfaces;

public interface OnProgressVideoListener {
    void updateProgress(int time, int max, float scale);

}
