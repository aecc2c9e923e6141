package com.belrotor.videotomp3.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The range bar that OnRangeSeekBarListener reports on.
 */
public class RangeSeekBarView extends View {

    public RangeSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
