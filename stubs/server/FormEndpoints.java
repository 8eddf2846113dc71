// Stand-in for the app server, for runs and tests; not the real server.
package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Form, bill, account and reminder endpoints of the app server stand-in. Each server holds its own
 * small data (fee companies, saved accounts, input history, reminders); bills and pay details are
 * computed from an account's number and the request.
 */
final class FormEndpoints {

    private FormEndpoints() {
    }

    /**
     * The fee bills that the bank's bill query 111 (jiaofei?query) finds and trade 9 (jiaofei?pay) pays; the
     * recharged accounts that the recharge histories offer.
     */
    interface Fees {
        /** The unpaid bill of this number (billNo, company, merchantId, title, amount in yuan), or null. */
        Map<String, Object> unpaid(String billNo);

        void pay(String billNo);

        /** The fee type's companies (bill query 114). */
        List<String> companies(String feeType);

        /** A paid recharge: the account heads its kind's history; a game account is saved with its game. */
        void recharged(String kind, String account, String game);
    }

    static Fees register(Map<String, AppServer.Handler> handlers) {
        Data data = new Data();
        handlers.put("ufeeForm.do", data::form);
        handlers.put("ufeeBills.do", data::bills);
        handlers.put("ufeeConfirm.do", data::confirm);
        handlers.put("formAccounts.do", data::accounts);
        handlers.put("formAccountDelete.do", data::deleteAccount);
        handlers.put("formAccountRemark.do", data::remarkAccount);
        handlers.put("inputHistory.do", data::history);
        handlers.put("inputHistoryDelete.do", data::deleteHistory);
        handlers.put("ufeeSettings.do", data::settings);
        handlers.put("ufeeSettingState.do", data::settingState);
        handlers.put("ufeeSettingDelete.do", data::deleteSetting);
        handlers.put("ufeeSettingAdd.do", data::addSetting);
        return data;
    }

    /** A saved account: tag is ufee, alipay, transfer or game; fields are what the account list shows. */
    private record Account(int id, String tag, String feeType, Map<String, Object> fields) {
    }

    private static final class Data implements Fees {
        // 缴费类型 -> 缴费单位 -> 商户号
        private final Map<String, Map<String, String>> companies = new LinkedHashMap<>();
        private final Map<String, String> feeNames = Map.of("water", "水费", "elec", "电费", "gas", "燃气费", "tel", "固话/宽带");
        // 已缴的账单号（户号+账期yyyyMM）；2024年01月及以前的账单都已缴
        private final List<String> paid = new ArrayList<>();
        // 缴费单位登记的户号：户号 -> 缴费单位
        private final Map<String, String> holders = new LinkedHashMap<>();
        private int settingIds = 0;
        private final List<Account> accounts = new ArrayList<>();
        private final Map<String, List<String>> history = new LinkedHashMap<>();
        private final List<Map<String, Object>> settings = new ArrayList<>();

        Data() {
            companies.put("water", new LinkedHashMap<>(Map.of("市自来水公司", "898310048990001")));
            companies.get("water").put("城南水务", "898310048990005");
            companies.put("elec", Map.of("市供电局", "898310048990002"));
            companies.put("gas", new LinkedHashMap<>(Map.of("市燃气集团", "898310048990003")));
            companies.get("gas").put("港华燃气", "898310048990006");
            companies.put("tel", new LinkedHashMap<>(Map.of("中国电信", "898310048990004")));
            companies.get("tel").put("中国联通", "898310048990007");
            ufee("water", "市自来水公司", "0101234567");
            ufee("water", "市自来水公司", "0109876543");
            ufee("water", "城南水务", "0207654321");
            ufee("elec", "市供电局", "3300112233");
            ufee("gas", "市燃气集团", "5500998877");
            add("alipay", null, Map.of("phone", "13800138000", "label", "支付宝账户"));
            add("transfer", null, Map.of("bankName", "工商银行", "account", "6222021234567890123",
                    "receiverName", "张三", "picName", "bank_icbc.png"));
            add("transfer", null, Map.of("bankName", "建设银行", "account", "6227001234567895678",
                    "receiverName", "李四", "picName", "bank_ccb.png"));
            history.put("qq", new ArrayList<>(List.of("10001", "1234567", "12345678", "98765432")));
            history.put("mobile", new ArrayList<>(List.of("13800138000", "13912345678")));
            history.put("alipay", new ArrayList<>(List.of("13800138000", "user@example.com")));
            settings.add(setting("water", "0101234567", "01", 15, "09:00"));
            settings.add(setting("elec", "3300112233", "00", 20, "09:00"));
        }

