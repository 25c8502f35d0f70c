/*
 * Stands in for the app's backend (the maker's server, which can't be had): the
 * /api/childfoodCommon/* endpoints and the knowledge and guide pages, computed from data.json and
 * this instance's state.
 */
package cn.drabevex.stub.server;

import cn.drabevex.stub.server.StubServer.Fail;
import cn.drabevex.stub.server.StubServer.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static cn.drabevex.stub.server.StubServer.DATA;
import static cn.drabevex.stub.server.StubServer.data;
import static cn.drabevex.stub.server.StubServer.escape;
import static cn.drabevex.stub.server.StubServer.items;
import static cn.drabevex.stub.server.StubServer.num;
import static cn.drabevex.stub.server.StubServer.obj;
import static cn.drabevex.stub.server.StubServer.ok;
import static cn.drabevex.stub.server.StubServer.page;
import static cn.drabevex.stub.server.StubServer.str;

/**
 * Keyed by the plain "userId" parameter, as the app sends it; "0" or "" is signed out. State: each
 * user's baby and marks (loves, favorites), and the hits, loves and favorites of every item.
 */
class ChildfoodApi {
    private static final String PATH = "/api/childfoodCommon/";
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("uuuu-MM-dd").withResolverStyle(ResolverStyle.STRICT);
    private static final String[] GRIDS = {"moth", "function", "category", "sl"};
    private static final String[] GROUPS = {"Pregnant", "AfterPregnant", "Lactation", "Baby"};

    private final StubServer server;
    private final List<JsonObject> foods = data("foods");
    /** The oldest month age any food is meant for. */
    private final int maxFoodAge = foods.stream().mapToInt(food -> age(food, 1)).max().orElse(0);
    /** userId → {avatar, name, sex, birthDay}. */
    private final Map<String, JsonObject> babies = new HashMap<>();
    /** userId → mark ("food/LOVE/101", "knowledge/FAVORITE/k01"…) → when it was set. */
    private final Map<String, Map<String, Long>> marks = new HashMap<>();
    /** "food/101", "knowledge/k01"… → {hits, loves, favorites}. */
    private final Map<String, int[]> counts = new HashMap<>();

    ChildfoodApi(StubServer server) {
        this.server = server;
        server.route(PATH + "foodMaterialCategoryList", req -> {
            JsonArray categories = DATA.getAsJsonArray("materialCategories").deepCopy();
            items(categories).forEach(category -> category.addProperty("icon", req.picture("category")));
            return ok(obj("categoryList", categories));
        });
        server.route(PATH + "foodMaterialList", req -> {
            String id = req.need("categoryId", "请选择分类");
            if (data("materialCategories").stream().noneMatch(category -> id.equals(str(category, "categoryId")))) {
                throw new Fail("分类不存在");
            }
            return materials(req, material -> id.equals(str(material, "cat")));
        });
        server.route(PATH + "foodMaterialSearch", req -> {
            String keyword = req.need("keyword", "请输入关键词").toLowerCase();
            return materials(req, material -> (str(material, "title") + "/" + str(material, "alias")).toLowerCase().contains(keyword));
        });
        server.route(PATH + "foodCategoryList", req -> {
            JsonObject grids = new JsonObject();
            for (String grid : GRIDS) {
                JsonArray cells = new JsonArray();
                items(DATA.getAsJsonObject("categories").getAsJsonArray(grid)).forEach(cell ->
                        cells.add(obj("id", str(cell, "id"), "flg", grid, "title", str(cell, "title"), "picture", req.picture("category"))));
                grids.add(grid, cells);
            }
            return ok(grids);
        });
        server.route(PATH + "categoryFoodList", this::categoryFoodList);
        server.route(PATH + "foodSearch", req -> {
            String keyword = req.need("keyword", "请输入关键词").toLowerCase();
            return ok(page(req, foodItems(req, foods, food -> str(food, "name").toLowerCase().contains(keyword)), 20));
        });
        server.route(PATH + "foodDetail", this::foodDetail);
        server.route(PATH + "init", this::init);
        server.route(PATH + "couponInit", req -> {
            List<JsonObject> items = foodItems(req, foods, food -> true);
            items.sort(Comparator.comparing((JsonObject item) -> Integer.parseInt(str(item, "loves"))).reversed());
            return ok(page(req, items, 20));
        });
        server.route(PATH + "babyInfoGet", req -> ok(babyAnswer(baby(req, "还没有设置宝宝信息"))));
        server.route(PATH + "babyInfoSave", this::babyInfoSave);
        server.route(PATH + "knowledgeList", req -> {
            List<JsonObject> items = new ArrayList<>();
            data("knowledge").forEach(item -> items.add(knowledgeItem(req, item)));
            return ok(page(req, items, 10));
        });
        server.route(PATH + "foodFavorite", req -> toggle(req, "food", req.get("foodId")));
        server.route(PATH + "knowledgeFavorite", req -> toggle(req, "knowledge", req.get("knowledgeId")));
        server.route(PATH + "foodFavoriteList", req -> markedList(req, "food"));
        server.route(PATH + "knowledgeFavoriteList", req -> markedList(req, "knowledge"));
        server.route(PATH + "knowledgeFavoriteState", req -> {
            source("knowledge", req.get("knowledgeId"));
            return ok(markState(req.get("userId"), "knowledge", req.get("knowledgeId")));
        });
        server.route(PATH + "dailyFoodList", this::dailyFoodList);
    }

