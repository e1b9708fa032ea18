package Mobile.Android;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

/**
 * Resolves symbolic image names to Android drawables. A name maps either to a drawable resource,
 * optionally scaled, density-marked and overlaid with text, or to "" plus a componentType, in
 * which case getComponentDrawable builds the drawable.
 */
public class GraphicsProviderWhite implements GraphicsProviderBase {
    /**
     * Must hold a live core object before getGraphicImage runs: the method needs it for the
     * activity's resources and display metrics and for error reporting, including inside the catch
     * block.
     */
    private AccuPOSCore program = null;

    /**
     * Returns null for a null or empty imageName. A width or height of 0 means no requested size:
     * bitmap resources keep their natural size and nine-patches are not rendered. A non-empty
     * imageText is drawn into a bitmap; textColor is parsed only when non-empty.
     */
    @Override
    public Drawable getGraphicImage(String imageName, int imageWidth, int imageHeight, String imageText, String textColor) {
        // Cleared only by the receipt-gift toggle entries. While true, every name mapped to "" is
        // handed to getComponentDrawable instead of getting a placeholder bitmap.
        boolean usesXMLDrawable = true;
        // Set to 1 only together with usesXMLDrawable = false, and read only when a bitmap
        // resource is found and the requested size is not positive in both dimensions.
        int providerFlag = 0;
        // style handed to getComponentDrawable when a name maps to an empty resource name
        int componentType = 3;
        Drawable imageDrawable = null;
        // A name that matches no entry below is used unchanged, in the caller's case, as the
        // resource name.
        String resourceName = imageName;
        Bitmap myBitmap = null;
        if (imageName != null && !imageName.isEmpty()) {
            // First match wins, so branch order is part of the mapping. The contains tests are
            // case-sensitive and match the key anywhere in the name, while equalsIgnoreCase needs
            // the whole name in any case; a lowercase "plus_icon" therefore matches nothing here
            // and is looked up as given. Where one contains key holds another, the longer one must
            // come first: PLUS_ICON_BLACK before PLUS_ICON, APPETIZER_ICON_WHITE before
            // APPETIZER_ICON, CHECKBOX_CHECKED_WHITE before CHECKBOX_CHECKED. Example:
            // "CART_PLUS_ICON_BLACK" resolves to plus_black; with the order swapped it would
            // resolve to add_icon.
            if (imageName.equalsIgnoreCase("SCANLINE_CLEAR_KEY"))
                resourceName = "clear_icon";
            else if (imageName.equalsIgnoreCase("SCANLINE_SCAN_ICON"))
                resourceName = "scan_icon2";
            else if (imageName.equalsIgnoreCase("CLEAR_KEY"))
                resourceName = "isra_clear";
            else if(imageName.equalsIgnoreCase("CHECK_MARK"))
                resourceName = "isra_accept";
            else if(imageName.equalsIgnoreCase("ISRA_CLOSE"))
                resourceName = "isra_close";
            else if(imageName.equalsIgnoreCase("TOTAL_VIEW_BASE_LOGO"))
                resourceName = "ap_logo_pos";
            else if(imageName.equalsIgnoreCase("CHECK_MARK_GREEN"))
                resourceName = "isra_checkmark_green";
            else if(imageName.equalsIgnoreCase("CHECK_MARK_ISRA"))
                resourceName = "isra_checkmark_for_keyboard";
            else if(imageName.equalsIgnoreCase("CHECK_MARK_ISRA_GREEN"))
                resourceName = "isra_checkmark_green";
            else if(imageName.equalsIgnoreCase("ASSIGN_DRIVER_ORDERS"))
                resourceName = "delivery_icon";
            else if(imageName.equalsIgnoreCase("TENDER_DRIVER_ORDERS"))
                resourceName = "tender_icon";
            else if(imageName.equalsIgnoreCase("CLOCK_IN_OUT"))
                resourceName = "isra_clock_in_out";
            else if(imageName.equalsIgnoreCase("X_OUT"))
                resourceName = "isra_shift_report";
            else if(imageName.equalsIgnoreCase("Z_OUT"))
                resourceName = "isra_end_of_shift";
            else if(imageName.equalsIgnoreCase("REPRINT_RECEIPT"))
                resourceName = "isra_printer";
            else if(imageName.equalsIgnoreCase("REOPEN_ORDER"))
                resourceName = "isra_new_invoice";
            else if(imageName.equalsIgnoreCase("SHIFT_REPORT"))
                resourceName = "isra_end_of_shift_report";
            else if(imageName.equalsIgnoreCase("CHANGE_SHIFT"))
                resourceName = "isra_automatic_user";
            else if(imageName.equalsIgnoreCase("ADD_TIPS"))
                resourceName = "tips_icon";
            else if(imageName.equalsIgnoreCase("PAYOUT"))
                resourceName = "isra_payout";
            else if(imageName.equalsIgnoreCase("CREDIT_CARD"))
                resourceName = "isra_creditcard";
            else if(imageName.equalsIgnoreCase("GIFT_CARD"))
                resourceName = "isra_giftcard";
            else if(imageName.equalsIgnoreCase("LOGOUT"))
                resourceName = "isra_logout";
            else if(imageName.equalsIgnoreCase("SETTINGS"))
                resourceName = "isra_settings";
            else if(imageName.equalsIgnoreCase("CLEAR"))
                resourceName = "isra_clear";
            else if (imageName.equalsIgnoreCase("CASH_ICON"))
                resourceName = "isra_cash";
            else if (imageName.equalsIgnoreCase("CHECK_ICON"))
                resourceName = "isra_check";
            else if (imageName.contains("SPLIT_CHECK_ICON"))
                resourceName = "split_icon";
            else if (imageName.contains("RETURN_CHECK_ICON"))
                resourceName = "check_icon";
            else if (imageName.contains("SAVEPRINT_CHECK_ICON") || imageName.contains("PRINT_CHECK_ICON"))
                resourceName = "print_icon";
            else if (imageName.contains("GUEST_COUNT_ICON"))
                resourceName = "white_square";
            else if (imageName.contains("DOTTED_OUTLINE"))
                resourceName = "dotted_outline";
            else if (imageName.contains("PLUS_ICON_BLACK"))
                resourceName = "plus_black";
            else if (imageName.contains("MINUS_ICON_BLACK"))
                resourceName = "minus_black";
            else if (imageName.contains("PLUS_ICON"))
                resourceName = "add_icon";
            else if (imageName.contains("MINUS_ICON"))
                resourceName = "minus_icon";
            else if (imageName.contains("ARROW_LEFT"))
                resourceName = "arrow_left_blue";
            else if (imageName.contains("ARROW_RIGHT"))
                resourceName = "arrow_right_blue";
            else if (imageName.contains("SCROLL_DOWN_BLACK"))
                resourceName = "scroll_down_black";
            else if (imageName.contains("SCROLL_UP_BLACK"))
                resourceName = "scroll_up_black";
            else if (imageName.contains("SEARCH_CUSTOMER_ICON"))
                resourceName = "customer_icon";
            else if (imageName.contains("CHANGE_TABLE_ICON"))
                resourceName = "table_icon";
            else if (imageName.contains("CHANGE_ORDER_ID_ICON"))
                resourceName = "change_icon_1";
            else if (imageName.contains("FIND_ITEM_ICON"))
                resourceName = "find_icon";
            else if (imageName.contains("PRICE_CHECK_ICON"))
                resourceName = "qb_icon_price_check";
            else if (imageName.contains("CHANGE_SERVER_ICON"))
                resourceName = "change_icon";
            else if (imageName.contains("COMP_ORDER_ICON"))
                resourceName = "comp_icon";
            else if (imageName.contains("CHANGE_ITEM_DESCIPTION_ICON"))
                resourceName = "change_icon_1";
            else if (imageName.contains("ADD_CHOICE_ICON"))
                resourceName = "choice_icon";
            else if (imageName.contains("BLANK_IMAGE"))
                resourceName = "blankimage";
            else if (imageName.contains("COMP_ITEM_ICON"))
                resourceName = "comp_icon";
            else if (imageName.contains("REPEAT_ITEM_ICON"))
                resourceName = "duplicate_icon";
            else if (imageName.contains("APPETIZER_ICON_WHITE"))
                resourceName = "appetizer_icon_pressed";
            else if (imageName.contains("APPETIZER_ICON"))
                resourceName = "appetizer_icon";
            else if (imageName.contains("ENTREE_ICON_WHITE"))
                resourceName = "entree_icon_pressed";
            else if (imageName.contains("ENTREE_ICON"))
                resourceName = "entree_icon";
            else if (imageName.contains("VOID_ITEM_ICON"))
                resourceName = "cancel_icon";
            else if (imageName.contains("DINE_IN_ICON_WHITE"))
                resourceName = "dinein_icon_pressed";
            else if (imageName.contains("DINE_IN_ICON"))
                resourceName = "dinein_icon";
            else if (imageName.contains("TAKE_OUT_ICON_WHITE"))
                resourceName = "takeout_icon_pressed";
            else if (imageName.contains("TAKE_OUT_ICON"))
                resourceName = "takeout_icon";
            else if (imageName.contains("DELIVERY_ICON_WHITE"))
                resourceName = "delivery_icon_pressed";
            else if (imageName.contains("DELIVERY_ICON"))
                resourceName = "delivery_icon";
            else if (imageName.contains("CANCEL_ORDER_ICON"))
                resourceName = "cancel_icon";
            else if (imageName.equalsIgnoreCase("ISRA_CASH_SCREEN_BG"))
                resourceName = "isra_cash_bg";
            else if (imageName.equalsIgnoreCase("DASHED_LINE"))
                resourceName = "dashedline";
            else if (imageName.equalsIgnoreCase("CUSTOMER_NAV_LEFT"))
                resourceName = "navleft";
            else if (imageName.equalsIgnoreCase("CUSTOMER_NAV_RIGHT"))
                resourceName = "navright";
            else if (imageName.equalsIgnoreCase("CUSTOMER_POSITION_LEFT4"))
                resourceName = "dots4left";
            else if (imageName.equalsIgnoreCase("CUSTOMER_POSITION_LEFT_CENTER4"))
                resourceName = "dots4leftcenter";
            else if (imageName.equalsIgnoreCase("CUSTOMER_POSITION_RIGHT_CENTER4"))
                resourceName = "dots4rightcenter";
            else if (imageName.equalsIgnoreCase("CUSTOMER_POSITION_RIGHT4"))
                resourceName = "dots4right";
            else if (imageName.equalsIgnoreCase("CUSTOMER_POSITION_LEFT3"))
                resourceName = "dots3left";
            else if (imageName.equalsIgnoreCase("CUSTOMER_POSITION_CENTER3"))
                resourceName = "dots3center";
            else if (imageName.equalsIgnoreCase("CUSTOMER_POSITION_RIGHT3"))
                resourceName = "dots3right";
            else if (imageName.equalsIgnoreCase("DOTS_POSITION_LEFT"))
                resourceName = "dots2left";
            else if (imageName.equalsIgnoreCase("DOTS_POSITION_RIGHT"))
                resourceName = "dots2right";
            else if (imageName.equalsIgnoreCase("DROP_DOWN_ICON"))
                resourceName = "isra_drop_down_icon";
            else if (imageName.equalsIgnoreCase("RECEIPT_OPTIONS_GIFT_BUTTON_OFF")) {
                // Only the two receipt-gift toggles turn off the component path and set
                // providerFlag. The other toggleoff/toggleon names below share the same resources
                // but keep the defaults, so they skip the providerFlag scaling when no size is
                // given.
                resourceName = "toggleoff";
                usesXMLDrawable = false;
                providerFlag = 1;
            } else if (imageName.equalsIgnoreCase("RECEIPT_OPTIONS_GIFT_BUTTON_ON")) {
                resourceName = "toggleon";
                usesXMLDrawable = false;
                providerFlag = 1;
            } else if (imageName.equalsIgnoreCase("RETURN_SALES_ITEM_BUTTON_OFF"))
                resourceName = "toggleoff";
            else if (imageName.equalsIgnoreCase("RETURN_SALES_ITEM_BUTTON_ON"))
                resourceName = "toggleon";
            else if (imageName.equalsIgnoreCase("OPTIONAL_ITEMS_SELECT_BUTTON_OFF"))
                resourceName = "toggleoff";
            else if (imageName.equalsIgnoreCase("OPTIONAL_ITEMS_SELECT_BUTTON_ON"))
                resourceName = "toggleon";
            else if (imageName.equalsIgnoreCase("SELECT_REPRINT_ORDER_GIFT_BUTTON_OFF"))
                resourceName = "toggleoff";
            else if (imageName.equalsIgnoreCase("SELECT_REPRINT_ORDER_GIFT_BUTTON_ON"))
                resourceName = "toggleon";
            else if (imageName.equalsIgnoreCase("SHOPPING_CART"))
                resourceName = "shopping_cart";
            else if (imageName.equalsIgnoreCase("HANDHELD_ORDERVIEW_CART"))
                resourceName = "handheldcart";
            else if (imageName.equalsIgnoreCase("HANDHELD_ORDERVIEW_MENU_BUTTON"))
                resourceName = "hamburger";
            else if (imageName.equalsIgnoreCase("CHECK_WITH_CIRCLE"))
                resourceName = "check_with_circle";
            else if (imageName.equalsIgnoreCase("ITEM_INFO"))
                resourceName = "info";
            else if (imageName.equalsIgnoreCase("INBOUND_ORDER"))
                resourceName = "inboundorder";
            else if (imageName.equalsIgnoreCase("DELIVERY_TRUCK"))
                resourceName = "deliverytruck";
            else if (imageName.equalsIgnoreCase("SEND_SMS_MESSAGE"))
                resourceName = "smsmessage";
            else if (imageName.equalsIgnoreCase("ORDER_FIRED"))
                resourceName = "fire";
            else if (imageName.equalsIgnoreCase("PIZZA_BOTTOM_LEFT_UNSELECTED"))
                resourceName = "pizzabottomleft";
            else if (imageName.equalsIgnoreCase("PIZZA_BOTTOM_LEFT_SELECTED"))
                resourceName = "pizzabottomleftselected";
            else if (imageName.equalsIgnoreCase("PIZZA_BOTTOM_RIGHT_UNSELECTED"))
                resourceName = "pizzabottomright";
            else if (imageName.equalsIgnoreCase("PIZZA_BOTTOM_RIGHT_SELECTED"))
                resourceName = "pizzabottomrightselected";
            else if (imageName.equalsIgnoreCase("PIZZA_LEFT_UNSELECTED"))
                resourceName = "pizzaleft";
            else if (imageName.equalsIgnoreCase("PIZZA_LEFT_SELECTED"))
                resourceName = "pizzaleftselected";
            else if (imageName.equalsIgnoreCase("PIZZA_RIGHT_UNSELECTED"))
                resourceName = "pizzaright";
            else if (imageName.equalsIgnoreCase("PIZZA_RIGHT_SELECTED"))
                resourceName = "pizzarightselected";
            else if (imageName.equalsIgnoreCase("PIZZA_TOP_LEFT_UNSELECTED"))
                resourceName = "pizzatopleft";
            else if (imageName.equalsIgnoreCase("PIZZA_TOP_LEFT_SELECTED"))
                resourceName = "pizzatopleftselected";
            else if (imageName.equalsIgnoreCase("PIZZA_TOP_RIGHT_UNSELECTED"))
                resourceName = "pizzatopright";
            else if (imageName.equalsIgnoreCase("PIZZA_TOP_RIGHT_SELECTED"))
                resourceName = "pizzatoprightselected";
            else if (imageName.equalsIgnoreCase("PIZZA_WHOLE_UNSELECTED"))
                resourceName = "pizzawhole";
            else if (imageName.equalsIgnoreCase("PIZZA_WHOLE_SELECTED"))
                resourceName = "pizzawholeselected";
            else if (imageName.equalsIgnoreCase("PIZZA_BOTTOM_THIRD_UNSELECTED"))
                resourceName = "pizzabottomthird";
            else if (imageName.equalsIgnoreCase("PIZZA_BOTTOM_THIRD_SELECTED"))
                resourceName = "pizzabottomthirdselected";
            else if (imageName.equalsIgnoreCase("PIZZA_LEFT_THIRD_UNSELECTED"))
                resourceName = "pizzaleftthird";
            else if (imageName.equalsIgnoreCase("PIZZA_LEFT_THIRD_SELECTED"))
                resourceName = "pizzaleftthirdselected";
            else if (imageName.equalsIgnoreCase("PIZZA_RIGHT_THIRD_UNSELECTED"))
                resourceName = "pizzarightthird";
            else if (imageName.equalsIgnoreCase("PIZZA_RIGHT_THIRD_SELECTED"))
                resourceName = "pizzarightthirdselected";
            else if(imageName.equalsIgnoreCase("PIZZA_RECT_WHOLE_UNSELECTED"))
                resourceName = "pizzarectwhole";
            else if(imageName.equalsIgnoreCase("PIZZA_RECT_WHOLE_SELECTED"))
                resourceName = "pizzarectwholeselected";
            else if(imageName.equalsIgnoreCase("PIZZA_RECT_RIGHT_SELECTED"))
                resourceName = "pizzarectrightselected";
            else if(imageName.equalsIgnoreCase("PIZZA_RECT_RIGHT_UNSELECTED"))
                resourceName = "pizzarectrightunselected";
            else if(imageName.equalsIgnoreCase("PIZZA_RECT_LEFT_SELECTED"))
                resourceName = "pizzarectleftselected";
            else if(imageName.equalsIgnoreCase("PIZZA_RECT_LEFT_UNSELECTED"))
                resourceName = "pizzarectleftunselected";
            else if(imageName.equalsIgnoreCase("PIZZA_RECT_LEFT_THIRD_UNSELECTED"))
                resourceName = "pizzarectleftthird";
            else if(imageName.equalsIgnoreCase("PIZZA_RECT_LEFT_THIRD_SELECTED"))
                resourceName = "pizzarectleftthirdselected";
            else if(imageName.equalsIgnoreCase("PIZZA_RECT_MIDDLE_THIRD_UNSELECTED"))
                resourceName = "pizzarectmiddlethird";
            else if(imageName.equalsIgnoreCase("PIZZA_RECT_MIDDLE_THIRD_SELECTED"))
                resourceName = "pizzarectmiddlethirdselected";
            else if(imageName.equalsIgnoreCase("PIZZA_RECT_RIGHT_THIRD_UNSELECTED"))
                resourceName = "pizzarectrightthird";
            else if(imageName.equalsIgnoreCase("PIZZA_RECT_RIGHT_THIRD_SELECTED"))
                resourceName = "pizzarectrightthirdselected";
            else if (imageName.equalsIgnoreCase("QUICKBAR_CANCEL_SALE"))
                resourceName = "qb_icon_cancel_sale";
            else if (imageName.equalsIgnoreCase("QUICK_BAR_CANCEL_SALE_BUTTON") || imageName.equalsIgnoreCase("QUICK_BAR_CANCEL_SALE_PORTRAIT_BUTTON"))
                resourceName = "";
            else if (imageName.equalsIgnoreCase("QUICKBAR_CUSTOMER"))
                resourceName = "qb_icon_customer";
            else if (imageName.equalsIgnoreCase("QUICK_BAR_CUSTOMER_BUTTON") || imageName.equalsIgnoreCase("QUICK_BAR_CUSTOMER_PORTRAIT_BUTTON"))
                resourceName = "";
            else if (imageName.equalsIgnoreCase("QUICKBAR_EMV"))
                resourceName = "qb_icon_emv_card";
            else if (imageName.equalsIgnoreCase("QUICK_BAR_EMV_BUTTON") || imageName.equalsIgnoreCase("QUICK_BAR_EMV_PORTRAIT_BUTTON"))
                resourceName = "";
            else if (imageName.equalsIgnoreCase("QUICKBAR_EXACT_CASH"))
                resourceName = "qb_icon_exact_cash";
            else if (imageName.equalsIgnoreCase("QUICK_BAR_EXACT_CASH_BUTTON") || imageName.equalsIgnoreCase("QUICK_BAR_EXACT_CASH_PORTRAIT_BUTTON"))
                resourceName = "";
            else if (imageName.equalsIgnoreCase("QUICKBAR_GRATUITY"))
                resourceName = "qb_icon_gratuity";
            else if (imageName.equalsIgnoreCase("QUICK_BAR_GRATUITY_BUTTON") || imageName.equalsIgnoreCase("QUICK_BAR_GRATUITY_PORTRAIT_BUTTON"))
                resourceName = "";
            else if (imageName.equalsIgnoreCase("QUICKBAR_ITEM_SEARCH"))
                resourceName = "qb_icon_item_search";
            else if (imageName.equalsIgnoreCase("QUICK_BAR_ITEM_SEARCH_BUTTON") || imageName.equalsIgnoreCase("QUICK_BAR_ITEM_SEARCH_PORTRAIT_BUTTON"))
                resourceName = "";
            else if (imageName.equalsIgnoreCase("QUICKBAR_LOAD_ORDER"))
                resourceName = "qb_icon_load_order";
            else if (imageName.equalsIgnoreCase("QUICK_BAR_LOAD_ORDER_BUTTON") || imageName.equalsIgnoreCase("QUICK_BAR_LOAD_ORDER_PORTRAIT_BUTTON"))
                resourceName = "";
            else if (imageName.equalsIgnoreCase("QUICKBAR_ORDER_ID"))
                resourceName = "qb_icon_order_id";
            else if (imageName.equalsIgnoreCase("QUICK_BAR_ORDER_ID_BUTTON") || imageName.equalsIgnoreCase("QUICK_BAR_ORDER_ID_PORTRAIT_BUTTON"))
                resourceName = "";
            else if (imageName.equalsIgnoreCase("QUICKBAR_OTHER_PAYMENT"))
                resourceName = "qb_icon_other_payment";
            else if (imageName.equalsIgnoreCase("QUICK_BAR_OTHER_PAYMENT_BUTTON") || imageName.equalsIgnoreCase("QUICK_BAR_OTHER_PAYMENT_PORTRAIT_BUTTON"))
                resourceName = "";
            else if (imageName.equalsIgnoreCase("QUICKBAR_PRICE"))
                resourceName = "qb_icon_price";
            else if (imageName.equalsIgnoreCase("QUICK_BAR_PRICE_BUTTON") || imageName.equalsIgnoreCase("QUICK_BAR_PRICE_PORTRAIT_BUTTON"))
                resourceName = "";
            else if (imageName.equalsIgnoreCase("QUICKBAR_PRICE_CHECK"))
                resourceName = "qb_icon_price_check";
            else if (imageName.equalsIgnoreCase("QUICK_BAR_PRICE_CHECK_BUTTON") || imageName.equalsIgnoreCase("QUICK_BAR_PRICE_CHECK_PORTRAIT_BUTTON"))
                resourceName = "";
            else if (imageName.equalsIgnoreCase("QUICKBAR_QUANTITY"))
                resourceName = "qb_icon_quantity";
            else if (imageName.equalsIgnoreCase("QUICK_BAR_QUANTITY_BUTTON") || imageName.equalsIgnoreCase("QUICK_BAR_QUANTITY_PORTRAIT_BUTTON"))
                resourceName = "";
            else if (imageName.equalsIgnoreCase("QUICKBAR_RETURN_SALE"))
                resourceName = "qb_icon_return_sale";
            else if (imageName.equalsIgnoreCase("QUICK_BAR_RETURN_SALE_BUTTON") || imageName.equalsIgnoreCase("QUICK_BAR_RETURN_SALE_PORTRAIT_BUTTON"))
                resourceName = "";
            else if (imageName.equalsIgnoreCase("QUICKBAR_SALE_DISCOUNT"))
                resourceName = "qb_icon_sale_discount";
            else if (imageName.equalsIgnoreCase("QUICK_BAR_SALE_DISCOUNT_BUTTON") || imageName.equalsIgnoreCase("QUICK_BAR_SALE_DISCOUNT_PORTRAIT_BUTTON"))
                resourceName = "";
            else if (imageName.equalsIgnoreCase("QUICKBAR_SET_PRICE"))
                resourceName = "qb_icon_set_price";
            else if (imageName.equalsIgnoreCase("QUICK_BAR_SET_PRICE_BUTTON") || imageName.equalsIgnoreCase("QUICK_BAR_SET_PRICE_PORTRAIT_BUTTON"))
                resourceName = "";
            else if (imageName.equalsIgnoreCase("QUICKBAR_SCANNER"))
                resourceName = "qb_icon_scan";
            else if (imageName.equalsIgnoreCase("QUICKBAR_CARRYOUT"))
                resourceName = "takeout_icon";
            else if (imageName.equalsIgnoreCase("QUICK_BAR_DELIVERY_BUTTON") || imageName.equalsIgnoreCase("QUICK_BAR_DELIVERY_PORTRAIT_BUTTON"))
                resourceName = "";
            else if (imageName.equalsIgnoreCase("QUICKBAR_DELIVERY"))
                resourceName = "deliverytruck2";
            else if (imageName.equalsIgnoreCase("QUICK_BAR_CARRYOUT_BUTTON") || imageName.equalsIgnoreCase("QUICK_BAR_CARRYOUT_PORTRAIT_BUTTON") || imageName.equalsIgnoreCase("QUICK_BAR_SCANNER_BUTTON") || imageName.equalsIgnoreCase("QUICK_BAR_SCANNER_PORTRAIT_BUTTON")|| imageName.equalsIgnoreCase("TARE_ICON")|| imageName.equalsIgnoreCase("PRICELEVEL_ICON")|| imageName.equalsIgnoreCase("DISCOUNT_ICON")|| imageName.equalsIgnoreCase("UPCHARGE_ICON"))
                resourceName = "";
            else if (imageName.equalsIgnoreCase("TARE_ICON_IMAGE"))
                resourceName = "tare";
            else if (imageName.equalsIgnoreCase("PRICELEVEL_ICON_IMAGE"))
                resourceName = "specialprice";
            else if (imageName.equalsIgnoreCase("DISCOUNT_ICON_IMAGE"))
                resourceName = "discount";
            else if (imageName.equalsIgnoreCase("UPCHARGE_ICON_IMAGE"))
                resourceName = "upcharge";
            else if (imageName.equalsIgnoreCase("TRASH_ICON_IMAGE"))
                resourceName = "trashicon2";
            else if (imageName.equalsIgnoreCase("PENCIL_EDIT_ICON_IMAGE"))
                resourceName = "penciledit";
            else if(imageName.equalsIgnoreCase("LOGO") || imageName.equalsIgnoreCase("DROP_DOWN_FIELD") || imageName.equalsIgnoreCase("CHECK_DROP_DOWN_FIELD") || imageName.equalsIgnoreCase("ORDERVIEW_VAT_DROP_DOWN_FIELD")
                    || imageName.equalsIgnoreCase("CASH_SCREEN_BG") || imageName.equalsIgnoreCase("CONFIRM_SCREEN_BG") || imageName.equalsIgnoreCase("MESSAGE_DIALOG_BG")
                    || imageName.equalsIgnoreCase("LOGIN_NUM_PAD_BUTTON")) {
                // Each empty-name group picks the componentType handed to getComponentDrawable.
                // Names mapped to "" without their own block, such as the QUICK_BAR_*_BUTTON
                // names, TAKE_CASH_FIELD, PASSWORD_FIELD and CLOCK_IN_BUTTON, keep the default set
                // at the top.
                resourceName = "";
                componentType = 1;
            } else if (imageName.equalsIgnoreCase("NUM_PAD_WIDE_BUTTON")) {
                resourceName = "";
                componentType = 2;
            } else if (imageName.equalsIgnoreCase("CASH_DIVIDER_LINE")
                    || imageName.equalsIgnoreCase("HOLLOW_NUM_PAD_BUTTON")
                    || imageName.equalsIgnoreCase("NUMBER_PAD_BUTTON")
                    || imageName.equalsIgnoreCase("QUICK_BAR_BUTTON")
                    || imageName.equalsIgnoreCase("FOOD_SERVICE_SAVE_ORDER_BUTTON")) {
                resourceName = "";
                componentType = 1;
            } else if (imageName.equalsIgnoreCase("TAKE_CASH_FIELD"))
                resourceName = "";
            else if (imageName.equalsIgnoreCase("CASH_TENDER_PRESETS_BUTTON") || imageName.equalsIgnoreCase("CASH_TENDER_FOREIGN_PRESETS_BUTTON")
                    || imageName.equalsIgnoreCase("CASH_TENDER_CURRENCY_BUTTON") || imageName.equalsIgnoreCase("CASH_TENDER_NUM_PAD_BUTTON")) {
                resourceName = "";
                componentType = 1;
            } else if (imageName.equalsIgnoreCase("CASH_TENDER_WIDE_BUTTON")) {
                resourceName = "";
                componentType = 2;
            } else if (imageName.equalsIgnoreCase("CASH_TENDER_RED_CANCEL_BUTTON")
                    || imageName.equalsIgnoreCase("CASH_TENDER_TALL_ACCEPT_BUTTON")
                    || imageName.equalsIgnoreCase("CHARGE_TYPES_BUTTONS") || imageName.equalsIgnoreCase("CHARGE_TYPES_BUTTONS_SELECTED")
                    || imageName.equalsIgnoreCase("CONFIRMATION_CONFIRM_BUTTON") || imageName.equalsIgnoreCase("CONFIRMATION_CANCEL_BUTTON")) {
                resourceName = "";
                componentType = 1;
            } else if (imageName.equalsIgnoreCase("PASSWORD_FIELD"))
                resourceName = "";
            else if (imageName.equalsIgnoreCase("LOGIN_ACCEPT_BUTTON")) {
                resourceName = "";
                componentType = 2;
            } else if (imageName.equalsIgnoreCase("CLOCK_IN_BUTTON"))
                resourceName = "";
            else if (imageName.equalsIgnoreCase("HOLLOW_ACCEPT_BUTTON")
                    || imageName.contains("TAB_ACTIVE")
                    || imageName.contains("TAB_INACTIVE")) {
                resourceName = "";
                componentType = 1;
            } else if (imageName.contains("SCAN_LINE_FIELD")
                    || imageName.contains("SCAN_FIELD"))
                resourceName = "";
            else if (imageName.contains("ACTION_TILE_ASSIGN_DRIVER_ORDERS")
                    || imageName.contains("ACTION_TILE_TENDER_DRIVER_ORDERS")
                    || imageName.contains("ACTION_TILE_CLOCK_IN_OUT")
                    || imageName.contains("ACTION_TILE_X_READ")
                    || imageName.contains("ACTION_TILE_Z_RESET")
                    || imageName.contains("ACTION_TILE_REPRINT_RECEIPT")
                    || imageName.contains("ACTION_TILE_REOPEN_ORDER")
                    || imageName.contains("ACTION_TILE_SHIFT_REPORT")
                    || imageName.contains("ACTION_TILE_CHANGE_SHIFT")
                    || imageName.contains("ACTION_TILE_ADD_TIPS")
                    || imageName.contains("ACTION_TILE_PRE_TIP")
                    || imageName.contains("ACTION_TILE_PAYOUT")
                    || imageName.contains("ACTION_TILE_SETTINGS")
                    || imageName.contains("ACTION_TILE_LOGOUT")
                    || imageName.contains("ACTION_TILE_CREDIT_CARD") || imageName.contains("ACTION_TILE_EMV_CREDIT_CARD") || imageName.contains("ACTION_TILE_OTHER_TENDER") || imageName.contains("ACTION_TILE_EBT_CARD") || imageName.contains("ACTION_TILE_EBT_CASH")
                    || imageName.contains("ACTION_TILE_PREAUTH_CREDIT_CARD") || imageName.contains("ACTION_TILE_CHECK") || imageName.contains("ACTION_TILE_CIBUS_CARD")
                    || imageName.contains("ACTION_TILE_GIFT_CARD") || imageName.contains("ACTION_TILE_TENBIS_CARD") || imageName.contains("ACTION_TILE_COMO")
                    || imageName.contains("ACTION_TILE_PAYMENT_SETTINGS") || imageName.contains("ACTION_TILE_EMV_END_OF_DAY")
                    || imageName.contains("ACTION_TILE_SPLIT_CHECK")
                    || imageName.contains("ACTION_TILE_RETURN_CHECK")
                    || imageName.contains("ACTION_TILE_SALE_ADJUST")
                    || imageName.contains("ACTION_TILE_SAVE_PRINT_CHECK")
                    || imageName.contains("ACTION_TILE_PRINT_CHECK")
                    || imageName.contains("ACTION_TILE_GUEST_COUNT")
                    || imageName.contains("ACTION_TILE_CUSTOMER")
                    || imageName.contains("ACTION_TILE_CHANGE_TABLE")
                    || imageName.contains("ACTION_TILE_CHANGE_ORDER_ID")
                    || imageName.contains("ACTION_TILE_FIND_ITEM")
                    || imageName.contains("ACTION_TILE_PRICE_CHECK")
                    || imageName.contains("ACTION_TILE_CHANGE_SERVER")
                    || imageName.contains("ACTION_TILE_COMP_ORDER")
                    || imageName.contains("ACTION_TILE_DINE_IN_TWO") || imageName.contains("ACTION_TILE_DINE_IN_THREE")
                    || imageName.contains("ACTION_TILE_TAKE_OUT_TWO") || imageName.contains("ACTION_TILE_TAKE_OUT_THREE")
                    || imageName.contains("ACTION_TILE_DELIVERY_THREE") || imageName.contains("ACTION_TILE_CANCEL_ORDER")
                    || imageName.contains("ACTION_TILE_EDIT_ITEM_DESCRIPTION") || imageName.contains("ACTION_TILE_ADD_CHOICE") || imageName.contains("ACTION_TILE_EDIT_QTY") || imageName.contains("ACTION_TILE_EDIT_PRICE")
                    || imageName.contains("ACTION_TILE_REPEAT_ITEM") || imageName.contains("ACTION_TILE_APPETIZER") || imageName.contains("ACTION_TILE_ENTREE") || imageName.contains("ACTION_TILE_COURSES")
                    || imageName.contains("ACTION_TILE_COMP_ITEM") || imageName.contains("ACTION_TILE_VOID_ITEM")) {
                // All of these use contains, so any name holding one of the fragments, with any
                // prefix or suffix, lands here with componentType 2 unless an earlier branch took
                // it first.
                resourceName = "";
                componentType = 2;
            } else if (imageName.contains("CUSTOMER_SEARCH_BUTTON") || imageName.contains("CUSTOMER_SELECT_BUTTON") || imageName.contains("CUSTOMER_HISTORY_BUTTON")
                    || imageName.contains("CUSTOMER_LOYALTY_BUTTON") || imageName.contains("CUSTOMER_ADDNEW_BUTTON") || imageName.contains("CUSTOMER_EDIT_BUTTON")
                    || imageName.contains("OUTBOUND_ORDERS_ASSIGN_TENDER_BUTTON") || imageName.contains("OUTBOUND_ORDERS_ACCEPT_ORDER_BUTTON") || imageName.contains("OUTBOUND_ORDERS_ACCEPTED_ORDER_BUTTON")
                    || imageName.contains("OUTBOUND_ORDERS_REJECT_ORDER_BUTTON") || imageName.contains("OUTBOUND_ORDERS_REJECTED_ORDER_BUTTON") || imageName.contains("OUTBOUND_ORDERS_LOAD_ORDER_BUTTON")
                    || imageName.contains("OUTBOUND_ORDERS_PRINT_ORDER_BUTTON") || imageName.contains("OUTBOUND_ORDERS_SEND_SMS_BUTTON") || imageName.contains("OUTBOUND_ORDERS_RUSH_ORDER_BUTTON")
                    || imageName.contains("OUTBOUND_ORDERS_RUSH_ORDER_BUTTON_SELECTED")
                    || imageName.contains("FS_SELECT_ORDER_RUSH_BUTTON")
                    || imageName.contains("FS_SELECT_ORDER_RUSH_BUTTON_SELECTED")
                    || imageName.contains("OUTBOUND_ORDERS_SEND_SMSUNAVAILABLE_BUTTON") || imageName.contains("OUTBOUND_ORDERS_SEND_SMSPHONEUNAVAILABLE_BUTTON")
                    || imageName.contains("OUTBOUND_ORDERS_DELIVERY_BUTTON") || imageName.contains("OUTBOUND_ORDERS_CARRYOUT_BUTTON")
                    || imageName.contains("HOLLOW_SEARCH_BUTTON") || imageName.contains("ITEM_SEARCH_BUTTON") || imageName.contains("ITEM_ATTACH_BUTTON") || imageName.contains("ITEM_ATTACH_BUTTON_DISABLED")
                    || imageName.equalsIgnoreCase("LARGE_SEARCH_BUTTON") || imageName.equalsIgnoreCase("LARGE_ADDNEW_BUTTON")
                    || imageName.contains("ITEM_SEARCH_FIELD") || imageName.contains("CUSTOMER_SEARCH_FIELD")
                    || imageName.contains("ITEM_SEARCH_FIELD_RTL") || imageName.contains("CUSTOMER_SEARCH_FIELD_RTL") || imageName.contains("CUSTOMER_EDIT_FIELD")
                    || imageName.contains("ZOUT_EDIT_FIELD") || imageName.contains("ZOUT_TOTAL_FIELD") || imageName.contains("HANDHELD_FREE_TEXT_EDIT_FIELD")
                    || imageName.contains("REPRINT_CARD_LAST_FOUR_FIELD") || imageName.contains("CUSTOMER_NOTES_EDIT_FIELD")
                    || imageName.equalsIgnoreCase("KEYBOARD_BUTTON") || imageName.equalsIgnoreCase("KEYBOARD_WIDE") || imageName.equalsIgnoreCase("KEYBOARD_ARROW") || imageName.equalsIgnoreCase("KEYBOARD_SPACE")
                    || imageName.equalsIgnoreCase("CARD_SCREEN_BG") || imageName.equalsIgnoreCase("CARD_TENDER_NUM_PAD_BUTTON")) {
                resourceName = "";
                componentType = 1;
            } else if (imageName.equalsIgnoreCase("CARD_TENDER_WIDE_BUTTON")) {
                resourceName = "";
                componentType = 2;
            } else if (imageName.equalsIgnoreCase("CARD_TENDER_RED_CANCEL_BUTTON") || imageName.equalsIgnoreCase("CARD_TENDER_TALL_ACCEPT_BUTTON")) {
                resourceName = "";
                componentType = 1;
            } else if (imageName.contains("CHECKBOX_CHECKED_WHITE"))
                resourceName = "checkboxonwhite";
            else if (imageName.contains("CHECKBOX_UNCHECKED_WHITE"))
                resourceName = "checkboxoffwhite";
            else if (imageName.contains("CHECKBOX_CHECKED"))
                resourceName = "checkboxon";
            else if (imageName.contains("CHECKBOX_UNCHECKED"))
                resourceName = "checkboxoff";
            else if (imageName.contains("DROPDOWN_ICON"))
                resourceName = "dropdown";
            else if (imageName.contains("COMO_LOYALTY"))
                resourceName = "iconloyalty";
            else if (imageName.contains("ACCEPTED_CHECKED"))
                resourceName = "isra_accepted_checked";
            else if (imageName.contains("ACCEPTED_UNCHECKED"))
                resourceName = "isra_accepted_unchecked";
            else if (imageName.equalsIgnoreCase("CHECK_DIVIDER_LINE"))
                resourceName = "divider";
            else if (imageName.contains("CUSTOMER_CANCEL_BUTTON") || imageName.contains("CUSTOMER_SAVE_BUTTON") || imageName.contains("CUSTOMER_ATTACH_BUTTON")
                    || imageName.contains("DELIVERY_ADDRESS_PANEL_SELECTED") || imageName.contains("DELIVERY_ADDRESS_PANEL")
                    || imageName.contains("CUSTOMER_CLEAR_CARD_ON_FILE_BUTTON") || imageName.contains("TOTAL_VIEW_LOGO") || imageName.contains("TOTAL_VIEW_BACKGROUND")) {
                resourceName = "";
                componentType = 1;
            } else if (imageName.contains("REMOVE_ICON"))
                resourceName = "isra_remove";
            else if (imageName.contains("RETAIL_ORDER_VIEW_REMOVE_ICON")
                    || imageName.equalsIgnoreCase("EDIT_ORDER_ID_SCREEN_BG") || imageName.equalsIgnoreCase("EDIT_ORDER_ID_ACCEPT_BUTTON") || imageName.equalsIgnoreCase("EDIT_ORDER_ID_FIELD") || imageName.equalsIgnoreCase("EDIT_ORDER_ID_FIELD_RTL")
                    || imageName.equalsIgnoreCase("COMO_SCAN_FIELD") || imageName.equalsIgnoreCase("COMO_SCAN_CANCEL_BUTTON") || imageName.equalsIgnoreCase("COMO_SCAN_ACCEPT_BUTTON")
                    || imageName.equalsIgnoreCase("RECEIPT_OPTIONS_SCREEN_BG") || imageName.equalsIgnoreCase("RECEIPT_OPTIONS_EMAIL_FIELD")
                    || imageName.equalsIgnoreCase("RECEIPT_OPTIONS_NORECEIPT_BUTTON") || imageName.equalsIgnoreCase("RECEIPT_OPTIONS_PRINT_BUTTON") || imageName.equalsIgnoreCase("RECEIPT_OPTIONS_EMAIL_BUTTON") || imageName.equalsIgnoreCase("RECEIPT_OPTIONS_PRINT_EMAIL_BUTTON")
                    || imageName.equalsIgnoreCase("RECEIPT_OPTIONS_NORECEIPT_BUTTON_SMALL") || imageName.equalsIgnoreCase("RECEIPT_OPTIONS_PRINT_BUTTON_SMALL") || imageName.equalsIgnoreCase("RECEIPT_OPTIONS_EMAIL_BUTTON_SMALL") || imageName.equalsIgnoreCase("RECEIPT_OPTIONS_PRINT_EMAIL_BUTTON_SMALL")
                    || imageName.equalsIgnoreCase("SMS_RECEIPT_SCREEN_NORECEIPT_BUTTON") || imageName.equalsIgnoreCase("SMS_RECEIPT_SCREEN_SEND_BUTTON") || imageName.equalsIgnoreCase("SMS_RECEIPT_SCREEN_PRINT_BUTTON")
                    || imageName.equalsIgnoreCase("SELECT_SHIFT_SCREEN_BG")
                    || imageName.equalsIgnoreCase("SELECT_COMP_REASONS_BUTTON") || imageName.equalsIgnoreCase("SELECT_COMP_REASONS_CANCEL_BUTTON")
                    || imageName.equalsIgnoreCase("SELECT_TARE_BUTTON") || imageName.equalsIgnoreCase("SELECT_TARE_PACKAGES_BUTTON")
                    || imageName.equalsIgnoreCase("SELECT_SERVER_BUTTON") || imageName.equalsIgnoreCase("SELECT_SERVER_CANCEL_BUTTON")
                    || imageName.equalsIgnoreCase("SELECT_SHIFT_TILL_BUTTON") || imageName.equalsIgnoreCase("SELECT_SHIFT_TILL_INUSE_BUTTON") || imageName.equalsIgnoreCase("SELECT_SHIFT_CANCEL_BUTTON")
                    || imageName.equalsIgnoreCase("PAYOUT_SCREEN_BG") || imageName.equalsIgnoreCase("PAYOUT_BUTTON") || imageName.equalsIgnoreCase("PAYOUT_CANCEL_BUTTON")
                    || imageName.equalsIgnoreCase("OTHER_TENDER_SCREEN_BG") || imageName.equalsIgnoreCase("OTHER_TENDER_BUTTON") || imageName.equalsIgnoreCase("OTHER_TENDER_CANCEL_BUTTON")
                    || imageName.equalsIgnoreCase("PICK_TILLS_BUTTON") || imageName.equalsIgnoreCase("PICK_TILLS_BUTTON_SELECTED") || imageName.equalsIgnoreCase("PICK_TILLS_CANCEL_BUTTON") || imageName.equalsIgnoreCase("PICK_TILLS_ACCEPT_BUTTON")
                    || imageName.equalsIgnoreCase("NUMBERPAD_DIALOG_BG")
                    || imageName.equalsIgnoreCase("RETURN_SALES_SCREEN_BG") || imageName.equalsIgnoreCase("RETURN_SALES_CANCEL_BUTTON") || imageName.equalsIgnoreCase("RETURN_SALES_ACCEPT_BUTTON") || imageName.equalsIgnoreCase("RETURN_SALES_SEPARATOR_LINE")
                    || imageName.equalsIgnoreCase("SELECT_FLEX_GROUP_ITEMS_SEPARATOR_LINE")
                    || imageName.equalsIgnoreCase("OPTIONAL_ITEMS_SCREEN_BG") || imageName.equalsIgnoreCase("OPTIONAL_ITEMS_ACCEPT_BUTTON") || imageName.equalsIgnoreCase("OPTIONAL_ITEMS_SEPARATOR_LINE")
                    || imageName.equalsIgnoreCase("CUSTOMER_HISTORY_CANCEL_BUTTON") || imageName.equalsIgnoreCase("CUSTOMER_HISTORY_PRINT_BUTTON") || imageName.equalsIgnoreCase("CUSTOMER_HISTORY_TRANSACTION_BUTTON") || imageName.equalsIgnoreCase("CUSTOMER_HISTORY_TRANSACTION_SELECTED_BUTTON")
                    || imageName.equalsIgnoreCase("SELECT_ORDER_BUTTON")
                    || imageName.equalsIgnoreCase("TABLE_TILE") || imageName.equalsIgnoreCase("TABLE_TILE_WITH_ORDERS")
                    || imageName.equalsIgnoreCase("SELECT_ORDER_ALLUSERS_BUTTON")
                    || imageName.equalsIgnoreCase("SELECT_REPRINT_ORDER_BUTTON") || imageName.equalsIgnoreCase("SELECT_REPRINT_ORDER_BUTTON_SELECTED_BUTTON")
                    || imageName.equalsIgnoreCase("SELECT_REPRINT_ORDER_ALLUSERS_BUTTON") || imageName.equalsIgnoreCase("SELECT_REPRINT_ORDER_CURRENTSHIFT_BUTTON") || imageName.equalsIgnoreCase("SELECT_REPRINT_ORDER_SEARCH_BUTTON")
                    || imageName.equalsIgnoreCase("SELECT_REPRINT_ORDER_TILL_BUTTON") || imageName.equalsIgnoreCase("SELECT_REPRINT_ORDER_TILL_SELECTED_BUTTON")
                    || imageName.equalsIgnoreCase("SELECT_REPRINT_ORDER_ACCEPT_BUTTON") || imageName.equalsIgnoreCase("SELECT_REPRINT_ORDER_PRINT_BUTTON")
                    || imageName.equalsIgnoreCase("SELECT_DRIVER_ORDER_BUTTON")
                    || imageName.equalsIgnoreCase("SELECT_DRIVER_SELECTED_ORDER_BUTTON")
                    || imageName.equalsIgnoreCase("SELECT_DRIVER_TENDERED_ORDER_BUTTON")
                    || imageName.equalsIgnoreCase("SELECT_DRIVER_ASSIGNED_BUTTON") || imageName.equalsIgnoreCase("SELECT_DRIVER_UNASSIGNED_BUTTON")
                    || imageName.equalsIgnoreCase("SELECT_DRIVER_UNASSIGNED_DRIVER_BUTTON")
                    || imageName.equalsIgnoreCase("SELECT_DRIVER_ASSIGNED_DRIVER_BUTTON")
                    || imageName.equalsIgnoreCase("SELECT_DRIVER_SEPARATOR_LINE")
                    || imageName.equalsIgnoreCase("SELECT_DRIVER_TAKE_CASH_BUTTON")
                    || imageName.equalsIgnoreCase("CHECK_INFORMATION_FIELD") || imageName.equalsIgnoreCase("CHECK_INFORMATION_FIELD_RTL")
                    || imageName.equalsIgnoreCase("CHECK_INFORMATION_ACCEPT_BUTTON") || imageName.equalsIgnoreCase("CHECK_INFORMATION_CANCEL_BUTTON")
                    || imageName.equalsIgnoreCase("CHECK_INFO_SCREEN_BG") || imageName.equalsIgnoreCase("CHECK_INFO_NUM_PAD_BUTTON")) {
                resourceName = "";
                componentType = 1;
            } else if (imageName.equalsIgnoreCase("CHECK_INFO_WIDE_BUTTON")) {
                resourceName = "";
                componentType = 2;
            } else if (imageName.equalsIgnoreCase("CHECK_INFO_RED_CANCEL_BUTTON") || imageName.equalsIgnoreCase("CHECK_INFO_TALL_ACCEPT_BUTTON")
                    || imageName.contains("CHECK_INFO_EDIT_FIELD") || imageName.contains("CHECK_INFO_EDIT_FIELD_HALF") || imageName.contains("SIGNATURE_CAPTURE_FIELD")
                    || imageName.contains("SIGNATURE_CAPTURE_CANCEL_BUTTON") || imageName.contains("SIGNATURE_CAPTURE_ACCEPT_BUTTON")
                    || imageName.equalsIgnoreCase("CHOICES_FREE_TEXT_ACCEPT_BUTTON") || imageName.equalsIgnoreCase("CHOICES_FREE_TEXT_CANCEL_BUTTON")
                    || imageName.equalsIgnoreCase("RETURN_PERCENT_BUTTON") || imageName.equalsIgnoreCase("RETURN_PERCENT_FIELD") || imageName.equalsIgnoreCase("RETURN_PERCENT_FIELD_RTL")
                    || imageName.equalsIgnoreCase("FS_SELECT_ORDER_ALL_TILLS_BUTTON") || imageName.equalsIgnoreCase("FS_SELECT_ORDER_CURRENT_TILL_BUTTON")
                    || imageName.equalsIgnoreCase("FS_SELECT_ORDER_BY_SERVER_BUTTON") || imageName.equalsIgnoreCase("FS_SELECT_ORDER_LOAD_BUTTON") || imageName.equalsIgnoreCase("FS_SELECT_ORDER_FIRE_BUTTON")
                    || imageName.equalsIgnoreCase("FS_SELECT_ORDER_FIRE_ALL_BUTTON")|| imageName.equalsIgnoreCase("FS_SELECT_ORDER_PRINT_BUTTON")
                    || imageName.equalsIgnoreCase("SELECT_RETAIL_ORDER_ALL_TILLS_BUTTON") || imageName.equalsIgnoreCase("SELECT_RETAIL_ORDER_CURRENT_TILL_BUTTON")
                    || imageName.equalsIgnoreCase("SELECT_RETAIL_ORDER_LOAD_BUTTON") || imageName.equalsIgnoreCase("SELECT_RETAIL_ORDER_PRINT_BUTTON")
                    || imageName.equalsIgnoreCase("FS_FUNCTION_TABLES_VIEW_BUTTON")
                    || imageName.equalsIgnoreCase("FS_FUNCTION_TABLES_LIST_VIEW_BUTTON")
                    || imageName.equalsIgnoreCase("FS_FUNCTION_TABLES_THUMBS_VIEW_BUTTON")
                    || imageName.equalsIgnoreCase("FS_FUNCTION_TABLES_VIEW_FOUR_BUTTON")
                    || imageName.equalsIgnoreCase("FS_FUNCTION_TABLES_LIST_VIEW_FOUR_BUTTON")
                    || imageName.equalsIgnoreCase("FS_FUNCTION_TABLES_THUMBS_VIEW_FOUR_BUTTON")
                    || imageName.equalsIgnoreCase("FS_FUNCTION_OUTBOUND_VIEW_FOUR_BUTTON")
                    || imageName.equalsIgnoreCase("FS_SELECT_TIPS_ORDER_CREDIT_BUTTON")
                    || imageName.equalsIgnoreCase("FS_SELECT_TIPS_ORDER_CASH_BUTTON") || imageName.equalsIgnoreCase("FS_SELECT_TIPS_ORDER_OTHER_BUTTON")
                    || imageName.equalsIgnoreCase("FS_TABLES_VIEW_UNASSIGNED_ROOM_BUTTON") || imageName.equalsIgnoreCase("FS_TABLES_VIEW_ASSIGNED_ROOM_BUTTON")
                    || imageName.equalsIgnoreCase("FS_CHOICES_SELECTOR_FREE_TEXT_BUTTON")
                    || imageName.equalsIgnoreCase("FS_CHOICES_SELECTOR_PAGE_LEFT_BUTTON") || imageName.equalsIgnoreCase("FS_CHOICES_SELECTOR_PAGE_RIGHT_BUTTON")
                    || imageName.equalsIgnoreCase("FS_CHOICES_SELECTOR_ACCEPT_BUTTON") || imageName.equalsIgnoreCase("FS_CHOICES_SELECTOR_DONE_BUTTON")
                    || imageName.equalsIgnoreCase("FS_CHOICES_SELECTOR_CANCEL_BUTTON") || imageName.equalsIgnoreCase("FS_CHOICES_SELECTOR_DONE_CHECK_BUTTON")) {
                resourceName = "";
                componentType = 1;
            } else if (imageName.equalsIgnoreCase("FS_CHOICES_SELECTOR_NAV_LEFT"))
                resourceName = "navleft";
            else if (imageName.equalsIgnoreCase("FS_CHOICES_SELECTOR_NAV_RIGHT"))
                resourceName = "navright";
            else if (imageName.equalsIgnoreCase("FS_SPLIT_CHECK_ADD_NEW_CHECK_BUTTON")
                    || imageName.equalsIgnoreCase("FS_SPLIT_CHECK_CANCEL_BUTTON") || imageName.equalsIgnoreCase("FS_SPLIT_CHECK_LOAD_BUTTON") || imageName.equalsIgnoreCase("FS_SPLIT_CHECK_DONE_BUTTON")
                    || imageName.equalsIgnoreCase("FS_SPLIT_CHECK_PREV_BUTTON") || imageName.equalsIgnoreCase("FS_SPLIT_CHECK_NEXT_BUTTON")
                    || imageName.equalsIgnoreCase("FS_SPLIT_CHECK_INCREMENT_BUTTON") || imageName.equalsIgnoreCase("FS_SPLIT_CHECK_DECREMENT_BUTTON") || imageName.equalsIgnoreCase("FS_SPLIT_CHECK_MOVE_LEFT_BUTTON") || imageName.equalsIgnoreCase("FS_SPLIT_CHECK_MOVE_RIGHT_BUTTON")
                    || imageName.equalsIgnoreCase("FS_SPLIT_CHECK_SPLIT_BUTTON") || imageName.equalsIgnoreCase("FS_SPLIT_CHECK_COMBINE_BUTTON") || imageName.equalsIgnoreCase("FS_SPLIT_CHECK_SCROLL_UP_BUTTON") || imageName.equalsIgnoreCase("FS_SPLIT_CHECK_SCROLL_DOWN_BUTTON")
                    || imageName.contains("MENU_BUTTON_") || imageName.contains("CHOICE_BUTTON_") || imageName.contains("SELECTED_CHOICE") || imageName.contains("HANDHELD_BUTTON_") || imageName.contains("GRAPHICAL_BUTTON_")
                    || imageName.equalsIgnoreCase("CUSTOMER_DISPLAY_CART_BACKGROUND") || imageName.equalsIgnoreCase("CUSTOMER_DISPLAY_LOGO_BACKGROUND")
                    || imageName.equalsIgnoreCase("FLEX_GROUP_BACK_BUTTON")
                    || imageName.equalsIgnoreCase("CUSTOMER_DELIVERY_ADDRESS_EDIT_BTN") || imageName.equalsIgnoreCase("CUSTOMER_DELIVERY_ADDRESS_TRASH_BTN")
                    || imageName.equalsIgnoreCase("CUSTOMER_DELIVERY_ADDRESS_EDIT_BTN_SELECTED") || imageName.equalsIgnoreCase("CUSTOMER_DELIVERY_ADDRESS_TRASH_BTN_SELECTED")
                    || imageName.equalsIgnoreCase("DELIVERY_ADDRESS_ADD_NEW_BUTTON") || imageName.equalsIgnoreCase("DELIVERY_ADDRESS_ATTACH_BUTTON")) {
                // MENU_BUTTON_, CHOICE_BUTTON_, HANDHELD_BUTTON_ and GRAPHICAL_BUTTON_ match
                // anywhere in the name, so generated names such as "MENU_BUTTON_17" get
                // componentType 1. A generated name that also contains an earlier contains key,
                // such as PLUS_ICON, stops at that earlier branch instead.
                resourceName = "";
                componentType = 1;
            }

        } else {
            // A null or empty name yields null before any activity or resource access.
            return null;
        }
        try {
            // Read once and reused for every setTargetDensity call below. Being inside the try, a
            // failure to reach the activity goes to raiseException rather than out to the caller.
            int densityDpi = program.getActivity().getResources().getDisplayMetrics().densityDpi;
            if (resourceName.isEmpty()) {
                // getComponentDrawable receives the original imageName, not resourceName, because
                // dozens of names all collapse to "" and only the name tells them apart;
                // componentType is the only other thing the mapping decides for them.
                if (usesXMLDrawable)
                    return getComponentDrawable(imageName, imageWidth, imageHeight, componentType, imageText);
                int bitmapWidth;
                int bitmapHeight;
                // Zero in either dimension selects a 50x50 placeholder; e.g. 0x40 gives 50x50, not
                // 50x40. Only zero is caught here: a negative size reaches createBitmap, which
                // throws IllegalArgumentException, and the catch below reports it.
                if (imageWidth == 0 || imageHeight == 0) {
                    bitmapWidth = 50;
                    bitmapHeight = 50;
                } else {
                    bitmapWidth = imageWidth;
                    bitmapHeight = imageHeight;
                }
                myBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                // Clears every pixel to fully transparent, so only text added below is visible on
                // the placeholder.
                myBitmap.eraseColor(Color.TRANSPARENT);
                // Wrapped with the activity's resources so the placeholder is tied to the screen's
                // display metrics.
                imageDrawable = new BitmapDrawable(program.getActivity().getResources(), myBitmap);
            } else if ((imageDrawable = getImage(resourceName)) != null && (imageDrawable instanceof BitmapDrawable)) {
                BitmapDrawable logoImage = (BitmapDrawable) imageDrawable;
                Bitmap sourceImage = logoImage.getBitmap();
                // Both dimensions must be positive to scale to the requested size; e.g. 120x40
                // asks getScaledImage for a 120x40 bitmap. If only one is positive this branch is
                // skipped and the image keeps its natural size unless providerFlag is set.
                if (imageWidth > 0 && imageHeight > 0) {
                    myBitmap = getScaledImage(imageWidth, imageHeight, sourceImage);
                    imageDrawable = new BitmapDrawable(program.getActivity().getResources(), myBitmap);
                } else if (providerFlag == 1) {
                    // This overload receives the sizes as given, which here are zero or negative
                    // in at least one dimension.
                    myBitmap = getScaledImage(imageWidth, imageHeight, sourceImage, true);
                    imageDrawable = new BitmapDrawable(program.getActivity().getResources(), myBitmap);
                    ((BitmapDrawable) imageDrawable).setTargetDensity(densityDpi);
                } else {
                    // No size requested: the resource image keeps its own size and is marked for
                    // the screen density.
                    logoImage.setTargetDensity(densityDpi);
                    // copy(..., true) gives a separate mutable bitmap, so later changes to
                    // myBitmap do not reach the bitmap held by the resource drawable. It also
                    // makes myBitmap non-null, so the return below wraps this copy.
                    myBitmap = logoImage.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
                }
            } else if (imageDrawable != null && (imageDrawable instanceof NinePatchDrawable) && imageWidth > 0 && imageHeight > 0) {
                myBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(myBitmap);
                imageDrawable.setBounds(0,0,canvas.getWidth(),
                        canvas.getHeight());
                imageDrawable.draw(canvas);
                ((NinePatchDrawable)imageDrawable).setTargetDensity(densityDpi);
                // The rendered bitmap replaces the nine-patch, so the caller receives a fixed-size
                // bitmap drawable.
                imageDrawable = new BitmapDrawable(program.getActivity().getResources(), myBitmap);
                ((BitmapDrawable) imageDrawable).setTargetDensity(densityDpi);
            }
            // Text is drawn only for a non-null, non-empty imageText; otherwise the bitmap from
            // above is returned as is.
            if (imageText != null && !imageText.isEmpty()) {
                if (myBitmap == null && imageDrawable != null && imageDrawable instanceof BitmapDrawable)
                    myBitmap = ((BitmapDrawable) imageDrawable).getBitmap().copy(Bitmap.Config.ARGB_8888, true);
                else if (myBitmap == null && imageDrawable != null && imageDrawable instanceof NinePatchDrawable) {
                    myBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(myBitmap);
                    imageDrawable.setBounds(0, 0, canvas.getWidth(),
                            canvas.getHeight());
                    imageDrawable.draw(canvas);
                }
                // Defaults to 0, the ARGB value of Color.TRANSPARENT; translateColor is called
                // only for a non-empty textColor string.
                int intTextColor = 0;
                if (textColor != null && !textColor.isEmpty())
                    intTextColor = translateColor(textColor);
                // The bitmap returned by addTextToImage replaces myBitmap, so the final drawable
                // wraps that result rather than the bitmap built above.
                myBitmap = addTextToImage(myBitmap, imageText, null, intTextColor, 0, 0);
            }
            // Once any bitmap exists, the caller gets a new BitmapDrawable wrapping it with the
            // activity's resources, and the intermediate drawables built above are dropped. Only
            // paths that leave myBitmap null return imageDrawable itself.
            if (myBitmap != null)
                return new BitmapDrawable(program.getActivity().getResources(), myBitmap);
        } catch(Exception exc) {
            program.raiseException(exc);
        }
        // Reached when no bitmap was produced or after an exception: a drawable from getImage that
        // is neither bitmap nor nine-patch, a nine-patch when no full size was requested, or null
        // when nothing was found.
        return imageDrawable;
    }

}
