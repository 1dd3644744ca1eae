/*
 * Plain data object for the app-info answer: top-level settings as ints and strings, plus lists of
 * ads, assignments and menus built from nested static classes. Apart from isSuccess, nothing here
 * reads or checks a field. The nested classes only copy their constructor arguments into fields,
 * so what each status or flag value means is not defined here.
 */
package com.bravano.vvportal.model.app;

import java.util.List;

/** The app configuration the server gives in the app-info answer. */
public class AppData {
    /**
     * isSuccess() is true only for code 1; 0, negative values and any other code all count as
     * failure.
     */
    public int code;
    public int appType;
    public int appSubType;
    public int wxAutoRegister;
    public int scanShowState;
    public int msgShowState;
    public int loginPageState;
    /**
     * Versions are kept as strings; nothing here compares or parses them.
     */
    public String forceUpdateVersion;
    public String suggestUpdateVersion;
    public int updateFlag;
    public String updateUrl;
    public int searchStatus;
    public String searchText;
    public int webOpenStatus;
    public String appHtmlDomain;
    public int relOtherAppId;
    public int relOtherPageId;
    public int appChannelStatus;
    public int relOtherCompanyId;
    public String coinName;
    public int isRecharge;
    public int learnReportStatus;
    public String learnReportUrl;
    public int assignmentStatus;
    public String assignmentUrl;
    public int babyStatus;
    public int sendUserTag;
    public int gradeStatus;
    public int stuNumStatus;
    public String agreementUrl;
    public String privacyUrl;
    public String tradingUrl;
    public String feedbackUrl;
    public int statPostCount;
    public int splashAgreementPrivacyStatus;
    public String splashAgreementPrivacyUrl;
    public String vipBookIcon;
    public String vipManualUrl;
    public String vipAgreementUrl;
    /**
     * These lists stay null until assigned; no empty list is created here.
     */
    public List<AppAd> appAds;
    public List<Assignment> assignments;
    public List<MenuItem> menus;

    public boolean isSuccess() {
        return code == 1;
    }

    /**
     * One ad entry: a link, three image URLs in AppAdImages, a duration and int switches for
     * skipping, linking and the logo.
     */
    public static class AppAd {
        public String linkUrl;
        public AppAdImages images;
        public long duration;
        public int skipStatus;
        public int linkStatus;
        public int logoStatus;
        public String logoUrl;
        public int memo;

        /**
         * Arguments are copied into fields in declaration order; duration is the only long among
         * them.
         */
        public AppAd(String linkUrl, AppAdImages images, long duration, int skipStatus, int linkStatus, int logoStatus, String logoUrl, int memo) {
            this.linkUrl = linkUrl;
            this.images = images;
            this.duration = duration;
            this.skipStatus = skipStatus;
            this.linkStatus = linkStatus;
            this.logoStatus = logoStatus;
            this.logoUrl = logoUrl;
            this.memo = memo;
        }

        /**
         * Three alternative image URLs for one ad; which one is shown is not decided here.
         */
        public static class AppAdImages {
            public String fullUrl;
            public String imageUrl;
            public String padUrl;

            public AppAdImages(String fullUrl, String imageUrl, String padUrl) {
                this.fullUrl = fullUrl;
                this.imageUrl = imageUrl;
                this.padUrl = padUrl;
            }
        }
    }

    /**
     * An assignment entry whose time window, bp values and bp status are each kept in a separate
     * nested holder.
     */
    public static class Assignment {
        public int id;
        public String name;
        public int action;
        public int type;
        public int cycle;
        public AssignmentTime time;
        public AssignmentBp bp;
        public AssignmentBpStatus bpStatus;
        public String desc;

        public Assignment(int id, String name, int action, int type, int cycle, AssignmentTime time, AssignmentBp bp, AssignmentBpStatus bpStatus, String desc) {
            this.id = id;
            this.name = name;
            this.action = action;
            this.type = type;
            this.cycle = cycle;
            this.time = time;
            this.bp = bp;
            this.bpStatus = bpStatus;
            this.desc = desc;
        }

        /**
         * Holds a status together with start and end as longs, copied as given.
         */
        public static class AssignmentTime {
            public int status;
            public long start;
            public long end;

            public AssignmentTime(int status, long start, long end) {
                this.status = status;
                this.start = start;
                this.end = end;
            }
        }

        public static class AssignmentBp {
            public int bp;
            public int freq;

            public AssignmentBp(int bp, int freq) {
                this.bp = bp;
                this.freq = freq;
            }
        }

        public static class AssignmentBpStatus {
            public int status;
            public int limit;

            public AssignmentBpStatus(int status, int limit) {
                this.status = status;
                this.limit = limit;
            }
        }
    }

    /**
     * Separate from the viewer's MenuItem classes that share the simple name; code elsewhere
     * refers to this one as AppData.MenuItem.
     */
    public static class MenuItem {
        public int id;
        public String name;
        public int type;
        public String url;

        public MenuItem(int id, String name, int type, String url) {
            this.id = id;
            this.name = name;
            this.type = type;
            this.url = url;
        }
    }
}