        private void ufee(String feeType, String company, String usrNum) {
            holders.put(usrNum, company);
            add("ufee", feeType, Map.of("company", company, "usr_num", usrNum));
        }

        private void add(String tag, String feeType, Map<String, Object> fields) {
            Map<String, Object> row = new LinkedHashMap<>(fields);
            row.put("remark", "");
            accounts.add(new Account(accounts.size() + 1, tag, feeType, row));
        }

        private Map<String, Object> setting(String feeType, String usrNum, String state, int day, String time) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", ++settingIds);
            row.put("feeType", feeType);
            row.put("typeStr", feeNames.get(feeType));
            row.put("usrNum", usrNum);
            row.put("usrLabel", "户号 " + usrNum + "  每月" + day + "日 " + time);
            row.put("state", state);
            row.put("day", day);
            row.put("time", time);
            return row;
        }

        private static AppServer.Reply items(Object items) {
            return AppServer.Reply.json(Map.of("items", items));
        }

        private static AppServer.Reply error(String message) {
            return AppServer.Reply.json(Map.of("errMessage", message));
        }

        private static int number(String value, int fallback) {
            try {
                return Integer.parseInt(value.trim());
            } catch (RuntimeException e) {
                return fallback;
            }
        }

        // 缴费表单：缴费单位下拉框、户号输入（历史为该类缴费已存的户号）、账期
        synchronized AppServer.Reply form(AppServer.Request req) {
            String feeType = req.params().getOrDefault("feeType", "");
            List<Object> form = new ArrayList<>();
            if (!companies.containsKey(feeType)) {
                form.add(Map.of("id", "ufee_tips", "type", "string", "label", "提示", "value", "暂不支持该缴费类型"));
                return AppServer.Reply.json(Map.of("form", form));
            }
            List<String> numbers = new ArrayList<>();
            for (Account a : accounts) {
                if (feeType.equals(a.feeType())) {
                    numbers.add((String) a.fields().get("usr_num"));
                }
            }
            form.add(Map.of("id", "ufee_company", "type", "single", "label", "缴费单位", "items",
                    new ArrayList<>(companies.get(feeType).keySet())));
            form.add(Map.of("id", "ufee_usr_num", "type", "text", "label", "请输入户号", "items", numbers));
            form.add(Map.of("id", "ufee_month", "type", "datemonth", "label", "请选择账期"));
            form.add(Map.of("id", "ufee_query", "type", "button", "label", "查询账单"));
            return AppServer.Reply.json(Map.of("form", form));
        }

        // 户号到所选账期（yyyy-MM）为止的三期账单，金额由户号和月份算出
        private static List<Map<String, Object>> billsOf(String usrNum, String month) {
            List<Map<String, Object>> bills = new ArrayList<>();
            if (usrNum == null || !usrNum.matches("\\d{6,}") || month == null || !month.matches("\\d{4}-\\d{2}")) {
                return bills;
            }
            int digits = 0;
            for (char c : usrNum.toCharArray()) {
                digits += c - '0';
            }
            int last = Integer.parseInt(month.substring(0, 4)) * 12 + Integer.parseInt(month.substring(5)) - 1;
            for (int m = last - 2; m <= last; m++) {
                int fen = (digits * 137 + (m % 12 + 1) * 211) % 20000 + 1000;
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("title", String.format("%d年%02d月账单", m / 12, m % 12 + 1));
                Map<String, Object> bill = new LinkedHashMap<>();
                bill.put("index", bills.size());
                bill.put("usr_num", usrNum);
                bill.put("billNo", usrNum + String.format("%d%02d", m / 12, m % 12 + 1));
                bill.put("amount", String.format("%d.%02d", fen / 100, fen % 100));
                bill.put("data", data);
                bills.add(bill);
            }
            return bills;
        }

        private boolean isPaid(String billNo) {
            return paid.contains(billNo) || billNo.substring(billNo.length() - 6).compareTo("202401") <= 0;
        }

