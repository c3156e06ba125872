package com.tf.jdlexpense.app;

public final class R {
    private R() {}

    public static final class color {
        private color() {}
        public static int ic_launcher_background = 0x7F050040;
    }

    public static final class drawable {
        private drawable() {}
        public static int ic_tab_cards     = 0x7F070072;
        public static int ic_tab_dashboard = 0x7F070073;
        public static int ic_tab_history   = 0x7F070074;
        public static int ic_tab_profile   = 0x7F070075;
        public static int ic_tab_scan      = 0x7F070076;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher            = 0x7F0C0000;
        public static int ic_launcher_foreground = 0x7F0C0001;
        public static int ic_launcher_round      = 0x7F0C0002;
    }

    public static final class string {
        private string() {}
        public static int account_picker_skip_demo        = 0x7F0E001A;
        public static int account_model_cloud_desc        = 0x7F0E001B;
        public static int account_model_cloud_title       = 0x7F0E001C;
        public static int account_model_demo_desc         = 0x7F0E001D;
        public static int account_model_demo_title        = 0x7F0E001E;
        public static int account_model_enterprise_desc   = 0x7F0E001F;
        public static int account_model_enterprise_title  = 0x7F0E0020;
        public static int account_model_local_desc        = 0x7F0E0021;
        public static int account_model_local_title       = 0x7F0E0022;
        public static int add_receipt                = 0x7F0E0023;
        public static int add_receipt_hint           = 0x7F0E0024;
        public static int amount_jpy                 = 0x7F0E0025;
        public static int assign_fields              = 0x7F0E0047;
        public static int app_name                   = 0x7F0E0027;
        public static int app_title                  = 0x7F0E0028;
        public static int btn_assign_to_new_profile  = 0x7F0E0029;
        public static int btn_back                   = 0x7F0E002A;
        public static int btn_cancel                 = 0x7F0E002B;
        public static int btn_clear_queue            = 0x7F0E002C;
        public static int btn_confirm                = 0x7F0E002D;
        public static int btn_create_account         = 0x7F0E002E;
        public static int btn_delete                 = 0x7F0E002F;
        public static int btn_get_started            = 0x7F0E0030;
        public static int btn_grant_permission       = 0x7F0E0031;
        public static int btn_keep_current_profile   = 0x7F0E0032;
        public static int btn_lets_go                = 0x7F0E0033;
        public static int btn_next                   = 0x7F0E0034;
        public static int btn_ok                     = 0x7F0E0035;
        public static int btn_register_now           = 0x7F0E0036;
        public static int btn_reset_app              = 0x7F0E0037;
        public static int btn_reset_confirm          = 0x7F0E0038;
        public static int btn_share_logs             = 0x7F0E0039;
        public static int btn_sign_out               = 0x7F0E003A;
        public static int btn_skip                   = 0x7F0E003B;
        public static int btn_skip_notifications     = 0x7F0E003C;
        public static int btn_switch_account         = 0x7F0E003D;
        public static int btn_sync_now               = 0x7F0E003E;
        public static int btn_try_demo               = 0x7F0E003F;
        public static int btn_try_first              = 0x7F0E0040;
        public static int cancel                     = 0x7F0E0048;
        public static int capture_receipt            = 0x7F0E0049;
        public static int cards_coming_soon_body     = 0x7F0E004A;
        public static int cards_coming_soon_title    = 0x7F0E004B;
        public static int category                   = 0x7F0E004C;
        public static int cd_scan_fab                = 0x7F0E004D;
        public static int cd_tab_badge               = 0x7F0E004E;
        public static int chip_amount                = 0x7F0E004F;
        public static int chip_date                  = 0x7F0E0050;
        public static int chip_merchant              = 0x7F0E0051;
        public static int chip_merchant_tax_id       = 0x7F0E0052;
        public static int choose_image_source        = 0x7F0E0053;
        public static int clear_queue                = 0x7F0E0054;
        public static int confirm_currency           = 0x7F0E0069;
        public static int copy_all                   = 0x7F0E006A;
        public static int copy_all_tsv               = 0x7F0E006B;
        public static int currency_label             = 0x7F0E006C;
        public static int dashboard_expenses_count   = 0x7F0E006D;
        public static int dashboard_last_sync        = 0x7F0E006E;
        public static int dashboard_never_synced     = 0x7F0E006F;
        public static int dashboard_pending_sync     = 0x7F0E0070;
        public static int dashboard_this_month       = 0x7F0E0071;
        public static int demo_add_profile_warning_body  = 0x7F0E0074;
        public static int demo_add_profile_warning_title = 0x7F0E0075;
        public static int demo_mode_banner           = 0x7F0E0076;
        public static int demo_notice_body           = 0x7F0E0077;
        public static int demo_notice_title          = 0x7F0E0078;
        public static int diag_reset_body            = 0x7F0E0079;
        public static int diag_reset_title           = 0x7F0E007A;
        public static int diag_section_title         = 0x7F0E007B;
        public static int diag_version               = 0x7F0E007C;
        public static int error_generic              = 0x7F0E007E;
        public static int error_no_connection        = 0x7F0E007F;
        public static int gcm_defaultSenderId        = 0x7F0E0081;
        public static int google_api_key             = 0x7F0E0082;
        public static int google_app_id              = 0x7F0E0083;
        public static int google_crash_reporting_api_key = 0x7F0E0084;
        public static int google_storage_bucket      = 0x7F0E0085;
        public static int history_delete_body        = 0x7F0E0086;
        public static int history_delete_title       = 0x7F0E0087;
        public static int history_detail_captured     = 0x7F0E0088;
        public static int history_detail_foreign_amount = 0x7F0E0089;
        public static int history_detail_images       = 0x7F0E008A;
        public static int history_detail_settled_jpy  = 0x7F0E008B;
        public static int history_empty              = 0x7F0E008C;
        public static int history_filter_all         = 0x7F0E008D;
        public static int history_filter_approved    = 0x7F0E008E;
        public static int history_filter_pending     = 0x7F0E008F;
        public static int history_search_hint        = 0x7F0E0090;
        public static int how_it_works_step1_body    = 0x7F0E0091;
        public static int how_it_works_step1_title   = 0x7F0E0092;
        public static int how_it_works_step2_body    = 0x7F0E0093;
        public static int how_it_works_step2_title   = 0x7F0E0094;
        public static int how_it_works_step3_body    = 0x7F0E0095;
        public static int how_it_works_step3_title   = 0x7F0E0096;
        public static int justification              = 0x7F0E0099;
        public static int lang_system                = 0x7F0E009A;
        public static int language                   = 0x7F0E009B;
        public static int merchant_memo              = 0x7F0E00D4;
        public static int merchant_tax_id            = 0x7F0E00D5;
        public static int notif_channel_status       = 0x7F0E00D8;
        public static int notif_channel_status_desc  = 0x7F0E00D9;
        public static int notif_channel_sync         = 0x7F0E00DA;
        public static int notif_channel_sync_desc    = 0x7F0E00DB;
        public static int ocr_raw_label              = 0x7F0E00DC;
        public static int onboarding_continue          = 0x7F0E00DD;
        public static int onboarding_currency_subtitle = 0x7F0E00DF;
        public static int onboarding_currency_title    = 0x7F0E00E0;
        public static int onboarding_lang_subtitle     = 0x7F0E00E1;
        public static int onboarding_lang_title        = 0x7F0E00E2;
        public static int payment_method             = 0x7F0E00E3;
        public static int permission_camera_rationale = 0x7F0E00E4;
        public static int permission_notification_rationale = 0x7F0E00E5;
        public static int permission_notification_skip = 0x7F0E00DE;
        public static int pick_image                 = 0x7F0E00E6;
        public static int profile_account_active     = 0x7F0E00E7;
        public static int profile_active_trdact      = 0x7F0E00E8;
        public static int profile_add_coming_soon    = 0x7F0E00E9;
        public static int profile_add_new            = 0x7F0E0103;
        public static int profile_banner_demo        = 0x7F0E00EA;
        public static int profile_btn_add_profile    = 0x7F0E00EB;
        public static int profile_cloud_choose_account = 0x7F0E00EC;
        public static int profile_cloud_sign_in_google  = 0x7F0E00ED;
        public static int profile_currency_label     = 0x7F0E00EE;
        public static int profile_demo_banner        = 0x7F0E00EF;
        public static int profile_join_button        = 0x7F0E00F0;
        public static int profile_join_code_label    = 0x7F0E00F1;
        public static int profile_join_company_name_label = 0x7F0E00F2;
        public static int profile_join_copy          = 0x7F0E00F3;
        public static int profile_join_currency_label = 0x7F0E00F4;
        public static int profile_join_failure_already_used    = 0x7F0E00F5;
        public static int profile_join_failure_expired         = 0x7F0E00F6;
        public static int profile_join_failure_invalid         = 0x7F0E00F7;
        public static int profile_join_failure_network_unavailable = 0x7F0E00F8;
        public static int profile_join_scan_qr        = 0x7F0E00F9;
        public static int profile_join_user_id_label  = 0x7F0E00FA;
        public static int profile_language_label      = 0x7F0E00FB;
        public static int profile_section_account_type = 0x7F0E00FC;
        public static int profile_section_my_profiles  = 0x7F0E00FD;
        public static int profile_section_preferences  = 0x7F0E00FE;
        public static int profile_switch_mid_receipt_body  = 0x7F0E00FF;
        public static int profile_switch_mid_receipt_title = 0x7F0E0100;
        public static int project_id                 = 0x7F0E0101;
        public static int queued                     = 0x7F0E0102;
        public static int ready_subtitle_demo        = 0x7F0E0105;
        public static int ready_subtitle_local       = 0x7F0E0106;
        public static int ready_title               = 0x7F0E0107;
        public static int receipt_date               = 0x7F0E0108;
        public static int save_to_queue              = 0x7F0E0109;
        public static int select_category            = 0x7F0E010B;
        public static int source_camera              = 0x7F0E010D;
        public static int source_gallery             = 0x7F0E010E;
        public static int status_approved            = 0x7F0E010F;
        public static int status_awaiting_settlement = 0x7F0E0110;
        public static int status_pending_sync        = 0x7F0E0112;
        public static int status_reimbursed          = 0x7F0E0113;
        public static int status_rejected            = 0x7F0E0114;
        public static int status_returned            = 0x7F0E0115;
        public static int status_settled             = 0x7F0E0116;
        public static int status_synced              = 0x7F0E0117;
        public static int status_under_review        = 0x7F0E0118;
        public static int sub_category               = 0x7F0E0119;
        public static int tab_cards                  = 0x7F0E011C;
        public static int tab_dashboard              = 0x7F0E011D;
        public static int tab_history                = 0x7F0E011E;
        public static int tab_profile                = 0x7F0E011F;
        public static int tab_scan                   = 0x7F0E0120;
        public static int welcome_tagline            = 0x7F0E0124;
        public static int welcome_title              = 0x7F0E0125;
    }

    public static final class style {
        private style() {}
        public static int Theme_JdlExpense = 0x7F0F010D;
    }

    public static final class xml {
        private xml() {}
        public static int _generated_res_locale_config = 0x7F110000;
        public static int backup_rules                 = 0x7F110001;
        public static int file_paths                   = 0x7F110002;
    }
}
