// Stand-in for the app server, for runs and tests; not the real server.
package server;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Card reader and trade endpoints of the app server stand-in, each answer computed from the request
 * and the small data below (readers, cards, banks, rates, recharge orders; balances change with the
 * trades of one server run).
 *
 * - checkUpCsn.do (csn = 3DES-ECB of the CSN under SHA-256("hpaySft"), hex): the reader's pattern
 *   and needPwd; swiperLogin.do (pwd = SHA-1 of the reader password, csn): 0 or COLO018 (wrong, typed again);
 *   swiperChangePwd.do (csn, pwd and newPwd, both SHA-1 as swiperLogin.do sends them): keeps newPwd
 *   as the reader's password when pwd matches, else COLO018.
 * - cupMobile.do (the trades and bill enquiries, cupMobile XML) and jiaofei?query / jiaofei?pay (fee
 *   bills, kept by FormEndpoints): the server holds each reader's device key by CSN and undoes what the reader did (see the
 *   reader stand-in, com.bbpos.cswiper.CSwiperController): it checks the MAC (else A0), decrypts
 *   track 2 for the card, the PIN block (else 55) and the fields, and answers in cupMobile XML.
 * - Bill enquiries: the request's serviceInfo is a 3-digit query code and its argument: 110 banks
 *   for repayment, 112+card number the card's bank, 113+service the fee rates, 114+fee type the fee
 *   companies, 111+bill number the unpaid fee bill (at jiaofei?query).
 * - rechargeOrder.do (kind, account, amount in yuan; game, one of TrainEndpoints' games, for a game
 *   recharge): a recharge order of the kind's merchant, paid by a Purchase trade of its order id, merchant
 *   and amount; once paid, its account goes to FormEndpoints' history of its kind (saved game accounts).
 */
final class ReaderEndpoints {

    private static final String KEY = "0123456789ABCDEFFEDCBA9876543210";

    /** A reader: device key (3DES K1K2, hex), pattern (KT01 for a kitty reader), needPwd, password (SHA-1, hex). */
    private record Reader(String key, String pattern, String needPwd, String password) {
    }

    /** A card: PIN and balance in fen. */
    private static final class Card {
        final String pin;
        long balance;

        Card(String pin, long balance) {
            this.pin = pin;
            this.balance = balance;
        }
    }

    /** A recharge order: merchant id, amount in fen, its kind, account and game. */
    private record Order(String merchantId, long amount, String kind, String account, String game) {
    }

    private final Map<String, Reader> readers = new HashMap<>();
    private final Map<String, Card> cards = new HashMap<>();
    // card bin -> bank name, and whether the bank takes credit card repayments
    private final Map<String, String> banks = new LinkedHashMap<>();
    private final Map<String, Boolean> repayable = new HashMap<>();
    private final FormEndpoints.Fees fees;
    // service -> fee rates: field 3, then A (same bank) and B (other bank) entries of maximum amount,
    // rate in percent, minimum and maximum fee, then the preferential card bins and their rate
    private final Map<String, String> rates = new HashMap<>();
    private int serial = 0;
    // recharge kind -> merchant id and name; order id -> unpaid order
    private final Map<String, String[]> merchants = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private int orderCount = 0;

    // the texts the server sends to phones (AppServer.texts)
    private final List<String> texts;

