/*
 * STAND-IN SERVER (test support, not part of the app). It replaces the Sellenia app's PHP backend
 * (https://<host>.example/mobileapps/...) and Google's Directions web service
 * (https://maps.googleapis.com/maps/api/directions/json) with one small working server that keeps
 * real state in memory (users, news, partner stores and their products, online-store products,
 * delivery and store carts, invoices, bike rides, payments, transactions), seeded from the
 * classpath resource /backend/seed.json (stubs/server/backend/seed.json); reset() reloads the seed.
 *
 * It listens on 127.0.0.1:443 (https through Conscrypt, self-signed certificate for the app's hosts
 * and maps.googleapis.com kept in target/stand-in.p12, which is also the test JVM's trust store) and
 * on 127.0.0.1:80 (plain http, where the seeded images live: plain coloured placeholders in images/
 * beside the seed; it notes the app paths asked there, see plainCalls()). Both route by path: the
 * app's hosts api.example, delivery-service.example, ... are mapped to 127.0.0.1 by stubs/hosts
 * through -Djdk.net.hosts.file.
 *
 * On its own (as root, since it binds ports 80 and 443; from the project folder):
 *   mvn test-compile exec:java -Dexec.mainClass=backend.BackendServer -Dexec.classpathScope=test
 *   curl -k -d 'email=budi@example.com&password=rahasia&' https://127.0.0.1/mobileapps/apps-user/login.php
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.net.ssl.SSLContext;

public final class BackendServer {
  private static final String APP = "/mobileapps/apps-user/";
  private static final String IMAGES = "/mobileapps/images/";
  private static final String IMAGE_URL = "http://api.example" + IMAGES;
  private static final String JSON = "application/json; charset=utf-8";
  private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

  private static boolean started;
  private static HttpServer http;
  private static HttpsServer https;
  /** table name -> rows; every value is a string; keys starting with '_' are never sent. */
  private static Map<String, List<Map<String, String>>> db = new LinkedHashMap<>();
  /** uploaded payment images by file name. */
  private static Map<String, byte[]> uploads = new HashMap<>();
  private static long seq;
  /** app paths asked over plain http (the app posts over https), for the tests to check. */
  private static List<String> plainCalls = new ArrayList<>();
  /** endpoints (file names) that answer a plain-text error page instead of JSON, set by a test. */
  private static Set<String> broken = new HashSet<>();

  private BackendServer() {}

  // ---------------------------------------------------------------- life cycle

  /** Starts both servers once; later calls do nothing (tests load this class with the JVM's own loader). */
  public static synchronized void start() {
    if (started) return;
    try {
      final SSLContext tls = TlsCert.serverContext(); // makes target/stand-in.p12 first
      loadSeed();
      final ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "stand-in-backend");
        t.setDaemon(true);
        return t;
      });
      final InetAddress lo = InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
      final Exception[] failure = new Exception[1];
      // created from a daemon thread so that the servers' dispatcher threads are daemons too
      Thread boot = new Thread(() -> {
        try {
          http = HttpServer.create(new InetSocketAddress(lo, 80), 64);
          http.createContext("/", BackendServer::handle);
          http.setExecutor(pool);
          https = HttpsServer.create(new InetSocketAddress(lo, 443), 64);
          https.setHttpsConfigurator(new HttpsConfigurator(tls));
          https.createContext("/", BackendServer::handle);
          https.setExecutor(pool);
          http.start();
          https.start();
        } catch (Exception e) {
          failure[0] = e;
        }
      }, "stand-in-backend-boot");
      boot.setDaemon(true);
      boot.start();
      boot.join();
      if (failure[0] != null) {
        if (http != null) http.stop(0);
        if (https != null) https.stop(0);
        http = null;
        https = null;
        pool.shutdownNow();
        throw failure[0];
      }
      started = true;
    } catch (Exception e) {
      throw new IllegalStateException("stand-in backend could not start on 127.0.0.1:80/443: " + e, e);
    }
  }

  /** Reloads the state from the seed (rows, carts, invoices, uploads, numbering). */
  public static synchronized void reset() {
    loadSeed();
    plainCalls = new ArrayList<>();
    broken = new HashSet<>();
  }

  public static synchronized List<String> plainCalls() {
    return new ArrayList<>(plainCalls);
  }

  /** From now until reset(), the endpoint answers what a failing PHP script prints: text, not JSON. */
  public static synchronized void answerBroken(String endpoint) {
    broken.add(endpoint);
  }

  public static void main(String[] args) throws Exception {
    start();
    System.out.println("Stand-in backend listening on http://127.0.0.1:80 and https://127.0.0.1:443"
        + " (trust store " + TlsCert.p12().getAbsolutePath() + ")");
    new CountDownLatch(1).await();
  }

  private static synchronized void loadSeed() {
    JsonObject root;
    try (Reader in = new InputStreamReader(BackendServer.class.getResourceAsStream("/backend/seed.json"),
        StandardCharsets.UTF_8)) {
      root = JsonParser.parseReader(in).getAsJsonObject();
    } catch (IOException e) {
      throw new IllegalStateException("cannot read /backend/seed.json: " + e, e);
    }
    Map<String, List<Map<String, String>>> fresh = new LinkedHashMap<>();
    for (Map.Entry<String, JsonElement> table : root.entrySet()) {
      if (!table.getValue().isJsonArray()) continue;
      List<Map<String, String>> rows = new ArrayList<>();
      for (JsonElement el : table.getValue().getAsJsonArray()) {
        Map<String, String> row = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> f : el.getAsJsonObject().entrySet()) {
          JsonElement v = f.getValue();
          row.put(f.getKey(), v == null || v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
        row.put("_seq", "0");
        rows.add(row);
      }
      fresh.put(table.getKey(), rows);
    }
    db = fresh;
    uploads = new HashMap<>();
    seq = 0;
  }

  // ---------------------------------------------------------------- http plumbing

  private static void handle(HttpExchange ex) throws IOException {
    int code = 200;
    String type = JSON;
    byte[] out;
    try {
      String path = ex.getRequestURI().getPath();
      Map<String, String> p = new HashMap<>();
      parseForm(ex.getRequestURI().getRawQuery(), p);
      byte[] body = readAll(ex.getRequestBody());
      parseForm(new String(body, StandardCharsets.UTF_8), p);
      boolean isBroken;
      synchronized (BackendServer.class) {
        if (!(ex instanceof HttpsExchange) && !path.startsWith(IMAGES)) plainCalls.add(path);
        isBroken = broken.contains(path.substring(path.lastIndexOf('/') + 1));
      }
      if (isBroken) {
        out = "Gagal terhubung ke database".getBytes(StandardCharsets.UTF_8);
        type = "text/html; charset=utf-8";
      } else if (path.startsWith(IMAGES)) {
        String name = path.substring(IMAGES.length());
        byte[] img;
        synchronized (BackendServer.class) {
          img = uploads.get(name);
        }
        if (img == null) {
          // the seeded images: plain coloured placeholders in stubs/server/backend/images
          try (InputStream seeded = BackendServer.class.getResourceAsStream("/backend/images/" + name)) {
            img = seeded == null ? null : readAll(seeded);
          }
        }
        if (img != null) {
          out = img;
          type = name.endsWith(".png") ? "image/png" : "image/jpeg";
        } else {
          code = 404;
          out = GSON.toJson(msg("Halaman tidak ditemukan: " + path)).getBytes(StandardCharsets.UTF_8);
        }
      } else {
        Object res;
        synchronized (BackendServer.class) {
          res = route(path, p);
        }
        if (res == null) {
          code = 404;
          res = msg("Halaman tidak ditemukan: " + path);
        }
        out = GSON.toJson(res).getBytes(StandardCharsets.UTF_8);
      }
    } catch (Exception e) {
      e.printStackTrace();
      code = 500;
      out = GSON.toJson(msg("Terjadi kesalahan server: " + e)).getBytes(StandardCharsets.UTF_8);
    }
    ex.getResponseHeaders().set("Content-Type", type);
    ex.sendResponseHeaders(code, out.length);
    ex.getResponseBody().write(out);
    ex.close();
  }

  private static byte[] readAll(InputStream in) throws IOException {
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    byte[] b = new byte[8192];
    for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
    return buf.toByteArray();
  }

  /** x-www-form-urlencoded, UTF-8; tolerates Volley's trailing '&' and empty pairs. */
  private static void parseForm(String s, Map<String, String> into) {
    if (s == null || s.isEmpty()) return;
    for (String pair : s.split("&")) {
      if (pair.trim().isEmpty()) continue;
      int i = pair.indexOf('=');
      String k = i < 0 ? pair : pair.substring(0, i);
      String v = i < 0 ? "" : pair.substring(i + 1);
      into.put(decode(k).trim(), decode(v));
    }
  }

  private static String decode(String s) {
    try {
      return URLDecoder.decode(s, "UTF-8");
    } catch (Exception e) {
      return s;
    }
  }

  // ---------------------------------------------------------------- routes

  private static Object route(String path, Map<String, String> p) {
    if (path.equals("/maps/api/directions/json")) return directions(p);
    if (path.equals("/mobileapps/upload/payment.php")) return uploadPayment(p);
    if (!path.startsWith(APP)) return null;
    switch (path.substring(APP.length())) {
      case "login.php": return login(p);
      case "news_top_data.php": return out(t("news"));
      case "news_top_data_byid.php": return newsById(g(p, "id"));
      case "cost_setting_data.php": return out(t("cost_setting"));
      case "store_delivery_data.php": return out(filter("stores", "affiliate", g(p, "affiliate"), true));
      case "product_delivery_data.php": return out(filter("delivery_products", "store_id", g(p, "store_id"), false));
      case "product_delivery_data_detail.php": return out(filter("delivery_products", "id", g(p, "id"), false));
      case "order_delivery.php": return orderDelivery(p, false);
      case "order_delivery_c.php": return orderDelivery(p, true);
      case "delivery_order_cart.php": return out(cart("delivery_items", g(p, "email")));
      case "update_delivery.php": return updateDelivery(p);
      case "delete_delivery.php": return deleteCartItem("delivery_items", g(p, "id"));
      case "delivery_invoice.php": return deliveryInvoice(p);
      case "delivery_detail.php": return out(filter("delivery_invoices", "inv_id", g(p, "inv_id"), false));
      case "cancel_delivery.php": return cancel("delivery_invoices", "inv_id", g(p, "inv_id"));
      case "trans_del_item.php": return out(filter("delivery_items", "inv_id", g(p, "inv_id"), false));
      case "taxi_bike_order.php": return bikeOrder(p);
      case "taxi_bike_detail.php": return out(filter("bike_orders", "invoice", first(p, "invoice", "inv_id"), false));
      case "cancel_taxi_bike.php": return cancel("bike_orders", "invoice", first(p, "invoice", "inv_id"));
      case "product_store_data.php": return storeProducts(g(p, "status"), g(p, "category"));
      case "product_store_data_detail.php": return out(filter("store_products", "id", g(p, "id"), false));
      case "order_store.php": return orderStore(p);
      case "store_order_cart.php": return out(cart("store_items", g(p, "email")));
      case "update_olstore.php": return updateStore(p);
      case "delete_olstore.php": return deleteCartItem("store_items", g(p, "id"));
      case "olstore_invoice.php": return storeInvoice(p);
      case "trans_store_detail.php": return out(filter("store_invoices", "inv_id", first(p, "inv_id", "invoice"), false));
      case "store_order_data.php": return out(filter("store_items", "inv_id", first(p, "inv_id", "invoice"), false));
      case "store_payment_data.php": return out(filter("payments", "invoice", first(p, "invoice", "inv_id"), false));
      case "transaction_data.php": return transactions(g(p, "email"));
      default: return null;
    }
  }

  private static Object login(Map<String, String> p) {
    String email = g(p, "email");
    String password = g(p, "password");
    for (Map<String, String> u : t("users")) {
      if (!email.isEmpty() && email.equalsIgnoreCase(u.get("email")) && password.equals(u.get("password"))) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("user", clean(u));
        return r;
      }
    }
    return msg("Email atau password salah");
  }

  private static Object newsById(String id) {
    List<Map<String, String>> res = new ArrayList<>();
    for (Map<String, String> n : filter("news", "id", id, false)) {
      for (Map<String, String> img : filter("news_images", "news_id", id, false)) {
        Map<String, String> row = new LinkedHashMap<>(n);
        row.put("image", img.get("image"));
        res.add(row);
      }
      if (res.isEmpty()) res.add(n);
    }
    return out(res);
  }

  private static Object orderDelivery(Map<String, String> p, boolean custom) {
    String email = g(p, "email");
    String product = g(p, "product");
    if (email.isEmpty() || product.isEmpty()) return msg("Data pesanan tidak lengkap");
    String qty = or(g(p, "qty"), "1");
    String amount = or(g(p, "amount"), str(num(g(p, "price")) * num(qty)));
    String discount = or(g(p, "discount"), "0");
    Map<String, String> row = newRow("delivery_items");
    row.put("user_id", g(p, "user_id"));
    row.put("email", email);
    row.put("product", product);
    row.put("category", or(g(p, "category"), custom ? "Pesanan Khusus" : ""));
    row.put("store_name", g(p, "store_name"));
    row.put("store_addres", first(p, "store_address", "store_addres"));
    row.put("qty", qty);
    row.put("price", g(p, "price"));
    row.put("amount", amount);
    row.put("discount", discount);
    row.put("total_amount", or(g(p, "total_amount"), str(num(amount) - num(discount))));
    row.put("status", "cart");
    row.put("inv_id", "");
    stamp(row);
    t("delivery_items").add(row);
    return msg("Berhasil ditambahkan ke keranjang");
  }

  private static Object updateDelivery(Map<String, String> p) {
    Map<String, String> row = cartItem("delivery_items", g(p, "id"));
    if (row == null) return msg("Data tidak ditemukan");
    String qty = or(g(p, "qty"), row.get("qty"));
    String amount = or(g(p, "amount"), str(num(row.get("price")) * num(qty)));
    String discount = or(g(p, "discount"), row.get("discount"));
    row.put("qty", qty);
    row.put("amount", amount);
    row.put("discount", discount);
    row.put("total_amount", or(g(p, "total_amount"), str(num(amount) - num(discount))));
    return msg("Data berhasil diupdate");
  }

  private static Object deleteCartItem(String table, String id) {
    Map<String, String> row = cartItem(table, id);
    if (row == null) return msg("Data tidak ditemukan");
    t(table).remove(row);
    return msg("Data berhasil dihapus");
  }

  private static Object deliveryInvoice(Map<String, String> p) {
    String email = g(p, "user_email");
    List<Map<String, String>> items = cart("delivery_items", email);
    if (email.isEmpty() || items.isEmpty()) return msg("Keranjang anda kosong");
    long sum = 0;
    for (Map<String, String> i : items) sum += num(i.get("total_amount"));
    String productAmount = or(g(p, "product_amount"), str(sum));
    String deliveryAmount = or(g(p, "delivery_amount"), "0");
    String inv = nextNumber("delivery_invoices", "inv_id", "DEL-");
    Map<String, String> row = newRow("delivery_invoices");
    row.put("inv_id", inv);
    row.put("category", "delivery");
    row.put("payment", "Tunai");
    row.put("user_name", g(p, "user_name"));
    row.put("user_phone", g(p, "user_phone"));
    row.put("user_mail", email);
    row.put("user_email", email);
    row.put("affiliate", g(p, "affiliate"));
    row.put("status", "menunggu");
    row.put("note", "menunggu");
    row.put("clue", g(p, "clue"));
    row.put("distance", g(p, "distance"));
    row.put("p_sending_address", g(p, "p_sending_address"));
    row.put("sending_address", g(p, "sending_address"));
    row.put("parking_amount", "0");
    row.put("product_amount", productAmount);
    row.put("delivery_amount", deliveryAmount);
    row.put("total_amount", or(g(p, "total_amount"), str(num(productAmount) + num(deliveryAmount))));
    row.put("driver_id", "");
    row.put("driver_name", "");
    row.put("driver_phone", "");
    stamp(row);
    t("delivery_invoices").add(row);
    for (Map<String, String> i : items) {
      i.put("inv_id", inv);
      i.put("status", "order");
    }
    return created(inv);
  }

  private static Object bikeOrder(Map<String, String> p) {
    String email = g(p, "email");
    if (email.isEmpty()) return msg("Data pesanan tidak lengkap");
    String inv = nextNumber("bike_orders", "invoice", "BIKE-");
    String amount = g(p, "amount");
    Map<String, String> row = newRow("bike_orders");
    row.put("invoice", inv);
    row.put("category", "bike");
    row.put("user_id", g(p, "user_id"));
    row.put("email", email);
    row.put("phone", g(p, "phone"));
    row.put("affiliate", g(p, "affiliate"));
    row.put("pick_p_name", g(p, "pick_p_name"));
    row.put("pick_address", g(p, "pick_address"));
    row.put("dest_p_name", g(p, "dest_p_name"));
    row.put("dest_address", g(p, "dest_address"));
    row.put("clue", g(p, "clue"));
    row.put("distance", g(p, "distance"));
    row.put("amount", amount);
    row.put("discount", "0");
    row.put("total_amount", or(g(p, "total_amount"), amount));
    row.put("payment", "Tunai");
    row.put("driver_id", "");
    row.put("driver_name", "");
    row.put("driver_phone", "");
    row.put("status", "menunggu");
    row.put("note", "menunggu");
    stamp(row);
    t("bike_orders").add(row);
    return created(inv);
  }

  /** Sets status (and note) to "batal" unless the order is done or already cancelled. */
  private static Object cancel(String table, String key, String value) {
    List<Map<String, String>> rows = filter(table, key, value, false);
    if (value.isEmpty() || rows.isEmpty()) return msg("Data tidak ditemukan");
    Map<String, String> row = rows.get(0);
    if ("selesai".equals(row.get("status"))) return msg("Pesanan sudah selesai, tidak dapat dibatalkan");
    if ("batal".equals(row.get("status"))) return msg("Pesanan sudah dibatalkan");
    row.put("status", "batal");
    row.put("note", "batal");
    return msg("Pesanan dibatalkan");
  }

  private static Object storeProducts(String status, String category) {
    List<Map<String, String>> res = new ArrayList<>();
    boolean allCat = category.isEmpty() || category.toLowerCase(Locale.ROOT).startsWith("semua")
        || category.toLowerCase(Locale.ROOT).startsWith("pilih") || category.equalsIgnoreCase("all");
    for (Map<String, String> r : t("store_products")) {
      if (!status.isEmpty() && !status.equalsIgnoreCase(r.get("status"))) continue;
      if (!allCat && !category.equalsIgnoreCase(r.get("category"))) continue;
      res.add(r);
    }
    return out(res);
  }

  private static Object orderStore(Map<String, String> p) {
    String email = g(p, "email");
    String product = g(p, "product");
    if (email.isEmpty() || product.isEmpty()) return msg("Data pesanan tidak lengkap");
    String qty = or(g(p, "qty"), "1");
    Map<String, String> row = newRow("store_items");
    row.put("user_id", g(p, "user_id"));
    row.put("email", email);
    row.put("category", g(p, "category"));
    row.put("product", product);
    row.put("weight", or(g(p, "weight"), "0"));
    row.put("qty", qty);
    row.put("price", g(p, "price"));
    row.put("discount", or(g(p, "discount"), "0"));
    row.put("amount", or(g(p, "amount"), str(num(g(p, "price")) * num(qty))));
    row.put("inv_id", "");
    row.put("status", "cart");
    row.put("note", "");
    stamp(row);
    t("store_items").add(row);
    return msg("Berhasil ditambahkan ke keranjang");
  }

  /** qty and amount as posted; the item's weight (a total) follows the quantity. */
  private static Object updateStore(Map<String, String> p) {
    Map<String, String> row = cartItem("store_items", g(p, "id"));
    if (row == null) return msg("Data tidak ditemukan");
    long oldQty = num(row.get("qty"));
    String qty = or(g(p, "qty"), row.get("qty"));
    if (oldQty > 0 && num(qty) > 0) row.put("weight", str(num(row.get("weight")) / oldQty * num(qty)));
    row.put("qty", qty);
    row.put("amount", or(g(p, "amount"), str(num(row.get("price")) * num(qty))));
    return msg("Data berhasil diupdate");
  }

  private static Object storeInvoice(Map<String, String> p) {
    String email = g(p, "user_email");
    List<Map<String, String>> items = cart("store_items", email);
    if (email.isEmpty() || items.isEmpty()) return msg("Keranjang anda kosong");
    long sum = 0;
    long weight = 0;
    for (Map<String, String> i : items) {
      sum += num(i.get("amount"));
      weight += num(i.get("weight"));
    }
    String amount = or(g(p, "amount"), str(sum));
    String shipping = or(g(p, "shipping_amount"), "0");
    String inv = nextNumber("store_invoices", "inv_id", "STR-");
    Map<String, String> row = newRow("store_invoices");
    row.put("inv_id", inv);
    row.put("invoice", inv);
    row.put("category", "store");
    row.put("payment", "Transfer Bank");
    row.put("user_name", g(p, "user_name"));
    row.put("user_phone", g(p, "user_phone"));
    row.put("user_email", email);
    row.put("amount", amount);
    row.put("point", "0");
    row.put("sending_address", g(p, "sending_address"));
    row.put("city", g(p, "city"));
    row.put("area", g(p, "area"));
    row.put("total_weight", or(g(p, "total_weight"), str(weight)));
    row.put("shipping_amount", shipping);
    row.put("total_amount", or(g(p, "total_amount"), str(num(amount) + num(shipping))));
    row.put("courier", "");
    row.put("sending_type", "");
    row.put("resi_number", "");
    row.put("status", "sedang diproses");
    row.put("note", "sedang diproses");
    stamp(row);
    t("store_invoices").add(row);
    for (Map<String, String> i : items) {
      i.put("inv_id", inv);
      i.put("status", "order");
    }
    return created(inv);
  }

  private static Object uploadPayment(Map<String, String> p) {
    Map<String, Object> r = new LinkedHashMap<>();
    String invoice = g(p, "invoice");
    List<Map<String, String>> invs = filter("store_invoices", "inv_id", invoice, false);
    byte[] image = null;
    try {
      String b64 = p.get("image") == null ? "" : p.get("image").trim().replace(' ', '+');
      if (!b64.isEmpty()) image = Base64.getMimeDecoder().decode(b64);
    } catch (IllegalArgumentException bad) {
      image = null;
    }
    if (invoice.isEmpty() || invs.isEmpty()) {
      r.put("success", 0);
      r.put("message", "Invoice tidak ditemukan");
      return r;
    }
    if (image == null || image.length == 0) {
      r.put("success", 0);
      r.put("message", "Gambar bukti pembayaran kosong");
      return r;
    }
    Map<String, String> row = newRow("payments");
    String file = "payment-" + row.get("id") + ".jpg";
    uploads.put(file, image);
    row.put("category", "store");
    row.put("invoice", invoice);
    row.put("type", g(p, "type"));
    row.put("to_bank", g(p, "to_bank"));
    row.put("from_bank", g(p, "from_bank"));
    row.put("from_bank_account_number", g(p, "from_bank_account_number"));
    row.put("from_bank_account_name", g(p, "from_bank_account_name"));
    row.put("amount", g(p, "amount"));
    row.put("image", IMAGE_URL + file);
    row.put("status", "menunggu verifikasi");
    stamp(row);
    t("payments").add(row);
    Map<String, String> inv = invs.get(0);
    inv.put("status", "verifikasi pembayaran");
    inv.put("note", "verifikasi pembayaran");
    r.put("success", 1);
    r.put("message", "Pembayaran berhasil diupload");
    return r;
  }

  /** The user's rides, delivery invoices and store invoices, newest first. */
  private static Object transactions(String email) {
    List<Map<String, String>> res = new ArrayList<>();
    if (email.isEmpty()) return res;
    for (Map<String, String> b : t("bike_orders")) {
      if (!email.equalsIgnoreCase(b.get("email"))) continue;
      res.add(trans(b, "bike", b.get("invoice"), b.get("total_amount"), b.get("status"), b.get("email"),
          b.get("user_id"), b.get("phone")));
    }
    for (Map<String, String> d : t("delivery_invoices")) {
      if (!email.equalsIgnoreCase(d.get("user_email"))) continue;
      res.add(trans(d, "delivery", d.get("inv_id"), d.get("total_amount"), d.get("status"), d.get("user_email"),
          d.get("user_name"), d.get("user_phone")));
    }
    for (Map<String, String> s : t("store_invoices")) {
      if (!email.equalsIgnoreCase(s.get("user_email"))) continue;
      Map<String, String> row = trans(s, "store", s.get("inv_id"), s.get("total_amount"), s.get("note"),
          s.get("user_email"), s.get("user_name"), s.get("user_phone"));
      row.put("status", nz(s.get("status")));
      row.put("affiliate", nz(s.get("area")));
      res.add(row);
    }
    Collections.sort(res, (a, b) -> {
      int c = Long.compare(num(b.get("_seq")), num(a.get("_seq")));
      if (c != 0) return c;
      c = nz(b.get("o_date")).compareTo(nz(a.get("o_date")));
      return c != 0 ? c : nz(b.get("invoice")).compareTo(nz(a.get("invoice")));
    });
    return out(res);
  }

  private static Map<String, String> trans(Map<String, String> src, String category, String invoice, String value,
      String note, String email, String user, String phone) {
    Map<String, String> row = new LinkedHashMap<>();
    row.put("id", nz(src.get("id")));
    row.put("category", category);
    row.put("invoice", nz(invoice));
    row.put("o_date", nz(src.get("o_date")));
    row.put("tanggal", nz(src.get("tanggal")));
    row.put("value", nz(value));
    row.put("note", nz(note));
    row.put("status", nz(note));
    row.put("email", nz(email));
    row.put("user", nz(user));
    row.put("phone", nz(phone));
    row.put("affiliate", nz(src.get("affiliate")));
    row.put("driver_id", nz(src.get("driver_id")));
    row.put("driver_name", nz(src.get("driver_name")));
    row.put("driver_phone", nz(src.get("driver_phone")));
    row.put("_seq", nz(src.get("_seq")));
    return row;
  }

  // ---------------------------------------------------------------- directions

  private static Object directions(Map<String, String> p) {
    Map<String, Object> r = new LinkedHashMap<>();
    // Only origin and destination are read. The key, mode, language and waypoints are ignored,
    // whereas the Directions service answers REQUEST_DENIED without a valid key and shapes its
    // routes by mode and waypoints.
    String o = g(p, "origin");
    String d = g(p, "destination");
    r.put("status", "OK");
    r.put("routes", new ArrayList<Object>());
    Map<String, String> a = locate(o);
    Map<String, String> b = locate(d);
    // A point that is not a seeded place gives NOT_FOUND with an empty routes list. The
    // geocoded_waypoints array that the Directions service also sends is never written here, in
    // this case or the OK case.
    if (a == null || b == null) {
      r.put("status", "NOT_FOUND");
      return r;
    }
    double lat1 = Double.parseDouble(a.get("lat"));
    double lng1 = Double.parseDouble(a.get("lng"));
    double lat2 = Double.parseDouble(b.get("lat"));
    double lng2 = Double.parseDouble(b.get("lng"));
    // The distance is the great-circle length between the two points, not a road distance as the
    // Directions service measures, so it is usually shorter than a real route. For example, two
    // seeded places 1500 m apart in a straight line give value 1500 and text "1,5 km".
    long metres = Math.round(haversine(lat1, lng1, lat2, lng2));
    // The time assumes a constant 25 km/h (about 6.94 m/s), with no traffic or road speeds, unlike
    // the service. For example, 1500 m gives round(1500 / 6.944) = 216 s, shown as "4 mins".
    long seconds = Math.round(metres / (25000.0 / 3600.0)); // 25 km/h
    // The leg carries only distance, duration, addresses and locations. The steps list that the
    // Directions service puts in each leg is not built.
    Map<String, Object> leg = new LinkedHashMap<>();
    leg.put("distance", textValue(metres < 1000 ? metres + " m"
        : String.format(Locale.ROOT, "%.1f", metres / 1000.0).replace('.', ',') + " km", metres));
    leg.put("duration", textValue(durationText(seconds), seconds));
    leg.put("start_address", a.get("address"));
    leg.put("end_address", b.get("address"));
    leg.put("start_location", latLng(lat1, lng1));
    leg.put("end_location", latLng(lat2, lng2));
    List<Object> legs = new ArrayList<>();
    legs.add(leg);
    Map<String, Object> polyline = new LinkedHashMap<>();
    // The overview polyline is a straight segment from start to end, whereas the service's
    // polyline follows the roads.
    polyline.put("points", encodePolyline(new double[][] {{lat1, lng1}, {lat2, lng2}}));
    // Besides legs and overview_polyline, the route holds none of the service's other fields, such
    // as bounds, summary or warnings.
    Map<String, Object> route = new LinkedHashMap<>();
    route.put("legs", legs);
    route.put("overview_polyline", polyline);
    List<Object> routes = new ArrayList<>();
    routes.add(route);
    r.put("routes", routes);
    return r;
  }

  /** A seeded place whose address or name matches the text (exactly, else by containment), or "lat,lng". */
  /** The seeded place whose address or name is the text (case aside), or null. */
  private static Map<String, String> locate(String text) {
    // Only seeded places are found, matched by equality after trimming, collapsing whitespace and
    // lowercasing. The Directions service, by contrast, geocodes any address and also accepts
    // "lat,lng" coordinates as origin or destination, which here give null.
    String q = norm(text);
    for (Map<String, String> pl : t("places")) {
      if (q.equals(norm(pl.get("address"))) || q.equals(norm(pl.get("name")))) return pl;
    }
    return null;
  }


  private static String norm(String s) {
    return s == null ? "" : s.trim().replaceAll("\\s+", " ").toLowerCase(Locale.ROOT);
  }

  private static double haversine(double lat1, double lng1, double lat2, double lng2) {
    double r = 6371000.0;
    double dLat = Math.toRadians(lat2 - lat1);
    double dLng = Math.toRadians(lng2 - lng1);
    double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
        * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
    return 2 * r * Math.asin(Math.min(1.0, Math.sqrt(h)));
  }

  private static String durationText(long seconds) {
    long mins = Math.max(1, Math.round(seconds / 60.0));
    if (mins < 60) return mins + (mins == 1 ? " min" : " mins");
    long h = mins / 60;
    long m = mins % 60;
    return h + (h == 1 ? " hour" : " hours") + (m == 0 ? "" : " " + m + (m == 1 ? " min" : " mins"));
  }

  private static Map<String, Object> textValue(String text, long value) {
    Map<String, Object> m = new LinkedHashMap<>();
    m.put("text", text);
    m.put("value", value);
    return m;
  }

  private static Map<String, Object> latLng(double lat, double lng) {
    Map<String, Object> m = new LinkedHashMap<>();
    m.put("lat", lat);
    m.put("lng", lng);
    return m;
  }

  /** Google's encoded polyline algorithm format. */
  static String encodePolyline(double[][] points) {
    StringBuilder sb = new StringBuilder();
    long prevLat = 0;
    long prevLng = 0;
    for (double[] pt : points) {
      long lat = Math.round(pt[0] * 1e5);
      long lng = Math.round(pt[1] * 1e5);
      encodeValue(lat - prevLat, sb);
      encodeValue(lng - prevLng, sb);
      prevLat = lat;
      prevLng = lng;
    }
    return sb.toString();
  }

  private static void encodeValue(long v, StringBuilder sb) {
    v = v < 0 ? ~(v << 1) : v << 1;
    while (v >= 0x20) {
      sb.append((char) ((0x20 | (v & 0x1f)) + 63));
      v >>= 5;
    }
    sb.append((char) (v + 63));
  }

  // ---------------------------------------------------------------- state helpers

  private static List<Map<String, String>> t(String table) {
    List<Map<String, String>> rows = db.get(table);
    if (rows == null) {
      rows = new ArrayList<>();
      db.put(table, rows);
    }
    return rows;
  }

  /** Rows whose field equals the value; with allWhenEmpty: case-insensitive, and an empty value matches every row. */
  private static List<Map<String, String>> filter(String table, String field, String value, boolean allWhenEmpty) {
    List<Map<String, String>> res = new ArrayList<>();
    for (Map<String, String> r : t(table)) {
      if (allWhenEmpty ? value.isEmpty() || value.equalsIgnoreCase(r.get(field)) : value.equals(r.get(field))) {
        res.add(r);
      }
    }
    return res;
  }

  /** Cart rows (not yet on an invoice) of an email. */
  private static List<Map<String, String>> cart(String table, String email) {
    List<Map<String, String>> res = new ArrayList<>();
    if (email.isEmpty()) return res;
    for (Map<String, String> r : t(table)) {
      if (email.equalsIgnoreCase(r.get("email")) && nz(r.get("inv_id")).isEmpty()) res.add(r);
    }
    return res;
  }

  private static Map<String, String> cartItem(String table, String id) {
    for (Map<String, String> r : t(table)) {
      if (!id.isEmpty() && id.equals(r.get("id")) && nz(r.get("inv_id")).isEmpty()) return r;
    }
    return null;
  }

  private static Map<String, String> newRow(String table) {
    long max = 0;
    for (Map<String, String> r : t(table)) max = Math.max(max, num(r.get("id")));
    Map<String, String> row = new LinkedHashMap<>();
    row.put("id", str(max + 1));
    row.put("_seq", str(++seq));
    return row;
  }

  /** The next invoice number of a prefix, e.g. "DEL-0004" after DEL-0003. */
  private static String nextNumber(String table, String field, String prefix) {
    long max = 0;
    for (Map<String, String> r : t(table)) {
      String v = nz(r.get(field));
      if (v.startsWith(prefix)) max = Math.max(max, num(v.substring(prefix.length())));
    }
    return prefix + String.format(Locale.ROOT, "%04d", max + 1);
  }

  private static void stamp(Map<String, String> row) {
    Date now = new Date();
    row.put("o_date", date("yyyy-MM-dd HH:mm:ss", now));
    row.put("o_month", date("yyyy-MM", now));
    row.put("tanggal", date("dd-MM-yyyy", now));
  }

  private static String date(String pattern, Date d) {
    return new SimpleDateFormat(pattern, Locale.ROOT).format(d); // the JVM's time zone
  }

  private static List<Map<String, String>> out(List<Map<String, String>> rows) {
    List<Map<String, String>> res = new ArrayList<>();
    for (Map<String, String> r : rows) res.add(clean(r));
    return res;
  }

  private static Map<String, String> clean(Map<String, String> row) {
    Map<String, String> c = new LinkedHashMap<>(row);
    for (Iterator<String> it = c.keySet().iterator(); it.hasNext(); ) {
      String k = it.next();
      if (k.startsWith("_") || k.equals("password")) it.remove();
    }
    return c;
  }

  private static Map<String, Object> msg(String message) {
    Map<String, Object> m = new LinkedHashMap<>();
    m.put("message", message);
    return m;
  }

  private static Map<String, Object> created(String invoice) {
    Map<String, Object> m = msg("Pesanan berhasil dibuat");
    m.put("invoice", invoice);
    return m;
  }

  private static String g(Map<String, String> p, String key) {
    String v = p.get(key);
    return v == null ? "" : v.trim();
  }

  private static String first(Map<String, String> p, String key, String fallback) {
    return or(g(p, key), g(p, fallback));
  }

  private static String or(String v, String dflt) {
    return v == null || v.isEmpty() ? (dflt == null ? "" : dflt) : v;
  }

  private static String nz(String v) {
    return v == null ? "" : v;
  }

  private static String str(long v) {
    return String.valueOf(v);
  }

  /** Lenient number: "2", "2.0", "Rp 8.000" style digits; 0 when there is none. */
  private static long num(String s) {
    if (s == null) return 0;
    String t = s.trim();
    try {
      return Long.parseLong(t);
    } catch (NumberFormatException e) {
      try {
        return Math.round(Double.parseDouble(t));
      } catch (NumberFormatException e2) {
        String digits = t.replaceAll("[^0-9]", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits.length() > 18 ? digits.substring(0, 18) : digits);
      }
    }
  }
}
