/*
 * Stand-in for the shop's backend server (APIItems.BASE_URL), which can't be had. Answers the app's
 * POST /rpc and POST /api/photo/upload on 127.0.0.1 from the seed data in stubs/server/data.json
 * (or the file named by the system property urban.stub.data), and serves the catalogue's pictures
 * as plain placeholder PNGs and the uploaded photos as stored. SMS codes go to the log instead of
 * an SMS gateway. State lives in memory only.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * The constructor turns each seed feed and brand item's PICTURES count into /img paths with
 * generated colours and formats its price, then handle routes each request: /rpc goes to rpc,
 * keyed by action and method, uploads go to upload, and any other path is served from the stored
 * pictures or photos or answered with 404. Tokens from MAuth.login map to the customer objects
 * themselves, so MAuth.update edits the seed data in place. A request that throws a
 * RuntimeException gets an empty 400.
 */
public class BackendServer {
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd.MM.yyyy");

    private final HttpServer server;
    private final JsonObject db;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> tokens = new HashMap<>();
    private final Map<String, Color> pictures = new HashMap<>();
    private final Map<String, byte[]> photos = new HashMap<>();

    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend stand-in listening on http://127.0.0.1:" + server.port() + "/");
    }

    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    private BackendServer(int port) throws IOException {
        db = JsonParser.parseString(Files.readString(
                Path.of(System.getProperty("urban.stub.data", "stubs/server/data.json")))).getAsJsonObject();
        for (String list : new String[]{"feed", "brands"}) {
            for (JsonElement element : db.getAsJsonArray(list)) {
                JsonObject item = element.getAsJsonObject();
                JsonArray urls = new JsonArray();
                int count = item.has("PICTURES") ? item.remove("PICTURES").getAsInt() : 1;
                for (int i = 1; i <= count; i++) {
                    String path = "/img/" + list + item.get("ID").getAsString() + "_" + i + ".png";
                    pictures.put(path, Color.getHSBColor(pictures.size() * 0.618f % 1, 0.6f, 0.85f));
                    urls.add(path);
                }
                item.add("PICTURE", urls);
                if (item.has("PRICE")) item.addProperty("PRICE", money(item.get("PRICE").getAsLong()));
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public String lastCode(String phone) {
        return codes.get(phone);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String host = exchange.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + port());
            JsonObject user = tokens.get(exchange.getRequestHeaders().getFirst("token"));
            byte[] body = exchange.getRequestBody().readAllBytes();
            JsonObject answer = new JsonObject();
            if (path.equals("/rpc")) {
                answer.add("result", rpc(JsonParser.parseString(new String(body, UTF_8)).getAsJsonObject(), user, base));
            } else if (path.equals("/api/photo/upload")) {
                answer.add("result", upload(exchange.getRequestHeaders().getFirst("Content-Type"), body, user, base));
            } else {
                byte[] image = pictures.containsKey(path) ? png(pictures.get(path)) : photos.get(path);
                send(exchange, image == null ? 404 : 200, path.endsWith(".png") ? "image/png" : "image/jpeg", image == null ? new byte[0] : image);
                return;
            }
            send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 400, "text/plain", new byte[0]);
        } finally {
            exchange.close();
        }
    }

    private JsonObject rpc(JsonObject request, JsonObject user, String base) {
        JsonObject args = request.has("data") && request.get("data").isJsonObject() ? request.getAsJsonObject("data") : new JsonObject();
        switch (request.get("action").getAsString() + "." + request.get("method").getAsString()) {
            case "MAuth.auth": {
                String phone = string(args, "phone");
                if (phone == null || !phone.matches("998\\d{9}")) return answer(false, null);
                String code = String.format("%04d", random.nextInt(10000));
                codes.put(phone, code);
                System.out.println("SMS to " + phone + ": code " + code);
                return answer(true, null);
            }
            case "MAuth.login": {
                String phone = string(args, "phone");
                String code = string(args, "code");
                if (phone == null || code == null || !code.equals(codes.get(phone))) return answer(false, null);
                JsonObject customer = customer(phone);
                String token = UUID.randomUUID().toString();
                tokens.put(token, customer);
                JsonObject data = new JsonObject();
                data.addProperty("token", token);
                data.addProperty("activated", customer.get("registered").getAsBoolean() ? 1 : 0);
                return answer(true, data);
            }
            case "MAuth.update":
                if (user == null) return answer(false, null);
                for (String key : new String[]{"name", "last_name", "birthday", "photo"}) {
                    if (args.has(key)) user.add(key, args.get(key));
                }
                if (args.has("gender")) {
                    user.addProperty("gender", args.get("gender").getAsString().toLowerCase(Locale.ROOT).startsWith("f") ? "female" : "male");
                }
                if (args.has("notice")) user.addProperty("notice", args.get("notice").getAsInt());
                user.addProperty("registered", true);
                return answer(true, userInfo(user));
            case "MAuth.getuserinfo":
                return answer(user != null, user == null ? null : userInfo(user));
            case "MFeed.index": {
                String category = string(args, "category");
                JsonArray data = new JsonArray();
                for (JsonElement item : db.getAsJsonArray("feed")) {
                    if ("all".equals(category) || item.getAsJsonObject().get("CATEGORY").getAsString().equals(category)) {
                        data.add(withPictures(item.getAsJsonObject(), base));
                    }
                }
                return answer(true, data);
            }
            case "MBrand.index": {
                JsonArray data = new JsonArray();
                for (JsonElement item : db.getAsJsonArray("brands")) data.add(withPictures(item.getAsJsonObject(), base));
                return answer(true, data);
            }
            case "MFilial.index": {
                JsonArray data = new JsonArray();
                for (JsonElement element : db.getAsJsonArray("filials")) {
                    JsonObject filial = element.getAsJsonObject().deepCopy();
                    JsonElement from = filial.remove("from"), to = filial.remove("to");
                    JsonArray week = new JsonArray();
                    for (int day = 1; day <= 7; day++) {
                        JsonObject time = new JsonObject();
                        time.addProperty("day", String.valueOf(day));
                        time.add("from", from);
                        time.add("to", to);
                        week.add(time);
                    }
                    filial.add("WORK_TIME", week);
                    data.add(filial);
                }
                return answer(true, data);
            }
            case "MInfo.sale":
            case "MInfo.cashback":
            case "MInfo.offer": {
                JsonObject data = new JsonObject();
                data.add("TEXT", db.getAsJsonObject("texts").get(request.get("method").getAsString()));
                return answer(true, data);
            }
            case "MPursache.index":
            case "MPursache.search": {
                JsonArray data = new JsonArray();
                if (user == null) return answer(false, data);
                String name = string(args, "name");
                List<JsonObject> rows = new ArrayList<>();
                for (JsonElement purchase : user.getAsJsonArray("purchases")) {
                    JsonObject row = purchaseRow(purchase.getAsJsonObject());
                    if (name == null || row.get("PRODUCT_NAME").getAsString().toLowerCase(Locale.ROOT).contains(name.toLowerCase(Locale.ROOT))) {
                        rows.add(row);
                    }
                }
                rows.sort(Comparator.comparing((JsonObject row) -> LocalDate.parse(row.get("DATE").getAsString(), DATE)).reversed());
                rows.forEach(data::add);
                return answer(true, data);
            }
            case "MPursache.show": {
                JsonArray data = new JsonArray();
                JsonObject product = product(string(args, "id"));
                if (user == null || product == null) return answer(user != null, data);
                int percent = sale(user).get("percent").getAsInt();
                long price = product.get("price").getAsLong();
                long percentPrice = price * (100 - percent) / 100;
                JsonObject row = productRow(product);
                row.add("ID", product.get("barcode"));
                row.addProperty("PRICE", money(price));
                row.addProperty("PERCENT", String.valueOf(percent));
                row.addProperty("PERCENT_PRICE", money(percentPrice));
                row.addProperty("CASHBACK", money(cashbackStatus(user) == 3 ? 0 : percentPrice * 5 / 100));
                data.add(row);
                return answer(true, data);
            }
            default:
                return answer(false, null);
        }
    }

    private JsonObject upload(String contentType, byte[] body, JsonObject user, String base) {
        int boundary = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (user == null || boundary < 0) return answer(false, null);
        String text = new String(body, ISO_8859_1);
        String marker = "--" + contentType.substring(boundary + 9).replace("\"", "");
        int headersStart = text.indexOf(marker);
        int headersEnd = text.indexOf("\r\n\r\n", headersStart);
        int end = text.indexOf("\r\n" + marker, headersEnd);
        if (headersStart < 0 || headersEnd < 0 || end < 0) return answer(false, null);
        boolean png = text.substring(headersStart, headersEnd).toLowerCase(Locale.ROOT).contains("image/png");
        String path = "/photo/" + UUID.randomUUID() + (png ? ".png" : ".jpg");
        photos.put(path, Arrays.copyOfRange(body, headersEnd + 4, end));
        JsonObject data = new JsonObject();
        data.addProperty("photo", base + path);
        return answer(true, data);
    }

    private JsonObject customer(String phone) {
        for (JsonElement element : db.getAsJsonArray("customers")) {
            if (element.getAsJsonObject().get("phone").getAsString().equals(phone)) return element.getAsJsonObject();
        }
        JsonObject customer = JsonParser.parseString(
                "{registered:false,notice:1,photo:'',cashback:0,purchases:[]}").getAsJsonObject();
        customer.addProperty("phone", phone);
        customer.addProperty("qrcode", "2" + phone);
        db.getAsJsonArray("customers").add(customer);
        return customer;
    }

    private JsonObject userInfo(JsonObject user) {
        JsonObject data = new JsonObject();
        for (String key : new String[]{"name", "last_name", "gender", "birthday", "photo", "phone", "qrcode", "notice"}) {
            data.add(key, user.get(key));
        }
        data.add("sale", sale(user));
        JsonObject cashback = new JsonObject();
        cashback.addProperty("sum", money(user.get("cashback").getAsLong()));
        cashback.addProperty("max", money(db.get("cashbackMax").getAsLong()));
        cashback.addProperty("status", cashbackStatus(user));
        data.add("cashback", cashback);
        return data;
    }

    private JsonObject sale(JsonObject user) {
        long sum = 0;
        for (JsonElement purchase : user.getAsJsonArray("purchases")) sum += purchase.getAsJsonObject().get("AMOUNT").getAsLong();
        JsonArray tiers = db.getAsJsonArray("tiers");
        int i = 0;
        while (i + 1 < tiers.size() && tiers.get(i + 1).getAsJsonObject().get("min").getAsLong() <= sum) i++;
        JsonObject tier = tiers.get(i).getAsJsonObject();
        JsonObject sale = new JsonObject();
        sale.addProperty("min", money(tier.get("min").getAsLong()));
        sale.addProperty("max", money(tier.get("max").getAsLong()));
        sale.addProperty("sum", money(sum));
        sale.add("percent", tier.get("percent"));
        sale.add("next_percent", tiers.get(Math.min(i + 1, tiers.size() - 1)).getAsJsonObject().get("percent"));
        sale.add("prev_percent", tiers.get(Math.max(i - 1, 0)).getAsJsonObject().get("percent"));
        return sale;
    }

    private int cashbackStatus(JsonObject user) {
        long sum = user.get("cashback").getAsLong();
        long max = db.get("cashbackMax").getAsLong();
        return sum >= max ? 3 : sum * 10 >= max * 8 ? 2 : 1;
    }

    private JsonObject purchaseRow(JsonObject purchase) {
        JsonObject row = productRow(product(purchase.get("barcode").getAsString()));
        row.add("PRODUCT_ID", purchase.get("barcode"));
        for (Map.Entry<String, JsonElement> entry : purchase.entrySet()) {
            if (!entry.getKey().equals("barcode")) row.add(entry.getKey(), entry.getValue());
        }
        long amount = purchase.get("AMOUNT").getAsLong();
        long cashback = purchase.get("PAYMENT_CASHBACK").getAsLong();
        long cart = purchase.get("PAYMENT_CART").getAsLong();
        row.addProperty("AMOUNT", money(amount));
        row.addProperty("PAYMENT_CASHBACK", money(cashback));
        row.addProperty("PAYMENT_CART", money(cart));
        row.addProperty("PAYMENT_CASH", money(amount - cashback - cart));
        row.addProperty("CASHBACK", money((amount - cashback) * 5 / 100));
        for (JsonElement filial : db.getAsJsonArray("filials")) {
            if (filial.getAsJsonObject().get("ID").equals(purchase.get("FILIAL"))) row.add("FILIAL", filial.getAsJsonObject().get("ADDRESS"));
        }
        return row;
    }

    private JsonObject product(String barcode) {
        for (JsonElement element : db.getAsJsonArray("products")) {
            if (element.getAsJsonObject().get("barcode").getAsString().equals(barcode)) return element.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject productRow(JsonObject product) {
        JsonObject row = new JsonObject();
        for (String key : new String[]{"name", "type", "color", "size", "articul"}) {
            row.add("PRODUCT_" + key.toUpperCase(Locale.ROOT), product.get(key));
        }
        return row;
    }

    private static JsonObject withPictures(JsonObject item, String base) {
        JsonObject copy = item.deepCopy();
        JsonArray urls = new JsonArray();
        for (JsonElement path : item.getAsJsonArray("PICTURE")) urls.add(base + path.getAsString());
        copy.add("PICTURE", urls);
        return copy;
    }

    private static JsonObject answer(boolean success, JsonElement data) {
        JsonObject result = new JsonObject();
        result.addProperty("success", success);
        if (data != null) result.add("data", data);
        return result;
    }

    private static String string(JsonObject args, String key) {
        return args.has(key) && !args.get(key).isJsonNull() ? args.get(key).getAsString() : null;
    }

    private static String money(long amount) {
        return String.format(Locale.ROOT, "%,d", amount).replace(',', ' ');
    }

    private static byte[] png(Color color) throws IOException {
        BufferedImage image = new BufferedImage(240, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(color);
        graphics.fillRect(0, 0, 240, 160);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
    }
}
