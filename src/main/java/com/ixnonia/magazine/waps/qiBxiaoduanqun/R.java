package com.ixnonia.magazine.waps.qiBxiaoduanqun;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int background=0x7f050000;
        public static final int logged_color=0x7f050003;
        public static final int text_color=0x7f050002;
        public static final int title_color=0x7f050001;
        public static final int transparent=0x7f050004;
    }
    public static final class drawable {
        public static final int about=0x7f020000;
        public static final int buttom_background=0x7f020001;
        public static final int buttom_background_hit=0x7f020002;
        public static final int cover=0x7f020003;
        public static final int f=0x7f020004;
        public static final int folder_images_icon=0x7f020005;
        public static final int footer_bg=0x7f020006;
        public static final int icon=0x7f020007;
        public static final int item_background=0x7f020008;
        public static final int list=0x7f020009;
        public static final int loading=0x7f02000a;
        public static final int main_background=0x7f02000b;
        public static final int menu_background=0x7f02000c;
        public static final int row_background=0x7f02000d;
        public static final int view_background=0x7f02000e;
        public static final int wrapper_content_bg=0x7f02000f;
    }
    public static final class id {
        public static final int advanced_control=0x7f090013;
        public static final int bottom=0x7f090001;
        public static final int center=0x7f090002;
        public static final int clear_cache=0x7f09000f;
        public static final int download_full_res_image=0x7f090010;
        public static final int first_line=0x7f09000c;
        public static final int icon=0x7f09000b;
        public static final int image_full=0x7f090000;
        public static final int listView1=0x7f090003;
        public static final int notificationImage=0x7f090005;
        public static final int notificationPercent=0x7f090007;
        public static final int notificationProgress=0x7f090008;
        public static final int notificationTitle=0x7f090006;
        public static final int offers=0x7f090004;
        public static final int progressBar1=0x7f09000a;
        public static final int send_image=0x7f090012;
        public static final int settings=0x7f09000d;
        public static final int show_image_properties=0x7f090011;
        public static final int update=0x7f09000e;
        public static final int webView1=0x7f090009;
    }
    public static final class layout {
        public static final int album_is_empty=0x7f030000;
        public static final int full_image=0x7f030001;
        public static final int main=0x7f030002;
        public static final int notification=0x7f030003;
        public static final int recommand=0x7f030004;
        public static final int show_albums_row=0x7f030005;
    }
    public static final class menu {
        public static final int menu=0x7f080000;
        public static final int menu_full_image=0x7f080001;
    }
    public static final class string {
        public static final int advanced_control_title=0x7f060023;
        public static final int album_is_empty=0x7f06000f;
        public static final int app_name=0x7f060005;
        public static final int cache_cleared=0x7f060013;
        public static final int cache_settings=0x7f060015;
        public static final int cancel=0x7f060021;
        public static final int choose_action=0x7f060020;
        public static final int clear_cache_key=0x7f060003;
        public static final int clear_cache_summary=0x7f060012;
        public static final int clear_cache_title=0x7f060011;
        public static final int current_version=0x7f060004;
        public static final int download_full_res_image_title=0x7f060016;
        public static final int enter_gallery_title=0x7f060006;
        public static final int exception_thrown=0x7f06000a;
        public static final int external_storage_problem=0x7f060014;
        public static final int full_image_title=0x7f06000b;
        public static final int full_res_filesize=0x7f06001b;
        public static final int image_properties=0x7f060018;
        public static final int image_successfully_downloaded=0x7f060017;
        public static final int loading_first_photos_from_album=0x7f060010;
        public static final int loading_photo=0x7f06001c;
        public static final int name=0x7f060019;
        public static final int no_more_pictures=0x7f06001e;
        public static final int not_connected=0x7f060022;
        public static final int offersid=0x7f060000;
        public static final int offerskey=0x7f060001;
        public static final int ok=0x7f060007;
        public static final int package_info=0x7f060002;
        public static final int please_wait=0x7f060008;
        public static final int problem=0x7f060009;
        public static final int send_image_title=0x7f06001f;
        public static final int settings_label=0x7f06000c;
        public static final int settings_shortcut=0x7f06000e;
        public static final int settings_title=0x7f06000d;
        public static final int showing_picture=0x7f06001d;
        public static final int title=0x7f06001a;
    }
    public static final class style {
        public static final int Default=0x7f070000;
        public static final int test=0x7f070001;
    }
    public static final class xml {
        public static final int settings=0x7f040000;
    }
}
