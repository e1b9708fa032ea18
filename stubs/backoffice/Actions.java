// Stands in for the back-office server: answers each action the app sends, from the shop's data.
package backoffice;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * One method per action. Each returns the inner text of the POSServerReply: Status (exactly OK or FAILED)
 * first, then the payload in the shapes the app's model classes parse. Lists are never wrapped in an
 * element whose name starts with the listed element's name, since the app matches list elements by prefix.
 */
final class Actions {
    private final Shop shop;
    private final Orders orders;
    private final Printouts printouts;

    Actions(Shop shop) {
        this.shop = shop;
        this.orders = new Orders(shop);
        this.printouts = new Printouts(shop);
    }

    /** A request with its Order (or Customer) block cut out, so the request-level fields read cleanly. */
    static final class Req {
        final String raw;
        final String rest;
        final Rec order;
        final String remote;

        Req(String raw, String remote) {
            this.raw = raw;
            this.remote = remote;
            String[] cut = cut(raw, "Order");
            this.order = cut[0] == null ? null : Rec.of("Order", cut[0]);
            this.rest = cut[1];
        }

        String get(String name) {
            return Xml.get(name, rest).trim();
        }

        /** The field, or "" for an empty value or the text "null". */
        String value(String name) {
            String v = get(name);
            return Xml.blank(v) ? "" : v;
        }

        /**
         * Cuts out the first element of that name as the app's Utility.getElement would (first start tag
         * to first end tag), dropping the extra start tags some requests repeat ({@code <Order><Order>}).
         */
        static String[] cut(String raw, String name) {
            String open = "<" + name + ">";
            String close = "</" + name + ">";
            int i = raw.indexOf(open);
            int j = i < 0 ? -1 : raw.indexOf(close, i);
            if (j < 0)
                return new String[] {null, raw};
            String inner = raw.substring(i + open.length(), j);
            while (inner.trim().startsWith(open))
                inner = inner.trim().substring(open.length());
            return new String[] {inner, raw.substring(0, i) + raw.substring(j + close.length())};
        }
    }

