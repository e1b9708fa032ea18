package Mobile.Foodservice.Modules;

import QuasaLix.Choice;
import QuasaLix.ChoiceGroup;
import QuasaLix.Font;
import QuasaLix.Item;
import QuasaLix.LineChoice;
import QuasaLix.LineItem;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;

import mobile.pos.AccuPOS;
import mobile.pos.MenuButton;

/**
 * POSItemChoicesSelectorSmallILGP implements the "Choices Selector" screen
 * for small screen devices, such as phones and Pax handheld terminals.
 */
public class POSItemChoicesSelectorSmallILGP implements POSItemChoicesSelectorBase {

    ScrollView buttonsScroll = null;            // ScrollView containing the buttonsView RelativeLayout
    RelativeLayout buttonsView = null;          // RelativeLayout added to the buttonsScroll ScrollView
    /**
     * Vertical column holding the scroll area above the done strip; it is recreated on every
     * selectChoices call and then added to main.
     */
    LinearLayout mainPanel = null;
    /**
     * Root frame added to the activity content in initialize; show, hide and isShowing all act on
     * its visibility, so initialize must run before any of them.
     */
    FrameLayout main = null;
    /**
     * Strip under the scroll area. In portrait the whole strip is the done control; in landscape
     * it holds the cancel and done buttons, which are created once and kept across rebuilds.
     */
    LinearLayout doneView = null;
    /**
     * Recreated on each selectChoices call; doneClicked reads its text, and text that is blank
     * after trimming adds no choice.
     */
    EditText freeTextEdit = null;
    Button doneButton = null;
    Button cancelButton = null;
    ChoiceGroup group = null;                   // ChoiceGroup containing Choices for the item
    Item item = null;                           // Item for which the Choices apply
    /**
     * Holds only ChoiceButton objects in display order, never titles; selectChoices nulls the old
     * entries before replacing the Vector, which is why loops over it skip null entries.
     */
    Vector buttonList = null;                   // choice button list for this modal "dialog"
    int top = 0;                                // Top position for the selector on the page
    int left = 0;                               // Left position for the selector on the page
    int width = 0;                              // Width, as a percentage of the screen width
    int height = 0;                             // Height, as a percentage of the screen height
    /**
     * Set in initialize as width percent of the screen width, e.g. width 90 on a 1080-pixel-wide
     * screen gives 972; pizza button widths and row wrapping are measured against it.
     */
    int viewWide = 0;                           // Width of viewGroup in pixels
    int viewHigh = 0;                           // Height of viewGroup in pixels
    int viewTop = 0;                            // Top of viewGroup in pixels
    int viewLeft = 0;                           // Left of viewGroup in pixels
    /**
     * Cleared only by an Orientation entry of Landscape; it decides whether doneView or doneButton
     * is enabled when the minimum check changes.
     */
    boolean portrait = true;                    // true when the selector is shown in portrait orientation
    int fontSmallSize = 8;                      // Size of the regular Font
    int buttonWide = 0;                         // Width of choice buttons
    /**
     * One eighth of viewHigh; choice images are drawn at three quarters of it, e.g. viewHigh 1600
     * gives 200 and images 150 tall.
     */
    int buttonHigh = 0;                         // Height of choice buttons
    /**
     * Set to (viewHigh - 9) / 12, e.g. 132 for viewHigh 1600; the done strip adds a sixth of this
     * below it.
     */
    int doneButtonHigh = 0;                     // Height of the "Done" button
    /**
     * Side of each round placement button. Off the handheld branch it is buttonHigh/4*3/10*7 in
     * integer steps, e.g. 200 gives 150, then 15, then 105.
     */
    int pizzaImageSize = 0;                     // Pizza image size, they must be square
    /**
     * Read from PizzaButtonColumns and forced back to 1 on the handheld branch or when above 2; it
     * divides viewWide for pizza button images and their row margins.
     */
    int columns = 1;                            // Number of columns of buttons displayed
    int background = 0;                         // Background color
    int buttonsScrollPosition = 0;              // scroll position in X of the buttonsScroll
    /**
     * Maps a base topping name, with placement literals stripped, to its pizza ChoiceButton; it is
     * rebuilt by selectChoices and used to restore saved placements and to spot pizza buttons in
     * doneClicked.
     */
    Hashtable pizzaChoices = null;              // list of pizza choice buttons on the current item/selector
    String formatString = "";                   // formatting string for printing monetary values
    DecimalFormat decimal = null;               // numeric formatter for printing currency values
    Font regularFont = null;                    // Font used to display normal controls
    Font boldFont = null;                       // Bold Font used to display group titles
    Drawable cancelButtonDrawable = null;           // background drawable set on cancelButton
    Drawable cancelButtonDrawablePressed = null;    // pressed state drawable set on cancelButton
    Drawable doneDrawable = null;                   // drawable used set as the background of the doneView
    Drawable doneButtonCheckDrawable = null;        // background set on doneButton
    Drawable doneButtonCheckDrawablePressed = null; // pressed state drawable set on doneButton
    Drawable freeTextDrawable = null;               // drawable used set as the background of the freeTextEdit view
    /**
     * The pizza drawables below are loaded once, shared by every pizza ChoiceButton, and used as
     * entries in each sub-button's StateListDrawable.
     */
    Drawable pizzaWholeUnselectedDrawable = null;               // Unselected WHOLE drawable for the background of Pizza placement buttons
    Drawable pizzaWholeSelectedDrawable = null;                 // Selected WHOLE drawable for the background of Pizza placement buttons
    Drawable pizzaWholeThirdsUnselectedDrawable = null;         // Unselected WHOLE thirds drawable for the background of Pizza placement buttons
    Drawable pizzaWholeThirdsSelectedDrawable = null;           // Selected WHOLE thirds drawable for the background of Pizza placement buttons
    Drawable pizzaWholeRectThirdsUnselectedDrawable = null;     // Unselected WHOLE rect thirds drawable for the background of Pizza placement buttons
    Drawable pizzaWholeRectThirdsSelectedDrawable = null;       // Selected WHOLE rect thirds drawable for the background of Pizza placement buttons
    Drawable pizzaLeftUnselectedDrawable = null;                // Unselected LEFT drawable for the background of Pizza placement buttons
    Drawable pizzaLeftSelectedDrawable = null;                  // Selected LEFT drawable for the background of Pizza placement buttons
    Drawable pizzaRightUnselectedDrawable = null;               // Unselected RIGHT drawable for the background of Pizza placement buttons
    Drawable pizzaRightSelectedDrawable = null;                 // Selected RIGHT drawable for the background of Pizza placement buttons
    Drawable pizzaTopLeftUnselectedDrawable = null;             // Unselected TOP LEFT drawable for the background of Pizza placement buttons
    Drawable pizzaTopLeftSelectedDrawable = null;               // Selected TOP LEFT drawable for the background of Pizza placement buttons
    Drawable pizzaTopRightUnselectedDrawable = null;            // Unselected TOP RIGHT drawable for the background of Pizza placement buttons
    Drawable pizzaTopRightSelectedDrawable = null;              // Selected TOP RIGHT drawable for the background of Pizza placement buttons
    Drawable pizzaBottomLeftUnselectedDrawable = null;          // Unselected BOTTOM LEFT drawable for the background of Pizza placement buttons
    Drawable pizzaBottomLeftSelectedDrawable = null;            // Selected BOTTOM LEFT drawable for the background of Pizza placement buttons
    Drawable pizzaBottomRightUnselectedDrawable = null;         // Unselected BOTTOM RIGHT drawable for the background of Pizza placement buttons
    Drawable pizzaBottomRightSelectedDrawable = null;           // Selected BOTTOM RIGHT drawable for the background of Pizza placement buttons
    Drawable pizzaLeftThirdUnselectedDrawable = null;           // Unselected LEFT THIRD drawable for the background of Pizza placement buttons
    Drawable pizzaLeftThirdSelectedDrawable = null;             // Selected LEFT THIRD drawable for the background of Pizza placement buttons
    Drawable pizzaRightThirdUnselectedDrawable = null;          // Unselected RIGHT THIRD drawable for the background of Pizza placement buttons
    Drawable pizzaRightThirdSelectedDrawable = null;            // Selected RIGHT THIRD drawable for the background of Pizza placement buttons
    Drawable pizzaBottomThirdUnselectedDrawable = null;         // Unselected BOTTOM THIRD drawable for the background of Pizza placement buttons
    Drawable pizzaBottomThirdSelectedDrawable = null;           // Selected BOTTOM THIRD drawable for the background of Pizza placement buttons
    Drawable pizzaRectLeftUnselectedDrawable = null;            // Unselected RECT LEFT drawable for the background of Pizza placement buttons
    Drawable pizzaRectLeftSelectedDrawable = null;              // Selected RECT LEFT drawable for the background of Pizza placement buttons
    Drawable pizzaRectRightUnselectedDrawable = null;           // Unselected RECT RIGHT drawable for the background of Pizza placement buttons
    Drawable pizzaRectRightSelectedDrawable = null;             // Selected RECT RIGHT drawable for the background of Pizza placement buttons
    Drawable pizzaRectLeftThirdUnselectedDrawable = null;       // Unselected RECT LEFT THIRD drawable for the background of Pizza placement buttons
    Drawable pizzaRectLeftThirdSelectedDrawable = null;         // Selected RECT LEFT THIRD drawable for the background of Pizza placement buttons
    Drawable pizzaRectRightThirdUnselectedDrawable = null;      // Unselected RECT RIGHT THIRD drawable for the background of Pizza placement buttons
    Drawable pizzaRectRightThirdSelectedDrawable = null;        // Selected RECT RIGHT THIRD drawable for the background of Pizza placement buttons
    Drawable pizzaRectMiddleThirdUnselectedDrawable = null;     // Unselected RECT MIDDLE THIRD drawable for the background of Pizza placement buttons
    Drawable pizzaRectMiddleThirdSelectedDrawable = null;       // Selected RECT MIDDLE THIRD drawable for the background of Pizza placement buttons
    boolean hideView = false;
    /**
     * Every view is created on this object's context; it also supplies images, fonts, literals and
     * the current line, and receives the add and remove calls.
     */
    AccuPOS program = null;                     // reference to the main application, for callbacks to add/remove choices as selected

    /**
     * Constructor
     *
     * @param app The main AccuPOS object
     */
    public POSItemChoicesSelectorSmallILGP(AccuPOS app) {
        // Only the program is stored; no views exist until initialize runs.
        program = app;
    }

    /**
     * Sets the ChoiceGroup object for the choices to display on this modal
     * form.
     *
     * @param choiceGroup the ChoiceGroup for this modal dialog
     */
    @Override
    public void setChoiceGroup(ChoiceGroup choiceGroup) {
        // selectChoices reads the group's pages, so this must be set before selectChoices runs.
        group = choiceGroup;
    }

    /**
     * Sets the Item for which this selector is being used.
     *
     */
    @Override
    public void setItem(Item choiceItem) {
        item = choiceItem;
    }

    /**
     * keyClicked is called when one of the Choice buttons is clicked.
     * The button is toggled selected and unselected, respecting the
     * maximum number of choices allowed for its group.
     *
     * @param view the choice button which was clicked
     */
    public void keyClicked(View view) {
        // Only non-pizza ChoiceButtons are wired to this method, so the cast holds; pizza buttons
        // have no listener here and toggle their placement sub-buttons instead.
        ChoiceButton key = (ChoiceButton) view;
        // The click toggles the button: a selected button is being released and an unselected one
        // is being chosen.
        boolean selecting = !key.isSelected();
        
        if (selecting) {
            // skip the selection if max choices has already been reached
            if (!checkMaxChoicesSelected(key)) {
                // The button is selected only after the max check passes; that check counts the
                // other selected buttons in the same group, so a blocked click changes nothing.
                key.setSelected(selecting);

                // check for 'alternate' displays of non-charged choices
                if (key.choice.cr && (key.choice.price == 0)) {
                    // check to see if other choices were selected first, and the combined
                    // display string should be built
                    String otherSelected = checkNoCrChoicesSelected(key);

                    // A no-charge cr choice picked after plain choices absorbs them. E.g. with
                    // Onion and Pepper selected, choosing a cr choice displayed Extra gives the
                    // label Onion Pepper~Extra and the image key id plus Onion Pepper plus Extra.
                    if (!otherSelected.isEmpty()) {
                        // StateListDrawable uses the first entry whose states match. Pressed and
                        // selected therefore come before focused and the empty default set, and a
                        // selected button shows the pressed image.
                        StateListDrawable sld = new StateListDrawable();
                        // The combined image is drawn viewWide wide and three quarters of
                        // buttonHigh tall; its key string includes the absorbed names, so it is
                        // distinct from the plain image's key.
                        Drawable smd = program.getHandheldChoiceButtonImage(viewWide,
                                buttonHigh/4*3,
                                key.choice.id + otherSelected + key.choice.display,
                                otherSelected + "~" + key.choice.display,
                                key.choice.price, true);
                        // The pressed image is derived from the combined image under its own key
                        // with a PRESSED suffix.
                        Drawable smd_pressed = program.getPressedStateImage(key.choice.id + otherSelected + key.choice.display + "PRESSED", smd, false);
                        sld.addState(new int[]{android.R.attr.state_pressed}, smd_pressed);
                        sld.addState(new int[]{android.R.attr.state_selected}, smd_pressed);
                        sld.addState(new int[]{android.R.attr.state_focused}, smd);
                        sld.addState(new int[0], smd);
                        key.setBackgroundDrawable(sld);
                        // A non-empty noCrString marks the button as combined. doneClicked
                        // prefixes it to the choice text, and the unselect branch below uses it to
                        // restore the plain image.
                        key.noCrString = otherSelected;
                        // un-select the others, they are now part of this choice
                        clearNoCrChoicesSelected();
                    }
                }
            }
        } else {
            // un-selecting a choice, restore the non-selected drawable image
            if (!key.noCrString.isEmpty()) {
                // set back to its original image
                StateListDrawable sld = new StateListDrawable();
                // This rebuilds the plain image with the same key and size selectChoices uses for
                // non-pizza buttons, so the button looks as it did before combining.
                Drawable smd = program.getHandheldChoiceButtonImage(viewWide,
                        buttonHigh/4*3,
                        key.choice.id + key.choice.display,
                        key.choice.display,
                        key.choice.price, true);
                Drawable smd_pressed = program.getPressedStateImage(key.choice.id + key.choice.display + "PRESSED", smd, false);
                sld.addState(new int[]{android.R.attr.state_pressed}, smd_pressed);
                sld.addState(new int[]{android.R.attr.state_selected}, smd_pressed);
                sld.addState(new int[]{android.R.attr.state_focused}, smd);
                sld.addState(new int[0], smd);
                key.setBackgroundDrawable(sld);
                // Clearing the marker makes doneClicked add the unmodified choice; the choices
                // absorbed earlier stay unselected.
                key.noCrString = "";
            }
            // Unselecting is never limited, so it is always applied.
            key.setSelected(selecting);    
        }
        
        // check to see if minimum choices have been selected
        if (checkMinChoicesSelected()) {
            // The done control is re-evaluated after every click, even one blocked by the maximum.
            if (portrait)
                doneView.setEnabled(true);
            else
                doneButton.setEnabled(true);
        } else {
            if (portrait)
                doneView.setEnabled(false);
            else
                doneButton.setEnabled(false);
        }
    }

