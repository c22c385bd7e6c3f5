/*
 * Runs a four-page swipeable intro whose background fades to a new colour on each page. onCreate
 * connects the pager to MyPagerAdapter and ties the dot indicator to it. It also makes the status
 * bar translucent and sets up the next and skip buttons. The page listener animates the
 * background, and on the last page it hides next and relabels skip as close. Both skip and close
 * simply finish the activity.
 */
package myus.vibeonkey;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import me.relex.circleindicator.CircleIndicator;

public class QuickGuide extends FragmentActivity {

    FragmentPagerAdapter mAdapter;
    ViewPager mPager;
    ViewPager.OnPageChangeListener myPageChangeListener;
    CircleIndicator indicator;
    View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        mAdapter = new MyPagerAdapter(getSupportFragmentManager());
        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);
        indicator = (CircleIndicator) findViewById(R.id.indicator);

        Window window = QuickGuide.this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        FrameLayout layout = (FrameLayout) findViewById(R.id.guidelayout);
        final ImageView next = (ImageView) findViewById(R.id.next);
        view = findViewById(R.id.guidelayout);
        // An ARGB value with alpha 0x32, which is black at about 20 percent opacity. Both
        // setStatusBarColor and ValueAnimator.ofArgb need API 21.
        window.setStatusBarColor(Color.parseColor("#32000000"));
        Drawable background = view.getBackground();
        // The cast needs the layout's background to be a plain colour drawable, or it throws
        // ClassCastException.
        int backgroundcolor = ((ColorDrawable) background).getColor();
        final TextView skip = (TextView) findViewById(R.id.skip);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves forward one page. On the last page next is disabled and hidden, so it
                // never asks for an index past 3.
                mPager.setCurrentItem(mPager.getCurrentItem() + 1);
            }
        });
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        myPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // changeColor fades from the colour now showing, not from the first argument. For
                // example, selecting page 2 fades to #ff00796B over 700 ms, and a swipe in
                // mid-fade starts from the blended colour.
                if (position == 0) {
                    changeColor("#ff78909C", "#ff78909C");
                }
                if (position == 1) {
                    changeColor("#ff78909C", "#FF3F51B5");
                }
                if (position == 2) {
                    changeColor("#FF3F51B5", "#ff00796B");
                }
                // Index 3 is the last page because MyPagerAdapter reports four items.
                if (position == 3) {
                    changeColor("#ff00796B", "#ff43A047");
                    next.setEnabled(false);
                    next.setVisibility(View.INVISIBLE);
                    skip.setText(R.string.close);
                } else {
                    // Restores next and the skip label, so swiping back from the last page brings
                    // them back.
                    next.setVisibility(View.VISIBLE);
                    next.setEnabled(true);
                    skip.setText(R.string.skip);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        mPager.setOnPageChangeListener(myPageChangeListener);
        indicator.setViewPager(mPager);
    }

    private void changeColor(String startcolor, String endcolor) {
        ValueAnimator anim = ValueAnimator
                .ofArgb(((ColorDrawable) view.getBackground()).getColor(), Color.parseColor(endcolor));
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Runs on each animation frame, setting the interpolated ARGB colour as the new
                // background.
                view.setBackgroundColor((Integer) valueAnimator.getAnimatedValue());
            }
        });
        anim.setDuration(700);
        anim.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public static class MyPagerAdapter extends FragmentPagerAdapter {

        /**
         * Must agree with the cases in getItem and with the last-page index 3 in the page
         * listener.
         */
        private static int NUM_ITEMS = 4;

        public MyPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return NUM_ITEMS;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when it has no fragment yet for a position,
            // then keeps the one it gets.
            switch (position) {
                case 0:
                    return Guide1.newInstance(0, "Page # 1");
                case 1:
                    return Guide2.newInstance(1, "Page # 2");
                case 2:
                    return Guide3.newInstance(2, "Page # 3");
                case 3:
                    return Guide4.newInstance(3, "Page # 4");
            }
            // Reached only for positions outside 0 to 3, which getCount never allows.
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles count from zero, so the first page is "Page 0", while the labels passed to
            // the fragments count from 1.
            return "Page " + position;
        }

    }
}
