package myus.vibeonkey;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Round button in one colour showing a drawable, laid over an activity's content.
 */
public class FloatingActionButton extends ImageView {

    FloatingActionButton(Activity activity) {
        super(activity);
    }

    public static class Builder {

        private final Activity activity;
        private final float density;
        private Drawable drawable;
        private int gravity;
        private int color;
        private int left, top, right, bottom;

        public Builder(Activity activity) {
            this.activity = activity;
            density = activity.getResources().getDisplayMetrics().density;
        }

        public Builder withDrawable(Drawable drawable) {
            this.drawable = drawable;
            return this;
        }

        public Builder withGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder withButtonColor(int color) {
            this.color = color;
            return this;
        }

        /** The margins are in dp. */
        public Builder withMargins(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
            return this;
        }

        public FloatingActionButton create() {
            FloatingActionButton button = new FloatingActionButton(activity);
            ShapeDrawable circle = new ShapeDrawable(new OvalShape());
            circle.getPaint().setColor(color);
            button.setBackground(circle);
            button.setImageDrawable(drawable);
            button.setScaleType(ScaleType.CENTER);
            int size = dp(56);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, gravity);
            params.setMargins(dp(left), dp(top), dp(right), dp(bottom));
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(button, params);
            return button;
        }

        private int dp(int value) {
            return Math.round(value * density);
        }
    }
}
