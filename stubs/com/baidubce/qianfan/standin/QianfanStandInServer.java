// Stands in for the server of Baidu's Qianfan AI service: a small local HTTP server that answers the
// token and ERNIE-Speed-128K chat calls of the real SDK (com.baidubce:qianfan), which reaches it
// through the setting QIANFAN_BASE_URL (loopback). The reply is worked out from the homework text.
package com.baidubce.qianfan.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QianfanStandInServer {
    // 应用的提示词里，作业文字跟在这句后面
    private static final String MARK = "要检查的内容如下：";
    // 科目和它的关键词；同分时排前的优先（“练习册”也算数学，所以数学放最后）
    private static final String[] RANGES = {"语文", "英语", "数学"};
    private static final Pattern[] WORDS = {
            Pattern.compile("语文|作文|拼音|古诗|背诵|默写|生字|课文|日记|chinese"),
            Pattern.compile("英语|单词|字母|english|words?"),
            Pattern.compile("数学|计算|口算|算|练习册|应用题|math|\\d\\s*[-+×÷*/=]\\s*\\d")};

    /**
     * 按 QIANFAN_BASE_URL 的地址和端口启动；同一进程里只启动一次。Robolectric 的每个沙箱各有一份
     * 这个类，所以“已启动”记在整个进程共用的系统属性里。
     */
    public static void startFromSetting() {
        synchronized (System.class) {
            if (System.getProperty("qianfan.standin.started") != null) {
                return;
            }
            start(URI.create(System.getenv("QIANFAN_BASE_URL")));
            System.setProperty("qianfan.standin.started", "true");
        }
    }

    private static void start(URI uri) {
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/oauth/2.0/token", exchange -> {
            JsonObject token = new JsonObject();
            // The token reply holds only access_token, whereas the service's OAuth reply also
            // carries fields such as expires_in.
            token.addProperty("access_token", "stand-in-token");
            send(exchange, token);
        });
        server.createContext("/rpc/2.0/ai_custom/v1/wenxinworkshop/chat/ernie-speed-128k", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonArray messages = JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("messages");
            String content = messages.get(messages.size() - 1).getAsJsonObject().get("content").getAsString();
            // The chat reply holds only result, whereas the service's reply also carries fields
            // such as id and usage. The access token sent with the request is never checked here,
            // while the service rejects a token it did not issue.
            JsonObject chat = new JsonObject();
            chat.addProperty("result", answer(content));
            send(exchange, chat);
        });
        server.start();
    }

    // 按提示词的要求回复：#{"range": 科目, "dataList": [{"homword": 每一行}]}#
    private static String answer(String prompt) {
        int start = prompt.indexOf(MARK);
        String text = start < 0 ? prompt : prompt.substring(start + MARK.length());
        JsonArray list = new JsonArray();
        for (String line : text.split("\n")) {
            if (!line.trim().isEmpty()) {
                JsonObject item = new JsonObject();
                item.addProperty("homword", line.trim());
                list.add(item);
            }
        }
        JsonObject json = new JsonObject();
        json.addProperty("range", guessRange(text));
        json.add("dataList", list);
        return "#" + json + "#";
    }

    // 关键词出现最多的科目；一个也没有时，英文字母比汉字多算英语，否则其他
    private static String guessRange(String text) {
        String lower = text.toLowerCase(Locale.ROOT);
        String range = "其他";
        int max = 0;
        for (int i = 0; i < RANGES.length; i++) {
            int count = 0;
            Matcher matcher = WORDS[i].matcher(lower);
            while (matcher.find()) {
                count++;
            }
            if (count > max) {
                max = count;
                range = RANGES[i];
            }
        }
        if (max == 0 && lower.replaceAll("[^a-z]", "").length() > lower.replaceAll("\\P{IsHan}", "").length()) {
            range = "英语";
        }
        return range;
    }

    private static void send(HttpExchange exchange, JsonObject json) throws IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