    String handle(String action, Req r) throws IOException {
        switch (action) {
            // connection and station setup
            case "Ping": return ping(r);
            case "GetClientConfig": return clientConfig(r);
            case "UpdateClientConfigFile": return updateConfig(r);
            case "GetCompanySetup": return ok(companySetup());
            case "GetCompanyInfo": return ok(shop.company.inner());
            case "GetPricingSetup": return ok(shop.pricing.inner());
            case "GetCardsSetup": return ok(shop.cards.inner());
            case "GetTaxCodes": return ok(records(shop.taxCodes));
            case "GetVatRecords": return ok(vatRecords());
            case "GetCourseNames": return ok(records(shop.courses));
            case "GetLiterals": return ok(records(shop.literals));
            case "GetTenderCodes": return ok(records(shop.tenders));
            case "GetCompReasons": return ok(list("CompReason", shop.compReasons) + Xml.el("LoyaltyRedemptionReason", shop.loyaltyRedemptionReason));
            case "GetDiscountReasons": return ok(list("DiscountReason", shop.discountReasons));
            case "GetPayoutItems": return ok(records(shop.payoutItems));
            case "GetAllFlexGroupDetail": return ok(records(shop.flexDetails));
            case "GetFlexGroupDetail": return ok(flexGroup(r.value("ItemCode")));
            case "GetChoiceGroups": return ok(Xml.el("Data", list("ChoiceGroup", shop.choiceGroups)));
            case "GetMenuKeys": return ok(records(shop.buttons));
            case "GetKeySetNames": return ok(keySets());
            case "GetPrinterTypeNames": return ok(printerNames(r.value("PrinterType")));
            case "GetTables": return ok(list("Room", shop.rooms));
            case "GetImage": return image(r.value("Filename"));
            case "GetImageFileNames": return ok(imageNames());
            case "GetLicenseFor": return licence(r.value("LicenseFor"));
            case "GetPOSStationName": return ok(Xml.el("StationName", shop.machineNames.getOrDefault(r.value("MachineId"), "")));
            case "RegisterTerminal": return registerTerminal(r);
            case "GetTerminalIP": return terminalIp(r);
            case "Log": return log("Log", r.get("Message"));
            case "SendSMSMessage": return log("SMS to " + r.value("SendToNumber"), r.get("MessageText"));
            case "SaveEODReport": return log("End of day report from " + r.value("TerminalId"), r.get("EODReportContents"));

            // users and tills
            case "Login": return login(r);
            case "GetAllUsers": return ok(allUsers());
            case "SetTillInUse": return setTillInUse(r);
            case "GetTillByName": return tillByName(r.value("TillName"));
            case "SetTillStartingCash": return setStartingCash(r);
            case "GetTillsData": return ok(tillsData());
            case "GetTillsWithOpenOrders": return ok(tillsWithOpenOrders());
            case "UpdateZOutData": return zOut(r);
            case "PrintShiftReport": return shiftReport(r);
            case "ExportSales": return exportSales(r);

            // items
            case "GetItem": return item(shop.item(r.value("Code")), r.value("Code"));
            case "GetItemByName": return item(itemByName(r.value("ItemName")), r.value("ItemName"));
            case "GetFilteredItems": return ok(filteredItems(r));
            case "SaveAllItems": return saveItem(r);
            case "ChangeItemPrice": return changePrice(r);

            // orders
            case "CalculateTaxes": return calculate(r);
            case "RepeatLineItem": return repeatLine(r);
            case "ProcessOtherTender": return otherTender(r);
            case "InvoiceOrder": return invoice(r, false);
            case "InvoiceFormatOrder": return invoice(r, true);
            case "PrintOrder":
            case "PrintFormatOrder": return printOpenOrder(r);
            case "PrintClosedOrder": return printClosed(r);
            case "PrintGuestReceipt": return printByNumber(r, "Guest");
            case "PrintSummarizeReceipt": return printByNumber(r, r.get("SummarizeDescription").equalsIgnoreCase("true") ? "Summary" : "Reprint");
            case "PrintGiftOrderReceipt": return printGift(r);
            case "PrintPaymentReceipt":
            case "PrintCardSlip": return printTender(r);
            case "GetOrderAndPrint": return orderAndPrint(r);
            case "UpdateOrder": return updateOrder(r, false);
            case "SaveTableOrder":
            case "SaveEMVOrder": return updateOrder(r, true);
            case "UpdateOrderOpenBy": return setOnOpenOrder(r, "OpenBy", r.value("User"));
            case "SetOrderCurrentCourse": return setOnOpenOrder(r, "CurrentCourse", r.value("CurrentCourse"));
            case "UpdateOrderProcessStatus": return setOnOpenOrder(r, "OrderProcessStatus", r.value("ProcessStatus"));
            case "SetOnlineOrderStatus": return setOnOpenOrder(r, "OrderStatus", r.value("OrderStatus"));
            case "GetOpenOrders": return ok(openOrders(r));
            case "GetOrderByNumber": return orderReply(shop.order(Xml.toInt(r.value("OrderNumber"))), "order " + r.value("OrderNumber"));
            case "GetOrderByInvNum": return orderReply(byInvoice(Xml.toInt(r.value("InvoiceNumber"))), "invoice " + r.value("InvoiceNumber"));
            case "GetClosedOrders": return ok(Xml.el("ForUser", r.value("UserId")) + closedOrders(r.value("UserId"), "", null, ""));
            case "GetFilteredOrders": return ok(closedOrders(r.value("UserId"), r.value("OrderTill"), r.value("OrderDate"), ""));
            case "GetCardLast4Orders": return ok(closedOrders(r.value("UserId"), r.value("OrderTill"), r.value("OrderDate"), r.value("CardLast4")));
            case "GetOpenGratuityOrders": return ok(Xml.el("ForUser", r.value("UserId")) + gratuityOrders(r));
            case "ReopenOrder": return reopen(r);
            case "GetOpenOrderCounts": return ok(Xml.el("Data", orderCounts(r.value("By"))));
            case "FireTableOrders": return fire(r);
            case "ReprintTableTickets": return reprintTickets(r);
            case "ReprintRemoteTicket": return reprintTickets(r);
            case "GetDeliveryOrders": return ok(outbound(r.value("Driver"), true));
            case "GetOutboundOrders": return ok(outbound(r.value("Driver"), false));

            // customers
            case "GetFilteredCustomers": return ok(filteredCustomers(r));
            case "GetCustomerByCode": return customerByCode(r.value("CustomerCode"));
            case "UpdateCustomer": return updateCustomer(r);
            case "UpdateCustomerExtended": return updateCustomerExtended(r);
            case "GetCustomerTransactions": return ok(transactions(r.value("CustomerCode")));
            case "GetLoyaltyPlanBalance": return loyaltyBalance(r.value("CustomerCode"));
            case "UpdateDeliveryAddress": return updateAddress(r, false);
            case "DeleteDeliveryAddress": return updateAddress(r, true);

            // payment terminals: none are set up on this server
            case "GetEMVTerminals":
            case "GetTriPOSTerminals":
            case "GetEConduitTerminals": return ok("");
            case "GetEConduitTerminal": return failed("No payment terminal named " + r.value("TerminalName"));

            // card, gift card, EMV and loyalty processing: refused, as the licence answer says
            case "GetCardType":
            case "ParseGiftCardNumber":
            case "GetEMVCardTypeInfo":
            case "ProcessCreditCard":
            case "ProcessCreditCardIL":
            case "ProcessCreditCardVoid":
            case "ProcessGiftCard":
            case "ProcessGiftCardActivate":
            case "ProcessGiftCardIncrement":
            case "ProcessGiftCardBalance":
            case "ProcessGiftCardVoid":
            case "ProcessGiftCardTip":
            case "ProcessMoneyCard":
            case "ProcessMoneyCardVoid":
            case "ProcessMoneyCardBalance":
            case "ProcessPreAuthCardTender":
            case "ProcessEMVTender":
            case "ProcessEConduitSale":
            case "ProcessEConduitVoid":
            case "ProcessEConduitRefund":
            case "GetEConduitTip":
            case "ProcessTriPOSSale":
            case "ProcessTriPOSAuthorization":
            case "ProcessTriPOSAuthCompletion":
            case "ProcessTriPOSVoid":
            case "ProcessTriPOSAuthVoid":
            case "ProcessTriPOSRefund":
            case "ProcessTriPOSReadCard":
            case "ProcessTriPOSCreateTokenFromTransaction":
                return "<Status>FAILED</Status><Message>" + action + ": card processing is not licensed on this server</Message>"
                        + "<RESULT>DECLINED</RESULT><Result>DECLINED</Result>";
            case "ISRACardCheckRequest":
                return "<Status>FAILED</Status><StatusCode>999</StatusCode><DecisionCode>999</DecisionCode>"
                        + "<CancelDescription>No check approval service is set up on this server</CancelDescription>";
            case "GetComoCustomer":
            case "GetComoCustomerBenefits":
            case "RedeemComoGift":
            case "ProcessPayWithComoBudget":
            case "ProcessComoBudgetPaymentVoid":
            case "AutoRegisterComoMember":
                return failed(action + ": no Como loyalty account is set up on this server");
            default:
                return failed("Unknown action: " + action);
        }
    }

    // ---------------------------------------------------------------- replies

    static String ok(String body) {
        return "<Status>OK</Status>" + body;
    }

    static String failed(String message) {
        return "<Status>FAILED</Status>" + Xml.el("Message", message);
    }

    private static String records(List<Rec> recs) {
        StringBuilder sb = new StringBuilder();
        for (Rec r : recs)
            sb.append(r.toXml());
        return sb.toString();
    }

    private static String list(String tag, List<String> values) {
        StringBuilder sb = new StringBuilder();
        for (String v : values)
            sb.append(Xml.el(tag, v));
        return sb.toString();
    }

    // ---------------------------------------------------------------- connection and setup

    private String ping(Req r) {
        String machine = r.value("MachineId");
        if (!machine.isEmpty() && !r.value("DeviceName").isEmpty())
            shop.machineNames.put(machine, r.value("DeviceName"));
        return ok(Xml.el("Version", shop.version) + Xml.el("StationName", shop.machineNames.getOrDefault(machine, ""))
                + Xml.el("ServerLoaded", "true"));
    }

