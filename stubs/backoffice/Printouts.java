// Stands in for the back-office server: fills the receipt and shift report layouts (data/layouts) from orders.
package backoffice;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A layout is the printer format the app's order and shift printers read: Fonts, then blocks of Field
 * elements. Values are written as {Name}; a block that repeats (one per line, choice, tax, tender, ...)
 * stands once in the layout and is copied per row here. Names this class does not know, such as
 * {ServerLabel} and {WeightType}, are left for the app to fill.
 */
final class Printouts {
    private final Shop shop;

    Printouts(Shop shop) {
        this.shop = shop;
    }

    /** The receipt layout filled from an order. kind: Receipt, Check, Reprint, Guest, Gift, Summary, Payment. */
    String receipt(Rec order, String kind, int tenderId) {
        String layout = shop.layouts.getOrDefault("receipt", "");
        boolean gift = kind.equals("Gift");
        Map<String, String> v = companyValues();
        v.put("ReceiptTitle", title(kind));
        v.put("OrderNumber", order.get("OrderNumber"));
        v.put("ReceiptNumber", order.integer("ReceiptNumber") > 0 ? order.get("ReceiptNumber") : "");
        long when = order.lng("DateInvoiced") > 0 ? order.lng("DateInvoiced") : System.currentTimeMillis();
        v.put("Date", new SimpleDateFormat("yyyy-MM-dd").format(new Date(when)));
        v.put("Time", new SimpleDateFormat("HH:mm").format(new Date(when)));
        v.put("Till", order.get("Shift"));
        v.put("Server", order.get("User"));
        v.put("Table", order.get("Table"));
        v.put("Guests", order.get("GuestCount"));
        v.put("OrderType", order.flag("Delivery") ? "Delivery" : order.flag("CarryOut") ? "Carry out" : "Dine in");
        Rec customer = Rec.of("Customer", Xml.get("Customer", order.get("OrderCustomer")));
        v.put("Customer", customerName(customer));
        double discount = order.num("DiscountAmount");
        v.put("DiscountLabel", discount != 0 && !gift ? "Discount" : "");
        v.put("DiscountAmount", discount != 0 && !gift ? Xml.money(discount) : "");
        v.put("SubTotalLabel", gift ? "" : "Subtotal");
        v.put("SubTotal", gift ? "" : Xml.money(order.num("SubTotal")));
        v.put("TotalLabel", gift ? "" : "TOTAL");
        v.put("Total", gift ? "" : Xml.money(order.num("OrderTotal")));
        double gratuity = order.num("AutoGratuityAmount");
        v.put("GratuityLabel", gratuity != 0 && !gift ? "Gratuity" : "");
        v.put("Gratuity", gratuity != 0 && !gift ? Xml.money(gratuity) : "");
        double balance = order.num("OrderTotal") - Orders.tendered(order);
        v.put("BalanceLabel", kind.equals("Check") && !gift ? "Balance due" : "");
        v.put("Balance", kind.equals("Check") && !gift ? Xml.money(balance) : "");
        v.put("FooterText", shop.receiptText.get(gift ? "GiftFooterText" : "FooterText"));

        List<Map<String, String>> lines = new ArrayList<>();
        List<List<Map<String, String>>> choices = new ArrayList<>();
        if (kind.equals("Summary")) {
            Map<String, String> row = new HashMap<>();
            row.put("Qty", "1");
            row.put("Description", shop.receiptText.get("SummaryText"));
            row.put("Price", Xml.money(order.num("SubTotal")));
            row.put("LineTotal", Xml.money(order.num("SubTotal")));
            lines.add(row);
            choices.add(new ArrayList<>());
        } else {
            for (Rec line : Orders.lines(order)) {
                if (line.flag("DoNotPrint"))
                    continue;
                Map<String, String> row = new HashMap<>();
                row.put("Qty", Xml.number(line.num("Quantity")));
                row.put("Description", line.get("ItemDescription"));
                row.put("Price", gift ? "" : Xml.money(line.num("Price")));
                double comp = line.num("CompAmount");
                row.put("LineTotal", gift ? "" : comp != 0 ? "COMP " + Xml.money(line.num("Total")) : Xml.money(line.num("Total")));
                lines.add(row);
                List<Map<String, String>> rows = new ArrayList<>();
                for (Rec c : line.children("Choices", "Choice")) {
                    Map<String, String> cr = new HashMap<>();
                    cr.put("Choice", c.get("Display").trim().isEmpty() ? c.get("Text") : c.get("Display").trim());
                    rows.add(cr);
                }
                choices.add(rows);
            }
        }
        List<Map<String, String>> taxes = new ArrayList<>();
        if (!gift)
            for (Rec t : order.children("TaxAuthorities", "TaxAuthority")) {
                Map<String, String> row = new HashMap<>();
                row.put("TaxName", t.get("Name"));
                row.put("TaxRate", t.get("Rate"));
                row.put("TaxAmount", Xml.money(t.num("TaxAmount")));
                taxes.add(row);
            }
        List<Map<String, String>> tenders = new ArrayList<>();
        if (!gift)
            for (Rec t : Orders.tenders(order)) {
                if (tenderId > 0 && t.integer("Id") != tenderId || t.flag("IsAutoGratuity"))
                    continue;
                boolean change = t.flag("IsChange") || t.flag("Ischange") || (t.num("Amount") < 0 && "X".equals(t.get("Status")));
                Map<String, String> row = new HashMap<>();
                Rec code = shop.tender(t.get("Code"));
                row.put("TenderDescription", change ? "Change" : code != null ? code.get("DisplayText") : t.get("Description"));
                row.put("TenderAmount", Xml.money(change ? -t.num("Amount") : t.num("Amount")));
                tenders.add(row);
            }

        String out = layout;
        out = repeatNested(out, "LineItemBlock", lines, "LineItemChoiceBlock", choices);
        out = repeat(out, "TaxBlock", taxes);
        out = repeat(out, "TenderBlock", tenders);
        return fill(out, v);
    }

