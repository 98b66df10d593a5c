// Stand-in for the ordering API server behind Constants.WEB_SERVER, which can't be had here. Serves data.json.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

public class StubApiServer {
    final HttpServer server;
    final JSONObject restaurants, branches, menus;
    final Map<String, JSONObject> infos = new HashMap<>(), foods = new HashMap<>();
    // Each captcha's code by its Validator; shared by every server in the JVM, so a test can read it (captchaCode).
    static final Map<String, String> captchas = new HashMap<>();
    // The clock that pick-up times are computed from; a test may fix it to an hour of its choice.
    public static Clock clock = Clock.systemDefaultZone();
    final Map<Integer, Integer> reports = new HashMap<>();
    // Orders the restaurant has cancelled, with its message; see cancel.
    static final Map<Integer, String> cancelled = new HashMap<>();
    final Random random = new Random();
    /**
     * Order ids are counted per server instance starting from this value, so the first accepted
     * order is 5001, and a restarted server hands out 5001 again.
     */
    int lastFactorId = 5000;

    StubApiServer(int port) throws IOException {
        JSONObject data = JSON.parseObject(new String(StubApiServer.class.getResourceAsStream("data.json").readAllBytes(), StandardCharsets.UTF_8));
        restaurants = data.getJSONObject("restaurants");
        branches = data.getJSONObject("branches");
        menus = data.getJSONObject("menus");
        for (String code : restaurants.keySet())
            for (Object branch : restaurants.getJSONObject(code).getJSONArray("Branches"))
                infos.put(((JSONObject) branch).getString("ClientId"), (JSONObject) branch);
        // The app reads each sub's "Food" as text, so it is served as a JSON string.
        for (String menu : menus.keySet())
            for (Object cat : menus.getJSONObject(menu).getJSONArray("Categories"))
                for (Object sub : ((JSONObject) cat).getJSONArray("Sub")) {
                    JSONArray food = ((JSONObject) sub).getJSONArray("Food");
                    for (Object item : food)
                        foods.put(menu + "/" + ((JSONObject) item).getIntValue("Id"), (JSONObject) item);
                    ((JSONObject) sub).put("Food", food.toJSONString());
                }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/CustomAPI/V1/", this::handle);
    }

    public static StubApiServer start(int port) throws IOException {
        StubApiServer stub = new StubApiServer(port);
        stub.server.start();
        return stub;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The restaurant cancels an order: its next reports say so, with the message. */
    public static void cancel(int factorId, String msg) {
        cancelled.put(factorId, msg);
    }

    /**
     * This lets a test read a captcha's code by its Validator, which a real captcha service would
     * not reveal; it returns null for an unknown Validator or once submit has used up that code.
     */
    public static String captchaCode(String validator) {
        return captchas.get(validator);
    }

    public static void main(String[] args) throws IOException {
        System.out.println("Listening on port " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).getPort());
    }