    /**
     * DeviceId is "Client-Station" for the station the app runs as (client file followed by station file),
     * or the name of one file: "AndroidModules", the client, or a station.
     */
    private String clientConfig(Req r) {
        String id = r.value("DeviceId");
        String text = shop.configs.get(id);
        int dash = id.indexOf('-');
        if (text == null && dash > 0) {
            String client = shop.configs.get(id.substring(0, dash));
            String station = shop.configs.get(id.substring(dash + 1));
            if (client != null && station != null && id.substring(0, dash).equalsIgnoreCase(shop.clientName))
                text = client + station;
        }
        if (text == null)
            return failed("No configuration file for " + id);
        return ok(Xml.el("Data", text));
    }

    private String updateConfig(Req r) {
        String id = r.value("DeviceId");
        Xml.Node content = Xml.find("FileContent", r.raw);
        if (id.isEmpty() || content == null)
            return failed("No station or file content given");
        shop.configs.put(id, content.inner);
        return ok(Xml.el("DeviceId", id));
    }

    private String companySetup() {
        Rec s = shop.setup.copy();
        s.set("TransactionNumber", shop.nextOrderNumber).set("InvoiceNumber", shop.nextInvoiceNumber)
                .set("LastTransactionNumber", shop.nextOrderNumber - 1).set("LastInvoiceNumber", shop.nextInvoiceNumber - 1);
        return s.inner();
    }

    private String vatRecords() {
        return shop.setup.flag("UseVat") ? records(shop.taxAuthorities).replace("TaxAuthority>", "VatCode>") : "";
    }

    private String flexGroup(String master) {
        List<Rec> out = new ArrayList<>();
        for (Rec d : shop.flexDetails)
            if (d.get("MasterItemId").equalsIgnoreCase(master))
                out.add(d);
        return records(out);
    }

    private String keySets() {
        Set<String> names = new LinkedHashSet<>();
        for (Rec b : shop.buttons)
            names.add(b.get("Keyset").toUpperCase(Locale.ROOT));
        return list("KeySet", new ArrayList<>(names));
    }

    /** PrinterType 10 lists the order (receipt) printers, 13 the shift report printers. */
    private String printerNames(String type) {
        String kind = type.equals("13") ? "Shift" : "Order";
        List<String> names = new ArrayList<>();
        for (Rec p : shop.printers)
            for (String k : p.get("Kinds").split(","))
                if (k.trim().equalsIgnoreCase(kind))
                    names.add(p.get("Name"));
        return list("PrinterName", names);
    }

    private File imageDir() {
        return new File(shop.dir, "images");
    }

    private String image(String name) throws IOException {
        File f = new File(imageDir(), name);
        if (name.isEmpty() || !f.isFile() || !f.getCanonicalPath().startsWith(imageDir().getCanonicalPath() + File.separator))
            return failed("No image " + name);
        StringBuilder sb = new StringBuilder();
        for (byte b : Files.readAllBytes(f.toPath()))
            sb.append("<b>").append(b).append("</b>");
        return ok(Xml.el("Data", sb));
    }

    private String imageNames() {
        List<String> names = new ArrayList<>();
        String[] files = imageDir().list();
        if (files != null)
            for (String f : files)
                names.add(f);
        return list("FileName", names);
    }

    /** A licence server's answer: no licence is held for anything, so the status is never "Good". */
    private String licence(String what) {
        return ok(Xml.el("Message", Xml.el("Status", "NotLicensed") + Xml.el("LicenseFor", what)
                + Xml.el("Description", "This server holds no licence for " + what)));
    }

    private String registerTerminal(Req r) {
        String id = r.value("TerminalID");
        if (id.isEmpty())
            return failed("No terminal id given");
        shop.terminals.put(id, r.remote);
        return ok(Xml.el("TerminalIP", r.remote));
    }

    private String terminalIp(Req r) {
        String ip = shop.terminals.get(r.value("TerminalID"));
        return ip == null ? failed("Terminal " + r.value("TerminalID") + " is not registered") : ok(Xml.el("TerminalIP", ip));
    }

    private String log(String what, String text) {
        shop.messages.add(what + ": " + text);
        System.out.println("[backoffice] " + what + ": " + text);
        return ok("");
    }

    // ---------------------------------------------------------------- users and tills

    private String userXml(Rec u, String token) {
        int open = 0;
        for (Rec o : shop.openOrders.values())
            if (o.get("User").equalsIgnoreCase(u.get("Id")))
                open++;
        return "<User>" + Xml.el("Id", u.get("Id")) + Xml.el("Passcode", u.get("Passcode")) + Xml.el("Group", u.get("Group"))
                + Xml.el("Access", u.get("Access")) + Xml.el("Till", u.get("Till")) + Xml.el("IsServer", u.get("IsServer"))
                + Xml.el("LogOutTime", u.get("LogOutTime")) + Xml.el("SingleTill", u.get("SingleTill"))
                + Xml.el("ServerId", u.get("ServerId")) + Xml.el("OpenOrderCount", open)
                + (token == null ? "" : Xml.el("SessionToken", token)) + Xml.el("IsDriver", u.get("IsDriver")) + "</User>";
    }

    /**
     * Data holds the user (its Id set to "USER NOT VALID" when no user has the passcode); then one Shift
     * per till for the till picker, and OpenSalesOnly of the till the device asked for. A user with a
     * Securecode logs in with the passcode alone only from the device that holds the user's last session
     * token; anywhere else the answer is "USER SESSION INVALID" until the secure code comes with it.
     */
    private String login(Req r) {
        Rec u = Shop.byField(shop.users, "Passcode", r.value("Passcode"));
        if (u == null || r.value("Passcode").isEmpty())
            return "<Status>FAILED</Status>" + Xml.el("Message", "USER NOT VALID") + Xml.el("Data", Xml.el("Id", "USER NOT VALID"));
        String secure = u.get("Securecode");
        boolean liveSession = !Xml.blank(u.get("SessionToken")) && u.get("SessionToken").equals(r.value("SessionToken"));
        if (!Xml.blank(secure) && !liveSession && !secure.equals(r.value("Securecode")))
            return "<Status>FAILED</Status>" + Xml.el("Message", "USER SESSION INVALID") + Xml.el("Data", Xml.el("Id", "USER SESSION INVALID"));
        if (shop.tills.isEmpty())
            return "<Status>FAILED</Status>" + Xml.el("Message", "USER HAS NO SHIFT") + Xml.el("Data", Xml.el("Id", "USER HAS NO SHIFT"));
        String token = UUID.randomUUID().toString();
        u.set("SessionToken", token);
        StringBuilder sb = new StringBuilder(Xml.el("Data", userXml(u, token)));
        for (Rec t : shop.tills)
            sb.append("<Shift>").append(Xml.el("Till", t.get("Name"))).append(Xml.el("InUse", t.get("InUse")))
                    .append(Xml.el("Zout", t.get("Zout"))).append(Xml.el("TillDrawer", t.get("DrawerNumber")))
                    .append(Xml.el("TillOpenSalesOnly", t.get("OpenSalesOnly"))).append(Xml.el("StartCash", Xml.money(t.num("StartCash"))))
                    .append("</Shift>");
        Rec asked = shop.till(r.value("Shift"));
        sb.append(Xml.el("OpenSalesOnly", asked != null && asked.flag("OpenSalesOnly")));
        return ok(sb.toString());
    }

