/*
 * Turns a media item's state into a status code plus two detail strings for statistics. Callers
 * construct it with the item, call build(), then read the getters. Before build() the code is null
 * and the two details are empty strings.
 */
package com.bravano.vvportal.statistic;

import com.bravano.vvportal.multimedia.playback.MediaItem;

public class StatusCodeBuilder {
    private String code;
    private String subCode;
    private String extraCode;
    private MediaItem multimediaItem;

    public StatusCodeBuilder(MediaItem mediaItem) {
        this.multimediaItem = mediaItem;
        subCode = "";
        extraCode = "";
    }

    public String getCode() {
        return code;
    }

    public String getExtraCode() {
        return extraCode;
    }

    public String getSubCode() {
        return subCode;
    }

    // Derives the status code and its detail values from the media item's state.
    public StatusCodeBuilder build() {
        // The checks run in this order, so an item that is both playable and blocked reports 204.
        // The blocked branch never sets subCode, so it keeps its earlier value, which is empty on
        // a first call.
        if (multimediaItem.isPlayable()) {
            code = String.valueOf(204);
            subCode = String.valueOf(multimediaItem.level);
            extraCode = String.valueOf(multimediaItem.endTime);
        } else if (multimediaItem.isBlocked()) {
            code = String.valueOf(205);
            extraCode = String.valueOf(multimediaItem.level);
        } else if (multimediaItem.isRecorded()) {
            code = String.valueOf(207);
            subCode = String.valueOf(multimediaItem.fileSize);
            extraCode = String.valueOf(multimediaItem.endTime);
        } else {
            code = multimediaItem.isFree() ? "201" :
                    multimediaItem.isHidden() ? "202" :
                            multimediaItem.isExpired() ? "208" :
                                    String.valueOf(multimediaItem.stateCode);
        }
        return this;
    }
}
