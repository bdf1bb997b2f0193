package io.dcloud.uts.uniLoading;

public final class R {
    private R() {
    }

    public static final class animator {
        private animator() {
        }
        public static int ring_rotation_linear = 0x7f02001a;
    }
    public static final class drawable {
        private drawable() {
        }
        public static int animated_ring_loading_bold_linear = 0x7f06005c;
        public static int animated_ring_loading_normal_linear = 0x7f06005d;
        public static int ring_loading_vector_bold = 0x7f06009b;
        public static int ring_loading_vector_normal = 0x7f06009c;
    }
}
