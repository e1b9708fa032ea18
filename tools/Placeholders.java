// Draws the placeholder PNGs of src/main/res/drawable that are listed below: one plain solid shape each, in a colour
// that tells a control and its states apart, and on keys that show no text of their own the word they stand for.
// Text goes in white or near black, whichever reads better on the fill. Placeholders not listed are left as they are.
// Run from the project root: java -Djava.awt.headless=true tools/Placeholders.java
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;

public class Placeholders {
    static final String FONT = "/usr/share/fonts/truetype/dejavu/DejaVuSansCondensed-Bold.ttf";

    // name, size, shape (round, rect, oval, pill; none: fully transparent), fill, word (the rest of the line)
    static final String[] ROWS = {
        // accept, cancel, clear, remove
        "isra_accept 48x48 round 2E7D32 OK", "isra_checkmark_green 48x48 round 2E7D32 OK",
        "isra_checkmark_for_keyboard 48x48 round 2E7D32 OK", "checkmark 48x48 round 2E7D32 OK",
        "checkmark_green 48x48 round 2E7D32 OK", "check_with_circle 48x48 oval 2E7D32 OK",
        "isra_close 48x48 round 8E0E1C Cancel", "cancel_icon 48x48 round 8E0E1C Cancel",
        "qb_icon_cancel_sale 48x48 round 8E0E1C Cancel", "isra_remove 48x48 round C62828 Remove",
        "trashicon2 48x48 round C62828 Delete", "isra_clear 48x48 round 616161 Clear",
        "clear_icon 48x48 round 616161 Clear", "clear_key 48x48 round 616161 Clear",
        "isra_backspace_icon 48x48 round 616161 Back",
        // steps and moves
        "add_icon 48x48 round 1565C0 +", "minus_icon 48x48 round 1565C0 \u2212",
        "plus_black 48x48 round 212121 +", "minus_black 48x48 round 212121 \u2212",
        "arrow_left_blue 48x48 round 1565C0 <", "arrow_right_blue 48x48 round 1565C0 >",
        "navleft 48x48 round 1565C0 <", "navright 48x48 round 1565C0 >",
        "scroll_up_black 48x48 round 212121 Up", "scroll_down_black 48x48 round 212121 Down",
        "isra_drop_down_icon 48x48 round 616161 v",
        // scan line, shift tab, tenders and other tile icons
        "scan_icon2 48x48 round 1565C0 Scan", "qb_icon_scan 48x48 round 1565C0 Scan",
        "isra_settings 48x48 round 455A64 Settings", "settings 48x48 round 455A64 Settings",
        "isra_logout 48x48 round 6D4C41 Logout", "logout 48x48 round 6D4C41 Logout",
        "isra_clock_in_out 48x48 round 00695C Clock", "clock_in_out 48x48 round 00695C Clock",
        "isra_shift_report 48x48 round 37474F X-Out", "x_out 48x48 round 37474F X-Out",
        "isra_end_of_shift 48x48 round 4A148C Z-Out", "z_out 48x48 round 4A148C Z-Out",
        "isra_end_of_shift_report 48x48 round 283593 Report", "shift_report 48x48 round 283593 Report",
        "isra_automatic_user 48x48 round 00838F Shift", "change_shift 48x48 round 00838F Shift",
        "isra_new_invoice 48x48 round 1565C0 Reopen", "reopen_order 48x48 round 1565C0 Reopen",
        "isra_printer 48x48 round 455A64 Print", "reprint_receipt 48x48 round 455A64 Reprint",
        "print_icon 48x48 round 455A64 Print", "isra_payout 48x48 round BF360C Payout",
        "payout 48x48 round BF360C Payout", "tips_icon 48x48 round 00695C Tips",
        "isra_cash 48x48 round 2E7D32 Cash", "isra_check 48x48 round 00695C Check",
        "check_icon 48x48 round 00695C Return", "isra_creditcard 48x48 round 1565C0 Card",
        "credit 48x48 round 1565C0 Card", "isra_giftcard 48x48 round 6A1B9A Gift", "gift 48x48 round 6A1B9A Gift",
        "loyalty 48x48 round AD1457 Loyalty", "iconloyalty 48x48 round AD1457 Loyalty",
        "tender_icon 48x48 round 2E7D32 Pay", "split_icon 48x48 round 1565C0 Split",
        "comp_icon 48x48 round AD1457 Comp", "discount 48x48 round BF360C %",
        "customer_icon 48x48 round 455A64 Cust", "table_icon 48x48 round 5D4037 Table",
        "find_icon 48x48 round 1565C0 Find", "fire 48x48 round B5381A Fire", "info 48x48 oval 1565C0 Info",
        "penciledit 48x48 round 455A64 Edit", "duplicate_icon 48x48 round 00838F Repeat",
        "change_icon 48x48 round 283593 Change", "change_icon_1 48x48 round 283593 Change",
        "choice_icon 48x48 round 6A1B9A Choice", "specialprice 48x48 round BF360C Price",
        "upcharge 48x48 round BF360C +$", "tare 48x48 round 5D4037 Tare",
        "shopping_cart 48x48 round 2E7D32 Cart", "handheldcart 48x48 round 2E7D32 Cart",
        "hamburger 48x48 round 455A64 Menu", "deliverytruck 48x48 round 5D4037 Driver",
        "deliverytruck2 48x48 round 5D4037 Driver", "smsmessage 48x48 round 00838F SMS",
        "inboundorder 48x48 round 283593 Inbound",
        "qb_icon_customer 48x48 round 455A64 Cust", "qb_icon_emv_card 48x48 round 1565C0 Card",
        "qb_icon_exact_cash 48x48 round 2E7D32 Exact", "qb_icon_gratuity 48x48 round 00695C Grat",
        "qb_icon_item_search 48x48 round 1565C0 Find", "qb_icon_load_order 48x48 round 283593 Load",
        "qb_icon_order_id 48x48 round 455A64 Order", "qb_icon_other_payment 48x48 round 00695C Other",
        "qb_icon_price 48x48 round BF360C Price", "qb_icon_price_check 48x48 round 1565C0 Check",
        "qb_icon_quantity 48x48 round 455A64 Qty", "qb_icon_return_sale 48x48 round C62828 Return",
        "qb_icon_sale_discount 48x48 round BF360C Disc", "qb_icon_set_price 48x48 round BF360C Price",
        "ap_logo_pos 120x60 round 2E7D32 Cash",
        // two states of one control: off light with dark text, on strong with white text
        "checkboxoff 48x48 round D6DCE0 Off", "checkboxon 48x48 round 1565C0 On",
        "isra_accepted_unchecked 48x48 round D6DCE0 Off", "isra_accepted_checked 48x48 round 1565C0 On",
        "toggleoff 48x48 round 9AA5AE Off", "toggleon 48x48 round E2F5DF On",
        "appetizer_icon 48x48 oval 90A4AE", "appetizer_icon_pressed 48x48 oval FFFFFF",
        "entree_icon 48x48 oval 90A4AE", "entree_icon_pressed 48x48 oval FFFFFF",
        "dinein_icon 48x48 oval 90A4AE", "dinein_icon_pressed 48x48 oval FFFFFF",
        "takeout_icon 48x48 oval 90A4AE", "takeout_icon_pressed 48x48 oval FFFFFF",
        "delivery_icon 48x48 oval 90A4AE", "delivery_icon_pressed 48x48 oval FFFFFF",
        "pizzawhole 48x48 oval D6DCE0 Whole", "pizzawholeselected 48x48 oval 2E7D32 Whole",
        "pizzaleft 48x48 oval D6DCE0 Left", "pizzaleftselected 48x48 oval 2E7D32 Left",
        "pizzaright 48x48 oval D6DCE0 Right", "pizzarightselected 48x48 oval 2E7D32 Right",
        "pizzatopleft 48x48 oval D6DCE0 Top L", "pizzatopleftselected 48x48 oval 2E7D32 Top L",
        "pizzatopright 48x48 oval D6DCE0 Top R", "pizzatoprightselected 48x48 oval 2E7D32 Top R",
        "pizzabottomleft 48x48 oval D6DCE0 Bot L", "pizzabottomleftselected 48x48 oval 2E7D32 Bot L",
        "pizzabottomright 48x48 oval D6DCE0 Bot R", "pizzabottomrightselected 48x48 oval 2E7D32 Bot R",
        "pizzaleftthird 48x48 oval D6DCE0 L 1/3", "pizzaleftthirdselected 48x48 oval 2E7D32 L 1/3",
        "pizzarightthird 48x48 oval D6DCE0 R 1/3", "pizzarightthirdselected 48x48 oval 2E7D32 R 1/3",
        "pizzabottomthird 48x48 oval D6DCE0 B 1/3", "pizzabottomthirdselected 48x48 oval 2E7D32 B 1/3",
        "pizzarectwhole 48x48 round D6DCE0 Whole", "pizzarectwholeselected 48x48 round 2E7D32 Whole",
        "pizzarectleftunselected 48x48 round D6DCE0 Left", "pizzarectleftselected 48x48 round 2E7D32 Left",
        "pizzarectrightunselected 48x48 round D6DCE0 Right", "pizzarectrightselected 48x48 round 2E7D32 Right",
        "pizzarectleftthird 48x48 round D6DCE0 L 1/3", "pizzarectleftthirdselected 48x48 round 2E7D32 L 1/3",
        "pizzarectmiddlethird 48x48 round D6DCE0 M 1/3", "pizzarectmiddlethirdselected 48x48 round 2E7D32 M 1/3",
        "pizzarectrightthird 48x48 round D6DCE0 R 1/3", "pizzarectrightthirdselected 48x48 round 2E7D32 R 1/3",
        // page position (which page of how many)
        "dots2left 60x20 pill CFD8DC 1/2", "dots2right 60x20 pill CFD8DC 2/2",
        "dotsleft 60x20 pill CFD8DC 1/3", "dotscenter 60x20 pill CFD8DC 2/3", "dotsright 60x20 pill CFD8DC 3/3",
        "dots3left 60x20 pill CFD8DC 1/3", "dots3center 60x20 pill CFD8DC 2/3", "dots3right 60x20 pill CFD8DC 3/3",
        "dots4left 60x20 pill CFD8DC 1/4", "dots4leftcenter 60x20 pill CFD8DC 2/4",
        "dots4rightcenter 60x20 pill CFD8DC 3/4", "dots4right 60x20 pill CFD8DC 4/4",
        // backgrounds, lines, logos
        "blankimage 8x8 none 000000", "white_square 48x48 rect FFFFFF", "dotted_outline 48x48 round ECEFF1",
        "dialogbg 120x80 round FAFAFA", "isra_cash_bg 120x80 rect F5F5F5", "dashedline 120x4 rect 9E9E9E",
        "divider 120x2 rect BDBDBD", "isracard_logo 120x60 round 1565C0", "isracardpos_logo 120x60 round 1565C0",
        // menu key backgrounds: strong ones take the handheld's white label, light ones dark text
        "israbtngreen 120x80 round 2E7D32", "israbtngreenlight 120x80 round C8E6C9",
        "israbtnlightgreen 120x80 round 558B2F", "israbtnlightgreenlight 120x80 round DCEDC8",
        "israbtnorange 120x80 round BF360C", "israbtnorangelight 120x80 round FFE0B2",
        "israbtnpink 120x80 round AD1457", "israbtnpinklight 120x80 round F8BBD0",
        "israbtnpurple 120x80 round 6A1B9A", "israbtnpurplelight 120x80 round E1BEE7",
        "israbtndarkblue 120x80 round 193B8C", "israbtndarkbluelight 120x80 round C5CAE9",
        "israbtnblue 120x80 round 1565C0", "israbtnbluelight 120x80 round BBDEFB",
        // existing placeholders redrawn: keys that take white or black text get a middle tone that carries both
        "darkbutton 120x80 round 5E6E7E", "whitebutton 120x80 round 767B80", "whitedown 120x80 round 464B50",
        "greenup 120x80 round 3B8A3E", "greendown 120x80 round 1F5A22",
        "tabon 160x60 rect 1F5F99", "taboff 160x60 rect CFD8DC",
        // pressed and disabled states that were too close to the normal ones
        "numberdown 120x80 round 8E9BAA", "checkboxdisabled 32x32 round BDBDBD",
    };

