package com.yixia.vitamio.bundle;

public final class R {

    public static final class attr {
    }

    public static final class color {
        public static final int headbgEnd = 2131230725;
        public static final int headbgStart = 2131230724;
        public static final int headerfore = 2131230723;
        public static final int mainbg = 2131230721;
        public static final int mainfg = 2131230722;
        public static final int tabviewbg_select = 2131230726;
        public static final int transparent_background = 2131230720;
    }

    public static final class drawable {
        public static final int ahws = 2130837504;
        public static final int ayws = 2130837505;
        public static final int back = 2130837506;
        public static final int bjkkdhws = 2130837507;
        public static final int bjws = 2130837508;
        public static final int cctv = 2130837509;
        public static final int cctv1 = 2130837510;
        public static final int cctv10 = 2130837511;
        public static final int cctv11 = 2130837512;
        public static final int cctv12 = 2130837513;
        public static final int cctv2 = 2130837514;
        public static final int cctv3 = 2130837515;
        public static final int cctv4 = 2130837516;
        public static final int cctv5 = 2130837517;
        public static final int cctv6 = 2130837518;
        public static final int cctv7 = 2130837519;
        public static final int cctv8 = 2130837520;
        public static final int cctv9 = 2130837521;
        public static final int cctvcmzx = 2130837522;
        public static final int cctvdsgw = 2130837523;
        public static final int cctvdsnxss = 2130837524;
        public static final int cctvdy = 2130837525;
        public static final int cctve = 2130837526;
        public static final int cctvf = 2130837527;
        public static final int cctvgfjs = 2130837528;
        public static final int cctvgq = 2130837529;
        public static final int cctvheader = 2130837530;
        public static final int cctvhjjc = 2130837531;
        public static final int cctvlbf = 2130837532;
        public static final int cctvly = 2130837533;
        public static final int cctvqx = 2130837534;
        public static final int cctvsepd = 2130837535;
        public static final int cctvsypd = 2130837536;
        public static final int cctvxdnx = 2130837537;
        public static final int cctvxfjl = 2130837538;
        public static final int cctvxwpd = 2130837539;
        public static final int cctvylpd = 2130837540;
        public static final int cctvyyfd = 2130837541;
        public static final int cctvzqjy = 2130837542;
        public static final int cetv = 2130837543;
        public static final int channel_number_background = 2130837544;
        public static final int config = 2130837545;
        public static final int day = 2130837546;
        public static final int dfaws = 2130837547;
        public static final int dfwsyz = 2130837548;
        public static final int digit = 2130837549;
        public static final int dnws = 2130837550;
        public static final int dszn = 2130837551;
        public static final int dyjc = 2130837552;
        public static final int exit = 2130837553;
        public static final int favorite = 2130837554;
        public static final int feedback = 2130837555;
        public static final int fhws = 2130837556;
        public static final int foreign = 2130837557;
        public static final int fyjc = 2130837558;
        public static final int fyyl = 2130837559;
        public static final int fyzq = 2130837560;
        public static final int gdws = 2130837561;
        public static final int gdwstypd = 2130837562;
        public static final int gef = 2130837563;
        public static final int gefwq = 2130837564;
        public static final int gsws = 2130837565;
        public static final int gxws = 2130837566;
        public static final int gzws = 2130837567;
        public static final int header_background = 2130837568;
        public static final int hebeiws = 2130837569;
        public static final int henanws = 2130837570;
        public static final int hk = 2130837571;
        public static final int hljws = 2130837572;
        public static final int hubeiws = 2130837573;
        public static final int hunanws = 2130837574;
        public static final int hyws = 2130837575;
        public static final int ic_launcher = 2130837576;
        public static final int jlws = 2130837577;
        public static final int jsws = 2130837578;
        public static final int jxws = 2130837579;
        public static final int jz = 2130837580;
        public static final int list_selector = 2130837581;
        public static final int lnws = 2130837582;
        public static final int local = 2130837583;
        public static final int lxsj = 2130837584;
        public static final int lyws = 2130837585;
        public static final int mediacontroller_bg = 2130837586;
        public static final int mediacontroller_pause01 = 2130837587;
        public static final int mediacontroller_pause02 = 2130837588;
        public static final int mediacontroller_pause_button;
        public static final int mediacontroller_play01 = 2130837590;
        public static final int mediacontroller_play02 = 2130837591;
        public static final int mediacontroller_play_button;
        public static final int mediacontroller_seekbar = 2130837593;
        public static final int mediacontroller_seekbar01 = 2130837594;
        public static final int mediacontroller_seekbar02 = 2130837595;
        public static final int mediacontroller_seekbar_thumb = 2130837596;
        public static final int nfwspd = 2130837597;
        public static final int night = 2130837598;
        public static final int nmgws = 2130837599;
        public static final int nxws = 2130837600;
        public static final int ozzqpd = 2130837601;
        public static final int playable = 2130837602;
        public static final int playing = 2130837603;
        public static final int qhws = 2130837604;
        public static final int qm = 2130837605;
        public static final int refresh = 2130837606;
        public static final int scws = 2130837607;
        public static final int sdws = 2130837608;
        public static final int share = 2130837609;
        public static final int shwxty = 2130837610;
        public static final int sjdl = 2130837611;
        public static final int ssdycjpd = 2130837612;
        public static final int sx1ws = 2130837613;
        public static final int sx3ws = 2130837614;
        public static final int szws = 2130837615;
        public static final int tab_background_selected = 2130837616;
        public static final int tab_background_selector = 2130837617;
        public static final int tab_background_unselected = 2130837618;
        public static final int tab_foreground_selector = 2130837619;
        public static final int tjws = 2130837620;
        public static final int tspd = 2130837621;
        public static final int tv = 2130837622;
        public static final int tvb = 2130837623;
        public static final int tvb8 = 2130837624;
        public static final int tvmaster_launcher = 2130837625;
        public static final int tywq = 2130837626;
        public static final int xdm = 2130837627;
        public static final int xgys = 2130837628;
        public static final int xjws = 2130837629;
        public static final int xkws = 2130837630;
        public static final int ygws = 2130837631;
        public static final int ynws = 2130837632;
        public static final int ysjp = 2130837633;
        public static final int ysxq = 2130837634;
        public static final int ysyl = 2130837635;
        public static final int yxjj = 2130837636;
        public static final int yyzn = 2130837637;
        public static final int zjws = 2130837638;
        public static final int zqws = 2130837639;
        public static final int zqzx = 2130837640;

