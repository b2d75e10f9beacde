// Stand-in for the YY OCR library (com.youyi.yymlocrlibrary): the text recognition is handed on to
// Debian's tesseract (packages tesseract-ocr, tesseract-ocr-chi-sim).
package com.youyi.yymlocrlibrary.SDK;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class OCRSDK {
    private static final OCRSDK mInstance = new OCRSDK();

    public static OCRSDK getInstance() {
        return mInstance;
    }

    /**
     * 识别图中文字：图片存成 PNG 临时文件，交给 tesseract，结果在调用者的线程里同步回调。
     * 识别失败或没有文字时回调 false。
     */
    public void ocrByText(Bitmap bitmap, OnOcrListener listener) {
        String text = "";
        File png = null;
        try {
            png = File.createTempFile("ocr", ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // tesseract 的提示信息交给本进程的 stderr
            Process process = new ProcessBuilder("tesseract", png.getAbsolutePath(), "stdout",
                    "-l", "chi_sim+eng")
                    .redirectError(ProcessBuilder.Redirect.INHERIT)
                    .start();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            InputStream in = process.getInputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                result.write(buf, 0, n);
            }
            if (process.waitFor() == 0) {
                text = new String(result.toByteArray(), StandardCharsets.UTF_8).trim();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (png != null) {
                png.delete();
            }
        }
        listener.result(!text.isEmpty(), text);
    }
}
