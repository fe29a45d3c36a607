package com.eric.news;

public final class R {
    public static final class anim {
        public static final int slide_in_from_bottom=0x7f040000;
        public static final int slide_in_from_top=0x7f040001;
        public static final int slide_out_to_bottom=0x7f040002;
        public static final int slide_out_to_top=0x7f040003;
    }
    public static final class array {
        public static final int news_font_size_entry=0x7f0c0000;
        public static final int news_font_size_value=0x7f0c0001;
    }
    public static final class attr {
        public static final int behindOffset=0x7f010003;
        public static final int behindScrollScale=0x7f010005;
        public static final int behindWidth=0x7f010004;
        public static final int fadeDegree=0x7f01000b;
        public static final int fadeEnabled=0x7f01000a;
        public static final int mode=0x7f010000;
        public static final int ptrAdapterViewBackground=0x7f01000e;
        public static final int ptrDrawable=0x7f010014;
        public static final int ptrHeaderBackground=0x7f01000f;
        public static final int ptrHeaderSubTextColor=0x7f010011;
        public static final int ptrHeaderTextColor=0x7f010010;
        public static final int ptrMode=0x7f010012;
        public static final int ptrOverScroll=0x7f010015;
        public static final int ptrShowIndicator=0x7f010013;
        public static final int selectorDrawable=0x7f01000d;
        public static final int selectorEnabled=0x7f01000c;
        public static final int shadowDrawable=0x7f010008;
        public static final int shadowWidth=0x7f010009;
        public static final int touchModeAbove=0x7f010006;
        public static final int touchModeBehind=0x7f010007;
        public static final int viewAbove=0x7f010001;
        public static final int viewBehind=0x7f010002;
    }
    public static final class color {
        public static final int black_background=0x7f0d0003;
        public static final int black_in_light=0x7f0d0002;
        public static final int gray=0x7f0d0001;
        public static final int item_category_header=0x7f0d0000;
        public static final int white_background=0x7f0d0005;
        public static final int white_in_dark=0x7f0d0004;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f070000;
        public static final int activity_vertical_margin=0x7f070001;
        public static final int header_footer_internal_padding=0x7f070007;
        public static final int header_footer_left_right_padding=0x7f070005;
        public static final int header_footer_top_bottom_padding=0x7f070006;
        public static final int indicator_corner_radius=0x7f070003;
        public static final int indicator_internal_padding=0x7f070004;
        public static final int indicator_right_padding=0x7f070002;
        public static final int item_category_font_size=0x7f070008;
    }
    public static final class drawable {
        public static final int arrow_down=0x7f020000;
        public static final int arrow_up=0x7f020001;
        public static final int border=0x7f020002;
        public static final int button_comments=0x7f020003;
        public static final int button_comments_d=0x7f020004;
        public static final int button_comments_p=0x7f020005;
        public static final int button_favorite=0x7f020006;
        public static final int button_favorite_d=0x7f020007;
        public static final int button_favorite_p=0x7f020008;
        public static final int button_share=0x7f020009;
        public static final int button_share_d=0x7f02000a;
        public static final int button_share_p=0x7f02000b;
        public static final int button_unfavorite=0x7f02000c;
        public static final int button_unfavorite_d=0x7f02000d;
        public static final int button_unfavorite_p=0x7f02000e;
        public static final int button_web=0x7f02000f;
        public static final int button_web_d=0x7f020010;
        public static final int button_web_p=0x7f020011;
        public static final int default_ptr_drawable=0x7f020012;
        public static final int dot_dark=0x7f020013;
        public static final int dot_light=0x7f020014;
        public static final int indicator_bg_bottom=0x7f020015;
        public static final int indicator_bg_top=0x7f020016;
        public static final int item_news=0x7f020017;
        public static final int list_closed=0x7f020018;
        public static final int list_open=0x7f020019;
        public static final int logo=0x7f02001a;
        public static final int menu_about=0x7f02001b;
        public static final int menu_ads_free=0x7f02001c;
        public static final int menu_apps=0x7f02001d;
        public static final int menu_archive=0x7f02001e;
        public static final int menu_back=0x7f02001f;
        public static final int menu_cate=0x7f020020;
        public static final int menu_comment=0x7f020021;
        public static final int menu_comments=0x7f020022;
        public static final int menu_day_mode=0x7f020023;
        public static final int menu_favorite=0x7f020024;
        public static final int menu_feedback=0x7f020025;
        public static final int menu_mark_as_read=0x7f020026;
        public static final int menu_more=0x7f020027;
        public static final int menu_night_mode=0x7f020028;
        public static final int menu_offline=0x7f020029;
        public static final int menu_preferences=0x7f02002a;
        public static final int menu_refresh=0x7f02002b;
        public static final int menu_return=0x7f02002c;
        public static final int menu_settings=0x7f02002d;
        public static final int menu_share=0x7f02002e;
        public static final int menu_show_read=0x7f02002f;
        public static final int menu_unfavorite=0x7f020030;
        public static final int menu_web=0x7f020031;
        public static final int settings_clear_news=0x7f020032;
        public static final int settings_font_size=0x7f020033;
        public static final int settings_info=0x7f020034;
        public static final int settings_load_images=0x7f020035;
        public static final int shadow=0x7f020036;
        public static final int shadowright=0x7f020037;
    }
    public static final class id {
        public static final int activity_bar=0x7f0b001d;
        public static final int activity_frame=0x7f0b001e;
        public static final int app_description=0x7f0b0021;
        public static final int app_name=0x7f0b0020;
        public static final int app_thumb=0x7f0b001f;
        public static final int both=0x7f0b0008;
        public static final int bottom_buttons=0x7f0b0017;
        public static final int button_comments=0x7f0b000f;
        public static final int button_favorite=0x7f0b0019;
        public static final int button_share=0x7f0b0018;
        public static final int button_unfavorite=0x7f0b001a;
        public static final int button_web=0x7f0b001b;
        public static final int category_name=0x7f0b0025;
        public static final int comment_content_tv=0x7f0b0027;
        public static final int comment_header_tv=0x7f0b0026;
        public static final int comment_info=0x7f0b000e;
        public static final int comment_list=0x7f0b000c;
        public static final int comments_wv=0x7f0b001c;
        public static final int content=0x7f0b0012;
        public static final int disabled=0x7f0b0005;
        public static final int fullscreen=0x7f0b0003;
        public static final int gridview=0x7f0b0009;
        public static final int header_buttons=0x7f0b0015;
        public static final int layout_favorite=0x7f0b0010;
        public static final int left=0x7f0b0000;
        public static final int margin=0x7f0b0002;
        public static final int menu=0x7f0b0023;
        public static final int menu_comments=0x7f0b003b;
        public static final int menu_favorite=0x7f0b0037;
        public static final int menu_gridview=0x7f0b0024;
        public static final int menu_hide_read=0x7f0b0034;
        public static final int menu_light_mode=0x7f0b0030;
        public static final int menu_mark_all_as_read=0x7f0b0032;
        public static final int menu_more=0x7f0b002e;
        public static final int menu_night_mode=0x7f0b002f;
        public static final int menu_offline_news=0x7f0b0031;
        public static final int menu_settings=0x7f0b0036;
        public static final int menu_share=0x7f0b0039;
        public static final int menu_show_favorite=0x7f0b0035;
        public static final int menu_show_read=0x7f0b0033;
        public static final int menu_unfavorite=0x7f0b0038;
        public static final int menu_web=0x7f0b003a;
        public static final int news_adv=0x7f0b000d;
        public static final int news_content=0x7f0b0022;
        public static final int news_date_tv=0x7f0b0029;
        public static final int news_layout=0x7f0b0013;
        public static final int news_list=0x7f0b0011;
        public static final int news_panel_pager=0x7f0b0014;
        public static final int news_title_tv=0x7f0b0028;
        public static final int pullDownFromTop=0x7f0b0006;
        public static final int pullUpFromBottom=0x7f0b0007;
        public static final int pull_to_refresh_image=0x7f0b002a;
        public static final int pull_to_refresh_sub_text=0x7f0b002c;
        public static final int pull_to_refresh_text=0x7f0b002b;
        public static final int right=0x7f0b0001;
        public static final int scrollview=0x7f0b000b;
        public static final int selected_view=0x7f0b0004;
        public static final int slidingmenumain=0x7f0b002d;
        public static final int time_tv=0x7f0b0016;
        public static final int webview=0x7f0b000a;
    }
    public static final class integer {
        public static final int current_version=0x7f080002;
        public static final int group_id=0x7f080000;
        public static final int main_cateogry_id=0x7f080001;
    }
    public static final class layout {
        public static final int activity_apps_feedback=0x7f030000;
        public static final int activity_comments=0x7f030001;
        public static final int activity_favorite=0x7f030002;
        public static final int activity_home=0x7f030003;
        public static final int activity_news=0x7f030004;
        public static final int activity_pk_comments=0x7f030005;
        public static final int activity_progress=0x7f030006;
        public static final int activity_settings=0x7f030007;
        public static final int activity_sg_apps=0x7f030008;
        public static final int content_news=0x7f030009;
        public static final int frame_menu=0x7f03000a;
        public static final int item_category=0x7f03000b;
        public static final int item_comment=0x7f03000c;
        public static final int item_news=0x7f03000d;
        public static final int pull_to_refresh_header=0x7f03000e;
        public static final int slidingmenumain=0x7f03000f;
    }
    public static final class menu {
        public static final int activity_favorite=0x7f0f0000;
        public static final int activity_home=0x7f0f0001;
        public static final int activity_news_full_screen=0x7f0f0002;
        public static final int main=0x7f0f0003;
    }
    public static final class raw {
        public static final int about=0x7f060000;
        public static final int about_ss=0x7f060001;
        public static final int categories=0x7f060002;
        public static final int news=0x7f060003;
        public static final int share=0x7f060004;
    }
    public static final class string {
        public static final int add_comment=0x7f09002c;
        public static final int app_name=0x7f090000;
        public static final int cancel=0x7f09002b;
        public static final int error_load_newss=0x7f09003d;
        public static final int feed_back=0x7f090001;
        public static final int first_time_initialize=0x7f090010;
        public static final int last_updated_on=0x7f090029;
        public static final int load_more=0x7f090027;
        public static final int loading=0x7f090025;
        public static final int menu_about=0x7f090003;
        public static final int menu_add_comment=0x7f09001c;
        public static final int menu_comments=0x7f09001b;
        public static final int menu_day_mode=0x7f090017;
        public static final int menu_favorite=0x7f090012;
        public static final int menu_hide_read=0x7f09001f;
        public static final int menu_mark_all_as_read=0x7f09001d;
        public static final int menu_more=0x7f09001e;
        public static final int menu_night_mode=0x7f090016;
        public static final int menu_offline_news=0x7f090021;
        public static final int menu_quit=0x7f090022;
        public static final int menu_reload_news=0x7f090011;
        public static final int menu_settings=0x7f090018;
        public static final int menu_share=0x7f090019;
        public static final int menu_show_favorite=0x7f090015;
        public static final int menu_unfavorite=0x7f090013;
        public static final int menu_show_read=0x7f090020;
        public static final int menu_show_return=0x7f090014;
        public static final int menu_web=0x7f09001a;
        public static final int my_ad_unit_id=0x7f09000f;
        public static final int news_offlie_complete=0x7f09003c;
        public static final int no_comment=0x7f090026;
        public static final int no_internet_access=0x7f090028;
        public static final int no_unread_news=0x7f090039;
        public static final int num_news_loaded=0x7f090023;
        public static final int ok=0x7f09002a;
        public static final int optional_email=0x7f090008;
        public static final int pref_about=0x7f090007;
        public static final int pref_basic_title=0x7f09002e;
        public static final int pref_choose_news_font_size_summary=0x7f090032;
        public static final int pref_choose_news_font_size_title=0x7f090031;
        public static final int pref_clear_all_news_summary=0x7f090035;
        public static final int pref_clear_news_summary=0x7f090034;
        public static final int pref_clear_news_title=0x7f090033;
        public static final int pref_feedback=0x7f090006;
        public static final int pref_free_ads=0x7f090038;
        public static final int pref_if_show_read=0x7f090037;
        public static final int pref_is_load_imgs_summary=0x7f090030;
        public static final int pref_is_load_imgs_title=0x7f09002f;
        public static final int pref_recommend=0x7f090004;
        public static final int pref_select_categories_title=0x7f090036;
        public static final int pref_share=0x7f090005;
        public static final int pull_to_refresh_from_bottom_pull_label=0x7f09000c;
        public static final int pull_to_refresh_from_bottom_refreshing_label=0x7f09000e;
        public static final int pull_to_refresh_from_bottom_release_label=0x7f09000d;
        public static final int pull_to_refresh_pull_label=0x7f090009;
        public static final int pull_to_refresh_refreshing_label=0x7f09000b;
        public static final int pull_to_refresh_release_label=0x7f09000a;
        public static final int str_news_downlod=0x7f09003b;
        public static final int str_news_tobe_download=0x7f09003a;
        public static final int thanks_for_feedback=0x7f090002;
        public static final int time_out=0x7f09002d;
        public static final int waiting=0x7f090024;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0a0000;
        public static final int AppTheme=0x7f0a0001;
        public static final int LightTheme=0x7f0a0002;
        public static final int NightTheme=0x7f0a0003;
    }
    public static final class styleable {
        public static final int[] PullToRefresh={
            0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011, 
            0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015
        };
        public static final int[] SlidingMenu={
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007, 
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b, 
            0x7f01000c, 0x7f01000d
        };
        public static final int PullToRefresh_ptrAdapterViewBackground=0;
        public static final int PullToRefresh_ptrDrawable=6;
        public static final int PullToRefresh_ptrHeaderBackground=1;
        public static final int PullToRefresh_ptrHeaderSubTextColor=3;
        public static final int PullToRefresh_ptrHeaderTextColor=2;
        public static final int PullToRefresh_ptrMode=4;
        public static final int PullToRefresh_ptrOverScroll=7;
        public static final int PullToRefresh_ptrShowIndicator=5;
        public static final int SlidingMenu_behindOffset=3;
        public static final int SlidingMenu_behindScrollScale=5;
        public static final int SlidingMenu_behindWidth=4;
        public static final int SlidingMenu_fadeDegree=11;
        public static final int SlidingMenu_fadeEnabled=10;
        public static final int SlidingMenu_mode=0;
        public static final int SlidingMenu_selectorDrawable=13;
        public static final int SlidingMenu_selectorEnabled=12;
        public static final int SlidingMenu_shadowDrawable=8;
        public static final int SlidingMenu_shadowWidth=9;
        public static final int SlidingMenu_touchModeAbove=6;
        public static final int SlidingMenu_touchModeBehind=7;
        public static final int SlidingMenu_viewAbove=1;
        public static final int SlidingMenu_viewBehind=2;
    }
    public static final class xml {
        public static final int preferences=0x7f050000;
    }
}
