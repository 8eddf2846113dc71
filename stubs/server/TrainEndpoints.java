// Stand-in for the app server, for runs and tests; not the real server.
package server;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Train, game and inbox endpoints of the app server stand-in.
 *
 * trainStations.do: the stations of its own two lines, each as pinyin letter + name ("B北京"),
 * sorted by letter. trainTickets.do (from, to, date yyyy-MM-dd): the trains of its timetable
 * that stop at from and later at to, with times, run time, and seat classes priced by distance;
 * a class is sold out when the date is fewer days ahead than the class's sell-out days, and dates
 * outside the 20-day presale window are refused. gameList.do: its games (name, letter, hot).
 * inboxList.do / inboxDelete.do (index): its messages, deleted one by one per server run.
 */
final class TrainEndpoints {

    private TrainEndpoints() {
    }

    /** Presale window in days, today included (the client's calendar allows the same). */
    static final int PRESALE_DAYS = 20;

    /** A line: stations in order with their distance from the first, in km. */
    private record Line(String[] stations, int[] km) {
    }

    private static final Line JINGHU = new Line(
            new String[] { "B北京", "T天津", "D德州", "J济南", "X徐州", "B蚌埠", "N南京", "C常州", "W无锡", "S苏州", "S上海" },
            new int[] { 0, 120, 314, 406, 692, 844, 1023, 1153, 1210, 1237, 1318 });

    private static final Line JINGGUANG = new Line(
            new String[] { "B北京", "B保定", "S石家庄", "H邯郸", "Z郑州", "X许昌", "X信阳", "W武汉", "Y岳阳", "C长沙", "H衡阳", "G广州" },
            new int[] { 0, 139, 281, 456, 693, 773, 1003, 1229, 1444, 1591, 1758, 2298 });

    /** A seat class: yuan per km, and within how many days before the date it is sold out. */
    private record Seat(String name, double rate, int sellOutDays) {
    }

    /**
     * A southbound train along its line (stops by name, null = all stations); the northbound
     * train numbered one higher runs the same stops the other way at the same hour.
     */
    private record Train(String no, String type, Line line, String[] stops, String departs, int kmPerHour,
            Seat... seats) {
    }

    private static final Train[] TRAINS = {
        new Train("G1", "高铁", JINGHU, new String[] { "北京", "天津", "济南", "南京", "上海" }, "07:00", 300,
                new Seat("二等座", 0.46, 3), new Seat("一等座", 0.74, 0)),
        new Train("G11", "高铁", JINGHU, new String[] { "北京", "德州", "徐州", "南京", "常州", "苏州", "上海" }, "08:00", 300,
                new Seat("二等座", 0.46, 0), new Seat("一等座", 0.74, 0)),
        new Train("D311", "动车", JINGHU, new String[] { "北京", "天津", "济南", "徐州", "蚌埠", "南京", "常州", "无锡", "苏州", "上海" },
                "19:30", 200, new Seat("二等座", 0.31, 0), new Seat("软卧", 0.62, 2)),
        new Train("T109", "特快", JINGHU, null, "20:05", 120, new Seat("硬座", 0.14, 3), new Seat("硬卧", 0.25, 3)),
        new Train("G71", "高铁", JINGGUANG, new String[] { "北京", "石家庄", "郑州", "武汉", "长沙", "广州" }, "07:30", 300,
                new Seat("二等座", 0.46, 1), new Seat("一等座", 0.74, 1)),
        new Train("G79", "高铁", JINGGUANG, new String[] { "北京", "保定", "石家庄", "邯郸", "郑州", "许昌", "信阳", "武汉", "岳阳", "长沙", "衡阳", "广州" },
                "10:00", 300, new Seat("二等座", 0.46, 0), new Seat("一等座", 0.74, 0)),
        new Train("K599", "快速", JINGGUANG, null, "16:40", 100, new Seat("硬座", 0.12, 1)),
    };

    /** Minutes a train stands at each intermediate stop. */
    private static final int DWELL = 3;

    static final String[][] GAMES = {
        // name, letter, hot
        { "传奇世界", "C", "" }, { "穿越火线", "C", "hot" }, { "地下城与勇士", "D", "hot" }, { "大话西游", "D", "" },
        { "斗战神", "D", "" }, { "剑侠情缘", "J", "" }, { "九阴真经", "J", "" }, { "剑灵", "J", "" },
        { "龙之谷", "L", "" }, { "洛奇英雄传", "L", "" }, { "魔兽世界", "M", "hot" }, { "梦幻西游", "M", "hot" },
        { "逆战", "N", "" }, { "跑跑卡丁车", "P", "" }, { "QQ炫舞", "Q", "" }, { "热血传奇", "R", "" },
        { "天龙八部", "T", "" }, { "问道", "W", "" }, { "完美世界", "W", "" }, { "英雄联盟", "Y", "hot" },
        { "征途", "Z", "" }, { "诛仙", "Z", "" },
    };

    private static final String[][] MESSAGES = {
        // title, date, summary, status ("0" unread)
        { "还款提醒", "2024-05-02", "您的信用卡本期账单将于5月8日到期，请及时还款。", "0" },
        { "火车票出票成功", "2024-04-28", "G1次北京至上海二等座已出票，请凭身份证乘车。", "1" },
        { "系统升级通知", "2024-04-20", "4月25日凌晨1:00至5:00系统升级，届时暂停服务。", "1" },
        { "话费充值成功", "2024-04-12", "您为138****0000充值的100元话费已到账。", "0" },
    };

