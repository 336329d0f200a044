package com.baidu.thailand;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class array {
        public static final int places=0x7f040001;
        public static final int share_sites=0x7f040000;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int color_background=0x7f050001;
        public static final int color_text_shadow=0x7f050002;
        public static final int color_translucent=0x7f050000;
    }
    public static final class dimen {
        public static final int image_height=0x7f060001;
        public static final int image_width=0x7f060000;
        public static final int screen_width=0x7f060002;
        public static final int titlebar_content_height=0x7f060004;
        public static final int titlebar_height=0x7f060003;
        public static final int titlebar_paddingLeft=0x7f060005;
        public static final int titlebar_paddingRight=0x7f060006;
        public static final int titlebar_title_width=0x7f060007;
    }
    public static final class drawable {
        public static final int back=0x7f020000;
        public static final int back_down=0x7f020001;
        public static final int bg_image_selector=0x7f020002;
        public static final int catalog_list_divider=0x7f020003;
        public static final int ic_back_selector=0x7f020004;
        public static final int ic_list_selector=0x7f020005;
        public static final int ic_share_selector=0x7f020006;
        public static final int icon=0x7f020007;
        public static final int list=0x7f020008;
        public static final int list_down=0x7f020009;
        public static final int share=0x7f02000a;
        public static final int share_down=0x7f02000b;
        public static final int splash=0x7f02000c;
        public static final int titlebar_background=0x7f02000d;
    }
    public static final class id {
        public static final int cata_list_title=0x7f070008;
        public static final int catalog_img_share=0x7f07000e;
        public static final int catalog_img_switch=0x7f07000d;
        public static final int catalog_layout_top=0x7f07000c;
        public static final int catalog_list=0x7f07000b;
        public static final int catalog_top_text=0x7f070010;
        public static final int catalog_top_title=0x7f07000f;
        public static final int flipper=0x7f070014;
        public static final int flipper_img_share=0x7f070017;
        public static final int flipper_img_switch=0x7f070016;
        public static final int flipper_layout_top=0x7f070015;
        public static final int image=0x7f07001b;
        public static final int img=0x7f070012;
        public static final int img_id_tag=0x7f070003;
        public static final int img_left=0x7f070005;
        public static final int img_mid=0x7f070007;
        public static final int img_params=0x7f070000;
        public static final int img_preview_tag=0x7f070002;
        public static final int img_right=0x7f070006;
        public static final int img_tag=0x7f070001;
        public static final int item_name=0x7f070009;
        public static final int item_num=0x7f07000a;
        public static final int llOAuthCallbackTitle=0x7f07001c;
        public static final int progressBar=0x7f07001a;
        public static final int scene_adapter_id=0x7f070004;
        public static final int scroll=0x7f070019;
        public static final int scrollview=0x7f070011;
        public static final int txtOAuthCallbackTitle=0x7f07001d;
        public static final int txt_loading=0x7f070013;
        public static final int viewpager=0x7f070018;
        public static final int webviewOAuth=0x7f07001e;
    }
    public static final class layout {
        public static final int cata_item=0x7f030000;
        public static final int cata_list_header=0x7f030001;
        public static final int cata_list_item=0x7f030002;
        public static final int catalog=0x7f030003;
        public static final int catalog_list=0x7f030004;
        public static final int cell=0x7f030005;
        public static final int flipper=0x7f030006;
        public static final int image_frame=0x7f030007;
        public static final int image_scroll=0x7f030008;
        public static final int oauthcallback=0x7f030009;
    }
    public static final class string {
        public static final int app_name=0x7f080001;
        public static final int catalog_top_text=0x7f080018;
        public static final int catalog_top_title=0x7f080017;
        public static final int catalot_list_title=0x7f080016;
        public static final int hello=0x7f080000;
        public static final int image_album_end=0x7f080003;
        public static final int image_loading=0x7f080002;
        public static final int menu_delete=0x7f080005;
        public static final int menu_share=0x7f080004;
        public static final int share_bind_title=0x7f08000f;
        public static final int share_bound=0x7f08000a;
        public static final int share_bound_done=0x7f08000c;
        public static final int share_bound_fail=0x7f08000d;
        public static final int share_checkingbound=0x7f080015;
        public static final int share_not_bound=0x7f08000b;
        public static final int share_qzone=0x7f080009;
        public static final int share_redirect_fail=0x7f080014;
        public static final int share_redirecting=0x7f080013;
        public static final int share_renren=0x7f080007;
        public static final int share_share_fail=0x7f080012;
        public static final int share_share_success=0x7f080011;
        public static final int share_sharing=0x7f080010;
        public static final int share_sina=0x7f080006;
        public static final int share_tencent=0x7f080008;
        public static final int share_unbind_query=0x7f08000e;
    }
    public static final class style {
        public static final int Theme_NoShadow=0x7f090000;
        public static final int Theme_Splash=0x7f090001;
    }
}
