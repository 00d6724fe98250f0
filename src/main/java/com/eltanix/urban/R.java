package com.eltanix.urban;

public final class R {
    private R() {}

    public static final class anim {
        public static final int slide_in_left = 0x7f01001c;
        public static final int slide_in_right = 0x7f01001d;
        public static final int slide_out_left = 0x7f01001e;
        public static final int slide_out_right = 0x7f01001f;

        private anim() {}
    }
    public static final class array {
        public static final int main_layout_types = 0x7f030001;
        public static final int nav_drawer_list_items = 0x7f030002;

        private array() {}
    }
    public static final class attr {
        public static final int allowed_chars = 0x7f040029;
        public static final int angleShapeWidth = 0x7f04002d;
        public static final int char_representation = 0x7f040076;
        public static final int denied_chars = 0x7f0400f1;
        public static final int fontName = 0x7f040127;
        public static final int keep_hint = 0x7f040162;
        public static final int leftMode = 0x7f0401a9;
        public static final int line_color = 0x7f0401ad;
        public static final int line_speed = 0x7f0401ae;
        public static final int line_width = 0x7f0401af;
        public static final int mask = 0x7f0401c4;
        public static final int rect_height = 0x7f0401f1;
        public static final int textPaddingBottom = 0x7f040278;
        public static final int textPaddingLeft = 0x7f040279;
        public static final int textPaddingRight = 0x7f04027a;
        public static final int textPaddingTop = 0x7f04027b;

        private attr() {}
    }
    public static final class color {
        public static final int actionbar_back_color = 0x7f06001a;
        public static final int black = 0x7f060021;
        public static final int colorAccent = 0x7f060032;
        public static final int colorPrimary = 0x7f060033;
        public static final int colorPrimaryDark = 0x7f060034;
        public static final int edittext_background_border = 0x7f060062;
        public static final int edittext_hint = 0x7f060063;
        public static final int edittext_text_color = 0x7f060064;
        public static final int facebook = 0x7f06006f;
        public static final int google = 0x7f060072;
        public static final int grey_200 = 0x7f060073;
        public static final int grey_500 = 0x7f060074;
        public static final int grey_700 = 0x7f060075;
        public static final int ic_launcher_background = 0x7f060078;
        public static final int instagram = 0x7f060079;
        public static final int map_open_color = 0x7f06007a;
        public static final int personal_account_grey_range = 0x7f0600a4;
        public static final int product_hr_line = 0x7f0600ad;
        public static final int radio_button_text = 0x7f0600ae;
        public static final int register_items_color = 0x7f0600af;
        public static final int telegram = 0x7f0600bc;
        public static final int textshadow = 0x7f0600bd;
        public static final int titleColor = 0x7f0600be;
        public static final int toolbar_badge_warn = 0x7f0600bf;
        public static final int urbanRed = 0x7f0600c2;
        public static final int white = 0x7f0600c3;

        private color() {}
    }
    public static final class dimen {
        public static final int account_info_icon = 0x7f07004e;
        public static final int activity_horizontal_margin = 0x7f07004f;
        public static final int activity_vertical_margin = 0x7f070050;
        public static final int cashback_badge_icon_size = 0x7f070056;
        public static final int cashback_icon_margin_end = 0x7f070057;
        public static final int cashback_icon_panel_size = 0x7f070058;
        public static final int cashback_icon_size = 0x7f070059;
        public static final int cashback_toolbar_margin_end = 0x7f07005a;
        public static final int cashback_value_margin_end = 0x7f07005b;
        public static final int fab_margin = 0x7f0700c4;
        public static final int intro_name_logo_height = 0x7f0700cf;
        public static final int intro_name_logo_margin_bottom = 0x7f0700d0;
        public static final int intro_name_logo_margin_top = 0x7f0700d1;
        public static final int intro_pic_logo_margin_top = 0x7f0700d2;
        public static final int intro_pic_logo_size = 0x7f0700d3;
        public static final int nav_drawer_qr_size = 0x7f070107;
        public static final int nav_header_height = 0x7f070108;
        public static final int nav_header_vertical_spacing = 0x7f070109;
        public static final int personal_account_info_icon = 0x7f070119;
        public static final int personal_account_profile_photo_size = 0x7f07011a;
        public static final int register_profile_photo_margin_bottom = 0x7f07011b;
        public static final int register_profile_photo_margin_top = 0x7f07011c;
        public static final int register_profile_photo_size = 0x7f07011d;
        public static final int row_history_item_location_height = 0x7f07011e;
        public static final int row_history_item_location_width = 0x7f07011f;
        public static final int row_main_layout_feed_image_height = 0x7f070120;