    private String allUsers() {
        StringBuilder sb = new StringBuilder();
        for (Rec u : shop.users)
            sb.append(userXml(u, null));
        return sb.toString();
    }

    private static String tillXml(Rec t) {
        return "<Till>" + Xml.el("Name", t.get("Name")) + Xml.el("In", t.get("In")) + Xml.el("Zout", t.get("Zout"))
                + Xml.el("StartCash", Xml.money(t.num("StartCash"))) + Xml.el("NextSeq", t.get("NextSeq"))
                + Xml.el("DrawerNumber", t.get("DrawerNumber")) + Xml.el("OpenSalesOnly", t.get("OpenSalesOnly")) + "</Till>";
    }

    private String setTillInUse(Req r) {
        Rec t = shop.till(r.value("Till"));
        if (t == null)
            return failed("No till named " + r.value("Till"));
        boolean inUse = r.get("InUse").equalsIgnoreCase("true");
        if (inUse) // the till the user held is left
            for (Rec held : shop.tills)
                if (held != t && held.get("UsedBy").equalsIgnoreCase(r.value("Who")))
                    held.set("InUse", "false").set("UsedBy", "");
        t.set("InUse", inUse).set("UsedBy", inUse ? r.value("Who") : "");
        if (inUse)
            t.set("In", "true");
        return ok(tillXml(t));
    }

    private String tillByName(String name) {
        Rec t = shop.till(name);
        return t == null ? failed("No till named " + name) : ok(tillXml(t));
    }

    /** The till is started for the day with this cash; it then has a Z reading to take. */
    private String setStartingCash(Req r) {
        Rec sent = Rec.of("Till", Xml.get("Till", r.raw));
        Rec t = shop.till(Xml.blank(sent.get("Name")) ? sent.get("Till") : sent.get("Name"));
        if (t == null)
            return failed("No till named " + sent.get("Name"));
        t.set("StartCash", Xml.money(sent.num("StartCash"))).set("In", "true").set("Zout", "true");
        return ok(tillXml(t));
    }

    private String tillsData() {
        StringBuilder sb = new StringBuilder();
        for (Rec t : shop.tills)
            sb.append(tillXml(t));
        return sb.toString();
    }

    private String tillsWithOpenOrders() {
        Set<String> names = new LinkedHashSet<>();
        for (Rec o : shop.openOrders.values())
            if (shop.till(o.get("Shift")) != null)
                names.add(shop.till(o.get("Shift")).get("Name"));
        return list("Till", new ArrayList<>(names));
    }

    /**
     * Z-out: the till's sales since its last reset get the till's next Z number and the till starts over.
     * The till's NextSeq then holds that number, the one the app offers to reprint.
     */
    private String zOut(Req r) {
        Rec t = shop.till(r.value("Till"));
        if (t == null)
            return "<Status>FAILED</Status>" + Xml.el("ErrorMessage", "No till named " + r.value("Till"));
        if (!orders.openForTill(t.get("Name")).isEmpty())
            return "<Status>FAILED</Status>" + Xml.el("ErrorMessage", "Till " + t.get("Name") + " has open orders");
        int znum = t.integer("NextSeq") + 1;
        for (Rec o : orders.closedForTill(t.get("Name"), 0))
            shop.orderZ.put(o.integer("OrderNumber"), znum);
        Rec reset = new Rec("ZReset").set("Till", t.get("Name")).set("Znum", znum).set("StartCash", t.get("StartCash"))
                .set("EndingCash", Xml.money(Xml.toDouble(r.value("Total")))).set("Time", System.currentTimeMillis());
        shop.zResets.add(reset);
        t.set("NextSeq", znum).set("StartCash", "0.00").set("Zout", "false").set("In", "false").set("InUse", "false").set("UsedBy", "");
        return ok(Xml.el("Znum", znum));
    }

    private String shiftReport(Req r) {
        String type = r.value("ReportType");
        String till = r.value("Till");
        int znum = Xml.toInt(r.value("Znum"));
        Rec reset = null;
        for (Rec z : shop.zResets)
            if (z.get("Till").equalsIgnoreCase(till) && z.integer("Znum") == znum)
                reset = z;
        if (!type.equalsIgnoreCase("Server") && shop.till(till) == null)
            return failed("No till named " + till);
        if (type.equalsIgnoreCase("Reset") && reset == null)
            return failed("Till " + till + " has no Z reset " + znum);
        return ok(Xml.el("Data", printouts.shiftReport(till, znum, r.value("ServerId"), type.isEmpty() ? "Read" : type, reset)));
    }

    private String exportSales(Req r) {
        int count = 0;
        Rec t = shop.till(r.value("Till"));
        if (t == null)
            return failed("No till named " + r.value("Till"));
        for (Rec o : orders.closedForTill(t.get("Name"), Xml.toInt(r.value("Sequence"))))
            count++;
        return ok(Xml.el("OrderCount", count));
    }

    // ---------------------------------------------------------------- items

    private Rec itemByName(String name) {
        for (Rec i : shop.items)
            if (i.get("Name").equalsIgnoreCase(name) || i.get("Description").equalsIgnoreCase(name))
                return i;
        return null;
    }

