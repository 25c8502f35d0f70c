/*
 * Stands in for the app's backend (the maker's server, which can't be had): sign-in and profile,
 * VIP goods and orders, referrer, addresses, feedback, help, preload and banners, computed from
 * data.json and this instance's state.
 */
package cn.drabevex.stub.server;

import cn.drabevex.stub.server.StubServer.Fail;
import cn.drabevex.stub.server.StubServer.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static cn.drabevex.stub.server.StubServer.DATA;
import static cn.drabevex.stub.server.StubServer.data;
import static cn.drabevex.stub.server.StubServer.list;
import static cn.drabevex.stub.server.StubServer.num;
import static cn.drabevex.stub.server.StubServer.obj;
import static cn.drabevex.stub.server.StubServer.ok;
import static cn.drabevex.stub.server.StubServer.page;
import static cn.drabevex.stub.server.StubServer.str;

/**
 * /api/user/* and /api/feedback/* calls must carry a userId and token pair that this instance's
 * sign-in handed out, else they get 401 "请先登录". Orders, addresses and feedback are kept in
 * lists, each entry with its owner's userId. Nothing marks an order paid or grants VIP: there is
 * no payment here, and every VIP code is refused.
 */
class UserApi {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String[] ACCOUNT = {"accountName", "accountNo", "bankName", "bankCode", "bankBranch"};
    private static final String[] ADDRESS = {"name", "phone", "title", "address", "province", "city", "district"};

    private static class User {
        String userId;
        String nickName;
        String avatar = "";
        final Set<String> tokens = new HashSet<>();
        /** Null until the user joins the referrer plan. */
        JsonObject referrer;
    }

    private final StubServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, User> usersByName = new HashMap<>();
    /** Newest first. */
    private final List<JsonObject> orders = new ArrayList<>();
    private final List<JsonObject> addresses = new ArrayList<>();
    /** Newest first. */
    private final List<JsonObject> feedbacks = new ArrayList<>();