        // Assigned here so these are not compile-time constants
        static {
            mediacontroller_pause_button = 2130837589;
            mediacontroller_play_button = 2130837592;
        }
    }

    public static final class id {
        public static final int addFavorite = 2131361861;
        public static final int adsMogoView = 2131361799;
        public static final int back = 2131361816;
        public static final int banner = 2131361846;
        public static final int cctv = 2131361820;
        public static final int channelList = 2131361798;
        public static final int channelLogo = 2131361792;
        public static final int channelName = 2131361793;
        public static final int channelNumber = 2131361794;
        public static final int channel_streams = 2131361801;
        public static final int colorIndicator = 2131361807;
        public static final int container = 2131361806;
        public static final int content = 2131361796;
        public static final int contentList = 2131361840;
        public static final int digit = 2131361823;
        public static final int down_progress_bar = 2131361852;
        public static final int down_progress_info = 2131361853;
        public static final int down_title = 2131361851;
        public static final int event_info = 2131361849;
        public static final int event_title = 2131361848;
        public static final int favorite = 2131361825;
        public static final int feedback = 2131361865;
        public static final int feedbackBtn = 2131361814;
        public static final int feedbackContent = 2131361812;
        public static final int feedbackEmailAddres = 2131361813;
        public static final int headerLogo = 2131361817;
        public static final int headerName = 2131361818;
        public static final int hk = 2131361822;
        public static final int image = 2131361844;
        public static final int inprogress = 2131361797;
        public static final int linearLayout1 = 2131361802;
        public static final int local = 2131361821;
        public static final int mediacontroller_file_name;
        public static final int mediacontroller_play_pause;
        public static final int mediacontroller_seekbar;
        public static final int mediacontroller_time_current;
        public static final int mediacontroller_time_total;
        public static final int menu_add_Favorite = 2131361855;
        public static final int menu_connect = 2131361857;
        public static final int menu_play_channel = 2131361854;
        public static final int menu_share = 2131361856;
        public static final int option_menu_play = 2131361863;
        public static final int option_menu_refresh = 2131361864;
        public static final int panel_download = 2131361850;
        public static final int panel_event = 2131361847;
        public static final int panel_image = 2131361845;
        public static final int playable = 2131361795;
        public static final int playing = 2131361824;
        public static final int programChannelName = 2131361810;
        public static final int programLogo = 2131361805;
        public static final int programName = 2131361808;
        public static final int programTime = 2131361809;
        public static final int progressBar = 2131361819;
        public static final int quit = 2131361867;
        public static final int recommend = 2131361866;
        public static final int removeFavorite = 2131361858;
        public static final int share = 2131361862;
        public static final int shareFavorite = 2131361860;
        public static final int startTime = 2131361831;
        public static final int stream_buffering_txt = 2131361841;
        public static final int stream_select_list = 2131361839;
        public static final int stream_select_title = 2131361838;
        public static final int stream_try_next_tv = 2131361842;
        public static final int surface_view = 2131361843;
        public static final int tab0 = 2131361803;
        public static final int tab1 = 2131361804;
        public static final int tab2 = 2131361832;
        public static final int tab3 = 2131361833;
        public static final int tab4 = 2131361834;
        public static final int tab5 = 2131361835;
        public static final int tab6 = 2131361836;
        public static final int tabView = 2131361837;
        public static final int textview = 2131361800;
        public static final int tvImage = 2131361815;
        public static final int viewChannelProgram = 2131361859;
        public static final int weibofeedback = 2131361811;