    static void register(Map<String, AppServer.Handler> handlers) {
        handlers.put("trainStations.do", req -> AppServer.Reply.json(ok("stations", stations())));
        handlers.put("trainTickets.do", req -> AppServer.Reply.json(tickets(req.params())));
        handlers.put("gameList.do", req -> AppServer.Reply.json(ok("games", games())));
        // The inbox of this server run: deletions last until the server stops.
        List<Map<String, Object>> inbox = new ArrayList<>();
        for (int i = 0; i < MESSAGES.length; i++) {
            Map<String, Object> message = new LinkedHashMap<>();
            message.put("index", String.valueOf(i + 1));
            message.put("title", MESSAGES[i][0]);
            message.put("date", MESSAGES[i][1]);
            message.put("summary", MESSAGES[i][2]);
            message.put("status", MESSAGES[i][3]);
            inbox.add(message);
        }
        handlers.put("inboxList.do", req -> {
            synchronized (inbox) {
                return AppServer.Reply.json(ok("messages", new ArrayList<>(inbox)));
            }
        });
        handlers.put("inboxDelete.do", req -> {
            String index = req.params().get("index");
            synchronized (inbox) {
                boolean removed = inbox.removeIf(m -> m.get("index").equals(index));
                return AppServer.Reply.json(removed ? ok("index", index) : error("没有该消息"));
            }
        });
    }

    private static Map<String, Object> ok(String key, Object value) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("responseCode", "0");
        reply.put(key, value);
        return reply;
    }

    private static Map<String, Object> error(String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("responseCode", "1");
        reply.put("errMessage", message);
        return reply;
    }

    private static List<String> stations() {
        TreeSet<String> all = new TreeSet<>();
        for (Line line : new Line[] { JINGHU, JINGGUANG }) {
            all.addAll(List.of(line.stations()));
        }
        return new ArrayList<>(all);
    }

    private static List<Map<String, Object>> games() {
        List<Map<String, Object>> games = new ArrayList<>();
        for (String[] g : GAMES) {
            Map<String, Object> game = new LinkedHashMap<>();
            game.put("name", g[0]);
            game.put("letter", g[1]);
            game.put("hot", !g[2].isEmpty());
            games.add(game);
        }
        games.sort(Comparator.comparing(g -> (String) g.get("letter")));
        return games;
    }

    private static Map<String, Object> tickets(Map<String, String> params) {
        String from = params.getOrDefault("from", "");
        String to = params.getOrDefault("to", "");
        LocalDate date;
        try {
            date = LocalDate.parse(params.getOrDefault("date", ""));
        } catch (DateTimeParseException e) {
            return error("日期格式错误");
        }
        long daysAhead = ChronoUnit.DAYS.between(LocalDate.now(), date);
        if (daysAhead < 0 || daysAhead >= PRESALE_DAYS) {
            return error("该日期不在预售期内");
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Train train : TRAINS) {
            for (boolean north : new boolean[] { false, true }) {
                Map<String, Object> row = run(train, north, from, to, daysAhead);
                if (row != null) {
                    rows.add(row);
                }
            }
        }
        rows.sort(Comparator.comparing(r -> (String) r.get("goHour")));
        Map<String, Object> reply = ok("trains", rows);
        reply.put("date", date.toString());
        return reply;
    }

    /** The row of one train from one station to another, or null if it does not run so. */
    private static Map<String, Object> run(Train train, boolean north, String from, String to, long daysAhead) {
        // Stops in running order with their distance from the train's first station.
        List<String> names = new ArrayList<>();
        List<Integer> km = new ArrayList<>();
        Line line = train.line();
        int last = line.stations().length - 1;
        for (int i = 0; i <= last; i++) {
            int at = north ? last - i : i;
            String name = line.stations()[at].substring(1);
            if (train.stops() == null || List.of(train.stops()).contains(name)) {
                names.add(name);
                km.add(north ? line.km()[last] - line.km()[at] : line.km()[at]);
            }
        }
        int dep = names.indexOf(from);
        int arr = names.indexOf(to);
        if (dep < 0 || arr <= dep) {
            return null;
        }
        LocalTime start = LocalTime.parse(train.departs());
        long depMinutes = minutes(train, km.get(dep)) + (long) DWELL * dep;
        long arrMinutes = minutes(train, km.get(arr)) + (long) DWELL * (arr - 1);
        Duration runTime = Duration.ofMinutes(arrMinutes - depMinutes);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("goHour", start.plusMinutes(depMinutes).toString());
        row.put("toHour", start.plusMinutes(arrMinutes).toString());
        row.put("trainType", train.type());
        row.put("trainNo", north ? train.no().replaceAll("\\d+$", "") + (number(train.no()) + 1) : train.no());
        row.put("depSta", from);
        row.put("arrSta", to);
        row.put("fullTime", runTime.toHours() + "小时" + runTime.toMinutesPart() + "分");
        List<Map<String, Object>> seats = new ArrayList<>();
        int distance = km.get(arr) - km.get(dep);
        for (Seat seat : train.seats()) {
            Map<String, Object> s = new LinkedHashMap<>();
            s.put("name", seat.name());
            s.put("price", "¥" + Math.round(distance * seat.rate()));
            s.put("available", daysAhead < seat.sellOutDays() ? 0 : 1);
            seats.add(s);
        }
        row.put("seats", seats);
        return row;
    }

    private static long minutes(Train train, int km) {
        return Math.round(km * 60.0 / train.kmPerHour());
    }

    private static int number(String trainNo) {
        return Integer.parseInt(trainNo.replaceAll("^\\D+", ""));
    }
}
