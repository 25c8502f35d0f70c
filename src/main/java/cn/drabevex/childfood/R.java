package cn.drabevex.childfood;

public final class R {
    private R() {
    }

    public static final class array {
        private array() {
        }

        public static int baby_sex = 2130903040;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int abc_list_divider_mtrl_alpha = 2131230797;
        public static int app_assets_images_daily_i_panel_back = 2131230844;
        public static int app_textfield_search_activated_mtrl_alpha = 2131230845;
        public static int app_textfield_search_default_mtrl_alpha = 2131230846;
        public static int can_you_eat_it = 2131230862;
        public static int child_boy = 2131230863;
        public static int child_gril = 2131230864;
        public static int cook_i_cook_line = 2131230877;
        public static int ddd_left = 2131230881;
        public static int ddd_right = 2131230882;
        public static int food_daily_item_disable = 2131230996;
        public static int food_tag_background = 2131230997;
        public static int haodanku_share = 2131231002;
        public static int home_page_todayfood_background = 2131231003;
        public static int ic_baby = 2131231025;
        public static int ic_childfood_search = 2131231035;
        public static int ic_daily_i_time_point = 2131231038;
        public static int ic_desc = 2131231043;
        public static int ic_favorite_normal = 2131231044;
        public static int ic_favorite_press = 2131231045;
        public static int ic_favorites = 2131231046;
        public static int ic_feedback = 2131231047;
        public static int ic_food = 2131231048;
        public static int ic_hits = 2131231049;
        public static int ic_love_normal = 2131231052;
        public static int ic_love_press = 2131231053;
        public static int ic_loves = 2131231054;
        public static int ic_not = 2131231062;
        public static int ic_not_small = 2131231063;
        public static int ic_page_indicator = 2131231064;
        public static int ic_page_indicator_focused = 2131231065;
        public static int ic_rili = 2131231072;
        public static int ic_search = 2131231073;
        public static int ic_share = 2131231075;
        public static int ic_step = 2131231076;
        public static int ic_suer = 2131231077;
        public static int ic_suer_small = 2131231078;
        public static int ic_tag = 2131231079;
        public static int ic_tip = 2131231080;
        public static int ic_today_eat = 2131231081;
        public static int ic_warn = 2131231082;
        public static int ic_warn_1 = 2131231083;
        public static int ic_warn_small = 2131231084;
        public static int icon_search = 2131231085;
        public static int image_default = 2131231087;
        public static int intro_dot_selector = 2131231092;
        public static int knowledge_planet = 2131231093;
        public static int mq_bg_title = 2131231116;
        public static int mq_shape_bg_edit_search = 2131231117;
        public static int mq_shape_bg_edit_text = 2131231118;
        public static int mq_shape_bg_rich_text = 2131231119;
        public static int radio_favorites_selector = 2131231176;
        public static int radio_loves_selector = 2131231177;
        public static int splash_logo = 2131231187;
        public static int tab_0_normal = 2131231188;
        public static int tab_0_press = 2131231189;
        public static int tab_0_selector = 2131231190;
        public static int tab_1_normal = 2131231191;
        public static int tab_1_press = 2131231192;
        public static int tab_1_selector = 2131231193;
        public static int tab_2_normal = 2131231194;
        public static int tab_2_press = 2131231195;
        public static int tab_2_selector = 2131231196;
        public static int tab_3_normal = 2131231197;
        public static int tab_3_press = 2131231198;
        public static int tab_3_selector = 2131231199;
        public static int user_mine_code_copy_btn = 2131231267;
        public static int user_mine_favorite = 2131231268;
        public static int user_mine_user_type_background = 2131231280;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int icon_launcher = 2131689472;
    }

    public static final class layout {
        private layout() {
        }