    /**
     * An unknown code is no server failure: the app takes a FAILED status for a connection problem (and warns of
     * one), and looks a code up by name when it is not found by code; it names this status itself (getPriceInfo).
     */
    private String item(Rec item, String asked) {
        return item == null ? "<Status>Not Found</Status>" + Xml.el("Message", "Item not found: " + asked)
                : ok(Xml.el("Data", item.toXml()));
    }

    private String filteredItems(Req r) {
        String filter = r.value("Filter").toLowerCase(Locale.ROOT);
        int level = Xml.toInt(r.value("OrderPriceLevel"));
        StringBuilder sb = new StringBuilder();
        for (Rec i : shop.items) {
            String text = (i.get("Code") + " " + i.get("Name") + " " + i.get("Description") + " " + i.get("Barcode")).toLowerCase(Locale.ROOT);
            if (!text.contains(filter))
                continue;
            double price = level >= 1 && level <= 5 && i.num("Price" + level) > 0 ? i.num("Price" + level) : i.num("Price");
            sb.append("<Item>").append(Xml.el("ItemId", i.get("Code"))).append(Xml.el("Description", i.get("Description")))
                    .append(Xml.el("AccountingId", i.get("AccountingCode"))).append(Xml.el("AlternateDescription", i.get("AlternateDescription")))
                    .append(Xml.el("Price", Xml.money(price))).append(Xml.el("OnHand", Xml.number(i.num("OnHand")))).append("</Item>");
        }
        return sb.toString();
    }

    private String saveItem(Req r) {
        Xml.Node n = Xml.find("Item", r.raw);
        if (n == null)
            return failed("No item given");
        Rec item = Rec.of("Item", n.inner);
        if (Xml.blank(item.get("Code")))
            return failed("The item has no code");
        Rec old = Shop.byField(shop.items, "Code", item.get("Code"));
        if (old != null)
            shop.items.set(shop.items.indexOf(old), item);
        else
            shop.items.add(item);
        return ok("");
    }

    private String changePrice(Req r) {
        Rec item = shop.item(r.value("ItemCode"));
        if (item == null)
            return failed("Item not found: " + r.value("ItemCode"));
        item.set("Price", Xml.money(Xml.toDouble(r.value("ItemPrice"))));
        return ok("");
    }

    // ---------------------------------------------------------------- orders

    private static String orderXml(Rec order) {
        return order.toXml();
    }

    private String calculate(Req r) {
        if (r.order == null)
            return failed("No order given");
        orders.calculate(r.order);
        return ok(orderXml(r.order));
    }

    private String repeatLine(Req r) {
        if (r.order == null)
            return failed("No order given");
        int id = Xml.toInt(r.value("RepeatLineId"));
        List<Rec> lines = Orders.lines(r.order);
        Rec source = null;
        for (Rec l : lines)
            if (l.integer("Id") == id)
                source = l;
        if (source == null)
            return failed("The order has no line " + id);
        long now = System.currentTimeMillis();
        Rec copy = source.copy().set("Id", Orders.nextId(r.order)).set("NewLine", "TRUE").set("LineFired", "false")
                .set("Created", now).set("Changed", now).set("LineStatus", "").set("LineChanges", "");
        lines.add(copy);
        r.order.setChildren("LineItems", lines);
        orders.calculate(r.order);
        return ok(orderXml(r.order));
    }

    /** Cash and every other tender that is not a card: added to the order as sent. */
    private String otherTender(Req r) {
        if (r.order == null)
            return failed("No order given");
        Rec code = shop.tender(r.value("TenderCode"));
        if (code == null)
            return failed("No tender code " + r.value("TenderCode"));
        if (!Xml.blank(code.get("CardType")))
            return failed("Tender " + code.get("Code") + " is a card tender: card processing is not licensed on this server");
        orders.number(r.order);
        orders.calculate(r.order);
        long time = Xml.toLong(r.value("LocalTime"));
        int id = orders.addTender(r.order, code, Xml.toDouble(r.value("TenderAmount")), r.value("User"), r.value("UserTill"),
                r.value("ManagerId"), time > 0 ? time : System.currentTimeMillis(), r.value("TenderData"));
        if (shop.openOrders.containsKey(r.order.integer("OrderNumber")))
            shop.openOrders.put(r.order.integer("OrderNumber"), r.order);
        return ok(Xml.el("NewTenderId", id) + orderXml(r.order));
    }

    /** Closes a paid order; the Format form also answers with the receipt layout. */
    private String invoice(Req r, boolean format) {
        if (r.order == null)
            return failed("No order given");
        orders.calculate(r.order);
        double balance = Xml.round(r.order.num("OrderTotal") - Orders.tendered(r.order));
        if (Math.abs(balance) > 0.005)
            return failed("NOT_INVOICEABLE: the order has a balance of " + Xml.money(balance));
        orders.close(r.order, r.value("UserTill"));
        String body = Xml.el("OrderNumber", r.order.get("OrderNumber")) + Xml.el("InvoiceNumber", r.order.get("ReceiptNumber"));
        if (format)
            body += Xml.el("Data", printouts.receipt(r.order, "Receipt", 0));
        return ok(body);
    }

    /**
     * Prints an open order's check; the app drops the order afterwards, so it is kept here as open. A closed
     * sale (the reprint screen sends those too) gets a copy of its receipt and stays closed.
     */
    private String printOpenOrder(Req r) {
        if (r.order == null)
            return failed("No order given");
        Rec stored = shop.order(r.order.integer("OrderNumber"));
        if (stored != null && shop.closedOrders.contains(stored))
            return ok(Xml.el("OrderNumber", stored.get("OrderNumber")) + Xml.el("Data", printouts.receipt(stored, "Reprint", 0)));
        r.order.set("CheckPrinted", "true");
        orders.keepOpen(r.order, r.value("User"), r.value("UserTill"));
        return ok(Xml.el("OrderNumber", r.order.get("OrderNumber")) + Xml.el("Data", printouts.receipt(r.order, "Check", 0)));
    }

    private String printClosed(Req r) {
        if (r.order == null)
            return failed("No order given");
        Rec stored = shop.order(r.order.integer("OrderNumber"));
        Rec order = stored != null ? stored : r.order;
        return ok(Xml.el("OrderNumber", order.get("OrderNumber")) + Xml.el("Data", printouts.receipt(order, "Reprint", 0)));
    }

