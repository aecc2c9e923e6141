/*
 * Declares callbacks for a trim operation: its start, a result Uri, cancellation, an error message
 * and position updates.
 */
package com.belrotor.videotomp3.interfaces;

import android.net.Uri;

public interface OnTrimVideoListener {

    public void onTrimStarted();

    public void getResult(Uri uri);

    public void cancelAction();

    public void onError(String message);

    public void getPosition(int position, int dur);
}