        // Assigned here so these are not compile-time constants
        static {
            mediacontroller_file_name = 2131361830;
            mediacontroller_play_pause = 2131361826;
            mediacontroller_seekbar = 2131361829;
            mediacontroller_time_current = 2131361827;
            mediacontroller_time_total = 2131361828;
        }
    }

    public static final class layout {
        public static final int channel_list_item = 2130903040;
        public static final int channel_list_layout = 2130903041;
        public static final int channels_popup = 2130903042;
        public static final int favorite_list_layout = 2130903043;
        public static final int favorite_program_list_item = 2130903044;
        public static final int feedback_layout = 2130903045;
        public static final int header = 2130903046;
        public static final int header_progress = 2130903047;
        public static final int main = 2130903048;
        public static final int mediacontroller;
        public static final int playing_list_item = 2130903050;
        public static final int playing_list_layout = 2130903051;
        public static final int program_list_item = 2130903052;
        public static final int program_list_layout = 2130903053;
        public static final int program_tab = 2130903054;
        public static final int stream_select_layout = 2130903055;
        public static final int tab_content_view_with_progress_bar = 2130903056;
        public static final int tip_layout = 2130903057;
        public static final int videoview = 2130903058;
        public static final int wy_ad_notification = 2130903059;

        // Assigned here so this is not a compile-time constant
        static {
            mediacontroller = 2130903049;
        }
    }

    public static final class menu {
        public static final int channel_list_context_menu = 2131296256;
        public static final int favorite_channel_list_context_menu = 2131296257;
        public static final int favorite_program_list_context_menu = 2131296258;
        public static final int playing_program_list_context_menu = 2131296259;
        public static final int program_list_context_menu = 2131296260;
        public static final int program_list_option_menu = 2131296261;
        public static final int tvmaster_option_menu = 2131296262;
    }

    public static final class raw {
        public static final int libarm = 2131034112;
        public static final int pub = 2131034113;
        public static final int urls = 2131034114;
    }

