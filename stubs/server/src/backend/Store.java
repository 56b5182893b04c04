// Stand-in for the app's server: its in-memory state, seeded from backend-data.json, with accessors for tests.
package backend;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;

public final class Store {
    final String base;
    final JSONObject seed;
    final List<JSONObject> cities, types, shops, products, comments, members, orders, coupons, templates, messages, mall;
    final List<JSONObject> records = new ArrayList<>(), collects = new ArrayList<>(), flows = new ArrayList<>(),
            cflows = new ArrayList<>(), pays = new ArrayList<>(), applications = new ArrayList<>(), feedback = new ArrayList<>();
    final Map<String, String> codes = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Random rnd = new Random();
    int seq = 2000;

    Store(String base) throws Exception {
        this.base = base;
        try (InputStream in = Backend.class.getResourceAsStream("/backend-data.json")) {
            seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        cities = list("cities"); types = list("types"); shops = list("shops"); products = list("products");
        comments = list("comments"); members = list("members"); orders = list("orders"); coupons = list("coupons");
        templates = list("coupon_templates"); messages = list("messages"); mall = list("mall");
        for (JSONObject o : orders) o.put("times", time(LocalDateTime.now().minusDays(o.getInt("ago")).minusHours(1)))
                .put("money", Math.max(0, o.getDouble("price") * o.getInt("num") - o.getDouble("coupon_price")));
        for (JSONObject m : messages) m.put("times", time(LocalDateTime.now().minusDays(m.getInt("ago")))).put("read", false);
        for (JSONObject c : coupons) {
            LocalDate from = LocalDate.now().minusDays(c.getInt("ago"));
            c.put("times", from.toString()).put("endtime", from.plusDays(c.getInt("days")).toString());
        }
    }

    List<JSONObject> list(String key) throws Exception {
        JSONArray a = seed.getJSONArray(key);
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i));
        return l;
    }

    // ---- accessors for tests ----
    public synchronized String lastCode(String phone, String type) { return codes.get(phone + "|" + type); }
    public synchronized JSONObject member(String phone) { return find(members, m -> phone.equals(m.optString("phone"))); }
    public synchronized String token(String phone) { JSONObject m = member(phone); return m == null ? null : m.optString("token"); }
    public synchronized JSONObject order(String id) { return find(orders, o -> id.equals(o.optString("order"))); }
    public synchronized List<JSONObject> orders(String phone) {
        JSONObject m = member(phone);
        return m == null ? new ArrayList<>() : all(orders, o -> o.optString("userid").equals(m.optString("userid")));
    }
    public synchronized List<JSONObject> applications() { return new ArrayList<>(applications); }
    public synchronized JSONObject payment(String id) { return find(pays, o -> id.equals(o.optString("id"))); }
    public synchronized String paid(String id) throws Exception { return new Api(this).markPaid(id); }
    public synchronized JSONObject ver() { return seed.optJSONObject("ver"); }
    public String base() { return base; }

    // ---- helpers ----
    static <T> T find(List<T> l, Predicate<T> f) { return l.stream().filter(f).findFirst().orElse(null); }
    static <T> List<T> all(List<T> l, Predicate<T> f) { return l.stream().filter(f).collect(Collectors.toList()); }
    static String time(LocalDateTime t) { return t.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")); }
    static String now() { return time(LocalDateTime.now()); }
    String nextId(String prefix) { return prefix + (++seq); }

    JSONObject byId(List<JSONObject> l, String key, String id) { return id == null ? null : find(l, o -> id.equals(o.optString(key))); }
    JSONObject shop(String id) { return byId(shops, "id", id); }
    JSONObject product(String id) { return byId(products, "id", id); }
    JSONObject memberById(String id) { return byId(members, "userid", id); }
    JSONObject memberByToken(String t) { return t == null || t.isEmpty() ? null : byId(members, "token", t); }

    String typeName(String sub) {
        for (JSONObject t : types) for (JSONObject s : subs(t)) if (s.optString("id").equals(sub)) return s.optString("type_name");
        return "";
    }
    List<JSONObject> subs(JSONObject type) {
        List<JSONObject> l = new ArrayList<>();
        JSONArray a = type.optJSONArray("sub");
        for (int i = 0; i < a.length(); i++) l.add(a.optJSONObject(i));
        return l;
    }
    List<JSONObject> areas(String cityid) {
        JSONObject c = byId(cities, "cityid", cityid);
        List<JSONObject> l = new ArrayList<>();
        if (c != null) for (int i = 0; i < c.optJSONArray("areas").length(); i++) l.add(c.optJSONArray("areas").optJSONObject(i));
        return l;
    }
    String areaName(JSONObject shop) {
        JSONObject a = byId(areas(shop.optString("city")), "areaid", shop.optString("area"));
        return a == null ? "" : a.optString("name");
    }
    String cityName(String cityid) { JSONObject c = byId(cities, "cityid", cityid); return c == null ? "" : c.optString("name"); }

    /** A picture: a colour hex becomes a generated PNG on this server; a URL stays as it is. */
    String pic(String v) { return v.startsWith("http") ? v : base + "/files/c/" + v + ".png"; }
    List<String> strings(JSONArray a) {
        List<String> l = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) l.add(a.optString(i));
        return l;
    }

    static double dbl(String v) { try { return Double.parseDouble(v); } catch (Exception e) { return 0; } }
    /** Metres between the point (x = longitude, y = latitude) and a place. */
    static long metres(double x, double y, JSONObject o) {
        double la1 = Math.toRadians(y), la2 = Math.toRadians(o.optDouble("y")), dl = Math.toRadians(o.optDouble("x") - x);
        double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dl / 2), 2);
        return Math.round(2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h))));
    }
    static long juli(JSONObject o, Map<String, String> p) { return metres(dbl(p.get("x")), dbl(p.get("y")), o); }
    /** A JSON number, whole amounts without decimals (so "0" means none). */
    static Object num(double d) { return d == Math.rint(d) ? (Object) (long) d : (Object) (Math.round(d * 100) / 100.0); }
    static String money(double d) { return new DecimalFormat("0.00").format(d); }
    static double round1(double d) { return Math.round(d * 10) / 10.0; }

    String logo(JSONObject shop) { return pic(shop.optString("logo")); }
    JSONObject firstProduct(JSONObject shop) { return find(products, x -> x.optString("shop_id").equals(shop.optString("id"))); }

    /** Shop list entry with its product. */
    JSONObject shopWithProduct(JSONObject shop, JSONObject pr, long juli) throws Exception {
        return new JSONObject().put("id", shop.optString("id")).put("shop_id", shop.optString("id")).put("shop_logo", logo(shop))
                .put("shop_name", shop.optString("name")).put("juli", String.valueOf(juli)).put("shop_juli", String.valueOf(juli))
                .put("p_name", pr.optString("name")).put("p_price", num(pr.optDouble("price"))).put("p_price_tuan", num(pr.optDouble("price_tuan")))
                .put("count", pr.optInt("count")).put("tag", shop.optString("tag")).put("p_id", pr.optString("id"));
    }
    /** Shop list entry. */
    JSONObject shopEntry(JSONObject shop, Map<String, String> p) throws Exception {
        return new JSONObject().put("id", shop.optString("id")).put("shop_logo", logo(shop)).put("shop_pf", String.valueOf(shop.optDouble("pf")))
                .put("shop_name", shop.optString("name")).put("renjun", shop.optString("renjun")).put("shop_add", shop.optString("add"))
                .put("shop_type", typeName(shop.optString("sub"))).put("juli", String.valueOf(juli(shop, p))).put("tag", shop.optString("tag"));
    }
    /** Product entry. */
    JSONObject productEntry(JSONObject pr) throws Exception {
        return new JSONObject().put("p_id", pr.optString("id")).put("p_name", pr.optString("name")).put("p_price", num(pr.optDouble("price")))
                .put("p_price_tuan", num(pr.optDouble("price_tuan"))).put("count", pr.optInt("count"))
                .put("p_logo", pic(pr.optJSONArray("pics").optString(0))).put("brandname", pr.optString("brandname"));
    }
    /** Comment entry. */
    JSONObject commentEntry(JSONObject c) throws Exception {
        JSONObject m = memberById(c.optString("userid"));
        JSONArray pics = new JSONArray();
        for (String s : strings(c.optJSONArray("pic"))) pics.put(pic(s));
        return new JSONObject().put("content", c.optString("content")).put("pf", String.valueOf(c.optDouble("pf")))
                .put("times", c.optString("times")).put("nickname", m == null ? "" : m.optString("nickname"))
                .put("user_pic", m == null ? "" : pic(m.optString("pic"))).put("comment", c.optString("comment")).put("pic", pics);
    }
    List<JSONObject> commentsOf(String shopId, String pId) {
        List<JSONObject> l = all(comments, c -> c.optString("shop_id").equals(shopId) && (pId == null || c.optString("p_id").equals(pId)));
        l.sort((a, b) -> b.optString("times").compareTo(a.optString("times")));
        return l;
    }
}
