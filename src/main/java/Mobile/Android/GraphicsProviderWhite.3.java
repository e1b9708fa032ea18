package Mobile.Android;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

/**
 * Implements GraphicsProviderBase by drawing each widget image from a name string. Every branch
 * reassigns image1 with the result of the helper it calls, so a later helper always receives the
 * output of the earlier one.
 */
public class GraphicsProviderWhite implements GraphicsProviderBase
{
    /**
     * Read only by the keyboard branch in getComponentDrawable, which looks up key2 first and then
     * the plain key.
     */
    private LruImagesCache images = null;

    /**
     * Supplies label text through getLiteral, and the Activity whose Resources back every drawable
     * this class returns. getActivity() must be non-null whenever getComponentDrawable reaches its
     * end.
     */
    private AccuPOSCore program;
    
    /**
     * Returns the drawable for key at width by height pixels. dpi is passed on to the helpers.
     * text is the label for branches that check it; many branches ignore it. Some, such as the
     * cancel buttons that draw "X", use it only to decide whether to draw anything.
     */
    public Drawable getComponentDrawable(String key, int width, int height, int dpi, String text)
    {

       // key2 is the name given to saveImage and the value the second chain tests. Only the
       // keyboard branch changes it, by appending "_KEY" and the label. The later "key2 = key"
       // assignments leave it equal to key.
       String key2 = key;
       // Each contains() test is case sensitive and matches the fragment anywhere in the key. Each
       // equalsIgnoreCase test needs the whole key but ignores case. A key that holds an earlier
       // contains() fragment is taken by that earlier branch, so a new key name must not embed a
       // fragment tested above it. The branches from here through FOOD_SERVICE_SAVE_ORDER_BUTTON
       // return at once and never reach saveImage at the end of this method.
       if (key.contains("CHOICE_BUTTON_"))
       {
           
           // The whole key goes to the helper, not just the CHOICE_BUTTON_ prefix, so any text
           // around the prefix reaches it unchanged.
           return getChoiceButtonImage(key,width,height);
       }
       if (key.contains("MENU_BUTTON_"))
       {
           return getClassicMenuButtonImage(key,width,height, "", "", "", 0);
       }
       if (key.contains("HANDHELD_BUTTON_TOP"))
       {
           return getHandheldPageButtonImage(key,width,height, "", text, "", 0);
       }
       if (key.contains("GRAPHICAL_BUTTON_TOP"))
       {
           return getGraphicalPageButtonImage(key,width,height, "", text, "", 0);
       }     
       // No specific QUICK_BAR_*_BUTTON name contains this fragment, because another word always
       // sits between QUICK_BAR_ and BUTTON. Those names reach their own branches below.
       if (key.contains("QUICK_BAR_BUTTON"))
       {
          // The plain quick bar button and all quick bar icons share the QUICK_BAR_BUTTON fill and
          // QUICK_BAR_BUTTON_BORDER border looked up from getBackgroundColor.
          return getSquareDrawableWithBorder(width,height,getBackgroundColor("QUICK_BAR_BUTTON"),getBackgroundColor("QUICK_BAR_BUTTON_BORDER")); 
       }
        // Matched with contains(). The portrait name holds PORTRAIT before BUTTON, so it does not
        // match here and reaches its own branch further down.
        if (key.contains("QUICK_BAR_CANCEL_SALE_BUTTON"))
        {
           return getQuickBarDrawable(width,height,getBackgroundColor("QUICK_BAR_BUTTON"),getBackgroundColor("QUICK_BAR_BUTTON_BORDER"),"QUICKBAR_CANCEL_SALE"); 
        }
        if (key.equalsIgnoreCase("QUICK_BAR_CUSTOMER_BUTTON"))
        {
           return getQuickBarDrawable(width,height,getBackgroundColor("QUICK_BAR_BUTTON"),getBackgroundColor("QUICK_BAR_BUTTON_BORDER"),"QUICKBAR_CUSTOMER"); 
        }       
        if (key.equalsIgnoreCase("QUICK_BAR_EMV_BUTTON"))
        {
           return getQuickBarDrawable(width,height,getBackgroundColor("QUICK_BAR_BUTTON"),getBackgroundColor("QUICK_BAR_BUTTON_BORDER"),"QUICKBAR_EMV"); 
        }
        if (key.equalsIgnoreCase("QUICK_BAR_EXACT_CASH_BUTTON"))
        {
           return getQuickBarDrawable(width,height,getBackgroundColor("QUICK_BAR_BUTTON"),getBackgroundColor("QUICK_BAR_BUTTON_BORDER"),"QUICKBAR_EXACT_CASH"); 
        }
        if (key.equalsIgnoreCase("QUICK_BAR_GRATUITY_BUTTON"))
        {
           return getQuickBarDrawable(width,height,getBackgroundColor("QUICK_BAR_BUTTON"),getBackgroundColor("QUICK_BAR_BUTTON_BORDER"),"QUICKBAR_GRATUITY"); 
        }
        if (key.equalsIgnoreCase("QUICK_BAR_ITEM_SEARCH_BUTTON"))
        {
           return getQuickBarDrawable(width,height,getBackgroundColor("QUICK_BAR_BUTTON"),getBackgroundColor("QUICK_BAR_BUTTON_BORDER"),"QUICKBAR_ITEM_SEARCH"); 
        } 
        if (key.equalsIgnoreCase("QUICK_BAR_LOAD_ORDER_BUTTON"))
        {
           return getQuickBarDrawable(width,height,getBackgroundColor("QUICK_BAR_BUTTON"),getBackgroundColor("QUICK_BAR_BUTTON_BORDER"),"QUICKBAR_LOAD_ORDER"); 
        }  
        if (key.equalsIgnoreCase("QUICK_BAR_ORDER_ID_BUTTON"))
        {
           return getQuickBarDrawable(width,height,getBackgroundColor("QUICK_BAR_BUTTON"),getBackgroundColor("QUICK_BAR_BUTTON_BORDER"),"QUICKBAR_ORDER_ID"); 
        }         
        if (key.equalsIgnoreCase("QUICK_BAR_OTHER_PAYMENT_BUTTON"))
        {
           return getQuickBarDrawable(width,height,getBackgroundColor("QUICK_BAR_BUTTON"),getBackgroundColor("QUICK_BAR_BUTTON_BORDER"),"QUICKBAR_OTHER_PAYMENT"); 
        } 
        if (key.equalsIgnoreCase("QUICK_BAR_PRICE_BUTTON"))
        {
           return getQuickBarDrawable(width,height,getBackgroundColor("QUICK_BAR_BUTTON"),getBackgroundColor("QUICK_BAR_BUTTON_BORDER"),"QUICKBAR_PRICE"); 
        } 
        if (key.equalsIgnoreCase("QUICK_BAR_PRICE_CHECK_BUTTON"))
        {
           return getQuickBarDrawable(width,height,getBackgroundColor("QUICK_BAR_BUTTON"),getBackgroundColor("QUICK_BAR_BUTTON_BORDER"),"QUICKBAR_PRICE_CHECK"); 
        } 
        if (key.equalsIgnoreCase("QUICK_BAR_QUANTITY_BUTTON"))
        {
           return getQuickBarDrawable(width,height,getBackgroundColor("QUICK_BAR_BUTTON"),getBackgroundColor("QUICK_BAR_BUTTON_BORDER"),"QUICKBAR_QUANTITY"); 
        } 
        if (key.equalsIgnoreCase("QUICK_BAR_RETURN_SALE_BUTTON"))
        {
           return getQuickBarDrawable(width,height,getBackgroundColor("QUICK_BAR_BUTTON"),getBackgroundColor("QUICK_BAR_BUTTON_BORDER"),"QUICKBAR_RETURN_SALE"); 
        } 
        if (key.equalsIgnoreCase("QUICK_BAR_SALE_DISCOUNT_BUTTON"))
        {
           return getQuickBarDrawable(width,height,getBackgroundColor("QUICK_BAR_BUTTON"),getBackgroundColor("QUICK_BAR_BUTTON_BORDER"),"QUICKBAR_SALE_DISCOUNT"); 
        } 
        if (key.equalsIgnoreCase("QUICK_BAR_SET_PRICE_BUTTON"))
        {
           return getQuickBarDrawable(width,height,getBackgroundColor("QUICK_BAR_BUTTON"),getBackgroundColor("QUICK_BAR_BUTTON_BORDER"),"QUICKBAR_SET_PRICE"); 
        } 
        if (key.equalsIgnoreCase("QUICK_BAR_SCANNER_BUTTON"))
        {
           return getQuickBarDrawable(width,height,getBackgroundColor("QUICK_BAR_BUTTON"),getBackgroundColor("QUICK_BAR_BUTTON_BORDER"),"QUICKBAR_SCANNER"); 
        } 
        if (key.equalsIgnoreCase("QUICK_BAR_CARRYOUT_BUTTON"))
        {
           return getQuickBarDrawable(width,height,getBackgroundColor("QUICK_BAR_BUTTON"),getBackgroundColor("QUICK_BAR_BUTTON_BORDER"),"QUICKBAR_CARRYOUT"); 
        } 
        if (key.equalsIgnoreCase("QUICK_BAR_DELIVERY_BUTTON"))
        {
           return getQuickBarDrawable(width,height,getBackgroundColor("QUICK_BAR_BUTTON"),getBackgroundColor("QUICK_BAR_BUTTON_BORDER"),"QUICKBAR_DELIVERY"); 
        }         
        // Portrait variants reuse the landscape icon names and colours and add true as the last
        // argument.
        if (key.contains("QUICK_BAR_CANCEL_SALE_PORTRAIT_BUTTON"))
        {
           return getQuickBarDrawable(width,height,getBackgroundColor("QUICK_BAR_BUTTON"),getBackgroundColor("QUICK_BAR_BUTTON_BORDER"),"QUICKBAR_CANCEL_SALE",true); 
        }
        if (key.equalsIgnoreCase("QUICK_BAR_CUSTOMER_PORTRAIT_BUTTON"))
        {
           return getQuickBarDrawable(width,height,getBackgroundColor("QUICK_BAR_BUTTON"),getBackgroundColor("QUICK_BAR_BUTTON_BORDER"),"QUICKBAR_CUSTOMER",true); 
        }       
        if (key.equalsIgnoreCase("QUICK_BAR_EMV_PORTRAIT_BUTTON"))
        {
           return getQuickBarDrawable(width,height,getBackgroundColor("QUICK_BAR_BUTTON"),getBackgroundColor("QUICK_BAR_BUTTON_BORDER"),"QUICKBAR_EMV",true); 
        }
        if (key.equalsIgnoreCase("QUICK_BAR_EXACT_CASH_PORTRAIT_BUTTON"))
        {
           return getQuickBarDrawable(width,height,getBackgroundColor("QUICK_BAR_BUTTON"),getBackgroundColor("QUICK_BAR_BUTTON_BORDER"),"QUICKBAR_EXACT_CASH",true); 
        }
        if (key.equalsIgnoreCase("QUICK_BAR_GRATUITY_PORTRAIT_BUTTON"))
        {
           return getQuickBarDrawable(width,height,getBackgroundColor("QUICK_BAR_BUTTON"),getBackgroundColor("QUICK_BAR_BUTTON_BORDER"),"QUICKBAR_GRATUITY",true); 
        }
        if (key.equalsIgnoreCase("QUICK_BAR_ITEM_SEARCH_PORTRAIT_BUTTON"))
        {
           return getQuickBarDrawable(width,height,getBackgroundColor("QUICK_BAR_BUTTON"),getBackgroundColor("QUICK_BAR_BUTTON_BORDER"),"QUICKBAR_ITEM_SEARCH",true); 
        } 
        if (key.equalsIgnoreCase("QUICK_BAR_LOAD_ORDER_PORTRAIT_BUTTON"))
        {
           return getQuickBarDrawable(width,height,getBackgroundColor("QUICK_BAR_BUTTON"),getBackgroundColor("QUICK_BAR_BUTTON_BORDER"),"QUICKBAR_LOAD_ORDER",true); 
        }  
        if (key.equalsIgnoreCase("QUICK_BAR_ORDER_ID_PORTRAIT_BUTTON"))
        {
           return getQuickBarDrawable(width,height,getBackgroundColor("QUICK_BAR_BUTTON"),getBackgroundColor("QUICK_BAR_BUTTON_BORDER"),"QUICKBAR_ORDER_ID",true); 
        }         
        if (key.equalsIgnoreCase("QUICK_BAR_OTHER_PAYMENT_PORTRAIT_BUTTON"))
        {
           return getQuickBarDrawable(width,height,getBackgroundColor("QUICK_BAR_BUTTON"),getBackgroundColor("QUICK_BAR_BUTTON_BORDER"),"QUICKBAR_OTHER_PAYMENT",true); 
        } 
        if (key.equalsIgnoreCase("QUICK_BAR_PRICE_PORTRAIT_BUTTON"))
        {
           return getQuickBarDrawable(width,height,getBackgroundColor("QUICK_BAR_BUTTON"),getBackgroundColor("QUICK_BAR_BUTTON_BORDER"),"QUICKBAR_PRICE",true); 
        } 
        if (key.equalsIgnoreCase("QUICK_BAR_PRICE_CHECK_PORTRAIT_BUTTON"))
        {
           return getQuickBarDrawable(width,height,getBackgroundColor("QUICK_BAR_BUTTON"),getBackgroundColor("QUICK_BAR_BUTTON_BORDER"),"QUICKBAR_PRICE_CHECK",true); 
        } 
        if (key.equalsIgnoreCase("QUICK_BAR_QUANTITY_PORTRAIT_BUTTON"))
        {
           return getQuickBarDrawable(width,height,getBackgroundColor("QUICK_BAR_BUTTON"),getBackgroundColor("QUICK_BAR_BUTTON_BORDER"),"QUICKBAR_QUANTITY",true); 
        } 
        if (key.equalsIgnoreCase("QUICK_BAR_RETURN_SALE_PORTRAIT_BUTTON"))
        {
           return getQuickBarDrawable(width,height,getBackgroundColor("QUICK_BAR_BUTTON"),getBackgroundColor("QUICK_BAR_BUTTON_BORDER"),"QUICKBAR_RETURN_SALE",true); 
        } 
        if (key.equalsIgnoreCase("QUICK_BAR_SALE_DISCOUNT_PORTRAIT_BUTTON"))
        {
           return getQuickBarDrawable(width,height,getBackgroundColor("QUICK_BAR_BUTTON"),getBackgroundColor("QUICK_BAR_BUTTON_BORDER"),"QUICKBAR_SALE_DISCOUNT",true); 
        } 
        if (key.equalsIgnoreCase("QUICK_BAR_SET_PRICE_PORTRAIT_BUTTON"))
        {
           return getQuickBarDrawable(width,height,getBackgroundColor("QUICK_BAR_BUTTON"),getBackgroundColor("QUICK_BAR_BUTTON_BORDER"),"QUICKBAR_SET_PRICE",true); 
        } 
        if (key.equalsIgnoreCase("QUICK_BAR_SCANNER_PORTRAIT_BUTTON"))
        {
           return getQuickBarDrawable(width,height,getBackgroundColor("QUICK_BAR_BUTTON"),getBackgroundColor("QUICK_BAR_BUTTON_BORDER"),"QUICKBAR_SCANNER",true); 
        } 
        if (key.equalsIgnoreCase("QUICK_BAR_CARRYOUT_PORTRAIT_BUTTON"))
        {
           return getQuickBarDrawable(width,height,getBackgroundColor("QUICK_BAR_BUTTON"),getBackgroundColor("QUICK_BAR_BUTTON_BORDER"),"QUICKBAR_CARRYOUT",true); 
        } 
        if (key.equalsIgnoreCase("QUICK_BAR_DELIVERY_PORTRAIT_BUTTON"))
        {
           return getQuickBarDrawable(width,height,getBackgroundColor("QUICK_BAR_BUTTON"),getBackgroundColor("QUICK_BAR_BUTTON_BORDER"),"QUICKBAR_DELIVERY",true); 
        } 
        // Matched by fragment like the quick bar button, and drawn with its own fill and border
        // colour lookups.
        if (key.contains("FOOD_SERVICE_SAVE_ORDER_BUTTON"))
        {
           return getSquareDrawableWithBorder(width,height,getBackgroundColor("FOOD_SERVICE_SAVE_ORDER_BUTTON"),getBackgroundColor("FOOD_SERVICE_SAVE_ORDER_BUTTON_BORDER")); 
        }         
        Bitmap image1 = null;
        if (key.equalsIgnoreCase("LOGIN_NUM_PAD_BUTTON"))
        {
            image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#ffffff"), Color.parseColor("#ffffff") , dpi, true);
        }
        else if (key.equalsIgnoreCase("NUMBER_PAD_BUTTON"))
        {
            image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#dcdcdc"), Color.parseColor("#dcdcdc") , dpi, true);
            // Null or empty text leaves the pad without a label. Every branch that checks text
            // this way treats both cases alike.
            if ((text != null) && (!text.isEmpty()))
            {
                image1 =addTextToImage(image1, text, getFont("NORMAL", "MEDIUMLARGE"), Color.parseColor("#5798c7"),"CENTER|BOTTOM");
            }                
        }
        else if (key.equalsIgnoreCase("HOLLOW_NUM_PAD_BUTTON"))
        {
            // Draws exactly the same image as NUMBER_PAD_BUTTON; only the cache key differs.
            image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#dcdcdc"), Color.parseColor("#dcdcdc") , dpi, true);
            if ((text != null) && (!text.isEmpty()))
            {
                image1 =addTextToImage(image1, text, getFont("NORMAL", "MEDIUMLARGE"), Color.parseColor("#5798c7"),"CENTER|BOTTOM");
            }                
        }
        else if (key.equalsIgnoreCase("HOLLOW_NUM_PAD_BUTTON_DOWN"))
        {
             // The pressed variant tints the unlabeled pad and never draws text, even when text is
             // given.
             image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#dcdcdc"), Color.parseColor("#dcdcdc") , dpi, true);
             image1 = tintImage(image1, false);                          
        }
        else if (key.equalsIgnoreCase("CASH_TENDER_PRESETS_BUTTON"))
        {
             image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#E2E3E4"), Color.parseColor("#F1F2F2") , dpi, true);
             if (text != null && !text.isEmpty())
             {
                 image1 =addTextToImage(image1, text, getFont("NORMAL", "MEDIUMLARGE"), Color.parseColor("#5798c7"),"CENTER|BOTTOM");
             }              
        }      
        else if (key.equalsIgnoreCase("CASH_TENDER_FOREIGN_PRESETS_BUTTON"))
        {
             image1 = getRoundedSquareBitmap(width,height, .0f, true, Color.parseColor("#E2E3E4"), Color.parseColor("#F1F2F2") , dpi, true);              
             if (text != null && !text.isEmpty())
             {
                 image1 =addTextToImage(image1, text, getFont("NORMAL", "MEDIUMLARGE"), Color.parseColor("#5798c7"),"CENTER|BOTTOM");
             }              
        }  
        else if (key.equalsIgnoreCase("CASH_TENDER_CURRENCY_BUTTON"))
        {         
             image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#949699"), Color.parseColor("#E2E4E6") , dpi, true);               
        }
        else if (key.equalsIgnoreCase("CASH_TENDER_NUM_PAD_BUTTON"))
        {
             image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#ffffff"), Color.parseColor("#ffffff") , dpi, true);            
        }        
        else if (key.equalsIgnoreCase("CASH_TENDER_WIDE_BUTTON"))
        {
             image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#ffffff"), Color.parseColor("#ffffff") , dpi, true);              
        }       
        else if (key.equalsIgnoreCase("CASH_TENDER_TALL_ACCEPT_BUTTON"))
        {
             image1 = getTallRoundedSquareBitmap(width,height, .08f, false, Color.parseColor("#7EC828"), Color.parseColor("#7EC828") , dpi, true);
             
             int size = height / 3;
             // The size requested from getGraphicImage here is height / 3, but the size actually
             // drawn is the recomputed one on the next line. Example: width 95 gives (95 / 10) * 4
             // = 36, not 38, because the division truncates first.
             Drawable drawable = getGraphicImage("CHECK_MARK", size,size,"",""); 
             size = ( width/10) * 4 ;            
             // getGraphicImage must return a BitmapDrawable for this name. Any other Drawable type
             // throws ClassCastException here, and outside a try block nothing in this method
             // catches it. The same holds for every BitmapDrawable cast below.
             Bitmap checkMark = getScaledImage(size, size, ((BitmapDrawable)drawable).getBitmap() );
             image1 = addBitmapToImage(image1, checkMark, "CENTER|BOTTOMPADDED"); 
        }
        else if (key.equalsIgnoreCase("CASH_TENDER_RED_CANCEL_BUTTON"))
        {
             image1 = getTallRoundedSquareBitmap(width,height, .08f, false, Color.parseColor("#EE2035"), Color.parseColor("#EE2035") , dpi, true);     
             int size = height / 3;
             Drawable drawable = getGraphicImage("ISRA_CLOSE", size,size,"",""); 
             size = ( width/10) * 4 ;            
             Bitmap close = getScaledImage(size, size, ((BitmapDrawable)drawable).getBitmap() );
             image1 = addBitmapToImage(image1, close, "CENTER|BOTTOMPADDED");                
        }        
        else if (key.equalsIgnoreCase("TAKE_CASH_FIELD"))
        {
             image1 = getTextFieldWithClearIcon(width,height, Color.parseColor("#ffffff"), dpi, .25f,false,true,"RIGHTPADDED|CENTER|PADOFFSET");                 
        }
        else if (key.equalsIgnoreCase("CHARGE_TYPES_BUTTONS"))
        {
            image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#E2E3E4"), Color.parseColor("#F1F2F2") , dpi, true);  
            if ((text != null) && (!text.isEmpty()))
            {
                // The label is wrapped to the full button width before it is centred. The font
                // size comes from the CHARGE_TYPES_BUTTONS entry instead of a generic size.
                Bitmap textBmp =  createBitmapWithWrappedText(text, width, getFont("NORMAL","CHARGE_TYPES_BUTTONS"),Color.parseColor("#000000")  , "CENTER");
                image1 = addBitmapToImage(image1, textBmp, "CENTER");
            }            
        }        
        else if (key.equalsIgnoreCase("CHARGE_TYPES_BUTTONS_SELECTED"))
        {
            image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#5798c7"), Color.parseColor("#5798c7") , dpi, true);
            if ((text != null) && (!text.isEmpty()))
            {
               Bitmap textBmp =  createBitmapWithWrappedText(text, width, getFont("NORMAL","CHARGE_TYPES_BUTTONS"),Color.parseColor("#FFFFFF")  , "CENTER");
               image1 = addBitmapToImage(image1, textBmp, "CENTER");
            }             
        }  
        else if (key.equalsIgnoreCase("LOGIN_ACCEPT_BUTTON"))
        {          
             // The last argument is height / 3: height 100 gives 33.
             image1 = getAcceptButton(width,height,dpi,Color.parseColor("#7EC828"),false,0f,true,true,"CENTER",height /3);             
        }
        else if (key.equalsIgnoreCase("CLOCK_IN_BUTTON"))
        {
             image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#006699"), Color.parseColor("#006699") , dpi, true);
             if ((text != null) && (!text.isEmpty()))
             {
                 image1 =addTextToImage(image1, text, getFont("NORMAL", "LARGE"), 0xFF000000,"CENTER|BOTTOM");
             }
        }  
        else if (key.equalsIgnoreCase("HOLLOW_ACCEPT_BUTTON"))
        {
             // height / 4 * 2 divides first, so height 50 gives 24, not 25. The same expression is
             // used by the green accept buttons below.
             image1 = getAcceptButton(width,height,dpi,Color.parseColor("#dcdcdc"),true,0f,true,true,"CENTER",height / 4 * 2);            
        } 
        else if (key.equalsIgnoreCase("HOLLOW_ACCEPT_BUTTON_DOWN"))
        {
             image1 = getAcceptButton(width,height,dpi,Color.parseColor("#dcdcdc"),true,0f,true,true,"CENTER",height / 4 * 2);
             // The pressed look comes from tinting a copy drawn with the same arguments as
             // HOLLOW_ACCEPT_BUTTON.
             image1 = tintImage(image1, false);               
        }
        else if (key.equalsIgnoreCase("CONFIRMATION_CANCEL_BUTTON"))
        {
            image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#EE2035"), Color.parseColor("#FFFFFF") , dpi, true);            
        }             
        else if (key.equalsIgnoreCase("CONFIRMATION_CONFIRM_BUTTON"))
        {
            image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#7EC828"), Color.parseColor("#FFFFFF") , dpi, true);            
        }         
        else if (key.equalsIgnoreCase("HOLLOW_SEARCH_BUTTON"))
        {
             image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#72B083"), Color.parseColor("#2b2b2b") , dpi, true);
             if ((text != null) && (!text.isEmpty()))
             {
                 image1 =addTextToImage(image1, text, getFont("NORMAL", "MEDIUMLARGE"), 0xFFFFFFFF,"CENTER|BOTTOM");
             }                     
        }
        else if (key.equalsIgnoreCase("ITEM_SEARCH_BUTTON"))
        {
             image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#1c3989"), Color.parseColor("#1c3989") , dpi, true);
             if ((text != null) && (!text.isEmpty()))
             {
                 image1 =addTextToImage(image1, text, getFont("NORMAL", "MEDIUM"),getTextColor("ITEM_SEARCH_BUTTON"),"CENTER");
             }                     
        }
        else if (key.equalsIgnoreCase("ITEM_ATTACH_BUTTON"))
        {
             image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#1c3989"), Color.parseColor("#1c3989") , dpi, true);
             if ((text != null) && (!text.isEmpty()))
             {
                 image1 =addTextToImage(image1, text, getFont("NORMAL", "MEDIUM"),getTextColor("ITEM_BUTTONS"),"CENTER");
             }                     
        }
        else if (key.equalsIgnoreCase("CUSTOMER_SEARCH_BUTTON"))
        {
             image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#1c3989"), Color.parseColor("#1c3989") , dpi, true);
             if ((text != null) && (!text.isEmpty()))
             {
                 image1 =addTextToImage(image1, text, getFont("NORMAL", "MEDIUM"),getTextColor("CUSTOMER_SEARCH_BUTTON"),"CENTER");
             }                     
        }    
        else if (key.equalsIgnoreCase("CUSTOMER_SELECT_BUTTON"))
        {
             image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#1c3989"), Color.parseColor("#1c3989") , dpi, true);
             if ((text != null) && (!text.isEmpty()))
             {
                 image1 =addTextToImage(image1, text, getFont("NORMAL", "MEDIUM"),getTextColor("CUSTOMER_SEARCH_BUTTON"),"CENTER");
             }                     
        }
        else if (key.equalsIgnoreCase("CUSTOMER_HISTORY_BUTTON"))
        {
             image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#1c3989"), Color.parseColor("#ffffff") , dpi, true);
             if ((text != null) && (!text.isEmpty()))
             {
                 image1 =addTextToImage(image1, text, getFont("NORMAL", "MEDIUM"),getTextColor("CUSTOMER_BUTTONS"),"CENTER");
             }                     
        }
        else if (key.equalsIgnoreCase("CUSTOMER_LOYALTY_BUTTON"))
        {
             image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#1c3989"), Color.parseColor("#ffffff") , dpi, true);
             if ((text != null) && (!text.isEmpty()))
             {
                 image1 =addTextToImage(image1, text, getFont("NORMAL", "MEDIUM"),getTextColor("CUSTOMER_BUTTONS"),"CENTER");
             }                     
        }         
        else if (key.equalsIgnoreCase("CUSTOMER_ADDNEW_BUTTON"))
        {
             image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#1c3989"), Color.parseColor("#ffffff") , dpi, true);
             if ((text != null) && (!text.isEmpty()))
             {
                 image1 =addTextToImage(image1, text, getFont("NORMAL", "MEDIUM"),getTextColor("CUSTOMER_BUTTONS"),"CENTER");
             }                     
        }
        else if (key.equalsIgnoreCase("CUSTOMER_EDIT_BUTTON"))
        {
             image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#1c3989"), Color.parseColor("#ffffff") , dpi, true);
             if ((text != null) && (!text.isEmpty()))
             {
                 image1 =addTextToImage(image1, text, getFont("NORMAL", "MEDIUM"),getTextColor("CUSTOMER_BUTTONS"),"CENTER");
             }                     
        }           
        else if (key.equalsIgnoreCase("OUTBOUND_ORDERS_ASSIGN_TENDER_BUTTON"))
        {
             image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#1c3989"), Color.parseColor("#ffffff") , dpi, true);
             if ((text != null) && (!text.isEmpty()))
             {
                 image1 =addTextToImage(image1, text, getFont("NORMAL", "LARGE"),getTextColor("CUSTOMER_BUTTONS"),"CENTER");
             }                     
        }
        else if (key.equalsIgnoreCase("OUTBOUND_ORDERS_ACCEPT_ORDER_BUTTON"))
        {
             image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#7EC828"), Color.parseColor("#7EC828") , dpi, true);

             if ((text != null) && (!text.isEmpty()))
             {
                 image1 =addTextToImage(image1, text, getFont("NORMAL", "LARGE"), getTextColor("OUTBOUND_ORDERS_ACCEPT_REJECT_TEXT"), "CENTER");
             }                     
        }
        else if (key.equalsIgnoreCase("OUTBOUND_ORDERS_ACCEPTED_ORDER_BUTTON"))
        {
            image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#7EC828"), Color.parseColor("#7EC828") , dpi, true);
            int size = height / 2;
            // The check mark is requested and scaled at height / 2: height 90 gives 45. The label
            // step then receives the image that already carries the check mark.
            Bitmap check = ((BitmapDrawable)getGraphicImage("CHECK_MARK", size,size,"","")).getBitmap();
            check = getScaledImage(size,size,check);
            image1 = addBitmapToImage(image1, check, "CENTER");             
            if ((text != null) && (!text.isEmpty()))
            {
                image1 =addTextToImage(image1, text, getFont("NORMAL", "LARGE"), getTextColor("OUTBOUND_ORDERS_ACCEPT_REJECT_TEXT"), "CENTER");
            }                     
        }
        else if (key.equalsIgnoreCase("OUTBOUND_ORDERS_REJECT_ORDER_BUTTON"))
        {
             image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#EE2035"), Color.parseColor("#EE2035") , dpi, true);
             if ((text != null) && (!text.isEmpty()))
             {
                 image1 =addTextToImage(image1, text, getFont("NORMAL", "LARGE"), getTextColor("OUTBOUND_ORDERS_ACCEPT_REJECT_TEXT"),"CENTER");
             }                     
        }
        else if (key.equalsIgnoreCase("OUTBOUND_ORDERS_REJECTED_ORDER_BUTTON"))
        {
            image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#EE2035"), Color.parseColor("#EE2035") , dpi, true);            
            int size = height / 2;
            // Drawn like the accepted button, with the red fill and the same CHECK_MARK graphic.
            Bitmap check = ((BitmapDrawable)getGraphicImage("CHECK_MARK", size,size,"","")).getBitmap();
            check = getScaledImage(size,size,check);
            image1 = addBitmapToImage(image1, check, "CENTER");             
            if ((text != null) && (!text.isEmpty()))
            {
                image1 =addTextToImage(image1, text, getFont("NORMAL", "LARGE"), getTextColor("OUTBOUND_ORDERS_ACCEPT_REJECT_TEXT"),"CENTER");
            }                     
        } 
        else if (key.equalsIgnoreCase("OUTBOUND_ORDERS_LOAD_ORDER_BUTTON"))
        {
             image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#1c3989"), Color.parseColor("#ffffff") , dpi, true);
             if ((text != null) && (!text.isEmpty()))
             {
                 image1 =addTextToImage(image1, text, getFont("NORMAL", "LARGE"), getTextColor("CUSTOMER_BUTTONS"), "CENTER");
             }                     
        } 
        else if (key.equalsIgnoreCase("OUTBOUND_ORDERS_PRINT_ORDER_BUTTON"))
        {
             image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#1c3989"), Color.parseColor("#ffffff") , dpi, true);
             if ((text != null) && (!text.isEmpty()))
             {
                 image1 =addTextToImage(image1, text, getFont("NORMAL", "LARGE"), getTextColor("CUSTOMER_BUTTONS"),"CENTER");
             }                     
        }
        else if (key.equalsIgnoreCase("OUTBOUND_ORDERS_SEND_SMS_BUTTON"))
        {
             image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#1c3989"), Color.parseColor("#ffffff") , dpi, true);
             if ((text != null) && (!text.isEmpty()))
             {
                 image1 =addTextToImage(image1, text, getFont("NORMAL", "LARGE"), getTextColor("CUSTOMER_BUTTONS"),"CENTER");
             }                     
        }         
        else if (key.equalsIgnoreCase("OUTBOUND_ORDERS_RUSH_ORDER_BUTTON"))
        {
           image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#EE2035"), Color.parseColor("#ffffff") , dpi, true);  
           if ((text != null) && (!text.isEmpty()))
           {
               image1 = addTextToImage(image1, text, getFont("NORMAL", "LARGE"),Color.parseColor("#EE2035"),"CENTER");                     
           }            
        }
        else if (key.equalsIgnoreCase("OUTBOUND_ORDERS_RUSH_ORDER_BUTTON_SELECTED"))
        {
           image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#ffffff"), Color.parseColor("#EE2035") , dpi, true);  
           if ((text != null) && (!text.isEmpty()))
           {
               image1 = addTextToImage(image1, text, getFont("BOLD", "LARGE"),Color.parseColor("#ffffff"),"CENTER");                     
           }             
        }    
        else if (key.equalsIgnoreCase("FS_SELECT_ORDER_RUSH_BUTTON"))
        {
           image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#EE2035"), Color.parseColor("#ffffff") , dpi, true);  
           if ((text != null) && (!text.isEmpty()))
           {
               image1 = addTextToImage(image1, text, getFont("NORMAL", "LARGE"),Color.parseColor("#EE2035"),"CENTER");                     
           }            
        }
        else if (key.equalsIgnoreCase("FS_SELECT_ORDER_RUSH_BUTTON_SELECTED"))
        {
           image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#ffffff"), Color.parseColor("#EE2035") , dpi, true);  
           if ((text != null) && (!text.isEmpty()))
           {
               image1 = addTextToImage(image1, text, getFont("BOLD", "LARGE"),Color.parseColor("#ffffff"),"CENTER");                     
           }             
        }         
        else if (key.equalsIgnoreCase("OUTBOUND_ORDERS_SEND_SMSUNAVAILABLE_BUTTON"))
        {
             image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#1c3989"), Color.parseColor("#ffffff") , dpi, true);
             if ((text != null) && (!text.isEmpty()))
             {
                 image1 =addTextToImage(image1, text, getFont("NORMAL", "LARGE"), getTextColor("CUSTOMER_BUTTONS"),"CENTER");
             }                     
        }
        else if (key.equalsIgnoreCase("OUTBOUND_ORDERS_SEND_SMSPHONEUNAVAILABLE_BUTTON"))
        {
             image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#1c3989"), Color.parseColor("#ffffff") , dpi, true);
             if ((text != null) && (!text.isEmpty()))
             {
                 image1 =addTextToImage(image1, text, getFont("NORMAL", "LARGE"), getTextColor("CUSTOMER_BUTTONS"),"CENTER");
             }                     
        }
        else if (key.equalsIgnoreCase("OUTBOUND_ORDERS_DELIVERY_BUTTON"))
        {
             image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#1c3989"), Color.parseColor("#ffffff") , dpi, true);
             if ((text != null) && (!text.isEmpty()))
             {
                 image1 =addTextToImage(image1, text, getFont("NORMAL", "LARGE"), getTextColor("CUSTOMER_BUTTONS"),"CENTER");
             }                     
        }
        else if (key.equalsIgnoreCase("OUTBOUND_ORDERS_CARRYOUT_BUTTON"))
        {
             image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#1c3989"), Color.parseColor("#ffffff") , dpi, true);  
             if ((text != null) && (!text.isEmpty()))
             {
                 image1 =addTextToImage(image1, text, getFont("NORMAL", "LARGE"), getTextColor("CUSTOMER_BUTTONS"),"CENTER");
             }                     
        }
        else if (key.equalsIgnoreCase("RETURN_PERCENT_BUTTON"))
        {
             // Border and fill both come from getBackgroundColor, with the border key passed
             // first.
             image1 = getRoundedSquareBitmap(width,height, 0f, true,getBackgroundColor("RETURN_PERCENT_BUTTON_BORDER"), getBackgroundColor("RETURN_PERCENT_BUTTON") , dpi, true);
        }
        
        else if (key.equalsIgnoreCase("RETURN_PERCENT_FIELD"))
        {
             image1 = getTextLineWithClearIcon(width,height, 0, dpi, .33f, true,false,"RIGHTPADDED|CENTER|PADOFFSET");
        }
        else if (key.equalsIgnoreCase("RETURN_PERCENT_FIELD_RTL"))
        {
             // Drawn with RIGHTPADDEDWITHPREPAD and then mirrored, so anything the helper places
             // on the right ends up on the left of the result.
             Bitmap tempimage1 = getTextLineWithClearIcon(width,height, 0, dpi, .33f, true,true,"RIGHTPADDEDWITHPREPAD|CENTER");
             Bitmap out  = null;
             // mirror horizontally for right-to-left layouts
             Matrix matrix = new Matrix();
             matrix.postScale(-1, 1, tempimage1.getWidth()/2f, tempimage1.getHeight()/2f);         
             out = Bitmap.createBitmap(tempimage1, 0, 0, tempimage1.getWidth(), tempimage1.getHeight(), matrix,true);
             image1 = out;
        }
        else if (key.equalsIgnoreCase("PASSWORD_FIELD"))
        {
             image1 = getTextFieldWithClearIcon(width,height, Color.parseColor("#ffffff"), dpi, .0f, true,true,"RIGHTPADDED|CENTER|PADOFFSET");
        }
        else if (key.equalsIgnoreCase("TEXT_FIELD_WHITE"))
        {
             image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#a6a6a6"), Color.parseColor("#ffffff") , dpi, true);
        }        
        else if (key.equalsIgnoreCase("TAB_ACTIVE"))
        {
             // LEFT_ and RIGHT_ tab keys are drawn exactly like TAB_ACTIVE and TAB_INACTIVE; only
             // the cache key differs.
             image1 = getTabBitmap(width,height,0,true,Color.parseColor("#227dbf"),"");
        }
        else if (key.equalsIgnoreCase("TAB_INACTIVE"))
        {
             image1 = getTabBitmap(width,height,0,true,Color.parseColor("#8FBFDE"),"INACTIVE");
        }
        else if (key.equalsIgnoreCase("LEFT_TAB_ACTIVE"))
        {
             image1 = getTabBitmap(width,height,0,true,Color.parseColor("#227dbf"),"");
        }
        else if (key.equalsIgnoreCase("LEFT_TAB_INACTIVE"))
        {
             image1 = getTabBitmap(width,height,0,true,Color.parseColor("#8FBFDE"),"INACTIVE");
        }
        else if (key.equalsIgnoreCase("RIGHT_TAB_ACTIVE"))
        {
             image1 = getTabBitmap(width,height,0,true,Color.parseColor("#227dbf"),"");
        }
        else if (key.equalsIgnoreCase("RIGHT_TAB_INACTIVE"))
        {
             image1 = getTabBitmap(width,height,0,true,Color.parseColor("#8FBFDE"),"INACTIVE");
        }        
        else if (key.equalsIgnoreCase("DISPLAY_ORDER_BACKGROUND"))
        {
            String color = "#f0f0f0";
            image1 = getDisplayOrderBackground(width,height, color);
        }
        else if (key.equalsIgnoreCase("SCAN_LINE_FIELD"))
        {
             image1 = getScanLineFieldWithClearIcon(width,height, Color.parseColor("#193b8c"), Color.parseColor("#29aae1"),"RIGHTPADDED|CENTER");
        } 
        else if (key.equalsIgnoreCase("SCAN_FIELD"))
        {
             image1 = getScanLineFieldWithScanIcon(width,height, Color.parseColor("#193b8c"), Color.parseColor("#29aae1"),"RIGHTPADDED|CENTER");
        }
        else if (key.equalsIgnoreCase("ACTION_TILE_ASSIGN_DRIVER_ORDERS"))
        {
          image1 = getActionTileWithIcon(width,height,"ASSIGN_DRIVER_ORDERS",dpi);
          // The label text is passed to program.getLiteral. Tiles in this group take their text
          // colour from SHIFT_TAB, while the payment and order tiles further down use
          // PAYMENTS_TAB.
          image1 = addTextToImage(image1, program.getLiteral("Assign Delivery Orders"), getFont("NORMAL", "MEDIUM"), getTextColor("SHIFT_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");
          
        }
        else if (key.equalsIgnoreCase("ACTION_TILE_TENDER_DRIVER_ORDERS"))
        {
          image1 = getActionTileWithIcon(width,height,"TENDER_DRIVER_ORDERS",dpi);
          image1 = addTextToImage(image1, program.getLiteral("Tender Driver Orders"), getFont("NORMAL", "MEDIUM"), getTextColor("SHIFT_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");           
        }
        else if (key.equalsIgnoreCase("ACTION_TILE_CLOCK_IN_OUT"))
        {
          image1 = getActionTileWithIcon(width,height,"CLOCK_IN_OUT",dpi);
          image1 = addTextToImage(image1, program.getLiteral("Clock In/Out"), getFont("NORMAL", "MEDIUM"), getTextColor("SHIFT_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");          
        }
        else if (key.equalsIgnoreCase("ACTION_TILE_X_READ"))
        {
          image1 = getActionTileWithIcon(width,height,"X_OUT",dpi);
          image1 = addTextToImage(image1, program.getLiteral("X-Out Report"), getFont("NORMAL", "MEDIUM"), getTextColor("SHIFT_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");           
        }
        else if (key.equalsIgnoreCase("ACTION_TILE_Z_RESET"))
        {
          image1 = getActionTileWithIcon(width,height,"Z_OUT",dpi);
          image1 = addTextToImage(image1, program.getLiteral("Z-Out Report"), getFont("NORMAL", "MEDIUM"), getTextColor("SHIFT_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");          
        }
        else if (key.equalsIgnoreCase("ACTION_TILE_REPRINT_RECEIPT"))
        {
          image1 = getActionTileWithIcon(width,height,"REPRINT_RECEIPT",dpi);
          image1 = addTextToImage(image1, program.getLiteral("Reprint Receipt"), getFont("NORMAL", "MEDIUM"), getTextColor("SHIFT_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");          
        }
        else if (key.equalsIgnoreCase("ACTION_TILE_REOPEN_ORDER"))
        {
          image1 = getActionTileWithIcon(width,height,"REOPEN_ORDER",dpi);
          image1 = addTextToImage(image1, program.getLiteral("Reopen Order"), getFont("NORMAL", "MEDIUM"), getTextColor("SHIFT_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");          
        }
        else if (key.equalsIgnoreCase("ACTION_TILE_SHIFT_REPORT"))
        {
          image1 = getActionTileWithIcon(width,height,"SHIFT_REPORT",dpi);
          image1 = addTextToImage(image1, program.getLiteral("End of Shift Report"), getFont("NORMAL", "MEDIUM"), getTextColor("SHIFT_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");               
        }       
        else if (key.equalsIgnoreCase("ACTION_TILE_CHANGE_SHIFT"))
        {
          // Icon only, with no label, like ADD_TIPS, LOGOUT_SIDE, SETTINGS, CUSTOMER and
          // EDIT_ITEM_DESCRIPTION.
          image1 = getActionTileWithIcon(width,height,"CHANGE_SHIFT",dpi);
        }         
        else if (key.equalsIgnoreCase("ACTION_TILE_ADD_TIPS"))
        {
          image1 = getActionTileWithIcon(width,height,"ADD_TIPS",dpi);    
        }
        else if (key.equalsIgnoreCase("ACTION_TILE_PRE_TIP"))
        {
          image1 = getActionTileWithIcon(width,height,"ADD_TIPS",dpi);
          // Same icon as ACTION_TILE_ADD_TIPS, plus a label in the PAYMENTS_TAB colour.
          image1 = addTextToImage(image1, program.getLiteral("Add Tip"), getFont("NORMAL", "MEDIUM"), getTextColor("PAYMENTS_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");          
        }
        else if (key.equalsIgnoreCase("ACTION_TILE_PAYOUT"))
        {
          image1 = getActionTileWithIcon(width,height,"PAYOUT",dpi);
          image1 = addTextToImage(image1, program.getLiteral("Payout"), getFont("NORMAL", "MEDIUM"), getTextColor("SHIFT_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");                    
        }
        else if (key.equalsIgnoreCase("ACTION_TILE_LOGOUT_SIDE"))
        {
          image1 = getSideTileWithIcon(width,height,"LOGOUT",dpi);
        }       
        else if (key.equalsIgnoreCase("ACTION_TILE_LOGOUT"))
        {
          image1 = getActionTileWithIcon(width,height,"LOGOUT",dpi);
          image1 = addTextToImage(image1, program.getLiteral("Logout"), getFont("NORMAL", "MEDIUM"), getTextColor("SHIFT_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");          
        }  
        else if (key.equalsIgnoreCase("ACTION_TILE_SETTINGS"))
        {
          image1 = getSideTileWithIcon(width,height,"SETTINGS",dpi);
        } 
        else if (key.equalsIgnoreCase("ACTION_TILE_CREDIT_CARD"))
        {
          // Payment tiles use the padded icon variant. The EBT, preauth and similar card tiles
          // reuse the CREDIT_CARD icon and differ only in their label.
          image1 = getActionTileWithIconPadded(width,height,"CREDIT_CARD",dpi);
          image1 = addTextToImage(image1, program.getLiteral("Manual Credit Card"), getFont("NORMAL", "MEDIUM"), getTextColor("PAYMENTS_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");           
        }     
        else if (key.equalsIgnoreCase("ACTION_TILE_EMV_CREDIT_CARD"))
        {
          image1 = getActionTileWithIconPadded(width,height,"QUICKBAR_EMV",dpi);
          image1 = addTextToImage(image1, program.getLiteral("EMV Card"), getFont("NORMAL", "MEDIUM"), getTextColor("PAYMENTS_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");          
        }
        else if (key.equalsIgnoreCase("ACTION_TILE_OTHER_TENDER"))
        {
          image1 = getActionTileWithIconPadded(width,height,"QUICKBAR_OTHER_PAYMENT",dpi);
          image1 = addTextToImage(image1, program.getLiteral("Other Payments"), getFont("NORMAL", "MEDIUM"), getTextColor("PAYMENTS_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");           
        }        
        else if (key.equalsIgnoreCase("ACTION_TILE_EBT_CARD"))
        {
          image1 = getActionTileWithIconPadded(width,height,"CREDIT_CARD",dpi);
          image1 = addTextToImage(image1, program.getLiteral("EBT"), getFont("NORMAL", "MEDIUM"), getTextColor("PAYMENTS_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");          
        }
        else if (key.equalsIgnoreCase("ACTION_TILE_EBT_CASH"))
        {
          image1 = getActionTileWithIconPadded(width,height,"CREDIT_CARD",dpi);
          image1 = addTextToImage(image1, program.getLiteral("EBT Cash"), getFont("NORMAL", "MEDIUM"), getTextColor("PAYMENTS_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");          
        }
        else if (key.equalsIgnoreCase("ACTION_TILE_PREAUTH_CREDIT_CARD"))
        {
          image1 = getActionTileWithIconPadded(width,height,"CREDIT_CARD",dpi);
          image1 = addTextToImage(image1, program.getLiteral("Authorize Credit Card"), getFont("NORMAL", "MEDIUM"), getTextColor("PAYMENTS_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");           
        }
        else if (key.equalsIgnoreCase("ACTION_TILE_CHECK"))
        {
          image1 = getActionTileWithIconPadded(width,height,"CHECK_ICON",dpi);
          image1 = addTextToImage(image1, program.getLiteral("Check"), getFont("NORMAL", "MEDIUM"), getTextColor("PAYMENTS_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");          
        }  
        else if (key.equalsIgnoreCase("ACTION_TILE_CIBUS_CARD"))
        {
          image1 = getActionTileWithIconPadded(width,height,"CREDIT_CARD",dpi);
          image1 = addTextToImage(image1, program.getLiteral("CiBus Card"), getFont("NORMAL", "MEDIUM"), getTextColor("PAYMENTS_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");           
        }
        else if (key.equalsIgnoreCase("ACTION_TILE_GIFT_CARD"))
        {
          image1 = getSplitButtonTile(width,height,"GIFT_CARD",dpi);
          // The two literals are joined with CR LF into one label string. The bottom corners then
          // get the two smaller labels, one left and one right.
          image1 = addTextToImage(image1, program.getLiteral("Gift") + "\r\n" + program.getLiteral("Card"), getFont("NORMAL", "MEDIUM"), getTextColor("PAYMENTS_TAB"), "RIGHT|ALIGN|TOPCENTER|OFFSET");
          image1 = addTextToImage(image1, program.getLiteral("Payment"), getFont("NORMAL", "SMALL"), getTextColor("PAYMENTS_TAB"), "LEFT|CENTER|BOTTOMPADDED");
          image1 = addTextToImage(image1, program.getLiteral("Balance"), getFont("NORMAL", "SMALL"), getTextColor("PAYMENTS_TAB"), "RIGHT|CENTER|BOTTOMPADDED");          
        }
        else if (key.equalsIgnoreCase("ACTION_TILE_TENBIS_CARD"))
        {
          image1 = getSplitButtonTile(width,height,"CREDIT_CARD",dpi);
          image1 = addTextToImage(image1, program.getLiteral("Tenbis") + "\r\n" + program.getLiteral("Card"), getFont("NORMAL", "MEDIUM"), getTextColor("PAYMENTS_TAB"), "RIGHT|ALIGN|TOPCENTER|OFFSET");
          image1 = addTextToImage(image1, program.getLiteral("Payment"), getFont("NORMAL", "SMALL"), getTextColor("PAYMENTS_TAB"), "LEFT|CENTER|BOTTOMPADDED");
          image1 = addTextToImage(image1, program.getLiteral("Balance"), getFont("NORMAL", "SMALL"), getTextColor("PAYMENTS_TAB"), "RIGHT|CENTER|BOTTOMPADDED");          
        }
        else if (key.equalsIgnoreCase("ACTION_TILE_COMO"))
        {
          image1 = getSplitButtonTile(width,height,"COMO_LOYALTY",dpi);
          image1 = addTextToImage(image1, program.getLiteral("Como"), getFont("NORMAL", "MEDIUM"), getTextColor("PAYMENTS_TAB"), "RIGHT|ALIGN|TOPCENTER|OFFSET");
          image1 = addTextToImage(image1, program.getLiteral("Benefits"), getFont("NORMAL", "SMALL"), getTextColor("PAYMENTS_TAB"), "LEFT|CENTER|BOTTOMPADDED");
          image1 = addTextToImage(image1, program.getLiteral("Scan Item"), getFont("NORMAL", "SMALL"), getTextColor("PAYMENTS_TAB"), "RIGHT|CENTER|BOTTOMPADDED");          
        }
        else if (key.equalsIgnoreCase("ACTION_TILE_PAYMENT_SETTINGS"))
        {
          image1 = getActionTileWithIcon(width,height,"SETTINGS",dpi);
          image1 = addTextToImage(image1, program.getLiteral("Setup Terminal"), getFont("NORMAL", "MEDIUM"), getTextColor("PAYMENTS_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");          
        }
        else if (key.equalsIgnoreCase("ACTION_TILE_EMV_END_OF_DAY"))
        {
          image1 = getActionTileWithIcon(width,height,"Z_OUT",dpi);
          image1 = addTextToImage(image1, program.getLiteral("Terminal End of Day"), getFont("NORMAL", "MEDIUM"), getTextColor("PAYMENTS_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");          
        }      
        else if (key.contains("ACTION_TILE_SPLIT_CHECK"))
        {
          // From here the tests use contains(), so any key that holds one of these fragments is
          // taken by the first matching branch in this order.
          image1 = getActionTileWithIcon(width,height,"SPLIT_CHECK_ICON",dpi);
          image1 = addTextToImage(image1, program.getLiteral("Split Check"), getFont("NORMAL", "MEDIUM"), getTextColor("PAYMENTS_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");           
        }
        else if (key.contains("ACTION_TILE_SALE_ADJUST"))
        {
          image1 = getActionTileWithIcon(width,height,"QUICKBAR_SET_PRICE",dpi);
          image1 = addTextToImage(image1, program.getLiteral("Adjust Sale"), getFont("NORMAL", "MEDIUM"), getTextColor("PAYMENTS_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");
        } 
        else if (key.contains("ACTION_TILE_RETURN_CHECK"))
        {
          image1 = getActionTileWithIcon(width,height,"RETURN_CHECK_ICON",dpi);
          image1 = addTextToImage(image1, program.getLiteral("Return Check"), getFont("NORMAL", "MEDIUM"), getTextColor("PAYMENTS_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");           
        }        
        else if (key.contains("ACTION_TILE_SAVE_PRINT_CHECK"))
        {
          image1 = getActionTileWithIcon(width,height,"SAVEPRINT_CHECK_ICON",dpi);
          image1 = addTextToImage(image1, program.getLiteral("Save / Print Check"), getFont("NORMAL", "MEDIUM"), getTextColor("PAYMENTS_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");
        } 
        else if (key.contains("ACTION_TILE_PRINT_CHECK"))
        {
          image1 = getActionTileWithIcon(width,height,"PRINT_CHECK_ICON",dpi);
          image1 = addTextToImage(image1, program.getLiteral("Print a Check"), getFont("NORMAL", "MEDIUM"), getTextColor("PAYMENTS_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");           
        }        
        else if (key.contains("ACTION_TILE_GUEST_COUNT_HANDHELD"))
        {
          // This branch must stay above ACTION_TILE_GUEST_COUNT. That test uses contains(), so it
          // would also take every key ending in _HANDHELD.
          image1 = getActionTileWithIcon(width,height,"GUEST_COUNT_ICON",dpi);
          // Integer division runs first. Height 100 gives 3 * 20 = 60; height 99 gives 3 * 19 =
          // 57. Each icon is then (int)(size / 1.2) wide by size tall: 60 gives 50 by 60.
          int size=3 * (height / 5);
          Bitmap leftButton = ((BitmapDrawable)getGraphicImage("MINUS_ICON", 0,0,"",null)).getBitmap();
          leftButton = getScaledImage((int) (size /1.2), size, leftButton,true);
          Bitmap rightButton = ((BitmapDrawable)getGraphicImage("PLUS_ICON", 0,0,"",null)).getBitmap();
          rightButton = getScaledImage((int) (size /1.2), size, rightButton,true); 
          // Any exception from placing the icons is swallowed. The tile keeps whatever was placed
          // before the failure, possibly just the left icon, and the label below is still drawn.
          try
          {
            // width / 100 * 6 is 0 for any width under 100 and grows by 6 per full hundred, so
            // width 250 gives x = 12. The y value height / 100 * 40 steps the same way. The right
            // icon sits at width minus its own width, so it touches the right edge.
            image1 = addBitmapToImage(image1, leftButton, width/ 100 * 6,height / 100 * 40);
            image1 = addBitmapToImage(image1, rightButton, width-rightButton.getWidth(), height / 100 * 40);             
          }
          catch (Exception ex)
          {
              
          }
          image1 = addTextToImage(image1, program.getLiteral("Guest Count"), getFont("NORMAL", "MEDIUM"), getTextColor("PAYMENTS_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");                         
        }
        else if (key.contains("ACTION_TILE_GUEST_COUNT"))
        {
          image1 = getActionTileWithIcon(width,height,"GUEST_COUNT_ICON",dpi);
          int size=3 * (height / 5);
          Bitmap leftButton = ((BitmapDrawable)getGraphicImage("MINUS_ICON", 0,0,"",null)).getBitmap();
          leftButton = getScaledImage((int) (size /1.2), size, leftButton,true);
          Bitmap rightButton = ((BitmapDrawable)getGraphicImage("PLUS_ICON", 0,0,"",null)).getBitmap();
          rightButton = getScaledImage((int) (size /1.2), size, rightButton,true);
          try
          {
              image1 = addBitmapToImage(image1, leftButton, "LEFT|TOP|RADIUSOFFSET");
              image1 = addBitmapToImage(image1, rightButton, "RIGHT|TOP|RADIUSOFFSET");
                          
          }
          catch (Exception ex)
          {
              
          }
          image1 = addTextToImage(image1, program.getLiteral("Guest Count"), getFont("NORMAL", "MEDIUM"), getTextColor("PAYMENTS_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");          
        }
        else if (key.contains("ACTION_TILE_CUSTOMER"))
        {
          image1 = getActionTileWithIcon(width,height,"SEARCH_CUSTOMER_ICON",dpi);
        } 
        else if (key.contains("ACTION_TILE_CHANGE_TABLE"))
        {
          image1 = getActionTileWithIcon(width,height,"CHANGE_TABLE_ICON",dpi);
          image1 = addTextToImage(image1, program.getLiteral("Change Table"), getFont("NORMAL", "MEDIUM"), getTextColor("PAYMENTS_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");          
        }
        else if (key.contains("ACTION_TILE_CHANGE_ORDER_ID"))
        {
          image1 = getActionTileWithIcon(width,height,"CHANGE_ORDER_ID_ICON",dpi);
          image1 = addTextToImage(image1, program.getLiteral("Change Order Id"), getFont("NORMAL", "MEDIUM"), getTextColor("PAYMENTS_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");          
        }
        else if (key.contains("ACTION_TILE_FIND_ITEM"))
        {
          image1 = getActionTileWithIcon(width,height,"FIND_ITEM_ICON",dpi);
          image1 = addTextToImage(image1, program.getLiteral("Find Item"), getFont("NORMAL", "MEDIUM"), getTextColor("PAYMENTS_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");
        }
        else if (key.contains("ACTION_TILE_PRICE_CHECK"))
        {
          image1 = getActionTileWithIcon(width,height,"PRICE_CHECK_ICON",dpi);
          image1 = addTextToImage(image1, program.getLiteral("Price Check"), getFont("NORMAL", "MEDIUM"), getTextColor("PAYMENTS_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");          
        }  
        else if (key.contains("ACTION_TILE_CHANGE_SERVER"))
        {
          image1 = getActionTileWithIcon(width,height,"CHANGE_SERVER_ICON",dpi);
          image1 = addTextToImage(image1, program.getLiteral("Change Server"), getFont("NORMAL", "MEDIUM"), getTextColor("PAYMENTS_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");           
        }     
        else if (key.contains("ACTION_TILE_COMP_ORDER"))
        {
          image1 = getActionTileWithIcon(width,height,"COMP_ORDER_ICON",dpi);
          image1 = addTextToImage(image1, program.getLiteral("Comp Order"), getFont("NORMAL", "MEDIUM"), getTextColor("PAYMENTS_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");
        } 
        else if (key.contains("ACTION_TILE_DINE_IN_TWO"))
        {
            // Two-button tiles take one fill per segment and then one text colour per segment. The
            // chosen segment gets #193b8c and -1, the other gets 0 and the PAYMENTS_TAB text
            // colour. Moving the selection means swapping both pairs, as the TAKE_OUT_TWO branch
            // shows.
            image1 = getTwoButtonTile(width,height, "DINE_IN_ICON_WHITE", "TAKE_OUT_ICON", program.getLiteral("Dine In"), program.getLiteral("Take Out"), Color.parseColor("#29AAE1"), Color.parseColor("#193b8c"), 0 ,-1, getTextColor("PAYMENTS_TAB"), dpi);            
        }
        else if (key.contains("ACTION_TILE_DINE_IN_THREE"))
        {
            // Three-button tiles follow the same pattern with three fills and three text colours.
            // The segment with #193b8c and -1 is the one this key names: Dine In here, Take Out
            // and Delivery in the branches below.
            image1 = getThreeButtonTile(width,height, "DINE_IN_ICON_WHITE", "TAKE_OUT_ICON", "DELIVERY_ICON", program.getLiteral("Dine In"), program.getLiteral("Take Out"), program.getLiteral("Delivery"), Color.parseColor("#29AAE1"), Color.parseColor("#193b8c"), 0 , 0 ,-1, getTextColor("PAYMENTS_TAB"), getTextColor("PAYMENTS_TAB"), dpi);
            key2 = key;
        }
        else if (key.contains("ACTION_TILE_TAKE_OUT_TWO"))
        {
            image1 = getTwoButtonTile(width,height, "DINE_IN_ICON", "TAKE_OUT_ICON_WHITE", program.getLiteral("Dine In"), program.getLiteral("Take Out"), Color.parseColor("#29AAE1"), 0, Color.parseColor("#193b8c"), getTextColor("PAYMENTS_TAB"), -1, dpi);            
        }
        else if (key.contains("ACTION_TILE_TAKE_OUT_THREE"))
        {
            image1 = getThreeButtonTile(width,height, "DINE_IN_ICON", "TAKE_OUT_ICON_WHITE", "DELIVERY_ICON", program.getLiteral("Dine In"), program.getLiteral("Take Out"), program.getLiteral("Delivery"), Color.parseColor("#29AAE1"), 0, Color.parseColor("#193b8c"),0 , getTextColor("PAYMENTS_TAB"), -1, getTextColor("PAYMENTS_TAB"), dpi);
            key2 = key;
        }   
        else if (key.contains("ACTION_TILE_DELIVERY_THREE"))
        {
            image1 = getThreeButtonTile(width,height, "DINE_IN_ICON", "TAKE_OUT_ICON", "DELIVERY_ICON_WHITE", program.getLiteral("Dine In"), program.getLiteral("Take Out"), program.getLiteral("Delivery"), Color.parseColor("#29AAE1"), 0, 0, Color.parseColor("#193b8c"), getTextColor("PAYMENTS_TAB"), getTextColor("PAYMENTS_TAB"), -1, dpi);
            key2 = key;
        }
        else if (key.contains("FS_SELECT_ORDER_ALL_TILLS_BUTTON"))
        {
            // text is joined to "Till" without a null check. A null text shows as "Till null",
            // because Java string concatenation renders null as the word null.
            image1 = getThreeButtonTextTile(width,height, program.getLiteral("All Tills"), program.getLiteral("Till") + " " + text, program.getLiteral("By Server"),Color.parseColor("#29AAE1"), Color.parseColor("#193b8c"), 0 , 0 ,-1, getTextColor("PAYMENTS_TAB"),getTextColor("PAYMENTS_TAB"), dpi);
            key2 = key;
            
        }
        else if (key.contains("FS_SELECT_ORDER_CURRENT_TILL_BUTTON"))
        {
            // Same three labels as ALL_TILLS, with the second segment marked. The third variant
            // below marks By Server.
            image1 = getThreeButtonTextTile(width,height, program.getLiteral("All Tills"), program.getLiteral("Till") + " " + text, program.getLiteral("By Server"), Color.parseColor("#29AAE1"),0, Color.parseColor("#193b8c"),0 ,getTextColor("PAYMENTS_TAB"), -1, getTextColor("PAYMENTS_TAB"),dpi);
            key2 = key;
        } 
        else if (key.contains("FS_SELECT_ORDER_BY_SERVER_BUTTON"))
        {
            image1 = getThreeButtonTextTile(width,height, program.getLiteral("All Tills"), program.getLiteral("Till") + " " + text, program.getLiteral("By Server"), Color.parseColor("#29AAE1"), 0, 0, Color.parseColor("#193b8c"), getTextColor("PAYMENTS_TAB"),getTextColor("PAYMENTS_TAB"), -1,  dpi);
            key2 = key;
        }
        else if (key.contains("FS_SELECT_ORDER_LOAD_BUTTON"))
        {
            image1 = getThreeButtonTextTile(width,height, program.getLiteral("Load"), program.getLiteral("Fire"), program.getLiteral("Print"), Color.parseColor("#29AAE1"), Color.parseColor("#193b8c"), 0 , 0 ,-1, getTextColor("PAYMENTS_TAB"), getTextColor("PAYMENTS_TAB"), dpi);
            key2 = key;
        }
        else if (key.contains("FS_SELECT_ORDER_FIRE_BUTTON"))
        {
            image1 = getThreeButtonTextTile(width,height, program.getLiteral("Load"), program.getLiteral("Fire"), program.getLiteral("Print"), Color.parseColor("#29AAE1"), 0, Color.parseColor("#193b8c"),0 ,getTextColor("PAYMENTS_TAB"), -1, getTextColor("PAYMENTS_TAB"), dpi);
            key2 = key;
        }
        else if (key.equalsIgnoreCase("FS_SELECT_ORDER_FIRE_ALL_BUTTON"))
        {
            image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#29AAE1"), Color.parseColor("#ffffff") , dpi, false);
            // This branch uses equalsIgnoreCase. The name does not contain
            // "FS_SELECT_ORDER_FIRE_BUTTON", because ALL_ sits in between, so the contains() test
            // above does not take it.
            if ((text != null) && (!text.isEmpty()))
            {
                  image1 =addTextToImage(image1, text, getFont("NORMAL","MEDIUM"),getTextColor("PAYMENTS_TAB"),"CENTER");
            }
            key2 = key;
         
        }
        else if (key.contains("FS_SELECT_ORDER_PRINT_BUTTON"))
        {
            image1 = getThreeButtonTextTile(width,height, program.getLiteral("Load"), program.getLiteral("Fire"), program.getLiteral("Print"), Color.parseColor("#29AAE1"), 0 , 0 , Color.parseColor("#193b8c"), getTextColor("PAYMENTS_TAB"), getTextColor("PAYMENTS_TAB"),-1, dpi);
            key2 = key;
        }
        else if (key.contains("SELECT_RETAIL_ORDER_ALL_TILLS_BUTTON"))
        {
            // Retail and driver tiles use the same two-segment text pattern as the icon tiles. The
            // first argument pair is the fill for each segment, the second is the text colour.
            image1 = getTwoButtonTextTile(width,height, program.getLiteral("All Tills"), program.getLiteral("Current Till"), Color.parseColor("#29AAE1"), Color.parseColor("#193b8c"), 0 , -1 , getTextColor("PAYMENTS_TAB"), dpi);            
        }
        else if (key.contains("SELECT_RETAIL_ORDER_CURRENT_TILL_BUTTON"))
        {
            image1 = getTwoButtonTextTile(width,height, program.getLiteral("All Tills"), program.getLiteral("Current Till"), Color.parseColor("#29AAE1"), 0, Color.parseColor("#193b8c"), getTextColor("PAYMENTS_TAB"), -1, dpi);
        }
        else if (key.contains("SELECT_RETAIL_ORDER_LOAD_BUTTON"))
        {
            image1 = getTwoButtonTextTile(width,height, program.getLiteral("Load"), program.getLiteral("Print"), Color.parseColor("#29AAE1"), Color.parseColor("#193b8c"), 0, -1, getTextColor("PAYMENTS_TAB"), dpi);   
        }
        else if (key.contains("SELECT_RETAIL_ORDER_PRINT_BUTTON"))
        {
            image1 = getTwoButtonTextTile(width,height, program.getLiteral("Load"), program.getLiteral("Print"), Color.parseColor("#29AAE1"), 0, Color.parseColor("#193b8c"), getTextColor("PAYMENTS_TAB"), -1, dpi);
             
        } 
        else if (key.contains("FS_SELECT_TIPS_ORDER_CREDIT_BUTTON"))
        {
            image1 = getThreeButtonTextTile(width,height, program.getLiteral("Credit"), program.getLiteral("Cash"), program.getLiteral("Other"), Color.parseColor("#29AAE1"), Color.parseColor("#193b8c"), 0 , 0 ,-1, getTextColor("PAYMENTS_TAB"),getTextColor("PAYMENTS_TAB"), dpi);
            key2 = key;
        }
        else if (key.contains("FS_SELECT_TIPS_ORDER_CASH_BUTTON"))
        {
            image1 = getThreeButtonTextTile(width,height, program.getLiteral("Credit"), program.getLiteral("Cash"), program.getLiteral("Other"), Color.parseColor("#29AAE1"), 0, Color.parseColor("#193b8c"), 0 ,getTextColor("PAYMENTS_TAB"), -1, getTextColor("PAYMENTS_TAB"), dpi);
            key2 = key;
        }
        else if (key.contains("FS_SELECT_TIPS_ORDER_OTHER_BUTTON"))
        {
            image1 = getThreeButtonTextTile(width,height, program.getLiteral("Credit"), program.getLiteral("Cash"), program.getLiteral("Other"), Color.parseColor("#29AAE1"), 0, 0, Color.parseColor("#193b8c"), getTextColor("PAYMENTS_TAB"),getTextColor("PAYMENTS_TAB"), -1, dpi);
            key2 = key;
        }
        else if (key.contains("FS_FUNCTION_TABLES_VIEW_BUTTON"))
        {
          image1 = getThreeButtonTextTile(width,height, program.getLiteral("Table"), program.getLiteral("List View"), program.getLiteral("Thumb"), Color.parseColor("#29AAE1"), Color.parseColor("#193b8c"), 0 , 0 ,-1, getTextColor("PAYMENTS_TAB"), getTextColor("PAYMENTS_TAB"), dpi);
          key2 = key;
        }
         else if (key.contains("S_FUNCTION_TABLES_LIST_VIEW_BUTTON"))
        {
          // The fragment has no leading F, so it matches FS_FUNCTION_TABLES_LIST_VIEW_BUTTON and
          // any other key ending in it. It does not match the _FOUR_ variant, because FOUR_ sits
          // before BUTTON.
          image1 = getThreeButtonTextTile(width,height,program.getLiteral("Table"), program.getLiteral("List View"), program.getLiteral("Thumb"), Color.parseColor("#29AAE1"), 0, Color.parseColor("#193b8c"), 0 ,getTextColor("PAYMENTS_TAB"), -1, getTextColor("PAYMENTS_TAB"), dpi);
       }
        else if (key.contains("FS_FUNCTION_TABLES_THUMBS_VIEW_BUTTON"))
       {
          image1 = getThreeButtonTextTile(width,height,program.getLiteral("Table"), program.getLiteral("List View"), program.getLiteral("Thumb"), Color.parseColor("#29AAE1"), 0 , 0 , Color.parseColor("#193b8c"),  getTextColor("PAYMENTS_TAB"), getTextColor("PAYMENTS_TAB"), -1, dpi);
          key2 = key;
       }
        else if (key.contains("FS_FUNCTION_TABLES_VIEW_FOUR_BUTTON"))
        {
           // Four-segment version with an Outbound segment. Fills come first, then the four text
           // colours, and the selected segment is again the one given #193b8c and -1.
           image1 = getFourButtonTextTile(width,height,program.getLiteral("Table"), program.getLiteral("List View"), program.getLiteral("Thumb"),program.getLiteral("Outbound"), Color.parseColor("#29AAE1"), Color.parseColor("#193b8c"), 0 ,0, 0 , -1, getTextColor("PAYMENTS_TAB"), getTextColor("PAYMENTS_TAB"),  getTextColor("PAYMENTS_TAB"), dpi);
           key2 = key;
        }
        else if (key.contains("S_FUNCTION_TABLES_LIST_VIEW_FOUR_BUTTON"))
        {
           // The same missing-F fragment as above. It matches the FS_ four-button list view key
           // through contains().
           image1 = getFourButtonTextTile(width,height,program.getLiteral("Table"), program.getLiteral("List View"), program.getLiteral("Thumb"),program.getLiteral("Outbound"), Color.parseColor("#29AAE1"), 0, Color.parseColor("#193b8c"), 0 , 0 , getTextColor("PAYMENTS_TAB"), -1,  getTextColor("PAYMENTS_TAB"), getTextColor("PAYMENTS_TAB"), dpi);
        }   
        else if (key.contains("FS_FUNCTION_TABLES_THUMBS_VIEW_FOUR_BUTTON"))
        {
           image1 = getFourButtonTextTile(width,height,program.getLiteral("Table"), program.getLiteral("List View"), program.getLiteral("Thumb"),program.getLiteral("Outbound"), Color.parseColor("#29AAE1"), 0 , 0 , Color.parseColor("#193b8c"), 0 , getTextColor("PAYMENTS_TAB"), getTextColor("PAYMENTS_TAB"), -1,  getTextColor("PAYMENTS_TAB"), dpi);       
           key2 = key;
        }
        else if (key.contains("FS_FUNCTION_OUTBOUND_VIEW_FOUR_BUTTON"))
        {
           // Marks the fourth segment, Outbound, with #193b8c and -1.
           image1 = getFourButtonTextTile(width,height,program.getLiteral("Table"), program.getLiteral("List View"), program.getLiteral("Thumb"),program.getLiteral("Outbound"), Color.parseColor("#29AAE1"), 0,  0 , 0 , Color.parseColor("#193b8c"), getTextColor("PAYMENTS_TAB"),getTextColor("PAYMENTS_TAB"),getTextColor("PAYMENTS_TAB"),-1,  dpi);
           key2 = key;
        }
        else if (key.contains("ACTION_TILE_CANCEL_ORDER"))
        {
          image1 = getActionTileWithIcon(width,height,"CANCEL_ORDER_ICON",dpi);
          image1 = addTextToImage(image1, program.getLiteral("Cancel Sale"), getFont("NORMAL", "MEDIUM"), getTextColor("PAYMENTS_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");          
        }
        else if (key.contains("ACTION_TILE_EDIT_ITEM_DESCRIPTION"))
        {
          image1 = getActionTileWithIcon(width,height,"CHANGE_ITEM_DESCIPTION_ICON",dpi);    
        }
        else if (key.contains("ACTION_TILE_ADD_CHOICE"))
        {
          image1 = getActionTileWithIcon(width,height,"ADD_CHOICE_ICON",dpi);   
          image1 = addTextToImage(image1, program.getLiteral("Add Choice"), getFont("NORMAL", "MEDIUM"), getTextColor("PAYMENTS_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");          
        }
        else if (key.contains("ACTION_TILE_EDIT_QTY_HANDHELD"))
        {
          // This branch must stay above ACTION_TILE_EDIT_QTY, which would otherwise take these
          // keys through contains(). The icons here are smaller, 2 * (height / 5), and sit lower,
          // at height / 100 * 55. Height 100 gives 40-pixel-tall icons at y 55.
          image1 = getActionTileWithIcon(width,height,"BLANK_IMAGE",dpi);
          int size=2 * (height / 5);
          Bitmap leftButton = ((BitmapDrawable)getGraphicImage("MINUS_ICON", 0,0,"",null)).getBitmap();
          leftButton = getScaledImage((int) (size /1.2), size, leftButton,true);
          Bitmap rightButton = ((BitmapDrawable)getGraphicImage("PLUS_ICON", 0,0,"",null)).getBitmap();
          rightButton = getScaledImage((int) (size /1.2), size, rightButton,true);
          // As with guest count, a failed placement leaves the tile without one or both icons but
          // still labelled "Quantity".
          try
          {
            image1 = addBitmapToImage(image1, leftButton, width/ 100 * 6,height / 100 * 55);
            image1 = addBitmapToImage(image1, rightButton, width-rightButton.getWidth(), height / 100 * 55);           
          }
          catch (Exception ex)
          {
              
          }
          image1 = addTextToImage(image1, program.getLiteral("Quantity"), getFont("NORMAL", "MEDIUM"), getTextColor("PAYMENTS_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");          
        }  
        else if (key.contains("ACTION_TILE_EDIT_QTY"))
        {
          image1 = getActionTileWithIcon(width,height,"BLANK_IMAGE",dpi);
          int size=3 * (height / 5);
          Bitmap leftButton = ((BitmapDrawable)getGraphicImage("MINUS_ICON", 0,0,"",null)).getBitmap();
          leftButton = getScaledImage((int) (size /1.2), size, leftButton,true);
          Bitmap rightButton = ((BitmapDrawable)getGraphicImage("PLUS_ICON", 0,0,"",null)).getBitmap();
          rightButton = getScaledImage((int) (size /1.2), size, rightButton,true);
          try
          {
            image1 = addBitmapToImage(image1, leftButton, "LEFT|TOP|RADIUSOFFSET");
            image1 = addBitmapToImage(image1, rightButton, "RIGHT|TOP|RADIUSOFFSET");             
          }
          catch (Exception ex)
          {
              
          }
          image1 = addTextToImage(image1, program.getLiteral("Quantity"), getFont("NORMAL", "MEDIUM"), getTextColor("PAYMENTS_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");                
        }
        else if (key.contains("ACTION_TILE_EDIT_PRICE"))
        {
          image1 = getActionTileWithIcon(width,height,"BLANK_IMAGE",dpi); 
          int size= height / 5;
          // The price tile is a blank icon tile with only the label drawn on it.
          image1 = addTextToImage(image1, program.getLiteral("Price"), getFont("NORMAL", "MEDIUM"), getTextColor("PAYMENTS_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");
        }
        else if (key.contains("ACTION_TILE_REPEAT_ITEM"))
        {
          image1 = getActionTileWithIcon(width,height,"REPEAT_ITEM_ICON",dpi); 
          image1 = addTextToImage(image1, program.getLiteral("Repeat Item"), getFont("NORMAL", "MEDIUM"), getTextColor("PAYMENTS_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");          
        }
        else if (key.contains("ACTION_TILE_APPETIZER"))
        {
          // Appetizer and Entree follow the two-segment pattern. The selected segment uses the
          // _WHITE icon, and the other uses the plain icon.
          image1 = getTwoButtonTile(width,height, "APPETIZER_ICON_WHITE", "ENTREE_ICON", program.getLiteral("Appetizer"), program.getLiteral("Entree"), Color.parseColor("#29AAE1"), Color.parseColor("#193b8c"), 0 ,-1, getTextColor("PAYMENTS_TAB"), dpi);           
        }
        else if (key.contains("ACTION_TILE_ENTREE"))
        {
            image1 = getTwoButtonTile(width,height, "APPETIZER_ICON", "ENTREE_ICON_WHITE", program.getLiteral("Appetizer"), program.getLiteral("Entree"), Color.parseColor("#29AAE1"), 0, Color.parseColor("#193b8c"), getTextColor("PAYMENTS_TAB"), -1, dpi);
        }
        else if (key.contains("ACTION_TILE_COURSES"))
        {
          image1 = getActionTileWithIcon(width,height,"ENTREE_ICON",dpi);
          image1 = addTextToImage(image1, program.getLiteral("Select Course"), getFont("NORMAL", "MEDIUM"), getTextColor("PAYMENTS_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");           
        }
        else if (key.contains("ACTION_TILE_COMP_ITEM"))
        {
          image1 = getActionTileWithIcon(width,height,"COMP_ITEM_ICON",dpi);
          image1 = addTextToImage(image1, program.getLiteral("Comp Item"), getFont("NORMAL", "MEDIUM"), getTextColor("PAYMENTS_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");           
        }
        else if (key.contains("ACTION_TILE_VOID_ITEM"))
        {
          image1 = getActionTileWithIcon(width,height,"VOID_ITEM_ICON",dpi);
          image1 = addTextToImage(image1, program.getLiteral("Void Item"), getFont("NORMAL", "MEDIUM"), getTextColor("PAYMENTS_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");         
        }
        else if (key.equalsIgnoreCase("CONFIRM_SCREEN_BG"))
        {
             // All the dialog backgrounds in this method use these same arguments, so changing
             // that look means changing each of those branches.
             image1 =getBackgroundWithClose(width,height,dpi,Color.parseColor("#E2E4E6"),Color.parseColor("#949699"),.08f,false);
        }  
        else if (key.equalsIgnoreCase("CASH_SCREEN_BG"))
        {
            // The graphic is scaled to the requested width and height.
            image1 = getScaledImage(width,height,((BitmapDrawable) getGraphicImage("ISRA_CASH_SCREEN_BG",0,0,"","")).getBitmap());
        }   
        else if (key.equalsIgnoreCase("CASH_DIVIDER_LINE"))
        {
            // A new ARGB_8888 bitmap starts fully transparent, so this yields an empty spacer of
            // the requested size.
            image1 =  Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(image1);
            canvas.drawColor(Color.TRANSPARENT);             
        }          
        else if (key.equalsIgnoreCase("MESSAGE_DIALOG_BG"))
        {
            image1 =getBackgroundWithClose(width,height,dpi,Color.parseColor("#E2E4E6"),Color.parseColor("#949699"),.08f,false);
        }
        else if (key.equalsIgnoreCase("ITEM_SEARCH_FIELD"))
        {
            image1 = getTextFieldWithClearIcon(width,height, Color.parseColor("#ffffff"), dpi, .0f,false,true,"RIGHTPADDEDWITHPREPAD|CENTER");
        }
        else if (key.equalsIgnoreCase("CUSTOMER_SEARCH_FIELD"))
        {
            image1 = getTextFieldWithClearIcon(width,height, Color.parseColor("#ffffff"), dpi, .33f,true,true,"RIGHTPADDEDWITHPREPAD|CENTER");
        }
        else if (key.equalsIgnoreCase("ITEM_SEARCH_FIELD_RTL"))
        {
            Bitmap tempimage1 = getTextLineWithClearIcon(width,height, Color.parseColor("#ffffff"), dpi, .0f,false,true,"RIGHTPADDEDWITHPREPAD|CENTER");
            image1 = null;         
            Matrix matrix = new Matrix();
            // Scaling x by -1 about the centre mirrors the field from left to right. createBitmap
            // returns a new bitmap of the same size and leaves tempimage1 unmirrored.
            matrix.postScale(-1, 1, tempimage1.getWidth()/2f, tempimage1.getHeight()/2f);         
            image1 = Bitmap.createBitmap(tempimage1, 0, 0, tempimage1.getWidth(), tempimage1.getHeight(), matrix,true);

        }        
        else if (key.equalsIgnoreCase("CUSTOMER_SEARCH_FIELD_RTL"))
        {
            Bitmap tempimage1 = getTextLineWithClearIcon(width,height, Color.parseColor("#ffffff"), dpi, 0,false,true,"RIGHTPADDEDWITHPREPAD|CENTER");
            image1 = null;
            Matrix matrix = new Matrix();
            matrix.postScale(-1, 1, tempimage1.getWidth()/2f, tempimage1.getHeight()/2f);         
            image1 = Bitmap.createBitmap(tempimage1, 0, 0, tempimage1.getWidth(), tempimage1.getHeight(), matrix,true);
        }        
        else if (key.equalsIgnoreCase("CUSTOMER_EDIT_FIELD"))
        {
            image1 = getTextLine(width,height,Color.parseColor("#ffffff"),dpi,0f, false,false,"RIGHTPADDEDWITHPREPAD|CENTER");
        }
        else if (key.equalsIgnoreCase("ZOUT_EDIT_FIELD"))
        {
            image1 = getTextFieldWithClearIcon(width,height, Color.parseColor("#ffffff"), dpi, .25f,false,true,"RIGHTPADDED|CENTER|PADOFFSET");
        } 
        else if (key.equalsIgnoreCase("ZOUT_TOTAL_FIELD"))
        {
            image1 = getRoundedSquareBitmap(width,height, .25f, false, Color.parseColor("#ffffff"), Color.parseColor("#ffffff") , dpi, true);
        }
        else if (key.equalsIgnoreCase("HANDHELD_FREE_TEXT_EDIT_FIELD"))
        {
            image1 = getTextLine(width,height,Color.parseColor("#ffffff"),dpi,0f, false,false,"RIGHTPADDEDWITHPREPAD|CENTER");
        }  
        else if (key.equalsIgnoreCase("REPRINT_CARD_LAST_FOUR_FIELD"))
        {
            image1 = getTextLineWithClearIcon(width,height, Color.parseColor("#ffffff"), dpi,0f, false,false,"RIGHTPADDEDWITHPREPAD|CENTER");
        }         
        else if (key.equalsIgnoreCase("CUSTOMER_NOTES_EDIT_FIELD"))
        {
            image1 = getTextLine(width,height,Color.parseColor("#ffffff"),dpi,0f, false,false,"RIGHTPADDEDWITHPREPAD|CENTER");
        }
        else if (key.equalsIgnoreCase("DROP_DOWN_FIELD"))
        {
            image1 = getDropDownField(width,height,Color.parseColor("#ffffff"),dpi,0f,false,false, "RIGHT|CENTER");
        }
        else if (key.equalsIgnoreCase("CHECK_DROP_DOWN_FIELD"))
        {
              image1 = getDropDownField(width,height,Color.parseColor("#ffffff"),dpi,0f,false,false,"RIGHTPADDEDWITHPREPAD|CENTER");               
        }
        else if (key.equalsIgnoreCase("ORDERVIEW_VAT_DROP_DOWN_FIELD"))
        {
              image1 = getDropDownField(width,height,0,dpi,0f,false,false,"RIGHTPADDEDWITHPREPAD|CENTER");       
        }
        else if (key.equalsIgnoreCase("KEYBOARD_BUTTON") ||
                 key.equalsIgnoreCase("KEYBOARD_WIDE") ||
                 key.equalsIgnoreCase("KEYBOARD_ARROW") ||
                 key.equalsIgnoreCase("KEYBOARD_SPACE"))
        {
              // reuse a cached key image (per label first, then the plain key) and draw the label on a copy
              Drawable cached = null;
              // Example: key KEYBOARD_BUTTON with text "Q" gives key2 "KEYBOARD_BUTTON_KEYQ", so
              // each label has its own cache entry. With null or empty text, key2 stays the plain
              // key, and the plain unlabeled image is what gets saved under it.
              if ((text != null) && (!text.isEmpty()))
              {
                  key2 = key + "_KEY" + text;
                  cached = images.get(key2);
              }
              // This falls back to the entry for the plain key. A null from either lookup fails
              // the instanceof test below, and the key is then drawn from scratch.
              if (cached == null)
              {
                  cached = images.get(key);
              }
              if (cached instanceof BitmapDrawable)
              {
                  // Copying into a new mutable ARGB_8888 bitmap means the label drawn below never
                  // lands on the bitmap held by images. The copy is what gets returned and saved
                  // under key2.
                  image1 = ((BitmapDrawable) cached).getBitmap().copy(Bitmap.Config.ARGB_8888, true);
              }
              else
              {
                  // Fresh key image, used when neither cache entry holds a BitmapDrawable. Its
                  // colours are #ffffff and #2b2b2b, and the label drawn on it is opaque white.
                  image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#ffffff"), Color.parseColor("#2b2b2b") , dpi, false);
              }
              if ((text != null) && (!text.isEmpty()))
              {
                  // The label is drawn on every path through this branch, including a hit on the
                  // per-label entry.
                  image1 =addTextToImage(image1, text, getFont("NORMAL", "MEDIUMLARGE"), 0xFFFFFFFF,"CENTER");
              }
        }        
        else if (key.equalsIgnoreCase("LARGE_SEARCH_BUTTON"))
        {
            image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#ffffff"), Color.parseColor("#2b2b2b") , dpi, true);
            if ((text != null) && (!text.isEmpty()))
            {
                image1 =addTextToImage(image1, text, getFont("NORMAL", "MEDIUMLARGE"), 0xFFFFFFFF,"CENTER");
            }                     
        }
        else if (key.equalsIgnoreCase("LARGE_ADDNEW_BUTTON"))
        {
            image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#ffffff"), Color.parseColor("#2b2b2b") , dpi, true);
            if ((text != null) && (!text.isEmpty()))
            {
                image1 =addTextToImage(image1, text, getFont("NORMAL", "MEDIUMLARGE"), 0xFFFFFFFF,"CENTER");
            }                     
        }
        else if (key.equalsIgnoreCase("CUSTOMER_SAVE_BUTTON"))
        {
            image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#1C3989"), Color.parseColor("#FFFFFF") , dpi, false);
            if ((text != null) && (!text.isEmpty()))
            {
                image1 =addTextToImage(image1, text, getFont("NORMAL", "MEDIUM"), Color.parseColor("#1C3989"), "CENTER");
            }                     
        }
        else if (key.equalsIgnoreCase("CUSTOMER_CANCEL_BUTTON"))
        {
            image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#EE2035"), Color.parseColor("#FFFFFF") , dpi, false);
            // text only decides whether the "X" is drawn; its content is never shown. The same
            // holds for the other cancel buttons that test text before drawing "X".
            if ((text != null) && (!text.isEmpty()))
            {
                image1 =addTextToImage(image1, "X", getFont("NORMAL", "EXTRALARGE"), Color.parseColor("#EE2035"), "CENTER");
            }                     
        }        
        else if (key.equalsIgnoreCase("CUSTOMER_ATTACH_BUTTON"))
        {
            image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#1C3989"), Color.parseColor("#FFFFFF") , dpi, false);
            if ((text != null) && (!text.isEmpty()))
            {
                image1 =addTextToImage(image1, text, getFont("NORMAL", "MEDIUM"), Color.parseColor("#1C3989"), "CENTER");
            }                     
        }
        else if (key.equalsIgnoreCase("CUSTOMER_CLEAR_CARD_ON_FILE_BUTTON"))
        {
            image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#EE2035"), Color.parseColor("#FFFFFF") , dpi, false);
            if ((text != null) && (!text.isEmpty()))
            {
                image1 =addTextToImage(image1, text, getFont("NORMAL", "MEDIUM"), Color.parseColor("#EE2035"), "CENTER");
            }                     
        }        
        else if (key.equalsIgnoreCase("DELIVERY_ADDRESS_PANEL"))
        {
            image1 = getRoundedSquareBitmap(width,height, .08f, false, Color.parseColor("#1C3989"), Color.parseColor("#FFFFFF") , dpi, false);                  
        }
        else if (key.equalsIgnoreCase("DELIVERY_ADDRESS_PANEL_SELECTED"))
        {
            image1 = getRoundedSquareBitmap(width,height, .08f, false, Color.parseColor("#1C3989"), Color.parseColor("#1C3989") , dpi, false);                  
        }        
        else if (key.equalsIgnoreCase("DELIVERY_ADDRESS_ADD_NEW_BUTTON"))
        {
            image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#1C3989"), Color.parseColor("#1C3989") , dpi, false);                  
            if ((text != null) && (!text.isEmpty()))
            {
                image1 =addTextToImage(image1, text, getFont("NORMAL", "MEDIUM"), Color.parseColor("#FFFFFF"), "CENTER");
            }            
        }   
        else if (key.equalsIgnoreCase("DELIVERY_ADDRESS_ATTACH_BUTTON"))
        {
            image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#1C3989"), Color.parseColor("#1C3989") , dpi, false);                  
            if ((text != null) && (!text.isEmpty()))
            {
                image1 =addTextToImage(image1, text, getFont("NORMAL", "MEDIUM"), Color.parseColor("#FFFFFF"), "CENTER");
            }            
        }  
        else if (key.equalsIgnoreCase("TOTAL_VIEW_LOGO"))
        {
            image1 = getTotalViewLogo(width, height);
        }
        else if (key.equalsIgnoreCase("LOGO"))
        {
            // Decodes logo.png from a folder under the external storage directory on every call.
            // If the file is missing or cannot be decoded, the bitmap taken from the
            // BitmapDrawable is null.
            String root = Environment.getExternalStorageDirectory().toString();
            image1 = new BitmapDrawable(program.getActivity().getResources(), root + "/AccuPOS/logo.png").getBitmap();           
        }
        else if (key.equalsIgnoreCase("TOTAL_VIEW_BACKGROUND"))
        {
            image1 = getGradientImage(width,height,Color.parseColor("#193b8c"), Color.parseColor("#29aae1"));
        }    
        else if (key.equalsIgnoreCase("RETAIL_ORDER_VIEW_REMOVE_ICON"))
        {
             image1 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
             Canvas canvas = new Canvas(image1);
             canvas.drawColor(android.graphics.Color.TRANSPARENT);            
             Drawable drawable = getGraphicImage("REMOVE_ICON", 0, 0,"",""); 
             // The remove icon is three quarters of each dimension: 100 by 60 gives 75 by 45,
             // centred on a transparent tile.
             Bitmap removeIcon = getScaledImage((width/4)*3, (height/4)*3, ((BitmapDrawable)drawable).getBitmap(),true ); 
             image1 = addBitmapToImage(image1, removeIcon, "CENTER");
        }   
        else if (key.equalsIgnoreCase("EDIT_ORDER_ID_SCREEN_BG"))
        {
             image1 =getBackgroundWithClose(width,height,dpi,Color.parseColor("#E2E4E6"),Color.parseColor("#949699"),.08f,false);
        }   
        else if (key.equalsIgnoreCase("EDIT_ORDER_ID_ACCEPT_BUTTON"))
        {
             image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#7EC828"), Color.parseColor("#7EC828") , dpi, true);
             int size = height / 3;
             Drawable drawable = getGraphicImage("CHECK_MARK", size,size,"",""); 
             // The drawn check mark is (height / 10) * 6: height 45 gives 24. The earlier height /
             // 3 only sets the size requested.
             size = ( height/10) * 6 ;            
             Bitmap checkMark = getScaledImage(size, size, ((BitmapDrawable)drawable).getBitmap() ,true);
             image1 = addBitmapToImage(image1, checkMark, "CENTER");            
        }
        else if (key.equalsIgnoreCase("EDIT_ORDER_ID_FIELD"))
        {
            image1 = getTextLineWithClearIcon(width,height, 0, dpi, .33f, true,false,"RIGHTPADDED|CENTER|PADOFFSET");                    
        }   
        else if (key.equalsIgnoreCase("EDIT_ORDER_ID_FIELD_RTL"))
        {
             Bitmap tempimage1 = getTextLineWithClearIcon(width,height, 0, dpi, .33f, true,true,"RIGHTPADDEDWITHPREPAD|CENTER");
             Bitmap out  = null;
             Matrix matrix = new Matrix();
             matrix.postScale(-1, 1, tempimage1.getWidth()/2f, tempimage1.getHeight()/2f);         
             out = Bitmap.createBitmap(tempimage1, 0, 0, tempimage1.getWidth(), tempimage1.getHeight(), matrix,true);
             image1 = out;   
        }               
        else if (key.equalsIgnoreCase("COMO_SCAN_FIELD"))
        {
            image1 = getTextLineWithClearIcon(width,height, 0, dpi, .33f, true,false,"RIGHTPADDED|CENTER|PADOFFSET");                    
        }   
        else if (key.equalsIgnoreCase("COMO_SCAN_CANCEL_BUTTON"))
        {
             image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#EE2035"), Color.parseColor("#EE2035") , dpi, true);
             if ((text != null) && (!text.isEmpty()))
              {
                 image1 =addTextToImage(image1, "X", getFont("NORMAL", "EXTRALARGE"), Color.parseColor("#FFFFFF"), "CENTER");
              } 
        }   
        else if (key.equalsIgnoreCase("COMO_SCAN_ACCEPT_BUTTON"))
        {
             image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#7EC828"), Color.parseColor("#7EC828") , dpi, true);
             int size = height / 3;
             Drawable drawable = getGraphicImage("CHECK_MARK", size,size,"",""); 
             size = ( height/10) * 6 ;            
             Bitmap checkMark = getScaledImage(size, size, ((BitmapDrawable)drawable).getBitmap() ,true);
             image1 = addBitmapToImage(image1, checkMark, "CENTER");            
        }   
        else if (key.equalsIgnoreCase("RECEIPT_OPTIONS_SCREEN_BG"))
        {
            image1 =getBackgroundWithClose(width,height,dpi,Color.parseColor("#E2E4E6"),Color.parseColor("#949699"),.08f,false);
        } 
        else if (key.equalsIgnoreCase("RECEIPT_OPTIONS_EMAIL_FIELD"))
        {
            image1 = getTextLine(width,height,0,dpi,0, false,false,"RIGHTPADDEDWITHPREPAD|CENTER");
        }
         else if (key.equalsIgnoreCase("RECEIPT_OPTIONS_PRINT_BUTTON"))
        {
          image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#1c3989"), Color.parseColor("#1c3989") , dpi, true);
          if ((text != null) && (!text.isEmpty()))
          {
              image1 =addTextToImage(image1, text, getFont("NORMAL", "LARGE"), getTextColor("RECEIPT_OPTIONS_PRINT_BUTTON"),"CENTER");
          }             
        }         
        else if (key.equalsIgnoreCase("RECEIPT_OPTIONS_NORECEIPT_BUTTON"))
        {
           image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#EE2035"), Color.parseColor("#ffffff") , dpi, true);           
           if ((text != null) && (!text.isEmpty()))
           {
               image1 = addTextToImage(image1, text, getFont("NORMAL", "LARGE"),getTextColor("RECEIPT_OPTIONS_NORECEIPT_BUTTON"),"CENTER");                     
           }                     
       }         
       else if (key.equalsIgnoreCase("RECEIPT_OPTIONS_EMAIL_BUTTON"))
        {
          image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#1c3989"), Color.parseColor("#ffffff") , dpi, true);
          if ((text != null) && (!text.isEmpty()))
          {
              image1 =addTextToImage(image1, text, getFont("NORMAL", "LARGE"), getTextColor("RECEIPT_OPTIONS_BUTTONS"),"CENTER");
          }             
        }  
        else if (key.equalsIgnoreCase("RECEIPT_OPTIONS_PRINT_EMAIL_BUTTON"))
        {
          image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#1c3989"), Color.parseColor("#ffffff") , dpi, true);
          if ((text != null) && (!text.isEmpty()))
          {
              image1 =addTextToImage(image1, text, getFont("NORMAL", "LARGE"), getTextColor("RECEIPT_OPTIONS_BUTTONS"),"CENTER");
          }             
        }
        else if (key.equalsIgnoreCase("RECEIPT_OPTIONS_PRINT_BUTTON_SMALL"))
        {
          image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#1c3989"), Color.parseColor("#1c3989") , dpi, true);
          if ((text != null) && (!text.isEmpty()))
          {
              image1 =addTextToImage(image1, text, getFont("NORMAL", "MEDIUM"), getTextColor("RECEIPT_OPTIONS_PRINT_BUTTON"),"CENTER");
          }             
        }  
        else if (key.equalsIgnoreCase("RECEIPT_OPTIONS_NORECEIPT_BUTTON_SMALL"))
        {
           image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#EE2035"), Color.parseColor("#ffffff") , dpi, true);           
           if ((text != null) && (!text.isEmpty()))
           {
               // Wraps to the width of the button bitmap just drawn, then centres the wrapped
               // block.
               Bitmap textBmp =  createBitmapWithWrappedText(text, image1.getWidth(), getFont("NORMAL","MEDIUM"),getTextColor("RECEIPT_OPTIONS_NORECEIPT_BUTTON")  , "CENTER");
               image1 = addBitmapToImage(image1, textBmp, "CENTER"); 
           }                     
       }         
       else if (key.equalsIgnoreCase("RECEIPT_OPTIONS_EMAIL_BUTTON_SMALL"))
        {
          image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#1c3989"), Color.parseColor("#ffffff") , dpi, true);
          if ((text != null) && (!text.isEmpty()))
          {
              image1 =addTextToImage(image1, text, getFont("NORMAL", "MEDIUM"), getTextColor("RECEIPT_OPTIONS_BUTTONS"),"CENTER");
          }             
        }  
        else if (key.equalsIgnoreCase("RECEIPT_OPTIONS_PRINT_EMAIL_BUTTON_SMALL"))
        {
         image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#1c3989"), Color.parseColor("#ffffff") , dpi, true);
          if ((text != null) && (!text.isEmpty()))
          {
               Bitmap textBmp =  createBitmapWithWrappedText(text, image1.getWidth(), getFont("NORMAL","MEDIUM"),getTextColor("RECEIPT_OPTIONS_BUTTONS")  , "CENTER");
               image1 = addBitmapToImage(image1, textBmp, "CENTER"); 
          }             
        }         
        else if (key.equalsIgnoreCase("SMS_RECEIPT_SCREEN_NORECEIPT_BUTTON"))
        {
           image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#EE2035"), Color.parseColor("#ffffff") , dpi, true);           
           if ((text != null) && (!text.isEmpty()))
           {
               image1 = addTextToImage(image1, text, getFont("NORMAL", "LARGE"),getTextColor("SMS_RECEIPT_SCREEN_NORECEIPT_BUTTON"),"CENTER");                     
           }                     
        }         
        else if (key.equalsIgnoreCase("SMS_RECEIPT_SCREEN_SEND_BUTTON"))
        {
           image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#7EC828"), Color.parseColor("#7EC828") , dpi, true);           
           if ((text != null) && (!text.isEmpty()))
           {
               image1 = addTextToImage(image1, text, getFont("NORMAL", "LARGE"),Color.parseColor("#ffffff"),"CENTER");                     
           }                     
        }    
       else if (key.equalsIgnoreCase("SMS_RECEIPT_SCREEN_PRINT_BUTTON"))
        {
          image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#1c3989"), Color.parseColor("#ffffff") , dpi, true);
          if ((text != null) && (!text.isEmpty()))
          {
              image1 =addTextToImage(image1, text, getFont("NORMAL", "LARGE"), Color.parseColor("#1C3989"), "CENTER");
          }             
        } 
        else if (key.equalsIgnoreCase("SELECT_SHIFT_SCREEN_BG"))
        {
             image1 =getBackgroundWithClose(width,height,dpi,Color.parseColor("#E2E4E6"),Color.parseColor("#949699"),.08f,false);                    
        }  
        else if (key.equalsIgnoreCase("SELECT_COMP_REASONS_BUTTON"))
        {
           image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#1c3989"), Color.parseColor("#ffffff") , dpi, true);
        }            
        else if (key.equalsIgnoreCase("SELECT_COMP_REASONS_CANCEL_BUTTON"))
        {
           image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#EE2035"), Color.parseColor("#ffffff") , dpi, true);
           // This cancel button draws its "X" whatever text holds, using the font size named after
           // the key.
           image1 =addTextToImage(image1, "X", getFont("NORMAL", "SELECT_COMP_REASONS_CANCEL_BUTTON"), Color.parseColor("#EE2035"), "CENTER");
        }        
        else if (key.equalsIgnoreCase("SELECT_TARE_BUTTON"))
        {
           image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#1c3989"), Color.parseColor("#ffffff") , dpi, true);
        }
        else if (key.equalsIgnoreCase("SELECT_TARE_PACKAGES_BUTTON"))
        {
           image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#1c3989"), Color.parseColor("#ffffff") , dpi, true);
        }        
        else if (key.equalsIgnoreCase("SELECT_SERVER_BUTTON"))
        {
           image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#1c3989"), Color.parseColor("#ffffff") , dpi, true);
        }        
        else if (key.equalsIgnoreCase("SELECT_SERVER_CANCEL_BUTTON"))
        {
           image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#EE2035"), Color.parseColor("#ffffff") , dpi, true);
           image1 =addTextToImage(image1, "X", getFont("NORMAL", "SELECT_SERVER_CANCEL_BUTTON"), Color.parseColor("#EE2035"), "CENTER");
        } 
        else if (key.equalsIgnoreCase("SELECT_SHIFT_TILL_BUTTON"))
        {
           image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#1c3989"), Color.parseColor("#ffffff") , dpi, true);
        }
        else if (key.equalsIgnoreCase("SELECT_SHIFT_TILL_INUSE_BUTTON"))
        {
           image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#EE2035"), Color.parseColor("#EE2035") , dpi, true);
        }         
        else if (key.equalsIgnoreCase("PAYOUT_SCREEN_BG"))
        {
             image1 =getBackgroundWithClose(width,height,dpi,Color.parseColor("#E2E4E6"),Color.parseColor("#949699"),.08f,false);
        } 
        else if (key.equalsIgnoreCase("PAYOUT_BUTTON"))
        {
          image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#1c3989"), Color.parseColor("#ffffff") , dpi, true);
        }        
        else if (key.equalsIgnoreCase("PAYOUT_CANCEL_BUTTON"))
        {
           image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#EE2035"), Color.parseColor("#ffffff") , dpi, true);
           image1 =addTextToImage(image1, "X", getFont("NORMAL", "PAYOUT_CANCEL_BUTTON"), Color.parseColor("#EE2035"), "CENTER");
        }    
        else if (key.equalsIgnoreCase("OTHER_TENDER_SCREEN_BG"))
        {
           image1 =getBackgroundWithClose(width,height,dpi,Color.parseColor("#E2E4E6"),Color.parseColor("#949699"),.08f,false);            
        }
        else if (key.equalsIgnoreCase("OTHER_TENDER_BUTTON"))
        {
          image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#1c3989"), Color.parseColor("#ffffff") , dpi, true);
        }  
        else if (key.equalsIgnoreCase("OTHER_TENDER_CANCEL_BUTTON"))
        {
           image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#EE2035"), Color.parseColor("#ffffff") , dpi, true);
           image1 =addTextToImage(image1, "X", getFont("NORMAL", "PAYOUT_CANCEL_BUTTON"), Color.parseColor("#EE2035"), "CENTER");
        }  
        else if (key.equalsIgnoreCase("PICK_TILLS_BUTTON"))
        {
           image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#1c3989"), Color.parseColor("#ffffff") , dpi, true);                    
        }
        else if (key.equalsIgnoreCase("PICK_TILLS_BUTTON_SELECTED"))
        {
           image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#1c3989"), Color.parseColor("#1c3989") , dpi, true);                    
        }        
        else if (key.equalsIgnoreCase("PICK_TILLS_CANCEL_BUTTON"))
        {
           image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#EE2035"), Color.parseColor("#ffffff") , dpi, true);
           image1 =addTextToImage(image1, "X", getFont("NORMAL", "PAYOUT_CANCEL_BUTTON"), Color.parseColor("#EE2035"), "CENTER");
        }
        else if (key.equalsIgnoreCase("PICK_TILLS_ACCEPT_BUTTON"))
        {
           image1 = getGreenAcceptButton(width,height,dpi,Color.parseColor("#7EC828"),0f,true,true,"CENTER",height / 4 * 2); 
        } 
        else if (key.equalsIgnoreCase("RETURN_SALES_SCREEN_BG"))
        {
           image1 =getBackgroundWithClose(width,height,dpi,Color.parseColor("#E2E4E6"),Color.parseColor("#949699"),.08f,false);            
        }
        else if (key.equalsIgnoreCase("RETURN_SALES_CANCEL_BUTTON"))
        {
           image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#EE2035"), Color.parseColor("#ffffff") , dpi, true);
           image1 =addTextToImage(image1, "X", getFont("NORMAL", "PAYOUT_CANCEL_BUTTON"), Color.parseColor("#EE2035"), "CENTER");
        }
        else if (key.equalsIgnoreCase("RETURN_SALES_ACCEPT_BUTTON"))
        {
           image1 = getGreenAcceptButton(width,height,dpi,Color.parseColor("#7EC828"),0f,true,true,"CENTER",height / 4 * 2);
        }    
        else if (key.equalsIgnoreCase("RETURN_SALES_SEPARATOR_LINE"))
        {
            // Always one pixel tall whatever height was requested, and filled opaque black by
            // eraseColor. The other separator lines below follow the same rule.
            image1 =  Bitmap.createBitmap(width, 1, Bitmap.Config.ARGB_8888);
            image1.eraseColor(Color.BLACK);            
        }
        else if (key.equalsIgnoreCase("SELECT_FLEX_GROUP_ITEMS_SEPARATOR_LINE"))
        {
            image1 =  Bitmap.createBitmap(width, 1, Bitmap.Config.ARGB_8888);
            image1.eraseColor(Color.BLACK);            
        }        
        else if (key.equalsIgnoreCase("OPTIONAL_ITEMS_SCREEN_BG"))
        {
            image1 =getBackgroundWithClose(width,height,dpi,Color.parseColor("#E2E4E6"),Color.parseColor("#949699"),.08f,false);
        }
        else if (key.equalsIgnoreCase("OPTIONAL_ITEMS_ACCEPT_BUTTON"))
        {
           image1 = getGreenAcceptButton(width,height,dpi,Color.parseColor("#7EC828"),0f,true,true,"CENTER",height / 4 * 2);
        }        
        else if (key.equalsIgnoreCase("OPTIONAL_ITEMS_SEPARATOR_LINE"))
        {
            image1 =  Bitmap.createBitmap(width, 1, Bitmap.Config.ARGB_8888);
            image1.eraseColor(Color.BLACK);            
        }
        else if (key.equalsIgnoreCase("CUSTOMER_HISTORY_CANCEL_BUTTON"))
        {
           image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#EE2035"), Color.parseColor("#FFFFFF") , dpi, false);
           if ((text != null) && (!text.isEmpty()))
           {
               image1 = addTextToImage(image1, "X", getFont("NORMAL", "EXTRALARGE"),Color.parseColor("#EE2035"),"CENTER");                     
           }                        
        }
        else if (key.equalsIgnoreCase("CUSTOMER_HISTORY_PRINT_BUTTON"))
        {
            image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#1C3989"), Color.parseColor("#FFFFFF") , dpi, false);
            if ((text != null) && (!text.isEmpty()))
            {
                image1 = addTextToImage(image1, text, getFont("NORMAL", "MEDIUM"),Color.parseColor("#1C3989"),"CENTER");                     
            }            
        }        
        else if (key.equalsIgnoreCase("CUSTOMER_HISTORY_TRANSACTION_BUTTON"))
        {
            image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#1c3989"), Color.parseColor("#ffffff") , dpi, true);
        }
        else if (key.equalsIgnoreCase("CUSTOMER_HISTORY_TRANSACTION_SELECTED_BUTTON"))
        {
            image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#1c3989"), Color.parseColor("#1c3989") , dpi, true);
        }
        else if (key.equalsIgnoreCase("SELECT_ORDER_BUTTON"))
        {
            image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#949699"), Color.parseColor("#E2E4E6") , dpi, true);
        }
        else if (key.equalsIgnoreCase("TABLE_TILE"))
        {
            image1 = getTableButtonTile(width,height,Color.parseColor("#949699"), Color.parseColor("#E2E4E6"), Color.parseColor("#8FBFDE"),dpi);
        }   
        else if (key.equalsIgnoreCase("TABLE_TILE_WITH_ORDERS"))
        {
            image1 = getTableButtonTile(width,height,Color.parseColor("#1c3989"), Color.parseColor("#E2E4E6"), Color.parseColor("#1c3989"),dpi);
        }        
        else if (key.equalsIgnoreCase("SELECT_ORDER_ALLUSERS_BUTTON"))
        {
            image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#1C3989"), Color.parseColor("#FFFFFF") , dpi, false);
            if ((text != null) && (!text.isEmpty()))
            {
                Bitmap textBmp =  createBitmapWithWrappedText(text, width, getFont("NORMAL","MEDIUM"),Color.parseColor("#1C3989")  , "CENTER");
                image1 = addBitmapToImage(image1, textBmp, "CENTER");                      
            }                            
        }        
        else if (key.equalsIgnoreCase("SELECT_REPRINT_ORDER_BUTTON"))
        {
            image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#949699"), Color.parseColor("#E2E4E6") , dpi, true);
        }
        else if (key.equalsIgnoreCase("SELECT_REPRINT_ORDER_BUTTON_SELECTED_BUTTON"))
        {
            image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#1c3989"), Color.parseColor("#1c3989") , dpi, true);
        } 
        else if (key.equalsIgnoreCase("SELECT_REPRINT_ORDER_ALLUSERS_BUTTON"))
       {
           image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#1C3989"), Color.parseColor("#FFFFFF") , dpi, false);
           if ((text != null) && (!text.isEmpty()))
           {
               image1 = addTextToImage(image1,text, getFont("NORMAL", "MEDIUM"),Color.parseColor("#1C3989"),"CENTER");                   
           }                           
       } 
      else if (key.equalsIgnoreCase("SELECT_REPRINT_ORDER_CURRENTSHIFT_BUTTON"))
      {
          image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#1C3989"), Color.parseColor("#FFFFFF") , dpi, false);
          if ((text != null) && (!text.isEmpty()))
          {
              image1 = addTextToImage(image1,text, getFont("NORMAL", "MEDIUM"),Color.parseColor("#1C3989"),"CENTER");                   
          }                           
      }
        else if (key.equalsIgnoreCase("SELECT_REPRINT_ORDER_SEARCH_BUTTON"))
        {
            image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#1C3989"), Color.parseColor("#FFFFFF") , dpi, false);
            if ((text != null) && (!text.isEmpty()))
            {
                image1 = addTextToImage(image1,text, getFont("NORMAL", "MEDIUM"),Color.parseColor("#1C3989"),"CENTER");                   
            }                               
        }        
        else if (key.equalsIgnoreCase("SELECT_REPRINT_ORDER_TILL_BUTTON"))
        {
           image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#1c3989"), Color.parseColor("#ffffff") , dpi, true);
        }        
        else if (key.equalsIgnoreCase("SELECT_REPRINT_ORDER_TILL_SELECTED_BUTTON"))
        {
           image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#1c3989"), Color.parseColor("#1c3989") , dpi, true);
        } 
        else if (key.equalsIgnoreCase("SELECT_REPRINT_ORDER_ACCEPT_BUTTON"))
        {
           image1 = getGreenAcceptButton(width,height,dpi,Color.parseColor("#7EC828"),0f,true,true,"CENTER",height / 4 * 2); 
        }   
        else if (key.equalsIgnoreCase("SELECT_REPRINT_ORDER_PRINT_BUTTON"))
        {
            image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#1C3989"), Color.parseColor("#FFFFFF") , dpi, false);
            if ((text != null) && (!text.isEmpty()))
            {
                image1 = addTextToImage(image1, text, getFont("NORMAL", "MEDIUM"),Color.parseColor("#1C3989"),"CENTER");                     
            }            
        }        
        else if (key.equalsIgnoreCase("CARD_SCREEN_BG"))
        {
           image1 =getBackgroundWithClose(width,height,dpi,Color.parseColor("#E2E4E6"),Color.parseColor("#949699"),.08f,false);
        }
        else if (key.equalsIgnoreCase("SIGNATURE_CAPTURE_FIELD"))
        {
            image1 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            image1.eraseColor(Color.WHITE);           
            // The line is drawn at one fifth of the tile height: height 200 gives a 40-pixel strip
            // on a white tile.
            Bitmap tempimage1 = getTextLineWithClearIcon(width,height/5, 0, dpi, .33f, true,false,"RIGHTPADDED|CENTER|PADOFFSET");            
            // Trims width / 15 from the right of the strip: width 300 crops it to 280. Widths
            // under 15 give a zero trim, and the strip keeps its full width.
            tempimage1 = Bitmap.createBitmap(tempimage1, 0, 0, tempimage1.getWidth() - width/15, tempimage1.getHeight());
            // The trimmed strip is placed at the bottom centre, so the white area above it stays
            // blank.
            image1 = addBitmapToImage(image1,tempimage1, "CENTER|BOTTOM"); 
        }
        else if (key.equalsIgnoreCase("SIGNATURE_CAPTURE_CANCEL_BUTTON"))
        {
           image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#EE2035"), Color.parseColor("#EE2035") , dpi, true);
           image1 =addTextToImage(image1, "X", getFont("NORMAL", "SIGNATURE_CAPTURE_CANCEL_BUTTON"), Color.parseColor("#FFFFFF"), "CENTER");            
        }
        else if (key.equalsIgnoreCase("SIGNATURE_CAPTURE_ACCEPT_BUTTON"))
         {
              image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#7EC828"), Color.parseColor("#7EC828") , dpi, true);
              // The check mark is height / 10 * 7: height 55 gives 35. Integer division truncates
              // before the multiply.
              int size = height / 10 * 7;
              Drawable drawable = getGraphicImage("CHECK_MARK", size,size,"","");             
              Bitmap check = getScaledImage(size, size, ((BitmapDrawable)drawable).getBitmap() , true);
              image1 = addBitmapToImage(image1, check, "CENTER");                           
        } 
        else if (key.equalsIgnoreCase("FS_CHOICES_SELECTOR_FREE_TEXT_BUTTON"))
        {
             image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#949699"), Color.parseColor("#FFFFFF") , dpi, false);   
             image1 =addTextToImage(image1, program.getLiteral("Add Custom Text"), getFont("NORMAL","MEDIUM"), Color.parseColor("#949699"), "CENTER");
        }       
        else if (key.equalsIgnoreCase("FS_CHOICES_SELECTOR_PAGE_LEFT_BUTTON"))
        {
             image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#949699"), Color.parseColor("#FFFFFF") , dpi, false);
             Drawable drawableLeftArrow = getGraphicImage("FS_CHOICES_SELECTOR_NAV_LEFT", 0, 0,"","");
             // The arrow is (height / 10) * 7 square and padded to the left edge; the label is
             // centred on top of the same image.
             int size = (height / 10) * 7; 
             Bitmap leftArrow = getScaledImage(size, size, ((BitmapDrawable)drawableLeftArrow).getBitmap() , true);
             image1 = addBitmapToImage(image1, leftArrow, "LEFTPADDED|CENTER");   
             image1 =addTextToImage(image1, program.getLiteral("Back"), getFont("NORMAL","MEDIUM"), Color.parseColor("#949699"), "CENTER");
        }
        else if (key.equalsIgnoreCase("FS_CHOICES_SELECTOR_PAGE_RIGHT_BUTTON"))
        {
             image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#949699"), Color.parseColor("#FFFFFF") , dpi, false);
             Drawable drawableLeftArrow = getGraphicImage("FS_CHOICES_SELECTOR_NAV_RIGHT", 0, 0,"","");
             int size = (height / 10) * 7; 
             Bitmap leftArrow = getScaledImage(size, size, ((BitmapDrawable)drawableLeftArrow).getBitmap() , true);
             image1 = addBitmapToImage(image1, leftArrow, "RIGHTPADDED|CENTER");   
             image1 =addTextToImage(image1, program.getLiteral("More"), getFont("NORMAL","MEDIUM"), Color.parseColor("#949699"), "CENTER");
        } 
       else if (key.equalsIgnoreCase("FS_CHOICES_SELECTOR_ACCEPT_BUTTON"))
       {
            image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#7EC828"), Color.parseColor("#FFFFFF") , dpi, false);
            
            image1 =addTextToImage(image1, program.getLiteral("Done"), getFont("NORMAL","MEDIUM"), Color.parseColor("#7EC828"), "CENTER");
       }
       else if (key.equalsIgnoreCase("FS_CHOICES_SELECTOR_DONE_BUTTON"))
       {
            image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#FFFFFF"), Color.parseColor("#7EC828") , dpi, false);
            image1 =addTextToImage(image1, program.getLiteral("Done"), getFont("NORMAL", "LARGE"), Color.parseColor("#FFFFFF"), "CENTER");
       }
       else if (key.equalsIgnoreCase("FS_CHOICES_SELECTOR_CANCEL_BUTTON"))
       {
            image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#EE2035"), Color.parseColor("#EE2035") , dpi, true);                
            image1 =addTextToImage(image1, program.getLiteral("X"), getFont("NORMAL","SPLIT_CHECK_CANCEL_BUTTON"), Color.parseColor("#FFFFFF"), "CENTER"); 
       }
      else if (key.equalsIgnoreCase("FS_CHOICES_SELECTOR_DONE_CHECK_BUTTON"))
      {
           image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#7EC828"), Color.parseColor("#7EC828") , dpi, true);
           int size = height / 3;
           Drawable drawable = getGraphicImage("CHECK_MARK", size,size,"",""); 
           size = ( height/10) * 6 ;            
           Bitmap check = getScaledImage(size, size, ((BitmapDrawable)drawable).getBitmap() , true);
           image1 = addBitmapToImage(image1, check, "CENTER");                          
       }
       else if (key.equalsIgnoreCase("FS_SPLIT_CHECK_ADD_NEW_CHECK_BUTTON"))
       {
            image1 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The dotted outline is scaled to the full tile. The plus icon is width / 3, so width
            // 120 gives 40, and the label sits at the bottom.
            Bitmap dl = getScaledImage(width, height, ((BitmapDrawable)getGraphicImage("DOTTED_OUTLINE", width, height,"",null)).getBitmap() , false);
            image1 = addBitmapToImage(image1, dl, "CENTER");
            Drawable drawablePlusIcon = getGraphicImage("PLUS_ICON", 0, 0,"",null);
            int size = width / 3;
            Bitmap plus = getScaledImage(size, size, ((BitmapDrawable)drawablePlusIcon).getBitmap() , true);
            image1 = addBitmapToImage(image1, plus, "CENTER");             
            image1 =addTextToImage(image1, program.getLiteral("Add Check"),  getFont("NORMAL", "MEDIUM"), Color.parseColor("#000000"), "CENTER|BOTTOM");
       }
      else if (key.equalsIgnoreCase("SELECTED_CHOICE"))
      {
           // Solid fill only, with no border or label.
           image1 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
           Canvas canvas = new Canvas(image1);
           canvas.drawColor(Color.parseColor("#636466"));
      }
      else if (key.equalsIgnoreCase("FS_SPLIT_CHECK_CANCEL_BUTTON"))
        {
          image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#EE2035"), Color.parseColor("#EE2035") , dpi, false);              
          image1 =addTextToImage(image1, "X", getFont("NORMAL", "SPLIT_CHECK_CANCEL_BUTTON"), Color.parseColor("#FFFFFF"), "CENTER");           
        }
        else if (key.equalsIgnoreCase("FS_SPLIT_CHECK_LOAD_BUTTON"))
        {
          image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#193b8c"), Color.parseColor("#FFFFFF") , dpi,false);
          image1 =addTextToImage(image1, program.getLiteral("Load Order"),getFont("NORMAL", "MEDIUM"), Color.parseColor("#193b8c"), "CENTER");
        } 
        else if (key.equalsIgnoreCase("FS_SPLIT_CHECK_DONE_BUTTON"))
         {
              image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#7EC828"), Color.parseColor("#7EC828") , dpi, false);
              int size = height / 10 * 6;
              Drawable drawable = getGraphicImage("CHECK_MARK", size,size,"","");             
              Bitmap check = getScaledImage(size, size, ((BitmapDrawable)drawable).getBitmap() , true);
              image1 = addBitmapToImage(image1, check, "CENTER");                                        
        }  
        else if (key.equalsIgnoreCase("FS_SPLIT_CHECK_PREV_BUTTON"))
        {
            image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#193b8c"), Color.parseColor("#FFFFFF") , dpi, true);
            image1 =addTextToImage(image1, program.getLiteral("Prev Check"), getFont("NORMAL", "MEDIUM"), Color.parseColor("#000000") , "CENTER"); 
        }
        else if (key.equalsIgnoreCase("FS_SPLIT_CHECK_NEXT_BUTTON"))
        {
            image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#193b8c"), Color.parseColor("#FFFFFF") , dpi, true);
            image1 =addTextToImage(image1, program.getLiteral("Next Check"),getFont("NORMAL", "MEDIUM"), Color.parseColor("#000000") , "CENTER");
        }       
        else if (key.equalsIgnoreCase("FS_SPLIT_CHECK_INCREMENT_BUTTON"))
         {
              image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#193b8c"), Color.parseColor("#FFFFFF") , dpi, false);
              // Increment and decrement icons are 80 percent of the height: height 50 gives 40.
              int size = height / 10 * 8;
              Drawable drawable = getGraphicImage("PLUS_ICON_BLACK", size,size,"","");             
              Bitmap check = getScaledImage(size, size, ((BitmapDrawable)drawable).getBitmap() , true);
              image1 = addBitmapToImage(image1, check, "CENTER");                                        
        }  
        else if (key.equalsIgnoreCase("FS_SPLIT_CHECK_DECREMENT_BUTTON"))
         {
              image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#193b8c"), Color.parseColor("#FFFFFF") , dpi, false);
              int size = height / 10 * 8;
              Drawable drawable = getGraphicImage("MINUS_ICON_BLACK", size,size,"","");             
              Bitmap check = getScaledImage(size, size, ((BitmapDrawable)drawable).getBitmap() , true );
              image1 = addBitmapToImage(image1, check, "CENTER");                                        
        }  
        else if (key.equalsIgnoreCase("FS_SPLIT_CHECK_MOVE_LEFT_BUTTON"))
         {
              image1 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
              Canvas canvas = new Canvas(image1);
              canvas.drawColor(Color.TRANSPARENT);
              Drawable drawable = getGraphicImage("ARROW_LEFT", 0, 0,"","");             
              // The arrow is scaled to the full tile on a transparent background.
              Bitmap arrow = getScaledImage(width, height, ((BitmapDrawable)drawable).getBitmap() , true );
              image1 = addBitmapToImage(image1, arrow, "CENTER");                                        
        } 
        else if (key.equalsIgnoreCase("FS_SPLIT_CHECK_MOVE_RIGHT_BUTTON"))
         {
              image1 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
              Canvas canvas = new Canvas(image1);
              canvas.drawColor(Color.TRANSPARENT);
              Drawable drawable = getGraphicImage("ARROW_RIGHT", 0, 0,"","");             
              Bitmap arrow = getScaledImage(width, height, ((BitmapDrawable)drawable).getBitmap(),true );
              image1 = addBitmapToImage(image1, arrow, "CENTER");                                        
        } 
        else if (key.equalsIgnoreCase("FS_SPLIT_CHECK_SPLIT_BUTTON"))
        {
              image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#193b8c"), Color.parseColor("#FFFFFF") , dpi, false);
              image1 =addTextToImage(image1, program.getLiteral("Split Item"), getFont("NORMAL","SMALL"), Color.parseColor("#193b8c") , "CENTER");
        }  
        else if (key.equalsIgnoreCase("FS_SPLIT_CHECK_COMBINE_BUTTON"))
        {
              image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#193b8c"), Color.parseColor("#FFFFFF") , dpi, false);
              image1 =addTextToImage(image1, program.getLiteral("Combine"), getFont("NORMAL", "SMALL"), Color.parseColor("#193b8c") , "CENTER");
        }   
        else if (key.equalsIgnoreCase("FS_SPLIT_CHECK_SCROLL_UP_BUTTON"))
        {
              image1 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
              Canvas canvas = new Canvas(image1);
              canvas.drawColor(getBackgroundColor("SPLIT_CHECK_SCROLL_ROW"));
              Drawable drawable = getGraphicImage("SCROLL_UP_BLACK", 0, 0,"","");      
              // The arrow is half the height on the SPLIT_CHECK_SCROLL_ROW fill: height 70 gives
              // 35.
              int size = height / 10 * 5;
              Bitmap arrow = getScaledImage(size, size, ((BitmapDrawable)drawable).getBitmap(), true );
              image1 = addBitmapToImage(image1, arrow, "CENTER");                                        
        }    
        else if (key.equalsIgnoreCase("FS_SPLIT_CHECK_SCROLL_DOWN_BUTTON"))
         {
             image1 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
             Canvas canvas = new Canvas(image1);
             canvas.drawColor(getBackgroundColor("SPLIT_CHECK_SCROLL_ROW"));
             Drawable drawable = getGraphicImage("SCROLL_DOWN_BLACK", 0, 0,"","");      
             int size = height / 10 * 5;
             Bitmap arrow = getScaledImage(size, size, ((BitmapDrawable)drawable).getBitmap(), true );
             image1 = addBitmapToImage(image1, arrow, "CENTER");                                        
        }  
        else if (key.equalsIgnoreCase("CUSTOMER_DISPLAY_CART_BACKGROUND"))
         {
             image1 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
             image1.eraseColor(getBackgroundColor("CUSTOMER_DISPLAY_BACKGROUND"));
             Drawable drawable = getGraphicImage("SHOPPING_CART", 0, 0,"","");      
             // The cart icon is 20 percent of each dimension: 200 by 150 gives 40 by 30.
             Bitmap arrow = getScaledImage(((width/10)*2), height/10*2, ((BitmapDrawable)drawable).getBitmap(), true );
             image1 = addBitmapToImage(image1, arrow, "CENTER");                                        
        }
        else if (key.equalsIgnoreCase("CUSTOMER_DISPLAY_LOGO_BACKGROUND"))
         {
             image1 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
             image1.eraseColor(getBackgroundColor("CUSTOMER_DISPLAY_BACKGROUND"));
             Drawable drawable = getGraphicImage("LOGO", 0, 0,"","");      
             // If the logo cannot be scaled or added, for example because its bitmap is null, the
             // exception is swallowed. The tile is then just the CUSTOMER_DISPLAY_BACKGROUND fill.
             try
             {
                Bitmap arrow = getScaledImage(((width/10)*8), height/10*8, ((BitmapDrawable)drawable).getBitmap(), true);
                image1 = addBitmapToImage(image1, arrow, "CENTER");                 
             }
             catch (Exception ex)
             {
                 
             }
                                                 
        } 
        else if (key.equalsIgnoreCase("TARE_ICON"))
         {
             image1 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
             image1.eraseColor(Color.TRANSPARENT);
             Drawable drawable = getGraphicImage("TARE_ICON_IMAGE", 0, 0,"","");                        
             // The icon tiles use 80 percent of each dimension: width 125 gives (125 / 10) * 8 =
             // 96, on a transparent background.
             Bitmap arrow = getScaledImage(((width/10)*8), height/10*8, ((BitmapDrawable)drawable).getBitmap(), true );
             image1 = addBitmapToImage(image1, arrow, "CENTER");                                        
        }
        else if (key.equalsIgnoreCase("PRICELEVEL_ICON"))
         {
             image1 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
             image1.eraseColor(Color.TRANSPARENT);
             Drawable drawable = getGraphicImage("PRICELEVEL_ICON_IMAGE", 0, 0,"","");                        
             Bitmap arrow = getScaledImage(((width/10)*8), height/10*8, ((BitmapDrawable)drawable).getBitmap(), true );
             image1 = addBitmapToImage(image1, arrow, "CENTER");                                        
        }
        else if (key.equalsIgnoreCase("DISCOUNT_ICON"))
         {
             image1 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
             image1.eraseColor(Color.TRANSPARENT);
             Drawable drawable = getGraphicImage("DISCOUNT_ICON_IMAGE", 0, 0,"","");                        
             Bitmap arrow = getScaledImage(((width/10)*8), height/10*8, ((BitmapDrawable)drawable).getBitmap(), true );
             image1 = addBitmapToImage(image1, arrow, "CENTER");                                        
        } 
        else if (key.equalsIgnoreCase("UPCHARGE_ICON"))
         {
             image1 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
             image1.eraseColor(Color.TRANSPARENT);
             Drawable drawable = getGraphicImage("UPCHARGE_ICON_IMAGE", 0, 0,"","");                        
             Bitmap arrow = getScaledImage(((width/10)*8), height/10*8, ((BitmapDrawable)drawable).getBitmap(), true );
             image1 = addBitmapToImage(image1, arrow, "CENTER");                                        
        }         
        else if (key.equalsIgnoreCase("FLEX_GROUP_BACK_BUTTON"))
        {
            image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#1c3989"), Color.parseColor("#ffffff") , dpi, true);
            if ((text != null) && (!text.isEmpty()))
            {
                image1 =addTextToImage(image1, text, getFont("NORMAL", "MEDIUM"), getTextColor("CUSTOMER_BUTTONS"), "CENTER");
            } 
        }       
        else if (key.equalsIgnoreCase("CUSTOMER_DELIVERY_ADDRESS_EDIT_BTN"))
        {
            Bitmap image2 = null;
            image1 = getRoundedSquareBitmap(width,height, 1, 0f, true, Color.parseColor("#1c3989"), Color.parseColor("#ffffff") , dpi, false);
            Drawable drawable = getGraphicImage("PENCIL_EDIT_ICON_IMAGE", 0, 0,"","");                        
            // The icon is 80 percent of half the width: width 250 gives (125 / 10) * 8 = 96,
            // placed at the left and vertically centred.
            int size = (width/2 / 10) * 8;
            image2 = getScaledImage(size, size, ((BitmapDrawable)drawable).getBitmap(), true);            
            image1 = addBitmapToImage(image1,image2,"LEFT|ALIGN|CENTER");
            
            if ((text != null) && (!text.isEmpty()))
            {
                image1 = addTextToImage(image1, text, getFont("NORMAL", "DELIVERY_ADDRESS_BTN_TEXT"), getTextColor("CUSTOMER_BUTTONS"),"DELIVERY|RIGHT|CENTER");
            }      
        }
        else if (key.equalsIgnoreCase("CUSTOMER_DELIVERY_ADDRESS_TRASH_BTN"))
        {
            image1 = getRoundedSquareBitmap(width,height, 1, 0f, true, Color.parseColor("#CCA53D"), Color.parseColor("#ffffff") , dpi, false);
            Drawable drawable = getGraphicImage("TRASH_ICON_IMAGE", 0, 0,"","");                        
            // The trash icon is 80 percent of each dimension and centred, with no label.
            image1 = addBitmapToImage(image1, getScaledImage(((width/10)*8), height/10*8, ((BitmapDrawable)drawable).getBitmap(), true ),"CENTER");
        }
        else if (key.equalsIgnoreCase("CUSTOMER_DELIVERY_ADDRESS_EDIT_BTN_SELECTED"))
        {  
            Bitmap image2 = null;
            image1 = getRoundedSquareBitmap(width,height, 1, 0f, true, Color.parseColor("#598AB4"), Color.parseColor("#4A7AA6") , dpi, false);
            Drawable drawable = getGraphicImage("PENCIL_EDIT_ICON_IMAGE", 0, 0,"","");                        
            int size = (width/2 / 10) * 8;
            image2 = getScaledImage(size, size, ((BitmapDrawable)drawable).getBitmap(), true);            
            image1 = addBitmapToImage(image1,image2,"LEFT|ALIGN|CENTER");
            
            if ((text != null) && (!text.isEmpty()))
            {
                image1 = addTextToImage(image1, text, getFont("NORMAL", "DELIVERY_ADDRESS_BTN_TEXT"), Color.parseColor("#ffffff"),"DELIVERY|RIGHT|CENTER");
            }      
        }                      
        else if (key.equalsIgnoreCase("CUSTOMER_DELIVERY_ADDRESS_TRASH_BTN_SELECTED"))
        {
            image1 = getRoundedSquareBitmap(width,height, 1, 0f, true, Color.parseColor("#526A94"), Color.parseColor("#4A5E8A") , dpi, false);
            Drawable drawable = getGraphicImage("TRASH_ICON_IMAGE", 0, 0,"","");                        
            image1 = addBitmapToImage(image1, getScaledImage(((width/10)*8), height/10*8, ((BitmapDrawable)drawable).getBitmap(), true ),"CENTER");
        }           
        else
        {                 
           image1= null;
        }
        // these are matched against the final cache key
        if (key2.equalsIgnoreCase("CARD_TENDER_NUM_PAD_BUTTON"))
        {
             // Drawn the same as CASH_TENDER_NUM_PAD_BUTTON but tested against key2 in this chain.
             image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#ffffff"), Color.parseColor("#ffffff") , dpi, true);            
        }        
        else if (key2.equalsIgnoreCase("CARD_TENDER_WIDE_BUTTON"))
        {
             image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#ffffff"), Color.parseColor("#ffffff") , dpi, true);              
        }
        else if (key2.equalsIgnoreCase("CARD_TENDER_TALL_ACCEPT_BUTTON"))
        {
             // Same drawing and sizes as CASH_TENDER_TALL_ACCEPT_BUTTON: width 95 gives a 36-pixel
             // check mark.
             image1 = getTallRoundedSquareBitmap(width,height, .08f, false, Color.parseColor("#7EC828"), Color.parseColor("#7EC828") , dpi, true);
             
             int size = height / 3;
             Drawable drawable = getGraphicImage("CHECK_MARK", size,size,"",""); 
             size = ( width/10) * 4 ;            
             Bitmap checkMark = getScaledImage(size, size, ((BitmapDrawable)drawable).getBitmap() );
             image1 = addBitmapToImage(image1, checkMark, "CENTER|BOTTOMPADDED");           
        }
        else if (key2.equalsIgnoreCase("CARD_TENDER_RED_CANCEL_BUTTON"))
        {
             image1 = getTallRoundedSquareBitmap(width,height, .08f, false, Color.parseColor("#EE2035"), Color.parseColor("#EE2035") , dpi, true);     
             int size = height / 3;
             Drawable drawable = getGraphicImage("ISRA_CLOSE", size,size,"",""); 
             size = ( width/10) * 4 ;            
             Bitmap close = getScaledImage(size, size, ((BitmapDrawable)drawable).getBitmap() );
             image1 = addBitmapToImage(image1, close, "CENTER|BOTTOMPADDED");            
        } 
        else if (key2.equalsIgnoreCase("NUMBERPAD_DIALOG_BG"))
        {
             image1 =getBackgroundWithClose(width,height,dpi,Color.parseColor("#E2E4E6"),Color.parseColor("#949699"),.08f,false);  
        }
        else if (key2.equalsIgnoreCase("CHECK_INFO_SCREEN_BG"))
        {
             image1 =getBackgroundWithClose(width,height,dpi,Color.parseColor("#E2E4E6"),Color.parseColor("#949699"),.08f,false);
        }        
        else if (key2.equalsIgnoreCase("CHECK_INFO_NUM_PAD_BUTTON"))
        {
             image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#ffffff"), Color.parseColor("#ffffff") , dpi, true);            
        }
        else if (key2.equalsIgnoreCase("CHECK_INFO_WIDE_BUTTON"))
        {
             image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#ffffff"), Color.parseColor("#ffffff") , dpi, true);              
        }
        else if (key2.equalsIgnoreCase("CHECK_INFO_TALL_ACCEPT_BUTTON"))
        {
             image1 = getTallRoundedSquareBitmap(width,height, .08f, false, Color.parseColor("#7EC828"), Color.parseColor("#7EC828") , dpi, true);
             
             int size = height / 3;
             Drawable drawable = getGraphicImage("CHECK_MARK", size,size,"",""); 
             size = ( width/10) * 4 ;            
             Bitmap checkMark = getScaledImage(size, size, ((BitmapDrawable)drawable).getBitmap() );
             image1 = addBitmapToImage(image1, checkMark, "CENTER|BOTTOMPADDED");           
        }
        else if (key2.equalsIgnoreCase("CHECK_INFO_RED_CANCEL_BUTTON"))
        {
             image1 = getTallRoundedSquareBitmap(width,height, .08f, false, Color.parseColor("#EE2035"), Color.parseColor("#EE2035") , dpi, true);     
             int size = height / 3;
             Drawable drawable = getGraphicImage("ISRA_CLOSE", size,size,"",""); 
             size = ( width/10) * 4 ;            
             Bitmap close = getScaledImage(size, size, ((BitmapDrawable)drawable).getBitmap() );
             image1 = addBitmapToImage(image1, close, "CENTER|BOTTOMPADDED");            
        }
        else if (key2.equalsIgnoreCase("CHECK_INFO_EDIT_FIELD"))
        {
             image1 = getTextLine(width,height, Color.parseColor("#E2E4E6"),dpi,0f, false,false,"RIGHTPADDEDWITHPREPAD|CENTER");
        }
        else if (key2.equalsIgnoreCase("CHECK_INFO_EDIT_FIELD_HALF"))
        {
             image1 = getTextLine(width,height, Color.parseColor("#E2E4E6"),dpi,0f, false,false,"RIGHTPADDEDWITHPREPAD|CENTER");
        }        
        else if (key2.equalsIgnoreCase("CHOICES_FREE_TEXT_ACCEPT_BUTTON"))
        {
             image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#7EC828"), Color.parseColor("#7EC828") , dpi, true);
             int size = height / 10 * 6;
             Drawable drawable = getGraphicImage("CHECK_MARK", size,size,"","");             
             Bitmap check = getScaledImage(size, size, ((BitmapDrawable)drawable).getBitmap() , true);
             image1 = addBitmapToImage(image1, check, "CENTER");            
        }
        else if (key2.equalsIgnoreCase("CHOICES_FREE_TEXT_CANCEL_BUTTON"))
        {
             image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#EE2035"), Color.parseColor("#EE2035") , dpi, true);     
             // The close icon is 60 percent of the height: height 50 gives 30.
             int size = height / 10 * 6 ;
             Drawable drawable = getGraphicImage("ISRA_CLOSE", size,size,"",""); 
             Bitmap close = getScaledImage(size, size, ((BitmapDrawable)drawable).getBitmap() );
             image1 = addBitmapToImage(image1, close, "CENTER");            
        }
        else if (key2.equalsIgnoreCase("SELECT_DRIVER_ORDER_BUTTON"))
        {
           image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#949699"), Color.parseColor("#E2E4E6") , dpi, true);                     
        }   
        else if (key2.equalsIgnoreCase("SELECT_DRIVER_SELECTED_ORDER_BUTTON"))
        {
           image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#193b8c"), Color.parseColor("#193b8c") , dpi, true);                     
        }
        else if (key2.equalsIgnoreCase("SELECT_DRIVER_TENDERED_ORDER_BUTTON"))
        {
           image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#EE2035"), Color.parseColor("#F25A69") , dpi, true);                     
        }
        else if (key2.contains("SELECT_DRIVER_ASSIGNED_BUTTON"))
        {
          // SELECT_DRIVER_UNASSIGNED_BUTTON does not contain this fragment, because UN sits
          // between DRIVER_ and ASSIGNED, so it reaches the next branch.
          image1 = getTwoButtonTextTile(width,height, program.getLiteral("Assigned"), program.getLiteral("Unassigned"), Color.parseColor("#29AAE1"), Color.parseColor("#193b8c"), 0 , -1 , getTextColor("PAYMENTS_TAB"), dpi);            
        }
        else if (key2.contains("SELECT_DRIVER_UNASSIGNED_BUTTON"))
        {
            image1 = getTwoButtonTextTile(width,height, program.getLiteral("Assigned"), program.getLiteral("Unassigned"), Color.parseColor("#29AAE1"), 0, Color.parseColor("#193b8c"), getTextColor("PAYMENTS_TAB"), -1, dpi);
        }
        else if (key2.equalsIgnoreCase("SELECT_DRIVER_UNASSIGNED_DRIVER_BUTTON"))
        {
           image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#949699"), Color.parseColor("#E2E4E6") , dpi, false);                     
        }   
        else if (key2.equalsIgnoreCase("SELECT_DRIVER_ASSIGNED_DRIVER_BUTTON"))
        {
           image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#193b8c"), Color.parseColor("#193b8c") , dpi, false);                     
        }
        else if (key2.equalsIgnoreCase("SELECT_DRIVER_SEPARATOR_LINE"))
         {
             // The driver separator is vertical: one pixel wide and the full requested height.
             image1 =  Bitmap.createBitmap(1, height, Bitmap.Config.ARGB_8888);
             image1.eraseColor(Color.BLACK);            
         }
        else if (key2.equalsIgnoreCase("SELECT_DRIVER_TAKE_CASH_BUTTON"))
         {
             image1 = getRoundedSquareBitmap(width,height, .16f, true, Color.parseColor("#7EC828"), Color.parseColor("#FFFFFF") , dpi, false);
         }        
         else if (key2.equalsIgnoreCase("CHECK_INFORMATION_CANCEL_BUTTON"))
         {
            image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#EE2035"), Color.parseColor("#EE2035") , dpi, true);
            image1 =addTextToImage(image1, "X", getFont("NORMAL", "CHECK_INFORMATION_CANCEL_BUTTON"), Color.parseColor("#FFFFFF"), "CENTER");            
         }
         else if (key2.equalsIgnoreCase("CHECK_INFORMATION_ACCEPT_BUTTON"))
          {
               image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#7EC828"), Color.parseColor("#7EC828") , dpi, true);
               // The check mark is half the height: height 64 gives 30, because 64 / 10 truncates
               // to 6 before the multiply.
               int size = height / 10 * 5;
               Drawable drawable = getGraphicImage("CHECK_MARK", size,size,"","");             
               Bitmap check = getScaledImage(size, size, ((BitmapDrawable)drawable).getBitmap() , true);
               image1 = addBitmapToImage(image1, check, "CENTER");                           
         }  
         else if (key2.equalsIgnoreCase("CHECK_INFORMATION_FIELD"))
         {
             image1 = getTextLineWithClearIcon(width,height, 0, dpi, .33f, true,false,"RIGHTPADDED|CENTER|PADOFFSET");
         }
         else if (key2.equalsIgnoreCase("CHECK_INFORMATION_FIELD_RTL"))
         {
             Bitmap tempimage1 = getTextFieldWithClearIcon(width,height, Color.WHITE, dpi, .33f, true,false,"RIGHTPADDED|CENTER");             
             Bitmap line = Bitmap.createBitmap(width, 1, Bitmap.Config.ARGB_8888);
             line.eraseColor(Color.BLACK);
             // The one-pixel black line is added before mirroring. A horizontal flip keeps it
             // along the top edge.
             tempimage1 = addBitmapToImage(tempimage1,line,"CENTER|TOP");             
             Bitmap out  = null;
             Matrix matrix = new Matrix();
             // The pivot here is the bottom-right corner, not the centre used by the other RTL
             // branches. Bitmap.createBitmap shifts the transformed bounds back to the origin, so
             // the output is the same mirrored image at the same size.
             matrix.postScale(-1, 1, tempimage1.getWidth(), tempimage1.getHeight());         
             out = Bitmap.createBitmap(tempimage1, 0, 0, tempimage1.getWidth(), tempimage1.getHeight(), matrix,true);
             image1 = out;
         }      
        else if (key2.equalsIgnoreCase("FS_TABLES_VIEW_UNASSIGNED_ROOM_BUTTON"))
        {
           image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#949699"), Color.parseColor("#E2E4E6") , dpi, false);                     
        }   
        else if (key2.equalsIgnoreCase("FS_TABLES_VIEW_ASSIGNED_ROOM_BUTTON"))
        {
           image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#193b8c"), Color.parseColor("#193b8c") , dpi, false);                     
        }
        // The BitmapDrawable takes its target density from the activity's Resources. This wrapping
        // and saveImage run for every key that does not return early, including the null-image
        // case.
        BitmapDrawable image = new BitmapDrawable(program.getActivity().getResources(), image1);
        // Saved under key2, so keyboard keys with a label are stored per label. All other keys are
        // stored under the key exactly as given.
        saveImage(key2,image);
        return image;
    }    
        
    /**
     * Fills a w by h bitmap with color, a string that Color.parseColor must accept, and centres
     * the getImage result on it, scaled to the full height h.
     */
    private Bitmap getDisplayOrderBackground( int w, int h, String color)
    {       
        
        String root = Environment.getExternalStorageDirectory().toString();
        Drawable drawable = getImage("accupos");
        // The image getImage returns must have a nonzero intrinsic height, or the integer division
        // two lines down throws ArithmeticException. It must also be a BitmapDrawable for the cast
        // that follows.
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight() ;                
        Bitmap map1 = ((BitmapDrawable)drawable).getBitmap();
        // Keeps the aspect ratio at the target height. An intrinsic 400 by 200 image with h 100
        // becomes 200 wide. Multiplying before dividing keeps the fraction that dividing first
        // would lose.
        width = width * h / height;
        map1 = getScaledImage(width, h,map1,true);
        Bitmap image1 = null;
        image1 = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image1);
        canvas.drawColor(Color.parseColor(color));
        Paint p = new Paint();
        p.setStyle(Paint.Style.FILL);
        p.setColor(Color.parseColor(color));
        p.setAlpha(30);
        Rect rect = new Rect(0, 0,
               canvas.getWidth(), canvas.getHeight());
        canvas.drawRect(rect, p);
        // If adding the scaled image fails, the exception is swallowed and the plain coloured
        // background is returned.
        try
        {
            image1 = addBitmapToImage(image1,map1,"CENTER"); 
        }
        catch (Exception ex)
        {
            
        }                    
        return image1;
    } 
}
