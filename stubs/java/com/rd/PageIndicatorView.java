// Stand-in for PageIndicatorView (com.rd, not served here): hands the work on to CircleIndicator
// (me.relex:circleindicator), which draws one dot per ViewPager page.
package com.rd;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import me.relex.circleindicator.CircleIndicator;

public class PageIndicatorView extends CircleIndicator {

    public PageIndicatorView(Context context) {
        super(context);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setViewPager(ViewPager viewPager) {
        super.setViewPager(viewPager);
    }
}