        // 户号不在所选缴费单位（该缴费类型的）登记时拒绝
        private String refusal(String usrNum, String company) {
            return company.equals(holders.get(usrNum)) ? null : "户号" + usrNum + "不是" + company + "的缴费户号，请核对户号和缴费单位";
        }

        synchronized AppServer.Reply bills(AppServer.Request req) {
            String usrNum = req.params().getOrDefault("usr_num", ""), company = req.params().getOrDefault("company", "");
            List<Map<String, Object>> bills = billsOf(usrNum, req.params().get("month"));
            String refused = refusal(usrNum, company);
            if (!companies.getOrDefault(req.params().getOrDefault("feeType", ""), Map.of()).containsKey(company)) {
                return error("请选择缴费单位");
            } else if (refused != null) {
                return error(refused);
            } else if (bills.isEmpty()) {
                return error("请输入户号并选择账期");
            }
            for (Map<String, Object> bill : bills) {
                bill.put("amount", "¥" + bill.get("amount"));
            }
            return items(bills);
        }

        // 银行查询账单（111）：缴费单位登记的户号未缴的那期账单
        @SuppressWarnings("unchecked")
        public synchronized Map<String, Object> unpaid(String billNo) {
            String usrNum = billNo == null || billNo.length() < 12 ? "" : billNo.substring(0, billNo.length() - 6);
            String company = holders.get(usrNum);
            if (company == null || isPaid(billNo)) {
                return null;
            }
            String month = billNo.substring(billNo.length() - 6);
            List<Map<String, Object>> bills = billsOf(usrNum, month.substring(0, 4) + "-" + month.substring(4));
            if (bills.isEmpty()) {
                return null;
            }
            Map<String, Object> bill = new LinkedHashMap<>();
            bill.put("billNo", billNo);
            bill.put("company", company);
            bill.put("merchantId", merchantId(company));
            bill.put("title", ((Map<String, Object>) bills.get(2).get("data")).get("title"));
            bill.put("amount", bills.get(2).get("amount"));
            return bill;
        }

        public synchronized List<String> companies(String feeType) {
            return new ArrayList<>(companies.getOrDefault(feeType, Map.of()).keySet());
        }

        private String merchantId(String company) {
            String merchantId = null;
            for (Map<String, String> list : companies.values()) {
                merchantId = merchantId == null ? list.get(company) : merchantId;
            }
            return merchantId;
        }

        public synchronized void pay(String billNo) {
            paid.add(billNo);
        }

        // 缴费确认：支付明细、用户信息、说明，以及刷卡后向银行查询的账单号和缴费类型；已缴或不存在的账单给出错误码和信息
        @SuppressWarnings("unchecked")
        synchronized AppServer.Reply confirm(AppServer.Request req) {
            String usrNum = req.params().get("usr_num");
            List<Map<String, Object>> bills = billsOf(usrNum, req.params().get("month"));
            int index = number(req.params().getOrDefault("index", ""), -1);
            if (index < 0 || index >= bills.size()) {
                return items(List.of(0, List.of(List.of("B01", "账单不存在，请重新查询"))));
            }
            Map<String, Object> bill = bills.get(index);
            Map<String, Object> data = (Map<String, Object>) bill.get("data");
            if (isPaid((String) bill.get("billNo"))) {
                return items(List.of(0, List.of(List.of("B02", "该账单已缴清，无需重复缴费"))));
            }
            String company = req.params().getOrDefault("company", "");
            String feeType = null;
            for (Map.Entry<String, Map<String, String>> type : companies.entrySet()) {
                feeType = type.getValue().containsKey(company) ? type.getKey() : feeType;
            }
            String refused = refusal(usrNum, company);
            if (feeType == null) {
                return error("请选择缴费单位");
            } else if (refused != null) {
                return error(refused);
            }
            List<Object> pay = List.of(List.of("缴费单位", company), List.of("户号", usrNum),
                    List.of("账期", data.get("title")), List.of("应缴金额", "¥" + bill.get("amount"), 3));
            List<Object> user = List.of(List.of("手续费", "¥0.00"));
            return AppServer.Reply.json(Map.of("items", List.of(1, pay, user, List.of("请确认缴费信息")),
                    "bill", Map.of("billNo", bill.get("billNo"), "feeType", feeType)));
        }

