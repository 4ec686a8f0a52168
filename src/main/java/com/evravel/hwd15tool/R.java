package com.evravel.hwd15tool;

public final class R {
    public static final class array {
        public static final int pref_example_list_titles = 2131034112;
        public static final int pref_example_list_values = 2131034113;
        public static final int pref_sync_frequency_titles = 2131034114;
        public static final int pref_sync_frequency_values = 2131034115;
    }
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 2131230720;
        public static final int activity_vertical_margin = 2131230721;
    }
    public static final class id {
        public static final int action_settings = 2131361836;
        public static final int button = 2131361832;
        public static final int checkBox_traffic0 = 2131361827;
        public static final int checkBox_traffic1 = 2131361828;
        public static final int checkBox_traffic2 = 2131361829;
        public static final int checkBox_traffic3 = 2131361830;
        public static final int radioButton = 2131361833;
        public static final int radioButton2 = 2131361834;
        public static final int radioButton3 = 2131361835;
        public static final int radioGroup1 = 2131361831;
        public static final int radiobutton_traffic_days = 2131361824;
        public static final int radiobutton_traffic_full = 2131361825;
        public static final int radiogroup_traafficDate = 2131361823;
        public static final int tableRow0 = 2131361795;
        public static final int tableRow1 = 2131361800;
        public static final int tableRow2 = 2131361805;
        public static final int tableRow3 = 2131361810;
        public static final int tableRow4 = 2131361815;
        public static final int tableTrafficSelectRow1 = 2131361822;
        public static final int tableTrafficSelectRow2 = 2131361826;
        public static final int table_Traffic = 2131361794;
        public static final int table_TrafficSelect = 2131361820;
        public static final int textView = 2131361821;
        public static final int textView00 = 2131361796;
        public static final int textView01 = 2131361797;
        public static final int textView02 = 2131361798;
        public static final int textView03 = 2131361799;
        public static final int textView10 = 2131361801;
        public static final int textView11 = 2131361802;
        public static final int textView12 = 2131361803;
        public static final int textView13 = 2131361804;
        public static final int textView20 = 2131361806;
        public static final int textView21 = 2131361807;
        public static final int textView22 = 2131361808;
        public static final int textView23 = 2131361809;
        public static final int textView30 = 2131361811;
        public static final int textView31 = 2131361812;
        public static final int textView32 = 2131361813;
        public static final int textView33 = 2131361814;
        public static final int textView40 = 2131361816;
        public static final int textView41 = 2131361817;
        public static final int textView42 = 2131361818;
        public static final int textView43 = 2131361819;
        public static final int txtView_currentState = 2131361793;
        public static final int txtView_trafficTitle = 2131361792;
    }
    public static final class layout {
        public static final int activity_main = 2130903040;
    }
    public static final class menu {
        public static final int menu_main = 2131296256;
    }
    public static final class mipmap {
        public static final int ic_launcher = 2130837504;
    }
    public static final class string {
        public static final int action_settings = 2131099648;
        public static final int alert_wifi = 2131099649;
        public static final int app_name = 2131099650;
        public static final int app_title = 2131099651;
        public static final int button_changemode = 2131099652;
        public static final int button_modechanging = 2131099653;
        public static final int currentmode = 2131099654;
        public static final int days = 2131099655;
        public static final int download = 2131099656;
        public static final int gbyteeview = 2131099657;
        public static final int kbyteview = 2131099658;
        public static final int lte = 2131099659;
        public static final int mode_highspeed = 2131099660;
        public static final int mode_highspeedplus = 2131099661;
        public static final int mode_nolimit = 2131099662;
        public static final int modechange_done = 2131099663;
        public static final int modechange_faild = 2131099664;
        public static final int modetype = 2131099665;
        public static final int nullbyte = 2131099666;
        public static final int pref_about = 2131099667;
        public static final int pref_about_msg = 2131099668;
        public static final int pref_default_display_name = 2131099669;
        public static final int pref_description_social_recommendations = 2131099670;
        public static final int pref_header_about = 2131099671;
        public static final int pref_header_data_sync = 2131099672;
        public static final int pref_header_general = 2131099673;
        public static final int pref_header_notifications = 2131099674;
        public static final int pref_key_checkDateTraffic = 2131099675;
        public static final int pref_key_unitGB = 2131099676;
        public static final int pref_license = 2131099677;
        public static final int pref_license_msg = 2131099678;
        public static final int pref_ringtone_silent = 2131099679;
        public static final int pref_title_add_friends_to_messages = 2131099680;
        public static final int pref_title_checkDateTraffic = 2131099681;
        public static final int pref_title_display_name = 2131099682;
        public static final int pref_title_new_message_notifications = 2131099683;
        public static final int pref_title_ringtone = 2131099684;
        public static final int pref_title_social_recommendations = 2131099685;
        public static final int pref_title_sync_frequency = 2131099686;
        public static final int pref_title_system_sync_settings = 2131099687;
        public static final int pref_title_unitGB = 2131099688;
        public static final int pref_title_vibrate = 2131099689;
        public static final int status_battery = 2131099690;
        public static final int status_signal = 2131099691;
        public static final int title_activity_settings = 2131099692;
        public static final int today = 2131099693;
        public static final int total = 2131099694;
        public static final int traffic = 2131099695;
        public static final int upload = 2131099696;
        public static final int wimax = 2131099697;
        public static final int wimax2p = 2131099698;
    }
    public static final class style {
        public static final int AppTheme = 2131165184;
    }
    public static final class xml {
        public static final int pref_data_sync = 2130968576;
        public static final int pref_general = 2130968577;
        public static final int pref_headers = 2130968578;
        public static final int pref_notification = 2130968579;
    }
}