        private dimen() {}
    }
    public static final class drawable {
        public static final int barcode = 0x7f08005f;
        public static final int brands_bg = 0x7f080060;
        public static final int calendar = 0x7f080069;
        public static final int cheque = 0x7f08006a;
        public static final int custom_rounded_dialog = 0x7f080099;
        public static final int edittext_bg = 0x7f0800a0;
        public static final int edittext_bg_red = 0x7f0800a1;
        public static final int edittext_bg_white = 0x7f0800a2;
        public static final int facebook_icon = 0x7f0800f2;
        public static final int fb_button = 0x7f0800f3;
        public static final int google_button = 0x7f0800f4;
        public static final int ic_ab_black_material = 0x7f0800f7;
        public static final int ic_acc_settings = 0x7f0800f8;
        public static final int ic_app_notif = 0x7f0800f9;
        public static final int ic_arrow_back_grey = 0x7f0800fa;
        public static final int ic_attention = 0x7f0800fb;
        public static final int ic_call_black_24dp = 0x7f0800fc;
        public static final int ic_cashback = 0x7f0800fd;
        public static final int ic_cashback_badge = 0x7f0800fe;
        public static final int ic_close_black_24dp = 0x7f0800ff;
        public static final int ic_congrats = 0x7f080100;
        public static final int ic_congrats_card = 0x7f080101;
        public static final int ic_directions_white_24dp = 0x7f080102;
        public static final int ic_down = 0x7f080103;
        public static final int ic_launcher_background = 0x7f080104;
        public static final int ic_launcher_foreground = 0x7f080105;
        public static final int ic_logout = 0x7f080106;
        public static final int ic_menu_camera = 0x7f080107;
        public static final int ic_menu_gallery = 0x7f080108;
        public static final int ic_menu_manage = 0x7f080109;
        public static final int ic_menu_send = 0x7f08010a;
        public static final int ic_menu_share = 0x7f08010b;
        public static final int ic_menu_slideshow = 0x7f08010c;
        public static final int ic_my_location_black_24dp = 0x7f080110;
        public static final int ic_paccount_info = 0x7f080111;
        public static final int ic_play_video = 0x7f080112;
        public static final int ic_search = 0x7f080113;
        public static final int ic_share = 0x7f080114;
        public static final int ic_up = 0x7f080115;
        public static final int image_crop_button = 0x7f080116;
        public static final int instagram_icon = 0x7f080117;
        public static final int logout_button = 0x7f080118;
        public static final int marker_icon = 0x7f080119;
        public static final int marker_icon_selected = 0x7f08011a;
        public static final int marker_icon_selected_back = 0x7f08011b;
        public static final int name_logo = 0x7f08011e;
        public static final int pic_logo = 0x7f08012c;
        public static final int placeholder_feed = 0x7f08012d;
        public static final int primary_button = 0x7f08012e;
        public static final int primary_button_style = 0x7f08012f;
        public static final int primary_disabled_button = 0x7f080130;
        public static final int product_cashback_bg = 0x7f080131;
        public static final int qr_sample = 0x7f080132;
        public static final int reg_photo_placeholder = 0x7f080133;
        public static final int rounded_dialog = 0x7f080134;
        public static final int scanner_border = 0x7f080135;
        public static final int side_nav_bar = 0x7f080136;
        public static final int sneakers_urban_notif = 0x7f080137;
        public static final int telegram_icon = 0x7f080138;
        public static final int test_cheque = 0x7f080139;

