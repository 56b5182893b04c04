// Stand-in for the app's server: its API calls and web pages, each answer computed from the request and the Store.
package backend;

import static backend.Store.all;
import static backend.Store.dbl;
import static backend.Store.find;
import static backend.Store.juli;
import static backend.Store.money;
import static backend.Store.num;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

final class Api {
    static final class Fail extends RuntimeException {
        final String code;
        Fail(String code, String message) { super(message); this.code = code; }
    }

    final Store s;
    String msg = "操作成功";
    String cookie, fileName;
    byte[] fileData;

    Api(Store s) { this.s = s; }

    static Fail fail(String m) { return new Fail("1", m); }
    static JSONObject o() { return new JSONObject(); }
    static String g(Map<String, String> p, String k) { String v = p.get(k); return v == null || v.isEmpty() ? null : v; }
    static String need(Map<String, String> p, String k, String what) { String v = g(p, k); if (v == null) throw fail("请填写" + what); return v; }
    static int pageNo(Map<String, String> p) { return Math.max(0, (int) dbl(p.get("page"))); }
    static JSONArray arr(List<JSONObject> l) { JSONArray a = new JSONArray(); l.forEach(a::put); return a; }
    /** Ten per page (page 0-based); without a page parameter, everything. */
    static <T> List<T> page(List<T> l, Map<String, String> p) {
        if (g(p, "page") == null) return l;
        int from = Math.min(l.size(), pageNo(p) * 10);
        return l.subList(from, Math.min(l.size(), from + 10));
    }

    JSONObject me(Map<String, String> p) {
        JSONObject m = s.memberByToken(g(p, "token"));
        if (m == null) throw new Fail("-2", "请先登录");
        return m;
    }
    JSONObject meOpt(Map<String, String> p) { return s.memberByToken(g(p, "token")); }
    static String uid(JSONObject m) { return m.optString("userid"); }
    JSONObject shopOf(Map<String, String> p) { JSONObject sh = s.shop(g(p, "shop_id")); if (sh == null) throw fail("店铺不存在"); return sh; }
    JSONObject productOf(String id) { JSONObject pr = s.product(id); if (pr == null) throw fail("商品不存在"); return pr; }
    String cityOf(Map<String, String> p) { String c = g(p, "cityid"); return c == null ? s.seed.optString("default_city") : c; }

    Object call(String key, Map<String, String> p) throws Exception {
        switch (key) {
            case "index/mains": return mains(p);
            case "index/shop_list": return shopList(p);
            case "index/location": return location(p);
            case "index/types": return types();
            case "index/search": return shopSearch(p, true);
            // The download answers with the same line of text repeated many times, encoded as
            // UTF-8, and not with an Android package, so anything that tries to install it cannot
            // parse it.
            case "index/down": return ("APK stand-in, version " + s.seed.getJSONObject("ver").optString("android_ver") + "\n").repeat(5000).getBytes(StandardCharsets.UTF_8);
            case "index/about": return html("关于我们", "<p>" + s.seed.optString("about") + "</p><p>版本 " + s.seed.getJSONObject("ver").optString("android_ver") + "</p>");
            case "api/sendmsg": return sendmsg(p);
            case "api/upload": return upload(p, fileName, fileData);
            case "users/login": return login(p);
            case "users/me": return o().put("user", user(me(p)));
            case "users/personal_edit": return personalEdit(p);
            case "users/editBindPhone": return bindPhone(p);
            case "users/editPaypass": return payPass(p);
            case "users/vip": return o().put("vip", o().put("money", num(s.seed.getJSONObject("vip").optDouble("money"))).put("vip_rate", s.seed.getJSONObject("vip").optInt("vip_rate")));
            case "users/money_log": return o().put("lists", arr(page(mine(s.flows, me(p)), p)));
            case "users/pay_money_log": return o().put("lists", arr(page(mine(s.cflows, me(p)), p)));
            case "users/record": return o().put("lists", arr(page(marks(s.records, me(p)), p)));
            case "users/collection": return o().put("lists", arr(page(marks(s.collects, me(p)), p)));
            case "users/record_del": return unmark(s.records, p);
            case "users/collection_del": return unmark(s.collects, p);
            case "users/pay_money": return payMoney(p);
            case "users/deal_list": return dealList(p);
            case "users/bind_card": return bindCard(p);
            case "users/tx": return tx(p);
            case "users/coupon": return myCoupons(p);
            case "shop/type": return shopTypes(p);
            case "shop/area": return o().put("area", arr(s.areas(cityOf(p))));
            case "shop/day_list": case "shop/notice_list": return shopSearch(p, false);
            case "shop/shop_view": return shopView(p);
            case "shop/product": return g(p, "p_id") != null ? productDetail(p) : o().put("lists", productEntries(page(productsOf(shopOf(p), null), p)));
            case "shop/shop_comment_list": return commentList(p);
            case "shop/shop_pic_list": return picList(p);
            case "shop/collection": me(p); return collect(p, shopOf(p), null);
            case "shop/collection_p": { me(p); JSONObject pr = productOf(g(p, "p_id")); return collect(p, s.shop(pr.optString("shop_id")), pr); }
            case "shop/day": return days(p);
            case "shop/pay": return pay(p);
            case "shop/comment": return comment(p);
            case "shop/qrcode": return o().put("shop", o().put("id", s.firstProduct(shopOfQr(p)).optString("id")));
            case "shop/apply": return apply(p);
            case "shop/orderview": return orderView(p);
            case "shop/shop_p_view": return productPage(p);
            case "wallet/topay": return topay(p);
            case "wallet/coupon": return orderCoupon(p);
            case "wallet/index": return myOrders(p);
            case "wallet/order_del": return orderDel(p);
            case "wallet/refund": return refund(p);
            case "share/share_pic": return poster(p);
            case "share/share_reg": return invitePage(p);
            case "mseller/index": return sellerIndex(p);
            case "mseller/code": return sellerCode(p);
            case "help/show": { JSONObject h = s.seed.getJSONObject("help").optJSONObject(String.valueOf(g(p, "id"))); return h == null ? html("帮助", "<p>没有这篇文章</p>") : html(h.optString("title"), "<p>" + h.optString("body") + "</p>"); }
            case "help/comment": return feedbackPage(p);
            case "help/index": return html("客服热线", "<p>客服热线：<a href=\"tel:" + s.seed.optString("hotline") + "\">" + s.seed.optString("hotline") + "</a></p><p>服务时间 9:00-21:00</p>");
            case "message/lists": return messagePage(p);
            case "/include/alipay/index.php": return o().put("back", alipay(newPay(me(p), "recharge", amount(p), "alipay")));
            case "/include/weixin/weixinpay.php": { String id = newPay(me(p), "recharge", amount(p), "weixin"); return o().put("back", wx(id).put("orderid", id)); }
            case "/include/alipay/direct_charge.php": return o().put("back", alipay(vipPay(p, "alipay")));
            case "/include/weixin/direct_charge.php": return o().put("back", wx(vipPay(p, "weixin")));
            case "/api/alipay/direct_charge.php": return o().put("back", alipay(mallOrder(p, "alipay")));
            case "/api/weixin/direct_charge.php": return o().put("back", wx(mallOrder(p, "weixin")));
            case "mapi/login": return mallPage(p);
            case "user/order_list": return mallOrdersPage(p);
            case "notify": msg = markPaid(need(p, "out_trade_no", "订单号")); return o();
            default: throw fail("未知接口 " + key);
        }
    }