    public static final class string {
        public static final int VideoView_error_button;
        public static final int VideoView_error_text_invalid_progressive_playback;
        public static final int VideoView_error_text_unknown;
        public static final int VideoView_error_title;
        public static final int app_name = 2131099654;
        public static final int cancel_channel_num_link = 2131099713;
        public static final int cctv = 2131099655;
        public static final int channel_number_hint = 2131099712;
        public static final int dialog_cancel_btn_txt = 2131099708;
        public static final int dialog_ok_btn_txt = 2131099707;
        public static final int digit = 2131099658;
        public static final int emptyList = 2131099661;
        public static final int favorite = 2131099660;
        public static final int feedback_btn_text = 2131099696;
        public static final int feedback_content_hint = 2131099701;
        public static final int feedback_email_hint = 2131099700;
        public static final int feedback_emailaddress = 2131099699;
        public static final int feedback_sending = 2131099697;
        public static final int feedback_thanks = 2131099698;
        public static final int feedback_weibo_text = 2131099702;
        public static final int first_run = 2131099714;
        public static final int hk = 2131099657;
        public static final int local = 2131099656;
        public static final int menu_addFavorite = 2131099663;
        public static final int menu_connect = 2131099706;
        public static final int menu_connect_failed = 2131099710;
        public static final int menu_connect_success = 2131099709;
        public static final int menu_play = 2131099664;
        public static final int menu_refresh = 2131099668;
        public static final int menu_removeFavorite = 2131099665;
        public static final int menu_share = 2131099667;
        public static final int menu_viewChannelProgram = 2131099666;
        public static final int mediacontroller_play_pause = 2131099653;
        public static final int msg_addfavorite_channel = 2131099673;
        public static final int msg_addfavorite_duplicatechannel = 2131099674;
        public static final int msg_addfavorite_duplicateprogram = 2131099672;
        public static final int msg_addfavorite_program = 2131099671;
        public static final int msg_btn_cancel = 2131099681;
        public static final int msg_btn_ok = 2131099680;
        public static final int msg_channel_stream_updated = 2131099715;
        public static final int msg_exit_tvmaster = 2131099677;
        public static final int msg_need_internet_connection = 2131099678;
        public static final int msg_network_type_alert = 2131099705;
        public static final int msg_removefavorite = 2131099676;
        public static final int msg_share_success = 2131099675;
        public static final int msg_update_channel_urls_success = 2131099679;
        public static final int perf_notify_aheadTime = 2131099689;
        public static final int playing = 2131099659;
        public static final int pref_notification = 2131099686;
        public static final int pref_notification_enableStatus = 2131099687;
        public static final int pref_notification_enable_summary = 2131099688;
        public static final int pref_notify_aheadTime_invalid_value_msg = 2131099695;
        public static final int pref_notify_aheadTime_summary = 2131099690;
        public static final int pref_notify_off_summary = 2131099692;
        public static final int pref_notify_on_summary = 2131099691;
        public static final int pref_notitfy_aheadTime_key = 2131099694;
        public static final int pref_notitfy_enableStatus_key = 2131099693;
        public static final int retrievingChannelData = 2131099662;
        public static final int stream_msg_buffering = 2131099703;
        public static final int stream_msg_buffering_error = 2131099704;
        public static final int stream_msg_try_next = 2131099716;
        public static final int stream_select_title = 2131099711;
        public static final int tab_channel = 2131099669;
        public static final int tab_program = 2131099670;
        public static final int tvmaster_config = 2131099683;
        public static final int tvmaster_feedback = 2131099684;
        public static final int tvmaster_quit = 2131099682;
        public static final int tvmaster_recommend = 2131099685;
        public static final int vitamio_theme_app_name = 2131099648;

        // Assigned here so these are not compile-time constants
        static {
            VideoView_error_button = 2131099652;
            VideoView_error_text_invalid_progressive_playback = 2131099650;
            VideoView_error_text_unknown = 2131099651;
            VideoView_error_title = 2131099649;
        }
    }

    public static final class style {
        public static final int AppTheme = 2131165186;
        public static final int MediaController_SeekBar = 2131165184;
        public static final int MediaController_Text = 2131165185;
        public static final int Transparent = 2131165187;
        public static final int headertext = 2131165188;
        public static final int listTextview = 2131165189;
        public static final int listTextviewSmall = 2131165190;
    }

    public static final class xml {
        public static final int channels = 2130968576;
    }
}