        private drawable() {}
    }
    public static final class id {
        public static final int action_settings = 0x7f0a003b;
        public static final int attentionActivityCancelButtonToolbar = 0x7f0a0046;
        public static final int attentionActivityCloseButton = 0x7f0a0047;
        public static final int attentionActivityInformationTimeTextView = 0x7f0a0048;
        public static final int barcodeScannerActivityBorder = 0x7f0a004b;
        public static final int barcodeScannerActivityCancelButton = 0x7f0a004c;
        public static final int barcodeScannerActivityContainer = 0x7f0a004d;
        public static final int barcodeScannerActivityIndicatorOverlay = 0x7f0a004e;
        public static final int barcodeScannerActivitySurfaceView = 0x7f0a004f;
        public static final int congratulationsActivityEnterButton = 0x7f0a0076;
        public static final int congratulationsActivityInfoTextView = 0x7f0a0077;
        public static final int cropImageActivityCropButton = 0x7f0a007d;
        public static final int cropImageActivityImageView = 0x7f0a007e;
        public static final int dialogProfilePhotoMakePickPhotoBtn = 0x7f0a0090;
        public static final int dialogProfilePhotoRemovePhotoBtn = 0x7f0a0091;
        public static final int dialogProfilePhotoTakePhotoBtn = 0x7f0a0092;
        public static final int drawer_layout = 0x7f0a0098;
        public static final int editAccountInputFieldsLayout = 0x7f0a0099;
        public static final int editAccountProfilePhoto = 0x7f0a009a;
        public static final int editAccountToolbar = 0x7f0a009b;
        public static final int editAccountUserBirthday = 0x7f0a009c;
        public static final int editAccountUserEditNumberLayout = 0x7f0a009d;
        public static final int editAccountUserFacebookButton = 0x7f0a009e;
        public static final int editAccountUserGenderFemaleRadioButton = 0x7f0a009f;
        public static final int editAccountUserGenderGroup = 0x7f0a00a0;
        public static final int editAccountUserGenderMaleRadioButton = 0x7f0a00a1;
        public static final int editAccountUserGoogleButton = 0x7f0a00a2;
        public static final int editAccountUserLanguageEng = 0x7f0a00a3;
        public static final int editAccountUserLanguageGroup = 0x7f0a00a4;
        public static final int editAccountUserLanguageRu = 0x7f0a00a5;
        public static final int editAccountUserLanguageUz = 0x7f0a00a6;
        public static final int editAccountUserName = 0x7f0a00a7;
        public static final int editAccountUserNotificationLayout = 0x7f0a00a8;
        public static final int editAccountUserNotificationSwitch = 0x7f0a00a9;
        public static final int editAccountUserPhoneNumber = 0x7f0a00aa;
        public static final int editAccountUserSubmitButton = 0x7f0a00ab;
        public static final int editAccountUserSurname = 0x7f0a00ac;
        public static final int fragmentBrandsProgressBar = 0x7f0a00f0;
        public static final int fragmentBrandsRecyclerView = 0x7f0a00f1;
        public static final int fragmentGenerateChequeBonusCashbackMoneyTextView = 0x7f0a00f2;
        public static final int fragmentGenerateChequeCashbackInfoLayout = 0x7f0a00f3;
        public static final int fragmentGenerateChequeCashbackUsedMoneyTextView = 0x7f0a00f4;
        public static final int fragmentGenerateChequeContainerLayout = 0x7f0a00f5;
        public static final int fragmentGenerateChequeDownloadButton = 0x7f0a00f6;
        public static final int fragmentGenerateChequeInfoButton = 0x7f0a00f7;
        public static final int fragmentGenerateChequeLayout = 0x7f0a00f8;
        public static final int fragmentGenerateChequeProductDetailsTextView = 0x7f0a00f9;
        public static final int fragmentGenerateChequeProductNameTextView = 0x7f0a00fa;
        public static final int fragmentGenerateChequeSaledPriceLabelTextView = 0x7f0a00fb;
        public static final int fragmentGenerateChequeTotalPriceTextView = 0x7f0a00fc;
        public static final int fragmentHistoryProgressBar = 0x7f0a00fd;
        public static final int fragmentHistoryRecyclerView = 0x7f0a00fe;
        public static final int fragmentHistorySearchEditText = 0x7f0a00ff;
        public static final int fragmentHistorySearchLayout = 0x7f0a0100;
        public static final int fragmentHistorySwipeRefreshLayout = 0x7f0a0101;
        public static final int fragmentMainLayoutFeedProgressBar = 0x7f0a0102;
        public static final int fragmentMainLayoutFeedRecyclerView = 0x7f0a0103;
        public static final int fragmentMainLayoutTypeRecyclerView = 0x7f0a0104;
        public static final int fragmentPersonalAccountCashbackInfo = 0x7f0a0105;
        public static final int fragmentPersonalAccountCashbackMax = 0x7f0a0106;
        public static final int fragmentPersonalAccountCashbackSeekbar = 0x7f0a0107;
        public static final int fragmentPersonalAccountCashbackSum = 0x7f0a0108;
        public static final int fragmentPersonalAccountCashbackSumLabel = 0x7f0a0109;
        public static final int fragmentPersonalAccountGenderAge = 0x7f0a010a;
        public static final int fragmentPersonalAccountLogoutButton = 0x7f0a010b;
        public static final int fragmentPersonalAccountPhoneNumber = 0x7f0a010c;
        public static final int fragmentPersonalAccountSaleInfo = 0x7f0a010d;
        public static final int fragmentPersonalAccountSaleMax = 0x7f0a010e;
        public static final int fragmentPersonalAccountSaleMin = 0x7f0a010f;
        public static final int fragmentPersonalAccountSalePercent = 0x7f0a0110;
        public static final int fragmentPersonalAccountSalePercentNext = 0x7f0a0111;
        public static final int fragmentPersonalAccountSalePercentPrev = 0x7f0a0112;
        public static final int fragmentPersonalAccountSaleSeekbar = 0x7f0a0113;
        public static final int fragmentPersonalAccountSaleSum = 0x7f0a0114;
        public static final int fragmentPersonalAccountSwipeRefreshLayout = 0x7f0a0115;
        public static final int fragmentPersonalAccountUserName = 0x7f0a0116;
        public static final int fragmentPersonalAccountUserProfilePhoto = 0x7f0a0117;
        public static final int fragmentPersonalAccountUserProfilePhotoContainer = 0x7f0a0118;
        public static final int fragmentPersonalAccountUserProfilePhotoProgress = 0x7f0a0119;
        public static final int fragmentScannedProductBarcodeImageView = 0x7f0a011a;
        public static final int fragmentScannedProductBarcodeImageView_image = 0x7f0a011b;
        public static final int fragmentScannedProductBarcodeImageView_text = 0x7f0a011c;
        public static final int fragmentScannedProductBarcodeLayout = 0x7f0a011d;
        public static final int fragmentScannedProductBuyButton = 0x7f0a011e;
        public static final int fragmentScannedProductCashbackBarcodeImageView = 0x7f0a011f;
        public static final int fragmentScannedProductCashbackEditText = 0x7f0a0120;
        public static final int fragmentScannedProductDetailsTextView = 0x7f0a0121;
        public static final int fragmentScannedProductFreePriceTextView = 0x7f0a0122;
        public static final int fragmentScannedProductHrView = 0x7f0a0123;
        public static final int fragmentScannedProductNameTextView = 0x7f0a0124;
        public static final int fragmentScannedProductPriceNoSaleLabel = 0x7f0a0125;
        public static final int fragmentScannedProductPriceWithSaleLabel = 0x7f0a0126;
        public static final int fragmentScannedProductSaledPriceTextView = 0x7f0a0127;
        public static final int fragmentScannedProductUseCashbackButton = 0x7f0a0128;
        public static final int fragment_branches_map_bottomsheet = 0x7f0a0129;
        public static final int fragment_branches_map_bottomsheet_address_textview = 0x7f0a012a;
        public static final int fragment_branches_map_bottomsheet_distance_layout = 0x7f0a012b;
        public static final int fragment_branches_map_bottomsheet_distance_textview = 0x7f0a012c;
        public static final int fragment_branches_map_bottomsheet_name_textview = 0x7f0a012d;
        public static final int fragment_branches_map_bottomsheet_open_status = 0x7f0a012e;
        public static final int fragment_branches_map_bottomsheet_phonenumber = 0x7f0a012f;
        public static final int fragment_branches_map_bottomsheet_phonenumber_layout = 0x7f0a0130;
        public static final int fragment_branches_map_bottomsheet_route_fab = 0x7f0a0131;
        public static final int fragment_branches_map_bottomsheet_span_view = 0x7f0a0132;
        public static final int fragment_branches_map_bottomsheet_work_time_saturday = 0x7f0a0133;
        public static final int fragment_branches_map_bottomsheet_work_time_week = 0x7f0a0134;
        public static final int fragment_branches_map_location_fab = 0x7f0a0135;
        public static final int fragment_branches_map_view = 0x7f0a0136;
        public static final int fullQrActivityCancelButtonToolbar = 0x7f0a0137;
        public static final int fullQrActivityQRImageView = 0x7f0a0138;
        public static final int imageCropToolbar = 0x7f0a0145;
        public static final int imageView = 0x7f0a0146;
        public static final int introActivityContainerView = 0x7f0a0149;
        public static final int introActivityOfferCheckbox = 0x7f0a014a;
        public static final int introActivityPhoneNumberEditText = 0x7f0a014b;
        public static final int introActivityProgressBar = 0x7f0a014c;
        public static final int introActivitySubmitButton = 0x7f0a014d;
        public static final int loginCountryCodePhoneNumber = 0x7f0a015e;
        public static final int mainActivityCashbackBadgeIcon = 0x7f0a015f;
        public static final int mainActivityCashbackIcon = 0x7f0a0160;
        public static final int mainActivityCashbackMinorPriceTextView = 0x7f0a0161;
        public static final int mainActivityCashbackPanel = 0x7f0a0162;
        public static final int mainActivityCashbackPriceTextView = 0x7f0a0163;
        public static final int mainActivityContainerLayout = 0x7f0a0164;
        public static final int mainActivityDrawerItemListRV = 0x7f0a0165;
        public static final int mainActivityDrawerSocialFacebook = 0x7f0a0166;
        public static final int mainActivityDrawerSocialInstagram = 0x7f0a0167;
        public static final int mainActivityDrawerSocialTelegram = 0x7f0a0168;
        public static final int mainActivityDrawerUserQrImageView = 0x7f0a0169;
        public static final int mainActivityDrawerUserQrLayout = 0x7f0a016a;
        public static final int mainActivitySettingsMenuIcon = 0x7f0a016b;
        public static final int mainActivityToolbarTitle = 0x7f0a016c;
        public static final int map = 0x7f0a016d;
        public static final int nav_view = 0x7f0a0178;
        public static final int player = 0x7f0a0190;
        public static final int registerInputFieldsLayout = 0x7f0a0196;
        public static final int registerProfilePhoto = 0x7f0a0197;
        public static final int registerToolbar = 0x7f0a0198;
        public static final int registerUserBirthday = 0x7f0a0199;
        public static final int registerUserFacebookButton = 0x7f0a019a;
        public static final int registerUserGenderFemaleRadioButton = 0x7f0a019b;
        public static final int registerUserGenderGroup = 0x7f0a019c;
        public static final int registerUserGenderMaleRadioButton = 0x7f0a019d;
        public static final int registerUserGoogleButton = 0x7f0a019e;
        public static final int registerUserName = 0x7f0a019f;
        public static final int registerUserNotificationLayout = 0x7f0a01a0;
        public static final int registerUserNotificationSwitch = 0x7f0a01a1;
        public static final int registerUserSubmitButton = 0x7f0a01a2;
        public static final int registerUserSurname = 0x7f0a01a3;
        public static final int roundedDialogCloseButton = 0x7f0a01a8;
        public static final int roundedDialogMessageTextView = 0x7f0a01a9;
        public static final int roundedDialogProgressBar = 0x7f0a01aa;
        public static final int roundedDialogTitleTextView = 0x7f0a01ab;
        public static final int rowBrandsItemImageView = 0x7f0a01ac;
        public static final int rowBrandsItemProgressBar = 0x7f0a01ad;
        public static final int rowBrandsLayout = 0x7f0a01ae;
        public static final int rowHistoryFragmentBonusTextView = 0x7f0a01af;
        public static final int rowHistoryFragmentDateTextView = 0x7f0a01b0;
        public static final int rowHistoryFragmentExpandIcon = 0x7f0a01b1;
        public static final int rowHistoryFragmentExpandLayout = 0x7f0a01b2;
        public static final int rowHistoryFragmentExpandTextView = 0x7f0a01b3;
        public static final int rowHistoryFragmentFullInfoLayout = 0x7f0a01b4;
        public static final int rowHistoryFragmentItemArticleTextView = 0x7f0a01b5;
        public static final int rowHistoryFragmentItemChequeTextView = 0x7f0a01b6;
        public static final int rowHistoryFragmentItemColorTextView = 0x7f0a01b7;
        public static final int rowHistoryFragmentItemGenderTextView = 0x7f0a01b8;
        public static final int rowHistoryFragmentItemNameTextView = 0x7f0a01b9;
        public static final int rowHistoryFragmentItemSizeTextView = 0x7f0a01ba;
        public static final int rowHistoryFragmentLocationTextView = 0x7f0a01bb;
        public static final int rowHistoryFragmentPaymentCart = 0x7f0a01bc;
        public static final int rowHistoryFragmentPaymentCash = 0x7f0a01bd;
        public static final int rowHistoryFragmentPaymentCashLayout = 0x7f0a01be;
        public static final int rowHistoryFragmentPaymentCashback = 0x7f0a01bf;
        public static final int rowHistoryFragmentPaymentCashbackLayout = 0x7f0a01c0;
        public static final int rowHistoryFragmentPaymentCreditCardLayout = 0x7f0a01c1;
        public static final int rowHistoryFragmentShortInfoDivider = 0x7f0a01c2;
        public static final int rowHistoryFragmentTotalPriceTextView = 0x7f0a01c3;
        public static final int rowMainLayoutFeedImageSliderRecyclerView = 0x7f0a01c4;
        public static final int rowMainLayoutFeedItemDetailsTextView = 0x7f0a01c5;
        public static final int rowMainLayoutFeedItemLayout = 0x7f0a01c6;
        public static final int rowMainLayoutFeedItemPriceSumTextView = 0x7f0a01c7;
        public static final int rowMainLayoutFeedItemPriceTextView = 0x7f0a01c8;
        public static final int rowMainLayoutFeedItemShareButton = 0x7f0a01c9;
        public static final int rowMainLayoutFeedItemTypeTextView = 0x7f0a01ca;
        public static final int rowMainLayoutFeedItemVideoLayout = 0x7f0a01cb;
        public static final int rowMainLayoutFeedSingleImageView = 0x7f0a01cc;
        public static final int rowMainLayoutFeedSliderImageView = 0x7f0a01cd;
        public static final int rowMainLayoutFeedSliderProgressBar = 0x7f0a01ce;
        public static final int rowMainLayoutFeedTypeLayout = 0x7f0a01cf;
        public static final int rowMainLayoutTypeTextView = 0x7f0a01d0;
        public static final int rowNavDrawerItemListClick = 0x7f0a01d1;
        public static final int rowNavDrawerItemListInfoIcon = 0x7f0a01d2;
        public static final int rowNavDrawerItemListTextView = 0x7f0a01d3;
        public static final int smsConfirmContainer = 0x7f0a01f0;
        public static final int smsConfirmResendSmsCodeButton = 0x7f0a01f1;
        public static final int smsConfirmSmsCodeEditText = 0x7f0a01f2;
        public static final int smsConfirmSubmitButton = 0x7f0a01f3;
        public static final int smsConfirmToolbar = 0x7f0a01f4;
        public static final int smsConfirmWrongCodeTextView = 0x7f0a01f5;
        public static final int textView = 0x7f0a021d;
        public static final int toolbar = 0x7f0a0227;