        public static int ad_plus_native_adapter_item = 2131558444;
        public static int activity_baby_info = 2131558429;
        public static int activity_can_eat_detail = 2131558430;
        public static int activity_can_eat_foodlist = 2131558431;
        public static int activity_can_eat_type = 2131558432;
        public static int activity_favorite_home = 2131558434;
        public static int activity_food_daily_list = 2131558435;
        public static int activity_food_detail = 2131558436;
        public static int activity_food_list = 2131558437;
        public static int activity_food_search = 2131558438;
        public static int activity_know_ledge_detail = 2131558439;
        public static int activity_know_ledge_list = 2131558440;
        public static int activity_know_ledge_list_item = 2131558441;
        public static int can_eat_food_list_item = 2131558456;
        public static int can_eat_type_list_item = 2131558457;
        public static int dialog_policy = 2131558492;
        public static int food_daily_item = 2131558523;
        public static int food_daily_item_tag = 2131558524;
        public static int food_list_item = 2131558525;
        public static int food_list_item_1 = 2131558526;
        public static int food_material = 2131558527;
        public static int food_step = 2131558528;
        public static int food_tag = 2131558529;
        public static int fragment_food_category = 2131558530;
        public static int fragment_food_category_item = 2131558531;
        public static int fragment_food_category_item_1 = 2131558532;
        public static int fragment_food_daily_list = 2131558533;
        public static int fragment_foods_favorite = 2131558534;
        public static int fragment_home_page = 2131558535;
        public static int home_page_child_card = 2131558538;
        public static int user_mine_fragment = 2131558647;
    }

    public static final class string {
        private string() {
        }