        // 常用账户：按标记（缴费还按缴费类型、单位）列出
        synchronized AppServer.Reply accounts(AppServer.Request req) {
            String tag = req.params().getOrDefault("tag", "");
            String feeType = req.params().get("feeType");
            String company = req.params().get("company");
            List<Object> rows = new ArrayList<>();
            for (Account a : accounts) {
                if (a.tag().equals(tag) && (feeType == null || feeType.equals(a.feeType()))
                        && (company == null || company.equals(a.fields().get("company")))) {
                    Map<String, Object> row = new LinkedHashMap<>(a.fields());
                    row.put("id", a.id());
                    rows.add(row);
                }
            }
            return items(rows);
        }

        public synchronized void recharged(String kind, String account, String game) {
            if ("game".equals(kind)) {
                Map<String, Object> row = Map.of("gameaccount", account, "bataccount", game);
                if (accounts.stream().noneMatch(a -> a.tag().equals(kind) && a.fields().entrySet().containsAll(row.entrySet()))) {
                    add(kind, null, row);
                }
            } else if (history.containsKey(kind)) {
                history.get(kind).remove(account);
                history.get(kind).add(0, account);
            }
        }

        private Account account(String id) {
            for (Account a : accounts) {
                if (String.valueOf(a.id()).equals(id)) {
                    return a;
                }
            }
            return null;
        }

        synchronized AppServer.Reply deleteAccount(AppServer.Request req) {
            Account a = account(req.params().get("id"));
            if (a == null) {
                return error("账户不存在");
            }
            accounts.remove(a);
            return accounts(req);
        }

        synchronized AppServer.Reply remarkAccount(AppServer.Request req) {
            Account a = account(req.params().get("id"));
            if (a == null) {
                return error("账户不存在");
            }
            a.fields().put("remark", req.params().getOrDefault("remark", ""));
            return accounts(req);
        }

        // 输入历史：按种类，只给以prefix开头的
        synchronized AppServer.Reply history(AppServer.Request req) {
            List<String> list = history.getOrDefault(req.params().getOrDefault("kind", ""), List.of());
            String prefix = req.params().getOrDefault("prefix", "");
            List<String> shown = new ArrayList<>();
            for (String item : list) {
                if (item.startsWith(prefix)) {
                    shown.add(item);
                }
            }
            return items(shown);
        }

        synchronized AppServer.Reply deleteHistory(AppServer.Request req) {
            List<String> list = history.get(req.params().getOrDefault("kind", ""));
            if (list == null || !list.remove(req.params().getOrDefault("value", ""))) {
                return error("没有这条历史记录");
            }
            return history(req);
        }

        // 缴费提醒
        synchronized AppServer.Reply settings(AppServer.Request req) {
            return items(settings);
        }

        private int settingIndex(AppServer.Request req) {
            int index = number(req.params().getOrDefault("index", ""), 0);
            return index >= 1 && index <= settings.size() ? index - 1 : -1;
        }

        synchronized AppServer.Reply settingState(AppServer.Request req) {
            int index = settingIndex(req);
            String state = req.params().getOrDefault("state", "");
            if (index < 0 || !Arrays.asList("00", "01").contains(state)) {
                return error("提醒设置有误");
            }
            settings.get(index).put("state", state);
            return items(settings);
        }

        // 缴费表单打开提醒：同一缴费类型和户号只留一条
        synchronized AppServer.Reply addSetting(AppServer.Request req) {
            String feeType = req.params().getOrDefault("feeType", "");
            String usrNum = req.params().getOrDefault("usr_num", "");
            int day = number(req.params().getOrDefault("day", ""), 0);
            String time = req.params().getOrDefault("time", "");
            if (!feeNames.containsKey(feeType) || !usrNum.matches("\\d{6,}") || day < 1 || day > 28
                    || !time.matches("\\d{2}:\\d{2}")) {
                return error("提醒设置有误");
            }
            settings.removeIf(s -> feeType.equals(s.get("feeType")) && usrNum.equals(s.get("usrNum")));
            settings.add(setting(feeType, usrNum, "01", day, time));
            return items(settings);
        }

        synchronized AppServer.Reply deleteSetting(AppServer.Request req) {
            int index = settingIndex(req);
            if (index < 0) {
                return error("提醒不存在");
            }
            settings.remove(index);
            return items(settings);
        }
    }
}
