// Stand-in for the app server, for runs and tests; not the real server.
package server;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Web page, limit, buy and no-card pay endpoints of the app server stand-in: the mall, help and
 * market pages (HTML for the app's WebViews), the function servers' pages (film, hotel, air,
 * scenery, turn penalty: home.do gives the address of the server's home.html), the limit-raise
 * state, send-code (the code goes out as a text message to the phone) and the submitted code and
 * photo, the buy page's data and the no-card pay tn (getTn.do, HPNativeInfo.updateUrl).
 */
final class WebEndpoints {

    /** Mall goods: id, name, price. */
    private static final String[][] GOODS = {
        {"P01", "刷卡器", "99.00"}, {"P02", "充电宝", "59.00"}, {"P03", "手机壳", "25.00"}};

    /** Help topics. */
    private static final String[][] HELP = {
        {"如何刷卡", "插入刷卡器，按提示刷卡并输入密码。"}, {"如何提额", "完成手机验证和拍照认证后额度提高。"}};

    /** Market events: id, title, first day, last day (inclusive). */
    private static final String[][] EVENTS = {
        {"E01", "新用户刷卡立减", "2000-01-01", "2099-12-31"}, {"E02", "夏季缴费返现", "2000-06-01", "2000-08-31"}};

    /** Function servers: name, page title, days from today the offers are for, offers (name, price). */
    private static final String[][][] FUNCTIONS = {
        {{"filmserver", "电影票", "0"}, {"流浪地球", "45"}, {"长安三万里", "39"}},
        {{"hotelserver", "今夜酒店", "0"}, {"如家快捷酒店", "199"}, {"汉庭酒店", "179"}},
        {{"airticketserver", "机票", "1"}, {"北京-上海", "680"}, {"上海-广州", "750"}},
        {{"sceneryserver", "景点门票", "0"}, {"故宫博物院", "60"}, {"颐和园", "30"}},
        {{"turnpenaltyserver", "全国交罚", "0"}, {"违章停车", "200"}, {"超速行驶", "150"}}};

    /** Card readers for sale. */
    private static final String[] READERS = {"音频刷卡器", "蓝牙刷卡器", "刷卡器套装"};

    /** Limit per trade, in yuan, at each level (0-3). */
    private static final String[] LIMITS = {"2000", "5000", "20000", "50000"};

    private static final long CODE_INTERVAL_MS = 60_000;

    /** Orders issued on mall pages: order id -> amount. */
    private final Map<String, String> orders = new ConcurrentHashMap<>();
    /** Send-code state per terminal: last code and when it was sent. */
    private final Map<String, long[]> codes = new ConcurrentHashMap<>();
    /** Terminals whose sent code came back (mobile checked) and that sent a photo (under review). */
    private final Set<String> mobileChecked = ConcurrentHashMap.newKeySet();
    private final Set<String> photoSent = ConcurrentHashMap.newKeySet();
    /** Text messages sent to the users' phones. */
    private final List<String> texts;
    private final AtomicInteger pageViews = new AtomicInteger();
    private final AtomicInteger tns = new AtomicInteger();

    private WebEndpoints(List<String> texts) {
        this.texts = texts;
    }

    static void register(Map<String, AppServer.Handler> handlers, List<String> texts) {
        WebEndpoints web = new WebEndpoints(texts);
        handlers.put("index.do", web::mall);
        handlers.put("index.html", WebEndpoints::help);
        handlers.put("marketEvent.do", WebEndpoints::marketEvent);
        handlers.put("event.do", WebEndpoints::event);
        handlers.put("home.do", WebEndpoints::functionHome);
        handlers.put("home.html", WebEndpoints::functionPage);
        handlers.put("limitInfo.do", web::limitInfo);
        handlers.put("sendCode.do", web::sendCode);
        handlers.put("limitSubmit.do", web::limitSubmit);
        handlers.put("buyInfo.do", WebEndpoints::buyInfo);
        handlers.put("getTn.do", web::getTn);
    }

    // ---- pages ----

    /** The mall home page: one buy link per good and one for a set of two; each link is a new order. */
    private AppServer.Reply mall(AppServer.Request req) {
        int view = pageViews.incrementAndGet();
        StringBuilder body = new StringBuilder("<script>function getUserNameCallback(n){show('u',n)}"
                + "function getUserLocationCallback(p){show('l',p)}"
                + "function show(id,t){document.getElementById(id).textContent=t}</script><h3>99无限商城</h3>"
                + "<p><a href=\"vpos://getUserName\">我的账户</a> <span id=\"u\"></span></p>"
                + "<p><a href=\"vpos://getUserLocation\">附近门店</a> <span id=\"l\"></span></p>");
        for (int i = 0; i < GOODS.length; i++) {
            String orderId = "M" + view + "-" + (i + 1);
            String link = order(orderId, GOODS[i][2], List.of(List.<String[]>of(GOODS[i])));
            body.append("<p>").append(GOODS[i][1]).append(' ').append(GOODS[i][2]).append("元 <a href=\"")
                    .append(link).append("\">购买</a></p>");
        }
        // 套装：两组商品（两个列表）
        String set = order("M" + view + "-S", total(GOODS[0], GOODS[1]),
                List.of(List.<String[]>of(GOODS[0]), List.<String[]>of(GOODS[1])));
        body.append("<p><a href=\"").append(set).append("\">套装购买</a></p>")
                .append("<p><a href=\"tel:4008-123-456\">客服电话</a> <a href=\"vpos://exit\">退出</a></p>");
        return html("99无限商城", body.toString());
    }

    private static String total(String[]... goods) {
        BigDecimal sum = BigDecimal.ZERO;
        for (String[] good : goods) {
            sum = sum.add(new BigDecimal(good[2]));
        }
        return sum.toPlainString();
    }

    /** A mallPayment link: order fields, then each list of goods between START and END markers. */
    private String order(String orderId, String amount, List<List<String[]>> lists) {
        orders.put(orderId, amount);
        StringBuilder link = new StringBuilder("vpos://mallPayment?orderId=").append(orderId)
                .append("&amp;amount=").append(amount);
        for (List<String[]> list : lists) {
            link.append("&amp;VPOS_99MALL_PRODUCT_START");
            for (int i = 0; i < list.size(); i++) {
                String[] good = list.get(i);
                if (i > 0) {
                    link.append("&amp;VPOS_99MALL_PRODUCT");
                }
                link.append("&amp;productId=").append(good[0]).append("&amp;productName=")
                        .append(URLEncoder.encode(good[1], StandardCharsets.UTF_8))
                        .append("&amp;price=").append(good[2]).append("&amp;count=1");
            }
            link.append("&amp;VPOS_99MALL_PRODUCT_END");
        }
        return link.toString();
    }

    /** The help page, path help/<style>/<version>/index.html. */
    private static AppServer.Reply help(AppServer.Request req) {
        String[] parts = req.path().split("/");
        int at = List.of(parts).indexOf("help");
        if (at < 0 || parts.length < at + 4) {
            return html("帮助", "<p>没有这个帮助页</p>");
        }
        StringBuilder body = new StringBuilder("<h3>帮助（").append("vpos".equals(parts[at + 1]) ? "vpos" : "卡乐付")
                .append(' ').append(parts[at + 2]).append("）</h3>");
        for (String[] topic : HELP) {
            body.append("<h4>").append(topic[0]).append("</h4><p>").append(topic[1]).append("</p>");
        }
        return html("帮助", body.toString());
    }

    /** The running market event: its page address on this server. */
    private static AppServer.Reply marketEvent(AppServer.Request req) {
        Map<String, Object> result = new LinkedHashMap<>();
        String[] event = runningEvent();
        if (event == null) {
            result.put("responseCode", "1");
            result.put("errMessage", "暂无活动");
        } else {
            result.put("responseCode", "0");
            result.put("title", event[1]);
            result.put("url", "http://" + req.headers().get("Host") + "/market/event.do?id=" + event[0]);
        }
        return AppServer.Reply.json(result);
    }

    private static String[] runningEvent() {
        LocalDate today = LocalDate.now();
        for (String[] event : EVENTS) {
            if (!today.isBefore(LocalDate.parse(event[2])) && !today.isAfter(LocalDate.parse(event[3]))) {
                return event;
            }
        }
        return null;
    }

    private static AppServer.Reply event(AppServer.Request req) {
        String id = req.params().getOrDefault("id", "");
        for (String[] event : EVENTS) {
            if (event[0].equals(id)) {
                return html(event[1], "<h3>" + event[1] + "</h3><p>活动时间：" + event[2] + " 至 " + event[3] + "</p>");
            }
        }
        return html("活动", "<p>活动不存在</p>");
    }

    /** The function server named in the path (/filmserver/home.do); null if none. */
    private static String[][] function(AppServer.Request req) {
        for (String[][] function : FUNCTIONS) {
            if (req.path().contains("/" + function[0][0] + "/")) {
                return function;
            }
        }
        return null;
    }

    /** The address of a function server's home page on this server. */
    private static AppServer.Reply functionHome(AppServer.Request req) {
        String[][] function = function(req);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("responseCode", function == null ? "1" : "0");
        if (function != null) {
            result.put("url", "http://" + req.headers().get("Host") + "/" + function[0][0] + "/home.html");
        }
        return AppServer.Reply.json(result);
    }

    /** A function server's home page: its offers for today (or the days ahead it sells). */
    private static AppServer.Reply functionPage(AppServer.Request req) {
        String[][] function = function(req);
        if (function == null) {
            return html("页面", "<p>没有这个页面</p>");
        }
        StringBuilder body = new StringBuilder("<h3>").append(function[0][1]).append("</h3><p>")
                .append(LocalDate.now().plusDays(Integer.parseInt(function[0][2]))).append("</p>");
        for (int i = 1; i < function.length; i++) {
            body.append("<p>").append(function[i][0]).append(' ').append(function[i][1]).append("元</p>");
        }
        return html(function[0][1], body.toString());
    }

    private static AppServer.Reply html(String title, String body) {
        String page = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body
                + "</body></html>";
        return new AppServer.Reply("text/html", page.getBytes(StandardCharsets.UTF_8));
    }

    // ---- limit raise ----

    /**
     * The terminal's limit checks: the certificate passed at sign-up (1); the mobile check passed
     * once the sent code came back (1), else waits for it once one was sent (2); the photo is under
     * review once sent (2), else not yet taken (0). The level counts passed checks; the limit is the level's.
     */
    private AppServer.Reply limitInfo(AppServer.Request req) {
        String terminal = terminal(req);
        String mobile = mobileChecked.contains(terminal) ? "1" : codes.containsKey(terminal) ? "2" : "0";
        String[] statuses = {"1", mobile, photoSent.contains(terminal) ? "2" : "0"};
        int level = 0;
        for (String status : statuses) {
            level += "1".equals(status) ? 1 : 0;
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("responseCode", "0");
        result.put("levelId", String.valueOf(level));
        result.put("limit", LIMITS[level]);
        result.put("cert", Map.of("status", statuses[0]));
        result.put("mobile", Map.of("status", statuses[1]));
        result.put("camera", Map.of("status", statuses[2]));
        return AppServer.Reply.json(result);
    }

    /** Sends a six-digit code to the phone given (or the terminal's phone); once a minute at most. */
    private AppServer.Reply sendCode(AppServer.Request req) {
        String terminal = terminal(req);
        String phone = req.params().getOrDefault("phone", "1380000" + String.format("%04d",
                Math.floorMod(terminal.hashCode(), 10000)));
        long now = System.currentTimeMillis();
        long[] last = codes.get(terminal);
        Map<String, Object> result = new LinkedHashMap<>();
        if (!phone.matches("1\\d{10}")) {
            result.put("responseCode", "1");
            result.put("message", "手机号码不正确");
        } else if (last != null && now - last[1] < CODE_INTERVAL_MS) {
            result.put("responseCode", "2");
            result.put("message", "请" + ((CODE_INTERVAL_MS - (now - last[1])) / 1000 + 1) + "秒后再试");
        } else {
            long code = Math.floorMod((phone + now).hashCode(), 900000) + 100000;
            codes.put(terminal, new long[] {code, now});
            texts.add(phone + " 您的验证码为" + code + "，请勿告诉他人");
            result.put("responseCode", "0");
            result.put("message", "验证码已发送至" + phone.substring(0, 3) + "****" + phone.substring(7));
        }
        return AppServer.Reply.json(result);
    }

    /** The code typed back (the last one sent to the terminal) and the photo (hex JPEG); the new state. */
    private AppServer.Reply limitSubmit(AppServer.Request req) {
        String terminal = terminal(req);
        String code = req.params().getOrDefault("code", "");
        String photo = req.params().getOrDefault("photo", "");
        long[] sent = codes.get(terminal);
        if (code.isEmpty() && photo.isEmpty()) {
            return AppServer.Reply.json(Map.of("responseCode", "1", "errMessage", "请输入验证码或拍照"));
        }
        if (!code.isEmpty() && (sent == null || !code.equals(String.valueOf(sent[0])))) {
            return AppServer.Reply.json(Map.of("responseCode", "2", "errMessage", "验证码不正确"));
        }
        if (!code.isEmpty()) {
            mobileChecked.add(terminal);
        }
        if (!photo.isEmpty()) {
            photoSent.add(terminal);
        }
        return limitInfo(req);
    }

    private static String terminal(AppServer.Request req) {
        return req.headers().getOrDefault("X-HPTerminalUserID", "");
    }

    // ---- buy a reader ----

    /** Banner pictures, one per reader for sale, and the shop icon, all from getImage.do here. */
    private static AppServer.Reply buyInfo(AppServer.Request req) {
        String base = "http://" + req.headers().get("Host") + "/getImage.do?url=";
        List<Object> banners = new ArrayList<>();
        for (String reader : READERS) {
            banners.add(base + URLEncoder.encode(reader, StandardCharsets.UTF_8) + "&width=320&height=150");
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("responseCode", "0");
        result.put("banners", banners);
        result.put("icon", base + "buyIcon&width=64&height=64");
        return AppServer.Reply.json(result);
    }

    // ---- no-card pay ----

    /** A tn for an order issued by the mall whose amount matches; 21 digits: time and sequence. */
    private AppServer.Reply getTn(AppServer.Request req) {
        String orderId = req.params().getOrDefault("orderId", "");
        String amount = req.params().get("amount");
        String issued = orders.get(orderId);
        Map<String, Object> result = new LinkedHashMap<>();
        if (issued == null) {
            result.put("responseCode", "1");
            result.put("errMessage", "订单不存在");
        } else if (amount == null || !amount.matches("\\d+(\\.\\d+)?")
                || new BigDecimal(amount).compareTo(new BigDecimal(issued)) != 0) {
            result.put("responseCode", "2");
            result.put("errMessage", "订单金额不符");
        } else {
            result.put("responseCode", "0");
            result.put("orderId", orderId);
            result.put("tn", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))
                    + String.format("%07d", tns.incrementAndGet()));
        }
        return AppServer.Reply.json(result);
    }
}