    public static void main(String[] args) throws Exception {
        Font base = Font.createFont(Font.TRUETYPE_FONT, new File(FONT));
        for (String row : ROWS) {
            String[] f = row.split(" ", 5);
            String[] size = f[1].split("x");
            int w = Integer.parseInt(size[0]), h = Integer.parseInt(size[1]);
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = img.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            Color fill = new Color(Integer.parseInt(f[3], 16));
            g.setColor(fill);
            float r = Math.min(w, h) / 4f;
            switch (f[2]) {
                case "round": g.fill(new RoundRectangle2D.Float(0, 0, w, h, r * 2, r * 2)); break;
                case "pill": g.fill(new RoundRectangle2D.Float(0, 0, w, h, h, h)); break;
                case "oval": g.fill(new Ellipse2D.Float(0, 0, w, h)); break;
                case "rect": g.fillRect(0, 0, w, h); break;
                default: break;
            }
            if (f.length > 4) {
                Color text = contrast(fill, Color.WHITE) >= contrast(fill, new Color(0x212121)) ? Color.WHITE : new Color(0x212121);
                float pt = h * 0.62f;
                FontMetrics m;
                do {
                    g.setFont(base.deriveFont(pt));
                    m = g.getFontMetrics();
                    pt -= 0.5f;
                } while (m.stringWidth(f[4]) > w * (f[2].equals("oval") ? 0.8 : 0.88) && pt > 4);
                g.setColor(text);
                g.drawString(f[4], (w - m.stringWidth(f[4])) / 2f, (h - m.getAscent() - m.getDescent()) / 2f + m.getAscent());
                System.out.printf("%-28s %-8s contrast %.1f%n", f[0], f[4], contrast(fill, text));
            }
            g.dispose();
            ImageIO.write(img, "png", new File("src/main/res/drawable/" + f[0] + ".png"));
        }
    }

    static double luminance(Color c) {
        double[] v = {c.getRed(), c.getGreen(), c.getBlue()};
        for (int i = 0; i < 3; i++) {
            double s = v[i] / 255;
            v[i] = s <= 0.03928 ? s / 12.92 : Math.pow((s + 0.055) / 1.055, 2.4);
        }
        return 0.2126 * v[0] + 0.7152 * v[1] + 0.0722 * v[2];
    }

    static double contrast(Color a, Color b) {
        double x = luminance(a), y = luminance(b);
        return (Math.max(x, y) + 0.05) / (Math.min(x, y) + 0.05);
    }
}
