/*
 * Drives a row of star views. It finds one view tagged "rate" inside each direct child of the
 * root, numbers these views by position, and plays a staggered pop animation on each. A looping
 * pulse starts on the footer once the fifth star's pop ends. A click selects the clicked star and
 * all stars before it, reports the index to the listener, and then stores it as the current pick.
 */
package app.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import java.util.ArrayList;
import java.util.List;

import rate.ViewIds;

import util.AnimationListenerAdapter;
import util.ButtonStyler;
import util.DrawableUtils;

/**
 * 封装星级进度控制
 * Encapsulates star rating progress control
 */
public class StarRatingView implements View.OnClickListener {

    public interface StarSelectedListener {
        void onStarSelected(int ratingIndex);
    }

    /**
     * Each star's position in this list equals its view id, from 0 upward, and onClick reads that
     * id as the rating index.
     */
    private final List<View> stars = new ArrayList<>(5);
    private StarSelectedListener listener;
    private View footerView;
    /**
     * Stays -1 until the first click.
     */
    private int currentIndex = -1;

    public StarRatingView(ViewGroup root) {
        footerView = root.findViewById(ViewIds.starFooter);
        int delayMs = 0;
        // With five tagged children the delays are 0, 100, 200, 300 and 400 ms; a child without a
        // tagged view adds no delay.
        for (int i = 0; i < root.getChildCount(); i++) {
            View container = root.getChildAt(i);
            View starView = container.findViewWithTag("rate");
            if (starView == null) continue;
            ButtonStyler.setBackground(starView, DrawableUtils.createPressedDrawable(0, 0x1A000000));
            starView.setId(stars.size());
            starView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            starView.setSelected(false);
            starView.setOnClickListener(this);
            stars.add(starView);
            animateStar(starView, 500, delayMs);
            // 最后一颗星播放完后，底部视图开始循环动画
            if (starView.getId() == 4) {
                animateStar(footerView, 500, delayMs);
            }
            delayMs += 100;
        }
    }

    private Animation createRepeatAnimation() {
        ScaleAnimation animation = new ScaleAnimation(1f, 0.8f, 1f,
                0.8f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // Repeats forever, shrinking to 0.8 and back, 300 ms each way.
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setDuration(300);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }

    // 依次播放星标动画
    // Play star icon animations one by one
    private void animateStar(View star, int duration, int delayMs) {
        star.postDelayed(new Runnable() {
            @Override
            public void run() {
                ScaleAnimation animation = new ScaleAnimation(1f, 1.5f, 1f,
                        1.5f, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setInterpolator(new StarInterpolator());
                animation.setDuration(duration);
                animation.setAnimationListener(new AnimationListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // Selected while popping, then set back to the chosen rating.
                        star.setSelected(true);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Restores the pick after the pop, so a star clicked during the entrance
                        // ends in the right state.
                        star.setSelected(star.getId() <= currentIndex);
                        if (star.getId() == 4) {
                            footerView.startAnimation(createRepeatAnimation());
                        }
                    }
                });
                star.startAnimation(animation);
            }
        }, delayMs);
    }

    public int getSelectedIndex() {
        return currentIndex;
    }

    public void setListener(StarSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int selectedIndex = v.getId();
        for (int i = 0; i < stars.size(); i++) {
            stars.get(i).clearAnimation();
            stars.get(i).setSelected(i <= selectedIndex);
        }
        // The listener runs before currentIndex is updated, so getSelectedIndex called inside
        // onStarSelected still returns the previous pick.
        if (listener != null) {
            listener.onStarSelected(selectedIndex);
        }
        currentIndex = selectedIndex;
    }
}
