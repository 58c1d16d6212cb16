package com.meltavio.phototoword.util;

import android.animation.ObjectAnimator;
import android.view.View;

public class AnimationUtil {


    /**
     * View旋转一个角度 默认200ms
     * @param target view
     * @param startDg 起始角度
     * @param endDg   结束角度
     */
    public static void rotateView(View target, int startDg, int endDg) {
        // The duration is 200 milliseconds.
        rotateViewWithDuration(target, startDg, endDg, 200);
    }

    /**
     * View旋转一个角度
     *
     * @param target   view
     * @param startDg  起始角度
     * @param endDg    结束角度
     * @param duration 动画时长
     */
    public static void rotateViewWithDuration(View target, int startDg, int endDg, int duration) {
        // Animates View.rotation in degrees from startDg, not from the view's current angle. For
        // example, 0 to 180 flips the view.
        ObjectAnimator oa = ObjectAnimator.ofFloat(target, "rotation", startDg, endDg);
        oa.setDuration(duration);
        oa.start();
    }
}
