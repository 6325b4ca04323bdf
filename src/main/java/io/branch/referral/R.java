package io.branch.referral;

/**
 * Wrapper class for Branch resources
 */
public final class R {
    private R() {
    }

    public static final class id {
        public static final int linkingValidatorTitle = 2131297216;
        public static final int linearLayout = 2131297199;

        private id() {
        }
        public static final int branchLogoImage = 2131296478;

        public static final int customKVPField = 2131296608;
        public static final int details_button = 2131296680;
        public static final int keyEditText = 2131297174;
        public static final int linkingValidatorRows = 2131297214;
        public static final int linkingValidatorEditText = 2131297202;
        public static final int linkingValidatorDropdownMenu = 2131297201;
        public static final int linkingValidatorHeader = 2131297203;
        public static final int linkingValidatorRow1 = 2131297204;
        public static final int linkingValidatorRow2 = 2131297205;
        public static final int linkingValidatorRow3 = 2131297206;
        public static final int linkingValidatorRow4 = 2131297207;
        public static final int linkingValidatorRow5 = 2131297208;
        public static final int linkingValidatorRow6 = 2131297209;
        public static final int linkingValidatorRowTitleText = 2131297213;
        public static final int linkingValidatorRowInfoButton = 2131297212;
        public static final int linkingValidatorRowActionButton = 2131297210;
        public static final int linkingValidatorRowDebugButton = 2131297211;
        public static final int linkingValidatorButton = 2131297200;
        public static final int linkingValidatorText = 2131297215;
        public static final int sdk_version = 2131297931;

        public static final int pass_or_fail_symbol_text = 2131297514;
        public static final int title_text = 2131298105;
        public static final int valueEditText = 2131298166;
        public static final int test_1_auto_instance_validator_row = 2131298056;
        public static final int test_2_verify_branch_keys = 2131298057;
        public static final int test_3_verify_package_name = 2131298058;
        public static final int test_4_verify_uri_scheme = 2131298059;
        public static final int test_5_verify_app_links = 2131298060;
        public static final int test_6_verify_custom_domain = 2131298061;
        public static final int test_7_domain_intent_filters = 2131298062;
        public static final int test_8_alternate_domain_intent_filters = 2131298063;
        public static final int test_deep_linking_button = 2131298064;

        public static final int textView2 = 2131298074;
        public static final int textView6 = 2131298075;


        public static final int imageView = 2131296957;
        public static final int textView = 2131298073;
        public static final int export_logs_button = 2131296845;




        }

    public static final class drawable {
        public static final int branch_icon = 2131165490;

        private drawable() {
        }
    }

    public static final class layout {

        public static final int integration_validator_dialog_row_item = 2131493035;
        public static final int dialog_integration_validator = 2131492991;
        public static final int linking_validator_dialog_row_item = 2131493053;
        public static final int dialog_linking_validator = 2131492993;

        private layout() {
        }
       }
}
