// Stand-in for the YY OCR library's (com.youyi.yymlocrlibrary) result callback.
package com.youyi.yymlocrlibrary.SDK;

public interface OnOcrListener {
    void result(boolean ok, String text);
}
