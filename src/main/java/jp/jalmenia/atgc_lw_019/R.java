package jp.jalmenia.atgc_lw_019;

public final class R {
    public static final class array {
        public static final int barscolors=0x7f070001;
        public static final int ebucolors=0x7f070002;
        public static final int smptecolors=0x7f070000;
    }
    public static final class attr {
        public static final int icon=0x7f010000;
    }
    public static final class drawable {
        public static final int errorbutton=0x7f020000;
        public static final int errorbutton_click=0x7f020001;
        public static final int errorbutton_click_e=0x7f020002;
        public static final int errorbutton_e=0x7f020003;
        public static final int icon=0x7f020004;
        public static final int loadicon=0x7f020005;
        public static final int preview=0x7f020006;
        public static final int translucent_background=0x7f020007;
        public static final int transparent_background=0x7f020008;
    }
    public static final class id {
        public static final int LinearLayout=0x7f080006;
        public static final int appdesc=0x7f08000a;
        public static final int apptitle=0x7f080009;
        public static final int btncancel=0x7f080003;
        public static final int btnok=0x7f080002;
        public static final int compdesc=0x7f08000e;
        public static final int comptitle=0x7f08000d;
        public static final int descdesc=0x7f08000c;
        public static final int desctitle=0x7f08000b;
        public static final int edtid=0x7f080000;
        public static final int edtpassword=0x7f080001;
        public static final int progressBar=0x7f080007;
        public static final int progressbar=0x7f080004;
        public static final int textView1=0x7f080005;
        public static final int textView2=0x7f080008;
    }
    public static final class layout {
        public static final int banadroidlogin=0x7f030000;
        public static final int loadinglayout=0x7f030001;
        public static final int setting=0x7f030002;
        public static final int settingdesc=0x7f030003;
        public static final int settinglink=0x7f030004;
    }
    public static final class string {
        public static final int BNDR_API_AUTH_APP=0x7f05001a;
        public static final int BNDR_API_AUTH_ITEM=0x7f05001c;
        public static final int BNDR_API_CLOSE_CONSUMABLE_ITEM=0x7f05001f;
        public static final int BNDR_API_CLOSE_DOWNLOAD=0x7f050021;
        public static final int BNDR_API_COMMIT_CONSUMABLE_ITEM=0x7f05001e;
        public static final int BNDR_API_GET_MBID=0x7f050019;
        public static final int BNDR_API_GET_NEWS_LIST=0x7f050017;
        public static final int BNDR_API_GET_OWN_ITEMS=0x7f05001b;
        public static final int BNDR_API_GET_TOKEN=0x7f050015;
        public static final int BNDR_API_GET_VERSION=0x7f050016;
        public static final int BNDR_API_PREPARE_CONSUMABLE_ITEM=0x7f05001d;
        public static final int BNDR_API_PREPARE_DOWNLOAD=0x7f050020;
        public static final int BNDR_API_STATS=0x7f050018;
        public static final int BNDR_COOKIE_APP_INFO=0x7f050011;
        public static final int BNDR_COOKIE_DEVICE_ID=0x7f050012;
        public static final int BNDR_COOKIE_MODEL=0x7f050013;
        public static final int BNDR_COOKIE_TOKEN=0x7f050010;
        public static final int BNDR_COOKIE_VERSION_SDK_INT=0x7f050014;
        public static final int BNDR_HEADER_APP_INFO=0x7f05000c;
        public static final int BNDR_HEADER_CONTENTTYPE_JSON=0x7f05000b;
        public static final int BNDR_HEADER_DEVICE_ID=0x7f05000d;
        public static final int BNDR_HEADER_MODEL=0x7f05000e;
        public static final int BNDR_HEADER_VERSION_SDK_INT=0x7f05000f;
        public static final int BNDR_MARKETAPP_PACKAGE=0x7f050025;
        public static final int BNDR_PARAM_COUNT=0x7f050007;
        public static final int BNDR_PARAM_DEFAULT_TEXT=0x7f050009;
        public static final int BNDR_PARAM_EXIST_MKT_APP=0x7f050002;
        public static final int BNDR_PARAM_FILTER=0x7f050008;
        public static final int BNDR_PARAM_HIDDEN_TEXT=0x7f05000a;
        public static final int BNDR_PARAM_ITEM_ID=0x7f050003;
        public static final int BNDR_PARAM_ITEM_TYPE=0x7f050004;
        public static final int BNDR_PARAM_LOGINID=0x7f050000;
        public static final int BNDR_PARAM_PACKAGE=0x7f050005;
        public static final int BNDR_PARAM_PASSWORD=0x7f050001;
        public static final int BNDR_PARAM_SESSION_ID=0x7f050006;
        public static final int BNDR_WEB_FAQ=0x7f050024;
        public static final int BNDR_WEB_INAPP_PURCHASE=0x7f050022;
        public static final int BNDR_WEB_SUPPORT=0x7f050023;
        public static final int app_modified=0x7f050041;
        public static final int app_modified_text=0x7f050042;
        public static final int app_name=0x7f05004f;
        public static final int authorization=0x7f050028;
        public static final int banadroid_title=0x7f050026;
        public static final int cancel=0x7f050046;
        public static final int cannot_check=0x7f050039;
        public static final int client_mismatch=0x7f05003a;
        public static final int client_mismatch_text=0x7f05003b;
        public static final int continue_butt=0x7f050050;
        public static final int continue_text=0x7f050051;
        public static final int description=0x7f050052;
        public static final int error=0x7f050038;
        public static final int fail=0x7f05002b;
        public static final int go=0x7f050027;
        public static final int invalid_value=0x7f050047;
        public static final int invalid_value_text=0x7f050048;
        public static final int key_creation=0x7f050049;
        public static final int key_creation_text=0x7f05004a;
        public static final int license_delete=0x7f050043;
        public static final int license_deleted=0x7f05004d;
        public static final int license_deleted_re=0x7f050044;
        public static final int license_mismatch=0x7f050040;
        public static final int license_mismatch_text=0x7f05004e;
        public static final int livewallpaper_movement_summary=0x7f05005d;
        public static final int livewallpaper_movement_title=0x7f05005c;
        public static final int livewallpaper_settings=0x7f050059;
        public static final int livewallpaper_settings_summary=0x7f05005b;
        public static final int livewallpaper_settings_title=0x7f05005a;
        public static final int negative=0x7f05002d;
        public static final int network_cp=0x7f050034;
        public static final int network_cp_text=0x7f050035;
        public static final int network_na=0x7f050032;
        public static final int network_na_text=0x7f050033;
        public static final int neutral=0x7f05002e;
        public static final int no=0x7f050031;
        public static final int not_purchased=0x7f050036;
        public static final int not_purchased_text=0x7f050037;
        public static final int positive=0x7f05002c;
        public static final int retry=0x7f050045;
        public static final int server_mismatch=0x7f05003e;
        public static final int server_mismatch_text=0x7f05003f;
        public static final int set_comp=0x7f050057;
        public static final int set_exp=0x7f050055;
        public static final int set_expC=0x7f050056;
        public static final int set_title=0x7f050053;
        public static final int set_titleC=0x7f050054;
        public static final int set_url=0x7f050058;
        public static final int settings=0x7f05002f;
        public static final int success=0x7f05002a;
        public static final int version_mismatch=0x7f05003c;
        public static final int version_mismatch_text=0x7f05003d;
        public static final int wait=0x7f050029;
        public static final int warning=0x7f05004b;
        public static final int warning_text=0x7f05004c;
        public static final int yes=0x7f050030;
    }
    public static final class style {
        public static final int Dialog=0x7f060001;
        public static final int Theme_Transparent=0x7f060000;
        public static final int settingdialog=0x7f060002;
    }
    public static final class styleable {
        public static final int[] IconPreference = { 0x7f010000 };
        public static final int IconPreference_icon = 0;
    }
    public static final class xml {
        public static final int livewallpaper_settings=0x7f040000;
        public static final int pref=0x7f040001;
        public static final int wallpaper=0x7f040002;
    }
}
