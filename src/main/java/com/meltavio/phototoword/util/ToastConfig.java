/*
 * Holds toast gravity, offsets and duration, filled only through Builder.build. Gravity has a
 * setter, duration is a public Builder field set directly, and the offsets stay 0; an unset
 * duration is 0, the value of Toast.LENGTH_SHORT.
 */
package com.meltavio.phototoword.util;

public class ToastConfig {

    private int gravity;

    private int xOffset;

    private int yOffset;

    private int duration;

    public int getGravity() {
        return gravity;
    }

    public int getXOffset() {
        return xOffset;
    }

    public int getYOffset() {
        return yOffset;
    }

    public int getDuration() {
        return duration;
    }

    public static class Builder {
        public int duration;
        private int gravity;

        private int xOffset;

        private int yOffset;

        public Builder setGravity(int gravity){
            this.gravity = gravity;
            return this;
        }

        /**
         * Copies the builder's current values, so later builder changes do not affect configs
         * already built.
         */
        public ToastConfig build(){
            ToastConfig toastConfig = new ToastConfig();
            toastConfig.gravity = this.gravity;
            toastConfig.xOffset = this.xOffset;
            toastConfig.yOffset = this.yOffset;
            toastConfig.duration = this.duration;
            return toastConfig;
        }
    }
}
