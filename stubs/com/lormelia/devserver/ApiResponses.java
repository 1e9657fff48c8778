// Part of the stand-in for the remote HTTP content APIs (see LocalApiServer): builds, for one request, a body
// of the shape the code's Api* classes parse. Every value is a placeholder computed from the request (city,
// date, category, page, names and codes are echoed back), labelled "占位" where it is shown; no real data.
package com.lormelia.devserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

class ApiResponses {

    static final String MARK = "占位";
    private static final String NOTE = "（本地测试服务生成的占位内容，非真实数据）";
    private static final String[] CURRENCIES = {"CNY", "HKD", "TWD", "USD", "JPY", "KRW", "EUR", "GBP"};
    /** 省级行政区名称：油价结果以它们为键，客户端按所在省份名取一项 */
    private static final String[] PROVINCES = {"北京", "天津", "河北", "山西", "内蒙古", "辽宁", "吉林", "黑龙江",
            "上海", "江苏", "浙江", "安徽", "福建", "江西", "山东", "河南", "湖北", "湖南", "广东", "广西", "海南",
            "重庆", "四川", "贵州", "云南", "西藏", "陕西", "甘肃", "青海", "宁夏", "新疆"};

    static class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    private final String base;
    private final String host;
    private final String path;
    private final Map<String, String> p;

    ApiResponses(String base, String host, String path, Map<String, String> params) {
        this.base = base;
        this.host = host == null ? "" : host;
        this.path = path;
        this.p = params;
    }