        private id() {}
    }
    public static final class layout {
        public static final int activity_attention = 0x7f0d001c;
        public static final int activity_barcode_scanner = 0x7f0d001d;
        public static final int activity_congratulations = 0x7f0d001e;
        public static final int activity_edit_account = 0x7f0d001f;
        public static final int activity_full_qr = 0x7f0d0020;
        public static final int activity_image_crop = 0x7f0d0021;
        public static final int activity_intro = 0x7f0d0022;
        public static final int activity_main = 0x7f0d0023;
        public static final int activity_register = 0x7f0d0024;
        public static final int activity_sms_confirm = 0x7f0d0025;
        public static final int activity_tmp_maps = 0x7f0d0026;
        public static final int activity_video_player = 0x7f0d0027;
        public static final int app_bar_main = 0x7f0d0028;
        public static final int bottom_sheet_maps_view = 0x7f0d0029;
        public static final int content_edit_account = 0x7f0d0031;
        public static final int content_main = 0x7f0d0032;
        public static final int content_register = 0x7f0d0033;
        public static final int dialog_profile_photo = 0x7f0d0045;
        public static final int dialog_rounded = 0x7f0d0046;
        public static final int fragment_branches_maps = 0x7f0d0052;
        public static final int fragment_brands = 0x7f0d0053;
        public static final int fragment_generate_cheque = 0x7f0d0054;
        public static final int fragment_history = 0x7f0d0055;
        public static final int fragment_main_layout = 0x7f0d0056;
        public static final int fragment_personal_account = 0x7f0d0057;
        public static final int fragment_scanned_product = 0x7f0d0058;
        public static final int fragment_scanned_product_cashback = 0x7f0d0059;
        public static final int nav_header_main = 0x7f0d005c;
        public static final int row_brands_layout = 0x7f0d006c;
        public static final int row_history_item = 0x7f0d006d;
        public static final int row_main_layout_feed = 0x7f0d006e;
        public static final int row_main_layout_feed_slider = 0x7f0d006f;
        public static final int row_main_layout_type = 0x7f0d0070;
        public static final int row_nav_drawer_list_item = 0x7f0d0071;

