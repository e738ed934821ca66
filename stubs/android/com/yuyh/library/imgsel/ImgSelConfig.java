/*
 * Stand-in for ImageSelector's ImgSelConfig (com.yuyh.library.imgsel), which no registry here
 * serves: what ImgSelActivity is to let the user pick. The stand-in picker is the system's, so
 * the colours and icons of the library's own title bar are taken and not used.
 */
package com.yuyh.library.imgsel;

public class ImgSelConfig {

    public boolean multiSelect;
    /** Straight to the camera instead of the picker. */
    public boolean toCamera;
    public boolean needCrop;
    public boolean needCamera;
    public int maxNum;
    public int aspectX;
    public int aspectY;
    public int outputX;
    public int outputY;
    public String title;

    private ImgSelConfig(Builder builder) {
        multiSelect = builder.multiSelect;
        needCrop = builder.needCrop;
        needCamera = builder.needCamera;
        maxNum = builder.maxNum;
        aspectX = builder.aspectX;
        aspectY = builder.aspectY;
        outputX = builder.outputX;
        outputY = builder.outputY;
        title = builder.title;
    }

    public static class Builder {
        private boolean multiSelect = true;
        private boolean needCrop;
        private boolean needCamera = true;
        private int maxNum = 9;
        private int aspectX = 1;
        private int aspectY = 1;
        private int outputX = 500;
        private int outputY = 500;
        private String title = "图片";

        /** The system picker draws its own pictures, so loader is not called. */
        public Builder(ImageLoader loader) {
        }

        public Builder multiSelect(boolean multiSelect) {
            this.multiSelect = multiSelect;
            return this;
        }

        public Builder btnBgColor(int btnBgColor) {
            return this;
        }

        public Builder btnTextColor(int btnTextColor) {
            return this;
        }

        public Builder statusBarColor(int statusBarColor) {
            return this;
        }

        public Builder backResId(int backResId) {
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder titleColor(int titleColor) {
            return this;
        }

        public Builder titleBgColor(int titleBgColor) {
            return this;
        }

        /** The crop keeps aspectX:aspectY and is scaled to outputX x outputY pixels. */
        public Builder cropSize(int aspectX, int aspectY, int outputX, int outputY) {
            this.aspectX = aspectX;
            this.aspectY = aspectY;
            this.outputX = outputX;
            this.outputY = outputY;
            return this;
        }

        /** Crops the picture when only one is picked. */
        public Builder needCrop(boolean needCrop) {
            this.needCrop = needCrop;
            return this;
        }

        /** Offers the camera beside the picker. */
        public Builder needCamera(boolean needCamera) {
            this.needCamera = needCamera;
            return this;
        }

        public Builder maxNum(int maxNum) {
            this.maxNum = maxNum;
            return this;
        }

        public ImgSelConfig build() {
            return new ImgSelConfig(this);
        }
    }
}
