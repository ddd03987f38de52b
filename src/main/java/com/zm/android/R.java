package com.zm.android;

public final class R {
    public static final class anim {
        public static final int scale=0x7f040000;
        public static final int zoom_enter=0x7f040001;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int gold=0x7f050002;
        public static final int transparent=0x7f050001;
        public static final int white=0x7f050000;
    }
    public static final class drawable {
        public static final int arrow=0x7f020000;
        public static final int bottle_close_frame_highlight=0x7f020001;
        public static final int com_tencent_open_agent_imgnavbar_btn_back_none_bg=0x7f020002;
        public static final int container_cell_bottom_click=0x7f020003;
        public static final int download=0x7f020004;
        public static final int friend_logo=0x7f020005;
        public static final int icon=0x7f020006;
        public static final int logo=0x7f020007;
        public static final int logo_2=0x7f020008;
        public static final int logo_background=0x7f020009;
        public static final int menu_trash=0x7f02000a;
        public static final int myrefresh=0x7f02000b;
        public static final int refresh1=0x7f02000c;
        public static final int video_stop_download_btn_pressed=0x7f02000d;
    }
    public static final class id {
        public static final int action_settings=0x7f080020;
        public static final int addPicture=0x7f080013;
        public static final int bianhao=0x7f080000;
        public static final int friendList_back=0x7f080007;
        public static final int friend_list_listView1=0x7f080004;
        public static final int friend_list_name=0x7f080001;
        public static final int friend_list_sign=0x7f080002;
        public static final int friend_list_title=0x7f080003;
        public static final int ga=0x7f08001d;
        public static final int gridView1=0x7f080014;
        public static final int head_arrowImageView=0x7f080009;
        public static final int head_contentLayout=0x7f080008;
        public static final int head_lastUpdatedTextView=0x7f08000c;
        public static final int head_progressBar=0x7f08000a;
        public static final int head_tipsTextView=0x7f08000b;
        public static final int imageView1=0x7f080005;
        public static final int login=0x7f080011;
        public static final int login_account=0x7f08000d;
        public static final int login_linerato=0x7f08000f;
        public static final int login_password=0x7f08000e;
        public static final int long_click_cancel=0x7f08001c;
        public static final int long_click_delete=0x7f08001b;
        public static final int menu_delete_picture=0x7f080019;
        public static final int menu_send_picture=0x7f08001a;
        public static final int remember_password=0x7f080010;
        public static final int sendPtcture_back=0x7f080012;
        public static final int sendTcancel=0x7f080018;
        public static final int sendToService=0x7f080017;
        public static final int spinner_text=0x7f08001e;
        public static final int state=0x7f080016;
        public static final int textView1=0x7f080006;
        public static final int title=0x7f080015;
        public static final int update=0x7f08001f;
    }
    public static final class layout {
        public static final int friend_layout=0x7f030000;
        public static final int friend_list_layout=0x7f030001;
        public static final int head=0x7f030002;
        public static final int login=0x7f030003;
        public static final int main=0x7f030004;
        public static final int menu_layout=0x7f030005;
        public static final int menu_layout_long_click=0x7f030006;
        public static final int mygallery=0x7f030007;
        public static final int text=0x7f030008;
        public static final int update=0x7f030009;
    }
    public static final class menu {
        public static final int setting=0x7f070000;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
    }
}