    /**
     * Used to determine if the minimum choices have been made
     * for the choice groupings
     *
     * @return true if the choice group minimums are satisfied, false otherwise
     */
    public boolean checkMinChoicesSelected() {
        // currentGroup 0 matches buttons outside any limited group, because a ChoiceButton only
        // gets a group number when its header set a min or max.
        int currentGroup = 0;
        int buttonsInCurrentGroup = buttonList.size();
        int countSelected = 0;
        int minRequired = 0;
        // lastPass records that a group with a minimum above zero has been entered, so leaving
        // such a group short ends the scan.
        boolean lastPass = false;
        for (int i = 0; i < buttonsInCurrentGroup; i++) {
            ChoiceButton key = (ChoiceButton) buttonList.get(i);
            if (key == null) continue;

            // On entering a new group, the scan first fails if the group just left had an unmet
            // minimum. E.g. with min 2 and one selected, the next group's first button breaks the
            // loop and 1 >= 2 returns false.
            if (currentGroup != key.currentGroup) {
                if (lastPass && countSelected < minRequired)
                    break;
                currentGroup = key.currentGroup;
                countSelected = 0;
                // A group without a minimum resets the target to 0, which its first button meets
                // at once.
                if (key.minRequired > 0) {
                    minRequired = key.minRequired;
                    lastPass = true;
                } else {
                    minRequired = 0;
                }
            }

            if (key.isSelected())
                countSelected++;

            // The scan stops at the first point where the running count reaches the current
            // minimum, so later groups are not examined. A group with minimum 0, or a leading
            // unlimited button in group 0, meets it immediately and gives true.
            if (countSelected >= minRequired)
                break;
        }
        
        // Also reached when the list runs out: e.g. a last group needing 2 with 1 selected gives
        // false, and an empty list gives 0 >= 0, true.
        return countSelected >= minRequired;
    }

    /**
     * Used to determine if the maximum choices allowed have already been
     * selected for the group of the given button
     * @param button ChoiceButton which was clicked/pressed
     * @return true if the group maximum has been reached, false otherwise
     */
    public boolean checkMaxChoicesSelected(ChoiceButton button) {
        // A maximum of 0 means no limit. Buttons outside limited groups keep the default -1, which
        // the count below can never equal, so they are never blocked either.
        if (button.maxAllowed == 0)
            return false;
        
        int buttonsInCurrentGroup = buttonList.size();
        int countSelected = 0;

        for (int i = 0; i < buttonsInCurrentGroup; i++) {
            ChoiceButton key = (ChoiceButton) buttonList.get(i);
            if (key == null) 
                continue;

            // The clicked button is skipped, so the count covers only the other selected buttons
            // of its group.
            if ((button != key) && 
                key.isSelected() &&
                key.currentGroup == button.currentGroup) {
                    countSelected++;
            }            
        }
        
        // Equality is the test: e.g. maxAllowed 3 with two others selected gives false and the
        // selection goes ahead, while three others give true and the click is ignored.
        return countSelected == button.maxAllowed;
    }

    /** 
     * Check if choices with no charge, or no prices, have already been selected.
     * If so, the plural name of the new choice is needed
     * @param button the choice::cr button which was just selected
     * @return the string of all previously selected names,or blank
     */
    public String checkNoCrChoicesSelected(ChoiceButton button) {
        // Every button in the list is scanned, not only those in the clicked button's group.
        int buttonsInCurrentGroup = buttonList.size();
        String choiceNames = "";
        
        for (int i = 0; i < buttonsInCurrentGroup; i++) {
            ChoiceButton key = (ChoiceButton) buttonList.get(i);
            if (key == null)
                continue;
            // This collects the text of selected buttons whose choice is not cr, in list order and
            // space separated: e.g. Onion then Pepper gives Onion Pepper, and none gives an empty
            // string.
            if ((button != key) && !key.choice.cr && key.isSelected()) {
                if (!choiceNames.isEmpty())
                    choiceNames+=" ";
                choiceNames += key.choice.text;
            }
        }
        
        return choiceNames;
    }

    /** 
     * unselect choices with no charge, or no prices, to clear them before selection of
     * multiple choice which is billed on the basis of the total selected
     */
    public void clearNoCrChoicesSelected() {
        // Every selected non-cr button in the list is unselected across all groups, so those
        // choices reach the line only through the combined choice's text.
        int buttonsInCurrentGroup = buttonList.size();
        
        for (int i = 0; i < buttonsInCurrentGroup; i++) {
            ChoiceButton key = (ChoiceButton) buttonList.get(i);
            if ((key == null) || key.choice.cr || !key.isSelected())  // only work with previously selected non-charge choices
                continue;
            key.setSelected(false);
        }
    }

    /**
     * Called from the Done button on the modal Choice Selector dialog.
     * First, hide the modal screen, then add all choices selected to the current
     * item being selected
     */
    @Override
    public void doneClicked() {
        // The panel is hidden first; the program's done call comes last, after every add and
        // remove below.
        hide();

        // Free text becomes a new Choice with only its text set and is added before any button's
        // choice. Whitespace-only text is dropped, but non-blank text is kept untrimmed.
        String freeText = freeTextEdit.getText().toString();
        if (!freeText.trim().isEmpty()) {
            Choice choice = new Choice();
            choice.text = freeText;
            program.addChoice(choice);
        }
        
        // Each button is visited once, and every button ends up in exactly one of the three
        // branches: selected, pizza, or cleared.
        int choicesSelected = buttonList.size();
        for (int i = 0; i < choicesSelected; i++) {
            ChoiceButton key = (ChoiceButton) buttonList.get(i);
            // A button counts as a pizza button when its base name, with placement literals
            // stripped, is a key of pizzaChoices.
            boolean isPizzaChoice = pizzaChoices != null ?
                pizzaChoices.containsKey(getBasePizzaChoice(key.choice.text)) : false;
            // A selected button takes this path before the pizza path. Existing line choices with
            // the same base name are removed first, so the add below replaces them rather than
            // duplicating them.
            if (key != null && key.isSelected()) {
                // replace any pizza choices for this choice on the line
                clearCurrentLinePizzaChoices(program.getCurrentLine(), key.choice.text);
                Choice choice;
                // For a combined no-charge choice, a new Choice built from the button's Choice is
                // added with the absorbed names in front, e.g. Onion Pepper Extra.
                if (!key.noCrString.isEmpty()) {
                    choice = new Choice(key.choice);
                    choice.price = key.choice.price;
                    choice.text = key.noCrString + " " + key.choice.text;
                } else {
                    // Otherwise the button's own Choice object is passed to the program.
                    choice = key.choice;
                }
                program.addChoice(choice);
            } else if (isPizzaChoice) {
                // Placements come newline-separated from getToppingPlacement; String.split drops
                // trailing empty strings, so a result of Full followed by a newline yields one
                // element.
                String[] toppingPlacements = key.getToppingPlacement().split("\n");
                // The base name is what each placement entry is prefixed to, and it is the name
                // used to clear earlier placements from the line.
                String basePizzaChoice = getBasePizzaChoice(key.choice.text);
                int count;
                if (toppingPlacements != null && toppingPlacements.length > 0) {
                    count = toppingPlacements.length;
                    // A lone None means no placement sub-button is selected, so this button adds
                    // nothing and its existing line entries are left alone.
                    if (count == 1 && toppingPlacements[0].compareToIgnoreCase("None") == 0) {
                        // no toppings selected
                        continue;
                    }
                    // has already had other toppings added, clear them out
                    clearCurrentLinePizzaChoices(program.getCurrentLine(), basePizzaChoice);
                } else {
                    count = 0;
                }
                // sum the quantity of the toppings selected
                double totalQuantity = 0;
                // This sums the share of each selected placement: e.g. Left Half and Right Half
                // give 1.0, and three round thirds give 0.99.
                for (int j = 0; j < count; j++)
                    totalQuantity += key.getToppingQuantity(toppingPlacements[j]);

                // replace the choice text, and make sure quantities are adjusted up if required
                String choicesAdded = "";
                boolean usingAlternatePricesForPlacement = false;
                for (int j = 0; j < count; j++) {
                    String toppingPlacement = toppingPlacements[j];
                    // Alternate pricing is decided once per button, from its Choice, at the first
                    // placement.
                    if (j == 0)
                        usingAlternatePricesForPlacement = hasAlternateToppingPrices(key.choice);
                    // An empty placement entry clears the button's text from the line and adds
                    // nothing for that entry.
                    if (toppingPlacement.isEmpty()) {
                        clearCurrentLinePizzaChoices(program.getCurrentLine(), key.choice.text);
                        continue;
                    }
                    if (toppingPlacement.compareToIgnoreCase("None") == 0)
                        continue;
                    double quantityUsed = 1, quantityRequested = 1;
                    if (usingAlternatePricesForPlacement) {
                        if (totalQuantity > 0) {
                            // With alternate prices the pooled share is spent in steps of 1, 0.5,
                            // 0.33 or 0.25, each placement taking the largest step that fits. E.g.
                            // halves pooling 1.0 give Left Half 1 and leave nothing for Right
                            // Half; three round thirds pooling 0.99 take 0.5, then 0.33 from 0.49,
                            // then 0 from about 0.16.
                            if (totalQuantity >= 1.0)
                                quantityUsed = 1;
                            else if (totalQuantity >= 0.5)
                                quantityUsed = 0.5;
                            else if (totalQuantity >= 0.33)
                                quantityUsed = 0.33;
                            else if (totalQuantity >= 0.25)
                                quantityUsed = 0.25;
                            else
                                quantityUsed = 0;
                            // Each placement step reduces the pool; a step of 0 leaves the pool
                            // unchanged, and the placement is still added at quantity 0 with its
                            // item code.
                            totalQuantity -= quantityUsed;

                            // Each placement gets its own Choice built from the button's Choice,
                            // with text of placement then base name, e.g. Left Half Pepperoni; the
                            // placement is also recorded in choicesAdded.
                            Choice choice = new Choice(key.choice);
                            choice.text = toppingPlacement + " " + basePizzaChoice;
                            choicesAdded += toppingPlacement + " ";
                            program.addChoice(choice, quantityUsed, true);
                        } else {
                            // no quantity left, add the placement without an item code at zero quantity
                            Choice choice = new Choice(key.choice);
                            // Once the pool is used up, the placement is still listed, but with an
                            // empty item code and quantity 0, unless the same placement text was
                            // already added in this pass.
                            choice.itemCode = "";
                            choice.text = toppingPlacement + " " + basePizzaChoice;
                            if (!choicesAdded.contains(toppingPlacement + " "))
                                program.addChoice(choice, 0, true);
                        }
                    } else {
                        // With normal pricing the button's own Choice is reused, and its text is
                        // set to placement plus base name. It is then added at that placement's
                        // own share, e.g. 0.5 for a half or 0.33 for a third.
                        Choice choice = key.choice;
                        choice.text = toppingPlacement + " " + basePizzaChoice;
                        quantityRequested = key.getToppingQuantity(toppingPlacement);
                        program.addChoice(choice, quantityRequested, true);
                    }
                }
            } else {
                // choice is not selected, clear out any pizza choices for it from the line
                clearCurrentLinePizzaChoices(program.getCurrentLine(), key.choice.text);
            }
        }
        
        // The program is told only after all adds, so it sees the finished line.
        program.doneGettingChoices();
    }

