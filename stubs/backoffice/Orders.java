// Stands in for the back-office server: order arithmetic (totals, taxes, discounts) and the order book.
package backoffice;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app leaves the money arithmetic to the server: it sends each line's Total (quantity times price) and
 * expects SubTotal, TaxableSubTotal, the TaxAuthorities, TotalTax and OrderTotal back.
 */
final class Orders {
    private final Shop shop;

    Orders(Shop shop) {
        this.shop = shop;
    }

    /** Parses the Order element of a request, or null when there is none. */
    static Rec parse(String request) {
        Xml.Node n = Xml.find("Order", request);
        return n == null ? null : Rec.of("Order", n.inner);
    }

    static List<Rec> lines(Rec order) {
        return order.children("LineItems", "LineItem");
    }

    static List<Rec> tenders(Rec order) {
        return order.children("Tendering", "Tender");
    }

    /** What the customer paid: leaves out the negative cash tender the app books on close to pay out the auto gratuity. */
    static double tendered(Rec order) {
        double sum = 0;
        for (Rec t : tenders(order))
            if (!t.flag("IsAutoGratuity"))
                sum += t.num("Amount");
        return Xml.round(sum);
    }

    /** The tax code that applies to a line: its own, else the order's, else the company's. */
    String taxCodeOf(Rec line, Rec order) {
        if (!Xml.blank(line.get("TaxCode")) && shop.taxCode(line.get("TaxCode")) != null)
            return line.get("TaxCode");
        if (!Xml.blank(order.get("POSTaxCode")) && shop.taxCode(order.get("POSTaxCode")) != null)
            return order.get("POSTaxCode");
        return shop.setup.get("SalesTaxCode");
    }

    static boolean taxable(Rec line) {
        boolean flag = !line.has("LineItemTaxable") || line.flag("LineItemTaxable");
        String tax = Xml.get("Taxable", line.get("Tax"));
        return flag && (tax.isEmpty() || tax.equalsIgnoreCase("true"));
    }

    /** Fills in the order's totals from its lines, discount, tax codes and auto gratuity. */
    void calculate(Rec order) {
        priceFlexDetails(order);
        double pct = order.num("DiscountPercent");
        if (pct > 1)
            pct = pct / 100.0;
        double subTotal = 0;
        double discount = 0;
        double taxableSubTotal = 0;
        Map<String, Double> byCode = new LinkedHashMap<>();
        for (Rec line : lines(order)) {
            // a comped line comes with its Total already zeroed; CompAmount only records what it was
            double net = line.num("Total");
            double lineDiscount = line.flag("NoDiscount") ? 0 : -net * pct;
            subTotal += net;
            discount += lineDiscount;
            if (taxable(line)) {
                double amount = net + lineDiscount;
                taxableSubTotal += amount;
                byCode.merge(taxCodeOf(line, order), amount, Double::sum);
            }
        }
        discount = Xml.round(discount);
        subTotal = Xml.round(subTotal + discount);

        Map<String, double[]> byAuthority = new LinkedHashMap<>();
        for (Map.Entry<String, Double> e : byCode.entrySet()) {
            Rec code = shop.taxCode(e.getKey());
            if (code == null)
                continue;
            for (int i = 1; i <= 5; i++) {
                String id = code.get("TaxAuth" + i);
                if (!Xml.blank(id) && shop.taxAuthority(id) != null)
                    byAuthority.computeIfAbsent(id, k -> new double[1])[0] += e.getValue();
            }
        }
        StringBuilder authorities = new StringBuilder();
        double totalTax = 0;
        for (Map.Entry<String, double[]> e : byAuthority.entrySet()) {
            Rec auth = shop.taxAuthority(e.getKey());
            double rate = auth.num("Rate");
            double tax = Xml.round(e.getValue()[0] * rate / 100.0);
            totalTax += tax;
            authorities.append("<TaxAuthority>").append(Xml.el("Id", auth.get("Id"))).append(Xml.el("Name", auth.get("Name")))
                    .append(Xml.el("TaxAmount", Xml.money(tax))).append(Xml.el("Rate", Xml.number(rate))).append("</TaxAuthority>");
        }
        totalTax = Xml.round(totalTax);
        // the shop's rule: a party of AutoGratuityGuests or more (retail sales seat no guests)
        double gratuity = order.flag("AutoGratuity") && order.integer("GuestCount") >= shop.setup.integer("AutoGratuityGuests")
                ? Xml.round(subTotal * shop.setup.num("AutoGratuityPercent") / 100.0) : 0;

        order.set("SubTotal", Xml.money(subTotal));
        order.set("TaxableSubTotal", Xml.money(taxableSubTotal));
        order.set("DiscountAmount", Xml.money(discount));
        order.set("TaxAuthorities", authorities);
        order.set("TotalTax", Xml.money(totalTax));
        order.set("AutoGratuityAmount", Xml.money(gratuity));
        order.set("OrderTotal", Xml.money(subTotal + totalTax + gratuity));
        order.set("TenderTotal", Xml.money(tendered(order)));
    }

