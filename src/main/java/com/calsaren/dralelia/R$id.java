/*
 * Defines a flat table of named int constants and nothing else: no methods, no mutable state and
 * no call order to respect. Each field is public, static, final and set from an int literal, which
 * makes it a compile-time constant. Every class that reads one gets the number folded in when that
 * class is compiled, so a changed value here reaches callers only after they are recompiled. Such
 * constants can also serve as switch case labels. The fields are ordered by name rather than by
 * value, so entries that sit next to each other are often far apart in value, and related series
 * have to be traced by number.
 */
package com.calsaren.dralelia;

/**
 * The class is final and declares no constructor, so Java supplies a public no-argument one. Since
 * every member is static, an instance carries nothing, and all reads go through R$id.name.
 */
public final class R$id {

    /**
     * The fifteen fields from ChasingDots through Wave take the consecutive values 2131492874 to
     * 2131492888, in the same order as they are listed. For example, Pulse, the ninth of them, is
     * 2131492882, eight above ChasingDots.
     */
    public static final int ChasingDots = 2131492874;
    public static final int Circle = 2131492875;
    public static final int CubeGrid = 2131492876;
    public static final int DoubleBounce = 2131492877;
    public static final int FadingCircle = 2131492878;
    public static final int FoldingCube = 2131492879;
    public static final int MultiplePulse = 2131492880;
    public static final int MultiplePulseRing = 2131492881;
    public static final int Pulse = 2131492882;
    public static final int PulseRing = 2131492883;
    public static final int RotatingCircle = 2131492884;
    public static final int RotatingPlane = 2131492885;
    public static final int ThreeBounce = 2131492886;
    public static final int WanderingCubes = 2131492887;
    public static final int Wave = 2131492888;
    public static final int action_settings = 2131493798;
    public static final int actionbarLayoutId = 2131493597;
    public static final int activityRoot = 2131493306;
    public static final int activity_authen_status = 2131492930;
    public static final int activity_authentication_autonym = 2131492936;
    public static final int activity_feed_back = 2131493070;
    public static final int activity_order_receive = 2131493123;
    public static final int activity_passenger_telephone = 2131493125;
    public static final int ad_image = 2131493655;
    public static final int amap_bmap_view = 2131493094;
    public static final int bmap_frame = 2131493405;
    public static final int btn_already = 2131493013;
    public static final int btn_auth_re_submit = 2131492935;
    public static final int btn_auth_submit = 2131492949;
    public static final int btn_call_car = 2131492966;
    public static final int btn_call_designated_driver = 2131493474;
    public static final int btn_call_special_car = 2131493482;
    public static final int btn_cancel = 2131493246;
    public static final int btn_change_phone = 2131493128;
    public static final int btn_estimate_confirm = 2131493060;
    public static final int btn_evaluation = 2131493231;
    public static final int btn_feed_back_submit = 2131493073;
    /**
     * btn_one, btn_two, btn_three and btn_four run 2131493006 to 2131493009 in counting order,
     * although name order scatters them as four, one, three, two. et_other follows them at
     * 2131493010.
     */
    public static final int btn_four = 2131493009;
    public static final int btn_get_address_book = 2131493126;
    public static final int btn_hj_special_car_confirm = 2131493396;
    public static final int btn_home_back = 2131493145;
    public static final int btn_invoice_pay_cofirm = 2131493536;
    public static final int btn_liquidated_damages_cofirm = 2131493503;
    public static final int btn_notes_end = 2131492911;
    public static final int btn_one = 2131493006;
    public static final int btn_open_record = 2131493076;
    public static final int btn_pay_fee_cofirm = 2131493528;
    public static final int btn_pick_photo = 2131493245;
    public static final int btn_quick_release_cancel = 2131493733;
    public static final int btn_quick_release_confim = 2131493734;
    public static final int btn_send = 2131493017;
    public static final int btn_take_photo = 2131493244;
    public static final int btn_three = 2131493008;
    public static final int btn_top_cofirm = 2131493576;
    public static final int btn_two = 2131493007;
    public static final int btn_user_infor_is_exit = 2131493262;
    public static final int btn_verifypay = 2131493122;
    /**
     * button1 to button4 interleave with tv1 and tv2: button1 is 2131493063, tv1 2131493064,
     * button2 2131493065, button3 2131493066, tv2 2131493067 and button4 2131493068. linearLayout1
     * at 2131493062 and linearLayout2 at 2131493069 bracket the run.
     */
    public static final int button1 = 2131493063;
    public static final int button2 = 2131493065;
    public static final int button3 = 2131493066;
    public static final int button4 = 2131493068;
    public static final int car_type_tv = 2131493301;
    public static final int cb_auto_share = 2131492952;
    public static final int cb_check_contact = 2131493587;
    public static final int cb_dialog_gps = 2131493360;
    public static final int cb_notes_one_btn = 2131493544;
    public static final int cb_notes_one_wait_btn = 2131493566;
    public static final int cb_notes_two_btn = 2131493546;
    public static final int cb_notes_two_wait_btn = 2131493568;
    public static final int cb_open_launch_sound = 2131492906;
    public static final int cb_pay_bill_coupon_sel = 2131493139;
    public static final int changyong_rl = 2131492927;
    public static final int checkBox = 2131493088;
    /**
     * choice_iv1 to choice_iv4 step by three: 2131493049, 2131493052, 2131493055 and 2131493058.
     * Each is two above the matching zx_neixing_rl field (2131493047, 2131493050, 2131493053,
     * 2131493056), with zx_car_iv, ss_car_iv, sw_car_iv or hh_car_iv in the slot between each
     * pair.
     */
    public static final int choice_iv1 = 2131493049;
    public static final int choice_iv2 = 2131493052;
    public static final int choice_iv3 = 2131493055;
    public static final int choice_iv4 = 2131493058;
    /**
     * This field is distinct from Circle above, because Java identifiers are case-sensitive:
     * circle holds 2131492867 while Circle holds 2131492875. Writing one in place of the other
     * compiles without complaint and yields the other number.
     */
    public static final int circle = 2131492867;
    public static final int clearEdit_add_notes = 2131492910;
    public static final int confirm_btn = 2131493087;
    public static final int content_frame = 2131493092;
    public static final int ct_arrive_time = 2131493507;
    public static final int custom_progress_webv = 2131493304;
    public static final int cx_jg_ll = 2131493043;
    public static final int cy_iv = 2131492928;
    public static final int czc_tv = 2131493448;
    public static final int day = 2131493665;
    public static final int dd_bt_rl = 2131493334;
    public static final int dd_page_layout = 2131493457;
    public static final int dd_sj_ll = 2131493296;
    public static final int dd_taxi_iv = 2131493345;
    public static final int dd_textView2 = 2131493349;
    public static final int dd_textView3 = 2131493351;
    public static final int dd_time_tv = 2131493340;
    public static final int dd_tz_rl = 2131493295;
    public static final int dd_xian_view = 2131493346;
    public static final int dd_xian_view1 = 2131493350;
    public static final int dd_xuanzhe_iv = 2131493347;
    public static final int dd_xz_car_rl = 2131493348;
    public static final int dd_xz_rl = 2131493344;
    public static final int dd_xz_xf_rl = 2131493343;
    public static final int determine_btn = 2131493181;
    public static final int dialog_no = 2131493328;
    public static final int dialog_ok = 2131493329;
    public static final int drawer_layout_main = 2131493091;
    public static final int dz_ll = 2131493591;
    public static final int end_time = 2131493669;
    public static final int errorMsg = 2131493315;
    public static final int error_view_refresh_btn = 2131493316;
    public static final int et_content = 2131493016;
    public static final int et_feed_back_msg = 2131493071;
    public static final int et_home_fragment = 2131493404;
    public static final int et_id_card = 2131492938;
    public static final int et_input_money = 2131493138;
    public static final int et_money_invoice = 2131493529;
    public static final int et_money_liquidated_damages = 2131493496;
    public static final int et_money_top = 2131493571;
    public static final int et_name_psg = 2131492937;
    public static final int et_note = 2131492999;
    public static final int et_other = 2131493010;
    public static final int et_phone_number = 2131493127;
    /**
     * evaluate0 to evaluate6 are 2131493216 to 2131493222, and evaluate_two0 to evaluate_two6
     * carry on directly at 2131493223 to 2131493229. Index n of the second series is therefore
     * index n of the first plus seven: for n = 3, 2131493219 + 7 = 2131493226.
     * rb_actpaysuccess_big sits just before the run at 2131493215, and ll_btn_evaluation and
     * btn_evaluation just after it at 2131493230 and 2131493231.
     */
    public static final int evaluate0 = 2131493216;
    public static final int evaluate1 = 2131493217;
    public static final int evaluate2 = 2131493218;
    public static final int evaluate3 = 2131493219;
    public static final int evaluate4 = 2131493220;
    public static final int evaluate5 = 2131493221;
    public static final int evaluate6 = 2131493222;
    public static final int evaluate_two0 = 2131493223;
    public static final int evaluate_two1 = 2131493224;
    public static final int evaluate_two2 = 2131493225;
    public static final int evaluate_two3 = 2131493226;
    public static final int evaluate_two4 = 2131493227;
    public static final int evaluate_two5 = 2131493228;
    public static final int evaluate_two6 = 2131493229;
    /**
     * fb_reply_item_view_tag is 2131493707 and fb_reply_item_view_line is 2131493708. Each is its
     * own constant, separate from the longer prefixed fields further down that share these endings
     * and hold other values.
     */
    public static final int fb_reply_item_view_line = 2131493708;
    public static final int fb_reply_item_view_tag = 2131493707;
    public static final int fl_content_top_menu = 2131493415;
    public static final int flayout_broacast_guide = 2131493420;
    public static final int fullWebView = 2131493602;
    public static final int fullscreen = 2131492871;
    public static final int gongzuo_rl = 2131492924;
    public static final int guanbi_btn = 2131493632;
    public static final int guanbi_rl = 2131493631;
    public static final int gv_service_content = 2131493425;
    public static final int gywm_rl = 2131493626;
    public static final int gz_iv = 2131492925;
    public static final int haopin_tv = 2131493287;
    public static final int hh_car_iv = 2131493057;
    public static final int hj_hujiao_rl = 2131493398;
    public static final int hj_page_layout = 2131493456;
    public static final int hj_qb_ll = 2131493382;
    public static final int hj_qr_rl = 2131493380;
    public static final int hj_taxi_btn = 2131493399;
    public static final int hj_zhongdian_rl = 2131493383;
    public static final int hour = 2131493666;
    public static final int huijia_rl = 2131493629;
    public static final int hybird_container = 2131493307;
    public static final int ib_back = 2131493107;
    public static final int ib_call_car_add = 2131492986;
    public static final int ib_call_car_cut = 2131492990;
    public static final int ib_common_address = 2131493378;
    public static final int ib_emergency_help = 2131493292;
    public static final int ib_fanhui = 2131493022;
    public static final int ib_notes_back = 2131492909;
    public static final int ib_seletor = 2131492994;
    public static final int ib_service_icon = 2131493577;
    public static final int ib_share_tour = 2131493291;
    /**
     * id_province, id_city and id_district are 2131493783, 2131493784 and 2131493785. Value order
     * therefore runs province, city, district, while name order lists city first.
     */
    public static final int id_city = 2131493784;
    public static final int id_district = 2131493785;
    public static final int id_headerback = 2131493029;
    public static final int id_province = 2131493783;
    /**
     * The imageView family is not a series in value: imageView is 2131493366, imageView0
     * 2131493616, imageView1 2131492969, imageView2 2131492900 and imageView10 2131493622. The
     * numeric suffix predicts nothing about the value, so each field has to be read by its own
     * name.
     */
    public static final int imageView = 2131493366;
    public static final int imageView0 = 2131493616;
    public static final int imageView1 = 2131492969;
    public static final int imageView10 = 2131493622;
    public static final int imageView2 = 2131492900;
    public static final int imageView3 = 2131492976;
    public static final int imageView4 = 2131492980;
    public static final int imageView5 = 2131492983;
    public static final int imageView6 = 2131492987;
    public static final int imageView7 = 2131492995;
    public static final int imageView8 = 2131492998;
    public static final int imageView9 = 2131492974;
    public static final int imgRichpushBtnBack = 2131493599;
    public static final int imgView = 2131493600;
    public static final int include = 2131493061;
    public static final int include1 = 2131492889;
    public static final int include_dialog_custom_confirm = 2131493633;
    public static final int include_header = 2131493257;
    public static final int include_invoice_info = 2131493133;
    public static final int include_liquidated_damages_to = 2131493134;
    public static final int include_my_web = 2131493129;
    public static final int include_pay_fee_to = 2131493131;
    public static final int include_top_up_money = 2131493132;
    public static final int include_wait_driver_head = 2131493281;
    public static final int item_address = 2131493593;
    public static final int item_icon = 2131493592;
    public static final int item_poi = 2131493594;
    public static final int iv1 = 2131493042;
    public static final int ivDriver_header = 2131493112;
    public static final int ivDriver_phone = 2131493111;
    public static final int iv_authen_status = 2131492931;
    public static final int iv_back = 2131493000;
    public static final int iv_bottom_advertise = 2131493606;
    public static final int iv_cancle_help = 2131493077;
    public static final int iv_car = 2131493579;
    public static final int iv_car_back = 2131492967;
    public static final int iv_car_loading = 2131493652;
    public static final int iv_car_type = 2131493777;
    public static final int iv_close = 2131493018;
    public static final int iv_close_all_service = 2131493423;
    public static final int iv_close_broacast_btn = 2131493467;
    /**
     * By value the three run home 2131493272, work 2131493273, common 2131493274; name order puts
     * common first.
     */
    public static final int iv_common_addr_common = 2131493274;
    public static final int iv_common_addr_home = 2131493272;
    public static final int iv_common_addr_work = 2131493273;
    public static final int iv_dd_rotat_view = 2131493341;
    public static final int iv_dialog_close = 2131493738;
    public static final int iv_driver_head_portrait = 2131493282;
    public static final int iv_driver_header = 2131493110;
    public static final int iv_driver_phone = 2131493119;
    public static final int iv_driver_phone_btn = 2131493288;
    public static final int iv_finish_web = 2131493303;
    public static final int iv_float_advert = 2131493732;
    public static final int iv_head_photo = 2131493171;
    public static final int iv_help = 2131493074;
    public static final int iv_home_car_img = 2131493743;
    public static final int iv_home_cartype_bus = 2131493748;
    public static final int iv_home_cartype_car = 2131493741;
    public static final int iv_home_cartype_game = 2131493751;
    public static final int iv_home_cartype_topup = 2131493745;
    public static final int iv_home_cartype_welfare = 2131493753;
    public static final int iv_home_group = 2131493465;
    public static final int iv_home_yuan_img = 2131493464;
    public static final int iv_icon_poi_dot = 2131493754;
    public static final int iv_img_1 = 2131493619;
    public static final int iv_launch_img = 2131493080;
    public static final int iv_menu_down = 2131493413;
    public static final int iv_no_travel_record = 2131493031;
    public static final int iv_one = 2131493003;
    public static final int iv_pay_bill_apostrophe = 2131493140;
    public static final int iv_phonecall_taxi = 2131493418;
    public static final int iv_progress = 2131493653;
    /**
     * iv_radar_wave1 to iv_radar_wave5 are 2131493771 to 2131493775 in suffix order.
     * rl_radar_monitor sits just before them at 2131493770, and whewv_radar_wave comes next at
     * 2131493776.
     */
    public static final int iv_radar_wave1 = 2131493771;
    public static final int iv_radar_wave2 = 2131493772;
    public static final int iv_radar_wave3 = 2131493773;
    public static final int iv_radar_wave4 = 2131493774;
    public static final int iv_radar_wave5 = 2131493775;
    public static final int iv_right_close_update = 2131493792;
    public static final int iv_share_qr_code = 2131493645;
    public static final int iv_sharemenu_face_to_face = 2131493646;
    public static final int iv_sharemenu_message = 2131493640;
    public static final int iv_sharemenu_qq = 2131493639;
    public static final int iv_sharemenu_qq_zone = 2131493648;
    public static final int iv_sharemenu_wechar = 2131493638;
    public static final int iv_sharemenu_wechat_friend = 2131493649;
    public static final int iv_special_designated_icon = 2131493769;
    public static final int iv_taxi_special_designated_icon = 2131493760;
    public static final int iv_tell_phone = 2131493252;
    public static final int iv_three = 2131493012;
    public static final int iv_traffic_status = 2131493290;
    public static final int iv_two = 2131493005;
    /**
     * By value the three run one 2131492946, two 2131492947, three 2131492948, while name order
     * lists one, three, two.
     */
    public static final int iv_upload_img_one = 2131492946;
    public static final int iv_upload_img_three = 2131492948;
    public static final int iv_upload_img_two = 2131492947;
    public static final int iv_wait_dd_rotat_view = 2131493299;
    public static final int jg_tv = 2131493392;
    public static final int jianyi_lv = 2131493241;
    public static final int jiating_rl = 2131492921;
    public static final int jt_iv = 2131492922;
    public static final int left = 2131492869;
    public static final int left_drawer = 2131493093;
    public static final int left_nor_iv = 2131493435;
    public static final int lianxiang_lv = 2131493027;
    public static final int line_below = 2131493424;
    public static final int line_one = 2131492895;
    public static final int line_top = 2131493377;
    public static final int line_twenty = 2131492897;
    public static final int line_view = 2131493376;
    public static final int line_view_one = 2131493370;
    public static final int line_view_two = 2131493373;
    public static final int linearLayout1 = 2131493062;
    public static final int linearLayout2 = 2131493069;
    public static final int linear_wheel = 2131493662;
    /**
     * listView (2131493015) and listview below it (2131493020) are two separate fields that differ
     * only in letter case. A reference to one never reaches the value of the other.
     */
    public static final int listView = 2131493015;
    public static final int listview = 2131493020;
    /**
     * The block from rl_act_radio_one at 2131493153 to llActPaySuccess_check_two6 at 2131493170 is
     * contiguous. It runs rl_act_radio_one, then llActPaySuccess_radio at 2131493154, then check0
     * to check6 at 2131493155 to 2131493161, then rl_act_radio_two at 2131493162, then
     * llActPaySuccess_radio_two at 2131493163, then check_two0 to check_two6 at 2131493164 to
     * 2131493170. The second group therefore sits nine above the first at each matching position:
     * check4 is 2131493159, and 2131493159 + 9 = 2131493168 is check_two4.
     */
    public static final int llActPaySuccess_check0 = 2131493155;
    public static final int llActPaySuccess_check1 = 2131493156;
    public static final int llActPaySuccess_check2 = 2131493157;
    public static final int llActPaySuccess_check3 = 2131493158;
    public static final int llActPaySuccess_check4 = 2131493159;
    public static final int llActPaySuccess_check5 = 2131493160;
    public static final int llActPaySuccess_check6 = 2131493161;
    public static final int llActPaySuccess_check_two0 = 2131493164;
    public static final int llActPaySuccess_check_two1 = 2131493165;
    public static final int llActPaySuccess_check_two2 = 2131493166;
    public static final int llActPaySuccess_check_two3 = 2131493167;
    public static final int llActPaySuccess_check_two4 = 2131493168;
    public static final int llActPaySuccess_check_two5 = 2131493169;
    public static final int llActPaySuccess_check_two6 = 2131493170;
    public static final int llActPaySuccess_radio = 2131493154;
    public static final int llActPaySuccess_radio_two = 2131493163;
    public static final int ll_actsearch_common = 2131493239;
    public static final int ll_actsearch_company = 2131493238;
    public static final int ll_actsearch_home = 2131493237;
    public static final int ll_auth_addr = 2131492942;
    public static final int ll_birthday_date = 2131493176;
    public static final int ll_bottom_pay_btn = 2131493509;
    public static final int ll_btn_evaluation = 2131493230;
    public static final int ll_call_special_car_to = 2131493484;
    public static final int ll_car_pool_btn = 2131493540;
    public static final int ll_car_pool_group_wait = 2131493561;
    public static final int ll_car_pool_lay = 2131493541;
    public static final int ll_car_pool_lay_wait = 2131493560;
    public static final int ll_car_pool_wait_btn = 2131493559;
    public static final int ll_car_rental = 2131493186;
    public static final int ll_car_taxi = 2131493197;
    public static final int ll_car_time_top = 2131493323;
    public static final int ll_cash_pay = 2131493184;
    public static final int ll_common_menu = 2131493236;
    public static final int ll_dd_are_distributed = 2131493337;
    public static final int ll_dialog_cancel = 2131493737;
    public static final int ll_dialog_indicate = 2131493736;
    public static final int ll_distributed_order = 2131493298;
    public static final int ll_evaluation = 2131493212;
    public static final int ll_home_cartype_bus = 2131493749;
    public static final int ll_home_cartype_car = 2131493742;
    public static final int ll_home_cartype_topup = 2131493746;
    public static final int ll_include_one = 2131493359;
    public static final int ll_infowindow_show_one = 2131493756;
    public static final int ll_kims_securities = 2131493524;
    public static final int ll_legend = 2131493189;
    public static final int ll_more_complaint = 2131493635;
    public static final int ll_more_emergency_help = 2131493637;
    public static final int ll_more_payed_cash = 2131493634;
    public static final int ll_more_share_tour = 2131493636;
    public static final int ll_one = 2131493002;
    public static final int ll_order_call_phone = 2131493124;
    public static final int ll_pay_method_succeed_show = 2131493148;
    public static final int ll_payment_layout = 2131493135;
    public static final int ll_pays_status = 2131493120;
    public static final int ll_price = 2131492962;
    public static final int ll_share_btn = 2131493643;
    public static final int ll_share_qr_code = 2131493642;
    public static final int ll_special_type_selection = 2131493485;
    public static final int ll_specialcar_top = 2131493318;
    public static final int ll_spell_prospect_taxi_wait = 2131493549;
    public static final int ll_spell_prospect_tip_taxi_wait = 2131493550;
    public static final int ll_taxi_balance = 2131493203;
    public static final int ll_taxi_balance_voucher = 2131493206;
    public static final int ll_taxi_preferential_voucher = 2131493209;
    public static final int ll_taxi_tip = 2131493200;
    public static final int ll_taxi_total = 2131493198;
    public static final int ll_three = 2131493011;
    public static final int ll_three_wheel = 2131493728;
    public static final int ll_time_long = 2131493192;
    public static final int ll_tip_btn = 2131493352;
    public static final int ll_tip_option_group_wait = 2131493552;
    public static final int ll_tip_option_lay = 2131493537;
    public static final int ll_tip_option_lay_wait = 2131493551;
    public static final int ll_total = 2131493187;
    public static final int ll_two = 2131493004;
    public static final int ll_voucher = 2131493194;
    public static final int ll_wait_complete_appointment_btn = 2131493294;
    public static final int ll_wait_driver_info = 2131493283;
    public static final int ll_wait_sc_btn = 2131493293;
    public static final int ll_xian_view = 2131493440;
    public static final int ll_xian_view_bottom = 2131493450;
    public static final int loading = 2131493659;
    public static final int location_iv = 2131493417;
    public static final int login_tv = 2131493428;
    public static final int logo_iv = 2131492891;
    public static final int lv_emergency_contact = 2131492954;
    public static final int lv_kims_securities = 2131493526;
    public static final int mall_rl = 2131493624;
    public static final int mall_webview = 2131493079;
    public static final int margin = 2131492872;
    public static final int menu_frame = 2131493627;
    public static final int menu_item_tx = 2131493610;
    public static final int minute = 2131493667;
    public static final int month = 2131493664;
    public static final int name_headerview = 2131493379;
    public static final int name_headerview_call = 2131493381;
    public static final int name_headerview_right = 2131493796;
    public static final int nianyue_tv = 2131493674;
    /**
     * nickname_et (2131493172) and nickname_et1111 (2131493180) are separate fields eight apart,
     * not aliases of one value.
     */
    public static final int nickname_et = 2131493172;
    public static final int nickname_et1111 = 2131493180;
    public static final int none = 2131492873;
    public static final int notification_rl = 2131493625;
    /**
     * np_day, np_hours and np_minut take 2131493330 to 2131493332 in day, hours, minute order. The
     * plain date fields year, month, day, hour, minute, start_time and end_time form their own run
     * from 2131493663 to 2131493669, in that order.
     */
    public static final int np_day = 2131493330;
    public static final int np_hours = 2131493331;
    public static final int np_minut = 2131493332;
    public static final int npicker_one = 2131493326;
    public static final int npicker_two = 2131493327;
    public static final int pb = 2131493078;
    public static final int pbar_my_web = 2131493305;
    public static final int phone_et = 2131493083;
    public static final int popLayoutId = 2131493595;
    public static final int pop_layout = 2131493243;
    public static final int popbackground_rl = 2131493628;
    public static final int progress_frame = 2131493657;
    public static final int promoter_frame = 2131493656;
    public static final int qddz_tv = 2131493385;
    public static final int qddz_tv1 = 2131493432;
    public static final int qdtb_iv = 2131493431;
    public static final int qidian_rl = 2131493384;
    public static final int quding_btn = 2131493024;
    public static final int qxyc_tv = 2131493335;
    public static final int rbActPaySuccess_appraise = 2131493152;
    public static final int rb_actpaysuccess_big = 2131493215;
    public static final int rb_driver_showRating = 2131493116;
    public static final int rb_female = 2131493175;
    public static final int rb_male = 2131493174;
    public static final int rb_wait_driver_showrating = 2131493284;
    public static final int rbtn_invoice_pay_balance_btn = 2131493535;
    public static final int rbtn_liquidated_damages_balance_btn = 2131493502;
    /**
     * rbtn_pay_wechat_btn (2131493517), rbtn_pay_alipay_btn (2131493518), rbtn_pay_unionpay_btn
     * (2131493519) and rbtn_pay_balance_btn (2131493520) are consecutive, with rg_pay_fee_type
     * just before them at 2131493516. Name order lists them alipay, balance, unionpay, wechat
     * instead.
     */
    public static final int rbtn_pay_alipay_btn = 2131493518;
    public static final int rbtn_pay_balance_btn = 2131493520;
    public static final int rbtn_pay_unionpay_btn = 2131493519;
    public static final int rbtn_pay_wechat_btn = 2131493517;
    /**
     * rbtn_sex_man and rbtn_sex_woman (2131492940 and 2131492941, after rgroup_sex_item at
     * 2131492939) are separate from rb_male and rb_female (2131493174 and 2131493175). The two
     * pairs hold different values and are not interchangeable.
     */
    public static final int rbtn_sex_man = 2131492940;
    public static final int rbtn_sex_woman = 2131492941;
    /**
     * By value the three run common 2131493475, business 2131493476, luxury 2131493477; name order
     * lists business first.
     */
    public static final int rbtn_special_car_business = 2131493476;
    public static final int rbtn_special_car_common = 2131493475;
    public static final int rbtn_special_car_luxury = 2131493477;
    public static final int red_point = 2131493310;
    public static final int relativeLayout1 = 2131493438;
    public static final int relativeLayout10 = 2131492890;
    public static final int relativeLayout2 = 2131493445;
    public static final int rg_car_pool_lay = 2131493542;
    public static final int rg_invoice_pay_type = 2131493531;
    public static final int rg_liquidated_damages_type = 2131493498;
    public static final int rg_pay_fee_type = 2131493516;
    public static final int rg_pay_type = 2131493572;
    public static final int rg_tip_option_lay = 2131493538;
    public static final int rg_top_menu = 2131493414;
    public static final int rgroup_sex_item = 2131492939;
    public static final int right = 2131492870;
    public static final int rl = 2131493242;
    public static final int rlRichpushTitleBar = 2131493598;
    public static final int rl_act_radio_one = 2131493153;
    public static final int rl_act_radio_two = 2131493162;
    public static final int rl_add = 2131492985;
    public static final int rl_all = 2131493213;
    public static final int rl_all_services = 2131493421;
    public static final int rl_area_end_addr = 2131492979;
    public static final int rl_area_start_addr = 2131492975;
    public static final int rl_auto_share_help = 2131492956;
    public static final int rl_auto_share_set_period_time = 2131492957;
    public static final int rl_auto_share_share = 2131492950;
    public static final int rl_await_circle = 2131493338;
    public static final int rl_await_circle_one = 2131493339;
    public static final int rl_below_destination = 2131493374;
    public static final int rl_bottom_btn = 2131493463;
    public static final int rl_bottom_control = 2131493434;
    public static final int rl_call_designated_driver = 2131493401;
    public static final int rl_call_special_car = 2131493397;
    public static final int rl_call_special_car_1 = 2131493400;
    public static final int rl_contact = 2131492972;
    public static final int rl_contact_us = 2131492904;
    public static final int rl_contact_us_new = 2131492907;
    public static final int rl_customer_Service = 2131492903;
    public static final int rl_cut = 2131492989;
    public static final int rl_cydz_rl = 2131493271;
    public static final int rl_driver_info = 2131493109;
    public static final int rl_emegency_help_add_emergency_contact = 2131493035;
    public static final int rl_emegency_help_course = 2131493034;
    public static final int rl_feed_back = 2131492898;
    public static final int rl_five_star_praise = 2131492896;
    public static final int rl_fuzzy_background_background = 2131493419;
    public static final int rl_get_estimates_fial = 2131493487;
    public static final int rl_get_estimates_succeed = 2131493489;
    public static final int rl_home_cartype_bus = 2131493747;
    /**
     * The car, topup and bus entries come as rl, iv and ll triples: car at 2131493740 to
     * 2131493742, topup at 2131493744 to 2131493746 and bus at 2131493747 to 2131493749.
     * iv_home_car_img fills 2131493743 between car and topup. game and welfare have only rl and iv
     * pairs, at 2131493750 and 2131493751 and at 2131493752 and 2131493753.
     */
    public static final int rl_home_cartype_car = 2131493740;
    public static final int rl_home_cartype_game = 2131493750;
    public static final int rl_home_cartype_topup = 2131493744;
    public static final int rl_home_cartype_welfare = 2131493752;
    public static final int rl_home_cla_type_car = 2131493439;
    public static final int rl_home_fragment_use = 2131493403;
    public static final int rl_home_here_on_car = 2131493504;
    public static final int rl_include_call_special_type = 2131493416;
    public static final int rl_infowindow_driving_special_car = 2131493317;
    public static final int rl_infowindow_pick_up_car_time = 2131493322;
    public static final int rl_kims_securities = 2131493618;
    public static final int rl_law_item = 2131492902;
    public static final int rl_left_menu = 2131493603;
    public static final int rl_location_style_center = 2131493410;
    public static final int rl_menu_img = 2131493604;
    public static final int rl_my_invoice = 2131493621;
    public static final int rl_notificatino_center = 2131493620;
    public static final int rl_other_hint = 2131493522;
    public static final int rl_pay_web_to = 2131493130;
    public static final int rl_payment_layout = 2131493508;
    public static final int rl_peo = 2131492991;
    public static final int rl_price = 2131492961;
    public static final int rl_radar_monitor = 2131493770;
    public static final int rl_recharge = 2131493615;
    public static final int rl_safe_drive_auto_share = 2131493182;
    public static final int rl_safe_drive_emergency_help = 2131493183;
    public static final int rl_service_title = 2131493422;
    public static final int rl_setting_item = 2131492905;
    public static final int rl_shopping_car = 2131493739;
    public static final int rl_special_car_bill_details = 2131493513;
    public static final int rl_specifics = 2131493106;
    public static final int rl_start_point = 2131492892;
    public static final int rl_taxi_fee_info = 2131493511;
    public static final int rl_tel_num = 2131493268;
    public static final int rl_tip_prompt_view = 2131493548;
    public static final int rl_tip_spell_prospect = 2131493402;
    public static final int rl_tip_spell_prospect_wait = 2131493358;
    public static final int rl_top = 2131493791;
    public static final int rl_top_plane = 2131493368;
    public static final int rl_up_start = 2131493371;
    public static final int rl_use_help = 2131492901;
    public static final int rl_user_infor_coupon = 2131493033;
    public static final int rl_user_infor_emergency_contatc = 2131493277;
    public static final int rl_user_infor_nickname = 2131493275;
    public static final int rl_user_infor_safe_drive = 2131493278;
    public static final int rl_zs_money = 2131493255;
    /**
     * circle, round, left, right, fullscreen, margin and none take 2131492867 through 2131492873
     * in that value order, filling the gap just below ChasingDots. selected_view, tag_one and
     * tag_two sit below them at 2131492864 to 2131492866.
     */
    public static final int round = 2131492868;
    public static final int search_cet = 2131493023;
    public static final int search_edit = 2131493660;
    public static final int search_id = 2131493235;
    public static final int search_list = 2131493661;
    public static final int selected_view = 2131492864;
    public static final int serach_address_et = 2131493232;
    public static final int serach_address_lv = 2131493233;
    public static final int set_qd_iv = 2131493407;
    public static final int shangban_rl = 2131493630;
    public static final int sidrbar = 2131493021;
    public static final int slidingmenumain = 2131493654;
    public static final int ss_car_iv = 2131493051;
    public static final int start_time = 2131493668;
    public static final int status_msg = 2131493658;
    public static final int stroke_title = 2131493786;
    public static final int sv_top_menu = 2131493412;
    public static final int sw_car_iv = 2131493054;
    public static final int tag_one = 2131492865;
    public static final int tag_two = 2131492866;
    public static final int taxi_iv = 2131493444;
    public static final int taxi_tv = 2131493454;
    /**
     * As with imageView, the textView suffixes do not track the values: textView is 2131492908,
     * textView1 2131492973, textView2 2131493089 and textView3 2131492984. Of the last three,
     * textView38 is 2131493651, textView39 is one lower at 2131493650, and textView40 is lower
     * still at 2131493647.
     */
    public static final int textView = 2131492908;
    public static final int textView1 = 2131492973;
    public static final int textView100 = 2131492978;
    public static final int textView2 = 2131493089;
    public static final int textView3 = 2131492984;
    public static final int textView38 = 2131493651;
    public static final int textView39 = 2131493650;
    public static final int textView4 = 2131492988;
    public static final int textView40 = 2131493647;
    public static final int textView5 = 2131493173;
    public static final int textView6 = 2131492996;
    public static final int textView7 = 2131492997;
    public static final int textView8 = 2131492963;
    public static final int texture_mapview_wait = 2131493780;
    public static final int time_tv = 2131493675;
    public static final int titel_ll = 2131493234;
    public static final int title = 2131493308;
    public static final int title_back = 2131493309;
    public static final int title_bar_shadow_view = 2131493314;
    public static final int title_button = 2131493311;
    public static final int title_catalog = 2131493588;
    public static final int title_text = 2131493312;
    public static final int tixing_ll = 2131493025;
    public static final int tixing_tv = 2131493026;
    public static final int toolbar = 2131493670;
    public static final int travel_record_ll = 2131493673;
    public static final int tv = 2131492959;
    public static final int tv1 = 2131493064;
    public static final int tv2 = 2131493067;
    public static final int tvActPaySuccess_driver = 2131493151;
    public static final int tvRichpushTitle = 2131493601;
    public static final int tv_a_layer_wheel_cancel = 2131493729;
    public static final int tv_a_layer_wheel_determine = 2131493730;
    public static final int tv_about_len_time = 2131493491;
    public static final int tv_alipay_btn = 2131493141;
    public static final int tv_all_long = 2131493104;
    public static final int tv_all_mileage = 2131493103;
    public static final int tv_all_money = 2131493095;
    public static final int tv_all_time = 2131493102;
    public static final int tv_anonymat = 2131493214;
    public static final int tv_appointment_time = 2131492982;
    public static final int tv_auth_area = 2131492945;
    public static final int tv_auth_city = 2131492944;
    public static final int tv_auth_province = 2131492943;
    public static final int tv_auto_share_endtime = 2131492960;
    public static final int tv_auto_share_starttime = 2131492958;
    public static final int tv_award_peak_fee = 2131493342;
    public static final int tv_balance_notify = 2131493266;
    public static final int tv_birthday = 2131493264;
    public static final int tv_birthday_date = 2131493177;
    public static final int tv_broacast_btn = 2131493466;
    public static final int tv_btn_call_others = 2131493494;
    public static final int tv_btn_right = 2131493030;
    public static final int tv_call_car_price = 2131492964;
    public static final int tv_cancel = 2131493671;
    public static final int tv_car = 2131493580;
    public static final int tv_car_note = 2131493547;
    public static final int tv_car_note_wait = 2131493569;
    public static final int tv_car_number = 2131493336;
    public static final int tv_car_pool_btn = 2131493543;
    public static final int tv_car_pool_btn_wait = 2131493565;
    /**
     * The suffixes run against the values: _1 is 2131493564, _2 is 2131493563 and _3 is
     * 2131493562.
     */
    public static final int tv_car_pool_group_1 = 2131493564;
    public static final int tv_car_pool_group_2 = 2131493563;
    public static final int tv_car_pool_group_3 = 2131493562;
    public static final int tv_car_subscribe = 2131493545;
    public static final int tv_car_subscribe_wait = 2131493567;
    public static final int tv_carpool_price_discount_prompt = 2131492965;
    public static final int tv_cash_btn = 2131493144;
    public static final int tv_cash_pay = 2131493185;
    public static final int tv_charge = 2131493617;
    public static final int tv_choose = 2131493581;
    public static final int tv_common_car_type = 2131493486;
    public static final int tv_content = 2131493585;
    public static final int tv_current_location = 2131493372;
    public static final int tv_designated_driver_click = 2131493449;
    public static final int tv_designated_driver_dd = 2131493455;
    public static final int tv_designated_driver_estimate_1 = 2131493468;
    public static final int tv_designated_driver_estimate_2 = 2131493470;
    public static final int tv_designated_driver_estimate_money = 2131493469;
    public static final int tv_designated_driver_rules = 2131493473;
    public static final int tv_destination = 2131493375;
    public static final int tv_dialog_cancle_rule = 2131493367;
    public static final int tv_dialog_gps_cancel = 2131493361;
    public static final int tv_dialog_gps_open = 2131493362;
    public static final int tv_dialog_prompt_cannel = 2131493364;
    public static final int tv_dialog_prompt_info = 2131493363;
    public static final int tv_dialog_prompt_ok = 2131493365;
    public static final int tv_dis = 2131493761;
    public static final int tv_distance = 2131493096;
    public static final int tv_distance_money = 2131493097;
    public static final int tv_distance_passengers_journey = 2131493758;
    public static final int tv_driver_agree_deal = 2131493472;
    public static final int tv_driver_lp_number = 2131493286;
    public static final int tv_driver_meet_emperor = 2131493289;
    public static final int tv_driver_name = 2131493113;
    public static final int tv_driver_number = 2131493118;
    public static final int tv_driver_order = 2131493117;
    public static final int tv_driver_phone_show = 2131493797;
    public static final int tv_driver_plate = 2131493115;
    public static final int tv_driver_recruit = 2131493608;
    public static final int tv_driver_spot = 2131493114;
    public static final int tv_driver_total_order = 2131493285;
    public static final int tv_dur = 2131493764;
    public static final int tv_emergency_name = 2131493586;
    public static final int tv_end = 2131492970;
    public static final int tv_endPlace = 2131493790;
    public static final int tv_estimate_calculate_formula = 2131493044;
    public static final int tv_estimate_distance = 2131493039;
    public static final int tv_estimate_price = 2131493037;
    public static final int tv_estimate_typecar_name = 2131493038;
    public static final int tv_estimate_voucher_number = 2131493471;
    public static final int tv_estimates_info = 2131493483;
    public static final int tv_exchange_code = 2131493609;
    public static final int tv_get_estimates_fial = 2131493488;
    public static final int tv_go = 2131492981;
    public static final int tv_here_addr = 2131493505;
    public static final int tv_home_gift_bag = 2131493429;
    public static final int tv_info = 2131493584;
    public static final int tv_infowindow_fee_big = 2131493767;
    public static final int tv_infowindow_fee_mileage = 2131493762;
    public static final int tv_infowindow_fee_mileage_money = 2131493763;
    public static final int tv_infowindow_fee_small = 2131493768;
    public static final int tv_infowindow_fee_time = 2131493765;
    public static final int tv_infowindow_fee_time_money = 2131493766;
    public static final int tv_infowindow_get_center_address_front = 2131493759;
    public static final int tv_input_fee_hint = 2131493510;
    public static final int tv_input_liquidated_damages_hint = 2131493495;
    public static final int tv_input_liquidated_damages_type_hint = 2131493497;
    public static final int tv_input_pay_amount_hint = 2131493570;
    public static final int tv_input_pay_other_hint = 2131493523;
    public static final int tv_input_pay_type_hint = 2131493515;
    public static final int tv_invoice_hint = 2131493530;
    public static final int tv_invoice_pay_unionpay_btn = 2131493534;
    public static final int tv_invoice_pay_wechat_btn = 2131493533;
    public static final int tv_kims_more_coupons = 2131493527;
    public static final int tv_kims_securities_succeed = 2131493150;
    public static final int tv_kims_securities_title = 2131493525;
    public static final int tv_lateral_spreads = 2131493427;
    public static final int tv_legend = 2131493190;
    public static final int tv_legend_money = 2131493191;
    public static final int tv_line = 2131493590;
    public static final int tv_linvoice_pay_alipay_btn = 2131493532;
    public static final int tv_liquidated_damages_alipay_btn = 2131493499;
    public static final int tv_liquidated_damages_unionpay_btn = 2131493501;
    public static final int tv_liquidated_damages_wechat_btn = 2131493500;
    public static final int tv_lp_number = 2131493137;
    public static final int tv_meter_rule_waiting_charge = 2131493105;
    public static final int tv_minutes_time = 2131493325;
    public static final int tv_models = 2131493787;
    public static final int tv_money = 2131493583;
    public static final int tv_more = 2131493001;
    public static final int tv_msg_one = 2131492932;
    public static final int tv_msg_three = 2131492934;
    public static final int tv_msg_two = 2131492933;
    public static final int tv_must_update = 2131493258;
    public static final int tv_name = 2131493582;
    public static final int tv_nick_name = 2131493614;
    /**
     * tv_notes_one to tv_notes_nine take 2131492912 to 2131492920 in counting order, right after
     * btn_notes_end at 2131492911. Name order lists them as eight, five, four, nine, one, seven,
     * six, three, two.
     */
    public static final int tv_notes_eight = 2131492919;
    public static final int tv_notes_five = 2131492916;
    public static final int tv_notes_four = 2131492915;
    public static final int tv_notes_nine = 2131492920;
    public static final int tv_notes_one = 2131492912;
    public static final int tv_notes_seven = 2131492918;
    public static final int tv_notes_six = 2131492917;
    public static final int tv_notes_three = 2131492914;
    public static final int tv_notes_two = 2131492913;
    public static final int tv_others_call_phone = 2131493493;
    public static final int tv_passengernum = 2131492992;
    public static final int tv_payStatus = 2131493788;
    public static final int tv_pay_charge_rule = 2131493512;
    public static final int tv_pay_method_succeed = 2131493149;
    public static final int tv_peo = 2131492993;
    public static final int tv_phone = 2131493108;
    public static final int tv_phone_to = 2131493028;
    public static final int tv_place = 2131493589;
    public static final int tv_poi_info_home_addr = 2131493755;
    public static final int tv_promotion = 2131493644;
    public static final int tv_receive = 2131492977;
    public static final int tv_recommend_repay = 2131493607;
    public static final int tv_right_bottom_hint = 2131493072;
    public static final int tv_score = 2131493267;
    public static final int tv_select_title = 2131493019;
    public static final int tv_self = 2131492971;
    public static final int tv_service_agreement = 2131493090;
    public static final int tv_service_title = 2131493578;
    public static final int tv_sharemenu_cancle = 2131493641;
    public static final int tv_shift_location = 2131493369;
    public static final int tv_show_tip_amount = 2131493514;
    /**
     * estimate_1, estimate_money, estimate_2 and rules take 2131493478 to 2131493481 in that
     * order. The designated_driver fields follow the same pattern: estimate_1, estimate_money and
     * estimate_2 at 2131493468 to 2131493470, then rules at 2131493473.
     */
    public static final int tv_special_car_estimate_1 = 2131493478;
    public static final int tv_special_car_estimate_2 = 2131493480;
    public static final int tv_special_car_estimate_money = 2131493479;
    public static final int tv_special_car_rules = 2131493481;
    public static final int tv_special_money = 2131493490;
    public static final int tv_specialcar_car_fare = 2131493321;
    public static final int tv_specialcar_minutes_time = 2131493320;
    public static final int tv_specialcar_minutes_time_money = 2131493779;
    public static final int tv_speread_more_btn = 2131493521;
    public static final int tv_start = 2131492968;
    public static final int tv_startPlace = 2131493789;
    public static final int tv_start_money = 2131493101;
    public static final int tv_start_point = 2131493179;
    public static final int tv_start_point_type = 2131493178;
    public static final int tv_status = 2131493075;
    public static final int tv_succeed_driver = 2131493121;
    public static final int tv_sure = 2131493672;
    public static final int tv_taxi_balance = 2131493204;
    public static final int tv_taxi_balance_money = 2131493205;
    public static final int tv_taxi_balance_voucher = 2131493207;
    public static final int tv_taxi_common_addr = 2131492929;
    public static final int tv_taxi_home_addr = 2131492923;
    public static final int tv_taxi_money = 2131493199;
    public static final int tv_taxi_preferential_voucher = 2131493210;
    public static final int tv_taxi_preferential_voucher_money = 2131493211;
    public static final int tv_taxi_tip = 2131493201;
    public static final int tv_taxi_tip_money = 2131493202;
    public static final int tv_taxi_voucher_money = 2131493208;
    public static final int tv_taxi_work_addr = 2131492926;
    public static final int tv_tel_num = 2131493269;
    public static final int tv_text_balance = 2131493279;
    public static final int tv_text_coupon = 2131492951;
    public static final int tv_text_pay_amount = 2131493147;
    public static final int tv_text_succeed = 2131493146;
    public static final int tv_text_topup_amount = 2131493251;
    public static final int tv_text_topup_succeed = 2131493250;
    public static final int tv_three_wheel_cancel = 2131493781;
    public static final int tv_three_wheel_determine = 2131493782;
    public static final int tv_time = 2131493098;
    public static final int tv_time_long = 2131493193;
    public static final int tv_time_minute_front = 2131493757;
    public static final int tv_time_money = 2131493099;
    public static final int tv_tip_btn = 2131493539;
    public static final int tv_tip_btn_wait = 2131493558;
    public static final int tv_tip_money = 2131493100;
    /**
     * By value the five options run 20 at 2131493553, 15 at 2131493554, 10 at 2131493555, 5 at
     * 2131493556 and 3 at 2131493557, the reverse of suffix size. ll_tip_option_group_wait sits
     * just before them at 2131493552.
     */
    public static final int tv_tip_option_group_10 = 2131493555;
    public static final int tv_tip_option_group_15 = 2131493554;
    public static final int tv_tip_option_group_20 = 2131493553;
    public static final int tv_tip_option_group_3 = 2131493557;
    public static final int tv_tip_option_group_5 = 2131493556;
    public static final int tv_title = 2131493014;
    public static final int tv_to_get_center_address = 2131493506;
    public static final int tv_top_up_alipay_btn = 2131493573;
    public static final int tv_top_up_amount = 2131493248;
    public static final int tv_top_up_content = 2131493247;
    public static final int tv_top_up_mode = 2131493249;
    public static final int tv_top_up_unionpay_btn = 2131493575;
    public static final int tv_top_up_wechat_btn = 2131493574;
    public static final int tv_topup_method_succeed = 2131493253;
    public static final int tv_topup_money_succeed = 2131493254;
    public static final int tv_total_money = 2131493188;
    public static final int tv_unable_estimate_price = 2131493394;
    public static final int tv_unionpay_btn = 2131493143;
    public static final int tv_update_content = 2131493259;
    public static final int tv_update_exit = 2131493261;
    public static final int tv_update_go_to = 2131493260;
    public static final int tv_updateapp_btn = 2131493794;
    public static final int tv_updateapp_info = 2131493793;
    public static final int tv_us_balance_one = 2131493265;
    /**
     * This field is separate from tv_us_balance_one (2131493265). The two lie fifteen apart,
     * 2131493265 + 15 = 2131493280, and are not aliases.
     */
    public static final int tv_us_balance_oneXXX = 2131493280;
    public static final int tv_us_coupon_one = 2131492953;
    public static final int tv_us_nickname = 2131493263;
    public static final int tv_us_nickname_one = 2131493276;
    public static final int tv_us_phone = 2131493270;
    public static final int tv_user_head_special = 2131493492;
    public static final int tv_version_number = 2131492893;
    public static final int tv_version_update = 2131492894;
    public static final int tv_voice_or = 2131493086;
    public static final int tv_voice_verification = 2131493085;
    public static final int tv_voucher = 2131493195;
    public static final int tv_voucher_money = 2131493196;
    public static final int tv_wait_car_number = 2131493297;
    public static final int tv_wait_dd_time = 2131493300;
    public static final int tv_wechat_btn = 2131493142;
    public static final int tv_window_distance = 2131493324;
    public static final int tv_window_specialcar_distance = 2131493319;
    public static final int tv_window_specialcar_distance_money = 2131493778;
    public static final int tv_zs_money_succeed = 2131493256;
    public static final int umeng_common_icon_view = 2131493676;
    public static final int umeng_common_notification = 2131493680;
    public static final int umeng_common_notification_controller = 2131493677;
    public static final int umeng_common_progress_bar = 2131493683;
    public static final int umeng_common_progress_text = 2131493682;
    public static final int umeng_common_rich_notification_cancel = 2131493679;
    public static final int umeng_common_rich_notification_continue = 2131493678;
    public static final int umeng_common_title = 2131493681;
    public static final int umeng_fb_action_collapse = 2131493692;
    public static final int umeng_fb_audio_dialog_count_down_tag_tv = 2131493690;
    public static final int umeng_fb_audio_dialog_count_down_tv = 2131493688;
    public static final int umeng_fb_audio_dialog_count_tv = 2131493689;
    public static final int umeng_fb_audio_dialog_layout = 2131493687;
    public static final int umeng_fb_contact_spinner = 2131493702;
    public static final int umeng_fb_contact_title = 2131493691;
    public static final int umeng_fb_container = 2131493684;
    public static final int umeng_fb_help_pager = 2131493686;
    public static final int umeng_fb_help_tabs = 2131493685;
    public static final int umeng_fb_image_detail_imageview = 2131493698;
    public static final int umeng_fb_input_layout = 2131493699;
    public static final int umeng_fb_keyboard_tag_btn = 2131493709;
    public static final int umeng_fb_plus_btn = 2131493706;
    public static final int umeng_fb_question = 2131493697;
    public static final int umeng_fb_record_btn = 2131493710;
    public static final int umeng_fb_record_tag_btn = 2131493705;
    public static final int umeng_fb_reply_audio_duration = 2131493714;
    public static final int umeng_fb_reply_audio_layout = 2131493712;
    public static final int umeng_fb_reply_audio_play_anim = 2131493713;
    public static final int umeng_fb_reply_content = 2131493717;
    public static final int umeng_fb_reply_content_layout = 2131493711;
    public static final int umeng_fb_reply_date = 2131493715;
    public static final int umeng_fb_reply_image = 2131493718;
    public static final int umeng_fb_reply_item_view_line = 2131493701;
    public static final int umeng_fb_reply_item_view_tag = 2131493700;
    public static final int umeng_fb_reply_list = 2131493696;
    public static final int umeng_fb_resend = 2131493716;
    public static final int umeng_fb_send_btn = 2131493703;
    public static final int umeng_fb_send_content = 2131493704;
    public static final int umeng_fb_send_layout = 2131493694;
    public static final int umeng_fb_spinnerTarget = 2131493693;
    public static final int umeng_fb_swipe_container = 2131493695;
    public static final int umeng_fb_welcome_info = 2131493719;
    public static final int umeng_update_content = 2131493723;
    public static final int umeng_update_frame = 2131493720;
    public static final int umeng_update_id_cancel = 2131493726;
    public static final int umeng_update_id_check = 2131493724;
    public static final int umeng_update_id_close = 2131493722;
    public static final int umeng_update_id_ignore = 2131493727;
    public static final int umeng_update_id_ok = 2131493725;
    public static final int umeng_update_wifi_indicator = 2131493721;
    public static final int view1 = 2131493040;
    public static final int view2 = 2131493045;
    public static final int view3 = 2131493059;
    public static final int viewGroup_home_indicate = 2131493459;
    public static final int viewGroup_home_indicate_type = 2131493461;
    public static final int view_bottmo_line = 2131492955;
    public static final int view_common_line = 2131493240;
    public static final int view_home_head_map = 2131493406;
    public static final int view_home_head_to = 2131493411;
    public static final int view_lines = 2131493388;
    public static final int view_one = 2131493395;
    public static final int view_top_v = 2131493333;
    public static final int view_vertical_one = 2131493082;
    public static final int vp_dialog_advertising = 2131493735;
    public static final int vp_menu_fragment = 2131493605;
    public static final int vpager_car_type = 2131493460;
    public static final int vpager_home_advert = 2131493458;
    public static final int vew_test = 2131493462;
    public static final int wait_bt_rl = 2131493795;
    public static final int wait_sj_xx_rl = 2131493136;
    public static final int wallet_rl = 2131493623;
    public static final int webview_icon_back = 2131493313;
    public static final int wheelview_layer_data = 2131493731;
    public static final int whewv_radar_wave = 2131493776;
    public static final int whewv_wait_radar_wave = 2131493302;
    public static final int wvPopwin = 2131493596;
    /**
     * xf1_btn to xf5_btn are 2131493353 to 2131493357 in suffix order. ll_tip_btn sits right
     * before them at 2131493352, and rl_tip_spell_prospect_wait right after at 2131493358.
     */
    public static final int xf1_btn = 2131493353;
    public static final int xf2_btn = 2131493354;
    public static final int xf3_btn = 2131493355;
    public static final int xf4_btn = 2131493356;
    public static final int xf5_btn = 2131493357;
    public static final int xian_view = 2131493441;
    public static final int xian_view2 = 2131493446;
    public static final int xian_view3 = 2131493451;
    public static final int xian_view4 = 2131493452;
    public static final int xian_view_right = 2131493442;
    public static final int xingcheng_lv = 2131493032;
    public static final int xingcheng_rl = 2131493041;
    public static final int xuanzhe_iv_one = 2131493443;
    public static final int xz_cx_ll = 2131493046;
    public static final int xz_ll = 2131492899;
    public static final int year = 2131493663;
    public static final int yg_tv = 2131493391;
    public static final int ygjg_ll = 2131493389;
    public static final int yhbj_iv = 2131493612;
    public static final int yhitem = 2131493611;
    public static final int yhtg_iv = 2131493613;
    public static final int yongche_tv = 2131493437;
    public static final int yuan_tv = 2131493393;
    public static final int yugu_ll = 2131493036;
    public static final int yuyue_tv = 2131493436;
    /**
     * yzm_tv (2131493081), view_vertical_one (2131493082), phone_et (2131493083) and yzm_et
     * (2131493084) are consecutive. tv_voice_verification, tv_voice_or and confirm_btn continue
     * the run at 2131493085 to 2131493087.
     */
    public static final int yzm_et = 2131493084;
    public static final int yzm_tv = 2131493081;
    public static final int z_biaoti_blank = 2131493409;
    public static final int z_biaoti_rl = 2131493426;
    public static final int z_dibu_rl = 2131493433;
    public static final int z_qidian_rl = 2131493430;
    public static final int zc_tv = 2131493447;
    public static final int zcar_tv = 2131493453;
    public static final int zddz_tv = 2131493387;
    public static final int zhongdian_rl = 2131493386;
    public static final int zhongxin_iv = 2131493408;
    public static final int zx_car_iv = 2131493048;
    public static final int zx_neixing_rl1 = 2131493047;
    public static final int zx_neixing_rl2 = 2131493050;
    public static final int zx_neixing_rl3 = 2131493053;
    public static final int zx_neixing_rl4 = 2131493056;
    public static final int zx_tv = 2131493390;
}