        public static int ad_plus_ad_percent = 2131886117;
        public static int ad_plus_app_id_admob = 2131886119;
        public static int ad_plus_app_id_csj = 2131886120;
        public static int ad_plus_app_id_gdt = 2131886121;
        public static int ad_plus_app_id_huawei = 2131886122;
        public static int ad_plus_app_id_pangle = 2131886123;
        public static int ad_plus_app_name = 2131886125;
        public static int ad_plus_banner_id_admob = 2131886126;
        public static int ad_plus_banner_id_csj = 2131886127;
        public static int ad_plus_banner_id_gdt = 2131886128;
        public static int ad_plus_banner_id_huawei = 2131886129;
        public static int ad_plus_banner_id_pangle = 2131886130;
        public static int ad_plus_banner_width_height = 2131886132;
        public static int ad_plus_interstitial_full_id_admob = 2131886133;
        public static int ad_plus_interstitial_full_id_csj = 2131886134;
        public static int ad_plus_interstitial_full_id_gdt = 2131886135;
        public static int ad_plus_interstitial_full_id_huawei = 2131886136;
        public static int ad_plus_interstitial_full_id_pangle = 2131886137;
        public static int ad_plus_interstitial_id_admob = 2131886139;
        public static int ad_plus_interstitial_id_csj = 2131886140;
        public static int ad_plus_interstitial_id_gdt = 2131886141;
        public static int ad_plus_interstitial_id_huawei = 2131886142;
        public static int ad_plus_interstitial_id_pangle = 2131886143;
        public static int ad_plus_native_id_admob = 2131886145;
        public static int ad_plus_native_id_csj = 2131886146;
        public static int ad_plus_native_id_gdt = 2131886147;
        public static int ad_plus_native_id_huawei = 2131886148;
        public static int ad_plus_native_id_pangle = 2131886149;
        public static int ad_plus_native_width_height = 2131886151;
        public static int ad_plus_reward_id_admob = 2131886152;
        public static int ad_plus_reward_id_csj = 2131886153;
        public static int ad_plus_reward_id_gdt = 2131886154;
        public static int ad_plus_reward_id_huawei = 2131886155;
        public static int ad_plus_reward_id_pangle = 2131886156;
        public static int ad_plus_show_free_dialog = 2131886158;
        public static int ad_plus_splash_id_admob = 2131886160;
        public static int ad_plus_splash_id_csj = 2131886161;
        public static int ad_plus_splash_id_gdt = 2131886162;
        public static int ad_plus_splash_id_huawei = 2131886163;
        public static int ad_plus_splash_id_pangle = 2131886164;
        public static int ad_plus_test_device_hashed_id = 2131886166;
        public static int agc_039385256A8E064A3FBA0E5DC382B8F03961789D7A12A9D0BB248FFEDD6D1470 = 2131886192;
        public static int agc_109B7B0344C0EDE50A1F3332C0015C78281E801719F522B4F20FDF815A5BCC3F = 2131886193;
        public static int agc_1DAF2070F644F3B6CEA88178D5DA98CE4A7A380B545F415B1A228519B1E134C8 = 2131886194;
        public static int agc_1F79ACBA9BD8A7666759524C3052C88689CBB5873811854517CBBE65DC268EAA = 2131886195;
        public static int agc_2CF9BE2236D08368B0649449A8546AA52B2038D467F630312C146F9EA821AC2E = 2131886196;
        public static int agc_3C5E7223FA10AEB1FFA081C86F85F3C23A0526877FBC6A3A77C4D36A7BA9AAB3 = 2131886197;
        public static int agc_3D7A0A63AA0374539D58FF4B3034CF00D2353E3A780A0F85C35566E329358934 = 2131886198;
        public static int agc_42CFA4FE0F87541B3B3F9793F5D829BE381703BB99853CCC25D018996F251536 = 2131886199;
        public static int agc_432BA784B7D2E3A6C73AB69659D3300DC6258E318543A10B50EA4B770C67DAB3 = 2131886200;
        public static int agc_4A1001369614B0D938752C6AB4967DE352A3ADD13CAE741A7DF78EE728F74136 = 2131886201;
        public static int agc_4D79CE1E9E81D44FFC3CBFEC80D073F18409AAC96E2DAFB11951005E99B02EDB = 2131886202;
        public static int agc_4E59F3D37D339A997CACA4A0C457DAA94A1F044555D950F1F9835B0B6F600D38 = 2131886203;
        public static int agc_52C6C717F2BEA9936D7DEDC27E412B9E7AC9A6642A6D0AEE353B2B14737100F5 = 2131886204;
        public static int agc_5B5AF298A58B98DB86A04DB0E3B1924F7EAC7A14CA781F042E5F999BD413CC9E = 2131886205;
        public static int agc_63F3255D837430EC4C799B2B5A8091A554A101C6FAC114907463E723AF33B544 = 2131886206;
        public static int agc_66412D70318648FA3BDD00A3CB2E73EE439F788EBA8010232B3B145A1ADE18F4 = 2131886207;
        public static int agc_69589FA8E5257AA8E3C477503B5586F4B4981C77F69B612318E3FC7AF1B00890 = 2131886208;
        public static int agc_6D239E4C2FF1354F6DBB62ED715B0B2A4058A2C1B368EB9F5FAF8B457ED28FA6 = 2131886209;
        public static int agc_6DC2F1E7B3508CE97B8A34B184EAD19FADAAC83160422DE0BA2F78B0438C6A98 = 2131886210;
        public static int agc_7946AE46AB6C7F8CBDCAF61B99109C7C5309E95125FEA7458FBF603EC34F79F0 = 2131886211;
        public static int agc_836CE23119A6E21FA622B66B25341D1D32735FAA2839B33D60C4D59B7AD62151 = 2131886212;
        public static int agc_840FE2348B9312C51373EFB2E2F030D10C43688DDE98467C8DD63AC7DC1855AB = 2131886213;
        public static int agc_864E57EAF6D5DB70BE861700AFF6C17A93A9D202732BCB4048B0CDBB6EBF578F = 2131886214;
        public static int agc_8CBEB54DD45F5D2D07C517A93D2C07AC37E088876F07FDDF2D74CEFF5500AE68 = 2131886215;
        public static int agc_8EC943399EB9730C69A7B8E4E46D24911E8F900AC2F52A3DF251327694CD8EFA = 2131886216;
        public static int agc_943F28EFD067BBA193A2BABED8B2DCC2AB346B483A7A7FFE4EEF97B6A6E8E95B = 2131886217;
        public static int agc_B1D468BFE76734080F76B2B7AFCD4E74561AE0CB6D3E48BC35857EFB95EA0BA0 = 2131886218;
        public static int agc_B306EDA810E24A85B9E96B29457CBA22E7AB7624F9F2D241D325EAA1B74DAB4B = 2131886219;
        public static int agc_B67855847386884DB0CC7F366F0BDBE5590016B80BB3F5DD82FCAB6DA71B308E = 2131886220;
        public static int agc_B9EAB77AB7FDFB9A9577EEAC5B15C13D00CD198883FD8D2BCF6CD048B1DB8EAC = 2131886221;
        public static int agc_C3DED0D7C90067F30C634C6CDEFFC61344FA2694CC52ECE824A3F70C8CDFA666 = 2131886222;
        public static int agc_C5B898FED8EB426373F5B7236223347292A472BFE8B3AF180298BA6A87272CB5 = 2131886223;
        public static int agc_C614C7C98C4CAB19398311B2C2FE838A2E7F3C715B230710A5E58E3E578F45BB = 2131886224;
        public static int agc_C84FA3884427F8CBBA6C61F1A49F27195E388EEB48D06EBE4BF55B847BA24A19 = 2131886225;
        public static int agc_D96112F0F656550C8068DE16CF313478D253DDAF4E18EEE01F6D94CA6DD5013F = 2131886226;
        public static int agc_EB3381D0A0BF05A68A3A3BB3A0A5F32CA98503EC69D0CA217FC3A1403801B633 = 2131886227;
        public static int agc_F56D9E20C47154729D3F411FD73FA2BDDF0330EB0A9873ACC352CC371FC5A767 = 2131886228;
        public static int agc_plugin_039385256A8E064A3FBA0E5DC382B8F03961789D7A12A9D0BB248FFEDD6D1470 = 2131886229;
        public static int agc_plugin_109B7B0344C0EDE50A1F3332C0015C78281E801719F522B4F20FDF815A5BCC3F = 2131886230;
        public static int agc_plugin_1DAF2070F644F3B6CEA88178D5DA98CE4A7A380B545F415B1A228519B1E134C8 = 2131886231;
        public static int agc_plugin_20C39C427C0DC45EDDE623F1961B39EF8692D82E13D5C53E83B87FE9C2545BE3 = 2131886232;
        public static int agc_plugin_2CF9BE2236D08368B0649449A8546AA52B2038D467F630312C146F9EA821AC2E = 2131886233;
        public static int agc_plugin_3C5E7223FA10AEB1FFA081C86F85F3C23A0526877FBC6A3A77C4D36A7BA9AAB3 = 2131886234;
        public static int agc_plugin_3D7A0A63AA0374539D58FF4B3034CF00D2353E3A780A0F85C35566E329358934 = 2131886235;
        public static int agc_plugin_42CFA4FE0F87541B3B3F9793F5D829BE381703BB99853CCC25D018996F251536 = 2131886236;
        public static int agc_plugin_432BA784B7D2E3A6C73AB69659D3300DC6258E318543A10B50EA4B770C67DAB3 = 2131886237;
        public static int agc_plugin_4A1001369614B0D938752C6AB4967DE352A3ADD13CAE741A7DF78EE728F74136 = 2131886238;
        public static int agc_plugin_4D79CE1E9E81D44FFC3CBFEC80D073F18409AAC96E2DAFB11951005E99B02EDB = 2131886239;
        public static int agc_plugin_4E59F3D37D339A997CACA4A0C457DAA94A1F044555D950F1F9835B0B6F600D38 = 2131886240;
        public static int agc_plugin_52C6C717F2BEA9936D7DEDC27E412B9E7AC9A6642A6D0AEE353B2B14737100F5 = 2131886241;
        public static int agc_plugin_5B5AF298A58B98DB86A04DB0E3B1924F7EAC7A14CA781F042E5F999BD413CC9E = 2131886242;
        public static int agc_plugin_63F3255D837430EC4C799B2B5A8091A554A101C6FAC114907463E723AF33B544 = 2131886243;
        public static int agc_plugin_66412D70318648FA3BDD00A3CB2E73EE439F788EBA8010232B3B145A1ADE18F4 = 2131886244;
        public static int agc_plugin_69589FA8E5257AA8E3C477503B5586F4B4981C77F69B612318E3FC7AF1B00890 = 2131886245;
        public static int agc_plugin_6D239E4C2FF1354F6DBB62ED715B0B2A4058A2C1B368EB9F5FAF8B457ED28FA6 = 2131886246;
        public static int agc_plugin_6DC2F1E7B3508CE97B8A34B184EAD19FADAAC83160422DE0BA2F78B0438C6A98 = 2131886247;
        public static int agc_plugin_7946AE46AB6C7F8CBDCAF61B99109C7C5309E95125FEA7458FBF603EC34F79F0 = 2131886248;
        public static int agc_plugin_836CE23119A6E21FA622B66B25341D1D32735FAA2839B33D60C4D59B7AD62151 = 2131886249;
        public static int agc_plugin_840FE2348B9312C51373EFB2E2F030D10C43688DDE98467C8DD63AC7DC1855AB = 2131886250;
        public static int agc_plugin_864E57EAF6D5DB70BE861700AFF6C17A93A9D202732BCB4048B0CDBB6EBF578F = 2131886251;
        public static int agc_plugin_8CBEB54DD45F5D2D07C517A93D2C07AC37E088876F07FDDF2D74CEFF5500AE68 = 2131886252;
        public static int agc_plugin_8EC943399EB9730C69A7B8E4E46D24911E8F900AC2F52A3DF251327694CD8EFA = 2131886253;
        public static int agc_plugin_943F28EFD067BBA193A2BABED8B2DCC2AB346B483A7A7FFE4EEF97B6A6E8E95B = 2131886254;
        public static int agc_plugin_B1D468BFE76734080F76B2B7AFCD4E74561AE0CB6D3E48BC35857EFB95EA0BA0 = 2131886255;
        public static int agc_plugin_B306EDA810E24A85B9E96B29457CBA22E7AB7624F9F2D241D325EAA1B74DAB4B = 2131886256;
        public static int agc_plugin_B67855847386884DB0CC7F366F0BDBE5590016B80BB3F5DD82FCAB6DA71B308E = 2131886257;
        public static int agc_plugin_C3DED0D7C90067F30C634C6CDEFFC61344FA2694CC52ECE824A3F70C8CDFA666 = 2131886258;
        public static int agc_plugin_C5B898FED8EB426373F5B7236223347292A472BFE8B3AF180298BA6A87272CB5 = 2131886259;
        public static int agc_plugin_C614C7C98C4CAB19398311B2C2FE838A2E7F3C715B230710A5E58E3E578F45BB = 2131886260;
        public static int agc_plugin_C84FA3884427F8CBBA6C61F1A49F27195E388EEB48D06EBE4BF55B847BA24A19 = 2131886261;
        public static int agc_plugin_DA2F073E06F78938166F247273729DFE465BF7E46105C13CE7CC651047BF0CA4 = 2131886262;
        public static int agc_plugin_EB3381D0A0BF05A68A3A3BB3A0A5F32CA98503EC69D0CA217FC3A1403801B633 = 2131886263;
        public static int ali_mama_pid = 2131886291;
        public static int app_name = 2131886294;
        public static int can_eat_item_alias = 2131886316;
        public static int can_eat_item_buyTips = 2131886317;
        public static int can_eat_item_canfu = 2131886318;
        public static int can_eat_item_features = 2131886319;
        public static int can_eat_item_puru = 2131886320;
        public static int can_eat_item_useTips = 2131886321;
        public static int can_eat_item_yinger = 2131886322;
        public static int can_eat_item_yunfu = 2131886323;
        public static int can_eat_search_hint = 2131886324;
        public static int food_ccccccc = 2131886491;
        public static int food_no_data_tips = 2131886492;
        public static int goods_search_clipboard_dialog_enable = 2131886494;
        public static int home_page_search_hint = 2131886504;
        public static int main_radio_item_0 = 2131886552;
        public static int main_radio_item_1 = 2131886553;
        public static int main_radio_item_2 = 2131886554;
        public static int main_radio_item_3 = 2131886555;
        public static int navigation_bar_color_enable = 2131886644;
        public static int policy_dialog_agree = 2131886681;
        public static int policy_dialog_cancel = 2131886682;
        public static int policy_dialog_content_1 = 2131886683;
        public static int policy_dialog_content_2 = 2131886684;
        public static int policy_dialog_content_3 = 2131886685;
        public static int policy_dialog_content_and = 2131886686;
        public static int policy_dialog_content_end = 2131886687;
        public static int policy_dialog_title = 2131886688;
        public static int setting_goods_search_clipboard_dialog_switch_layout_visible = 2131886729;
        public static int setting_push_switch_layout_visible = 2131886736;
        public static int social_weixin_appid = 2131886778;
        public static int social_weixin_appsecret = 2131886779;
        public static int social_weixin_miniapp_ghid = 2131886780;
        public static int text_food_daily_desc = 2131886785;
        public static int text_food_daily_desc_1 = 2131886786;
        public static int tips_daily_food_love_cannel = 2131886806;
        public static int tips_daily_food_love_ok = 2131886807;
        public static int title_buton_save = 2131886849;
        public static int title_can_eat_it = 2131886850;
        public static int title_daily_food = 2131886851;
        public static int title_daily_food_favorite = 2131886852;
        public static int title_daily_food_favorite_cannel = 2131886853;
        public static int title_daily_food_favorite_ok = 2131886854;
        public static int title_daily_food_jump = 2131886855;
        public static int title_daily_food_love = 2131886856;
        public static int title_daily_food_share = 2131886857;
        public static int title_daily_food_todaylist = 2131886858;
        public static int title_favorite_type_goods = 2131886859;
        public static int title_food_category_func = 2131886860;
        public static int title_food_category_material = 2131886861;
        public static int title_food_category_moth = 2131886862;
        public static int title_food_category_sl = 2131886863;
        public static int title_food_desc = 2131886864;
        public static int title_food_detail = 2131886865;
        public static int title_food_material = 2131886866;
        public static int title_food_search_history = 2131886867;
        public static int title_food_steps = 2131886868;
        public static int title_food_tag = 2131886869;
        public static int title_food_tips = 2131886870;
        public static int title_knowledge = 2131886871;
        public static int title_search_no_input = 2131886872;
        public static int title_tip_set_babyinfo = 2131886873;
        public static int title_user_baby_info_changelogo = 2131886874;
        public static int title_user_baby_info_hint_babybirthday = 2131886875;
        public static int title_user_baby_info_hint_babyname = 2131886876;
        public static int title_user_baby_info_hint_babysex = 2131886877;
        public static int title_user_mine_baby_info = 2131886878;
        public static int title_user_mine_favorite = 2131886879;
        public static int user_mine_code_content = 2131886964;
        public static int user_mine_code_copy = 2131886965;
        public static int user_mine_haoping = 2131886966;
        public static int user_mine_login_please = 2131886967;
        public static int user_mine_notification = 2131886968;
        public static int user_mine_setting = 2131886969;
        public static int user_mine_share = 2131886970;
        public static int user_mine_user_type_0 = 2131886971;
        public static int user_mine_user_type_1 = 2131886972;
    }

