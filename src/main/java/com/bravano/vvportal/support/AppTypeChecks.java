/*
 * Answers yes/no questions about how the running app is configured. Most methods compare the
 * appType in VVPApplication.instance.appInfo with fixed values. Two methods instead compare an int
 * passed by the caller with a constant. The appType checks read shared application state on every
 * call, so the instance and its appInfo must be set before any of them runs.
 */
package com.bravano.vvportal.support;

import com.bravano.vvportal.VVPApplication;

public class AppTypeChecks {
    public static boolean isTypeFive() {
        return VVPApplication.instance.appInfo.appType == 5;
    }

    /**
     * Checks only the argument and reads no application state.
     */
    public static boolean isCodeThree(int code) {
        return code == 3;
    }

    public static boolean isTypeNine() {
        return VVPApplication.instance.appInfo.appType == 9;
    }

    public static boolean isAppIdMatch(int appId) {
        return appId == 1583741305;
    }

    public static boolean isTypeFour() {
        return VVPApplication.instance.appInfo.appType == 4;
    }

    public static boolean isTypeTwo() {
        return VVPApplication.instance.appInfo.appType == 2;
    }

    public static boolean isTypeOne() {
        return VVPApplication.instance.appInfo.appType == 1;
    }

    /**
     * Returns true when appType is either 1 or 4.
     */
    public static boolean isTypeOneOrFour() {
        return VVPApplication.instance.appInfo.appType == 1 || VVPApplication.instance.appInfo.appType == 4;
    }

    public static boolean isTypeThreeOrFive() {
        return VVPApplication.instance.appInfo.appType == 3 || VVPApplication.instance.appInfo.appType == 5;
    }
}