    private static String title(String kind) {
        switch (kind) {
            case "Check": return "GUEST CHECK";
            case "Reprint": return "RECEIPT COPY";
            case "Guest": return "GUEST RECEIPT";
            case "Gift": return "GIFT RECEIPT";
            case "Payment": return "PAYMENT RECEIPT";
            default: return "RECEIPT";
        }
    }

    static String customerName(Rec c) {
        String name = (c.get("First") + " " + c.get("Last")).trim();
        if (name.isEmpty() || name.equals("null null"))
            name = c.get("CompanyName");
        return Xml.blank(name) ? "" : name;
    }

    /**
     * A shift report over closed orders. type: Read (the till since its last reset), Reset (one Z
     * reset) or Server (one user's sales since the last reset).
     */
    String shiftReport(String till, int znum, String server, String type, Rec reset) {
        Orders orders = new Orders(shop);
        List<Rec> list = new ArrayList<>();
        if (type.equalsIgnoreCase("Server")) {
            for (Rec t : shop.tills)
                for (Rec o : orders.closedForTill(t.get("Name"), 0))
                    if (o.get("User").equalsIgnoreCase(server))
                        list.add(o);
        } else {
            list = orders.closedForTill(till, type.equalsIgnoreCase("Reset") ? znum : 0);
        }
        Map<String, String> v = companyValues();
        v.put("ReportTitle", type.equalsIgnoreCase("Reset") ? "Z RESET REPORT" : type.equalsIgnoreCase("Server") ? "SERVER REPORT" : "X READ REPORT");
        v.put("Till", type.equalsIgnoreCase("Server") ? "All" : till);
        v.put("Znum", type.equalsIgnoreCase("Reset") ? String.valueOf(znum) : "");
        v.put("Date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        v.put("Time", new SimpleDateFormat("HH:mm").format(new Date()));
        v.put("ServerLine", type.equalsIgnoreCase("Server") ? "Server: " + server : "Printed by: " + server);

        Map<String, double[]> tenders = new LinkedHashMap<>();
        Map<String, double[]> categories = new LinkedHashMap<>();
        Map<String, double[]> taxes = new LinkedHashMap<>();
        List<Map<String, String>> voids = new ArrayList<>();
        double net = 0, tax = 0, comps = 0, discounts = 0, gratuity = 0, cash = 0, payouts = 0;
        int guests = 0;
        int sales = 0;
        Rec primary = shop.primaryCash();
        for (Rec o : list) {
            double paidOut = 0;
            boolean sale = false;
            for (Rec l : Orders.lines(o)) {
                if (Shop.byField(shop.payoutItems, "Code", l.get("ItemId")) != null)
                    paidOut += l.num("Total");
                else
                    sale = true;
            }
            payouts += paidOut;
            if (sale)
                sales++;
            net += o.num("SubTotal") - paidOut;
            tax += o.num("TotalTax");
            discounts += o.num("DiscountAmount");
            gratuity += o.num("AutoGratuityAmount");
            guests += o.integer("GuestCount");
            for (Rec t : Orders.tenders(o)) {
                Rec code = shop.tender(t.get("Code"));
                String name = code != null ? code.get("Description") : t.get("Code");
                double[] a = tenders.computeIfAbsent(name, k -> new double[2]);
                a[0] += t.num("Amount") >= 0 ? 1 : 0;
                a[1] += t.num("Amount");
                if (primary != null && t.get("Code").equalsIgnoreCase(primary.get("Code")))
                    cash += t.num("Amount");
            }
            for (Rec l : Orders.lines(o)) {
                if (Shop.byField(shop.payoutItems, "Code", l.get("ItemId")) != null)
                    continue;
                comps += l.num("CompAmount");
                String cat = Xml.blank(l.get("ItemCategory")) ? "Other" : l.get("ItemCategory");
                double[] a = categories.computeIfAbsent(cat, k -> new double[2]);
                a[0] += l.num("Quantity");
                a[1] += l.num("Total");
                if ("V".equalsIgnoreCase(l.get("LineStatus"))) {
                    Map<String, String> row = new HashMap<>();
                    row.put("VoidDescription", l.get("ItemDescription"));
                    row.put("VoidAmount", Xml.money(l.num("Total")));
                    voids.add(row);
                }
            }
            for (Rec t : o.children("TaxAuthorities", "TaxAuthority"))
                taxes.computeIfAbsent(t.get("Name"), k -> new double[1])[0] += t.num("TaxAmount");
        }
        double startCash = reset != null ? reset.num("StartCash") : shop.till(till) != null ? shop.till(till).num("StartCash") : 0;
        v.put("StartCash", Xml.money(startCash));
        v.put("ExpectedCash", Xml.money(startCash + cash));
        v.put("EndingCash", reset != null ? Xml.money(reset.num("EndingCash")) : "");
        v.put("OverShort", reset != null ? Xml.money(reset.num("EndingCash") - startCash - cash) : "");
        v.put("OrderCount", String.valueOf(sales));
        v.put("GuestCount", String.valueOf(guests));
        v.put("AverageCheck", Xml.money(sales == 0 ? 0 : net / sales));
        v.put("PayoutTotal", Xml.money(payouts));
        v.put("NetSales", Xml.money(net));
        v.put("TaxTotal", Xml.money(tax));
        v.put("GrossSales", Xml.money(net + tax + gratuity));
        v.put("CompTotal", Xml.money(comps));
        v.put("DiscountTotal", Xml.money(discounts));
        v.put("GratuityTotal", Xml.money(gratuity));
        double tenderTotal = 0;
        List<Map<String, String>> tenderRows = new ArrayList<>();
        for (Map.Entry<String, double[]> e : tenders.entrySet()) {
            Map<String, String> row = new HashMap<>();
            row.put("TenderDescription", e.getKey());
            row.put("TenderCount", Xml.number(e.getValue()[0]));
            row.put("TenderAmount", Xml.money(e.getValue()[1]));
            tenderRows.add(row);
            tenderTotal += e.getValue()[1];
        }
        v.put("TenderTotal", Xml.money(tenderTotal));
        double categoryTotal = 0;
        List<Map<String, String>> categoryRows = new ArrayList<>();
        for (Map.Entry<String, double[]> e : categories.entrySet()) {
            Map<String, String> row = new HashMap<>();
            row.put("Category", e.getKey());
            row.put("CategoryQty", Xml.number(e.getValue()[0]));
            row.put("CategoryAmount", Xml.money(e.getValue()[1]));
            categoryRows.add(row);
            categoryTotal += e.getValue()[1];
        }
        v.put("CategoryTotal", Xml.money(categoryTotal));
        List<Map<String, String>> taxRows = new ArrayList<>();
        for (Map.Entry<String, double[]> e : taxes.entrySet()) {
            Map<String, String> row = new HashMap<>();
            row.put("TaxName", e.getKey());
            row.put("TaxAmount", Xml.money(e.getValue()[0]));
            taxRows.add(row);
        }
        String out = shop.layouts.getOrDefault("shiftreport", "");
        out = repeat(out, "TenderBlock", tenderRows);
        out = repeat(out, "ItemCategoryBlock", categoryRows);
        out = repeat(out, "VoidBlock", voids);
        out = repeat(out, "TaxBlock", taxRows);
        return fill(out, v);
    }

    private Map<String, String> companyValues() {
        Map<String, String> v = new HashMap<>();
        Rec c = shop.company;
        v.put("CompanyName", c.get("Name"));
        v.put("CompanyAddress", (c.get("Address1") + " " + c.get("Address2")).trim());
        v.put("CompanyCity", (c.get("City") + ", " + c.get("State") + " " + c.get("Zip")).trim());
        v.put("CompanyPhone", c.get("Phone"));
        return v;
    }

    /** Replaces each {Name} whose name is in the map. */
    static String fill(String text, Map<String, String> values) {
        StringBuilder sb = new StringBuilder();
        int pos = 0;
        while (true) {
            int open = text.indexOf('{', pos);
            int close = open < 0 ? -1 : text.indexOf('}', open);
            if (close < 0)
                break;
            String key = text.substring(open + 1, close);
            if (values.containsKey(key)) {
                sb.append(text, pos, open).append(values.get(key) == null ? "" : values.get(key));
            } else {
                sb.append(text, pos, close + 1);
            }
            pos = close + 1;
        }
        return sb.append(text.substring(pos)).toString();
    }

    /** Replaces the first block of that name with one filled copy per row (none when there are no rows). */
    static String repeat(String layout, String block, List<Map<String, String>> rows) {
        int[] span = span(layout, block);
        if (span == null)
            return layout;
        String proto = layout.substring(span[0], span[1]);
        StringBuilder sb = new StringBuilder();
        for (Map<String, String> row : rows)
            sb.append(fill(proto, row));
        return layout.substring(0, span[0]) + sb + layout.substring(span[1]);
    }

    private static String repeatNested(String layout, String block, List<Map<String, String>> rows, String inner,
                                       List<List<Map<String, String>>> innerRows) {
        int[] span = span(layout, block);
        if (span == null)
            return layout;
        String proto = layout.substring(span[0], span[1]);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rows.size(); i++)
            sb.append(repeat(fill(proto, rows.get(i)), inner, innerRows.get(i)));
        return layout.substring(0, span[0]) + sb + layout.substring(span[1]);
    }

    private static int[] span(String layout, String block) {
        int start = -1;
        int from = 0;
        while (true) {
            start = layout.indexOf("<" + block, from);
            if (start < 0)
                return null;
            char c = layout.charAt(start + block.length() + 1);
            if (c == ' ' || c == '>')
                break;
            from = start + 1;
        }
        int end = layout.indexOf("</" + block + ">", start);
        if (end < 0)
            return null;
        end += block.length() + 3;
        while (end < layout.length() && (layout.charAt(end) == '\r' || layout.charAt(end) == '\n'))
            end++;
        return new int[] {start, end};
    }
}