        private layout() {}
    }
    public static final class menu {
        public static final int activity_main_drawer = 0x7f0e0000;
        public static final int main = 0x7f0e0004;

        private menu() {}
    }
    public static final class mipmap {
        public static final int ic_launcher = 0x7f0f0000;
        public static final int ic_launcher_foreground = 0x7f0f0001;
        public static final int ic_launcher_round = 0x7f0f0002;

        private mipmap() {}
    }
    public static final class string {
        public static final int access_denied = 0x7f12001b;
        public static final int action_settings = 0x7f12001c;
        public static final int app_name = 0x7f12001d;
        public static final int attention_activity_information_update_time = 0x7f12001f;
        public static final int attention_activity_thanks = 0x7f120020;
        public static final int barcode_scanner_correct_failed = 0x7f120021;
        public static final int barcode_scanner_info = 0x7f120022;
        public static final int beta_info_text = 0x7f120023;
        public static final int cancel = 0x7f120025;
        public static final int cancel_reg = 0x7f120026;
        public static final int cashback = 0x7f120027;
        public static final int congratulations = 0x7f120053;
        public static final int congratulations_inform = 0x7f120054;
        public static final int congratulations_text = 0x7f120055;
        public static final int continue_text = 0x7f120056;
        public static final int crop_ready = 0x7f120060;
        public static final int default_notification_channel_id = 0x7f120061;
        public static final int default_web_client_id = 0x7f120062;
        public static final int drawer_your_qr_code = 0x7f120064;
        public static final int edit_account_submit = 0x7f120065;
        public static final int edit_number = 0x7f120066;
        public static final int empty_list = 0x7f120067;
        public static final int enter = 0x7f120068;
        public static final int enter_sms_confirm = 0x7f120069;
        public static final int facebook_app_id = 0x7f1200a1;
        public static final int failed_send_sms_code = 0x7f1200a2;
        public static final int failed_try_later = 0x7f1200a3;
        public static final int failed_upload_photo = 0x7f1200a4;
        public static final int fb_login_protocol_scheme = 0x7f1200a8;
        public static final int firebase_database_url = 0x7f1200aa;
        public static final int fragment_branches_map_distance = 0x7f1200ab;
        public static final int fragment_branches_map_work_time = 0x7f1200ac;
        public static final int fragment_purchase_search_hint = 0x7f1200ad;
        public static final int gcm_defaultSenderId = 0x7f1200ae;
        public static final int gender_female = 0x7f1200af;
        public static final int gender_male = 0x7f1200b0;
        public static final int generate_cashback_added_to_wallet = 0x7f1200b1;
        public static final int generate_cheque_download = 0x7f1200b2;
        public static final int generate_cheque_download_failed = 0x7f1200b3;
        public static final int generate_cheque_download_success = 0x7f1200b4;
        public static final int generate_cheque_info_text = 0x7f1200b5;
        public static final int google_api_key = 0x7f1200b6;
        public static final int google_app_id = 0x7f1200b7;
        public static final int google_crash_reporting_api_key = 0x7f1200b8;
        public static final int google_maps_key = 0x7f1200b9;
        public static final int google_storage_bucket = 0x7f1200ba;
        public static final int image_crop_title = 0x7f1200bc;
        public static final int intro_enter_phone_number = 0x7f1200bd;
        public static final int intro_get_sms_code = 0x7f1200be;
        public static final int intro_terms_of_offer = 0x7f1200bf;
        public static final int language_en = 0x7f1200c0;
        public static final int language_ru = 0x7f1200c1;
        public static final int language_uz = 0x7f1200c2;
        public static final int logout = 0x7f1200cc;
        public static final int logout_button = 0x7f1200cd;
        public static final int logout_confirm = 0x7f1200ce;
        public static final int main_layout_feed_share_text = 0x7f1200cf;
        public static final int map_branch_closed = 0x7f1200d0;
        public static final int map_branch_open = 0x7f1200d1;
        public static final int map_branch_work_time = 0x7f1200d2;
        public static final int map_branch_work_time_saturday_label = 0x7f1200d3;
        public static final int map_branch_work_time_sunday = 0x7f1200d4;
        public static final int map_branch_work_time_sunday_label = 0x7f1200d5;
        public static final int map_branch_work_time_week_label = 0x7f1200d6;
        public static final int nav_drawer_menu = 0x7f1200d8;
        public static final int nav_settings = 0x7f1200d9;
        public static final int navigation_drawer_close = 0x7f1200da;
        public static final int navigation_drawer_open = 0x7f1200db;
        public static final int next = 0x7f1200dc;
        public static final int no_network_connection = 0x7f1200dd;
        public static final int notification = 0x7f1200de;
        public static final int offer = 0x7f1200df;
        public static final int ok_button = 0x7f1200e0;
        public static final int personal_account = 0x7f1200e6;
        public static final int personal_account_cashback_amount = 0x7f1200e7;
        public static final int personal_account_cashback_max = 0x7f1200e8;
        public static final int personal_account_gender_age = 0x7f1200e9;
        public static final int personal_account_sale = 0x7f1200ea;
        public static final int personal_account_sale_text = 0x7f1200eb;
        public static final int play_services_warning = 0x7f1200ed;
        public static final int please_wait = 0x7f1200ee;
        public static final int project_id = 0x7f1200ef;
        public static final int register_birthday = 0x7f1200f0;
        public static final int register_cancel_dialog_confirm = 0x7f1200f1;
        public static final int register_enter_birthday = 0x7f1200f2;
        public static final int register_enter_name = 0x7f1200f3;
        public static final int register_enter_surname = 0x7f1200f4;
        public static final int register_gender = 0x7f1200f5;
        public static final int register_import_facebook = 0x7f1200f6;
        public static final int register_import_google = 0x7f1200f7;
        public static final int register_name = 0x7f1200f8;
        public static final int register_submit = 0x7f1200f9;
        public static final int register_surname = 0x7f1200fa;
        public static final int register_user_data_failed = 0x7f1200fb;
        public static final int register_user_data_loaded = 0x7f1200fc;
        public static final int register_user_required_inputs = 0x7f1200fd;
        public static final int register_wait_dialog_message = 0x7f1200fe;
        public static final int resend_sms_code = 0x7f1200ff;
        public static final int resend_sms_success_sent = 0x7f120100;
        public static final int row_history_fragment_less_details = 0x7f120101;
        public static final int row_history_fragment_more_details = 0x7f120102;
        public static final int row_history_item_article = 0x7f120103;
        public static final int row_history_item_cheque = 0x7f120104;
        public static final int row_history_item_color = 0x7f120105;
        public static final int row_history_item_payment_cash = 0x7f120106;
        public static final int row_history_item_payment_credit_card = 0x7f120107;
        public static final int row_history_item_payment_type = 0x7f120108;
        public static final int row_history_item_size = 0x7f120109;
        public static final int row_history_item_type = 0x7f12010a;
        public static final int row_main_layout_feed_item_details = 0x7f12010b;
        public static final int scanned_product_cashback_limit_warn = 0x7f12010c;
        public static final int scanned_product_cashback_use_label = 0x7f12010d;
        public static final int scanned_product_cashback_value_more_warn = 0x7f12010e;
        public static final int scanned_product_cashback_value_warn = 0x7f12010f;
        public static final int scanned_product_free_price_label = 0x7f120110;
        public static final int scanned_product_saled_price_label = 0x7f120111;
        public static final int scanned_product_saled_price_label_cashback = 0x7f120112;
        public static final int scanned_product_use_cashback = 0x7f120113;
        public static final int scanned_result_item_info = 0x7f120114;
        public static final int scanned_result_not_found = 0x7f120115;
        public static final int settings_change_language = 0x7f120117;
        public static final int skip = 0x7f120118;
        public static final int sms_confirm = 0x7f120119;
        public static final int sms_confirm_title = 0x7f12011a;
        public static final int sum = 0x7f12011c;
        public static final int title_brands = 0x7f12011d;
        public static final int title_feed = 0x7f12011e;
        public static final int title_history = 0x7f12011f;
        public static final int title_maps_branches = 0x7f120120;
        public static final int title_register = 0x7f120121;
        public static final int title_scanner = 0x7f120122;
        public static final int total = 0x7f120123;
        public static final int unable_to_register = 0x7f120124;
        public static final int warning = 0x7f120125;
        public static final int wrong_phone_number_format = 0x7f120126;
        public static final int wrong_sms_confirm = 0x7f120127;