    // strips the topping placement literals from a choice text
    public String getBasePizzaChoice(String text) {
        // A null text is returned unchanged.
        if (text == null)
            return text;
        String baseChoice = text;
        // Every occurrence of each placement literal is removed anywhere in the text, then the
        // result is trimmed: e.g. Left Half Pepperoni becomes Pepperoni. The Full (Thirds) and
        // Full (Rect) literals go before plain Full; when they begin with it, removing Full first
        // would leave their remainder behind.
        baseChoice = baseChoice.replace(program.getLiteral("Full (Thirds)"), "");
        baseChoice = baseChoice.replace(program.getLiteral("Full (Rect)"), "");
        baseChoice = baseChoice.replace(program.getLiteral("Full"), "");
        baseChoice = baseChoice.replace(program.getLiteral("Left Half"), "");
        baseChoice = baseChoice.replace(program.getLiteral("Right Half"), "");
        baseChoice = baseChoice.replace(program.getLiteral("Top Left Qtr"), "");
        baseChoice = baseChoice.replace(program.getLiteral("Bottom Left Qtr"), "");
        baseChoice = baseChoice.replace(program.getLiteral("Top Right Qtr"), "");
        baseChoice = baseChoice.replace(program.getLiteral("Bottom Right Qtr"), "");
        baseChoice = baseChoice.replace(program.getLiteral("Left Third (Round)"), "");
        baseChoice = baseChoice.replace(program.getLiteral("Bottom Third (Round)"), "");
        baseChoice = baseChoice.replace(program.getLiteral("Right Third (Round)"), "");
        baseChoice = baseChoice.replace(program.getLiteral("Left Third (Rect)"), "");
        baseChoice = baseChoice.replace(program.getLiteral("Middle Third (Rect)"), "");
        baseChoice = baseChoice.replace(program.getLiteral("Right Third (Rect)"), "");
        baseChoice = baseChoice.trim();
        return baseChoice;
    }

    /**
     * Removes from the line every choice whose base name equals the given name, ignoring case, so
     * a plain choice of that name goes along with its placement entries. A null line or an empty
     * choice list returns at once. Walking from the end keeps unvisited indices in place if
     * removeChoice shrinks the list.
     */
    public void clearCurrentLinePizzaChoices(LineItem line, String basePizzaChoiceName) {
        if (line == null || line.choices == null || line.choices.size() <= 0)
            return;
        
        for (int i = line.choices.size() - 1; i > -1; i--) {
            LineChoice toCheck = (LineChoice) line.choices.get(i);
            String checkName = getBasePizzaChoice(toCheck.text);
            if (checkName.compareToIgnoreCase(basePizzaChoiceName) == 0) {
                program.removeChoice(line, toCheck);
            }
        }
    }

    /**
     * True only when price2 is positive and differs from price; doneClicked then adds the
     * placements through the pooled-quantity path instead of at each placement's own share.
     */
    public boolean hasAlternateToppingPrices(Choice choice) {
        if (choice == null)
            return false;
        if ((choice.price2 > 0) && (choice.price2 != choice.price))
            return true;
        return false;
    }

    /**
     * Returns the first non-null button whose choice text equals the name ignoring case, or null
     * when none does or the list is missing or empty; selectChoices uses it to reselect plain
     * choices already on the line.
     */
    public ChoiceButton getChoiceButton(String pizzaChoiceName) {
        if (buttonList == null || buttonList.size() <= 0)
            return null;
        
        for (int i = 0; i < buttonList.size(); i++) {
            ChoiceButton choiceButton = (ChoiceButton) buttonList.get(i);
            if (choiceButton != null && choiceButton.choice.text.compareToIgnoreCase(pizzaChoiceName) == 0)
                return choiceButton;
        }
        
        return null;
    }

    /**
     * Determines if this View is currently shown.
     * Returns 'true' if it is currently the showing dialog,
     * returns 'false' otherwise
     */
    @Override
    public boolean isShowing() {
        // Before initialize has built main, the panel counts as not showing.
        if (main != null) {
            return isVisible(main);
        } else {
            return false;
        }
    }

    /**
     * Called from the isShowing method to determine if this View
     * is currently visible/shown on the screen
     * Returns 'true' if it is currently visible
     * returns 'false' otherwise
     */
    public boolean isVisible(View view) {
        if (view == null)
            return false;
        // isShown is false when the view or any of its ancestors is not visible.
        if(!view.isShown())
            return false;
        final Rect actualPosition = new Rect();
        // The view's visible rectangle in global coordinates is tested against the full display
        // size. Rect.intersect returns whether the two overlap, so a view lying wholly outside the
        // display counts as hidden.
        view.getGlobalVisibleRect(actualPosition);
        final Rect screen = new Rect(0, 0, Resources.getSystem().getDisplayMetrics().widthPixels, Resources.getSystem().getDisplayMetrics().heightPixels);
        return actualPosition.intersect(screen);
    }
    