    private String printByNumber(Req r, String kind) {
        Rec order = shop.order(Xml.toInt(r.value("OrderNumber")));
        if (order == null)
            return failed("No order " + r.value("OrderNumber"));
        return ok(Xml.el("OrderNumber", order.get("OrderNumber")) + Xml.el("Data", printouts.receipt(order, kind, 0)));
    }

    private String printGift(Req r) {
        if (r.order == null)
            return failed("No order given");
        return ok(Xml.el("OrderNumber", r.order.get("OrderNumber")) + Xml.el("Data", printouts.receipt(r.order, "Gift", 0)));
    }

    private String printTender(Req r) {
        Rec order = r.order != null ? r.order : shop.order(Xml.toInt(r.value("OrderNumber")));
        if (order == null)
            return failed("No order " + r.value("OrderNumber"));
        int tender = Xml.toInt(r.value("TenderRecord"));
        for (Rec t : Orders.tenders(order))
            if (t.integer("Id") == tender)
                return ok(Xml.el("OrderNumber", order.get("OrderNumber")) + Xml.el("Data", printouts.receipt(order, "Payment", tender)));
        return failed("Order " + order.get("OrderNumber") + " has no tender " + tender);
    }

    private String orderAndPrint(Req r) {
        Rec order = shop.order(Xml.toInt(r.value("OrderNumber")));
        if (order == null)
            return failed("No order " + r.value("OrderNumber"));
        boolean open = shop.openOrders.containsValue(order);
        return ok(orderXml(order) + Xml.el("PrinterData", printouts.receipt(order, open ? "Check" : "Reprint", 0)));
    }

    private String updateOrder(Req r, boolean withOrder) {
        if (r.order == null)
            return failed("No order given");
        Rec stored = shop.order(r.order.integer("OrderNumber"));
        if (stored != null && shop.closedOrders.contains(stored)) {
            // a closed sale stays closed: the tips added to it later come as tenders
            stored.set("Tendering", r.order.get("Tendering"));
            stored.set("TenderTotal", Xml.money(Orders.tendered(stored)));
        } else {
            stored = r.order;
            orders.keepOpen(stored, r.value("User"), r.value("UserTill"));
        }
        return ok(Xml.el("SavedOrderNumber", stored.get("OrderNumber")) + Xml.el("User", stored.get("User"))
                + (withOrder ? orderXml(stored) : ""));
    }

    private String setOnOpenOrder(Req r, String field, String value) {
        Rec order = shop.openOrders.get(Xml.toInt(r.value("OrderNumber")));
        if (order == null)
            return failed("No open order " + r.value("OrderNumber"));
        order.set(field, value);
        return ok("");
    }

    private String openOrders(Req r) {
        String table = r.value("TableId");
        String user = r.value("UserId");
        String id = r.value("OrderId");
        StringBuilder sb = new StringBuilder();
        for (Rec o : shop.openOrders.values()) {
            if (!table.isEmpty() && !o.get("Table").trim().equalsIgnoreCase(table))
                continue;
            if (!user.isEmpty() && !user.equalsIgnoreCase("All") && !o.get("User").equalsIgnoreCase(user))
                continue;
            if (!id.isEmpty() && !o.get("OrderNumber").equals(id) && !o.get("OrderId").equalsIgnoreCase(id))
                continue;
            sb.append(orderXml(o));
        }
        return sb.toString();
    }

    private String orderReply(Rec order, String what) {
        return order == null ? failed("No " + what) : ok(orderXml(order));
    }

    private Rec byInvoice(int number) {
        for (Rec o : shop.closedOrders)
            if (o.integer("ReceiptNumber") == number)
                return o;
        return null;
    }

    /** Closed orders not yet reset, filtered by user ("All" for everyone), till, day and card digits. */
    private String closedOrders(String user, String till, String date, String last4) {
        String day = date == null || date.length() < 10 ? "" : date.substring(0, 10);
        StringBuilder sb = new StringBuilder();
        for (Rec o : shop.closedOrders) {
            if (!user.isEmpty() && !user.equalsIgnoreCase("All") && !o.get("User").equalsIgnoreCase(user))
                continue;
            // GetCardLast4Orders sends the user in OrderTill, so a till filter also matches the order's user
            if (!till.isEmpty() && !till.equalsIgnoreCase("All") && !o.get("Shift").equalsIgnoreCase(till) && !o.get("User").equalsIgnoreCase(till))
                continue;
            if (!day.isEmpty() && !new Timestamp(o.lng("DateInvoiced")).toString().startsWith(day))
                continue;
            if (day.isEmpty() && shop.orderZ.getOrDefault(o.integer("OrderNumber"), 0) != 0)
                continue;
            if (!last4.isEmpty()) {
                boolean match = false;
                for (Rec t : Orders.tenders(o))
                    match |= t.get("CardNumber").endsWith(last4);
                if (!match)
                    continue;
            }
            sb.append(orderXml(o));
        }
        return sb.toString();
    }

    /**
     * Closed orders that can take a tip, paid with a tender of the kind the app's tips screen asks for:
     * Credit (card tenders), Cash (the cash tender codes), Other (the rest), or All (any); a tender code
     * also names its own tenders.
     */
    private String gratuityOrders(Req r) {
        String user = r.value("UserId");
        String filter = r.value("TenderFilter");
        StringBuilder sb = new StringBuilder();
        for (Rec o : shop.closedOrders) {
            if (!user.isEmpty() && !user.equalsIgnoreCase("All") && !o.get("User").equalsIgnoreCase(user))
                continue;
            boolean match = false;
            for (Rec t : Orders.tenders(o)) {
                Rec code = shop.tender(t.get("Code"));
                if (code == null)
                    continue;
                boolean card = !Xml.blank(code.get("CardType"));
                boolean cash = code.get("TenderType").equalsIgnoreCase("P") || code.get("TenderType").equalsIgnoreCase("N");
                match |= filter.isEmpty() || filter.equalsIgnoreCase("All") || filter.equalsIgnoreCase(code.get("Code"))
                        || filter.equalsIgnoreCase("Credit") && card || filter.equalsIgnoreCase("Cash") && cash
                        || filter.equalsIgnoreCase("Other") && !card && !cash;
            }
            if (match && shop.orderZ.getOrDefault(o.integer("OrderNumber"), 0) == 0)
                sb.append(orderXml(o));
        }
        return sb.toString();
    }