    /**
     * The page of matching materials with every field of the app's Material. A digit per group in
     * "can" (pregnant, after pregnancy, lactation, baby; 0 no … 3 fine) picks the code and the
     * advice; "baby" adds a note for babies.
     */
    private JsonObject materials(Req req, Predicate<JsonObject> filter) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject source : data("materials")) {
            if (filter.test(source)) {
                JsonObject material = obj("foodMaterialId", str(source, "id"), "categoryId", str(source, "cat"),
                        "title", str(source, "title"), "alias", str(source, "alias"), "pic", req.picture("material"));
                for (int i = 0; i < GROUPS.length; i++) {
                    int level = str(source, "can").charAt(i) - '0';
                    // Codes as the app reads them: "-1" no, "0" with care, else yes; for a baby the
                    // yes is the month age from which it may eat it.
                    material.addProperty("canUser" + GROUPS[i], level < 2 ? "" + (level - 1) : i < 3 ? "1" : level == 2 ? "12" : "6");
                    material.addProperty("proposal" + GROUPS[i], DATA.getAsJsonArray("canGroups").get(i).getAsString()
                            + DATA.getAsJsonArray("canAdvice").get(level).getAsString() + (i == 3 && source.has("baby") ? "，" + str(source, "baby") : ""));
                }
                for (String key : new String[]{"features", "buyTips", "useTips"}) {
                    material.addProperty(key, str(source, key));
                }
                items.add(material);
            }
        }
        return ok(page(req, items, 20));
    }

    // ---- foods

    /** A month-age cell holds the foods whose age range meets its own; other cells those listing its id. */
    private JsonObject categoryFoodList(Req req) throws Fail {
        String id = req.need("id", "请选择分类");
        for (String grid : GRIDS) {
            for (JsonObject cell : items(DATA.getAsJsonObject("categories").getAsJsonArray(grid))) {
                if (id.equals(str(cell, "id")) && (req.get("flg").isEmpty() || req.get("flg").equals(grid))) {
                    return ok(page(req, foodItems(req, foods, grid.equals("moth")
                            ? food -> age(food, 0) <= num(cell, "max") && age(food, 1) >= num(cell, "min")
                            : food -> food.getAsJsonArray("cats").contains(cell.get("id"))), 20));
                }
            }
        }
        throw new Fail("分类不存在");
    }

    /** The whole food with the user's love and favorite flags; each call counts a hit. */
    private JsonObject foodDetail(Req req) throws Fail {
        JsonObject source = source("food", req.get("foodId"));
        counts("food", source)[0]++;
        JsonObject food = foodItem(req, source);
        food.addProperty("intro", str(source, "intro"));
        food.addProperty("tips", str(source, "tips"));
        JsonArray tags = new JsonArray();
        Arrays.stream(str(source, "tags").split(",")).forEach(tag -> tags.add(obj("tagName", tag)));
        food.add("tags", tags);
        JsonArray materials = new JsonArray();
        for (String pair : str(source, "mat").split(",")) {
            materials.add(obj("materialName", pair.split(":")[0], "amount", pair.contains(":") ? pair.split(":")[1] : "适量"));
        }
        food.add("materials", materials);
        JsonArray steps = new JsonArray();
        source.getAsJsonArray("steps").forEach(step -> steps.add(obj("description", step, "picture", req.picture("step"))));
        food.add("steps", steps);
        JsonObject state = markState(req.get("userId"), "food", str(source, "id"));
        food.addProperty("isLove", state.get("isLove").getAsString());
        food.addProperty("isFavorite", state.get("isFavorite").getAsString());
        return ok(food);
    }

    /** The home feed, the foods for the user's baby's age first; the top banners sit beside the list. */
    private JsonObject init(Req req) {
        List<JsonObject> sorted = new ArrayList<>(foods);
        JsonObject baby = babies.get(req.get("userId"));
        if (baby != null) {
            long months = months(LocalDate.parse(str(baby, "birthDay")), LocalDate.now());
            sorted.sort(Comparator.comparing(food -> fits(food, months) ? 0 : 1));
        }
        JsonObject result = page(req, foodItems(req, sorted, food -> true), 20);
        result.add("topBannerList", StubServer.list(UserApi.specials(req, "childfood_top_banner")).get("list"));
        return ok(result);
    }

    /** A food as lists show it; counts go out as text, as the app reads them. */
    private JsonObject foodItem(Req req, JsonObject source) {
        int[] count = counts("food", source);
        return obj("foodId", str(source, "id"), "name", str(source, "name"), "picture", req.picture("food"), "tagStr", str(source, "tags").replace(",", " "),
                "hits", "" + count[0], "loves", "" + count[1], "favorites", "" + count[2]);
    }

    private List<JsonObject> foodItems(Req req, List<JsonObject> sources, Predicate<JsonObject> filter) {
        List<JsonObject> items = new ArrayList<>();
        sources.stream().filter(filter).forEach(food -> items.add(foodItem(req, food)));
        return items;
    }

    private static int age(JsonObject food, int end) {
        return food.getAsJsonArray("age").get(end).getAsInt();
    }

    /** Whether the food is meant for the month age; past every range, the oldest foods are. */
    private boolean fits(JsonObject food, long months) {
        return age(food, 0) <= Math.min(months, maxFoodAge) && Math.min(months, maxFoodAge) <= age(food, 1);
    }

    // ---- knowledge

    private JsonObject knowledgeItem(Req req, JsonObject source) {
        int[] count = counts("knowledge", source);
        return obj("_id", str(source, "id"), "title", str(source, "title"), "summary", str(source, "summary"), "picture", req.picture("knowledge"),
                "hits", "" + count[0], "loves", "" + count[1], "favorites", "" + count[2]);
    }

    /** The article, null for an unknown id; each view counts a hit. */
    String knowledgePage(String id) {
        try {
            JsonObject source = source("knowledge", id);
            counts("knowledge", source)[0]++;
            return StubServer.html(str(source, "title"), "<p class=\"lead\">" + escape(str(source, "summary")) + "</p><p>"
                    + escape(str(source, "body")) + "</p>");
        } catch (Fail f) {
            return null;
        }
    }

    /** The feeding guide: each age band's advice and meals. */
    String guidePage() {
        StringBuilder body = new StringBuilder();
        for (JsonObject band : data("bands")) {
            body.append("<h2>").append(escape(str(band, "title"))).append("</h2><p>").append(escape(str(band, "tips"))).append("</p><ul>");
            band.getAsJsonArray("meals").forEach(meal -> body.append("<li>")
                    .append(escape(meal.getAsString().replace(" 奶", " 喝奶").replace(" 食", " 辅食"))).append("</li>"));
            body.append("</ul>");
        }
        return StubServer.html("辅食添加指南", body.toString());
    }

    // ---- loves and favorites

    private static String signedIn(Req req) throws Fail {
        if (req.get("userId").isEmpty() || "0".equals(req.get("userId"))) {
            throw new Fail(401, "请先登录");
        }
        return req.get("userId");
    }

    private static String favoriteType(String type) throws Fail {
        if (!"LOVE".equals(type) && !"FAVORITE".equals(type)) {
            throw new Fail("收藏类型不正确");
        }
        return type;
    }

    /** The food or knowledge item of the data file with the id. */
    private JsonObject source(String kind, String id) throws Fail {
        for (JsonObject source : "food".equals(kind) ? foods : data("knowledge")) {
            if (str(source, "id").equals(id)) {
                return source;
            }
        }
        throw new Fail("food".equals(kind) ? "菜谱不存在" : "文章不存在");
    }

    private int[] counts(String kind, JsonObject source) {
        return counts.computeIfAbsent(kind + "/" + str(source, "id"),
                key -> new int[]{num(source, "hits"), num(source, "loves"), num(source, "favorites")});
    }

    /** {isLove, isFavorite}, 1 or 0. */
    private JsonObject markState(String userId, String kind, String id) {
        Map<String, Long> userMarks = marks.getOrDefault(userId, Map.of());
        return obj("isLove", userMarks.containsKey(kind + "/LOVE/" + id) ? 1 : 0,
                "isFavorite", userMarks.containsKey(kind + "/FAVORITE/" + id) ? 1 : 0);
    }

    /** Sets or clears a love or favorite, and the item's count with it. */
    private JsonObject toggle(Req req, String kind, String id) throws Fail {
        String userId = signedIn(req);
        String type = favoriteType(req.get("favoriteType"));
        int[] count = counts(kind, source(kind, id));
        Map<String, Long> userMarks = marks.computeIfAbsent(userId, key -> new HashMap<>());
        boolean on = userMarks.remove(kind + "/" + type + "/" + id) == null;
        if (on) {
            userMarks.put(kind + "/" + type + "/" + id, server.nextId());
        }
        count["LOVE".equals(type) ? 1 : 2] += on ? 1 : -1;
        JsonObject state = markState(userId, kind, id);
        state.addProperty("loves", "" + count[1]);
        state.addProperty("favorites", "" + count[2]);
        String word = "LOVE".equals(type) ? "喜欢" : "收藏";
        return ok(on ? "已" + word : "已取消" + word, state);
    }

    /** The user's marked items of a kind and type (FAVORITE when none is sent), newest first. */
    private JsonObject markedList(Req req, String kind) throws Fail {
        String userId = signedIn(req);
        String prefix = kind + "/" + favoriteType(req.get("favoriteType").isEmpty() ? "FAVORITE" : req.get("favoriteType")) + "/";
        List<Map.Entry<String, Long>> entries = new ArrayList<>(marks.getOrDefault(userId, Map.of()).entrySet());
        entries.removeIf(entry -> !entry.getKey().startsWith(prefix));
        entries.sort(Map.Entry.<String, Long>comparingByValue().reversed());
        List<JsonObject> items = new ArrayList<>();
        for (Map.Entry<String, Long> entry : entries) {
            JsonObject source = source(kind, entry.getKey().substring(prefix.length()));
            items.add("food".equals(kind) ? foodItem(req, source) : knowledgeItem(req, source));
        }
        return ok(page(req, items, 20));
    }

    // ---- baby and daily menu

    private JsonObject baby(Req req, String missing) throws Fail {
        JsonObject baby = babies.get(signedIn(req));
        if (baby == null) {
            throw new Fail(missing);
        }
        return baby;
    }

    private JsonObject babyInfoSave(Req req) throws Fail {
        String userId = signedIn(req);
        String name = req.need("name", "请填写宝宝姓名");
        LocalDate birthDay = parseDay(req.need("birthDay", "请选择宝宝生日"), "生日格式不正确");
        if (name.length() > 20) {
            throw new Fail("宝宝姓名不能超过20个字");
        } else if (birthDay.isAfter(LocalDate.now())) {
            throw new Fail("生日不能晚于今天");
        }
        babies.put(userId, obj("avatar", req.get("avatar"), "name", name, "sex", req.get("sex"), "birthDay", birthDay.format(DAY)));
        return ok("保存成功", babyAnswer(babies.get(userId)));
    }

    /** The baby with the saying of its age band today. */
    private JsonObject babyAnswer(JsonObject baby) {
        JsonObject answer = baby.deepCopy();
        answer.add("babySay", band(months(LocalDate.parse(str(baby, "birthDay")), LocalDate.now())).get("say"));
        return answer;
    }

    /** The age band that holds the month age; the last one for any older child. */
    private static JsonObject band(long months) {
        List<JsonObject> bands = data("bands");
        return bands.stream().filter(band -> num(band, "min") <= months && months <= num(band, "max")).findFirst().orElse(bands.get(bands.size() - 1));
    }

    /**
     * A day's menu for the baby's month age at that date. Each meal of the age band ("title time
     * kinds…") is a card: "奶" milk (id "0": no detail page), "食" a food for that age, taken in turn
     * from a start that moves with the date, so days differ.
     */
    private JsonObject dailyFoodList(Req req) throws Fail {
        JsonObject baby = baby(req, "请先设置宝宝信息");
        LocalDate day = req.get("dailyDate").isEmpty() ? LocalDate.now() : parseDay(req.get("dailyDate"), "日期格式不正确");
        LocalDate birthDay = LocalDate.parse(str(baby, "birthDay"));
        if (day.isBefore(birthDay)) {
            throw new Fail("这一天宝宝还没有出生哦");
        }
        JsonObject band = band(months(birthDay, day));
        List<JsonObject> fit = new ArrayList<>(foods);
        fit.removeIf(food -> !fits(food, months(birthDay, day)));
        List<String[]> meals = new ArrayList<>();
        band.getAsJsonArray("meals").forEach(meal -> meals.add(meal.getAsString().split(" ")));
        long next = day.toEpochDay() * meals.stream().flatMap(Arrays::stream).filter("食"::equals).count();
        int count = 0;
        JsonArray cards = new JsonArray();
        for (String[] meal : meals) {
            JsonArray list = new JsonArray();
            for (String kind : Arrays.asList(meal).subList(2, meal.length)) {
                if ("奶".equals(kind)) {
                    list.add(obj("dailyItemId", "0", "dailyItemName", "母乳/奶粉", "dailyItemType", "奶", "dailyTime", meal[1]));
                } else if (!fit.isEmpty()) {
                    JsonObject food = fit.get((int) Math.floorMod(next++, (long) fit.size()));
                    list.add(obj("dailyItemId", str(food, "id"), "dailyItemName", str(food, "name"), "dailyItemType", "辅食", "dailyTime", meal[1]));
                    count++;
                }
            }
            cards.add(obj("title", meal[0], "foodtime", meal[1], "foodList", list));
        }
        Period age = Period.between(birthDay, day);
        String ageText = (age.getYears() > 0 ? age.getYears() + "岁" : "") + (age.getMonths() > 0 ? age.getMonths() + "个月" : "")
                + (age.getDays() > 0 ? age.getDays() + "天" : "");
        return ok(obj("dailyTips", str(band, "tips"), "dailyDesc", "宝宝" + (ageText.isEmpty() ? "刚出生" : ageText)
                + (count > 0 ? "，今天为宝宝推荐" + count + "样辅食" : "，这个阶段只需要喝奶哦"), "dailyFoods", cards));
    }

    private static LocalDate parseDay(String text, String message) throws Fail {
        try {
            return LocalDate.parse(text, DAY);
        } catch (DateTimeParseException e) {
            throw new Fail(message);
        }
    }

    /** Whole months, as the app counts them. */
    private static long months(LocalDate birthDay, LocalDate day) {
        return ChronoUnit.MONTHS.between(birthDay, day);
    }
}