    // ---- home, cities and types ----
    JSONObject nearestCity(Map<String, String> p, boolean openOnly) {
        double x = dbl(p.get("x")), y = dbl(p.get("y"));
        if (x == 0 && y == 0) return s.byId(s.cities, "cityid", s.seed.optString("default_city"));
        return s.cities.stream().filter(c -> !openOnly || "1".equals(c.optString("open")))
                .min(Comparator.comparingLong(c -> Store.metres(x, y, c))).orElse(null);
    }
    Object mains(Map<String, String> p) throws Exception {
        JSONObject c = nearestCity(p, true);
        JSONArray banners = new JSONArray();
        for (JSONObject b : s.list("banners"))
            banners.put(o().put("pic", s.pic(b.optString("colour"))).put("title", b.optString("title")).put("url", s.base + "/" + b.optString("url")));
        return o().put("city", o().put("cityid", c.optString("cityid")).put("name", c.optString("name")))
                .put("ver", s.seed.getJSONObject("ver")).put("banner", banners);
    }
    Object location(Map<String, String> p) throws Exception {
        JSONObject c = nearestCity(p, false);
        JSONArray open = new JSONArray();
        for (JSONObject x : all(s.cities, x -> "1".equals(x.optString("open")))) open.put(o().put("cityid", x.optString("cityid")).put("name", x.optString("name")));
        return o().put("city", o().put("cityid", c.optString("cityid")).put("name", c.optString("name")).put("open", c.optString("open"))).put("citylist", open);
    }
    Object shopList(Map<String, String> p) throws Exception {
        String city = cityOf(p);
        List<JSONObject> l = all(s.shops, x -> x.optString("city").equals(city) && s.firstProduct(x) != null);
        l.sort(Comparator.comparingLong(x -> juli(x, p)));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject x : page(l, p)) out.add(s.shopWithProduct(x, s.firstProduct(x), juli(x, p)));
        return o().put("shop", arr(out));
    }
    Object types() throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject t : s.types) {
            JSONArray l = new JSONArray();
            for (JSONObject sub : s.subs(t)) l.put(o().put("type_name", sub.optString("type_name")).put("type_id", t.optString("id")).put("id", sub.optString("id")));
            a.put(o().put("id", t.optString("id")).put("type_name", t.optString("type_name")).put("lists", l));
        }
        return o().put("type", a);
    }
    Object shopTypes(Map<String, String> p) throws Exception {
        String city = cityOf(p);
        JSONArray a = new JSONArray();
        for (JSONObject t : s.types) {
            JSONArray subs = new JSONArray();
            for (JSONObject sub : s.subs(t))
                if (find(s.shops, x -> x.optString("city").equals(city) && x.optString("sub").equals(sub.optString("id"))) != null) subs.put(sub);
            if (subs.length() > 0) a.put(o().put("id", t.optString("id")).put("type_name", t.optString("type_name")).put("sub", subs));
        }
        return o().put("type", a);
    }
    /** day_list / notice_list (filters, sort) and search (keyword), both within the city. */
    Object shopSearch(Map<String, String> p, boolean search) throws Exception {
        String city = cityOf(p), type = g(p, "type"), typeId = g(p, "type_id"), area = g(p, "area"), date = g(p, "date"), kw = g(p, "keyword");
        int dow = date == null ? 0 : LocalDate.parse(date, DateTimeFormatter.ofPattern("u-M-d")).getDayOfWeek().getValue();
        List<JSONObject> l = all(s.shops, x -> x.optString("city").equals(city)
                && (type == null || type.equals(x.optString("sub")) || type.equals(x.optString("type")))
                && (typeId == null || "0".equals(typeId) || typeId.equals(x.optString("type")))
                && (area == null || "0".equals(area) || area.equals(x.optString("area")))
                && (dow == 0 || s.strings(x.optJSONArray("days")).contains(String.valueOf(dow)))
                && (!search || kw == null || (x.optString("name") + "|" + s.typeName(x.optString("sub")) + "|" + typeOfName(x) + "|" + x.optString("add")).contains(kw)));
        String sort = String.valueOf(g(p, "sort"));
        if (sort.equals("2")) l.sort(Comparator.comparingLong(x -> juli(x, p)));
        if (sort.equals("3")) l.sort(Comparator.comparingDouble(x -> -x.optDouble("pf")));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject x : page(l, p)) out.add(s.shopEntry(x, p));
        return o().put("shop", arr(out));
    }
    String typeOfName(JSONObject shop) { JSONObject t = s.byId(s.types, "id", shop.optString("type")); return t == null ? "" : t.optString("type_name"); }

    // ---- shops and products ----
    List<JSONObject> productsOf(JSONObject shop, String kind) {
        return all(s.products, x -> x.optString("shop_id").equals(shop.optString("id")) && (kind == null || kind.equals(x.optString("kind"))));
    }
    JSONArray productEntries(List<JSONObject> l) throws Exception { JSONArray a = new JSONArray(); for (JSONObject x : l) a.put(s.productEntry(x)); return a; }
    JSONArray commentEntries(List<JSONObject> l) throws Exception { JSONArray a = new JSONArray(); for (JSONObject x : l) a.put(s.commentEntry(x)); return a; }
    String pId(JSONObject pr) { return pr == null ? "0" : pr.optString("id"); }
    /** A member's browse record or collection of a shop, or of one of its products. */
    Predicate<JSONObject> markOf(JSONObject m, JSONObject shop, JSONObject pr) {
        return r -> r.optString("userid").equals(uid(m)) && r.optString("shop_id").equals(shop.optString("id")) && r.optString("p_id").equals(pId(pr));
    }
    boolean collected(JSONObject m, JSONObject shop, JSONObject pr) {
        return m != null && find(s.collects, markOf(m, shop, pr)) != null;
    }
    void browse(JSONObject m, JSONObject shop, JSONObject pr) throws Exception {
        if (m == null) return;
        s.records.removeIf(markOf(m, shop, pr));
        s.records.add(0, o().put("id", s.nextId("")).put("userid", uid(m)).put("shop_id", shop.optString("id")).put("p_id", pId(pr)));
    }
    Object shopView(Map<String, String> p) throws Exception {
        JSONObject sh = shopOf(p), m = meOpt(p);
        browse(m, sh, null);
        List<JSONObject> near = all(s.shops, x -> x != sh && x.optString("city").equals(sh.optString("city")) && s.firstProduct(x) != null);
        near.sort(Comparator.comparingLong(x -> Store.metres(sh.optDouble("x"), sh.optDouble("y"), x)));
        List<JSONObject> nearOut = new ArrayList<>();
        for (JSONObject x : near.subList(0, Math.min(4, near.size()))) nearOut.add(s.shopWithProduct(x, s.firstProduct(x), juli(x, p)));
        List<JSONObject> cs = s.commentsOf(sh.optString("id"), null);
        JSONArray pics = sh.optJSONArray("pics");
        return o().put("shop", o().put("id", sh.optString("id")).put("shop_pic", s.pic(pics.optString(0))).put("shop_name", sh.optString("name"))
                .put("shop_pf", sh.optDouble("pf")).put("shop_tel", sh.optString("tel")).put("shop_add", sh.optString("add"))
                .put("shop_city", s.cityName(sh.optString("city"))).put("shop_area", s.areaName(sh)).put("shop_juli", String.valueOf(juli(sh, p)))
                .put("open_time", sh.optString("open_time")).put("shop_x", String.valueOf(sh.optDouble("x"))).put("shop_y", String.valueOf(sh.optDouble("y")))
                .put("shop_pic_count", String.valueOf(pics.length())).put("shop_comment_count", String.valueOf(cs.size()))
                .put("collection", collected(m, sh, null) ? "1" : "0").put("near_shop", arr(nearOut)).put("comment", commentEntries(cs.subList(0, Math.min(3, cs.size()))))
                .put("product", o().put("buying", productEntries(productsOf(sh, "buying"))).put("coupon", productEntries(productsOf(sh, "coupon")))));
    }
    Object productDetail(Map<String, String> p) throws Exception {
        JSONObject pr = productOf(g(p, "p_id")), sh = s.shop(pr.optString("shop_id")), m = meOpt(p);
        browse(m, sh, pr);
        List<JSONObject> cs = s.commentsOf(sh.optString("id"), pr.optString("id"));
        JSONArray pics = pr.optJSONArray("pics");
        return o().put("product", o().put("id", pr.optString("id")).put("pic", s.pic(pics.optString(0))).put("name", pr.optString("name"))
                        .put("brandname", pr.optString("brandname")).put("price", num(pr.optDouble("price"))).put("price_tuan", num(pr.optDouble("price_tuan")))
                        .put("count", pr.optInt("count")).put("shop_pic_count", String.valueOf(pics.length())).put("shop_comment_count", String.valueOf(cs.size()))
                        .put("collection", collected(m, sh, pr) ? "1" : "0").put("comment", commentEntries(cs)))
                .put("shop", o().put("id", sh.optString("id")).put("shop_name", sh.optString("name")).put("shop_add", sh.optString("add"))
                        .put("shop_juli", String.valueOf(juli(sh, p))).put("shop_tel", sh.optString("tel")).put("shop_x", String.valueOf(sh.optDouble("x")))
                        .put("shop_y", String.valueOf(sh.optDouble("y"))).put("shop_pf", sh.optDouble("pf")));
    }
    Object commentList(Map<String, String> p) throws Exception {
        List<JSONObject> l = s.commentsOf(shopOf(p).optString("id"), g(p, "p_id"));
        if ("1".equals(need(p, "type", "评论类型"))) l = all(l, c -> c.optJSONArray("pic").length() > 0);
        return o().put("lists", commentEntries(page(l, p)));
    }
    Object picList(Map<String, String> p) throws Exception {
        JSONObject sh = shopOf(p), pr = g(p, "p_id") == null ? null : productOf(g(p, "p_id"));
        JSONArray a = new JSONArray();
        for (String c : s.strings((pr == null ? sh : pr).optJSONArray("pics"))) a.put(o().put("pic", s.pic(c)));
        return o().put("shop_pic", a);
    }
    Object collect(Map<String, String> p, JSONObject sh, JSONObject pr) throws Exception {
        JSONObject m = me(p);
        if (collected(m, sh, pr)) {
            s.collects.removeIf(markOf(m, sh, pr));
            msg = "取消收藏";
        } else {
            s.collects.add(0, o().put("id", s.nextId("")).put("userid", uid(m)).put("shop_id", sh.optString("id")).put("p_id", pId(pr)));
            msg = "收藏成功";
        }
        return o();
    }
    Object days(Map<String, String> p) throws Exception {
        List<String> open = s.strings(shopOf(p).optJSONArray("days"));
        JSONArray a = new JSONArray();
        LocalDate first = LocalDate.now().withDayOfMonth(1);
        for (LocalDate d = first; d.isBefore(first.plusMonths(2)); d = d.plusDays(1))
            if (open.contains(String.valueOf(d.getDayOfWeek().getValue()))) a.put(o().put("date", d.toString()));
        return o().put("shop_date", a);
    }
    JSONObject shopOfQr(Map<String, String> p) { JSONObject sh = s.shop(g(p, "qrcode")); if (sh == null) throw fail("无效的店铺二维码"); return sh; }
    Object productPage(Map<String, String> p) {
        JSONObject pr = s.product(g(p, "p_id"));
        if (pr == null) return html("商品详情", "<p>商品不存在</p>");
        JSONObject sh = s.shop(pr.optString("shop_id"));
        StringBuilder b = new StringBuilder("<p><img src=\"" + s.pic(pr.optJSONArray("pics").optString(0)) + "\" width=120></p>");
        b.append("<p>").append(esc(pr.optString("brandname"))).append("</p><p>价格 ￥").append(num(pr.optDouble("price")))
                .append("，团购价 ￥").append(num(pr.optDouble("price_tuan"))).append("，已售 ").append(pr.optInt("count")).append("</p>")
                .append("<p>适用门店：").append(esc(sh.optString("name"))).append("（").append(esc(sh.optString("add"))).append("，")
                .append(esc(sh.optString("tel"))).append("）</p><p>营业时间：").append(sh.optString("open_time")).append("</p>");
        return html(pr.optString("name"), b.toString());
    }

    // ---- members ----
    Object sendmsg(Map<String, String> p) {
        String phone = String.valueOf(g(p, "phone")), type = need(p, "type", "验证码类型");
        if (!phone.matches("1\\d{10}")) throw fail("手机号码格式不正确");
        String code = String.format("%06d", s.rnd.nextInt(1000000));
        s.codes.put(phone + "|" + type, code);
        // The six-digit code is only printed to standard output and never sent to the phone as a
        // text message, so whoever logs in or binds a phone against this server has to read it
        // from the console.
        System.out.println("[sms stand-in] to " + phone + " type " + type + ": code " + code);
        msg = "验证码已发送";
        return o();
    }
    void checkCode(String phone, String type, String code) {
        if (code == null || !code.equals(s.codes.get(phone + "|" + type))) throw fail("验证码错误");
    }
    Object login(Map<String, String> p) throws Exception {
        String phone = need(p, "username", "手机号");
        checkCode(phone, "29781", g(p, "code"));
        s.codes.remove(phone + "|29781");
        JSONObject m = s.member(phone);
        if (m == null) {
            int id = s.members.stream().mapToInt(x -> x.optInt("userid")).max().orElse(0) + 1;
            String aid = g(p, "aid");
            m = o().put("userid", String.valueOf(id)).put("phone", phone).put("nickname", "用户" + phone.substring(7)).put("pic", "90a4ae")
                    .put("vip", "0").put("shop", "0").put("birthday", "").put("sex", "0").put("aid", aid != null && s.memberById(aid) != null ? aid : "0")
                    .put("pay_money", 0).put("money", 0).put("alipay_name", "").put("alipay_card", "").put("paypass", "");
            s.members.add(m);
        }
        if (m.optString("token").isEmpty()) m.put("token", Long.toHexString(s.rnd.nextLong()) + Long.toHexString(System.nanoTime()));
        msg = "登录成功";
        return o().put("token", m.optString("token")).put("userid", uid(m)).put("phone", phone);
    }
    JSONObject user(JSONObject m) throws Exception {
        long unread = s.messages.stream().filter(x -> x.optString("userid").equals(uid(m)) && !x.optBoolean("read")).count();
        return o().put("username", m.optString("phone")).put("nickname", m.optString("nickname")).put("pic", s.pic(m.optString("pic")))
                .put("vip", m.optString("vip")).put("shop", m.optString("shop")).put("message", String.valueOf(unread))
                .put("birthday", m.optString("birthday")).put("sex", m.optString("sex")).put("userid", uid(m)).put("money", money(m.optDouble("money")));
    }
    Object personalEdit(Map<String, String> p) throws Exception {
        JSONObject m = me(p);
        for (String k : new String[]{"nickname", "birthday", "sex"}) if (g(p, k) != null) m.put(k, g(p, k));
        msg = "修改成功";
        return o();
    }
    Object bindPhone(Map<String, String> p) throws Exception {
        JSONObject m = me(p);
        String np = String.valueOf(g(p, "newphone"));
        if (!np.matches("1\\d{10}")) throw fail("新手机号码格式不正确");
        if (s.member(np) != null) throw fail("该手机号已被绑定");
        checkCode(m.optString("phone"), "29657", g(p, "code"));
        checkCode(np, "29657", g(p, "newcode"));
        s.codes.remove(m.optString("phone") + "|29657");
        s.codes.remove(np + "|29657");
        m.put("phone", np);
        msg = "手机号绑定成功";
        return o();
    }
    Object payPass(Map<String, String> p) throws Exception {
        JSONObject m = me(p);
        String np = String.valueOf(g(p, "newpass"));
        if (np.length() < 6 || g(p, "newpass") == null) throw fail("支付密码至少6位");
        checkCode(m.optString("phone"), "29656", g(p, "code"));
        s.codes.remove(m.optString("phone") + "|29656");
        m.put("paypass", np);
        msg = "支付密码修改成功";
        return o();
    }
    Object upload(Map<String, String> p, String fileName, byte[] data) throws Exception {
        JSONObject m = me(p);
        if (data == null || data.length == 0) throw fail("没有收到图片");
        String ext = fileName != null && fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')).toLowerCase() : ".jpg";
        String name = s.nextId("u") + ext;
        s.files.put(name, data);
        String url = s.base + "/files/" + name;
        if ("avatar".equals(g(p, "type"))) m.put("pic", url);
        msg = "上传成功";
        return o().put("path", url);
    }
    List<JSONObject> mine(List<JSONObject> l, JSONObject m) { return all(l, x -> x.optString("userid").equals(uid(m))); }
    List<JSONObject> marks(List<JSONObject> l, JSONObject m) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : mine(l, m)) {
            JSONObject sh = s.shop(r.optString("shop_id")), pr = s.product(r.optString("p_id"));
            out.add(o().put("id", r.optString("id")).put("name", (pr == null ? sh : pr).optString("name")).put("shop_type", s.typeName(sh.optString("sub")))
                    .put("shop_area", s.areaName(sh)).put("logo", pr == null ? s.logo(sh) : s.pic(pr.optJSONArray("pics").optString(0)))
                    .put("shop_id", sh.optString("id")).put("p_id", r.optString("p_id")));
        }
        return out;
    }
    Object unmark(List<JSONObject> l, Map<String, String> p) {
        JSONObject m = me(p);
        String id = String.valueOf(g(p, "id"));
        if (!l.removeIf(r -> r.optString("userid").equals(uid(m)) && r.optString("id").equals(id))) throw fail("记录不存在");
        msg = "删除成功";
        return o();
    }
    /** The members recommended by m, with their orders of the given states (count, amount). */
    List<JSONObject> recommended(JSONObject m, List<String> states, Map<String, String> p, boolean withoutOrders) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : all(s.members, x -> x.optString("aid").equals(uid(m)))) {
            List<JSONObject> os = all(s.orders, o -> o.optString("userid").equals(uid(r)) && states.contains(o.optString("state")));
            double sum = os.stream().mapToDouble(o -> o.optDouble("money")).sum();
            if (withoutOrders || !os.isEmpty())
                out.add(o().put("nickname", r.optString("nickname")).put("username", r.optString("phone")).put("count", String.valueOf(os.size())).put("money", num(sum)));
        }
        return page(out, p);
    }
    Object payMoney(Map<String, String> p) throws Exception {
        JSONObject m = me(p);
        String card = m.optString("alipay_card");
        return o().put("user", o().put("pay_money", money(m.optDouble("pay_money"))).put("alipay_card", card.isEmpty() ? "null" : card).put("alipay_name", m.optString("alipay_name")))
                .put("lists", arr(recommended(m, List.of("1", "3"), p, true)));
    }
    Object dealList(Map<String, String> p) throws Exception {
        return o().put("lists", arr(recommended(me(p), List.of("2".equals(g(p, "type")) ? "1" : "3"), p, false)));
    }
    Object bindCard(Map<String, String> p) throws Exception {
        JSONObject m = me(p);
        m.put("alipay_name", need(p, "alipay_name", "支付宝姓名")).put("alipay_card", need(p, "alipay_card", "支付宝账号"));
        msg = "绑定成功";
        return o();
    }
    Object tx(Map<String, String> p) throws Exception {
        JSONObject m = me(p);
        if (m.optString("alipay_card").isEmpty()) throw new Fail("-3", "请先绑定支付宝账号");
        double amount = dbl(p.get("money")), bal = m.optDouble("pay_money");
        if (amount <= 0) throw fail("请输入提现金额");
        if (amount > bal + 1e-9) throw fail("提现金额超过可提现佣金");
        m.put("pay_money", Math.round((bal - amount) * 100) / 100.0);
        flow(s.cflows, m, "佣金提现", "", "1", amount);
        flow(s.flows, m, "佣金提现", "提现至支付宝 " + m.optString("alipay_card"), "1", amount);
        msg = "提现申请已提交";
        return o();
    }
    void flow(List<JSONObject> l, JSONObject m, String title, String mark, String types, double amount) throws Exception {
        l.add(0, o().put("userid", uid(m)).put("title", title).put("mark", mark).put("times", Store.now()).put("types", types).put("money", money(amount)));
    }

    // ---- coupons, orders and payments ----
    boolean expired(JSONObject c) { return LocalDate.parse(c.optString("endtime")).isBefore(LocalDate.now()); }
    JSONObject bestCoupon(JSONObject m, String shopId, double price) {
        return mine(s.coupons, m).stream().filter(c -> !c.optBoolean("used") && !expired(c) && c.optString("shop_id").equals(shopId) && c.optDouble("need") <= price)
                .max(Comparator.comparingDouble(c -> c.optDouble("price"))).orElse(null);
    }
    Object myCoupons(Map<String, String> p) throws Exception {
        String type = String.valueOf(g(p, "type"));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : mine(s.coupons, me(p))) {
            String t = c.optBoolean("used") ? "1" : expired(c) ? "2" : "0";
            if (t.equals(type))
                out.add(o().put("shop_name", s.shop(c.optString("shop_id")).optString("name")).put("need", num(c.optDouble("need")))
                        .put("times", c.optString("times")).put("endtime", c.optString("endtime")).put("price", num(c.optDouble("price"))));
        }
        return o().put("lists", arr(page(out, p)));
    }
    Object pay(Map<String, String> p) throws Exception {
        JSONObject m = me(p), pr = productOf(g(p, "p_id"));
        JSONObject c = bestCoupon(m, pr.optString("shop_id"), pr.optDouble("price"));
        return o().put("shop", o().put("logo", s.pic(pr.optJSONArray("pics").optString(0))).put("name", pr.optString("name"))
                .put("brandname", pr.optString("brandname")).put("price", num(pr.optDouble("price"))).put("coupon_price", c == null ? 0 : num(c.optDouble("price")))
                .put("shop_id", pr.optString("shop_id")).put("shop_name", s.shop(pr.optString("shop_id")).optString("name")));
    }
    Object topay(Map<String, String> p) throws Exception {
        JSONObject m = me(p), pr = productOf(g(p, "p_id"));
        int n = (int) dbl(p.get("num"));
        String type = String.valueOf(g(p, "type"));
        if (n < 1) throw fail("购买数量不正确");
        if (!type.equals("weixin") && !type.equals("alipay")) throw fail("不支持的支付方式");
        double price = pr.optDouble("price");
        JSONObject c = bestCoupon(m, pr.optString("shop_id"), price);
        double off = c == null ? 0 : c.optDouble("price");
        String id = s.nextId("D");
        double total = Math.max(0, price * n - off);
        s.orders.add(o().put("order", id).put("userid", uid(m)).put("p_id", pr.optString("id")).put("num", n).put("price", price).put("coupon_price", off)
                .put("money", total).put("coupon", c).put("paid", false).put("state", "0").put("comment", "0").put("ticket", "").put("times", Store.now()).put("paytype", type));
        return o().put("orderid", id).put("paydata", type.equals("weixin") ? wx(id) : alipay(id));
    }
    double orderMoney(JSONObject o) { return o.optDouble("money"); }
    /** A payable: an order (D...) or a payment record (R recharge, V VIP, M mall). */
    Object[] payable(String id) {
        JSONObject o = s.byId(s.orders, "order", id);
        if (o != null) return new Object[]{orderMoney(o), s.product(o.optString("p_id")).optString("name")};
        JSONObject py = s.byId(s.pays, "id", id);
        if (py == null) throw fail("订单不存在");
        return new Object[]{py.optDouble("money"), py.optString("title")};
    }
    String alipay(String id) {
        Object[] x = payable(id);
        String info = "out_trade_no=" + id + "&total_amount=" + money((Double) x[0]) + "&subject=" + x[1] + "&notify_url=" + s.base + "/notify/alipay";
        return Base64.getEncoder().encodeToString(info.getBytes(StandardCharsets.UTF_8));
    }
    JSONObject wx(String id) throws Exception {
        payable(id);
        String nonce = Long.toHexString(s.rnd.nextLong()), partner = s.seed.optString("partnerid");
        long ts = System.currentTimeMillis() / 1000;
        String plain = "noncestr=" + nonce + "&partnerid=" + partner + "&prepayid=" + id + "&timestamp=" + ts;
        StringBuilder sign = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(plain.getBytes(StandardCharsets.UTF_8))) sign.append(String.format("%02X", b));
        return o().put("partnerid", partner).put("prepayid", id).put("noncestr", nonce).put("timestamp", (int) ts).put("sign", sign.toString()).put("package", "Sign=WXPay");
    }
    double amount(Map<String, String> p) { double d = dbl(p.get("money")); if (d <= 0) throw fail("请输入正确的金额"); return d; }
    String newPay(JSONObject m, String kind, double amount, String paytype) throws Exception {
        String id = s.nextId(kind.equals("recharge") ? "R" : kind.equals("vip") ? "V" : "M");
        String title = kind.equals("recharge") ? "账户充值" : kind.equals("vip") ? "升级VIP" : "商城订单";
        s.pays.add(o().put("id", id).put("userid", uid(m)).put("kind", kind).put("money", amount).put("title", title).put("paid", false).put("paytype", paytype).put("times", Store.now()));
        return id;
    }
    String vipPay(Map<String, String> p, String paytype) throws Exception {
        JSONObject m = me(p);
        if ("1".equals(m.optString("vip"))) throw fail("您已经是VIP会员");
        return newPay(m, "vip", s.seed.getJSONObject("vip").optDouble("money"), paytype);
    }
    String mallOrder(Map<String, String> p, String paytype) throws Exception {
        String id = String.valueOf(g(p, "order"));
        JSONObject py = s.byId(s.pays, "id", id);
        if (py == null || !"mall".equals(py.optString("kind"))) throw fail("商城订单不存在");
        if (py.optBoolean("paid")) throw fail("订单已支付");
        py.put("paytype", paytype);
        return id;
    }
    /** The payment notify: marks an order, recharge, VIP purchase or mall order paid, once. */
    String markPaid(String id) throws Exception {
        JSONObject o = s.byId(s.orders, "order", id);
        if (o != null) {
            if (o.optBoolean("paid")) throw fail("订单已支付");
            JSONObject m = s.memberById(o.optString("userid")), pr = s.product(o.optString("p_id"));
            String ticket;
            do ticket = String.valueOf(5100000000L + s.rnd.nextInt(99999999)); while (s.byId(s.orders, "ticket", ticket) != null);
            double amount = orderMoney(o);
            o.put("paid", true).put("state", "1").put("ticket", ticket).put("times", Store.now());
            if (o.optJSONObject("coupon") != null) o.optJSONObject("coupon").put("used", true);
            pr.put("count", pr.optInt("count") + o.optInt("num"));
            flow(s.flows, m, "购买 " + pr.optString("name"), "订单 " + id, "1", amount);
            s.messages.add(o().put("userid", uid(m)).put("title", "支付成功").put("content", "您购买的" + pr.optString("name") + "券码为 " + ticket).put("times", Store.now()).put("read", false));
            JSONObject r = s.memberById(m.optString("aid"));
            if (r != null) {
                double rate = "1".equals(r.optString("vip")) ? s.seed.getJSONObject("vip").optDouble("vip_rate") : s.seed.optDouble("rate");
                double c = Math.round(amount * rate) / 100.0;
                r.put("pay_money", Math.round((r.optDouble("pay_money") + c) * 100) / 100.0);
                flow(s.cflows, r, "推广佣金 " + m.optString("nickname"), "订单 " + id, "0", c);
            }
            return "支付成功";
        }
        JSONObject py = s.byId(s.pays, "id", id);
        if (py == null) throw fail("订单不存在");
        if (py.optBoolean("paid")) throw fail("订单已支付");
        py.put("paid", true).put("paidtime", Store.now());
        JSONObject m = s.memberById(py.optString("userid"));
        boolean recharge = py.optString("kind").equals("recharge");
        flow(s.flows, m, py.optString("title"), py.optString("paytype").equals("weixin") ? "微信支付" : "支付宝", recharge ? "0" : "1", py.optDouble("money"));
        if (py.optString("kind").equals("vip")) m.put("vip", "1");
        // A recharge credits the amount with the bonus the pay dialog shows (到账 = 1.2 × paid).
        if (recharge) m.put("money", Math.round((m.optDouble("money") + py.optDouble("money") * 1.2) * 100) / 100.0);
        return "支付成功";
    }
    JSONObject myOrder(JSONObject m, String id) {
        JSONObject o = s.byId(s.orders, "order", id);
        if (o == null || !o.optString("userid").equals(uid(m))) throw fail("订单不存在");
        return o;
    }
    Object orderView(Map<String, String> p) throws Exception {
        JSONObject py = s.byId(s.pays, "id", g(p, "order_id"));
        if (py != null && py.optString("userid").equals(uid(me(p))))
            return o().put("order", o().put("order", py.optString("id")).put("p_name", py.optString("title")).put("ticket", "")
                    .put("price", num(py.optDouble("money"))).put("coupon_price", 0).put("pic", "").put("times", py.optString("times")));
        JSONObject o = myOrder(me(p), String.valueOf(g(p, "order_id"))), pr = s.product(o.optString("p_id"));
        return o().put("order", o().put("shop_id", pr.optString("shop_id")).put("order", o.optString("order")).put("p_name", pr.optString("name"))
                .put("p_id", pr.optString("id")).put("ticket", o.optBoolean("paid") ? o.optString("ticket") : "").put("price", num(orderMoney(o)))
                .put("coupon_price", num(o.optDouble("coupon_price"))).put("pic", s.pic(pr.optJSONArray("pics").optString(0))).put("num", o.optInt("num"))
                .put("times", o.optString("times")).put("state", o.optString("state")));
    }
    Object orderCoupon(Map<String, String> p) throws Exception {
        JSONObject m = me(p), o = myOrder(m, String.valueOf(g(p, "orderid")));
        if (!o.optBoolean("paid")) throw fail("订单未支付");
        if (o.optBoolean("coupon_given")) throw fail("该订单已领取过优惠券");
        String shopId = s.product(o.optString("p_id")).optString("shop_id");
        JSONObject t = s.byId(s.templates, "shop_id", shopId);
        if (t == null) throw fail("该店铺暂无优惠券");
        o.put("coupon_given", true);
        s.coupons.add(o().put("userid", uid(m)).put("shop_id", shopId).put("price", t.optDouble("price")).put("need", t.optDouble("need"))
                .put("times", LocalDate.now().toString()).put("endtime", LocalDate.now().plusDays(t.optInt("days")).toString()).put("used", false));
        msg = "领取成功";
        return o().put("coupon", o().put("price", num(t.optDouble("price"))).put("need", num(t.optDouble("need"))));
    }
    Object myOrders(Map<String, String> p) throws Exception {
        String type = String.valueOf(g(p, "type"));
        List<JSONObject> l = all(mine(s.orders, me(p)), o -> type.equals("1") ? o.optString("state").equals("1")
                : type.equals("3") ? o.optString("state").equals("3") && o.optString("comment").equals("0")
                : type.equals("4") ? o.optString("state").equals("4") : true);
        l.sort((a, b) -> b.optString("times").compareTo(a.optString("times")));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : page(l, p)) {
            JSONObject pr = s.product(o.optString("p_id"));
            out.add(o().put("pic", s.pic(pr.optJSONArray("pics").optString(0))).put("p_name", pr.optString("name")).put("state", o.optString("state"))
                    .put("order", o.optString("order")).put("comment", o.optString("comment")).put("shop_id", pr.optString("shop_id"))
                    .put("p_id", pr.optString("id")).put("times", o.optString("times")).put("money", num(orderMoney(o))));
        }
        return o().put("lists", arr(out));
    }
    Object orderDel(Map<String, String> p) {
        JSONObject o = myOrder(me(p), String.valueOf(g(p, "order_id")));
        if (!o.optString("state").equals("0")) throw fail("只能删除已取消的订单");
        s.orders.remove(o);
        msg = "删除成功";
        return o();
    }
    Object refund(Map<String, String> p) throws Exception {
        JSONObject m = me(p), o = myOrder(m, String.valueOf(g(p, "order_id")));
        if (!o.optString("state").equals("1")) throw fail("只有未使用的订单可以退款");
        o.put("state", "4");
        flow(s.flows, m, "退款 " + s.product(o.optString("p_id")).optString("name"), "订单 " + o.optString("order"), "0", orderMoney(o));
        msg = "退款申请成功";
        return o();
    }
    Object comment(Map<String, String> p) throws Exception {
        JSONObject m = me(p), sh = shopOf(p), o = myOrder(m, String.valueOf(g(p, "order")));
        String content = need(p, "content", "评价内容");
        if (!o.optBoolean("paid") || o.optString("state").equals("4")) throw fail("该订单不能评价");
        if (o.optString("comment").equals("1")) throw fail("该订单已评价");
        if (!s.product(o.optString("p_id")).optString("shop_id").equals(sh.optString("id"))) throw fail("订单不属于该店铺");
        JSONArray pics = new JSONArray();
        for (String x : String.valueOf(g(p, "pic")).split("\\|")) if (x.startsWith("http")) pics.put(x);
        double pf = Math.max(0, Math.min(5, dbl(p.get("pf"))));
        String pid = g(p, "p_id") != null ? g(p, "p_id") : o.optString("p_id");
        int n = s.commentsOf(sh.optString("id"), null).size();
        s.comments.add(o().put("shop_id", sh.optString("id")).put("p_id", pid).put("userid", uid(m)).put("content", content).put("pf", pf)
                .put("times", Store.now()).put("comment", "").put("pic", pics));
        sh.put("pf", Store.round1((sh.optDouble("pf") * n + pf) / (n + 1)));
        o.put("comment", "1");
        msg = "评价成功";
        return o();
    }
    Object apply(Map<String, String> p) throws Exception {
        JSONObject m = me(p);
        if (m.optString("shop").equals("1") || m.optString("shop").equals("3")) throw fail("您已提交过入驻申请");
        String[][] fields = {{"shop_name", "店铺名称"}, {"name", "联系人"}, {"shop_tel", "联系电话"}, {"shop_add", "店铺地址"}, {"sfz_zheng", "身份证正面照"},
                {"sfz_fan", "身份证反面照"}, {"yyzz", "营业执照"}, {"shop_province", "省份"}, {"shop_city", "城市"}, {"shop_area", "区县"}};
        JSONObject a = o().put("userid", uid(m)).put("state", "1").put("times", Store.now()).put("aid", String.valueOf(g(p, "aid")));
        for (String[] f : fields) a.put(f[0], need(p, f[0], f[1]));
        for (String f : new String[]{"sfz_zheng", "sfz_fan", "yyzz"}) if (!a.optString(f).startsWith("http")) throw fail("请上传" + f);
        s.applications.add(a);
        m.put("shop", "1");
        msg = "提交成功，请等待审核";
        return o();
    }
    JSONObject ownShop(Map<String, String> p) {
        JSONObject m = me(p), sh = find(s.shops, x -> x.optString("owner").equals(uid(m)));
        if (sh == null || !"3".equals(m.optString("shop"))) throw fail("您还不是商家");
        return sh;
    }
    Object sellerIndex(Map<String, String> p) throws Exception {
        JSONObject sh = ownShop(p);
        String today = LocalDate.now().toString(), yest = LocalDate.now().minusDays(1).toString();
        double used = 0, all = 0, day = 0, yesterday = 0;
        for (JSONObject o : s.orders) {
            JSONObject pr = s.product(o.optString("p_id"));
            if (!pr.optString("shop_id").equals(sh.optString("id")) || !List.of("1", "3").contains(o.optString("state"))) continue;
            double v = orderMoney(o);
            all += v;
            if (o.optString("state").equals("3")) used += v;
            if (o.optString("times").startsWith(today)) day += v;
            if (o.optString("times").startsWith(yest)) yesterday += v;
        }
        return o().put("shop", o().put("id", sh.optString("id")).put("shop_logo", s.logo(sh)).put("shop_name", sh.optString("name"))
                .put("money", money(used)).put("all", money(all)).put("day", money(day)).put("yesterday", money(yesterday)));
    }
    Object sellerCode(Map<String, String> p) throws Exception {
        JSONObject sh = ownShop(p);
        String code = need(p, "code", "券码");
        JSONObject o = s.byId(s.orders, "ticket", code);
        if (o == null || !o.optBoolean("paid")) throw fail("券码不存在");
        JSONObject pr = s.product(o.optString("p_id"));
        if (!pr.optString("shop_id").equals(sh.optString("id"))) throw fail("该券码不属于本店");
        if (o.optString("state").equals("3")) throw fail("该券码已使用");
        if (!o.optString("state").equals("1")) throw fail("该券码已退款");
        o.put("state", "3").put("comment", "0").put("used_time", Store.now());
        s.messages.add(o().put("userid", o.optString("userid")).put("title", "券码已使用").put("content", pr.optString("name") + " 已在" + sh.optString("name") + "使用")
                .put("times", Store.now()).put("read", false));
        msg = "核销成功";
        return o().put("p_name", pr.optString("name")).put("price", money(orderMoney(o))).put("num", String.valueOf(o.optInt("num")))
                .put("coupon_price", money(o.optDouble("coupon_price"))).put("order", o.optString("order")).put("times", o.optString("used_time"));
    }
    Object poster(Map<String, String> p) throws Exception {
        JSONObject m = me(p);
        BitMatrix bm = new QRCodeWriter().encode(s.base + "/?c=share&a=share_reg&aid=" + uid(m), BarcodeFormat.QR_CODE, 360, 360);
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(bm.getWidth(), bm.getHeight(), java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < bm.getWidth(); x++) for (int y = 0; y < bm.getHeight(); y++) img.setRGB(x, y, bm.get(x, y) ? 0 : 0xFFFFFF);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        String name = "poster-" + uid(m) + ".png";
        s.files.put(name, out.toByteArray());
        return o().put("pic", s.base + "/files/" + name);
    }

    // ---- web pages ----
    static String esc(String v) { return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }
    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(title)
                + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
    }
    Object feedbackPage(Map<String, String> p) throws Exception {
        String content = g(p, "content");
        if (content == null)
            return html("意见反馈", "<form method=\"post\" action=\"" + s.base + "/?c=help&a=comment\"><textarea name=\"content\" rows=6 cols=30></textarea><br>"
                    + "<input name=\"phone\" placeholder=\"联系电话\"><br><button type=\"submit\">提交</button></form>");
        s.feedback.add(o().put("content", content).put("phone", String.valueOf(g(p, "phone"))).put("times", Store.now()));
        return html("意见反馈", "<p>感谢您的反馈，我们会尽快处理。</p>");
    }
    Object messagePage(Map<String, String> p) {
        JSONObject m = meOpt(p);
        if (m == null) return html("我的消息", "<p>请先登录</p>");
        StringBuilder b = new StringBuilder();
        List<JSONObject> l = mine(s.messages, m);
        l.sort((a, c) -> c.optString("times").compareTo(a.optString("times")));
        for (JSONObject x : l) {
            b.append("<div><b>").append(esc(x.optString("title"))).append("</b> <small>").append(x.optString("times")).append("</small><p>")
                    .append(esc(x.optString("content"))).append("</p></div>");
            try { x.put("read", true); } catch (Exception ignored) { }
        }
        return html("我的消息", l.isEmpty() ? "<p>暂无消息</p>" : b.toString());
    }
    Object invitePage(Map<String, String> p) {
        JSONObject r = s.memberById(String.valueOf(g(p, "aid")));
        String who = r == null ? "好友" : esc(r.optString("nickname"));
        return html("邀请注册", "<p>" + who + " 邀请您加入，领取新人优惠。</p>" + (r == null ? "" : "<p>登录时填写邀请码：<b>" + uid(r) + "</b></p>")
                + "<p><a href=\"" + s.base + "/?a=down\">下载应用</a></p>");
    }
    Object mallPage(Map<String, String> p) throws Exception {
        JSONObject m = meOpt(p);
        if (m == null) return html("商城", "<p>请先登录</p><p><a href=\"http://back-juhui\">返回</a></p>");
        cookie = "token=" + m.optString("token") + "; Path=/";
        StringBuilder b = new StringBuilder("<p><a href=\"http://back-juhui\">返回</a> | <a href=\"" + s.base + "/index.php?m=default&c=user&a=order_list\">我的商城订单</a></p>");
        for (JSONObject it : s.mall) {
            JSONObject py = find(s.pays, x -> "mall".equals(x.optString("kind")) && x.optString("userid").equals(uid(m)) && !x.optBoolean("paid") && x.optString("item").equals(it.optString("id")));
            String id = py != null ? py.optString("id") : newPay(m, "mall", it.optDouble("price"), "");
            s.byId(s.pays, "id", id).put("item", it.optString("id")).put("title", it.optString("name"));
            b.append("<div><img src=\"").append(s.pic(it.optString("colour"))).append("\" width=60> ").append(esc(it.optString("name"))).append(" ￥")
                    .append(money(it.optDouble("price"))).append("<br><a href=\"http://pay_alipay?").append(id).append("\">支付宝支付</a> <a href=\"http://pay_wxpay?")
                    .append(id).append("\">微信支付</a></div>");
        }
        return html("商城", b.toString());
    }
    Object mallOrdersPage(Map<String, String> p) {
        JSONObject m = meOpt(p);
        if (m == null) return html("我的商城订单", "<p>请先登录</p>");
        StringBuilder b = new StringBuilder();
        for (JSONObject py : all(s.pays, x -> "mall".equals(x.optString("kind")) && x.optString("userid").equals(uid(m)) && x.optBoolean("paid")))
            b.append("<div>").append(py.optString("id")).append(" ").append(esc(py.optString("title"))).append(" ￥").append(money(py.optDouble("money")))
                    .append(" 已支付 ").append(py.optString("paidtime")).append("</div>");
        return html("我的商城订单", "<p><a href=\"http://back-juhui\">返回</a></p>" + (b.length() > 0 ? b : "<p>暂无订单</p>"));
    }
}
