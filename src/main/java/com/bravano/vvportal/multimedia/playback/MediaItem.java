/*
 * Describes one course media entry, classifies it by its stateCode and mediaKind numbers, and
 * builds the URLs used to fetch its playlist, segments and key. sortForPlay filters and orders a
 * list of entries in place, then writes each entry's position and groupIndex;
 * PlaybackState.updateSelection uses position as an index into the media list. The URL builders
 * read app and account values from VVPApplication.instance, so those must be set first. The key
 * and signed-URL builders pass the same fixed number and app values through DemoTool to get their
 * signed parts.
 */
package com.bravano.vvportal.multimedia.playback;

import android.annotation.SuppressLint;

import com.android.awsomedemo.DemoTool;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.config.ApiConfig;
import com.bravano.vvportal.network.ParamBuilder;
import com.bravano.vvportal.network.util.QueryEncoder;
import com.bravano.vvportal.record.PlayRecord;
import com.bravano.vvportal.support.BookTypeChecker;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class MediaItem implements Serializable {

    public int mediaKind;
    public int channelId;
    public int schoolId;
    public int stateCode;
    public int sortKey;
    public String sourceUrl;
    public String coverUrl;
    public int playFlag;
    public int orderNo;
    public long createTime;
    public int rank;
    public int trial;
    public int quality;
    public int size;
    public String extra;
    public String signature;
    public long timestamp;
    public int startTime;
    public int endTime;
    public int fileSize;
    public String displayName;
    public int status;
    public String path;
    public String cacheKey;
    public int count;
    public int levelCode;
    public int courseEventId;
    public int sectionId;
    public int sequence;
    public String md5;
    public String subtitle;
    public String title;

    public PlayRecord playRecord;
    public CourseUnit courseUnit;

    public boolean downloaded;

    public String linkTemplate;
    public boolean encrypted;

    public boolean playing;
    public int position;
    public int level;
    public int groupIndex;


    /**
     * Arguments are positional and ordered differently from the field declarations, so callers
     * must match this order; sequence is stored one higher than passed, e.g. 0 becomes 1.
     */
    public MediaItem(int channelId, int schoolId, int stateCode, int sortKey, String sourceUrl, String coverUrl, String md5, int playFlag, int orderNo, long createTime, int rank, int quality, int size, int trial, int startTime, int endTime, int mediaKind, String extra, String signature, long timestamp, int fileSize, int status, int count, String displayName, String linkTemplate, int level, int sequence, int sectionId, String path, int levelCode, String cacheKey, int courseEventId, String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
        this.cacheKey = cacheKey;
        this.courseEventId = courseEventId;
        this.levelCode = levelCode;
        this.sectionId = sectionId;
        this.path = path;
        this.level = level;
        this.sequence= sequence + 1;
        this.linkTemplate = linkTemplate;
        this.fileSize = fileSize;
        this.status = status;
        this.count = count;
        this.displayName = displayName;
        this.timestamp = timestamp;
        this.signature = signature;
        this.mediaKind = mediaKind;
        this.extra = extra;
        this.endTime = endTime;
        this.startTime = startTime;
        this.channelId = channelId;
        this.schoolId = schoolId;
        this.stateCode = stateCode;
        this.sortKey = sortKey;
        this.sourceUrl = sourceUrl;
        this.coverUrl = coverUrl;
        this.md5 = md5;
        this.playFlag = playFlag;
        this.orderNo = orderNo;
        this.createTime = createTime;
        this.rank = rank;
        this.quality = quality;
        this.size = size;
        this.trial = trial;
    }

    public boolean isAutoPlay() {
        return playFlag == 1;
    }

    public String buildLinkUrl() {
        // The sr code is chosen in order: trial 1, online 2, deleted 3, any other state 0. With
        // linkTemplate 'x?u={user_id}', account id 42 and stateCode 17, the result is
        // 'x?u=42&sr=2'.
        int status = 0;
        if (isTrial()) {
            status = 1;
        } else if (isOnline()) {
            status = 2;
        } else if (isDeleted()) {
            status = 3;
        }
        return linkTemplate.replace("{user_id}", String.valueOf(VVPApplication.instance.account.id)) + "&sr=" + status;
    }

    public boolean isFree() {
        return stateCode == 2;
    }

    /** An exam entry: it opens its link (buildLinkUrl) instead of playing. */
    public boolean isTest() {
        return linkTemplate != null && !linkTemplate.isEmpty();
    }

    /** A lesson the user has started: it has a play record. */
    public boolean isLearn() {
        return !isTest() && playRecord != null;
    }

    public boolean isExpired() {
        return stateCode == 18;
    }

    /**
     * True for stateCode 17, 16 or 9999; other states, including free (2) and hidden (3), do not
     * count.
     */
    public boolean isPlayable() {
        return isLimited() || isDeleted();
    }

    public boolean isTrial() {
        return stateCode == 16;
    }

    public boolean isLimited() {
        return isOnline() || isTrial();
    }

    public boolean isDeleted() {
        return stateCode == 9999;
    }

    public boolean isOnline() {
        return stateCode == 17;
    }

    public boolean isEncrypted() {
        return mediaKind == 3;
    }

    public boolean isBlocked() {
        return stateCode == 4;
    }

    public boolean isTrialOnly() {
        return trial == 1;
    }

    public boolean isRecorded() {
        return stateCode == 12;
    }

    public boolean isNormal() {
        return mediaKind == 1 || mediaKind == 0;
    }

    public boolean isHidden() {
        return stateCode == 3;
    }

    public static boolean isStreamType(int bookType) {
        return bookType == 5;
    }

    public static boolean isDocumentType(int bookType) {
        return bookType == 3;
    }

    @SuppressLint("CheckResult")
    public static void sortForPlay(List<MediaItem> list, int bookType, boolean forVideoPlayer) {
        // An empty list is left untouched and no positions are assigned.
        if (list.isEmpty()) {
            return;
        }
        boolean midP = BookTypeChecker.isMidP(bookType);
        boolean upBoard = BookTypeChecker.isUpBoard(bookType);
        boolean filterLocked = midP || forVideoPlayer;
        // When filtering, the list is rebuilt in place from a copy, keeping only entries in state
        // 3 or 2 in their original order, so the caller's list object itself changes.
        if (filterLocked) {
            List<MediaItem> history = new ArrayList<>(list);
            list.clear();
            for (MediaItem it : history) {
                if (it.isHidden() || it.isFree()) {
                    list.add(it);
                }
            }
        }

        // The list is sorted ascending by sortKey for the two checked book types and descending
        // for all others; keys 1, 3, 2 sort to 1, 2, 3 or to 3, 2, 1.
        Collections.sort(list, (MediaItem l, MediaItem r) -> midP || upBoard ? l.sortKey - r.sortKey : -(l.sortKey - r.sortKey));

        int groupIndex = 0;
        // position is each entry's index after sorting. groupIndex counts only entries in state 2
        // or 3, so for states 2, 17, 3 the groupIndex values are 0, unchanged, 1. Entries that are
        // skipped keep whatever groupIndex they had.
        for (int i = 0; i < list.size(); i++) {
            MediaItem m = list.get(i);
            m.position = i;
            if (m.isFree() || m.isHidden()) {
                m.groupIndex = groupIndex++;
            }
        }
    }

    public static String buildM3u8Url(int bookId, int courseId, String sequence, int mediaId) throws UnsupportedEncodingException, JSONException {
        // The playlist comes from the API host at a fixed path, with the encoded parameters
        // appended after the '?'.
        String path = ApiConfig.getApiUrl() + "/Data/getMediaM3u8/1.m3u8?";
        return path + QueryEncoder.encode(ParamBuilder.buildParams(
                courseId, sequence,
                VVPApplication.instance.appInfo.id, VVPApplication.instance.appInfo.identifier,
                mediaId, bookId));
    }

    public static String buildSegmentUrl(int bookId, int courseId, String sequence, int mediaId, int port) throws UnsupportedEncodingException, JSONException {
        String path = "http://127.0.0.1:" + port + "/vst" + ".m3u8." + bookId + "." + sequence + "." + mediaId + ".m3u8?";
        return path + QueryEncoder.encode(ParamBuilder.buildParams(
                courseId, sequence,
                VVPApplication.instance.appInfo.id, VVPApplication.instance.appInfo.identifier,
                mediaId, bookId));
    }

    public static String buildKeyUrl(int bookId, int courseId, String sequence, int mediaId, int port) throws UnsupportedEncodingException {
        String path = "http://127.0.0.1:" + port + "/vsi.key?";
        // The signed map includes the fixed number also used in encodeSignedUrl and the current
        // account id, so VVPApplication.instance.account must be set before this is called.
        HashMap<String, String> map = ParamBuilder.buildSignedParams(
                courseId, sequence,
                VVPApplication.instance.appInfo.id, VVPApplication.instance.appInfo.identifier,
                mediaId, bookId, 1583741305, VVPApplication.instance.account.id);
        // the plain password parameter is replaced by its encoded form
        String pwd = map.get("signPwd");
        map.put("signPwd", encodeSignedUrl(bookId, courseId, sequence, mediaId, pwd));
        return path + QueryEncoder.encode(map);
    }

    public static String encodeSignedUrl(int bookId, int channelId, String sequence, int courseId, String url) throws UnsupportedEncodingException {
        String eTime = String.valueOf(1583741305);
        String bid = String.valueOf(VVPApplication.instance.appInfo.id);
        String uid = String.valueOf(VVPApplication.instance.appInfo.code);
        // The three inputs are a fixed number, the app id and the app code. The value derived from
        // them is then applied to url, and the result is URL-encoded as UTF-8 so it can sit in a
        // query string.
        String cd = DemoTool.socialESona(new String[]{eTime, bid, uid});
        String logo = DemoTool.socialECaitlyn(cd, url);
        return URLEncoder.encode(logo, "UTF-8");
    }

    public static String buildSignedUrl(int bookId, int channelId, String sequence, int courseId, String url) throws UnsupportedEncodingException {
        String path = url.substring(0, url.indexOf("?") + 1);
        return path + QueryEncoder.encode(ParamBuilder.buildSignedParams(channelId,
                sequence, VVPApplication.instance.appInfo.id, VVPApplication.instance.appInfo.identifier, courseId, bookId, 1583741305, VVPApplication.instance.account.id));
    }

    public static String buildDecodedSignedUrl(int bookId, int channelId, String sequence, int courseId, String url, boolean first) throws UnsupportedEncodingException {
        // When first is true, url is URL-decoded before use; otherwise it is used as given. The
        // same three inputs as in encodeSignedUrl give the value passed to socialEJinx.
        String str = first ? URLDecoder.decode(url, "UTF-8") : url;
        String eTime = String.valueOf(1583741305);
        String bid = String.valueOf(VVPApplication.instance.appInfo.id);
        String uid = String.valueOf(VVPApplication.instance.appInfo.code);
        String cd = DemoTool.socialESona(new String[]{eTime, bid, uid});
        return DemoTool.socialEJinx(cd, str);
    }
}