    /**
     * Function used to create the buttons used for making
     * choices for an Item.  The buttons are organized in a
     * Grid presentation, the number of columns are set during
     * the initialize call.
     * 
     * Once called, the current display for the selector view
     * is torn down and replaced by the appropriate dialog
     */
    @Override
    public void selectChoices() {
        // The program's orientation is switched before any view is rebuilt.
        if (portrait)
            program.setPortrait();
        else
            program.setLandscape();

        // remove all previous views, listeners
        if (main != null)
            main.removeAllViews();
        
        if (mainPanel != null)
            mainPanel.removeAllViews();
        
        // Old buttons lose their backgrounds and their slots are nulled before the list is
        // replaced, so the old Vector no longer refers to the buttons or their images.
        if ((buttonList != null) && (buttonList.size() > 0)) {
            for (int i=0; i<buttonList.size(); i++) {
                ChoiceButton button = (ChoiceButton) buttonList.get(i);
                if (button != null) {
                    button.getBackground();
                    button.setBackground(null);
                    buttonList.set(i, null);
                }
            }
        }

        if (buttonsScroll != null)
            buttonsScroll.removeAllViews();
        
        if (buttonsView != null)
            buttonsView.removeAllViews();
        
        // From here on main is used without a null check, so initialize must already have run.
        if (main.getChildCount() > 0)
            main.removeAllViews();
        
        main.setFocusable(false);

        // The panel colour is the program's background colour for PAYMENTS_TAB and is read again
        // on every call.
        background = program.getBackgroundColor("PAYMENTS_TAB");
        
        // re-create the button list
        buttonList = new Vector();
        // The panel sits inside main at the pixel offsets and size computed in initialize, pinned
        // to the top.
        FrameLayout.LayoutParams llpParams = new FrameLayout.LayoutParams(viewWide, viewHigh);
        llpParams.setMargins(viewLeft, viewTop, 0, 0);
        llpParams.gravity=(Gravity.TOP);
        mainPanel = new LinearLayout(program);
        mainPanel.setOrientation(LinearLayout.VERTICAL);
        mainPanel.setBackgroundColor(background);
        
        // create the main dialog title and buttons
        TextView dialogTitle = null;
        
        // The pizza map is rebuilt on each call, so buttons from an earlier group are never found.
        pizzaChoices = new Hashtable();

        RelativeLayout.LayoutParams rlpParams;
        // View ids start at 9001 and rise by one for each title, button and trailing view, so the
        // RelativeLayout rules can refer to earlier views.
        int nextButton = 9000;
        // lastButton is the id the next view is placed BELOW or LEFT_OF, or -1 before the first
        // view; newLineStartId is the view above the current row; lastLineEnd counts the pixels
        // already used in that row.
        int lastButton = -1;
        int newLineStartId = -1;
        int lastLineEnd = 0;
        // This is set when any header has a nonzero minimum, so the done control starts disabled.
        boolean showingMinChoiceWarning = false;
        int currentGroup = 0;
        boolean isPizzaChoice = false;
        // The pizza layout flags carry from a header to the buttons after it, across later pages
        // as well, until the next header resets them.
        boolean usingRoundThirds = false;
        boolean usingSquareThirds = false;

        // A group without pages builds no buttons, leaving only the free text field.
        if (group.pages != null) {
            // add the choice buttons
            int choiceGroupPages = group.pages.length;
            // Page 0 is never read; pages are taken from index 1.
            int firstGroup = 1;
            // for each of the pages of choices
            for (int i = firstGroup; i < choiceGroupPages; i++) {
                if ((group.pages[i] == null) || (group.pages[i].choices == null))
                    continue;
                Vector choices = group.pages[i].choices;
                // Each later page starts on a fresh row: the row is marked full, and the next view
                // goes below the last one.
                if (lastButton != -1) { // start the page on a new line
                    lastLineEnd = viewWide;
                    newLineStartId = lastButton;
                }
                // sort the choices by row, then each row by column
                Collections.sort(choices, new ChoicesRowSortOrder());
                // The page's own Vector was sorted by row in place; Collections.sort is stable, so
                // equal rows keep their stored order.
                int choicesSelected = choices.size();
                Vector newRowChoices = new Vector();
                Vector rowChoices = new Vector();
                int choiceCurrentRow = 0;
                boolean gotRow = false;
                // Rows are cut where the row value changes, and each row is sorted by column and
                // appended. E.g. (row, column) pairs (1,2), (1,1), (2,1) come out as (1,1), (1,2),
                // (2,1). A row value of 0 counts as no current row, so it never causes a cut.
                for (int j = 0; j < choicesSelected; j++) {
                    Choice nextChoice = (Choice) choices.get(j);
                    if (choiceCurrentRow == 0) {
                        choiceCurrentRow = nextChoice.row;
                    } else {
                        if (choiceCurrentRow != nextChoice.row) {
                            choiceCurrentRow = nextChoice.row;
                            if (rowChoices.size() > 0) {
                                Collections.sort(rowChoices, new ChoicesColumnSortOrder());
                                newRowChoices.addAll(rowChoices);
                                rowChoices = new Vector();
                            }
                        }
                    }
                    rowChoices.add(nextChoice);
                    gotRow = true;
                }
                
                // The last row is flushed only here, after the loop.
                if (gotRow) {
                    Collections.sort(rowChoices, new ChoicesColumnSortOrder());
                    newRowChoices.addAll(rowChoices);
                }
                
                // for each of the sorted choices on the page
                int newChoices = newRowChoices.size();
                // Limits from the latest header apply to each button after it on this page and
                // reset to 0 at the start of each page, while currentGroup keeps counting across
                // pages.
                int minAllowed = 0;
                int maxAllowed = 0;
                for (int k = 0; k < newChoices; k++) {
                    Choice choice = (Choice) newRowChoices.get(k);
                    // A display wrapped in asterisks or in hash signs after trimming is a group
                    // header, not a choice. Hash markers also turn on pizza placement buttons:
                    // #3R# for round thirds, #3S# for rectangular thirds, and a plain hash for
                    // halves and quarters.
                    if (((choice.display.trim().startsWith("*")) && (choice.display.trim().endsWith("*"))) ||
                        ((choice.display.trim().startsWith("#")) && (choice.display.trim().endsWith("#")))) {
                        currentGroup++;
                        minAllowed = choice.minRequired;
                        maxAllowed = choice.maxAllowed;
                        if (((choice.display.trim().startsWith("#3R#")) && (choice.display.trim().endsWith("#3R#")))) {
                            usingRoundThirds = true;
                            isPizzaChoice = true;
                            usingSquareThirds = false;
                        } else if (((choice.display.trim().startsWith("#3S#")) && (choice.display.trim().endsWith("#3S#")))) {
                            usingSquareThirds = true;
                            usingRoundThirds = false;
                            isPizzaChoice = true;
                        } else if (((choice.display.trim().startsWith("#")) && (choice.display.trim().endsWith("#")))) {
                            usingRoundThirds = false;
                            usingSquareThirds = false;
                            isPizzaChoice = true;
                        } else {
                            usingRoundThirds = false;
                            usingSquareThirds = false;
                            isPizzaChoice = false;
                        }

                        // Drawables load only for the layout the header chose. Both thirds layouts
                        // also call the halves-and-quarters loader, which returns at once when the
                        // left-half image is already set.
                        if (usingRoundThirds)
                            loadRoundThirdsPizzaDrawables();
                        
                        if (usingSquareThirds)
                            loadSquareThirdsPizzaDrawables();
                        
                        if (isPizzaChoice)
                            loadRoundQuartersPizzaDrawables();
                        
                        dialogTitle = new TextView(program.getContext());
                        dialogTitle.setTypeface(boldFont.typeface);
                        dialogTitle.setTextSize(boldFont.size);
                        // The title removes asterisks from the raw display, or for pizza headers
                        // removes the matching hash marker instead.
                        String choiceString = choice.display.replace("*", "");
                        if (usingRoundThirds) {
                            choiceString = choice.display.replace("#3R#", "");
                        } else if (usingSquareThirds) {
                            choiceString = choice.display.replace("#3S#", "");
                        } else if (isPizzaChoice) {
                            choiceString = choice.display.replace("#", "");
                        }

                        // Limits are appended through literals. Only a maximum reads as up to N
                        // choices; a nonzero minimum reads as from N to M. E.g. min 1 and max 3
                        // add (Choose from 1 to 3 choices) with untranslated literals.
                        if ((minAllowed != 0) || (maxAllowed != 0)) {
                            if (minAllowed == 0) {
                                choiceString += 
                                    program.getLiteral("(Choose up to") + " " + maxAllowed + " " + program.getLiteral("choices)");
                            } else {
                                choiceString +=
                                    program.getLiteral("(Choose from") + " " + minAllowed + " " + program.getLiteral("to") + " " + maxAllowed + " " + program.getLiteral("choices)");
                                showingMinChoiceWarning = true;
                            }
                        }
                        
                        dialogTitle.setText(choiceString);
                        dialogTitle.setTextColor(Color.BLACK);
                        dialogTitle.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                        // Titles take an id too, so the row of buttons after them can be placed
                        // below them.
                        dialogTitle.setId(++nextButton);
                        rlpParams = new RelativeLayout.LayoutParams(viewWide, buttonHigh / 2);
                        rlpParams.setMargins(5, 8, 0, 8);
                        // The first view sits at the top right; a later title goes below the last
                        // view, aligned right.
                        if (lastButton == -1) {
                            rlpParams.addRule(RelativeLayout.ALIGN_TOP);
                            rlpParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        } else {
                            rlpParams.addRule(RelativeLayout.BELOW, lastButton);
                            rlpParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        }

                        // Marking the row full forces the next button onto a new row below the
                        // title.
                        lastLineEnd = viewWide;
                        dialogTitle.setLayoutParams(rlpParams);
                        buttonsView.addView(dialogTitle, rlpParams);
                        lastButton = nextButton;
                        newLineStartId = lastButton;
                    } else {
                        // add the choice button
                        ChoiceButton newChoice = new ChoiceButton();
                        // added is set true once the button joins buttonList and the layout.
                        newChoice.added = false;
                        newChoice.choice = choice;
                        // Only buttons under a limited header get a group number and limits; the
                        // others keep group 0 and limits of -1.
                        if ((minAllowed != 0) || (maxAllowed != 0)) {
                            newChoice.minRequired = minAllowed;
                            newChoice.maxAllowed = maxAllowed;
                            newChoice.currentGroup = currentGroup;
                        }

                        // Pizza buttons get no click listener, so their container never toggles
                        // through keyClicked; only their placement sub-buttons respond.
                        if (!isPizzaChoice)
                        newChoice.setOnClickListener(new Button.OnClickListener() {
                           public void onClick(View v) {
                              keyClicked(v);
                           }
                        });                    
                        
                        // The key listener returns true, consuming every key event sent to the
                        // button.
                        newChoice.setOnKeyListener(new View.OnKeyListener() {
                            public boolean onKey(View v, int keyCode, KeyEvent event) {
                                return true;
                            }
                        });
                        newChoice.setFocusable(false);
                        // A choice without an item code shows a price of 0 on its image.
                        double newChoicePrice = 0;
                        if ((newChoice.choice.itemCode != null) && !newChoice.choice.itemCode.isEmpty())
                            newChoicePrice = newChoice.choice.price;
                        StateListDrawable sld = new StateListDrawable();
                        Drawable smd = null, smd_pressed = null;
                        // Pizza images are drawn viewWide/columns - 7 wide, e.g. 972/2 - 7 = 479
                        // for two columns, while plain images span viewWide.
                        if (isPizzaChoice) {
                            smd = program.getPizzaChoiceButtonImage(viewWide/columns - 7,
                                    buttonHigh/4*3, "Pizza" + newChoice.choice.id + newChoice.choice.display, newChoice.choice.display,
                                    newChoicePrice,
                                    true);
                            smd_pressed = program.getPressedStateImage(newChoice.choice.id + newChoice.choice.display + "PRESSED", smd, false);
                        } else {
                            smd = program.getHandheldChoiceButtonImage(viewWide,
                                    buttonHigh/4*3,
                                    newChoice.choice.id + newChoice.choice.display,
                                    newChoice.choice.display,
                                    newChoicePrice, true);
                            smd_pressed = program.getPressedStateImage(newChoice.choice.id + newChoice.choice.display + "PRESSED", smd, false);
                        }
                        sld.addState(new int[]{android.R.attr.state_pressed}, smd_pressed);
                        sld.addState(new int[]{android.R.attr.state_selected}, smd_pressed);
                        sld.addState(new int[]{android.R.attr.state_focused}, smd);
                        sld.addState(new int[0], smd);
                        // The image is set as the background, so the placement sub-buttons added
                        // below sit on top of it.
                        newChoice.setBackgroundDrawable(sld);

                        newChoice.setId(++nextButton);
                        int leftButtonWidth = 0;
                        // For round thirds, the first placement button's left margin is pushed
                        // right by the width of a whole-pizza image less a correction. E.g. off
                        // the handheld branch with buttonHigh 200, an image 105 wide gives 105 -
                        // 20 = 85.
                        if (usingRoundThirds) {
                            Drawable wholeBackgroundImage = null;
                            if (program.isPaxHandheld())
                                wholeBackgroundImage = program.getGraphicImage("PIZZA_WHOLE", viewWide/10*6/8,
                                                                               viewWide/10*6/8, "");
                            else
                                wholeBackgroundImage = program.getGraphicImage("PIZZA_WHOLE", pizzaImageSize,
                                                                               pizzaImageSize, "");
                            if (wholeBackgroundImage != null) {
                                leftButtonWidth = wholeBackgroundImage.getIntrinsicWidth();
                                if (program.isPaxHandheld())
                                    leftButtonWidth -= (pizzaImageSize/3 * 2 + 10);
                                else
                                    leftButtonWidth -= (columns == 1) ? buttonHigh/10 :buttonHigh/10;

                            }

                            // Placement sub-buttons are added left to right in the order written,
                            // and each toggles its own selected state when clicked. From the
                            // second button on, the same layout params are reused, so the
                            // remaining buttons share its small left margin.
                            newChoice.leftThirdButton = new Button(program.getContext());
                            sld = new StateListDrawable();
                            sld.addState(new int[]{android.R.attr.state_pressed}, pizzaLeftThirdSelectedDrawable);
                            sld.addState(new int[]{android.R.attr.state_selected}, pizzaLeftThirdSelectedDrawable);
                            sld.addState(new int[]{android.R.attr.state_focused}, pizzaLeftThirdUnselectedDrawable);
                            sld.addState(new int[0], pizzaLeftThirdUnselectedDrawable);
                            newChoice.leftThirdButton.setBackgroundDrawable(sld);

                            LinearLayout.LayoutParams llpBParams = new LinearLayout.LayoutParams(pizzaImageSize, pizzaImageSize);
                            // Off the handheld branch, with buttonHigh 200 and leftButtonWidth 85,
                            // the margin is 25 + 39 + 85 = 149.
                            if (program.isPaxHandheld())
                                llpBParams.setMargins(buttonHigh/20 + buttonHigh/10*3 + leftButtonWidth, 0, 0, 0);
                            else
                                llpBParams.setMargins(buttonHigh/8 + buttonHigh/15*3 + leftButtonWidth, 0, 0, 0);
                            llpBParams.gravity = Gravity.CENTER_VERTICAL;
                            newChoice.leftThirdButton.setOnClickListener(new Button.OnClickListener() {
                                public void onClick(View v) {
                                    newChoice.setToppingPlacement((Button) v);
                                }
                            });
                            newChoice.addView(newChoice.leftThirdButton, llpBParams);

                            newChoice.rightThirdButton = new Button(program.getContext());
                            sld = new StateListDrawable();
                            sld.addState(new int[]{android.R.attr.state_pressed}, pizzaRightThirdSelectedDrawable);
                            sld.addState(new int[]{android.R.attr.state_selected}, pizzaRightThirdSelectedDrawable);
                            sld.addState(new int[]{android.R.attr.state_focused}, pizzaRightThirdUnselectedDrawable);
                            sld.addState(new int[0], pizzaRightThirdUnselectedDrawable);
                            newChoice.rightThirdButton.setBackgroundDrawable(sld);

                            llpBParams = new LinearLayout.LayoutParams(pizzaImageSize, pizzaImageSize);
                            if (program.isPaxHandheld())
                                llpBParams.setMargins(buttonHigh/10, 0, 0, 0);
                            else
                                llpBParams.setMargins(buttonHigh/15, 0, 0, 0);
                            llpBParams.gravity = Gravity.CENTER_VERTICAL;
                            newChoice.rightThirdButton.setOnClickListener(new Button.OnClickListener() {
                                public void onClick(View v) {
                                    newChoice.setToppingPlacement((Button) v);
                                }
                            });
                            newChoice.addView(newChoice.rightThirdButton, llpBParams);

                            newChoice.bottomThirdButton = new Button(program.getContext());
                            sld = new StateListDrawable();
                            sld.addState(new int[]{android.R.attr.state_pressed}, pizzaBottomThirdSelectedDrawable);
                            sld.addState(new int[]{android.R.attr.state_selected}, pizzaBottomThirdSelectedDrawable);
                            sld.addState(new int[]{android.R.attr.state_focused}, pizzaBottomThirdUnselectedDrawable);
                            sld.addState(new int[0], pizzaBottomThirdUnselectedDrawable);
                            newChoice.bottomThirdButton.setBackgroundDrawable(sld);
                            newChoice.bottomThirdButton.setOnClickListener(new Button.OnClickListener() {
                                public void onClick(View v) {
                                    newChoice.setToppingPlacement((Button) v);
                                }
                            });
                            newChoice.addView(newChoice.bottomThirdButton, llpBParams);

                            newChoice.rightButton = new Button(program.getContext());
                            sld = new StateListDrawable();
                            sld.addState(new int[]{android.R.attr.state_pressed}, pizzaRightSelectedDrawable);
                            sld.addState(new int[]{android.R.attr.state_selected}, pizzaRightSelectedDrawable);
                            sld.addState(new int[]{android.R.attr.state_focused}, pizzaRightUnselectedDrawable);
                            sld.addState(new int[0], pizzaRightUnselectedDrawable);
                            newChoice.rightButton.setBackgroundDrawable(sld);
                            newChoice.rightButton.setOnClickListener(new Button.OnClickListener() {
                                public void onClick(View v) {
                                    newChoice.setToppingPlacement((Button) v);
                                }
                            });
                            newChoice.addView(newChoice.rightButton, llpBParams);

                            newChoice.leftButton = new Button(program.getContext());
                            sld = new StateListDrawable();
                            sld.addState(new int[]{android.R.attr.state_pressed}, pizzaLeftSelectedDrawable);
                            sld.addState(new int[]{android.R.attr.state_selected}, pizzaLeftSelectedDrawable);
                            sld.addState(new int[]{android.R.attr.state_focused}, pizzaLeftUnselectedDrawable);
                            sld.addState(new int[0], pizzaLeftUnselectedDrawable);
                            newChoice.leftButton.setBackgroundDrawable(sld);
                            newChoice.leftButton.setOnClickListener(new Button.OnClickListener() {
                                public void onClick(View v) {
                                    newChoice.setToppingPlacement((Button) v);
                                }
                            });
                            newChoice.addView(newChoice.leftButton, llpBParams);
                            
                            newChoice.wholeButton = new Button(program.getContext());
                            sld = new StateListDrawable();
                            sld.addState(new int[]{android.R.attr.state_pressed}, pizzaWholeThirdsSelectedDrawable);
                            sld.addState(new int[]{android.R.attr.state_selected}, pizzaWholeThirdsSelectedDrawable);
                            sld.addState(new int[]{android.R.attr.state_focused}, pizzaWholeThirdsUnselectedDrawable);
                            sld.addState(new int[0], pizzaWholeThirdsUnselectedDrawable);
                            newChoice.wholeButton.setBackgroundDrawable(sld);
                            newChoice.wholeButton.setOnClickListener(new Button.OnClickListener() {
                                public void onClick(View v) {
                                    newChoice.setToppingPlacement((Button) v);
                                }
                            });
                            newChoice.addView(newChoice.wholeButton, llpBParams);

                            // The button is registered under its base name, so saved placements
                            // and doneClicked can find it.
                            pizzaChoices.put(getBasePizzaChoice(newChoice.choice.text), newChoice);
                        } else if (usingSquareThirds) {
                            int leftButtonSetOffset = 0;
                            if (program.isPaxHandheld())
                                leftButtonSetOffset = 4;
                            newChoice.leftRectThirdButton = new Button(program.getContext());
                            sld = new StateListDrawable();
                            sld.addState(new int[]{android.R.attr.state_pressed}, pizzaRectLeftThirdSelectedDrawable);
                            sld.addState(new int[]{android.R.attr.state_selected}, pizzaRectLeftThirdSelectedDrawable);
                            sld.addState(new int[]{android.R.attr.state_focused}, pizzaRectLeftThirdUnselectedDrawable);
                            sld.addState(new int[0], pizzaRectLeftThirdUnselectedDrawable);
                            newChoice.leftRectThirdButton.setBackgroundDrawable(sld);

                            // Rectangular placement buttons are pizzaImageSize/4*5 square while
                            // their images were loaded at pizzaImageSize/4*3: e.g. 130 and 78 for
                            // a size of 105.
                            LinearLayout.LayoutParams llpBParams = new LinearLayout.LayoutParams(pizzaImageSize/4*5, pizzaImageSize/4*5);
                            if (program.isPaxHandheld())
                                llpBParams.setMargins(leftButtonSetOffset, 0, 0, 0);
                            else
                                llpBParams.setMargins(buttonHigh/8 + buttonHigh/15 + leftButtonSetOffset, 0, 0, 0);
                            llpBParams.gravity = Gravity.CENTER_VERTICAL;
                            newChoice.leftRectThirdButton.setOnClickListener(new Button.OnClickListener() {
                                public void onClick(View v) {
                                    newChoice.setToppingPlacement((Button) v);
                                }
                            });
                            newChoice.addView(newChoice.leftRectThirdButton, llpBParams);

                            newChoice.middleRectThirdButton = new Button(program.getContext());
                            sld = new StateListDrawable();
                            sld.addState(new int[]{android.R.attr.state_pressed}, pizzaRectMiddleThirdSelectedDrawable);
                            sld.addState(new int[]{android.R.attr.state_selected}, pizzaRectMiddleThirdSelectedDrawable);
                            sld.addState(new int[]{android.R.attr.state_focused}, pizzaRectMiddleThirdUnselectedDrawable);
                            sld.addState(new int[0], pizzaRectMiddleThirdUnselectedDrawable);
                            newChoice.middleRectThirdButton.setBackgroundDrawable(sld);

                            llpBParams = new LinearLayout.LayoutParams(pizzaImageSize/4*5, pizzaImageSize/4*5);
                            if (program.isPaxHandheld())
                                llpBParams.setMargins(buttonHigh/10 - 1, 0, 0, 0);
                            else
                                llpBParams.setMargins(buttonHigh/15, 0, 0, 0);
                            llpBParams.gravity = Gravity.CENTER_VERTICAL;
                            newChoice.middleRectThirdButton.setOnClickListener(new Button.OnClickListener() {
                                public void onClick(View v) {
                                    newChoice.setToppingPlacement((Button) v);
                                }
                            });
                            newChoice.addView(newChoice.middleRectThirdButton, llpBParams);

                            newChoice.rightRectThirdButton = new Button(program.getContext());
                            sld = new StateListDrawable();
                            sld.addState(new int[]{android.R.attr.state_pressed}, pizzaRectRightThirdSelectedDrawable);
                            sld.addState(new int[]{android.R.attr.state_selected}, pizzaRectRightThirdSelectedDrawable);
                            sld.addState(new int[]{android.R.attr.state_focused}, pizzaRectRightThirdUnselectedDrawable);
                            sld.addState(new int[0], pizzaRectRightThirdUnselectedDrawable);
                            newChoice.rightRectThirdButton.setBackgroundDrawable(sld);
                            newChoice.rightRectThirdButton.setOnClickListener(new Button.OnClickListener() {
                                public void onClick(View v) {
                                    newChoice.setToppingPlacement((Button) v);
                                }
                            });
                            newChoice.addView(newChoice.rightRectThirdButton, llpBParams);

                            newChoice.rightButton = new Button(program.getContext());
                            sld = new StateListDrawable();
                            sld.addState(new int[]{android.R.attr.state_pressed}, pizzaRectRightSelectedDrawable);
                            sld.addState(new int[]{android.R.attr.state_selected}, pizzaRectRightSelectedDrawable);
                            sld.addState(new int[]{android.R.attr.state_focused}, pizzaRectRightUnselectedDrawable);
                            sld.addState(new int[0], pizzaRectRightUnselectedDrawable);
                            newChoice.rightButton.setBackgroundDrawable(sld);
                            newChoice.rightButton.setOnClickListener(new Button.OnClickListener() {
                                public void onClick(View v) {
                                    newChoice.setToppingPlacement((Button) v);
                                }
                            });
                            newChoice.addView(newChoice.rightButton, llpBParams);

                            newChoice.leftButton = new Button(program.getContext());
                            sld = new StateListDrawable();
                            sld.addState(new int[]{android.R.attr.state_pressed}, pizzaRectLeftSelectedDrawable);
                            sld.addState(new int[]{android.R.attr.state_selected}, pizzaRectLeftSelectedDrawable);
                            sld.addState(new int[]{android.R.attr.state_focused}, pizzaRectLeftUnselectedDrawable);
                            sld.addState(new int[0], pizzaRectLeftUnselectedDrawable);
                            newChoice.leftButton.setBackgroundDrawable(sld);
                            newChoice.leftButton.setOnClickListener(new Button.OnClickListener() {
                                public void onClick(View v) {
                                    newChoice.setToppingPlacement((Button) v);
                                }
                            });
                            newChoice.addView(newChoice.leftButton, llpBParams);

                            newChoice.wholeButton = new Button(program.getContext());
                            sld = new StateListDrawable();
                            sld.addState(new int[]{android.R.attr.state_pressed}, pizzaWholeRectThirdsSelectedDrawable);
                            sld.addState(new int[]{android.R.attr.state_selected}, pizzaWholeRectThirdsSelectedDrawable);
                            sld.addState(new int[]{android.R.attr.state_focused}, pizzaWholeRectThirdsUnselectedDrawable);
                            sld.addState(new int[0], pizzaWholeRectThirdsUnselectedDrawable);
                            newChoice.wholeButton.setBackgroundDrawable(sld);
                            newChoice.wholeButton.setOnClickListener(new Button.OnClickListener() {
                                public void onClick(View v) {
                                    newChoice.setToppingPlacement((Button) v);
                                }
                            });
                            newChoice.addView(newChoice.wholeButton, llpBParams);

                            pizzaChoices.put(getBasePizzaChoice(newChoice.choice.text), newChoice);
                        } else if (isPizzaChoice) {
                            // The quarters layout adds, in order, bottom right, top right, bottom
                            // left, top left, right half, left half and whole; only the first has
                            // the wider left margin.
                            newChoice.bottomRightButton = new Button(program.getContext());
                            sld = new StateListDrawable();
                            sld.addState(new int[]{android.R.attr.state_pressed}, pizzaBottomRightSelectedDrawable);
                            sld.addState(new int[]{android.R.attr.state_selected}, pizzaBottomRightSelectedDrawable);
                            sld.addState(new int[]{android.R.attr.state_focused}, pizzaBottomRightUnselectedDrawable);
                            sld.addState(new int[0], pizzaBottomRightUnselectedDrawable);
                            newChoice.bottomRightButton.setBackgroundDrawable(sld);

                            LinearLayout.LayoutParams llpBParams = new LinearLayout.LayoutParams(pizzaImageSize, pizzaImageSize);
                            if (program.isPaxHandheld())
                                llpBParams.setMargins(buttonHigh/20, 0, 0, 0);
                            else
                                llpBParams.setMargins(buttonHigh/8, 0, 0, 0);
                            llpBParams.gravity = Gravity.CENTER_VERTICAL;
                            newChoice.bottomRightButton.setOnClickListener(new Button.OnClickListener() {
                                public void onClick(View v) {
                                    newChoice.setToppingPlacement((Button) v);
                                }
                                    });
                            newChoice.addView(newChoice.bottomRightButton, llpBParams);

                            newChoice.topRightButton = new Button(program.getContext());
                            sld = new StateListDrawable();
                            sld.addState(new int[]{android.R.attr.state_pressed}, pizzaTopRightSelectedDrawable);
                            sld.addState(new int[]{android.R.attr.state_selected}, pizzaTopRightSelectedDrawable);
                            sld.addState(new int[]{android.R.attr.state_focused}, pizzaTopRightUnselectedDrawable);
                            sld.addState(new int[0], pizzaTopRightUnselectedDrawable);
                            newChoice.topRightButton.setBackgroundDrawable(sld);
                            newChoice.topRightButton.setOnClickListener(new Button.OnClickListener() {
                                public void onClick(View v) {
                                    newChoice.setToppingPlacement((Button) v);
                                }
                                    });
                            llpBParams = new LinearLayout.LayoutParams(pizzaImageSize, pizzaImageSize);
                            llpBParams.gravity=(Gravity.CENTER_VERTICAL);
                            if (program.isPaxHandheld())
                                llpBParams.setMargins(buttonHigh/10, 0, 0, 0);
                            else
                                llpBParams.setMargins(buttonHigh/15, 0, 0, 0);
                            newChoice.addView(newChoice.topRightButton, llpBParams);

                            newChoice.bottomLeftButton = new Button(program.getContext());
                            sld = new StateListDrawable();
                            sld.addState(new int[]{android.R.attr.state_pressed}, pizzaBottomLeftSelectedDrawable);
                            sld.addState(new int[]{android.R.attr.state_selected}, pizzaBottomLeftSelectedDrawable);
                            sld.addState(new int[]{android.R.attr.state_focused}, pizzaBottomLeftUnselectedDrawable);
                            sld.addState(new int[0], pizzaBottomLeftUnselectedDrawable);
                            newChoice.bottomLeftButton.setBackgroundDrawable(sld);
                            newChoice.bottomLeftButton.setOnClickListener(new Button.OnClickListener() {
                                public void onClick(View v) {
                                    newChoice.setToppingPlacement((Button) v);
                                }
                            });
                            newChoice.addView(newChoice.bottomLeftButton, llpBParams);

                            newChoice.topLeftButton = new Button(program.getContext());
                            sld = new StateListDrawable();
                            sld.addState(new int[]{android.R.attr.state_pressed}, pizzaTopLeftSelectedDrawable);
                            sld.addState(new int[]{android.R.attr.state_selected}, pizzaTopLeftSelectedDrawable);
                            sld.addState(new int[]{android.R.attr.state_focused}, pizzaTopLeftUnselectedDrawable);
                            sld.addState(new int[0], pizzaTopLeftUnselectedDrawable);
                            newChoice.topLeftButton.setBackgroundDrawable(sld);
                            newChoice.topLeftButton.setOnClickListener(new Button.OnClickListener() {
                                public void onClick(View v) {
                                    newChoice.setToppingPlacement((Button) v);
                                }
                            });
                            newChoice.addView(newChoice.topLeftButton, llpBParams);

                            newChoice.rightButton = new Button(program.getContext());
                            sld = new StateListDrawable();
                            sld.addState(new int[]{android.R.attr.state_pressed}, pizzaRightSelectedDrawable);
                            sld.addState(new int[]{android.R.attr.state_selected}, pizzaRightSelectedDrawable);
                            sld.addState(new int[]{android.R.attr.state_focused}, pizzaRightUnselectedDrawable);
                            sld.addState(new int[0], pizzaRightUnselectedDrawable);
                            newChoice.rightButton.setBackgroundDrawable(sld);
                            newChoice.rightButton.setOnClickListener(new Button.OnClickListener() {
                                public void onClick(View v) {
                                    newChoice.setToppingPlacement((Button) v);
                                }
                            });
                            newChoice.addView(newChoice.rightButton, llpBParams);

                            newChoice.leftButton = new Button(program.getContext());
                            sld = new StateListDrawable();
                            sld.addState(new int[]{android.R.attr.state_pressed}, pizzaLeftSelectedDrawable);
                            sld.addState(new int[]{android.R.attr.state_selected}, pizzaLeftSelectedDrawable);
                            sld.addState(new int[]{android.R.attr.state_focused}, pizzaLeftUnselectedDrawable);
                            sld.addState(new int[0], pizzaLeftUnselectedDrawable);
                            newChoice.leftButton.setBackgroundDrawable(sld);
                            newChoice.leftButton.setOnClickListener(new Button.OnClickListener() {
                                public void onClick(View v) {
                                    newChoice.setToppingPlacement((Button) v);
                                }
                            });
                            newChoice.addView(newChoice.leftButton, llpBParams);

                            newChoice.wholeButton = new Button(program.getContext());
                            sld = new StateListDrawable();
                            sld.addState(new int[]{android.R.attr.state_pressed}, pizzaWholeSelectedDrawable);
                            sld.addState(new int[]{android.R.attr.state_selected}, pizzaWholeSelectedDrawable);
                            sld.addState(new int[]{android.R.attr.state_focused}, pizzaWholeUnselectedDrawable);
                            sld.addState(new int[0], pizzaWholeUnselectedDrawable);
                            newChoice.wholeButton.setBackgroundDrawable(sld);
                            newChoice.wholeButton.setOnClickListener(new Button.OnClickListener() {
                                public void onClick(View v) {
                                    newChoice.setToppingPlacement((Button) v);
                                }
                            });
                            newChoice.addView(newChoice.wholeButton, llpBParams);
                            pizzaChoices.put(getBasePizzaChoice(newChoice.choice.text), newChoice);
                        }

                        // Row placement uses the button image's intrinsic size, not the size of
                        // its sub-buttons.
                        int newButtonWide = smd.getIntrinsicWidth();
                        int newButtonHigh = smd.getIntrinsicHeight();

                        rlpParams = new RelativeLayout.LayoutParams(newButtonWide, newButtonHigh);
                        // On the handheld branch, pizza buttons get a right margin of half the
                        // leftover width. Otherwise a pizza button that starts a new row gets side
                        // margins that spread the columns evenly, e.g. (972 - 2 * 479) / 3 = 4.
                        if (isPizzaChoice) {
                            if (program.isPaxHandheld()) {
                                int newButtonWideLocal = (viewWide - newButtonWide)/2;
                                rlpParams.setMargins(0, 8, newButtonWideLocal, 0);
                            } else {
                                int margin = (viewWide - newButtonWide * columns)/(columns + 1);
                                if ((lastLineEnd + newButtonWide) + 8 > viewWide)
                                    rlpParams.setMargins(margin, 8, margin, 0);
                                else
                                    rlpParams.setMargins(0, 8, 0, 0);
                            }
                        } else {
                            rlpParams.setMargins(5, 8, 3, 0);
                        }

                        // Rows fill from the right edge leftward. A button that fits goes LEFT_OF
                        // the previous one, below the row's reference view; one that does not fit
                        // wraps below the last view at the right edge. E.g. with viewWide 972 and
                        // 400-wide buttons after a title, the first wraps, the second fits (402 +
                        // 408 = 810), and the third wraps (804 + 408 = 1212).
                        if (lastButton == -1) {
                            rlpParams.addRule(RelativeLayout.ALIGN_TOP);
                            lastButton = newChoice.getId();
                        } else {
                            int lineWrapCheck = lastLineEnd + newButtonWide + 8;
                            if (lineWrapCheck > viewWide) {
                                rlpParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                rlpParams.addRule(RelativeLayout.BELOW, lastButton);
                                lastLineEnd = 0;
                                newLineStartId = lastButton;
                                lastButton = newChoice.getId();
                            } else {
                                if (newLineStartId > -1)
                                    rlpParams.addRule(RelativeLayout.BELOW, newLineStartId);
                                if (lastLineEnd > 0)
                                    rlpParams.addRule(RelativeLayout.LEFT_OF, lastButton);
                                else
                                    rlpParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                lastButton = newChoice.getId();
                            }
                        }

                        // Each button uses its width plus 2 pixels of the current row.
                        lastLineEnd += newButtonWide + 2;
                        newChoice.setLayoutParams(rlpParams);
                        newChoice.added = true;
                        // Only choice buttons enter buttonList; titles and the trailing views are
                        // added to the layout alone.
                        buttonList.add(newChoice);
                        buttonsView.addView(newChoice, rlpParams);
                    }
                }
            }
        }
        
        // Selections already on the current line are restored. A text starting with a placement
        // literal selects the matching sub-button on the pizza button with that base name; any
        // other text reselects the plain button with the same text, ignoring case.
        LineItem lineItem = program.getCurrentLine();
        if (lineItem != null && lineItem.choices != null && lineItem.choices.size() > 0) {
            int choicesAdded = lineItem.choices.size();
            for (int i=0; i<choicesAdded; i++) {
                LineChoice lineChoice = (LineChoice) lineItem.choices.get(i);
                if (lineChoice.text.startsWith(program.getLiteral("Full")) ||
                    lineChoice.text.startsWith(program.getLiteral("Left Half")) ||
                    lineChoice.text.startsWith(program.getLiteral("Right Half")) ||
                    lineChoice.text.startsWith(program.getLiteral("Top Left Qtr")) ||
                    lineChoice.text.startsWith(program.getLiteral("Bottom Left Qtr")) ||
                    lineChoice.text.startsWith(program.getLiteral("Top Right Qtr")) ||
                    lineChoice.text.startsWith(program.getLiteral("Bottom Right Qtr")) ||
                    lineChoice.text.startsWith(program.getLiteral("Left Third (Round)")) ||
                    lineChoice.text.startsWith(program.getLiteral("Bottom Third (Round)")) ||
                    lineChoice.text.startsWith(program.getLiteral("Right Third (Round)")) ||
                    lineChoice.text.startsWith(program.getLiteral("Left Third (Rect)")) ||
                    lineChoice.text.startsWith(program.getLiteral("Middle Third (Rect)")) ||
                    lineChoice.text.startsWith(program.getLiteral("Right Third (Rect)"))
                    ) {
                    String pizzaChoice = getBasePizzaChoice(lineChoice.text);
                    // The placement is what remains once the base name is removed: e.g. Left Half
                    // Pepperoni leaves Left Half.
                    String toppingPlacement = lineChoice.text.replace(pizzaChoice, "");
                    toppingPlacement = toppingPlacement.trim();
                    ChoiceButton pizzaChoiceButton = (ChoiceButton) pizzaChoices.get(pizzaChoice);
                    pizzaChoiceButton.setToppingPlacement(toppingPlacement);
                } else {
                    // Combined no-charge texts on the line carry the absorbed names in front, so
                    // they match a button only if some choice text equals the whole string.
                    ChoiceButton nonPizzaChoice = getChoiceButton(lineChoice.text);
                    if (nonPizzaChoice != null)
                        nonPizzaChoice.setSelected(true);
                }
            }
        }

        // add free text field
        TextView freeTextTitle = new TextView(program.getContext());
        freeTextTitle.setTypeface(boldFont.typeface);
        freeTextTitle.setTextSize(boldFont.size);
        freeTextTitle.setText(program.getLiteral("Free Text"));
        freeTextTitle.setTextColor(Color.BLACK);
        freeTextTitle.setGravity(Gravity.RIGHT);
        freeTextTitle.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        freeTextTitle.setId(++nextButton);
        // The free text title, the edit field and an invisible spacer follow the last button, each
        // placed below the one before.
        rlpParams = new RelativeLayout.LayoutParams(viewWide - 10, buttonHigh / 2);
        rlpParams.setMargins(5, 8, 5, 8);
        if (lastButton > -1) {
            rlpParams.addRule(RelativeLayout.BELOW, lastButton);
            rlpParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        lastButton = nextButton;
        freeTextTitle.setLayoutParams(rlpParams);
        buttonsView.addView(freeTextTitle, rlpParams);
        
        freeTextEdit = new EditText(program.getContext());
        freeTextEdit.setTypeface(regularFont.typeface);
        freeTextEdit.setTextSize(regularFont.size);
        freeTextEdit.setTextColor(Color.BLACK);
        freeTextEdit.setGravity(Gravity.RIGHT);
        freeTextEdit.setSingleLine(true);
        // The field uses the image sized in initialize, viewWide wide and half of buttonHigh tall.
        freeTextEdit.setBackground(freeTextDrawable);

        freeTextEdit.setId(++nextButton);
        rlpParams = new RelativeLayout.LayoutParams(viewWide, buttonHigh / 2);
        rlpParams.setMargins(5, 8, 5, 8);
        if (lastButton > -1) {
            rlpParams.addRule(RelativeLayout.BELOW, lastButton);
            lastButton = nextButton;
        }
        freeTextEdit.setLayoutParams(rlpParams);
        buttonsView.addView(freeTextEdit, rlpParams);

        // The invisible spacer, a quarter of buttonHigh tall plus margins, leaves room below the
        // edit field at the end of the scroll content.
        TextView dummyBottomLine = new TextView(program.getContext());
        dummyBottomLine.setText("xxxx");
        dummyBottomLine.setVisibility(View.INVISIBLE);

        dummyBottomLine.setId(++nextButton);
        rlpParams = new RelativeLayout.LayoutParams(viewWide, buttonHigh / 4);
        rlpParams.setMargins(5,8,0,8);
        rlpParams.addRule(RelativeLayout.BELOW, lastButton);
        dummyBottomLine.setLayoutParams(rlpParams);
        buttonsView.addView(dummyBottomLine, rlpParams);

        // Portrait here is the program's flag. In that case the whole done strip takes clicks and
        // calls doneClicked.
        if (program.isPortrait) {
            if (showingMinChoiceWarning) {
                doneView.setEnabled(false);
            }
            doneView.setOnClickListener(new View.OnClickListener() {
               public void onClick(View v) {
                  doneClicked();
               }
            });
        } else {
            // Cancel and done are created only on the first landscape build and then stay in
            // doneView for later rebuilds.
            if (cancelButton == null) {
                cancelButton = new Button(program);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                   public void onClick(View v) {
                       // Cancel adds nothing. It steps the flex group back when one is in
                       // progress, tells the program choice entry is done, then hides the panel.
                       if (program.gettingFlexGroupItems) {
                           program.setCurrentFlexGroupBack();
                       }
                       program.doneGettingChoices();
                       hide();
                   }
                });
                LinearLayout.LayoutParams llpCancel = new LinearLayout.LayoutParams(viewWide/4, doneButtonHigh);
                llpCancel.gravity=(Gravity.RIGHT);
                llpCancel.setMargins(0, 0, 0, 0);
                StateListDrawable sld = new StateListDrawable();
                // The enabled entry and the non-checkable entry come before the default: an
                // enabled button shows the normal image, and a disabled, non-checkable one shows
                // the pressed image.
                sld.addState(new int[]{android.R.attr.state_pressed}, cancelButtonDrawablePressed);
                sld.addState(new int[]{android.R.attr.state_focused}, cancelButtonDrawable);
                sld.addState(new int[]{android.R.attr.state_enabled}, cancelButtonDrawable);
                sld.addState(new int[]{-android.R.attr.state_checkable}, cancelButtonDrawablePressed);
                sld.addState(new int[0], cancelButtonDrawable);
                cancelButton.setBackgroundDrawable(sld);
                doneView.addView(cancelButton, llpCancel);
            }

            // Done (check) button
            if (doneButton == null) {
                doneButton = new Button(program.getContext());
                StateListDrawable sld = new StateListDrawable();
                sld.addState(new int[]{android.R.attr.state_pressed}, doneButtonCheckDrawablePressed);
                sld.addState(new int[]{android.R.attr.state_focused}, doneButtonCheckDrawable);
                sld.addState(new int[]{android.R.attr.state_enabled}, doneButtonCheckDrawable);
                sld.addState(new int[]{-android.R.attr.state_checkable}, doneButtonCheckDrawablePressed);
                sld.addState(new int[0], doneButtonCheckDrawable);
                doneButton.setBackgroundDrawable(sld);

                doneButton.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                doneButton.setOnClickListener(new View.OnClickListener() {
                   public void onClick(View v) {
                      doneClicked();
                   }
                });
        
                // disable until the minimum choices are selected
                if (!showingMinChoiceWarning) {
                    // nothing more to do
                } else {
                   doneButton.setEnabled(false);
                }

                LinearLayout.LayoutParams llpDone = new LinearLayout.LayoutParams(viewWide/4, doneButtonHigh);
                // Done is placed two quarter-widths in from the left, after the quarter-width
                // cancel button.
                llpDone.setMargins(((viewWide/4)*2), 0, 0, doneButtonHigh/6);
                llpDone.gravity=(Gravity.RIGHT | Gravity.TOP);
                doneView.addView(doneButton, llpDone);            
            }
        }

