package com.allevio.android;

public final class R {
    public static final class drawable {
        public static final int ic_action_search = 0x7f0200f1;
        public static final int ic_launcher = 0x7f0200fa;
    }
    public static final class id {
        public static final int menu_settings = 0x7f0d01f0;
    }
    public static final class layout {
        public static final int activity_main = 0x7f03002b;
    }
    public static final class menu {
        public static final int activity_main = 0x7f0e0000;
    }
    public static final class string {
        public static final int app_name = 0x7f060056;
        public static final int hello_world = 0x7f06007c;
        public static final int menu_settings = 0x7f06008b;
        public static final int title_activity_main = 0x7f0600d2;
    }
    public static final class style {
        public static final int AppTheme = 0x7f09000c;
    }
}
