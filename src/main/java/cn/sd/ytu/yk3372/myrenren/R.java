package cn.sd.ytu.yk3372.myrenren;

public final class R {
    public static final class attr {
        public static final int backgroundColor = 0x7f010000;
        public static final int refreshInterval = 0x7f010003;
        public static final int testing = 0x7f010002;
        public static final int textColor = 0x7f010001;
    }
    public static final class drawable {
        public static final int arrowall=0x7f020000;
        public static final int arrowone=0x7f020001;
        public static final int button=0x7f020002;
        public static final int button_c=0x7f020003;
        public static final int button_click=0x7f020004;
        public static final int divide=0x7f020005;
        public static final int group=0x7f020006;
        public static final int head=0x7f020007;
        public static final int ic_menu_multiselect=0x7f020008;
        public static final int ic_menu_wait=0x7f020009;
        public static final int icon=0x7f02000a;
        public static final int img_deselect_all=0x7f02000b;
        public static final int img_menu_ok=0x7f02000c;
        public static final int listselect_bg=0x7f02000d;
        public static final int login_bg=0x7f02000e;
        public static final int narraw=0x7f02000f;
        public static final int title=0x7f020010;
        public static final int white=0x7f020011;
    }
    public static final class id {
        public static final int RelativeLayout01=0x7f050015;
        public static final int daoru=0x7f050000;
        public static final int detail_address=0x7f05000f;
        public static final int detail_bak=0x7f050010;
        public static final int detail_email=0x7f050009;
        public static final int detail_headimg=0x7f050002;
        public static final int detail_infoads=0x7f050012;
        public static final int detail_msn=0x7f05000d;
        public static final int detail_phonenum=0x7f050011;
        public static final int detail_qq=0x7f05000a;
        public static final int detail_username=0x7f050003;
        public static final int fgroup=0x7f050013;
        public static final int friendname=0x7f050017;
        public static final int headimg=0x7f050016;
        public static final int imageView1=0x7f050019;
        public static final int l1=0x7f050006;
        public static final int l2=0x7f050007;
        public static final int l3=0x7f050008;
        public static final int l4=0x7f05000b;
        public static final int l5=0x7f05000c;
        public static final int l6=0x7f05000e;
        public static final int linearLayout1=0x7f05001f;
        public static final int listshowads=0x7f050014;
        public static final int login=0x7f05001d;
        public static final int loginads=0x7f05001e;
        public static final int nn=0x7f050004;
        public static final int password=0x7f05001b;
        public static final int phonenum=0x7f050018;
        public static final int r1=0x7f050001;
        public static final int r2=0x7f050005;
        public static final int rememberpwd=0x7f05001c;
        public static final int username=0x7f05001a;
        public static final int webkitWebView1=0x7f050020;
    }
    public static final class layout {
        public static final int daoru=0x7f030000;
        public static final int detail_info_show=0x7f030001;
        public static final int infoshow=0x7f030002;
        public static final int listcontent=0x7f030003;
        public static final int login=0x7f030004;
        public static final int mywebview=0x7f030005;
    }
    public static final class string {
        public static final int app_name=0x7f040001;

        public static final int hello=0x7f040000;
    }
    public static final class styleable {
        public static final int[] com_wooboo_adlib_android_WoobooAdView = {
                0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003
        };
        public static final int com_wooboo_adlib_android_WoobooAdView_backgroundColor = 0;
        public static final int com_wooboo_adlib_android_WoobooAdView_refreshInterval = 3;
        public static final int com_wooboo_adlib_android_WoobooAdView_testing = 2;
        public static final int com_wooboo_adlib_android_WoobooAdView_textColor = 1;
    };
}
