/*
 * Generic callback that hands over three independently typed values in one call.
 */
package com.belrotor.videotomp3.interfaces;

public interface SingleCallback<T, V, P> {
    void onSingleCallback(T first, V second, P third);
}