    private ReaderEndpoints(FormEndpoints.Fees fees, List<String> texts) {
        this.fees = fees;
        this.texts = texts;
        readers.put("1234567890ABCDEF0001", new Reader(KEY, "01", "00", null));
        readers.put("1234567890ABCDEF0002", new Reader(KEY, "01", "01", sha1("2468")));
        readers.put("1234567890ABCDEF0003", new Reader(KEY, "KT01", "00", null));
        cards.put("6222021234567890123", new Card("123456", 1234567));
        cards.put("6217001234567890", new Card("654321", 50000));
        cards.put("6225880012345678", new Card("000000", -300000));
        banks.put("622202", "中国工商银行");
        banks.put("621700", "中国建设银行");
        banks.put("622588", "招商银行");
        banks.put("622155", "北京银行");
        repayable.put("622202", true);
        repayable.put("621700", true);
        repayable.put("622588", true);
        rates.put("TRANSFER", "2|A|50000|0.10|2.00|20.00|B|50000|0.50|5.00|50.00|2|622202|621700|0.05|工行、建行卡手续费优惠|");
        rates.put("REPAY", "1|A|200000|0.00|0.00|0.00|1|622588|0.00|招商银行信用卡免费还款|");
        merchants.put("mobile", new String[] {"898310048990011", "话费充值"});
        merchants.put("qq", new String[] {"898310048990012", "Q币充值"});
        merchants.put("alipay", new String[] {"898310048990013", "账户充值"});
        merchants.put("game", new String[] {"898310048990014", "游戏点卡"});
    }

    static void register(Map<String, AppServer.Handler> handlers, FormEndpoints.Fees fees, List<String> texts) {
        ReaderEndpoints data = new ReaderEndpoints(fees, texts);
        handlers.put("checkUpCsn.do", data::checkUpCsn);
        handlers.put("swiperLogin.do", data::swiperLogin);
        handlers.put("swiperChangePwd.do", data::swiperChangePwd);
        handlers.put("cupMobile.do", data::cupMobile);
        handlers.put("jiaofei", data::cupMobile);
        handlers.put("rechargeOrder.do", data::rechargeOrder);
    }

    // ---- recharge orders ----