        private string() {}
    }
    public static final class style {
        public static final int AppTheme = 0x7f130006;
        public static final int AppTheme_AppBarOverlay = 0x7f130007;
        public static final int AppTheme_Empty = 0x7f130008;
        public static final int AppTheme_FullScreen = 0x7f130009;
        public static final int AppTheme_NoActionBar = 0x7f13000a;
        public static final int AppTheme_PopupOverlay = 0x7f13000b;
        public static final int DrawerArrowStyle = 0x7f1300cc;
        public static final int MySeekBar = 0x7f1300ed;
        public static final int VideoTheme = 0x7f1301a6;

        private style() {}
    }
    public static final class styleable {
        public static final int AngleView_angleShapeWidth = 0x00000000;
        public static final int AngleView_leftMode = 0x00000001;
        public static final int AngleView_textPaddingBottom = 0x00000002;
        public static final int AngleView_textPaddingLeft = 0x00000003;
        public static final int AngleView_textPaddingRight = 0x00000004;
        public static final int AngleView_textPaddingTop = 0x00000005;
        public static final int BarcodeScannerOverlay_line_color = 0x00000000;
        public static final int BarcodeScannerOverlay_line_speed = 0x00000001;
        public static final int BarcodeScannerOverlay_line_width = 0x00000002;
        public static final int BarcodeScannerOverlay_rect_height = 0x00000003;
        public static final int CustomButton_fontName = 0x00000000;
        public static final int CustomEditText_fontName = 0x00000000;
        public static final int CustomRadioButton_fontName = 0x00000000;
        public static final int CustomTextView_fontName = 0x00000000;
        public static final int MaskedEditText_allowed_chars = 0x00000000;
        public static final int MaskedEditText_char_representation = 0x00000001;
        public static final int MaskedEditText_denied_chars = 0x00000002;
        public static final int MaskedEditText_fontName = 0x00000003;
        public static final int MaskedEditText_keep_hint = 0x00000004;
        public static final int MaskedEditText_mask = 0x00000005;
        public static final int[] AngleView = {
            0x7f04002d, 0x7f0401a9, 0x7f040278, 0x7f040279,
            0x7f04027a, 0x7f04027b
        };
        public static final int[] BarcodeScannerOverlay = {
            0x7f0401ad, 0x7f0401ae, 0x7f0401af, 0x7f0401f1
        };
        public static final int[] CustomButton = {
            0x7f040127
        };
        public static final int[] CustomEditText = {
            0x7f040127
        };
        public static final int[] CustomRadioButton = {
            0x7f040127
        };
        public static final int[] CustomTextView = {
            0x7f040127
        };
        public static final int[] MaskedEditText = {
            0x7f040029, 0x7f040076, 0x7f0400f1, 0x7f040127,
            0x7f040162, 0x7f0401c4
        };

        private styleable() {}
    }
    public static final class xml {
        public static final int file_paths = 0x7f150000;
        public static final int network_policy = 0x7f150002;

        private xml() {}
    }
}
