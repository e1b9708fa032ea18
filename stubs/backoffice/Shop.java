// Stands in for the back-office server: the shop's data, read from plain files and kept in memory while it runs.
package backoffice;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The data folder holds one XML file per kind of record (see README in stubs/backoffice). Everything the
 * app changes (orders, customers, tills, station config files, items) changes only this in-memory copy.
 */
final class Shop {
    final File dir;

    String clientName;
    String version;
    Rec company;
    Rec setup;
    Rec pricing;
    Rec cards;
    Rec receiptText;

    final List<Rec> taxAuthorities;
    final List<Rec> taxCodes;
    final List<Rec> tenders;
    final List<Rec> users;
    final List<Rec> tills;
    final List<Rec> buttons;
    final List<Rec> items;
    final List<String> choiceGroups = new ArrayList<>();
    final List<Rec> flexDetails;
    final List<Rec> customers;
    final List<String> rooms = new ArrayList<>();
    final List<String> compReasons = new ArrayList<>();
    final List<String> discountReasons = new ArrayList<>();
    String loyaltyRedemptionReason;
    final List<Rec> payoutItems;
    final List<Rec> literals;
    final List<Rec> courses;
    final List<Rec> printers;

    /** Station config files by name: "AndroidModules", the client, and each station. */
    final Map<String, String> configs = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    final Map<String, String> layouts = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    // What happens while the server runs.
    final Map<Integer, Rec> openOrders = new LinkedHashMap<>();
    final List<Rec> closedOrders = new ArrayList<>();
    /** Z number each closed order was reset under; 0 while its till is not yet reset. */
    final Map<Integer, Integer> orderZ = new LinkedHashMap<>();
    /** Till, Znum, StartCash, EndingCash and time of each Z reset. */
    final List<Rec> zResets = new ArrayList<>();
    int nextOrderNumber;
    int nextInvoiceNumber;
    int nextDeliveryAddressId = 1;
    final Map<String, String> machineNames = new LinkedHashMap<>();
    final Map<String, String> terminals = new LinkedHashMap<>();
    final List<String> messages = new ArrayList<>();

    Shop(File dir) throws IOException {
        this.dir = dir;
        String server = read("company.xml");
        Rec info = Rec.of("Server", Xml.get("Server", server));
        clientName = info.get("ClientName");
        version = info.get("Version");
        company = Rec.of("Company", Xml.get("Company", server));
        setup = Rec.of("CompanySetup", Xml.get("CompanySetup", server));
        pricing = Rec.of("PricingSetup", Xml.get("PricingSetup", server));
        cards = Rec.of("CardsSetup", Xml.get("CardsSetup", server));
        receiptText = Rec.of("Receipt", Xml.get("Receipt", server));
        nextOrderNumber = setup.integer("TransactionNumber");
        nextInvoiceNumber = setup.integer("InvoiceNumber");

        String taxes = read("taxes.xml");
        taxAuthorities = Rec.listOf("TaxAuthority", taxes);
        taxCodes = Rec.listOf("TaxCode", taxes);
        tenders = Rec.listOf("TenderCode", read("tenders.xml"));
        users = Rec.listOf("User", read("users.xml"));
        tills = Rec.listOf("Till", read("tills.xml"));
        for (Rec t : tills) {
            t.set("In", "false").set("Zout", "false").set("InUse", "false").set("UsedBy", "");
            if (!t.has("StartCash"))
                t.set("StartCash", "0.00");
            if (!t.has("NextSeq"))
                t.set("NextSeq", 0);
        }
        buttons = Rec.listOf("Button", read("menu.xml"));
        items = Rec.listOf("Item", read("items.xml"));
        for (Xml.Node n : Xml.list("ChoiceGroup", read("choices.xml")))
            choiceGroups.add(n.inner);
        flexDetails = Rec.listOf("FlexGroupDetail", read("flexgroups.xml"));
        customers = Rec.listOf("Customer", read("customers.xml"));
        for (Rec c : customers)
            for (Rec a : c.children("DeliveryAddresses", "DeliveryAddress"))
                nextDeliveryAddressId = Math.max(nextDeliveryAddressId, a.integer("Id") + 1);
        for (Xml.Node n : Xml.list("Room", read("tables.xml")))
            rooms.add(n.inner);
        String reasons = read("reasons.xml");
        for (Xml.Node n : Xml.list("CompReason", reasons))
            compReasons.add(n.inner);
        for (Xml.Node n : Xml.list("DiscountReason", reasons))
            discountReasons.add(n.inner);
        loyaltyRedemptionReason = Xml.get("LoyaltyRedemptionReason", reasons);
        payoutItems = Rec.listOf("Item", read("payouts.xml"));
        literals = Rec.listOf("Literal", read("literals.xml"));
        courses = Rec.listOf("CourseInfo", read("courses.xml"));
        printers = Rec.listOf("Printer", read("printers.xml"));

        for (File f : listFiles("stations"))
            configs.put(stem(f), Xml.stripComments(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)));
        for (File f : listFiles("layouts"))
            layouts.put(stem(f), Xml.stripComments(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)));
    }

    String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
    }

    private File[] listFiles(String sub) {
        File[] files = new File(dir, sub).listFiles((d, n) -> n.endsWith(".xml"));
        return files == null ? new File[0] : files;
    }

    private static String stem(File f) {
        String n = f.getName();
        return n.substring(0, n.length() - 4);
    }

    static Rec byField(List<Rec> recs, String field, String value) {
        if (value == null)
            return null;
        for (Rec r : recs)
            if (r.get(field).trim().equalsIgnoreCase(value.trim()))
                return r;
        return null;
    }

    Rec user(String id) {
        return byField(users, "Id", id);
    }

    Rec till(String name) {
        return byField(tills, "Name", name);
    }

    Rec tender(String code) {
        return byField(tenders, "Code", code);
    }

    Rec customer(String code) {
        return byField(customers, "CustomerCode", code);
    }

    Rec printer(String name) {
        return byField(printers, "Name", name);
    }

    /** Looks an item up by its code or by one of its bar codes. */
    Rec item(String code) {
        Rec r = byField(items, "Code", code);
        if (r == null && !Xml.blank(code))
            for (Rec i : items)
                for (String b : i.get("Barcode").split(","))
                    if (b.trim().equalsIgnoreCase(code.trim()))
                        return i;
        return r;
    }

    Rec taxCode(String code) {
        return byField(taxCodes, "Code", code);
    }

    Rec taxAuthority(String id) {
        return byField(taxAuthorities, "Id", id);
    }

    Rec primaryCash() {
        Rec r = byField(tenders, "TenderType", "P");
        return r != null ? r : tenders.isEmpty() ? null : tenders.get(0);
    }

    /** An open or closed order by its number. */
    Rec order(int number) {
        Rec r = openOrders.get(number);
        if (r != null)
            return r;
        for (int i = closedOrders.size() - 1; i >= 0; i--)
            if (closedOrders.get(i).integer("OrderNumber") == number)
                return closedOrders.get(i);
        return null;
    }
}
