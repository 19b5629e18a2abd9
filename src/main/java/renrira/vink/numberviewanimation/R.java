package renrira.vink.numberviewanimation;

public final class R {

    public static final class attr {
        public static final int font = 2130772110;
        public static final int strokeSize = 2130772108;
        public static final int viewSize = 2130772109;
    }

    public static final class drawable {
        public static final int ic_launcher = 2130837803;
    }

    public static final class string {
        public static final int app_name = 2131492891;
    }

    public static final class styleable {
        public static final int[] NumberViewAttr = {16842904, 2130772108, 2130772109, 2130772110};
        public static final int NumberViewAttr_android_textColor = 0;
        public static final int NumberViewAttr_strokeSize = 1;
        public static final int NumberViewAttr_viewSize = 2;
        public static final int NumberViewAttr_font = 3;
    }
}
