// Stand-in for the app's server (see README): form fields in, {"code","msg","data"} out. Users
// come from users.json (ids from 1001 on), new ones live in memory; SMS codes go to stdout.
package appserver;

import com.google.gson.*;
import com.sun.net.httpserver.*;

import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.util.*;

public class AppServer {
    private final HttpServer http;
    private final String url;
    private final File adDir;
    private final List<JsonObject> users = new ArrayList<>();
    private final Map<String, String> codes = new HashMap<>();

    public AppServer(String url, File adDir) throws IOException {
        this.url = url;
        this.adDir = adDir;
        byte[] data = Files.readAllBytes(new File("stubs/appserver/users.json").toPath());
        for (JsonElement user : new Gson().fromJson(new String(data, "UTF-8"), JsonArray.class)) {
            users.add(user.getAsJsonObject());
        }
        http = HttpServer.create(new InetSocketAddress("localhost", URI.create(url).getPort()), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    // The SMS inbox: the last code sent to mobile.
    public synchronized String sentCode(String mobile) {
        return codes.get(mobile);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> form = new HashMap<>();
        for (String field : new String(exchange.getRequestBody().readAllBytes(), "UTF-8").split("&")) {
            String[] pair = field.split("=", 2);
            form.put(pair[0], URLDecoder.decode(pair[pair.length - 1], "UTF-8"));
        }
        File image = new File(adDir, new File(path).getName());
        byte[] body = path.startsWith("ad/") && image.isFile()
                ? Files.readAllBytes(image.toPath()) : answer(path, form).toString().getBytes("UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private JsonObject answer(String path, Map<String, String> form) {
        String mobile = form.get("mobile");
        JsonObject data = new JsonObject();
        JsonObject user = null;
        switch (path) {
            case "ad/launchScreen":
                JsonArray list = new JsonArray();
                String[] images = adDir.list();
                if (images != null) {
                    Arrays.sort(images);
                    for (String image : images) {
                        JsonObject ad = new JsonObject();
                        ad.addProperty("img", url + "ad/" + image);
                        list.add(ad);
                    }
                }
                data.add("list", list);
                return reply(1, "ok", data);
            case "user/sendCode":
                if (mobile == null || !mobile.matches("\\d{11}")) {
                    return reply(0, "请输入11位手机号", null);
                }
                codes.put(mobile, String.format("%04d", new Random().nextInt(10000)));
                System.out.println("SMS to " + mobile + ": your login code is " + codes.get(mobile));
                return reply(1, "验证码已发送", null);
            case "user/login":
                if (!form.getOrDefault("code", "").equals(codes.get(mobile))) {
                    return reply(0, "验证码错误", null);
                }
                user = find("mobile", mobile);
                if (user == null) {
                    data.addProperty("code", 3);
                    return reply(1, "请设置密码", data);
                }
                break;
            case "user/otherLogin":
                String openid = form.getOrDefault("openid", "");
                if (openid.isEmpty()) {
                    return reply(0, "授权信息不完整", null);
                }
                user = find("bound", form.get("app_id") + ":" + openid);
                if (user == null) {
                    user = new Gson().toJsonTree(form).getAsJsonObject();
                    user.addProperty("user_id", 1001 + users.size());
                    user.addProperty("bound", form.get("app_id") + ":" + openid);
                    user.add("user_nickname", user.get("nickname"));
                    users.add(user);
                }
                break;
            case "user/getUserInfo":
                user = find("token", form.get("token"));
                return user == null ? reply(0, "请重新登录", null) : reply(1, "ok", user);
            default:
                return reply(0, "no API " + path, null);
        }
        user.addProperty("token", UUID.randomUUID().toString());
        user.addProperty("trtc_user_sig", UUID.randomUUID().toString());
        data.addProperty("code", 1);
        data.add("user_info", user);
        return reply(1, "登录成功", data);
    }

    private JsonObject find(String key, String value) {
        return users.stream().filter(u -> u.has(key) && u.get(key).getAsString().equals(value)).findFirst().orElse(null);
    }

    private static JsonObject reply(int code, String msg, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        reply.add("data", data);
        return reply;
    }
}
