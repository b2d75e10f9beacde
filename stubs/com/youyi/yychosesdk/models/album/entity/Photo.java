// Stand-in for com.youyi.yychosesdk.models.album.entity.Photo (YY chose SDK): a picked or taken image file.
package com.youyi.yychosesdk.models.album.entity;

public class Photo {

    public String path;

    public Photo(String path) {
        this.path = path;
    }
}