    void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (!pair.isEmpty())
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        Object reply;
        try {
            reply = reply(exchange.getRequestURI().getPath().substring("/CustomAPI/V1/".length()), form);
        } catch (RuntimeException e) {
            reply = 500;
        }
        // An Integer reply is an HTTP error status, sent with a small body: Volley loses the status of an error reply without one.
        int status = reply instanceof Integer ? (Integer) reply : 200;
        byte[] body = JSON.toJSONString(status == 200 ? reply : new JSONObject().fluentPut("Status", status)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    Object reply(String path, Map<String, String> form) {
        // The menu takes the branch id under "id", the order under "ClientId".
        String clientId = form.get(path.equals("restaurant/subcatmenu") ? "id" : path.equals("order/submit") ? "ClientId" : "clientId");
        JSONObject branch = clientId == null ? null : branches.getJSONObject(clientId);
        switch (path) {
            case "app/init":
                JSONObject restaurant = restaurants.getJSONObject(form.get("code"));
                return restaurant != null ? restaurant : new JSONObject().fluentPut("Message", "رستوران پیدا نشد").fluentPut("Branches", new JSONArray());
            case "app/register":
                return new JSONObject().fluentPut("AppToken", UUID.randomUUID().toString());
            case "restaurant/status":
                return branch == null ? 404 : branch.get("status");
            case "restaurant/config":
                return branch == null ? 404 : branch.get("config");
            case "restaurant/subcatmenu":
                return branch == null ? 404 : menus.get(branch.getString("menu"));
            case "restaurant/pickup":
                if (branch == null)
                    return 404;
                // Every quarter hour from half an hour from now, within the branch's hours.
                JSONObject info = infos.get(clientId);
                JSONArray times = new JSONArray();
                int from = LocalTime.parse(info.getString("NoonMealFrom")).toSecondOfDay() / 60;
                int to = LocalTime.parse(info.getString("NightMealTo")).toSecondOfDay() / 60;
                for (int m = Math.max((LocalTime.now(clock).toSecondOfDay() / 60 + 44) / 15 * 15, from); m <= to; m += 15) {
                    String time = String.format("%02d:%02d", m / 60, m % 60);
                    times.add(new JSONObject().fluentPut("Text", "ساعت " + time).fluentPut("Value", time));
                }
                return times;
            case "order/captcha":
                return captcha();
            case "order/submit":
                return submit(branch, form);
            case "order/FactorStatusRaw":
                JSONArray statuses = new JSONArray();
                // Each report moves a known order one step: status 0 to 5, then finished.
                for (String value : form.get("value").split(",")) {
                    // The poll counter, not the restaurant, drives progress here. An order's first
                    // poll reports status 0 and its sixth reports 5; from the seventh poll on it
                    // is finished. A cancel finishes it on its next poll.
                    Integer id = value.isBlank() ? null : Integer.valueOf(value.trim()), report = reports.get(id);
                    if (report != null) {
                        reports.put(id, report + 1);
                        statuses.add(new JSONObject().fluentPut("Id", id).fluentPut("Status", Math.min(report, 5))
                                .fluentPut("Finished", report > 5 || cancelled.containsKey(id)).fluentPut("Canceled", cancelled.containsKey(id)).fluentPut("Msg", cancelled.get(id)));
                    }
                }
                return statuses;
        }
        return 404;
    }

    JSONObject captcha() {
        String code = "";
        for (int i = 0; i < 4; i++)
            code += "ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(random.nextInt(32));
        BufferedImage image = new BufferedImage(120, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 120, 40);
        g.setColor(Color.GRAY);
        for (int i = 0; i < 6; i++)
            g.drawLine(random.nextInt(120), random.nextInt(40), random.nextInt(120), random.nextInt(40));
        g.setColor(Color.DARK_GRAY);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 26));
        for (int i = 0; i < 4; i++)
            g.drawString(code.substring(i, i + 1), 12 + i * 26, 28 + random.nextInt(7) - 3);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        String validator = UUID.randomUUID().toString();
        captchas.put(validator, code);
        return new JSONObject().fluentPut("ImageData", "data:image/png;base64," + Base64.getEncoder().encodeToString(png.toByteArray()))
                .fluentPut("Validator", validator);
    }

    // Refuses with the status that ShoppingCartActivity.showOrderStatus explains.
    Object submit(JSONObject branch, Map<String, String> form) {
        for (String key : new String[]{"AppToken", "FullName", "Mobile", "CaptchaText", "Validator", "BasketItems", "PaymentMethod"})
            if (form.get(key) == null || form.get(key).isEmpty())
                return 500;
        if (branch == null)
            return 500;
        List<String> basket = new ArrayList<>();
        for (String item : form.get("BasketItems").split(",")) {
            String[] idCount = item.split(":");
            if (idCount.length != 2 || Integer.parseInt(idCount[1]) < 1)
                return 500;
            basket.add(branch.getString("menu") + "/" + Integer.parseInt(idCount[0]));
        }
        String code = captchas.remove(form.get("Validator"));
        if (code == null || !code.equalsIgnoreCase(form.get("CaptchaText")))
            return 401;
        if (!branch.getJSONObject("status").getBooleanValue("Online"))
            return 400;
        for (String food : basket)
            if (!foods.containsKey(food) || !foods.get(food).getBooleanValue("Stock") || !foods.get(food).getBooleanValue("Available"))
                return 406;
        int factorId = ++lastFactorId;
        reports.put(factorId, 0);
        // The tracking code is a random six-digit number from 100000 to 999999, and the bank link
        // points at a fixed example host; any PaymentMethod other than "bank" gets an empty Url.
        return new JSONObject().fluentPut("Code", String.valueOf(100000 + random.nextInt(900000))).fluentPut("FactorId", factorId)
                .fluentPut("Url", form.get("PaymentMethod").equals("bank") ? "https://bank.orderhub.example/home/index/?mobile=true&fid=" + factorId : "");
    }
}