    /** Back to open: the sale keeps its tenders (not the auto gratuity payout) and remembers the receipt it replaces. */
    private String reopen(Req r) {
        if (r.order == null)
            return failed("No order given");
        Rec closed = null;
        for (Rec o : shop.closedOrders)
            if (o.integer("OrderNumber") == r.order.integer("OrderNumber"))
                closed = o;
        if (closed == null)
            return failed("Order " + r.order.get("OrderNumber") + " is not closed");
        if (shop.orderZ.getOrDefault(closed.integer("OrderNumber"), 0) != 0)
            return failed("Order " + closed.get("OrderNumber") + " belongs to a till that has been reset");
        shop.closedOrders.remove(closed);
        shop.orderZ.remove(closed.integer("OrderNumber"));
        orders.stock(closed, 1);
        closed.set("OriginalInvoiceNumber", closed.get("ReceiptNumber")).set("ReceiptNumber", 0).remove("DateInvoiced");
        // the app books the auto gratuity again when it closes the order, so its payout tender goes
        List<Rec> tenders = new ArrayList<>();
        for (Rec t : Orders.tenders(closed))
            if (!t.flag("IsAutoGratuity"))
                tenders.add(t);
        closed.setChildren("Tendering", tenders);
        if (!Xml.blank(r.value("User")))
            closed.set("User", r.value("User"));
        orders.keepOpen(closed, r.value("User"), r.value("UserTill"));
        return ok(orderXml(closed));
    }

    /** By "Table" counts open orders per table; "TableDetail" per table and server; else per server. */
    private String orderCounts(String by) {
        Map<String, Rec> counts = new LinkedHashMap<>();
        for (Rec o : shop.openOrders.values()) {
            String table = o.get("Table").trim();
            boolean perTable = by.equalsIgnoreCase("Table") || by.equalsIgnoreCase("TableDetail");
            if (perTable && table.isEmpty())
                continue;
            String key = perTable ? table + (by.equalsIgnoreCase("TableDetail") ? "\n" + o.get("User") : "") : o.get("User");
            Rec c = counts.get(key);
            if (c == null) {
                c = new Rec("OrderCount").set("Table", perTable ? table : "").set("Count", 0).set("FireCount", 0).set("PrintCount", 0)
                        .set("User", o.get("User")).set("OrderTime", o.lng("Created")).set("TableTotal", "0.00");
                counts.put(key, c);
            }
            c.set("Count", c.integer("Count") + 1);
            if (o.flag("OrderFired"))
                c.set("FireCount", c.integer("FireCount") + 1);
            if (o.flag("CheckPrinted"))
                c.set("PrintCount", c.integer("PrintCount") + 1);
            if (o.lng("Created") > 0 && o.lng("Created") < c.lng("OrderTime"))
                c.set("OrderTime", o.lng("Created"));
            c.set("TableTotal", Xml.money(c.num("TableTotal") + o.num("OrderTotal")));
        }
        return records(new ArrayList<>(counts.values()));
    }

    /**
     * Sends a table's (or one order's) new lines of the courses up to the order's current course (all courses when it
     * has none) to the kitchen: they are marked fired. Lines of no known course go with the first fire.
     */
    private String fire(Req r) {
        String table = r.value("TableName");
        int number = Xml.toInt(r.value("OrderNumber"));
        int fired = 0;
        for (Rec o : shop.openOrders.values()) {
            boolean match = number > 0 ? o.integer("OrderNumber") == number : !table.isEmpty() && o.get("Table").trim().equalsIgnoreCase(table);
            if (!match)
                continue;
            int upTo = courseNumber(o.get("CurrentCourse"));
            List<String> sent = new ArrayList<>();
            List<Rec> lines = Orders.lines(o);
            for (Rec l : lines)
                if (!l.flag("LineFired") && (upTo == 0 || courseNumber(l.get("CourseName")) <= upTo)) {
                    l.set("LineFired", "true");
                    sent.add(l.get("ItemDescription"));
                }
            o.setChildren("LineItems", lines);
            o.set("OrderFired", "true");
            fired++;
            shop.messages.add("Kitchen tickets fired: course " + o.get("CurrentCourse") + " (" + String.join(", ", sent) + ") of order "
                    + o.get("OrderNumber") + " table " + o.get("Table").trim());
        }
        return fired == 0 ? failed("No open order to fire for " + (number > 0 ? "order " + number : "table " + table)) : ok(Xml.el("Count", fired));
    }

    /** The number of a course of courses.xml, 0 for none. */
    private int courseNumber(String name) {
        for (Rec c : shop.courses)
            if (c.get("CourseName").equalsIgnoreCase(name))
                return c.integer("CourseNumber");
        return 0;
    }

    private String reprintTickets(Req r) {
        String table = r.value("TableId");
        int number = Xml.toInt(r.value("OrderNumber"));
        int found = 0;
        for (Rec o : shop.openOrders.values())
            if (number > 0 ? o.integer("OrderNumber") == number : o.get("Table").trim().equalsIgnoreCase(table)) {
                found++;
                shop.messages.add("Kitchen tickets reprinted: order " + o.get("OrderNumber") + " table " + o.get("Table").trim());
            }
        return found == 0 ? failed("No open order for " + (number > 0 ? "order " + number : "table " + table)) : ok(Xml.el("Count", found));
    }