    Reply reply() {
        if (path.equals("/placeholder.png")) {
            return new Reply(200, "image/png", LocalApiServer.png(get("seed", path), num("w", 120), num("h", 160)));
        }
        if (path.equals("/page")) {
            String title = html(get("title", MARK));
            return text("text/html", "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                    + title + "</h3><p>" + NOTE + "</p></body></html>");
        }
        if (path.equals("/cgi-bin/cgi_svrtime")) {
            // 服务器时间（cgi.im.qq.com）：本机当前时间
            return text("text/plain", fmt(new Date(), "yyyy-MM-dd HH:mm:ss"));
        }
        JsonElement json = json();
        if (json == null) {
            JsonObject error = new JsonObject();
            error.addProperty("error", "not served by the local stand-in");
            error.addProperty("host", host);
            error.addProperty("path", path);
            // A path that no handler knows gets a 404 with a JSON note, not anything the real host
            // would send.
            return new Reply(404, "application/json; charset=UTF-8", error.toString().getBytes(StandardCharsets.UTF_8));
        }
        return text("application/json", json.toString());
    }

    private JsonElement json() {
        switch (path) {
            // 天气（zhwnlapi.etouch.cn）
            case "/Ecalender/api/sign/weather":
                return zhwnlWeather();
            case "/Ecalender/api/sign/weather/minute_precipication":
                return rain();
            // 天气（apic.51wnl-cq.com）
            case "/CttApi/GetWeatherDetail":
                return wnlWeather();
            // 每日运势（coco70.51wnl-cq.com）
            case "/numberologynew/fortune/GetFaXianDailyFortune":
                return dailyFortune();
            // 汇率（api.kemengjizhang.com、apicloud.mob.com）
            case "/v2.0/service/exchangerate":
                return exchangeList();
            case "/exchange/rmbquot/query":
                return mob(rmbQuot());
            case "/exchange/code/query":
                return mob(exchangeByCode(get("code", "CNYCNY")));
            // 油价、彩票、历史上的今天、足球（apicloud.mob.com）
            case "/oil/price/province/query":
                return mob(gasoline());
            case "/lottery/query":
                return mob(lottery());
            case "/appstore/history/query":
                return mob(history());
            case "/football/league/queryParam":
                return mob(football());
            // 电影（api-m.mtime.cn、ticket-api-m.mtime.cn）
            case "/Showtime/LocationMovies.api":
                return moviesOnShow();
            case "/Movie/MovieComingNew.api":
                return moviesComing();
            case "/movie/detail.api":
                return movieDetail();
            // 新闻（api.viaweb.cn、v0-client-lz.rili.cn、a1.go2yd.com）
            case "/bd/news/cat_list":
                return newsCategories();
            case "/bd/news/list":
                return newsList(get("category", ""), num("page", 1));
            case "/lizhi/api/zhwnl/v4/headline":
                return newsList(get("tab_id", ""), num("page", 1));
            case "/lizhi/api/zhwnl/v2/small_videos":
                return smallVideos();
            case "/Website/channel/news-list-for-channel":
                // This channel feed, the small-video list and the minute rain data all answer with
                // an empty list here.
                return obj("status", "success", "result", new JsonArray());
            // 星座、限行（api.example）
            case "/astro/fortune":
                return code200(astro(get("astro", "")));
            case "/astro/pair":
                return code200(astroPair());
            case "/carlimit/query":
                return code200(carLimit());
            default:
                return wallpaperOrJoke();
        }
    }

    private Reply text(String type, String s) {
        return new Reply(200, type + "; charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
    }

    // ---------- weather ----------

    private JsonObject zhwnlWeather() {
        String city = get("citykey", "0");
        Date day = date(get("date", ""), "yyyyMMdd");
        JsonObject o = new JsonObject();
        o.addProperty("citykey", city);
        o.addProperty("hourfc_up_date", fmt(day, "yyyy-MM-dd") + " " + fmt(new Date(), "HH:mm:ss"));
        o.add("evn", obj("aqi", 0, "quality", "--", "suggest", "城市" + city + NOTE, "pm25", 0, "no2", 0, "o3", 0,
                "so2", 0, "pm10", 0, "co", 0));
        o.add("observe", obj("temp", 0, "tigan", 0, "wthr", MARK, "wd", "--", "wp", "--", "shidu", "--"));
        JsonArray hours = new JsonArray();
        for (int h = 0; h < 24; h++) {
            hours.add(obj("time", fmt(day, "yyyyMMdd") + String.format(Locale.ROOT, "%02d00", h), "wthr", 0,
                    "shidu", "--", "type_desc", MARK, "wd", "--", "wp", "--"));
        }
        o.add("hourfc", hours);
        o.add("forecast15", zhwnlDays(day, 15));
        o.add("forecast40", zhwnlDays(day, 40));
        JsonArray indexes = new JsonArray();
        for (String name : new String[]{"紫外线强度指数", "洗车指数", "穿衣指数", "感冒指数", "户外指数"}) { // 客户端按这些名称取图标
            indexes.add(obj("name", name, "value", MARK, "desc", "城市" + city + NOTE));
        }
        o.add("indexes", indexes);
        o.add("forecast40_v2", obj("down_days", 0, "high_days", 0, "low_days", 0, "rain_days", 0, "snow_days", 0, "up_days", 0));
        return o;
    }

    private JsonArray zhwnlDays(Date from, int n) {
        JsonArray days = new JsonArray();
        for (int i = 0; i < n; i++) {
            JsonObject half = obj("wthr", MARK, "wd", "--", "wp", "0级"); // 客户端取"级"前的整数
            days.add(obj("date", fmt(addDays(from, i), "yyyyMMdd"), "low", 0, "high", 0, "day", half, "night", half,
                    "sunrise", "06:00", "sunset", "18:00", "aqi", 0));
        }
        return days;
    }

    private JsonObject rain() {
        String city = get("city_key", "0");
        return obj("data", obj("is_rain", 0, "desc", "城市" + city + NOTE, "short_desc", MARK, "datas", new JsonArray(),
                "update_time", fmt(new Date(), "yyyy-MM-dd HH:mm"), "tip", obj("title", MARK, "content", NOTE)));
    }

    private JsonObject wnlWeather() {
        String city = get("cityCode", "0");
        Date today = new Date();
        JsonObject data = new JsonObject();
        data.addProperty("c", city);
        // serverTime is this machine's clock in seconds, not the remote server's.
        data.addProperty("serverTime", today.getTime() / 1000);
        data.add("curr", wnlDay(today, city));
        data.add("sun", obj("sr", "06:00", "ss", "18:00"));
        JsonArray hours = new JsonArray();
        for (int h = 0; h < 24; h++) {
            hours.add(obj("h", String.format(Locale.ROOT, "%02d:00", h), "tm", 0, "wt", "99"));
        }
        data.add("fch", hours);
        JsonArray days = new JsonArray();
        for (int i = 0; i < 15; i++) {
            days.add(wnlDay(addDays(today, i), city));
        }
        data.add("fcd", days);
        return obj("data", data);
    }

    private JsonObject wnlDay(Date day, String city) {
        JsonObject d = obj("d", fmt(day, "yyyy-MM-dd"), "tl", 0, "th", 0, "wd", "--", "ws", "--", "wcode", "99",
                "aqi", obj("pm25", 0, "grade", "--", "index", 0));
        for (String k : new String[]{"ultraviolet", "carWashing", "dressing", "coldRisk", "sport"}) {
            d.add(k, obj("index", "0", "value", MARK, "desc", "城市" + city + NOTE));
        }
        return d;
    }

    private JsonObject dailyFortune() {
        String who = get("name", "") + "（" + get("sex", "") + "，" + get("birthday", "") + "）";
        JsonObject data = new JsonObject();
        String[] days = {"today", "tomorrow"};
        for (int i = 0; i < days.length; i++) {
            JsonObject d = obj("score", 0, "description", MARK + "：" + who + (i == 0 ? "今日" : "明日") + NOTE);
            for (int lv = 0; lv <= 3; lv++) {
                d.addProperty("scoreLv" + lv, 0);
                d.addProperty("scoreTextLv" + lv, MARK);
            }
            for (int a = 1; a <= 6; a++) {
                d.addProperty("area" + a + "Value", "--");
            }
            data.add(days[i], d);
        }
        return obj("data", data);
    }

    // ---------- mob apicloud ----------

    private static JsonObject mob(JsonElement result) {
        return obj("retCode", "200", "msg", "success", "result", result);
    }

    /**
     * 占位汇率：两种币种代码字母码值之和的比，同币种为1，A→B与B→A互为倒数；并非真实汇率
     */
    private static String rate(String from, String to) {
        return String.format(Locale.ROOT, "%.4f", (double) letters(to) / letters(from));
    }

    private static int letters(String code) {
        int s = 0;
        for (char c : code.toCharArray()) {
            s += c;
        }
        return s == 0 ? 1 : s;
    }

    private JsonObject exchangeByCode(String code) {
        String from = code.length() >= 6 ? code.substring(0, 3) : code;
        String to = code.length() >= 6 ? code.substring(3) : code;
        // 客户端用 Map.toString() 再宽松解析，值里不能有空格、冒号或逗号
        return obj("code", code, "currencyCode", to, "currencyName", to, "sellPic", rate(from, to),
                "date", fmt(new Date(), "yyyy-MM-dd") + "（" + MARK + "）");
    }

    private JsonArray rmbQuot() {
        JsonArray list = new JsonArray();
        for (String c : CURRENCIES) {
            if (!c.equals("CNY")) {
                list.add(exchangeByCode(c + "CNY"));
            }
        }
        return list;
    }

    private JsonObject exchangeList() {
        JsonArray list = new JsonArray();
        String time = fmt(new Date(), "yyyy-MM-dd HH:mm:ss");
        for (String c : CURRENCIES) {
            String icon = img("currency-" + c);
            list.add(obj("title", c + "/CNY", "price", rate(c, "CNY"), "symbol", c, "name", c + "（" + MARK + "）",
                    "big_icon_url", icon, "icon_url", icon, "time", time));
        }
        return obj("lists", list);
    }

    private JsonObject gasoline() {
        JsonObject result = new JsonObject();
        for (String province : PROVINCES) {
            // 同上：值里不能有空格、冒号或逗号
            result.add(province, obj("province", province, "gasoline90", "--", "gasoline93", "--",
                    "gasoline97", "--", "dieselOil0", "--"));
        }
        return result;
    }

    private JsonObject lottery() {
        JsonArray numbers = new JsonArray();
        for (int i = 0; i < 7; i++) {
            numbers.add("--");
        }
        return obj("name", get("name", ""), "period", "0", "awardDateTime",
                fmt(new Date(), "yyyy-MM-dd") + "（" + MARK + "）", "lotteryNumber", numbers);
    }

    private JsonArray history() {
        String day = get("day", fmt(new Date(), "MMdd"));
        String md = day.length() == 4 ? day.substring(0, 2) + "月" + day.substring(2) + "日" : day;
        JsonArray list = new JsonArray();
        for (int i = 1; i <= 10; i++) {
            list.add(obj("title", MARK + "条目" + i + "（" + md + "）", "date",
                    Calendar.getInstance().get(Calendar.YEAR) + day,
                    "event", "<p>" + md + "的" + MARK + "条目" + i + NOTE + "</p>"));
        }
        return list;
    }

    private static JsonArray football() {
        JsonArray list = new JsonArray();
        for (int i = 1; i <= 5; i++) {
            list.add(obj("typeName", MARK + "联赛" + i));
        }
        return list;
    }

    // ---------- movies ----------

    private JsonObject moviesOnShow() {
        int city = num("locationId", 0);
        JsonArray ms = new JsonArray();
        for (int i = 1; i <= 10; i++) {
            int id = city * 100 + i;
            String title = MARK + "影片" + i + "（城市" + city + "）";
            ms.add(obj("id", id, "img", img("movie-" + id), "tCn", title, "tEn", "Placeholder " + i, "t", title,
                    "r", 0, "rd", fmt(new Date(), "yyyyMMdd"), "date", fmt(new Date(), "yyyy-MM-dd"), "d", 0,
                    "dN", "--", "aN1", "--", "aN2", "--", "cC", 0, "locationId", city));
        }
        return obj("ms", ms);
    }

    private JsonObject moviesComing() {
        int city = num("locationId", 0);
        JsonArray list = new JsonArray();
        for (int i = 1; i <= 10; i++) {
            int id = city * 100 + 50 + i;
            list.add(obj("id", id, "image", img("movie-" + id), "title", MARK + "待映影片" + i + "（城市" + city + "）",
                    "releaseDate", fmt(addDays(new Date(), i), "yyyy-MM-dd")));
        }
        return obj("moviecomings", list);
    }

    private JsonObject movieDetail() {
        String movie = get("movieId", "0");
        String city = get("locationId", "0");
        JsonArray type = new JsonArray();
        type.add(MARK);
        JsonArray actors = new JsonArray();
        actors.add(obj("name", "--"));
        JsonArray stage = new JsonArray();
        stage.add(img("stage-" + movie + "-1"));
        stage.add(img("stage-" + movie + "-2"));
        JsonObject basic = obj("name", MARK + "影片" + movie, "mins", "--", "releaseArea", "--",
                "releaseDate", fmt(new Date(), "yyyyMMdd"),
                "story", "影片" + movie + "、城市" + city + "的" + MARK + "简介" + NOTE,
                "director", obj("name", "--"), "type", type, "overallRating", 0, "actors", actors,
                "img", img("movie-" + movie), "stageImg", stage);
        return obj("code", "0", "data", obj("basic", basic));
    }

    // ---------- news ----------

    private static JsonArray newsCategories() {
        JsonArray list = new JsonArray();
        for (int i = 1; i <= 3; i++) {
            list.add(obj("title", MARK + "频道" + i, "url", ""));
        }
        return list;
    }

    private JsonArray newsList(String category, int page) {
        JsonArray list = new JsonArray();
        String now = fmt(new Date(), "yyyy-MM-dd HH:mm");
        for (int i = 1; i <= 10; i++) {
            String title = MARK + "新闻" + (category.isEmpty() ? "" : "（" + category + "）") + " 第" + page + "页第" + i + "条";
            JsonArray images = new JsonArray();
            for (int k = 1; k <= 3; k++) {
                images.add(obj("url", img("news-" + category + "-" + page + "-" + i + "-" + k)));
            }
            // Each headline links to this server's /page, which only echoes the title back,
            // instead of to an article.
            list.add(obj("title", title, "source", "本地测试服务", "update_time", now,
                    "clk_url", base + "/page?title=" + enc(title), "images", images));
        }
        return list;
    }

    private JsonObject smallVideos() {
        return obj("status", 1000, "data", obj("page", num("page", 1), "list", new JsonArray()));
    }

    // ---------- astro / car limit ----------

    private static JsonObject code200(JsonElement data) {
        return obj("code", 200, "data", data);
    }

    private JsonObject astro(String astro) {
        String[] keys = {"day", "tomorrow", "week", "month", "year"};
        String[] names = {"今日", "明日", "本周", "本月", "今年"};
        JsonObject o = astroPeriod(astro, "");
        for (int i = 0; i < keys.length; i++) {
            o.add(keys[i], astroPeriod(astro, names[i]));
        }
        return o;
    }

    private JsonObject astroPeriod(String astro, String period) {
        String txt = astro + period + MARK + "运势" + NOTE;
        JsonObject o = obj("time", fmt(new Date(), "yyyy-MM-dd"), "oneword", MARK, "day_notice", MARK);
        for (String k : new String[]{"general_txt", "love_txt", "work_txt", "money_txt", "health_txt",
                "month_advantage", "month_weakness"}) {
            o.addProperty(k, txt);
        }
        for (String k : new String[]{"lucky_num", "lucky_direction", "lucky_color", "lucky_month", "lucky_time",
                "lucky_astro", "health_index", "work_index", "money_index", "general_index", "love_index"}) {
            o.addProperty(k, "--");
        }
        for (String k : new String[]{"work_star", "money_star", "love_star", "summary_star", "general_star"}) {
            o.addProperty(k, 0);
        }
        return o;
    }

    private JsonObject astroPair() {
        String a = get("astro_a", ""), b = get("astro_b", "");
        String txt = get("name_a", "") + "（" + a + "）与" + get("name_b", "") + "（" + b + "）的" + MARK + "配对" + NOTE;
        return obj("T_astro", a, "Y_astro", b,
                "exponent", obj("wed", "--", "love", "--", "kinship", "--", "auo", "--", "leading", "--"),
                "pair_doc", obj("message", txt, "star", "--", "love", txt),
                "secret_way", obj("dress", MARK, "honey", MARK, "fashion", MARK));
    }

    private JsonObject carLimit() {
        String city = get("city_key", ""), limitCity = get("limit_city_key", "");
        String[] desc = {"今天", "明天", "后天"};
        JsonArray limits = new JsonArray();
        for (int i = 0; i < desc.length; i++) {
            String date = fmt(addDays(new Date(), i), "yyyy-MM-dd");
            limits.add(obj("date_desc", desc[i], "date", date, "limit", "--", "is_limit", 0,
                    "click_url", base + "/page?title=" + enc("城市" + city + "/" + limitCity + "限行" + MARK + date)));
        }
        return obj("city_key", city, "limit_city_key", limitCity, "limits", limits);
    }

    // ---------- wallpapers (service.picasso.adesk.com, wallpaper.apc.360.cn), jokes ----------

    private JsonElement wallpaperOrJoke() {
        if (path.equals("/index.php") && "WallPaper".equals(p.get("c"))) {
            int start = num("start", 0), count = num("count", 18);
            JsonArray data = new JsonArray();
            for (int i = 0; i < count; i++) {
                String id = get("cid", "") + "-" + (start + i);
                String u = img("wp360-" + id);
                data.add(obj("id", id, "url_thumb", u, "url_mid", u, "url", u));
            }
            return obj("data", data);
        }
        if (path.startsWith("/v1/")) {
            String[] seg = path.substring(4).split("/");
            String last = seg[seg.length - 1];
            if (last.equals("category")) {
                JsonArray list = new JsonArray();
                for (int i = 1; i <= 8; i++) {
                    list.add(obj("id", seg[0] + "-cat-" + i, "name", MARK + "分类" + i, "cover", img(seg[0] + "-cat-" + i)));
                }
                return obj("res", obj("category", list));
            }
            int skip = num("skip", 0), limit = num("limit", 30);
            String what = path.substring(4) + "?order=" + get("order", "");
            if (path.equals("/v1/wallpaper/album")) {
                JsonArray list = new JsonArray();
                for (int i = 0; i < limit; i++) {
                    list.add(obj("id", "album-" + (skip + i), "name", MARK + "专辑" + (skip + i + 1), "cover", img("album-" + (skip + i))));
                }
                return obj("res", obj("album", list));
            }
            if (last.equals("vertical") || last.equals("wallpaper") || seg[0].equals("search")) {
                JsonArray list = new JsonArray();
                for (int i = 0; i < limit; i++) {
                    String id = what + "#" + (skip + i);
                    String u = img(id);
                    list.add(obj("id", id, "thumb", u, "preview", u, "img", u));
                }
                return obj("res", obj(seg[0].equals("search") ? "vertical" : seg[0], list));
            }
        }
        if (path.toLowerCase(Locale.ROOT).contains("joke")) {
            int page = num("page", 1), count = num("maxResult", num("count", 20));
            JsonArray list = new JsonArray();
            for (int i = 1; i <= count; i++) {
                list.add(obj("text", "<p>" + MARK + "笑话：第" + page + "页第" + i + "条" + NOTE + "</p>"));
            }
            // allPages is always one more than the requested page, so a client that pages until
            // currentPage reaches allPages never gets to the end.
            return obj("showapi_res_code", 0, "showapi_res_body", obj("allPages", page + 1, "currentPage", page, "contentlist", list));
        }
        return null;
    }

    // ---------- helpers ----------

    private String img(String seed) {
        // Image links point back to this server's /placeholder.png, with a seed naming the item,
        // not to the real image hosts, so every picture the client shows is generated locally.
        return base + "/placeholder.png?seed=" + enc(seed);
    }

    private String get(String key, String def) {
        String v = p.get(key);
        return v == null || v.isEmpty() ? def : v;
    }

    private int num(String key, int def) {
        try {
            return Integer.parseInt(get(key, String.valueOf(def)));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1];
            if (v instanceof JsonElement) {
                o.add(k, (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty(k, (Number) v);
            } else {
                o.addProperty(k, String.valueOf(v));
            }
        }
        return o;
    }

    private static String fmt(Date d, String pattern) {
        return new SimpleDateFormat(pattern, Locale.ROOT).format(d);
    }

    private static Date date(String s, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.ROOT).parse(s);
        } catch (Exception e) {
            return new Date();
        }
    }

    private static Date addDays(Date d, int n) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        c.add(Calendar.DAY_OF_MONTH, n);
        return c.getTime();
    }

    private static String enc(String s) {
        try {
            return java.net.URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
