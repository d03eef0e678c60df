package com.sharethis.loopy.sdk;

public final class R {
    public static final class style {
        public static final int STDialogTheme = 2131558527;
        public static final int STAppLabelTheme = 2131558526;
    }

    public static final class layout {
        public static final int st_share_dialog_row = 2130903094;
        public static final int st_share_dialog_list = 2130903093;
    }

    public static final class id {
        public static final int right_item_text = 2131361966;
        public static final int right_item = 2131361964;
        public static final int left_item_icon = 2131361962;
        public static final int right_item_icon = 2131361965;
        public static final int left_item_text = 2131361963;
        public static final int left_item = 2131361961;
    }
}
