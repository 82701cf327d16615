package com.brarilio.sna.notification;

public final class R {
    private R()
    {}

    public static final class color
    {
        private color() {}

        public static int notif=2131034245;
    }

    public static final class drawable
    {
        private drawable() {}

        public static int notification_icon=2131165474;
    }
}