    /** Delivery orders, or all outbound (carry-out and delivery) orders, of one driver or "All". */
    private String outbound(String driver, boolean deliveryOnly) {
        StringBuilder sb = new StringBuilder();
        for (Rec o : shop.openOrders.values()) {
            boolean isOut = o.flag("Delivery") || (!deliveryOnly && o.flag("CarryOut"));
            if (!isOut)
                continue;
            if (!driver.isEmpty() && !driver.equalsIgnoreCase("All") && !o.get("Driver").equalsIgnoreCase(driver))
                continue;
            sb.append(orderXml(o));
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- customers

    private String filteredCustomers(Req r) {
        String filter = r.value("Filter").toLowerCase(Locale.ROOT);
        boolean inactive = r.get("IncludeInactive").equalsIgnoreCase("true");
        StringBuilder sb = new StringBuilder();
        for (Rec c : shop.customers) {
            if (!inactive && !c.flag("IsActive"))
                continue;
            String contact = Xml.blank(c.get("Contact")) ? Printouts.customerName(c) : c.get("Contact");
            String text = (c.get("CustomerCode") + " " + c.get("CompanyName") + " " + c.get("First") + " " + c.get("Last") + " "
                    + contact + " " + c.get("Phone") + " " + c.get("Email")).toLowerCase(Locale.ROOT);
            if (!text.contains(filter))
                continue;
            sb.append("<Customer>").append(Xml.el("IsActive", c.get("IsActive"))).append(Xml.el("Code", c.get("CustomerCode")))
                    .append(Xml.el("Company", c.get("CompanyName"))).append(Xml.el("Contact", contact))
                    .append(Xml.el("Phone", c.get("Phone"))).append(Xml.el("Address1", c.get("Address1"))).append("</Customer>");
        }
        return sb.toString();
    }

    private String customerByCode(String code) {
        Rec c = shop.customer(code);
        return c == null ? failed("No customer " + code) : ok(c.toXml());
    }

    private String updateCustomer(Req r) {
        String[] cut = Req.cut(r.raw, "Customer");
        if (cut[0] == null)
            return failed("No customer given");
        Rec c = Rec.of("Customer", cut[0]);
        if (Xml.blank(c.get("CustomerCode")))
            return failed("Customer code cannot be blank");
        Rec old = shop.customer(c.get("CustomerCode"));
        if (old != null)
            shop.customers.set(shop.customers.indexOf(old), c);
        else
            shop.customers.add(c);
        return ok(Xml.el("CustomerCode", c.get("CustomerCode")));
    }

    private String updateCustomerExtended(Req r) {
        Rec c = shop.customer(r.value("CustomerCode"));
        if (c == null)
            return failed("No customer " + r.value("CustomerCode"));
        c.set("ExtendedData", r.get("ExtendedData")).set("NetworkId", r.value("NetworkId"));
        return ok("");
    }

    /** The customer's closed sales, as Transaction records. */
    private String transactions(String code) {
        Rec c = shop.customer(code);
        if (c == null)
            return "";
        StringBuilder sb = new StringBuilder();
        for (Rec o : shop.closedOrders) {
            Rec oc = Rec.of("Customer", Xml.get("Customer", o.get("OrderCustomer")));
            if (!oc.get("CustomerCode").equalsIgnoreCase(code))
                continue;
            double qty = 0;
            for (Rec l : Orders.lines(o))
                qty += l.num("Quantity");
            Timestamp invoiced = new Timestamp(o.lng("DateInvoiced"));
            Timestamp entered = new Timestamp(o.lng("Created") > 0 ? o.lng("Created") : o.lng("DateInvoiced"));
            sb.append("<Transaction>").append(Xml.el("TransactionNumber", o.get("OrderNumber"))).append(Xml.el("Invoice", o.get("ReceiptNumber")))
                    .append(Xml.el("DateInvoiced", invoiced)).append(Xml.el("DateEntered", entered)).append(Xml.el("Till", o.get("Shift")))
                    .append(Xml.el("Sequence", shop.orderZ.getOrDefault(o.integer("OrderNumber"), 0))).append(Xml.el("Server", o.get("User")))
                    .append(Xml.el("LineItems", o.get("LineItems"))).append(Xml.el("Tenders", o.get("Tendering")))
                    .append(Xml.el("Taxcode", o.get("POSTaxCode"))).append(Xml.el("CompanyName", c.get("CompanyName")))
                    .append(Xml.el("First", c.get("First"))).append(Xml.el("Middle", c.get("Middle"))).append(Xml.el("Last", c.get("Last")))
                    .append(Xml.el("Contact", c.get("Contact"))).append(Xml.el("Address1", c.get("Address1"))).append(Xml.el("Address2", c.get("Address2")))
                    .append(Xml.el("Address3", "")).append(Xml.el("City", c.get("City"))).append(Xml.el("State", c.get("State")))
                    .append(Xml.el("Zip", c.get("Zip"))).append(Xml.el("Phone", c.get("Phone"))).append(Xml.el("Fax", c.get("Fax")))
                    .append(Xml.el("Email", c.get("Email"))).append(Xml.el("CustomerCode", c.get("CustomerCode")))
                    .append(Xml.el("TransactionTotal", Xml.money(o.num("OrderTotal")))).append(Xml.el("TransactionVatTotal", "0.00"))
                    .append(Xml.el("Quantity", Xml.number(qty))).append(Xml.el("GuestCount", o.get("GuestCount")))
                    .append(Xml.el("ReceiptEmail", c.get("Email"))).append("</Transaction>");
        }
        return sb.toString();
    }

    private String loyaltyBalance(String code) {
        Rec c = shop.customer(code);
        return c == null ? failed("No customer " + code) : ok(Xml.el("Balance", Xml.money(c.num("LoyaltyBalance"))));
    }

    /** Adds, changes (Id given) or deletes one of a customer's delivery addresses. */
    private String updateAddress(Req r, boolean delete) {
        Rec a = Rec.of("DeliveryAddress", Xml.get("DeliveryAddress", r.raw));
        Rec c = shop.customer(a.get("CustomerCode"));
        if (c == null)
            return failed("No customer " + a.get("CustomerCode"));
        List<Rec> addresses = c.children("DeliveryAddresses", "DeliveryAddress");
        Rec old = Shop.byField(addresses, "Id", a.get("Id"));
        if (delete) {
            if (old == null)
                return failed("Customer " + c.get("CustomerCode") + " has no delivery address " + a.get("Id"));
            addresses.remove(old);
        } else if (old != null && a.integer("Id") > 0) {
            addresses.set(addresses.indexOf(old), a);
        } else {
            a.set("Id", shop.nextDeliveryAddressId++);
            addresses.add(a);
        }
        c.setChildren("DeliveryAddresses", addresses);
        return ok(Xml.el("Id", a.get("Id")));
    }
}
