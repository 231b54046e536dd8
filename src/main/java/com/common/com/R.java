package com.common.com;

public final class R {

    private R() {
    }


    /**
     * style 리소스.
     */
    public static final class style {
        public static final int AppBaseTheme = 2131558405;
        public static final int AppTheme = 2131558406;

        public static final int IapProgressBar = 2131558568;
        public static final int Theme_Empty = 2131558680;

        private style() {
        }
    }    /**
     * string 리소스.
     */
    public static final class string {
        public static final int IDS_SAPPS_BODY_WAITING_ING = 2131492864;
        public static final int IDS_SAPPS_HEADER_ITEM_PURCHASED = 2131492865;




        public static final int IDS_SAPPS_POP_ALREADY_PURCHASED = 2131492866;
        public static final int IDS_SAPPS_POP_AN_ERROR_OCCURRED_WHILE_RESETTING_SAMSUNG_IN_APP_PURCHASE = 2131492867;
        public static final int IDS_SAPPS_POP_AN_INVALID_VALUE_HAS_BEEN_PROVIDED_FOR_SAMSUNG_IN_APP_PURCHASE = 2131492868;
        public static final int IDS_SAPPS_POP_AN_UNEXPECTED_ERROR_HAS_OCCURRED_SAMSUNG_ACCOUNT_AUTHENTICATION_HAS_BEEN_CANCELLED = 2131492869;
        public static final int IDS_SAPPS_POP_A_NEW_VERSION_OF_SAMSUNG_IN_APP_PURCHASE_IS_AVAILABLE_UPDATE_Q = 2131492870;
        public static final int IDS_SAPPS_POP_NETWORK_UNAVAILABLE = 2131492871;
        public static final int IDS_SAPPS_POP_PAYMENT_CANCELLED = 2131492872;
        public static final int IDS_SAPPS_POP_PRODUCT_DOES_NOT_EXIST_IN_THIS_STORE = 2131492873;
        public static final int IDS_SAPPS_POP_SAMSUNG_IN_APP_PURCHASE = 2131492874;
        public static final int IDS_SAPPS_POP_SAMSUNG_IN_APP_PURCHASE_NEEDS_TO_BE_UPDATED = 2131492875;
        public static final int IDS_SAPPS_POP_TO_PURCHASE_ITEMS_YOU_NEED_TO_INSTALL_SAMSUNG_IN_APP_PURCHASE_INSTALL_Q = 2131492876;
        public static final int IDS_SAPPS_POP_UNKNOWN_ERROR_OCCURRED = 2131492877;
        public static final int IDS_SAPPS_POP_YOUR_PURCHASE_VIA_SAMSUNG_IN_APP_PURCHASE_IS_INVALID_A_FAKE_APPLICATION_HAS_BEEN_DETECTED_CHECK_THE_APP_MSG = 2131492878;
        public static final int dlg_msg_payment_success = 2131492953;

        private string() {
        }
    }

    /**
     * layout 리소스.
     */
    public static final class layout {
        public static final int progress_dialog = 2131361854;

        private layout() {
        }
    }

    /**
     * id 리소스.
     */
    public static final class id {
        public static final int body = 2131165259;
        public static final int message = 2131165337;

        private id() {
        }
    }

    /**
     * drawable 리소스.
     */
    public static final class drawable {
        public static final int dialog_full_holo_light = 2131099823;
        public static final int notif_icon = 2131099827;
        public static final int progressbar_middle = 2131099840;
        public static final int tw_widget_progressbar_effect_holo_light = 2131099845;
        public static final int tw_widget_progressbar_holo_light = 2131099846;
        private drawable() {
        }
    }

    /**
     * dimen 리소스.
     */
    public static final class dimen {
        public static final int page_loading_textview_textsize = 2131034250;

        private dimen() {
        }
    }



}
