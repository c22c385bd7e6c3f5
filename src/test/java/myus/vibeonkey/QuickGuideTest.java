package myus.vibeonkey;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import me.relex.circleindicator.CircleIndicator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuickGuideTest {

    private QuickGuide guide;
    private ViewPager pager;
    private ImageView next;
    private TextView skip;

    @Before
    public void open() {
        guide = Robolectric.buildActivity(QuickGuide.class).setup().get();
        pager = guide.findViewById(R.id.pager);
        next = guide.findViewById(R.id.next);
        skip = guide.findViewById(R.id.skip);
    }

    private void settle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(700));
    }

    private int background() {
        return ((ColorDrawable) guide.findViewById(R.id.guidelayout).getBackground()).getColor();
    }

    /** The picture of the pager's page that shows the given text. */
    private int pictureBeside(int text) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            ViewGroup page = (ViewGroup) pager.getChildAt(i);
            if (((TextView) page.getChildAt(0)).getText().toString().equals(guide.getString(text))) {
                return shadowOf(((ImageView) page.getChildAt(1)).getDrawable()).getCreatedFromResId();
            }
        }
        throw new AssertionError("no page shows " + guide.getString(text));
    }

    @Test
    public void nextTurnsThroughTheFourPagesAndCloseEndsTheGuide() {
        int[] texts = {R.string.gd_txt1, R.string.gd_txt2, R.string.gd_txt3, R.string.gd_txt4};
        int[] pictures = {R.drawable.gd1, R.drawable.gd2, R.drawable.gd3, R.drawable.gd4};
        int[] colors = {0xff78909C, 0xFF3F51B5, 0xff00796B, 0xff43A047};
        assertEquals(4, ((CircleIndicator) guide.findViewById(R.id.indicator)).getChildCount());
        for (int page = 0; page < 4; page++) {
            if (page > 0) {
                next.performClick();
                settle();
            }
            assertEquals(page, pager.getCurrentItem());
            assertEquals(pictures[page], pictureBeside(texts[page]));
            assertEquals(colors[page], background());
        }
        assertEquals(View.INVISIBLE, next.getVisibility());
        assertFalse(next.isEnabled());
        assertEquals(guide.getString(R.string.close), skip.getText().toString());
        skip.performClick();
        assertTrue(guide.isFinishing());
    }

    @Test
    public void goingBackFromTheLastPageBringsNextAndSkipBack() {
        pager.setCurrentItem(3);
        settle();
        pager.setCurrentItem(2);
        settle();
        assertEquals(View.VISIBLE, next.getVisibility());
        assertTrue(next.isEnabled());
        assertEquals(guide.getString(R.string.skip), skip.getText().toString());
        assertEquals(Color.parseColor("#ff00796B"), background());
        pager.setCurrentItem(0);
        settle();
        assertEquals(Color.parseColor("#ff78909C"), background());
        skip.performClick();
        assertTrue(guide.isFinishing());
    }
}