    private synchronized AppServer.Reply rechargeOrder(AppServer.Request req) {
        String[] merchant = merchants.get(req.params().getOrDefault("kind", ""));
        String account = req.params().getOrDefault("account", "");
        long fen;
        try {
            fen = new java.math.BigDecimal(req.params().getOrDefault("amount", "")).movePointRight(2).longValueExact();
        } catch (ArithmeticException | NumberFormatException e) {
            fen = 0;
        }
        if (merchant == null || account.isEmpty()) {
            return AppServer.Reply.json(Map.of("errMessage", "充值账号有误"));
        } else if ("mobile".equals(req.params().get("kind")) && !account.matches("1\\d{10}")) {
            return AppServer.Reply.json(Map.of("errMessage", "手机号码有误"));
        } else if ("alipay".equals(req.params().get("kind")) && !account.matches("1\\d{10}|[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) {
            return AppServer.Reply.json(Map.of("errMessage", "请输入支付宝账号（手机号码或邮箱）"));
        } else if ("game".equals(req.params().get("kind"))
                && Arrays.stream(TrainEndpoints.GAMES).noneMatch(g -> g[0].equals(req.params().get("game")))) {
            return AppServer.Reply.json(Map.of("errMessage", "请选择游戏"));
        } else if (fen <= 0) {
            return AppServer.Reply.json(Map.of("errMessage", "充值金额有误"));
        }
        String orderId = new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%06d", ++orderCount);
        orders.put(orderId, new Order(merchant[0], fen, req.params().get("kind"), account, req.params().get("game")));
        return AppServer.Reply.json(Map.of("orderId", orderId, "merchantId", merchant[0], "merchantName", merchant[1],
                "amount", String.format("%d.%02d", fen / 100, fen % 100)));
    }

    // ---- reader check ----

    private synchronized AppServer.Reply checkUpCsn(AppServer.Request req) {
        Map<String, Object> reply = new LinkedHashMap<>();
        String csn = decryptCsn(req.params().get("csn"));
        Reader reader = csn == null ? null : readers.get(csn);
        reply.put("responseCode", "0");
        if (reader == null) {
            reply.put("status", "01");
            reply.put("message", "该刷卡器未登记，请联系客服");
            // 应用读的字段都在：未登记的刷卡器没有图案，也不用密码
            reply.put("pattern", "");
            reply.put("needPwd", "00");
        } else {
            reply.put("status", "00");
            reply.put("pattern", reader.pattern());
            reply.put("needPwd", reader.needPwd());
        }
        return AppServer.Reply.json(reply);
    }

    private synchronized AppServer.Reply swiperLogin(AppServer.Request req) {
        return AppServer.Reply.json(login(req));
    }

    private synchronized AppServer.Reply swiperChangePwd(AppServer.Request req) {
        Map<String, Object> reply = login(req);
        if ("0".equals(reply.get("responseCode"))) {
            String csn = String.valueOf(req.params().get("csn")).toUpperCase();
            Reader reader = readers.get(csn);
            readers.put(csn, new Reader(reader.key(), reader.pattern(), reader.needPwd(), req.params().get("newPwd")));
        }
        return AppServer.Reply.json(reply);
    }

    /** The reader password check (csn, pwd): responseCode 0, or COLO001 / COLO018 with errMessage
     *  (a wrong password is typed again; the check screen takes COLO017 as final). */
    private Map<String, Object> login(AppServer.Request req) {
        Map<String, Object> reply = new LinkedHashMap<>();
        Reader reader = readers.get(String.valueOf(req.params().get("csn")).toUpperCase());
        if (reader == null) {
            reply.put("responseCode", "COLO001");
            reply.put("errMessage", "该刷卡器未登记，请联系客服");
        } else if (reader.password() == null || !reader.password().equalsIgnoreCase(req.params().get("pwd"))) {
            reply.put("responseCode", "COLO018");
            reply.put("errMessage", "刷卡器密码错误，请重新输入");
        } else {
            reply.put("responseCode", "0");
        }
        return reply;
    }

    // ---- cupMobile trades and enquiries ----

    private synchronized AppServer.Reply cupMobile(AppServer.Request req) {
        String xml = new String(req.body(), StandardCharsets.UTF_8);
        String type = first(xml, "<transaction type=\"([^\".]*)");
        String ts = tag(xml, "submitTime");
        String csn = tag(xml, "cardSerialNumber");
        boolean jiaofei = req.action().equals("jiaofei");
        Map<String, String> out = new LinkedHashMap<>();
        out.put("transSerialNumber", String.format("%012d", ++serial));
        out.put("settleDate", new SimpleDateFormat("MMdd").format(new Date()));
        String code;
        try {
            Reader reader = csn == null ? null : readers.get(csn);
            if (reader == null || ts == null || !macInput(xml, type).matches(reader, ts, tag(xml, "mac"))) {
                code = "A0";
            } else if ("BillEnquiry".equals(type)) {
                code = jiaofei ? feeQuery(tag(xml, "serviceInfo"), out) : billEnquiry(tag(xml, "serviceInfo"), ts, out);
            } else {
                code = trade(reader, ts, xml, type, jiaofei, out);
            }
        } catch (GeneralSecurityException | RuntimeException e) {
            code = "30";
        }
        if (jiaofei && !code.equals("00") && !out.containsKey("serviceInfo")) {
            out.put("serviceInfo", form("交易结果", "A0".equals(code) ? "MAC校验错误" : "交易失败（" + code + "）"));
        }
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><cupMobile application=\"UPCards\" version=\"1.01\">");
        sb.append("<transaction type=\"").append(type).append(".APResp\"><responseCode>").append(code).append("</responseCode>");
        for (Map.Entry<String, String> e : out.entrySet()) {
            if (e.getKey().equals("accountBalance")) {
                sb.append("<accountBalance currency=\"156\">").append(e.getValue()).append("</accountBalance>");
            } else {
                sb.append('<').append(e.getKey()).append('>').append(esc(e.getValue())).append("</").append(e.getKey()).append('>');
            }
        }
        sb.append("</transaction></cupMobile>");
        return new AppServer.Reply(null, sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The fields the reader's MAC covers, in the app's order; absent fields are left out. */
    private record MacInput(List<String> fields) {

        boolean matches(Reader reader, String ts, String mac) throws GeneralSecurityException {
            byte[] text = String.join(" ", fields).getBytes(StandardCharsets.ISO_8859_1);
            byte[] data = new byte[(8 + text.length + 1 + 7) / 8 * 8];
            System.arraycopy(text, 0, data, 8, text.length);
            data[8 + text.length] = (byte) 0x80;
            byte[] out = des("DESede/CBC/NoPadding", sessionKey(reader.key(), 0x33, ts), new byte[8], data, true);
            return mac != null && hex(Arrays.copyOfRange(out, out.length - 8, out.length)).equalsIgnoreCase(mac);
        }
    }

    private static MacInput macInput(String xml, String type) {
        List<String> f = new ArrayList<>();
        f.add(tag(xml, "submitTime"));
        if (!"BillEnquiry".equals(type)) {
            add(f, first(xml, "<merchant id=\"([^\"]*)\""));
            add(f, first(xml, "<terminal id=\"([^\"]*)\""));
            add(f, first(xml, "<order id=\"([^\"]*)\""));
            add(f, tag(xml, "transAmount"));
            add(f, tag(xml, "currency"));
            add(f, tag(xml, "accountNumber1"));
            add(f, tag(xml, "track2Data"));
        }
        f.add(tag(xml, "cardSerialNumber"));
        if (!"BillEnquiry".equals(type)) {
            add(f, tag(xml, "accountNumber2"));
        }
        return new MacInput(f);
    }

    private String trade(Reader reader, String ts, String xml, String type, boolean jiaofei, Map<String, String> out)
            throws GeneralSecurityException {
        // track 2 under the data key of the swipe's random number: the card number before 'D'
        String track2 = hex(des("DESede/CFB8/NoPadding", sessionKey(reader.key(), 0x22, tag(xml, "dynamicKeyData")),
                block(tag(xml, "dynamicKeyData")), bytes(tag(xml, "track2Data")), false));
        String pan = track2.substring(0, Math.max(0, track2.indexOf('D')));
        Card card = cards.get(pan);
        if (card == null) {
            return "14";
        }
        // PIN block: ISO 9564 format 0 against the card number
        byte[] pinBlock = des("DESede/ECB/NoPadding", sessionKey(reader.key(), 0x11, ts), null, bytes(tag(xml, "pin")), false);
        byte[] panBlock = bytes("0000" + ("000000000000" + pan.substring(0, pan.length() - 1)).substring(pan.length() - 1));
        for (int i = 0; i < 8; i++) {
            pinBlock[i] ^= panBlock[i];
        }
        String pinField = hex(pinBlock);
        if (!pinField.equals("06" + card.pin + "FFFFFFFF")) {
            return "55";
        }
        if ("BalanceEnquiry".equals(type)) {
            out.put("accountBalance", String.valueOf(card.balance));
            return "00";
        }
        long amount = Long.parseLong(field(reader, ts, tag(xml, "transAmount")));
        if (amount <= 0) {
            return "13";
        }
        String account2 = tag(xml, "accountNumber2") == null ? null : field(reader, ts, tag(xml, "accountNumber2"));
        String billNo = jiaofei ? tag(xml, "serviceInfo") : null;
        String orderId = null;
        if (jiaofei) {
            // fee pay: the unpaid bill named by serviceInfo (its bill number) for its amount
            Map<String, Object> bill = fees.unpaid(billNo);
            if (bill == null || Math.round(Double.parseDouble((String) bill.get("amount")) * 100) != amount) {
                out.put("serviceInfo", form("账单", "账单不存在或已缴清"));
                return "25";
            }
        } else if ("Purchase".equals(type)) {
            // recharge: the order named by its id, for its merchant and amount
            orderId = field(reader, ts, first(xml, "<order id=\"([^\"]*)\""));
            Order order = orders.get(orderId);
            if (order == null || order.amount() != amount
                    || !order.merchantId().equals(field(reader, ts, first(xml, "<merchant id=\"([^\"]*)\"")))) {
                return "25";
            }
        } else if (!"CreditCardRepayment".equals(type) && !"Transfer".equals(type) || account2 == null) {
            return "40";
        }
        // a transfer also pays the fee that the 113 reply quoted
        long fee = "Transfer".equals(type) ? transferFee(pan, account2, amount) : 0;
        if (card.balance < amount + fee) {
            return "51";
        }
        card.balance -= amount + fee;
        if (billNo != null) {
            fees.pay(billNo);
        } else if (orderId != null) {
            Order order = orders.remove(orderId);
            fees.recharged(order.kind(), order.account(), order.game());
        } else if (cards.containsKey(account2)) {
            cards.get(account2).balance += amount;
        }
        // a repayment's serviceInfo is payType|phone|remark: the notice, with the remark, goes by text to that phone
        String[] notice = "CreditCardRepayment".equals(type) ? String.valueOf(tag(xml, "serviceInfo")).split("\\|", 3) : new String[0];
        if (notice.length == 3 && !notice[1].isEmpty()) {
            texts.add(notice[1] + String.format(" 尾号%s的信用卡已还款%d.%02d元", account2.substring(account2.length() - 4),
                    amount / 100, amount % 100) + (notice[2].isEmpty() ? "" : "，备注：" + notice[2]));
        }
        return "00";
    }

    // the transfer fee in fen by the TRANSFER rates (113): the same bank's entry A (same first six digits), else B,
    // its rate in percent between its minimum and maximum fee; a card of the preferential bins pays their rate
    private long transferFee(String pan, String payee, long amount) {
        String[] r = rates.get("TRANSFER").split("\\|");
        int bins = 1 + 5 * Integer.parseInt(r[0]);
        for (int i = 0; i < Integer.parseInt(r[bins]); i++) {
            if (pan.startsWith(r[bins + 1 + i])) {
                return Math.round(amount * Double.parseDouble(r[bins + 1 + Integer.parseInt(r[bins])]) / 100);
            }
        }
        int at = pan.startsWith(payee.substring(0, 6)) ? 1 : 6;
        long fee = Math.round(amount * Double.parseDouble(r[at + 2]) / 100);
        return Math.min(Math.max(fee, Math.round(Double.parseDouble(r[at + 3]) * 100)), Math.round(Double.parseDouble(r[at + 4]) * 100));
    }

    // 110 banks for repayment, 112 a card's bank, 113 fee rates, 114 fee companies
    private String billEnquiry(String serviceInfo, String ts, Map<String, String> out) {
        String query = serviceInfo == null || serviceInfo.length() < 3 ? "" : serviceInfo.substring(0, 3);
        String arg = query.isEmpty() ? "" : serviceInfo.substring(3);
        if (query.equals("110") || query.equals("114")) {
            List<String> names = query.equals("114") ? fees.companies(arg) : new ArrayList<>();
            for (Map.Entry<String, String> e : banks.entrySet()) {
                if (query.equals("110") && repayable.containsKey(e.getKey())) {
                    names.add(e.getValue());
                }
            }
            StringBuilder sb = new StringBuilder(query + "0").append(String.format("%02d", names.size()));
            for (String name : names) {
                sb.append(String.format("%-20s", name));
            }
            out.put("serviceInfo", sb.toString());
            return "00";
        } else if (query.equals("112") && arg.length() >= 6) {
            String bank = banks.get(arg.substring(0, 6));
            boolean ok = repayable.containsKey(arg.substring(0, 6));
            out.put("serviceInfo", spbi(ts, arg + "|" + arg.substring(0, 6) + "|CC|156|" + (ok ? 1 : 0) + "|"
                    + (bank == null ? "未知银行" : bank) + "|" + (ok ? "支持信用卡还款" : "暂不支持该卡还款") + "|"));
            return "00";
        } else if (query.equals("113") && rates.containsKey(arg)) {
            out.put("serviceInfo", spbi(ts, arg + "|156|FEE|" + rates.get(arg)));
            return "00";
        }
        return "12";
    }

    // 111 (jiaofei?query)+bill number: the unpaid fee bill, as JSON behind a 9-char prefix
    private String feeQuery(String serviceInfo, Map<String, String> out) {
        Map<String, Object> bill = serviceInfo == null || !serviceInfo.startsWith("111") ? null : fees.unpaid(serviceInfo.substring(3));
        if (bill == null) {
            out.put("serviceInfo", form("缴费账单", "未查到欠费账单"));
            return "25";
        }
        out.put("serviceInfo", String.format("%-9.9s", bill.get("merchantId")) + Json.write(bill) + "001");
        return "00";
    }

    // "GZSPBI" + 10 chars + body length in GB2312 bytes (3 digits) + body + "#"
    private static String spbi(String ts, String body) {
        int length = body.getBytes(Charset.forName("GB2312")).length;
        return "GZSPBI" + ts.substring(0, 10) + String.format("%03d", length) + body + "#";
    }

    // the fee system's answer on failure: 9-char prefix, one "string" form entry, 3-char suffix
    private static String form(String label, String value) {
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("type", "string");
        entry.put("label", label);
        entry.put("value", value);
        return "JF0000000" + Json.write(Map.of("form", List.of(entry))) + "000";
    }

    // one field the reader encrypted (tag 13): 3DES-ECB under the data key, zero padded ASCII
    private static String field(Reader reader, String ts, String hexData) throws GeneralSecurityException {
        byte[] plain = des("DESede/ECB/NoPadding", sessionKey(reader.key(), 0x22, ts), null, bytes(hexData), false);
        int n = plain.length;
        while (n > 0 && plain[n - 1] == 0) {
            n--;
        }
        return new String(plain, 0, n, StandardCharsets.ISO_8859_1);
    }

    // ---- the reader's key scheme ----

    private static byte[] block(String ts) {
        return bytes(ts.substring(0, 14) + "80");
    }

    private static byte[] sessionKey(String deviceKey, int use, String ts) throws GeneralSecurityException {
        byte[] k = bytes(deviceKey), d = block(ts), dd = new byte[16];
        for (int i = 0; i < 16; i++) {
            k[i] ^= use;
        }
        for (int i = 0; i < 8; i++) {
            dd[i] = d[i];
            dd[i + 8] = (byte) ~d[i];
        }
        return des("DESede/ECB/NoPadding", k, null, dd, true);
    }

    private static byte[] des(String transformation, byte[] key16, byte[] iv, byte[] data, boolean encrypt)
            throws GeneralSecurityException {
        byte[] k = new byte[24];
        System.arraycopy(key16, 0, k, 0, 16);
        System.arraycopy(key16, 0, k, 16, 8);
        Cipher cipher = Cipher.getInstance(transformation);
        int mode = encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE;
        if (iv == null) {
            cipher.init(mode, new SecretKeySpec(k, "DESede"));
        } else {
            cipher.init(mode, new SecretKeySpec(k, "DESede"), new IvParameterSpec(iv));
        }
        return cipher.doFinal(data);
    }

    // the app's CSN cipher: 3DES-ECB/PKCS5 with the first 24 bytes of SHA-256 of the name "hpaySft"
    private static String decryptCsn(String hexCsn) {
        try {
            byte[] key = MessageDigest.getInstance("SHA-256").digest("hpaySft".getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, 0, 24, "DESede"));
            return new String(cipher.doFinal(bytes(hexCsn)), StandardCharsets.UTF_8).toUpperCase();
        } catch (GeneralSecurityException | RuntimeException e) {
            return null;
        }
    }

    private static String sha1(String text) {
        try {
            return hex(MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- XML by search, as the app reads it ----

    private static String tag(String xml, String name) {
        String v = first(xml, "<" + name + ">([^<]*)</" + name + ">");
        return v == null ? null : v.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&apos;", "'").replace("&amp;", "&");
    }

    private static String first(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        return m.find() ? m.group(1) : null;
    }

    private static void add(List<String> list, String value) {
        if (value != null) {
            list.add(value);
        }
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static byte[] bytes(String hex) {
        return HexFormat.of().parseHex(hex);
    }

    private static String hex(byte[] b) {
        return HexFormat.of().withUpperCase().formatHex(b);
    }
}