    public static final class color {
        private color() {
        }

        public static int can_eat_not = 2131100767;
        public static int can_eat_suer = 2131100768;
        public static int can_eat_warn = 2131100769;
        public static int easy_action_color = 2131100840;
        public static int easy_action_pressed_color = 2131100841;
        public static int food_detail_title_color = 2131100879;
        public static int goods_list_item_coupon_background = 2131100892;
        public static int titlebar_background = 2131101629;
    }

    public static final class id {
        private id() {
        }

        public static int ad_layout = 2131361877;
        public static int app_bar_layout = 2131361940;
        public static int baby_birthday = 2131361948;
        public static int baby_change_logo = 2131361949;
        public static int baby_img = 2131361950;
        public static int baby_name = 2131361951;
        public static int baby_save = 2131361952;
        public static int baby_sex = 2131361953;
        public static int btn_agree = 2131361966;
        public static int btn_cancel = 2131361967;
        public static int btn_favorite = 2131361968;
        public static int btn_love = 2131361969;
        public static int btn_share = 2131361970;
        public static int can_eat_item_desc = 2131361974;
        public static int can_eat_item_img = 2131361975;
        public static int can_eat_item_name = 2131361976;
        public static int can_eat_item_yinger = 2131361977;
        public static int card_img = 2131361980;
        public static int child_age = 2131361993;
        public static int child_day_la = 2131361994;
        public static int child_info = 2131361995;
        public static int child_name = 2131361996;
        public static int content = 2131362079;
        public static int daily_food_item_foods = 2131362092;
        public static int daily_food_item_time = 2131362093;
        public static int daily_food_item_title = 2131362094;
        public static int detail_alias = 2131362107;
        public static int detail_buyTips = 2131362108;
        public static int detail_canUserAfterPregnant = 2131362109;
        public static int detail_canUserBaby = 2131362110;
        public static int detail_canUserLactation = 2131362111;
        public static int detail_canUserPregnant = 2131362112;
        public static int detail_features = 2131362113;
        public static int detail_pic = 2131362114;
        public static int detail_proposalAfterPregnant = 2131362115;
        public static int detail_proposalBaby = 2131362116;
        public static int detail_proposalLactation = 2131362117;
        public static int detail_proposalPregnant = 2131362118;
        public static int detail_useTips = 2131362119;
        public static int dialog_content = 2131362121;
        public static int edit_search = 2131362177;
        public static int favorite_home_tablayout = 2131362244;
        public static int favorite_home_viewpager = 2131362245;
        public static int food_ad_layout = 2131362299;
        public static int food_category_ad_layout = 2131362300;
        public static int food_category_pic = 2131362301;
        public static int food_category_title = 2131362302;
        public static int food_daily_age = 2131362303;
        public static int food_daily_baby_img = 2131362304;
        public static int food_daily_babyinfo = 2131362305;
        public static int food_daily_desc = 2131362306;
        public static int food_daily_items = 2131362307;
        public static int food_daily_list_ad_layout = 2131362308;
        public static int food_daily_tips = 2131362309;
        public static int food_desc = 2131362310;
        public static int food_detail_bottom_layout = 2131362311;
        public static int food_img = 2131362312;
        public static int food_materials = 2131362313;
        public static int food_name = 2131362314;
        public static int food_search_ad_layout = 2131362315;
        public static int food_search_history_tags = 2131362316;
        public static int food_step_index = 2131362317;
        public static int food_steps = 2131362318;
        public static int food_tags = 2131362319;
        public static int food_tips = 2131362320;
        public static int home_page_lable_desc_left = 2131362344;
        public static int home_page_lable_desc_right = 2131362345;
        public static int home_page_lable_image_left = 2131362346;
        public static int home_page_lable_image_right = 2131362347;
        public static int home_page_lable_title_left = 2131362348;
        public static int home_page_lable_title_right = 2131362349;
        public static int home_page_line = 2131362350;
        public static int item_favorites = 2131362398;
        public static int item_hits = 2131362399;
        public static int item_img = 2131362400;
        public static int item_line = 2131362401;
        public static int item_loves = 2131362402;
        public static int item_material = 2131362403;
        public static int item_name = 2131362404;
        public static int item_summary = 2131362405;
        public static int item_tag = 2131362406;
        public static int item_tagStr = 2131362407;
        public static int item_title = 2131362408;
        public static int know_ledge_bottom_layout = 2131362412;
        public static int knowledge_web = 2131362413;
        public static int layout_accessibility = 2131362416;
        public static int layout_baby_foodlist = 2131362417;
        public static int layout_can_eat_it = 2131362418;
        public static int layout_food_tips = 2131362419;
        public static int layout_knowledge = 2131362420;
        public static int loading_layout = 2131362434;
        public static int recyler_func = 2131362620;
        public static int recyler_material = 2131362621;
        public static int recyler_moth = 2131362622;
        public static int recyler_sl = 2131362623;
        public static int refresh_layout = 2131362624;
        public static int scrollView = 2131362642;
        public static int swipe_target = 2131362740;
        public static int title = 2131362779;
        public static int title_food_step = 2131362781;
        public static int titlebar = 2131362783;
        public static int user_mine_ad_layout = 2131362896;
        public static int user_mine_avatar = 2131362897;
        public static int user_mine_banner_layout = 2131362898;
        public static int user_mine_browsing_history = 2131362899;
        public static int user_mine_child_info = 2131362900;
        public static int user_mine_daogou_partner_info_layout = 2131362901;
        public static int user_mine_favorite = 2131362903;
        public static int user_mine_feedback = 2131362904;
        public static int user_mine_haoping = 2131362906;
        public static int user_mine_nick_name = 2131362907;
        public static int user_mine_nick_name_layout = 2131362908;
        public static int user_mine_notification = 2131362909;
        public static int user_mine_setting = 2131362911;
        public static int user_mine_user_info = 2131362913;
        public static int user_mine_user_type = 2131362914;
        public static int user_mine_vip_get_tip = 2131362915;
    }

    public static final class style {
        private style() {
        }

        public static int AppBarOverlay = 2131951627;
        public static int BottomSheetDialogStyle = 2131951905;
        public static int EasyAndroid_Style_TabLayoutTextSizeSelf = 2131951937;
        public static int NoActionBar = 2131951991;
        public static int PopupOverlay = 2131952006;
    }

    public static final class dimen {
        private dimen() {
        }

        public static int fab_margin = 2131165787;
    }

    public static final class animator {
        private animator() {
        }

        public static int card_item_raise = 2130837504;
    }
}
