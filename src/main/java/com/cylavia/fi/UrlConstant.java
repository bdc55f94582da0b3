package com.cylavia.fi;

public class UrlConstant {

	/**
	 * BASE_URL is not final, but the endpoint constants below are computed from it once, when the
	 * class initializes. Reassigning it later does not change them. The system property
	 * fi.base_url, when set before then, replaces the default address.
	 */
	public static String BASE_URL = System.getProperty("fi.base_url", "https://examplecorp.example");
	public static final String URL_VERSION = BASE_URL + "/VersionApp";

	public static final String URL_REGISTRATION = BASE_URL + "/UserRegistrationApp";

	public static final String URL_LOGIN =  BASE_URL + "/UserLoginApp";

	public static final String FILE_UPLOAD_URL =  BASE_URL + "/UserImageApp";

	public static final String USERVIEW_PROFILE = BASE_URL + "/UserViewProfileApp";

	public static final String URL_REQUESTOTP = BASE_URL + "/SendOtpApp";

	public static final String URL_UPDATEPROFILE = BASE_URL + "/UserUpdateProfileApp";

	public static final String URL_FRIEND_LIST = BASE_URL + "/UseFriendsListApp";

	public static final String URL_SUB_UNSUBCRIBE = BASE_URL + "/UserSubUnsubApp";

	public static final String URL_OTP_FORGOTPASS = BASE_URL + "/OtpForgotPasswordApp";

	public static final String URL_CREATE_NEW_PASS = BASE_URL + "/UserForgotPasswordApp";

	public static final String URL_USER_FAV_FRIEND = BASE_URL + "/UserSetFavApp";

	public static final String URL_NOTIFICATION_DES = BASE_URL + "/NotificationResultApp";

	public static final String URL_RECENT_NOTIFICATION = BASE_URL + "/NotificationListApp";

	/**
	 * These two addresses are absolute and do not follow BASE_URL.
	 */
	public static final String PRIVACY_POLICY = "http://exampledeveloper.example/privacy.html";

	public static final String FACEBOOK_URL = "https://www.facebook.com/ExampleDeveloper";

	public static final String URL_TOKEN_UPDATE = BASE_URL + "/TokenUpdateApp";
	
}