    UserApi(StubServer server) {
        this.server = server;
        server.route("/api/user/userLogin", this::userLogin);
        server.route("/api/user/userInfo", req -> ok(payload(auth(req), req.get("token"))));
        server.route("/api/user/userInfoUpdate", this::userInfoUpdate);
        server.route("/api/app/preloadList", req -> ok(list(select(req, "preload", "appPackage", req.get("appPackage")))));
        server.route("/api/special/specialList", req -> ok(list(specials(req, req.get("position")))));
        server.route("/api/help/helpList", req -> ok(list(select(req, "help", "type", req.get("type")))));
        server.route("/api/user/vipUserGoodsList", req -> {
            auth(req);
            return ok(list(select(req, "goods", "payGoodsType", req.get("goodsType"))));
        });
        server.route("/api/user/vipUserOrderAdd", this::orderAdd);
        server.route("/api/user/vipUserOrderList", req -> {
            List<JsonObject> items = owned(orders, auth(req));
            items.removeIf(order -> !req.get("payGoodsType").isEmpty() && !req.get("payGoodsType").equals(str(order, "payGoodsType")));
            return ok(page(req, items, 20));
        });
        server.route("/api/user/userComboTimesLeft", req -> {
            JsonObject order = own(orders, auth(req), "orderId", req.get("orderId"), "订单不存在");
            return ok(obj("orderId", order.get("orderId"), "payComboTimesLeft", order.get("payComboTimesLeft")));
        });
        server.route("/api/user/userComboTimesReduceList", req -> {
            own(orders, auth(req), "orderId", req.get("orderId"), "订单不存在");
            // Uses are counted against paid orders only, and no order is ever paid here.
            return ok(page(req, List.of(), 20));
        });
        server.route("/api/user/vipUserCodeUse", req -> {
            auth(req);
            throw new Fail(req.get("vipCode").isEmpty() || "null".equals(req.get("vipCode")) ? "请输入兑换码" : "兑换码无效或已过期");
        });
        server.route("/api/user/userReferrerInfo", req -> {
            JsonObject answer = joined(auth(req)).referrer.deepCopy();
            answer.remove("applyReason");
            // the level and rates of the plan in the data file
            DATA.getAsJsonObject("referrer").entrySet().forEach(rate -> answer.add(rate.getKey(), rate.getValue()));
            return ok(answer);
        });
        server.route("/api/user/userReferrerJoin", req -> {
            User user = auth(req);
            if (user.referrer != null) {
                throw new Fail("您已提交过申请");
            }
            String code = checkCode(user, req);
            user.referrer = obj("referrerState", 0, "referrerStateDesc", "审核中", "referrerCode", code,
                    "applyReason", req.need("applyReason", "请填写申请理由"));
            for (String key : ACCOUNT) {
                user.referrer.addProperty(key, "");
            }
            return ok("申请已提交，请等待审核", new JsonObject());
        });
        server.route("/api/user/userReferrerUpdate", req -> {
            User user = joined(auth(req));
            user.referrer.addProperty("referrerCode", checkCode(user, req));
            for (String key : ACCOUNT) {
                user.referrer.addProperty(key, req.get(key));
            }
            return ok("保存成功", new JsonObject());
        });
        server.route("/api/user/userReferrerOrderList", this::referrerOrderList);
        server.route("/api/user/addressList", req -> {
            List<JsonObject> items = owned(addresses, auth(req));
            int type = req.getInt("addressType", 0);
            items.removeIf(address -> type != 0 && type != num(address, "addressType"));
            return ok(list(items));
        });
        server.route("/api/user/addressDetail", req -> ok(own(addresses, auth(req), "addressId", req.get("addressId"), "地址不存在")));
        server.route("/api/user/addressAdd", req -> {
            User user = auth(req);
            JsonObject address = addressFields(req, obj("addressType", req.getInt("addressType", 0)));
            address.addProperty("addressId", "" + server.nextId());
            address.addProperty("userId", user.userId);
            addresses.add(address);
            return ok("添加成功", address);
        });
        server.route("/api/user/addressUpdate", req ->
                ok("修改成功", addressFields(req, own(addresses, auth(req), "addressId", req.get("addressId"), "地址不存在"))));
        server.route("/api/user/addressDelete", req -> {
            addresses.remove(own(addresses, auth(req), "addressId", req.get("addressId"), "地址不存在"));
            return ok("删除成功", new JsonObject());
        });
        server.route("/api/feedback/feedbackAdd", this::feedbackAdd);
        server.route("/api/feedback/feedbackDelete", req -> {
            feedbacks.remove(own(feedbacks, auth(req), "id", req.get("feedbackId"), "反馈不存在"));
            return ok("删除成功", new JsonObject());
        });
        server.route("/api/feedback/feedbackUserList", req -> ok(page(req, owned(feedbacks, auth(req)), 20)));
    }