    /**
     * A flex group's detail line (its FlexGroupMasterItem names the master's line) sells at the group's
     * FlexDetailPrice for that detail item; the app sends it at the item's own price.
     */
    private void priceFlexDetails(Rec order) {
        List<Rec> lines = lines(order);
        boolean changed = false;
        for (Rec line : lines) {
            int master = line.integer("FlexGroupMasterItem");
            if (master <= 0 || master == line.integer("Id"))
                continue;
            String masterItem = null;
            for (Rec m : lines)
                if (m.integer("Id") == master)
                    masterItem = m.get("ItemId");
            for (Rec d : shop.flexDetails)
                if (d.get("MasterItemId").equalsIgnoreCase(String.valueOf(masterItem))
                        && d.get("DetailItemId").equalsIgnoreCase(line.get("ItemId"))) {
                    line.set("Price", Xml.number(d.num("FlexDetailPrice")));
                    line.set("Total", Xml.number(Xml.round(d.num("FlexDetailPrice") * line.num("Quantity"))));
                    changed = true;
                }
        }
        if (changed)
            order.setChildren("LineItems", lines);
    }

    /** The next free id for a line or tender, as the app counts them (ids of 1000 and above are left out). */
    static int nextId(Rec order) {
        int max = 0;
        int count = 1;
        for (Rec l : lines(order)) {
            count++;
            if (l.integer("Id") < 1000)
                max = Math.max(max, l.integer("Id"));
        }
        for (Rec t : tenders(order)) {
            count++;
            if (t.integer("Id") < 1000)
                max = Math.max(max, t.integer("Id"));
        }
        return Math.max(max + 1, count);
    }

    /** Gives a new order its number. */
    void number(Rec order) {
        if (order.integer("OrderNumber") <= 0)
            order.set("OrderNumber", shop.nextOrderNumber++);
    }

    /** Appends a tender record to the order and returns its id. */
    int addTender(Rec order, Rec code, double amount, String user, String till, String manager, long time, String data) {
        int id = nextId(order);
        String tender = "<Tender>" + Xml.el("Code", code.get("Code")) + Xml.el("Amount", Xml.money(amount))
                + Xml.el("NewTender", "true") + Xml.el("IsChange", "false") + Xml.el("IsAutoGratuity", "false")
                + Xml.el("Id", id) + Xml.el("Description", code.get("Description")) + Xml.el("Approval", "")
                + Xml.el("User", user) + Xml.el("Till", till) + Xml.el("Sequence", 0) + Xml.el("Reference", data)
                + Xml.el("Type", code.get("TenderType")) + Xml.el("Status", "") + Xml.el("TransactionNumber", order.integer("OrderNumber"))
                + Xml.el("CardHolder", "") + Xml.el("CardNumber", "") + Xml.el("CardExpiry", "") + Xml.el("ManagerId", manager)
                + Xml.el("ResponseData", "") + Xml.el("Signature", "") + Xml.el("MasterId", 0) + Xml.el("TenderCreated", time)
                + Xml.el("Origin", "") + Xml.el("ServiceFeeAmount", "0.00") + "</Tender>";
        order.set("Tendering", order.get("Tendering") + tender);
        order.set("TenderTotal", Xml.money(tendered(order)));
        return id;
    }

    /** Keeps an order as open (saved, not yet paid). */
    void keepOpen(Rec order, String user, String till) {
        number(order);
        if (Xml.blank(order.get("User")))
            order.set("User", user);
        if (Xml.blank(order.get("Shift")))
            order.set("Shift", till);
        calculate(order);
        shop.openOrders.put(order.integer("OrderNumber"), order);
    }

    /** Closes a paid order: it gets an invoice number and leaves the open orders. */
    void close(Rec order, String till) {
        number(order);
        if (Xml.blank(order.get("Shift")))
            order.set("Shift", till);
        order.set("ReceiptNumber", shop.nextInvoiceNumber++);
        order.set("DateInvoiced", System.currentTimeMillis());
        order.set("OpenBy", "");
        shop.openOrders.remove(order.integer("OrderNumber"));
        shop.closedOrders.add(order);
        shop.orderZ.put(order.integer("OrderNumber"), 0);
        stock(order, -1);
    }

    /** Takes the sold quantities off the items' stock (sign -1), or puts them back (+1, a reopened sale). */
    void stock(Rec order, int sign) {
        for (Rec line : lines(order)) {
            Rec item = shop.item(line.get("ItemId"));
            if (item == null)
                continue;
            double qty = sign * line.num("Quantity");
            if (item.flag("IsStock"))
                item.set("OnHand", Xml.number(item.num("OnHand") + qty));
            if (!item.get("TrackAvailableOption").equalsIgnoreCase("NONE"))
                item.set("Available", Xml.number(item.num("Available") + qty));
        }
    }

    /** The closed orders of a till not yet reset (znum 0), or of one Z reset. */
    List<Rec> closedForTill(String till, int znum) {
        List<Rec> out = new ArrayList<>();
        for (Rec o : shop.closedOrders) {
            Integer z = shop.orderZ.get(o.integer("OrderNumber"));
            if (o.get("Shift").equalsIgnoreCase(till) && (z == null ? 0 : z) == znum)
                out.add(o);
        }
        return out;
    }

    List<Rec> openForTill(String till) {
        List<Rec> out = new ArrayList<>();
        for (Rec o : shop.openOrders.values())
            if (o.get("Shift").equalsIgnoreCase(till))
                out.add(o);
        return out;
    }
}
