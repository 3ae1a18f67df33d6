package com.brabelor.http;

import common.base.app.util.LayoutUtils;

import java.util.HashMap;

public class CSyncApi {

    // CP API List
    public static String hostName = "m.rewardad.example";
    public static String hostNameDev = "dev.m.adplatform.example";
    public static String API_HOST = LayoutUtils.newStringBuilder("https://").append(hostName).toString();
    public static String API_HOST_DEV = LayoutUtils.newStringBuilder("http://").append(hostNameDev).toString();
    public static int API_PORT = -1;

    public static boolean isTest = false;

    public static final String API_SET_CLICK = "set_click"; // SET CLICK
    public static final String API_SET_OPEN = "set_open"; // SET OPEN

    public static final String API_ACTION_COMPLETED = "action_completed"; // CPI 광고 완료 상태 확인
    public static final String API_AD_LIST = "ad_list";  // 광고 리스트
    public static final String API_CHECK_PUBLISH_STATE = "check_publish_state"; // Pub State 상태 확인
    public static final String API_GET_POINT = "get_point"; // 포인트 조회
    public static final String API_WITHDRAW_POINT = "withdraw_point"; // 포인트 차감
    public static final String API_CHECK_POPUP_COUNT = "check_popup_count"; // 개별페이지 안내창 노출 횟수 확인
    public static final String API_CHECK_POPUP_AD = "check_popup_ad"; // 팝업광고에서 보여줄 광고 리스트
    public static final String API_CHECK_AD_STATUS = "check_ad_status"; // 광고의 상태값 파악
    public static final String API_PUT_CPI = "ad_put_cpi";
    public static final String API_GET_LOCK_AD = "get_lock_ad"; // 잠금화면 광고 리스트 확인

    public static final String API_GET_CHECK = "get_check";
    public static final String API_GET_CONTENT = "get_content"; // 개별페이지정보 조회
    public static final String API_SET_EMULATOR = "set_emulator"; // 에뮬레이터 사용 여부

    /**
     * Maps an API name constant to its path. Each path starts with "/" and is relative to API_HOST
     * or API_HOST_DEV. A name with no entry returns null from get.
     */
    public static final HashMap<String, String> API_MAP = new HashMap();
    static {
        API_MAP.put(API_ACTION_COMPLETED, "/api_adv/action_completed.php"); // CPI 광고 완료 상태 확인
        API_MAP.put(API_CHECK_PUBLISH_STATE, "/partner/check_publish_state.php"); // Pub State 상태 확인
        API_MAP.put(API_GET_POINT, "/partner/get_point.php"); // 포인트 조회
        API_MAP.put(API_WITHDRAW_POINT, "/partner/withdraw_point.php"); // 포인트 차감
        API_MAP.put(API_CHECK_POPUP_COUNT, "/partner/check_popup_count.php"); // 개별페이지 안내창 노출 횟수 확인
        API_MAP.put(API_CHECK_POPUP_AD, "/partner/check_popup_ad.php"); // 팝업광고에서 보여줄 광고 리스트
        API_MAP.put(API_CHECK_AD_STATUS, "/api_sdk/ad_chk.php"); // 광고의 상태값 파악
        API_MAP.put(API_PUT_CPI, "/api_sdk/ad_put_cpi.php");
        API_MAP.put(API_GET_LOCK_AD, "/partner/get_lock_ad.php"); // 잠금화면 광고 리스트 확인

        API_MAP.put(API_GET_CONTENT, "/api_sdk/banner/get_content.php"); // 개별페이지정보 조회
        API_MAP.put(API_SET_OPEN, "/api_sdk/banner/set_open.php"); // SET OPEN
        API_MAP.put(API_SET_CLICK, "/api_sdk/banner/set_click.php"); // SET CLICK

        API_MAP.put(API_SET_EMULATOR, "/api_sdk/set_emulator.php");
    }
}