    /**
     * The data file's items of a list whose key holds the value; an empty value on either side
     * matches all. Paths of this server in "url", "action" and "picture" become absolute URLs.
     */
    private static List<JsonObject> select(Req req, String list, String key, String value) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject item : data(list)) {
            if (value.isEmpty() || str(item, key).isEmpty() || str(item, key).equals(value)) {
                for (String link : new String[]{"url", "action", "picture"}) {
                    if (item.has(link)) {
                        item.addProperty(link, req.abs(str(item, link)));
                    }
                }
                items.add(item);
            }
        }
        return items;
    }

    /** The banners of a position (none for an empty one). */
    static List<JsonObject> specials(Req req, String position) {
        return position.isEmpty() ? List.of() : select(req, "specials", "position", position);
    }

    // ---- users

    private User auth(Req req) throws Fail {
        User user = users.get(req.get("userId"));
        if (user == null || !user.tokens.contains(req.get("token"))) {
            throw new Fail(401, "请先登录");
        }
        return user;
    }

    /** Finds the user by name or creates one, and hands out a new token. */
    private JsonObject userLogin(Req req) throws Fail {
        String userName = req.need("userName", "请输入用户名");
        if (userName.length() > 32) {
            throw new Fail("用户名不能超过32个字");
        }
        User user = usersByName.computeIfAbsent(userName, name -> new User());
        if (user.userId == null) {
            user.userId = "" + (10000 + server.nextId());
            user.nickName = userName;
            users.put(user.userId, user);
        }
        String token = String.format("%032x", new BigInteger(128, random));
        user.tokens.add(token);
        return ok("登录成功", payload(user, token));
    }

    private static JsonObject payload(User user, String token) {
        return obj("userId", user.userId, "nickName", user.nickName, "avatar", user.avatar, "token", token,
                "vipState", 0, "vipStateDesc", "未开通", "vipEndAt", "");
    }

    /** Changes the fields that are sent; an empty nickName is refused. */
    private JsonObject userInfoUpdate(Req req) throws Fail {
        User user = auth(req);
        if (req.has("nickName") && req.need("nickName", "昵称不能为空").length() > 20) {
            throw new Fail("昵称不能超过20个字");
        }
        user.nickName = req.has("nickName") ? req.get("nickName") : user.nickName;
        user.avatar = req.has("avatar") ? req.get("avatar") : user.avatar;
        return ok("保存成功", payload(user, req.get("token")));
    }

    // ---- VIP and referrer

    /**
     * Creates an unpaid order for the goods, found by payGoodsId, or by payProductId when no id is
     * sent. A referrer code must be another joined user's.
     */
    private JsonObject orderAdd(Req req) throws Fail {
        User user = auth(req);
        boolean byId = !req.get("payGoodsId").isEmpty();
        String id = req.get(byId ? "payGoodsId" : "payProductId");
        JsonObject order = data("goods").stream().filter(goods -> !id.isEmpty() && id.equals(str(goods, byId ? "payGoodsId" : "payProductId")))
                .findFirst().orElseThrow(() -> new Fail("商品不存在"));
        // Absent means 1; text that is not a number is refused like a count out of range.
        int num = req.getInt("payGoodsNum", req.get("payGoodsNum").isEmpty() ? 1 : 0);
        User referrer = referrer(req.get("referrerCode"));
        if (num < 1 || num > 99) {
            throw new Fail("购买数量不正确");
        } else if (!req.get("referrerCode").isEmpty() && referrer == null) {
            throw new Fail("推广码不存在");
        } else if (referrer == user) {
            throw new Fail("不能使用自己的推广码");
        }
        LocalDateTime now = LocalDateTime.now();
        obj("orderId", now.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format("%06d", server.nextId()),
                "userId", user.userId, "payGoodsNum", num, "amount", amount(str(order, "price"), num, "1"),
                "payState", 0, "payTypeDesc", "未支付", "createAt", now.format(TIME), "payAt", "", "payComboTimesLeft", 0,
                "referrerCode", referrer == null ? "" : str(referrer.referrer, "referrerCode"))
                .entrySet().forEach(field -> order.add(field.getKey(), field.getValue()));
        orders.add(0, order);
        return ok("下单成功", order);
    }

    /** price × num × rate, to the cent. */
    private static String amount(String price, int num, String rate) {
        return new BigDecimal(price).multiply(BigDecimal.valueOf(num)).multiply(new BigDecimal(rate)).setScale(2, RoundingMode.DOWN).toPlainString();
    }

    /** The user who joined with the code (case aside), null for none. */
    private User referrer(String code) {
        return users.values().stream().filter(user -> user.referrer != null && str(user.referrer, "referrerCode").equalsIgnoreCase(code))
                .findFirst().orElse(null);
    }

    private static User joined(User user) throws Fail {
        if (user.referrer == null) {
            throw new Fail("您还未加入推广计划");
        }
        return user;
    }

    /** A code of 4-16 letters or digits that no other user holds. */
    private String checkCode(User user, Req req) throws Fail {
        String code = req.need("referrerCode", "请输入推广码");
        if (!code.matches("[A-Za-z0-9]{4,16}")) {
            throw new Fail("推广码只能是4-16位字母或数字");
        } else if (referrer(code) != null && referrer(code) != user) {
            throw new Fail("推广码已被使用");
        }
        return code;
    }

    /** The orders made with the user's code; the commission counts on paid orders only. */
    private JsonObject referrerOrderList(Req req) throws Fail {
        String code = str(joined(auth(req)).referrer, "referrerCode");
        String rate = new BigDecimal(str(DATA.getAsJsonObject("referrer"), "referrerCommissionRateFirst")).movePointLeft(2).toPlainString();
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject order : orders) {
            if (code.equalsIgnoreCase(str(order, "referrerCode"))) {
                boolean paid = num(order, "payState") == 1;
                items.add(obj("payGoodsTypeName", order.get("payGoodsTypeName"), "payGoodsName", order.get("payGoodsName"),
                        "payGoodsNum", order.get("payGoodsNum"), "referrerCommissionAmount", amount(str(order, "amount"), 1, paid ? rate : "0"),
                        "referrerWithdrawStateDesc", paid ? "待结算" : "订单未支付", "payAt", order.get("payAt")));
            }
        }
        return ok(page(req, items, 20));
    }

    // ---- addresses and feedback

    /**
     * Checks the sent fields for the address's type and stores them: a postal address (1) needs
     * receiver, mobile number, area and street; a virtual one (2) a title and the address.
     */
    private static JsonObject addressFields(Req req, JsonObject address) throws Fail {
        int type = num(address, "addressType");
        if (type == 1) {
            req.need("name", "请填写收货人");
            if (!req.get("phone").matches("1[3-9]\\d{9}")) {
                throw new Fail("手机号码格式不正确");
            }
            for (String key : new String[]{"province", "city", "district"}) {
                req.need(key, "请选择所在地区");
            }
            req.need("address", "请填写详细地址");
        } else if (type == 2) {
            req.need("title", "请填写标题");
            req.need("address", "请填写地址");
        } else {
            throw new Fail("地址类型不正确");
        }
        for (String key : ADDRESS) {
            address.addProperty(key, req.get(key));
        }
        return address;
    }

    /** A new feedback when feedbackId is empty, else a reply to the user's feedback of that id. */
    private JsonObject feedbackAdd(Req req) throws Fail {
        User user = auth(req);
        if (req.need("content", "请填写反馈内容").length() > 500) {
            throw new Fail("反馈内容不能超过500字");
        }
        JsonObject feedback = req.get("feedbackId").isEmpty() ? null : own(feedbacks, user, "id", req.get("feedbackId"), "反馈不存在");
        // images: a JSON array of URLs, or "".
        JsonArray images = new JsonArray();
        try {
            if (!req.get("images").isEmpty()) {
                JsonParser.parseString(req.get("images")).getAsJsonArray().forEach(image -> images.add(image.getAsString()));
            }
        } catch (RuntimeException e) {
            throw new Fail("图片格式不正确");
        }
        if (images.size() > 9) {
            throw new Fail("最多上传9张图片");
        }
        JsonObject entry = obj("id", "" + server.nextId(), "userId", user.userId, "nickName", user.nickName, "avatar", user.avatar,
                "content", req.get("content"), "createAt", LocalDateTime.now().format(TIME));
        if (feedback != null) {
            feedback.getAsJsonArray("replyList").add(entry);
            return ok("回复成功", entry);
        }
        for (String key : new String[]{"contact", "title", "tag", "custom"}) {
            entry.addProperty(key, req.get(key));
        }
        entry.add("images", images);
        entry.add("replyList", new JsonArray());
        feedbacks.add(0, entry);
        return ok("提交成功，感谢您的反馈", entry);
    }

    /** A copy of the list with the user's entries only. */
    private static List<JsonObject> owned(List<JsonObject> entries, User user) {
        List<JsonObject> own = new ArrayList<>(entries);
        own.removeIf(entry -> !user.userId.equals(str(entry, "userId")));
        return own;
    }

    /** The user's entry whose key is id, or a Fail with the message. */
    private static JsonObject own(List<JsonObject> entries, User user, String key, String id, String message) throws Fail {
        for (JsonObject entry : owned(entries, user)) {
            if (str(entry, key).equals(id)) {
                return entry;
            }
        }
        throw new Fail(message);
    }
}
