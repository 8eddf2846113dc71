// Stand-in for the app server, for runs and tests; not the real server.
package server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

/**
 * Theme endpoints of the app server stand-in: the theme list (themeList.do), each theme's icon
 * (theme/NAME.png) and its skin zip (theme/NAME.zip). The zips are built here from the themes'
 * colours, laid out as the client unpacks them: the top folder is the theme name, folder entries
 * come before their files, colour files are JSON of #RRGGBB values.
 */
final class ThemeEndpoints {

    /** One downloadable theme: folder name, title, description and its main colour. */
    private record Theme(String name, String title, String description, Color color) {
    }

    private static final List<Theme> THEMES = List.of(
            new Theme("skin_red", "红色主题", "热情的红色", new Color(0xC62828)),
            new Theme("skin_green", "绿色主题", "清新的绿色", new Color(0x2E7D32)));

    private ThemeEndpoints() {
    }

    static void register(Map<String, AppServer.Handler> handlers) {
        handlers.put("themeList.do", ThemeEndpoints::themeList);
        for (Theme theme : THEMES) {
            handlers.put(theme.name() + ".png", req -> new AppServer.Reply("file", png(theme.color(), 100)));
            handlers.put(theme.name() + ".zip", req -> new AppServer.Reply("file", zip(theme)));
        }
    }

    /** The list: "items" with title, icon URL, size (KB), zip path URL and description. */
    private static AppServer.Reply themeList(AppServer.Request req) throws IOException {
        String base = "http://" + req.headers().getOrDefault("Host", "127.0.0.1:8088") + "/theme/";
        List<Object> items = new ArrayList<>();
        for (Theme theme : THEMES) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("title", theme.title());
            item.put("icon", base + theme.name() + ".png");
            item.put("size", (zip(theme).length + 1023) / 1024);
            item.put("path", base + theme.name() + ".zip");
            item.put("description", theme.description());
            items.add(item);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("responseCode", 0);
        result.put("items", items);
        return AppServer.Reply.json(result);
    }

    /** The skin: colour files of each part, the images its skinned views read and the selected-tile icon. */
    private static byte[] zip(Theme theme) throws IOException {
        String hex = String.format("#%06X", theme.color().getRGB() & 0xFFFFFF);
        String light = String.format("#%06X", theme.color().brighter().getRGB() & 0xFFFFFF);
        // the top block's text: the main colour a tenth over white, readable on the block and on the darker level image
        Color c = theme.color();
        String tint = String.format("#%02X%02X%02X", 255 - (255 - c.getRed()) / 10, 255 - (255 - c.getGreen()) / 10,
                255 - (255 - c.getBlue()) / 10);
        Map<String, String> files = new LinkedHashMap<>();
        files.put("main/main_color.txt", "{\"main_upperleft_font_color\": \"" + tint + "\", \"main_upperleft_bg_color\": \""
                + hex + "\"}");
        files.put("public/public_color.txt", "{\"public_title_bg_color\": \"" + hex
                + "\", \"public_title_button_notselected_color\": \"" + light + "\"}");
        files.put("game/game_color.txt", "{\"game_selected_color\": \"" + hex
                + "\", \"game_selected_font_color\": \"#FFFFFF\", \"game_gray_color\": \"#CCCCCC\","
                + " \"game_gray_font_color\": \"#333333\"}");
        files.put("train/train_color.txt", "{\"train_font_color\": \"" + hex + "\"}");
        files.put("credit/credit_color.txt", "{\"credit_title_bg_color\": \"" + hex + "\"}");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            String top = theme.name() + "/";
            zip.putNextEntry(new ZipEntry(top));
            for (String dir : List.of("main/", "public/", "game/", "train/", "credit/", "phone/")) {
                zip.putNextEntry(new ZipEntry(top + dir));
            }
            for (Map.Entry<String, String> file : files.entrySet()) {
                zip.putNextEntry(new ZipEntry(top + file.getKey()));
                zip.write(file.getValue().getBytes(StandardCharsets.UTF_8));
            }
            Map<String, byte[]> images = new LinkedHashMap<>();
            images.put("main/set.png", png(theme.color(), 48));
            images.put("main/sethover.png", png(theme.color().darker(), 48));
            images.put("main/" + theme.name() + "hover.png", png(theme.color().darker(), 100));
            // what the skinned views read: confirm button (darker pressed), the amount's -/+, drawer ad,
            // theme heading, left-menu row icons (darker pressed), the contact button, the top block's level
            images.put("public/public_btn.png", png(theme.color(), 24));
            images.put("public/public_btnhover.png", png(theme.color().darker(), 24));
            images.put("game/game_add.png", png(theme.color().brighter(), 24));
            images.put("game/game_subtract.png", png(theme.color().brighter().brighter(), 24));
            images.put("main/ad.png", png(theme.color(), 24));
            images.put("main/theme.png", png(theme.color().darker(), 24));
            images.put("phone/phone_book.png", png(theme.color(), 24));
            images.put("main/user_level.png", png(theme.color().darker(), 24));
            for (String icon : List.of("left_announcement", "menu_tx", "left_share")) {
                images.put("main/" + icon + ".png", png(theme.color().brighter(), 24));
                images.put("main/" + icon + "hover.png", png(theme.color(), 24));
            }
            for (Map.Entry<String, byte[]> image : images.entrySet()) {
                zip.putNextEntry(new ZipEntry(top + image.getKey()));
                zip.write(image.getValue());
            }
        }
        return out.toByteArray();
    }

    private static byte[] png(Color color, int size) throws IOException {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, size, size);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }
}
