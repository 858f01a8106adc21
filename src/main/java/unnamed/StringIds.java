/*
 * Declares 94 public static final int constants and nothing else. The values are distinct and form
 * one unbroken run of consecutive integers, from 2131427328 (loading) to 2131427421
 * (download_app_confirm). The fields are listed alphabetically rather than by value.
 */
package unnamed;

public final class StringIds
{
    /**
     * Each field is a compile-time constant, so the compiler copies its value into every class
     * that reads it. Changing a number here has no effect on callers that were already compiled
     * until they are rebuilt.
     */
    public static final int account = 2131427341;
    public static final int answer_card = 2131427418;
    /**
     * Neighbouring fields do not hold neighbouring values. application_error_exit and
     * application_error_restart are 2131427329 and 2131427330, while account just above them is
     * 2131427341.
     */
    public static final int application_error_exit = 2131427329;
    public static final int application_error_restart = 2131427330;
    public static final int authentication_failed = 2131427387;
    public static final int back = 2131427369;
    public static final int cancel = 2131427368;
    public static final int close = 2131427366;
    public static final int collect = 2131427378;
    public static final int color_question = 2131427333;
    public static final int commit_answers = 2131427420;
    public static final int confirm = 2131427367;
    /**
     * download_app_confirm holds the highest value of the run, 2131427421, one above
     * commit_answers.
     */
    public static final int download_app_confirm = 2131427421;
    public static final int empty_tip_failed = 2131427392;
    public static final int empty_tip_success = 2131427391;
    public static final int error_image_not_exists = 2131427393;
    public static final int feedback_advice = 2131427401;
    public static final int hint_account = 2131427342;
    public static final int hint_mobile = 2131427336;
    public static final int hint_password = 2131427344;
    public static final int hint_vericode = 2131427338;
    public static final int home = 2131427374;
    public static final int label_mobile = 2131427335;
    public static final int label_vericode = 2131427337;
    public static final int load_more = 2131427332;
    /**
     * loading holds the lowest value of the run. Giving another field a value below it, or reusing
     * an existing number, would break the rule that every value is distinct.
     */
    public static final int loading = 2131427328;
    public static final int loading_image = 2131427400;
    public static final int login = 2131427340;
    public static final int login_register = 2131427334;
    public static final int logout = 2131427372;
    public static final int network_error = 2131427381;
    public static final int network_error_with_status_code = 2131427382;
    public static final int network_failed = 2131427390;
    public static final int network_not_available = 2131427384;
    public static final int network_timeout = 2131427383;
    public static final int not_save = 2131427371;
    public static final int ok = 2131427365;
    public static final int operation_failed = 2131427388;
    public static final int password = 2131427343;
    public static final int progress_loading = 2131427397;
    public static final int progress_login = 2131427398;
    public static final int progress_sending = 2131427396;
    public static final int refresh = 2131427379;
    public static final int register = 2131427373;
    public static final int retry = 2131427380;
    public static final int save = 2131427370;
    public static final int search = 2131427376;
    public static final int sending_request = 2131427399;
    public static final int server_error = 2131427385;
    public static final int server_failed = 2131427389;
    public static final int server_maintain = 2131427386;
    public static final int setting = 2131427375;
    public static final int share = 2131427377;
    public static final int submit_failed = 2131427395;
    public static final int submitting = 2131427394;
    public static final int switch_to_password = 2131427339;
    public static final int switch_to_vericode = 2131427345;
    public static final int time_minutes_zero = 2131427419;
    /**
     * The tip_ fields from tip_mobile_empty (2131427346) to tip_mobile_verify_code_sent
     * (2131427364) fill that range without gaps, but not in alphabetical order. For example,
     * tip_vericode_empty is 2131427348 and tip_login_failed is 2131427357.
     */
    public static final int tip_account_empty = 2131427351;
    public static final int tip_account_invalid = 2131427352;
    public static final int tip_email_empty = 2131427353;
    public static final int tip_email_invalid = 2131427354;
    public static final int tip_feedback_empty = 2131427402;
    public static final int tip_feedback_submit_done = 2131427403;
    public static final int tip_groupname_empty = 2131427412;
    public static final int tip_groupname_format_invalid = 2131427411;
    /**
     * The three groupname tips fall in value as the list goes down alphabetically: empty is
     * 2131427412, format_invalid 2131427411 and length_invalid 2131427410. The name tips follow
     * the same pattern, from 2131427409 down to 2131427407.
     */
    public static final int tip_groupname_length_invalid = 2131427410;
    public static final int tip_homework_name_length_invalid = 2131427413;
    public static final int tip_login_failed = 2131427357;
    public static final int tip_mobile_conflict = 2131427363;
    public static final int tip_mobile_empty = 2131427346;
    public static final int tip_mobile_invalid = 2131427347;
    public static final int tip_mobile_verify_code_sent = 2131427364;
    public static final int tip_name_empty = 2131427409;
    public static final int tip_name_format_invalid = 2131427408;
    public static final int tip_name_length_invalid = 2131427407;
    public static final int tip_nick_conflict = 2131427406;
    public static final int tip_no_browser = 2131427331;
    public static final int tip_nps_not_scored = 2131427404;
    public static final int tip_nps_submit_done = 2131427405;
    public static final int tip_password_confirm_empty = 2131427359;
    public static final int tip_password_different = 2131427362;
    public static final int tip_password_empty = 2131427355;
    public static final int tip_password_invalid = 2131427356;
    public static final int tip_password_not_set = 2131427358;
    public static final int tip_password_too_long = 2131427361;
    public static final int tip_password_too_short = 2131427360;
    public static final int tip_quiz_empty = 2131427416;
    public static final int tip_school_empty = 2131427415;
    public static final int tip_school_not_found = 2131427414;
    public static final int tip_user_info_empty = 2131427417;
    public static final int tip_vericode_empty = 2131427348;
    public static final int tip_vericode_invalid = 2131427349;
    public static final int tip_vericode_outdate = 2131427350;
}