        // The scroll area takes viewHigh less the done strip, which is doneButtonHigh plus a sixth
        // of it: e.g. 1600 and 132 give 1446 and 154.
        LinearLayout.LayoutParams llpScrollParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                                                  ViewGroup.LayoutParams.WRAP_CONTENT);
        llpScrollParams.setMargins(0, 0, 0, 0);
        LinearLayout.LayoutParams llpScrollButtons = new LinearLayout.LayoutParams(viewWide, 
                                                                                   viewHigh - doneButtonHigh - (doneButtonHigh/6));
        llpScrollButtons.setMargins(0, 0, 0, 0);
        LinearLayout.LayoutParams llpScrollButtonsView = new LinearLayout.LayoutParams(viewWide,
                                                                    doneButtonHigh+ (doneButtonHigh/6));
        llpScrollButtonsView.setMargins(0, 0, 0, 0);
        
        // A new ScrollView wraps buttonsView on each call; buttonsView itself is the one made in
        // initialize.
        buttonsScroll = new ScrollView(program.getContext());
        buttonsScroll.setHorizontalScrollBarEnabled(false);
        buttonsScroll.addView(buttonsView, llpScrollParams);
            
        mainPanel.addView(buttonsScroll, llpScrollButtons);
        
        mainPanel.addView(doneView, llpScrollButtonsView);
        // The scroll area goes above the done strip inside mainPanel, which is placed in main with
        // the offsets computed earlier.
        main.addView(mainPanel, llpParams);
        
        // enable the done controls only if the minimum choices are already selected
        if (checkMinChoicesSelected()) {
            if (portrait)
                doneView.setEnabled(true);
            else
                doneButton.setEnabled(true);
        } else {
            if (portrait)
                doneView.setEnabled(false);
            else
                doneButton.setEnabled(false);
        }

        // show applies the orientation again and makes main visible after a delay.
        show();
    }

    /**
     * Scrolls buttonsScroll to the saved x position, then selects only the list entry whose text
     * equals the given name, ignoring case; each entry is cast to MenuButton.
     */
    private void updatePagesScroll(String clickedPageButton) {
        buttonsScroll.setScrollX(buttonsScrollPosition);
        for (int i=0; i<buttonList.size(); i++) {
            MenuButton currentButton = (MenuButton) buttonList.get(i);
            if (currentButton.text.compareToIgnoreCase(clickedPageButton) == 0)
                currentButton.setSelected(true);
            else currentButton.setSelected(false);
        }
    }

    /**
     * Makes this view visible, as it is normally hidden
     */
    public void bringToFront() {
        // main becomes visible at once, without the delay or orientation change that show applies.
        main.setVisibility(View.VISIBLE);
    }

    /**
     * Dismisses this View as the modal choice selector dialog.
     *
     */
    @Override
    public void hide() {
        // The panel is hidden at once and again 200 ms later. A show posted just before has its
        // delayed task run first, so this later task leaves the panel hidden.
        main.setVisibility(View.INVISIBLE);
        main.invalidate();
        main.postDelayed(new Runnable() {
            public void run() {
                main.setVisibility(View.INVISIBLE);
            }
        }, 200);
    }

    /**
     * Displays this View as the modal choice selector dialog.
     *
     */
    @Override
    public void show() {
        // do not re-show the screen if it is already showing
        if (this.isShowing()) return;

        // Orientation is applied only when the panel is not already showing.
        if (portrait)
            program.setPortrait();
        else
            program.setLandscape();

        // Visibility changes 200 ms later, so isShowing stays false until then, and a second show
        // in that window posts another task.
        main.postDelayed(new Runnable() {
            public void run() {
                main.setVisibility(View.VISIBLE);
                main.bringToFront();
                main.invalidate();
            }
        }, 200);
    }

    /**
     * Sets the properties for how the view will behave while created
     *
     */
    @Override
    public void initialize(Hashtable setupValues) {
        // Views are created only when setupValues is given, so the first call needs it. Size
        // entries are integer strings parsed with Integer.parseInt, and a missing or empty entry
        // keeps the current value.
        if (setupValues != null) {
            String string = (String) setupValues.get("Top");
            if (string != null && string.length() > 0)
                top = Integer.parseInt(string);

            string = (String) setupValues.get("Left");
            if (string != null && string.length() > 0)
                left = Integer.parseInt(string);

            string = (String) setupValues.get("Width");
            if (string != null && string.length() > 0)
                width = Integer.parseInt(string);

            string = (String) setupValues.get("Height");
            if (string != null && string.length() > 0)
                height = Integer.parseInt(string);
            
            string = (String) setupValues.get("PizzaButtonColumns");
            if (string != null && string.length() > 0)
                columns = Integer.parseInt(string);
            // Columns above 2, or any count on the handheld branch, are reduced to a single
            // column.
            if (program.isPaxHandheld() || (columns > 2))
                columns = 1;

            main = new FrameLayout(program);
            // The root and the content consume clicks with empty listeners, so taps on them go no
            // further; their key listeners return false and let keys pass.
            main.setOnKeyListener(new FrameLayout.OnKeyListener() {
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                   return false;
                }
            });
            main.setOnClickListener(new FrameLayout.OnClickListener() {
                public void onClick(View v) {
                }
            });
            buttonsView = new RelativeLayout(program);
            buttonsView.setFocusable(false);

            buttonsView.setOnKeyListener(new RelativeLayout.OnKeyListener() {
               public boolean onKey(View v, int keyCode, KeyEvent event) {
                  return false;
               }            
            });            
            buttonsView.setOnClickListener(new RelativeLayout.OnClickListener() {
                public void onClick(View v) {
                }
            });

            doneView = new LinearLayout(program);
            doneView.setOrientation(LinearLayout.HORIZONTAL);
            // background still holds whatever value it had before this call, because selectChoices
            // is what reads the colour from the program.
            doneView.setBackgroundColor(background);

            string = (String) setupValues.get("Orientation");            
            // Orientation must be present; only Landscape, in any case, clears portrait.
            if (string.compareToIgnoreCase("Landscape") == 0)
                portrait = false;

            FrameLayout.LayoutParams mainParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                               ViewGroup.LayoutParams.MATCH_PARENT);
            program.addContentView(main, mainParams);
            // Both fonts come from the HAND_HELD_ORDER_VIEW set; the bold one is used for titles
            // and the regular one for the free text field.
            regularFont = program.getFont("NORMAL", "HAND_HELD_ORDER_VIEW");
            fontSmallSize = (int) regularFont.size;
            boldFont = program.getFont("BOLD", "HAND_HELD_ORDER_VIEW");
        }

        // Now get the screen coordinates and set the sizes for the various drawables
        Point deviceScreen = program.getDeviceScreenSize(portrait, false);
        int screenWide = deviceScreen.x;
        int screenHigh = deviceScreen.y;
        // Integer math truncates before Math.round: e.g. height 80 on a 2000-pixel-tall screen
        // gives viewHigh 1600, buttonHigh 200 and doneButtonHigh 132.
        viewWide = Math.round(width * screenWide / 100);
        viewHigh = Math.round(height * screenHigh / 100);
        viewTop = Math.round(screenHigh * top / 100);
        viewLeft = Math.round(screenWide * left / 100);

        buttonWide = Math.round(viewWide - 9);
        buttonHigh= Math.round(viewHigh / 8);
        doneButtonHigh= Math.round((viewHigh - 9) / 12);

        pizzaImageSize = 0;
        // On the handheld branch the size is viewWide/10*6/9 in integer steps, e.g. 972 gives 97,
        // then 582, then 64.
        if (program.isPaxHandheld())
            pizzaImageSize = viewWide /10*6/9;
        else
            pizzaImageSize = buttonHigh/4*3/10*7;
        // The cancel and done-check images are a quarter of viewWide wide and doneButtonHigh tall;
        // their pressed images are derived from them.
        cancelButtonDrawable = program.getGraphicImage("FS_CHOICES_SELECTOR_CANCEL_BUTTON",
                                                       (int) Math.round((viewWide/4)),
                                                       doneButtonHigh, "");
        cancelButtonDrawablePressed = program.getPressedStateImage("FS_CHOICES_SELECTOR_CANCEL_BUTTON_PRESSED",
                                                                   cancelButtonDrawable, true);

        doneDrawable = program.getGraphicImage("FS_CHOICES_SELECTOR_DONE_BUTTON",
                                                       (int) Math.round((viewWide)),
                                                       doneButtonHigh, "");

        doneButtonCheckDrawable = program.getGraphicImage("FS_CHOICES_SELECTOR_DONE_CHECK_BUTTON",
                                                       (int) Math.round((viewWide/4)),
                                                       doneButtonHigh, "");
        doneButtonCheckDrawablePressed = program.getPressedStateImage("CHOICES_SELECTOR_DONE_CHECK_BUTTON_PRESSED",
                                                                   doneButtonCheckDrawable, true);

        freeTextDrawable = program.getGraphicImage("HANDHELD_FREE_TEXT_EDIT_FIELD",
                                                       (int) Math.round((viewWide)),
                                                       buttonHigh/2, "");
        // The done strip gets its full-width image only when the program is in portrait at this
        // point.
        if (program.isPortrait)
            doneView.setBackground(doneDrawable);

        String symbol = program.getLiteral("$");
        // The pattern has a positive and a negative part separated by a semicolon. With a literal
        // of $ it reads $ ####0.00;$ -####0.00, so 3.5 formats as $ 3.50.
        formatString = String.format("%s%s%s%s",
                       symbol + " ", "####0.00;",
                       symbol + " ", "-####0.00");
        decimal = new DecimalFormat(formatString);

        // The panel starts hidden until selectChoices shows it.
        hide();
    }
            
    /**
     * Loads the whole, half and quarter images at pizzaImageSize once. The guard is the left-half
     * image, which the round-thirds loader also sets.
     */
    private void loadRoundQuartersPizzaDrawables() {
        if (pizzaLeftUnselectedDrawable != null)
            return;
        pizzaWholeUnselectedDrawable = program.getGraphicImage("PIZZA_WHOLE_UNSELECTED", pizzaImageSize, pizzaImageSize, "");
        pizzaWholeSelectedDrawable = program.getGraphicImage("PIZZA_WHOLE_SELECTED", pizzaImageSize, pizzaImageSize, "");
        pizzaLeftUnselectedDrawable = program.getGraphicImage("PIZZA_LEFT_UNSELECTED", pizzaImageSize, pizzaImageSize, "");
        pizzaLeftSelectedDrawable = program.getGraphicImage("PIZZA_LEFT_SELECTED", pizzaImageSize, pizzaImageSize, "");
        pizzaRightUnselectedDrawable = program.getGraphicImage("PIZZA_RIGHT_UNSELECTED", pizzaImageSize, pizzaImageSize, "");
        pizzaRightSelectedDrawable = program.getGraphicImage("PIZZA_RIGHT_SELECTED", pizzaImageSize, pizzaImageSize, "");
        pizzaTopLeftUnselectedDrawable = program.getGraphicImage("PIZZA_TOP_LEFT_UNSELECTED", pizzaImageSize, pizzaImageSize, "");
        pizzaTopLeftSelectedDrawable = program.getGraphicImage("PIZZA_TOP_LEFT_SELECTED", pizzaImageSize, pizzaImageSize, "");
        pizzaTopRightUnselectedDrawable = program.getGraphicImage("PIZZA_TOP_RIGHT_UNSELECTED", pizzaImageSize, pizzaImageSize, "");
        pizzaTopRightSelectedDrawable = program.getGraphicImage("PIZZA_TOP_RIGHT_SELECTED", pizzaImageSize, pizzaImageSize, "");
        pizzaBottomLeftUnselectedDrawable = program.getGraphicImage("PIZZA_BOTTOM_LEFT_UNSELECTED", pizzaImageSize, pizzaImageSize, "");
        pizzaBottomLeftSelectedDrawable = program.getGraphicImage("PIZZA_BOTTOM_LEFT_SELECTED", pizzaImageSize, pizzaImageSize, "");
        pizzaBottomRightUnselectedDrawable = program.getGraphicImage("PIZZA_BOTTOM_RIGHT_UNSELECTED", pizzaImageSize, pizzaImageSize, "");
        pizzaBottomRightSelectedDrawable = program.getGraphicImage("PIZZA_BOTTOM_RIGHT_SELECTED", pizzaImageSize, pizzaImageSize, "");
    }

    /**
     * Round thirds load the same whole-image names as the quarters set into their own whole
     * fields, and they also fill the shared half fields.
     */
    private void loadRoundThirdsPizzaDrawables() {
        if (pizzaWholeThirdsUnselectedDrawable != null)
            return;
        pizzaWholeThirdsUnselectedDrawable = program.getGraphicImage("PIZZA_WHOLE_UNSELECTED", pizzaImageSize, pizzaImageSize, "");
        pizzaWholeThirdsSelectedDrawable = program.getGraphicImage("PIZZA_WHOLE_SELECTED", pizzaImageSize, pizzaImageSize, "");
        pizzaLeftThirdUnselectedDrawable = program.getGraphicImage("PIZZA_LEFT_THIRD_UNSELECTED", pizzaImageSize, pizzaImageSize, "");
        pizzaLeftThirdSelectedDrawable = program.getGraphicImage("PIZZA_LEFT_THIRD_SELECTED", pizzaImageSize, pizzaImageSize, "");
        pizzaRightThirdUnselectedDrawable = program.getGraphicImage("PIZZA_RIGHT_THIRD_UNSELECTED", pizzaImageSize, pizzaImageSize, "");
        pizzaRightThirdSelectedDrawable = program.getGraphicImage("PIZZA_RIGHT_THIRD_SELECTED", pizzaImageSize, pizzaImageSize, "");
        pizzaBottomThirdUnselectedDrawable = program.getGraphicImage("PIZZA_BOTTOM_THIRD_UNSELECTED", pizzaImageSize, pizzaImageSize, "");
        pizzaBottomThirdSelectedDrawable = program.getGraphicImage("PIZZA_BOTTOM_THIRD_SELECTED", pizzaImageSize, pizzaImageSize, "");

        pizzaLeftUnselectedDrawable = program.getGraphicImage("PIZZA_LEFT_UNSELECTED", pizzaImageSize, pizzaImageSize, "");
        pizzaLeftSelectedDrawable = program.getGraphicImage("PIZZA_LEFT_SELECTED", pizzaImageSize, pizzaImageSize, "");
        pizzaRightUnselectedDrawable = program.getGraphicImage("PIZZA_RIGHT_UNSELECTED", pizzaImageSize, pizzaImageSize, "");
        pizzaRightSelectedDrawable = program.getGraphicImage("PIZZA_RIGHT_SELECTED", pizzaImageSize, pizzaImageSize, "");
    }

    /**
     * Rectangular images are loaded at three quarters of pizzaImageSize and guarded by the
     * rectangular whole image.
     */
    private void loadSquareThirdsPizzaDrawables() {
        if (pizzaWholeRectThirdsUnselectedDrawable != null)
            return;
        pizzaWholeRectThirdsUnselectedDrawable = program.getGraphicImage("PIZZA_RECT_WHOLE_UNSELECTED", pizzaImageSize/4*3, pizzaImageSize/4*3, "");
        pizzaWholeRectThirdsSelectedDrawable = program.getGraphicImage("PIZZA_RECT_WHOLE_SELECTED", pizzaImageSize/4*3, pizzaImageSize/4*3, "");
        pizzaRectLeftThirdUnselectedDrawable = program.getGraphicImage("PIZZA_RECT_LEFT_THIRD_UNSELECTED", pizzaImageSize/4*3, pizzaImageSize/4*3, "");
        pizzaRectLeftThirdSelectedDrawable = program.getGraphicImage("PIZZA_RECT_LEFT_THIRD_SELECTED", pizzaImageSize/4*3, pizzaImageSize/4*3, "");
        pizzaRectRightThirdUnselectedDrawable = program.getGraphicImage("PIZZA_RECT_RIGHT_THIRD_UNSELECTED", pizzaImageSize/4*3, pizzaImageSize/4*3, "");
        pizzaRectRightThirdSelectedDrawable = program.getGraphicImage("PIZZA_RECT_RIGHT_THIRD_SELECTED", pizzaImageSize/4*3, pizzaImageSize/4*3, "");
        pizzaRectMiddleThirdUnselectedDrawable = program.getGraphicImage("PIZZA_RECT_MIDDLE_THIRD_UNSELECTED", pizzaImageSize/4*3, pizzaImageSize/4*3, "");
        pizzaRectMiddleThirdSelectedDrawable = program.getGraphicImage("PIZZA_RECT_MIDDLE_THIRD_SELECTED", pizzaImageSize/4*3, pizzaImageSize/4*3, "");
        pizzaRectLeftUnselectedDrawable = program.getGraphicImage("PIZZA_RECT_LEFT_UNSELECTED", pizzaImageSize/4*3, pizzaImageSize/4*3, "");
        pizzaRectLeftSelectedDrawable = program.getGraphicImage("PIZZA_RECT_LEFT_SELECTED", pizzaImageSize/4*3, pizzaImageSize/4*3, "");
        pizzaRectRightUnselectedDrawable = program.getGraphicImage("PIZZA_RECT_RIGHT_UNSELECTED", pizzaImageSize/4*3, pizzaImageSize/4*3, "");
        pizzaRectRightSelectedDrawable = program.getGraphicImage("PIZZA_RECT_RIGHT_SELECTED", pizzaImageSize/4*3, pizzaImageSize/4*3, "");
    }

    /**
     * Function called when this storefront tab is activated or deactivated
     * 
     * If the tab is being made active, the other views are closed
     * and this view is shown.
     * If the tab is being made inactive, no action is taken.
     */
    public void tabActivated(boolean active) {
        // After program.closeViews, show still does nothing when the panel is already visible.
        if (active) {
            program.closeViews();
            show();
        }
    }

    /**
     * Function called when this storefront tab is clicked; no action is taken
     */
    public void tabClicked() {
    }

    /**
     * A ChoiceButton object is a single Choice option
     * for an Item that displays on this view
     */
    public class ChoiceButton extends LinearLayout {
        // the Choice associated with this button
        Choice choice = null;
        /**
         * Group number taken from the header above; 0 for buttons outside limited groups.
         */
        int currentGroup = 0;
        /**
         * -1 means no limits: checkMaxChoicesSelected never matches -1, and
         * checkMinChoicesSelected uses minRequired only when it is above 0.
         */
        int minRequired = -1;
        int maxAllowed = -1;
        /**
         * Placement sub-buttons; only the set built for the button's layout is non-null, and
         * getToppingPlacement works out the layout from which ones exist.
         */
        Button wholeButton = null;
        Button leftButton = null;
        Button rightButton = null;
        Button topLeftButton = null;
        Button bottomLeftButton = null;
        Button topRightButton = null;
        Button bottomRightButton = null;
        Button leftThirdButton = null;
        Button rightThirdButton = null;
        Button bottomThirdButton = null;
        Button leftRectThirdButton = null;
        Button rightRectThirdButton = null;
        Button middleRectThirdButton = null;
        /**
         * Names of no-charge choices merged into this one by keyClicked; empty when none.
         */
        String noCrString = "";
        /**
         * These flags are recomputed on every getToppingPlacement call.
         */
        boolean usingRoundThirds = false;
        boolean usingRectThirds = false;
        boolean usingRoundQtrs = false;

        int width = 1;
        int height = 1;
        boolean added = false;

        /**
         * Default constructor
         */
        public ChoiceButton() {
            // The horizontal orientation lines the placement sub-buttons up in one row over the
            // background image.
            super(program.getContext());
            this.setOrientation(LinearLayout.HORIZONTAL);
        }

        /**
         * Each click flips a sub-button's selected state; the result is read only when doneClicked
         * asks for the placements.
         */
        public void setToppingPlacement(Button selectedButton) {
            selectedButton.setSelected(!selectedButton.isSelected());
        }

        /**
         * Selects one sub-button for a saved placement text, using the first literal, in the order
         * written, that the text contains. Full is tested first, so any text containing it selects
         * the whole button.
         */
        public void setToppingPlacement(String toppingPlacement) {
            if (toppingPlacement.contains(program.getLiteral("Full"))) {
                wholeButton.setSelected(true);
            } else if (toppingPlacement.contains(program.getLiteral("Left Half"))) {
                leftButton.setSelected(true);
            } else if (toppingPlacement.contains(program.getLiteral("Right Half"))) {
                rightButton.setSelected(true);
            } else if (toppingPlacement.contains(program.getLiteral("Top Left Qtr"))) {
                topLeftButton.setSelected(true);
            } else if (toppingPlacement.contains(program.getLiteral("Bottom Left Qtr"))) {
                bottomLeftButton.setSelected(true);
            } else if (toppingPlacement.contains(program.getLiteral("Top Right Qtr"))) {
                topRightButton.setSelected(true);
            } else if (toppingPlacement.contains(program.getLiteral("Bottom Right Qtr"))) {
                bottomRightButton.setSelected(true);
            } else if (toppingPlacement.contains(program.getLiteral("Left Third (Round)"))) {
                leftThirdButton.setSelected(true);
            } else if (toppingPlacement.contains(program.getLiteral("Bottom Third (Round)"))) {
                bottomThirdButton.setSelected(true);
            } else if (toppingPlacement.contains(program.getLiteral("Right Third (Round)"))) {
                rightThirdButton.setSelected(true);
            } else if (toppingPlacement.contains(program.getLiteral("Left Third (Rect)"))) {
                leftRectThirdButton.setSelected(true);
            } else if (toppingPlacement.contains(program.getLiteral("Middle Third (Rect)"))) {
                middleRectThirdButton.setSelected(true);
            } else if (toppingPlacement.contains(program.getLiteral("Right Third (Rect)"))) {
                rightRectThirdButton.setSelected(true);
            }
        }

        /**
         * Joins the literals of the selected sub-buttons with newlines, in a fixed order for each
         * layout, and returns None when nothing is selected. Round thirds are detected before
         * rectangular thirds, and quarters are the fallback. E.g. quarters with Left Half and Top
         * Right Qtr selected give Left Half, a newline, Top Right Qtr and a newline.
         */
        public String getToppingPlacement() {
            usingRoundThirds = false;
            usingRectThirds = false;
            usingRoundQtrs = false;

            if (leftThirdButton != null)
                usingRoundThirds = true;

            if (leftRectThirdButton != null)
                usingRectThirds = true;

            if (topLeftButton != null)
                usingRoundQtrs = true;

            String allSelectedStrings = "";
            
            if (usingRoundThirds) {
                // Full is assigned rather than appended, but it is always tested first, so nothing
                // earlier is lost.
                if ((wholeButton != null) && wholeButton.isSelected())
                    allSelectedStrings =  program.getLiteral("Full") + "\n";
                if ((leftThirdButton != null) && leftThirdButton.isSelected())
                    allSelectedStrings += program.getLiteral("Left Third (Round)") + "\n";
                if ((bottomThirdButton != null) && bottomThirdButton.isSelected())
                    allSelectedStrings += program.getLiteral("Bottom Third (Round)") + "\n";
                if ((rightThirdButton != null) && rightThirdButton.isSelected())
                    allSelectedStrings += program.getLiteral("Right Third (Round)") + "\n";
                if ((leftButton != null) && leftButton.isSelected())
                    allSelectedStrings += program.getLiteral("Left Half") + "\n";
                if ((rightButton != null) && rightButton.isSelected())
                    allSelectedStrings += program.getLiteral("Right Half");
            } else if (usingRectThirds) {
                if ((wholeButton != null) && wholeButton.isSelected())
                    allSelectedStrings =  program.getLiteral("Full") + "\n";
                if ((leftRectThirdButton != null) && leftRectThirdButton.isSelected())
                    allSelectedStrings += program.getLiteral("Left Third (Rect)") + "\n";
                if ((middleRectThirdButton != null) && middleRectThirdButton.isSelected())
                    allSelectedStrings += program.getLiteral("Middle Third (Rect)") + "\n";
                if ((rightRectThirdButton != null) && rightRectThirdButton.isSelected())
                    allSelectedStrings += program.getLiteral("Right Third (Rect)") + "\n";
                if ((leftButton != null) && leftButton.isSelected())
                    allSelectedStrings += program.getLiteral("Left Half") + "\n";
                if ((rightButton != null) && rightButton.isSelected())
                    allSelectedStrings += program.getLiteral("Right Half");
            } else {
                if ((wholeButton != null) && wholeButton.isSelected())
                    allSelectedStrings =  program.getLiteral("Full") + "\n";
                if ((leftButton != null) && leftButton.isSelected())
                    allSelectedStrings += program.getLiteral("Left Half") + "\n";
                if ((rightButton != null) && rightButton.isSelected())
                    allSelectedStrings += program.getLiteral("Right Half") + "\n";
                if ((topLeftButton != null) && topLeftButton.isSelected())
                    allSelectedStrings += program.getLiteral("Top Left Qtr") + "\n";
                if ((bottomLeftButton != null) && bottomLeftButton.isSelected())
                    allSelectedStrings += program.getLiteral("Bottom Left Qtr") + "\n";
                if ((topRightButton != null) && topRightButton.isSelected())
                    allSelectedStrings += program.getLiteral("Top Right Qtr") + "\n";
                if ((bottomRightButton != null) && bottomRightButton.isSelected())
                    allSelectedStrings += program.getLiteral("Bottom Right Qtr");
            }
            
            if (allSelectedStrings.isEmpty()) {
                return "None";
            }
            
            return allSelectedStrings;
        }
        
        /**
         * Returns the share for one placement text when its sub-button is selected: 1 for Full,
         * 0.5 for a half, 0.25 for a quarter, 0.33 for any third, and 0 otherwise. Tests run in
         * the order written and the first match wins.
         */
        public double getToppingQuantity(String toppingPlacement) {
            if (toppingPlacement.contains(program.getLiteral("Full")) && (wholeButton != null) && wholeButton.isSelected())
                return 1;
            if (toppingPlacement.contains(program.getLiteral("Left Half")) && (leftButton != null) && leftButton.isSelected())
                return 0.5;
            if (toppingPlacement.contains(program.getLiteral("Right Half")) && (rightButton != null) && rightButton.isSelected())
                return 0.5;
            if (toppingPlacement.contains(program.getLiteral("Top Left Qtr")) && (topLeftButton != null) && topLeftButton.isSelected())
                return 0.25;
            if (toppingPlacement.contains(program.getLiteral("Bottom Left Qtr")) && (bottomLeftButton != null) && bottomLeftButton.isSelected())
                return 0.25;
            if (toppingPlacement.contains(program.getLiteral("Top Right Qtr")) && (topRightButton != null) && topRightButton.isSelected())
                return 0.25;
            if (toppingPlacement.contains(program.getLiteral("Bottom Right Qtr")) && (bottomRightButton != null) && bottomRightButton.isSelected())
                return 0.25;
            if (toppingPlacement.contains(program.getLiteral("Left Third (Round)")) && (leftThirdButton != null) && leftThirdButton.isSelected())
                return 0.33;
            if (toppingPlacement.contains(program.getLiteral("Bottom Third (Round)")) && (bottomThirdButton != null) && bottomThirdButton.isSelected())
                return 0.33;
            if (toppingPlacement.contains(program.getLiteral("Right Third (Round)")) && (rightThirdButton != null) && rightThirdButton.isSelected())
                return 0.33;
            if (toppingPlacement.contains(program.getLiteral("Left Third (Rect)")) && (leftRectThirdButton != null) && leftRectThirdButton.isSelected())
                return 0.33;
            if (toppingPlacement.contains(program.getLiteral("Middle Third (Rect)")) && (middleRectThirdButton != null) && middleRectThirdButton.isSelected())
                return 0.33;
            if (toppingPlacement.contains(program.getLiteral("Right Third (Rect)")) && (rightRectThirdButton != null) && rightRectThirdButton.isSelected())
                return 0.33;

            return 0;
        }
    }
    
    /**
     * Class used in the selectChoices() method to sort the list
     * of choices for display according to the row value
     */
    class ChoicesRowSortOrder implements Comparator {
        /**
         * Orders two Choices by ascending row, returning -1, 0 or 1. Objects whose class is not
         * exactly Choice compare as equal to anything.
         */
        @Override
        public int compare(Object left, Object right) {
          if (left.getClass() != Choice.class)
              return 0;
          if (right.getClass() != Choice.class)
              return 0;
          Choice leftChoice = (Choice) left;
          Choice rightChoice = (Choice) right;
          boolean lTier = (leftChoice.row > rightChoice.row);
          int ret = lTier ? 1 : 0;
          lTier = (leftChoice.row < rightChoice.row);
          ret = lTier ? -1 : ret;
          lTier = (leftChoice.row != rightChoice.row);
          ret = lTier ? ret : 0;
          return ret;
        }
    }

    
    /**
     * Class used in the selectChoices() method to sort the list
     * of choices for display according to the column value
     */
    class ChoicesColumnSortOrder implements Comparator {
        /**
         * Orders two Choices by ascending column, returning -1, 0 or 1; it is applied within one
         * row at a time, and objects whose class is not exactly Choice compare as equal.
         */
        @Override
        public int compare(Object left, Object right) {
          if (left.getClass() != Choice.class)
              return 0;
          if (right.getClass() != Choice.class)
              return 0;
          Choice leftChoice = (Choice) left;
          Choice rightChoice = (Choice) right;
          boolean lTier = (leftChoice.column > rightChoice.column);
          int ret = lTier ? 1 : 0;
          lTier = (leftChoice.column < rightChoice.column);
          ret = lTier ? -1 : ret;
          lTier = (leftChoice.column != rightChoice.column);
          ret = lTier ? ret : 0;
          return ret;
        }
    }

}
