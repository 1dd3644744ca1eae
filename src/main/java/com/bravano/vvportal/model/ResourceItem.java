package com.bravano.vvportal.model;

import android.text.TextUtils;

/** A downloaded resource file: its server id, its url and where it is kept on the device. */
public class ResourceItem {
    public String resId;
    public String url;
    public String path;

    /**
     * url is not checked, so an item with only an id and a local path counts as valid; an empty
     * string fails just as null does.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(resId) && !TextUtils.isEmpty(path);
    }
}
