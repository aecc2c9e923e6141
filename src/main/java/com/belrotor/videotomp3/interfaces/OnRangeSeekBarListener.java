/*
 * Declares four callbacks for a RangeSeekBarView listener: creation, seek start, seek progress and
 * seek stop. Each carries the bar, an index and a float value.
 */
package com.belrotor.videotomp3.interfaces;

import com.belrotor.videotomp3.view.RangeSeekBarView;

public interface OnRangeSeekBarListener {
    void onCreate(RangeSeekBarView rangeSeekBarView, int index, float value);

    void onSeek(RangeSeekBarView rangeSeekBarView, int index, float value);

    void onSeekStart(RangeSeekBarView rangeSeekBarView, int index, float value);

    void onSeekStop(RangeSeekBarView rangeSeekBarView, int index, float value);
}
