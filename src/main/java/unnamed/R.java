package unnamed;

public final class R {
    public static final class Layout {
        public static final int fb_banner_dialog;

        public static final int fb_banner_dialog_ad_view;

        public static final int fs_treasure_box_ad_loading_view;

        public static final int loading_activity = 2130968873;

        public static final int shuffle_view;

        public static final int toast_layout;

        public static final int treasuer_box_view;

        static {
            fb_banner_dialog = 2130968902;
            fb_banner_dialog_ad_view = 2130968903;
            fs_treasure_box_ad_loading_view = 2130968904;
            shuffle_view = 2130968911;
            toast_layout = 2130968912;
            treasuer_box_view = 2130968913;
        }
    }

    public static final class Drawable {
        public static final int ad_mark;
        public static final int close_temp_popup = 2130903041;
        public static final int fs_box = 2130903042;
        public static final int fs_box_cover = 2130903043;
        public static final int fs_box_highlight = 2130903044;
        public static final int fs_box_light = 2130903045;
        public static final int fs_box_shadow = 2130903046;
        public static final int icon_retry = 2130903047;

        static {
            ad_mark = 2130903040;
        }
    }

    public static final class String {
        public static final int ad_mark = 2131296934;
        public static final int app_plus__download;
        public static final int toast_fb_no_ad;
        public static final int union_ad_loading_title = 2131296944;

        static {
            app_plus__download = 2131296276;
            toast_fb_no_ad = 2131296932;
        }
    }

    public static final class Id {
        public static final int BallBeat = 2131623995;
        public static final int BallClipRotate = 2131623996;
        public static final int BallClipRotateMultiple = 2131623997;
        public static final int BallClipRotatePulse = 2131623998;
        public static final int BallGridBeat = 2131623999;
        public static final int BallGridPulse = 2131624000;
        public static final int BallPulse = 2131624001;
        public static final int BallPulseRise = 2131624002;
        public static final int BallPulseSync = 2131624003;
        public static final int BallRotate = 2131624004;
        public static final int BallScale = 2131624005;
        public static final int BallScaleMultiple = 2131624006;
        public static final int BallScaleRipple = 2131624007;
        public static final int BallScaleRippleMultiple = 2131624008;
        public static final int BallSpinFadeLoader = 2131624009;
        public static final int BallTrianglePath = 2131624010;
        public static final int BallZigZag = 2131624011;
        public static final int BallZigZagDeflect = 2131624012;
        public static final int CubeTransition = 2131624013;
        public static final int LineScale = 2131624014;
        public static final int LineScaleParty = 2131624015;
        public static final int LineScalePulseOut = 2131624016;
        public static final int LineScalePulseOutRapid = 2131624017;
        public static final int LineSpinFadeLoader = 2131624018;
        public static final int Pacman = 2131624019;
        public static final int SemiCircleSpin = 2131624020;
        public static final int SquareSpin = 2131624021;
        public static final int TriangleSkewSpin = 2131624022;
        public static final int ad_choice;
        public static final int ball_maker_view;
        public static final int button_install;
        public static final int button_update;
        public static final int dialog_root_view = 2131624348;
        public static final int icon_view;
        public static final int imageView_banner;
        public static final int imageView_box;
        public static final int imageView_cover;
        public static final int imageView_icon;
        public static final int imageView_light;
        public static final int layout_treasure_box;
        public static final int loading_view;
        public static final int media_banner;
        public static final int progress_loading;
        public static final int red_dot;
        public static final int root_framelayout;
        public static final int root_view;
        public static final int textview_summary;
        public static final int textview_title;
        public static final int toast_text;
        public static final int treasure_box;
        public static final int treasure_box_cover;
        public static final int treasure_box_highlight;
        public static final int treasure_box_inside_light;
        public static final int treasure_box_rootview;
        public static final int treasure_box_shadow;

        static {
            ad_choice = 2131624256;
            ball_maker_view = 2131624752;
            button_install = 2131624378;
            button_update = 2131624609;
            icon_view = 2131624959;
            imageView_banner = 2131624375;
            imageView_box = 2131624996;
            imageView_cover = 2131624998;
            imageView_icon = 2131624369;
            imageView_light = 2131624997;
            layout_treasure_box = 2131624747;
            loading_view = 2131624349;
            media_banner = 2131624610;
            progress_loading = 2131624608;
            red_dot = 2131624960;
            root_framelayout = 2131624607;
            root_view = 2131624145;
            textview_summary = 2131624377;
            textview_title = 2131624370;
            toast_text = 2131624342;
            treasure_box = 2131624748;
            treasure_box_cover = 2131624750;
            treasure_box_highlight = 2131624751;
            treasure_box_inside_light = 2131624749;
            treasure_box_rootview = 2131624745;
            treasure_box_shadow = 2131624746;
        }

    }

}
