// Stand-in for com.youyi.yypermissionlibrary.SDK.OnPerListener (YY permission library): the permission answer.
package com.youyi.yypermissionlibrary.SDK;

public interface OnPerListener {
    void result(boolean granted, String msg);
}
