/*
 * Builds and runs a scrollable choice picker for the current order line. initialize sizes the
 * panel from percentage settings and creates the container views that are reused. selectChoices
 * rebuilds one button for each non-header Choice on pages after index 0; headers become labels
 * that carry min/max limits and may switch the buttons that follow to pizza placement controls.
 * Selection state lives on the ChoiceButton views in buttonList, and pizza buttons are also
 * indexed in pizzaChoices by base text so existing line choices can be restored. keyClicked
 * enforces group limits and doneClicked turns the final selection into choices sent to the
 * program. The required call order is initialize, then setChoiceGroup, then selectChoices.
 */
package Mobile.Foodservice.Modules;

import QuasaLix.Choice;
import QuasaLix.ChoiceGroup;
import QuasaLix.ChoicesPage;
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
 * Every view it builds ends up under main, which initialize adds to the program's content view;
 * the program object supplies images, fonts, text literals and the current line, and it receives
 * the chosen choices.
 */
public class POSItemChoicesSelectorSmallGP implements POSItemChoicesSelectorBase
{
    AccuPOS program = null;
    
    // views
    ScrollView buttonsScroll = null;
    /**
     * Created once in initialize and reused: selectChoices empties it, refills it with headers,
     * choice buttons and the free-text controls, and then places it inside a fresh ScrollView.
     */
    RelativeLayout buttonsView = null;
    LinearLayout mainPanel = null;
    FrameLayout main = null;
    /**
     * Horizontal bar under the scroll area; in portrait the bar itself is the Done target, in
     * landscape it holds the Cancel and Done buttons.
     */
    LinearLayout doneView = null;
    /**
     * Recreated by every selectChoices call, so text typed in an earlier session is not carried
     * over; doneClicked reads it.
     */
    EditText freeTextEdit = null;
    /**
     * Created only on the first landscape selectChoices call and reused afterwards, because that
     * setup is guarded by null checks.
     */
    Button doneButton = null;
    Button cancelButton = null;

    /**
     * Source of the pages and choices; it must be set before selectChoices, which dereferences
     * group.pages without a check.
     */
    ChoiceGroup group = null;
    Item item = null;    
    // handheld choice buttons
    Vector buttonList = null;
    
    /**
     * Percentages read from the initialize table; viewTop, viewLeft, viewWide and viewHigh hold
     * them converted to pixels of the device screen.
     */
    int top = 0;
    int left = 0;
    int width = 0;
    int height = 0;
    int viewWide = 0;
    int viewHigh = 0;
    int viewTop = 0;
    int viewLeft = 0;
    /**
     * True unless the Orientation setting is Landscape; keyClicked and the final toggle in
     * selectChoices use it to decide whether doneView or doneButton is enabled.
     */
    boolean portrait = true;
    int fontSmallSize = 8;
    int buttonWide = 0;
    /**
     * One eighth of viewHigh; choice images are drawn at three quarters of this height and header
     * labels at half of it.
     */
    int buttonHigh = 0;
    /**
     * (viewHigh - 9) / 12; the Done bar is this height plus a sixth of it.
     */
    int doneButtonHigh = 0;
    /**
     * Side length of a placement button image, computed in initialize; the rectangular-thirds
     * images and sub-buttons are scaled from it.
     */
    int pizzaImageSize = 0;
    /**
     * Pizza buttons per row. initialize forces 1 when program.isPaxHandheld() is true or when the
     * setting exceeds 2.
     */
    int columns = 1;
    
    /**
     * Colour from the PAYMENTS_TAB background, reloaded on every selectChoices call.
     */
    int background = 0;
    int buttonsScrollPosition = 0;
    
    /**
     * Maps the base text of each pizza-style ChoiceButton (placement phrases removed by
     * getBasePizzaChoice) to that button. It is rebuilt by each selectChoices call and read by
     * doneClicked and by the restore pass. If two buttons share a base text, only the later one is
     * kept.
     */
    Hashtable pizzaChoices = null;
    
    /**
     * Positive and negative DecimalFormat subpatterns, each prefixed by the currency literal and a
     * space, built in initialize.
     */
    String formatString = "";
    DecimalFormat decimal = null;
    
    /**
     * Both fonts are loaded in initialize and must be present before selectChoices, which sets
     * header and free-text typefaces from them.
     */
    Font regularFont = null;
    Font boldFont = null;
    
    /**
     * Done-bar and Cancel images sized in initialize; each pressed variant comes from
     * getPressedStateImage applied to the plain image.
     */
    Drawable cancelButtonDrawable = null;
    Drawable cancelButtonDrawablePressed = null;
    Drawable doneDrawable = null;
    Drawable doneButtonCheckDrawable = null;
    Drawable doneButtonCheckDrawablePressed = null;

    Drawable freeTextDrawable = null;  
    
    /**
     * Whole-pizza images for the round quarter controls, loaded on demand by
     * loadRoundQuartersPizzaDrawables.
     */
    Drawable pizzaWholeUnselectedDrawable = null;
    Drawable pizzaWholeSelectedDrawable = null;    
    
    /**
     * Whole-pizza images for the round-thirds layout, loaded by loadRoundThirdsPizzaDrawables.
     */
    Drawable pizzaWholeThirdsUnselectedDrawable = null;
    Drawable pizzaWholeThirdsSelectedDrawable = null;
    
    /**
     * Whole images for the rectangular-thirds layout, loaded by loadSquareThirdsPizzaDrawables at
     * three quarters of pizzaImageSize.
     */
    Drawable pizzaWholeRectThirdsUnselectedDrawable = null;
    Drawable pizzaWholeRectThirdsSelectedDrawable = null;

    /**
     * Half images shared by the round quarter and round thirds layouts; either round loader can
     * fill them.
     */
    Drawable pizzaLeftUnselectedDrawable = null;
    Drawable pizzaLeftSelectedDrawable = null;
    Drawable pizzaRightUnselectedDrawable = null;
    Drawable pizzaRightSelectedDrawable = null;
    
    /**
     * Quarter images, filled only by loadRoundQuartersPizzaDrawables.
     */
    Drawable pizzaTopLeftUnselectedDrawable = null;
    Drawable pizzaTopLeftSelectedDrawable = null;
    Drawable pizzaTopRightUnselectedDrawable = null;
    Drawable pizzaTopRightSelectedDrawable = null;
    Drawable pizzaBottomLeftUnselectedDrawable = null;
    Drawable pizzaBottomLeftSelectedDrawable = null;
    Drawable pizzaBottomRightUnselectedDrawable = null;
    Drawable pizzaBottomRightSelectedDrawable = null;
    
    /**
     * Round third images, filled only by loadRoundThirdsPizzaDrawables.
     */
    Drawable pizzaLeftThirdUnselectedDrawable = null;
    Drawable pizzaLeftThirdSelectedDrawable = null;
    Drawable pizzaRightThirdUnselectedDrawable = null;
    Drawable pizzaRightThirdSelectedDrawable = null;
    Drawable pizzaBottomThirdUnselectedDrawable = null;
    Drawable pizzaBottomThirdSelectedDrawable = null;
    
    /**
     * Rectangular half and third images, filled only by loadSquareThirdsPizzaDrawables.
     */
    Drawable pizzaRectLeftUnselectedDrawable = null;
    Drawable pizzaRectLeftSelectedDrawable = null;
    Drawable pizzaRectRightUnselectedDrawable = null;
    Drawable pizzaRectRightSelectedDrawable = null;
    Drawable pizzaRectLeftThirdUnselectedDrawable = null;
    Drawable pizzaRectLeftThirdSelectedDrawable = null;
    Drawable pizzaRectRightThirdUnselectedDrawable = null;
    Drawable pizzaRectRightThirdSelectedDrawable = null;
    Drawable pizzaRectMiddleThirdUnselectedDrawable = null;
    Drawable pizzaRectMiddleThirdSelectedDrawable = null;
    
    boolean hideView = false;
    
    /**
     * Only stores the program; no views exist until initialize runs, so every other method depends
     * on initialize having been called first.
     */
    public POSItemChoicesSelectorSmallGP(AccuPOS program)
    {
        this.program = program;
    }
    
    /**
     * Activation closes the program's other views before showing this one; deactivation does
     * nothing here, so hiding is left to hide, Cancel or doneClicked.
     */
    public void tabActivated(boolean value)
    {
        if (value)
        {
            program.closeViews();  
            show();
        }
    }
    
    public void tabClicked()
    {
        
    }
        
    /**
     * Takes effect on the next selectChoices call; buttons already on screen are not rebuilt.
     */
    public void setChoiceGroup(ChoiceGroup group)
    {
        this.group = group;
    }
    
    public void setItem(Item item)
    {
        this.item = item;
    }
    
    /**
     * Click handler for plain ChoiceButtons. It toggles the tapped button and then re-evaluates
     * the minimum rule. A tap that would select beyond the group maximum is ignored and the button
     * stays unselected. Selecting a CR choice whose price is 0 absorbs every other selected non-CR
     * button, in any group, into its own label and deselects those buttons. Example: with Onion
     * and Pepper selected, tapping an unpriced CR button displayed as No gives it noCrString Onion
     * Pepper and the label Onion Pepper~No.
     */
    public void keyClicked(View button_view)
    {
        ChoiceButton button = (ChoiceButton)button_view;
        // The target state is the opposite of the current one. On the deselect path it is applied
        // directly; on the select path it is applied only after the max check passes.
        boolean selected = !button.isSelected();
        String no_cr_selected = "";
        if (selected)
        {
            // check to see if adding this choice will exceed the group max
            if (!checkMaxChoicesSelected(button))
            {
                // The button is selected before the CR test, so checkNoCrChoicesSelected must skip
                // it by identity rather than by state.
                button.setSelected(selected);
                // a CR choice without a price takes over the selected non-CR choices
                // and shows them in its own label
                if (button.choice.cr && button.choice.price == 0)
                {
                    // Gathers the text of all other selected non-CR buttons, joined by single
                    // spaces; an empty result leaves the CR button as an ordinary selection with
                    // its usual image.
                    no_cr_selected = checkNoCrChoicesSelected(button);
                    if (!no_cr_selected.isEmpty())
                    {
                        StateListDrawable stateDrawable = new StateListDrawable();
                        // The image cache key includes the absorbed text, so each combination gets
                        // its own image. The label places the absorbed text before a tilde and the
                        // CR display text.
                        Drawable button_drawable = program.getHandheldChoiceButtonImage(viewWide,
                                (buttonHigh/4)*3, button.choice.id+no_cr_selected+button.choice.display, no_cr_selected+"~"+button.choice.display, button.choice.price, false);
                        // The pressed image is derived from the new plain image and cached under
                        // the same key with PRESSED appended.
                        Drawable pressed_drawable = program.getPressedStateImage(button.choice.id+no_cr_selected+button.choice.display+"PRESSED", button_drawable, false);
                        
                        // StateListDrawable matches states in the order they were added, so
                        // pressed or selected shows the pressed image, and the empty state set
                        // added last acts as the default.
                        stateDrawable.addState(new int[] {android.R.attr.state_pressed}, pressed_drawable);
                        stateDrawable.addState(new int[] {android.R.attr.state_selected}, pressed_drawable);
                        stateDrawable.addState(new int[] {android.R.attr.state_focused}, button_drawable);
                        stateDrawable.addState(new int[] { }, button_drawable);
                        
                        button.setBackgroundDrawable(stateDrawable);
                                                    
                        // doneClicked reads noCrString to build the merged choice text, and the
                        // deselect path below uses it to tell that the plain image must be
                        // restored.
                        button.noCrString = no_cr_selected;
                        // This must run after the text was captured, because it deselects the same
                        // buttons that checkNoCrChoicesSelected just read.
                        clearNoCrChoicesSelected();
                    }
                }
            }
        }
        else
        {
            // Only a button that absorbed other choices needs its plain image back; it is rebuilt
            // under the key id plus display, the same key selectChoices uses for plain buttons.
            if (!button.noCrString.isEmpty())
            {
                StateListDrawable stateDrawable = new StateListDrawable();
                Drawable button_drawable = program.getHandheldChoiceButtonImage(viewWide,
                        (buttonHigh/4)*3, button.choice.id+button.choice.display, button.choice.display, button.choice.price, false);
                Drawable pressed_drawable = program.getPressedStateImage(button.choice.id+button.choice.display+"PRESSED", button_drawable, false);
                
                stateDrawable.addState(new int[] {android.R.attr.state_pressed}, pressed_drawable);
                stateDrawable.addState(new int[] {android.R.attr.state_selected}, pressed_drawable);
                stateDrawable.addState(new int[] {android.R.attr.state_focused}, button_drawable);
                stateDrawable.addState(new int[] { }, button_drawable);
                
                button.setBackgroundDrawable(stateDrawable);
                
                // Clearing noCrString makes a later doneClicked send the button's own Choice again
                // instead of a merged copy.
                button.noCrString = "";
            }

            button.setSelected(selected);
        }
        
        // check to see if the min choice condition has been met
        boolean minChoicesSelected = checkMinChoicesSelected();
        // The Done target follows the minimum rule after every tap: the whole doneView is toggled
        // in portrait and doneButton in landscape.
        if (minChoicesSelected)
        {
            if (portrait)
            {
                doneView.setEnabled(true);
            }
            else
            {
                doneButton.setEnabled(true);
            }
        }
        else
        {
            if (portrait)
            {
                doneView.setEnabled(false);
            }
            else
            {
                doneButton.setEnabled(false);
            }
        }
    }
    
    /**
     * Scans buttonList in order and counts selected buttons in the group being scanned. It stops
     * early when a finished tracked group fell short, or as soon as the running count reaches the
     * current minimum, and returns whether the final count meets the final minimum. Example: a
     * header with minimum 2 over A (off), B (on), C (on) counts 0, 1, 2 and stops at C with true.
     * If C were off, reaching the next group or the end of the list leaves 1 < 2 and returns
     * false. It needs buttonList from selectChoices.
     */
    public boolean checkMinChoicesSelected()
    {
        boolean value = false;
        int currentGroup = 0;
        boolean groupChecked = false;
        int minReq = 0;
        int choicesSelectedInGroup = 0;
        int total_size = buttonList.size();
        for (int j = 0; j < total_size; j++)
        {
            ChoiceButton kb = (ChoiceButton)buttonList.get(j);
            if (kb != null)
            {
                // A change of currentGroup marks the first button of a new group, since buttons
                // are appended in header order and each header increments the group number.
                if (currentGroup != kb.currentGroup)
                {
                    // Leaving a tracked group that never reached its minimum ends the scan at
                    // once; the short count is then compared against that group's minimum below.
                    if (groupChecked) 
                    {
                        if (choicesSelectedInGroup < minReq) break;
                    }
                    currentGroup = kb.currentGroup;
                    // Only groups with a positive minimum are tracked; other groups reset both the
                    // count and the minimum to 0.
                    if (kb.minRequired > 0)
                    {
                        minReq = kb.minRequired;
                        groupChecked = true;
                        choicesSelectedInGroup = 0;
                    }
                    else
                    {
                        groupChecked = false;
                        choicesSelectedInGroup = 0;
                        minReq = 0;
                    }
                }
                if (kb.isSelected()) 
                {
                    choicesSelectedInGroup++;
                }
                // With a minimum of 0 the scan stops at the first button examined, because any
                // count meets it.
                if (choicesSelectedInGroup >= minReq) break;
            }
        }
        if (choicesSelectedInGroup >= minReq)
        {
            value = true;
        }
        return value;
    }

    /**
     * Returns true when the other selected buttons in the tapped button's group already number
     * exactly maxAllowed, which keyClicked treats as full. Buttons whose header gave no limits
     * keep maxAllowed at -1, or 0 for a min-only header, and are never limited. Example:
     * maxAllowed 3 with two others selected counts 2 and returns false, so the tap selects; with
     * three others it returns true and the tap is ignored.
     */
    public boolean checkMaxChoicesSelected(ChoiceButton button)
    {
        boolean value = false;
        if (button.maxAllowed > 0)
        {
            int currentSelected = 0;
            int total_size = buttonList.size();
            for (int j = 0; j < total_size; j++)
            {
                ChoiceButton kb = (ChoiceButton)buttonList.get(j);
                if (kb != null)
                {
                    // The tapped button itself is excluded; on this path it is still unselected,
                    // but the identity test keeps the count independent of its state.
                    if (button != kb)
                    {
                        if (kb.isSelected())
                        {
                            if (kb.currentGroup == button.currentGroup)
                            {
                                currentSelected++;
                            }
                        }
                    }
                }
            }
            // Only an exact match counts as full, so the tapped button is never included in the
            // count.
            if (currentSelected == button.maxAllowed)
            {
                value = true;
            }
        }
        return value;
    }

    /**
     * Joins, in buttonList order, the choice.text of every selected non-CR button other than the
     * given one, separated by single spaces; it returns an empty string when none is selected.
     * Groups are ignored, so selections under every header are included. Example: Onion then
     * Pepper selected gives Onion Pepper.
     */
    public String checkNoCrChoicesSelected(ChoiceButton button)
    {
        String value = "";
        int total_size = buttonList.size();
        for (int j = 0; j < total_size; j++)
        {
            ChoiceButton kb = (ChoiceButton)buttonList.get(j);
            if (kb != null)
            {
                if (button != kb)
                {
                    if (!kb.choice.cr)
                    {
                        if (kb.isSelected())
                        {
                            // A space is inserted only between items, so the result has no leading
                            // or trailing space.
                            if (!value.isEmpty()) value = value + " ";
                            value = value + kb.choice.text;
                        }
                    }
                }
            }
        }
        return value;
    }
    
    /**
     * Deselects every selected non-CR button in the list regardless of group, removing the
     * selections that a CR button has just absorbed; CR buttons, including the one just selected,
     * keep their state.
     */
    public void clearNoCrChoicesSelected()
    {
        int total_size = buttonList.size();
        for (int j = 0; j < total_size; j++)
        {
            ChoiceButton kb = (ChoiceButton)buttonList.get(j);
            if (kb != null)
            {
                if (!kb.choice.cr)
                {
                    if (kb.isSelected())
                    {
                        kb.setSelected(false);
                    }
                }
            }
        }
    }
    
    /**
     * Commits the selection to the program. The panel is hidden first, non-blank free text becomes
     * its own choice, and then every button in buttonList is visited to add, replace or remove its
     * entries on the current line. Finally doneGettingChoices is called. Selected plain buttons
     * replace any earlier line entry with the same base text, pizza buttons add one choice per
     * selected placement with a coverage quantity, and unselected plain buttons have their earlier
     * entries removed.
     */
    public void doneClicked()
    {
        hide();
        // if there is any free text, add it to the list of choices as a choice
        String text = freeTextEdit.getText().toString();
        // Whitespace-only text is ignored, but non-blank text is added exactly as typed, without
        // trimming.
        if (!text.trim().isEmpty())
        {
            Choice c = new Choice();
            c.text = text;
            program.addChoice(c);
        }
        // check all choices listed
        int total_size = buttonList.size();
        for (int j = 0; j < total_size; j++)
        {
            ChoiceButton kb = (ChoiceButton)buttonList.get(j);
            // Pizza buttons are found by base text, the same key selectChoices used when it filled
            // pizzaChoices.
            boolean hasPizzaChoice = (pizzaChoices != null) && pizzaChoices.containsKey(getBasePizzaChoice(kb.choice.text));
            if (kb != null)
            {
                if (kb.isSelected())
                {
                    // Removes earlier line entries whose base text matches this choice, so running
                    // the selector again does not duplicate a choice already on the line.
                    clearCurrentLinePizzaChoices(program.getCurrentLine(), kb.choice.text);
                    Choice c = null;
                    // A CR button that absorbed choices is sent as a copy whose text is the
                    // absorbed text, a space, then its own text (for example Onion Pepper No);
                    // kb.choice itself is not changed.
                    if (!kb.noCrString.isEmpty())
                    {
                        c = new Choice(kb.choice);
                        c.price = kb.choice.price;
                        c.text = kb.noCrString + " " + kb.choice.text;
                    }
                    else
                    {
                        // Without absorbed text the button's own Choice object is passed as it is.
                        c = kb.choice;
                    }
                    program.addChoice(c);
                }
                // a pizza choice adds one choice per selected topping placement
                else if (hasPizzaChoice)
                {
                    // getToppingPlacement lists the selected placements separated by newlines, or
                    // returns None when nothing is selected. String.split drops a trailing empty
                    // piece, so Left Half followed by a newline yields one element.
                    String[] placements = kb.getToppingPlacement().split("\n");
                    String basePizzaChoice = getBasePizzaChoice(kb.choice.text);
                    int numPlacements = 0;
                    // Any non-empty placement list means something is set on this pizza button, so
                    // its earlier placements are cleared before new ones are added.
                    if ((placements != null) && (placements.length > 0))
                    {
                        numPlacements = placements.length;
                        // check to see if just None was set here to remove from order
                        if ((numPlacements == 1) && (placements[0].compareToIgnoreCase("None") == 0))
                        {
                            continue;
                        }
                        // in order to get here, there has to have been something set
                        // in the pizza choice, so clear any previous placements from this selection
                        clearCurrentLinePizzaChoices(program.getCurrentLine(), basePizzaChoice);
                    }
                    // Sums the quantity of every selected placement; for example Left Half plus
                    // Top Left Qtr gives 0.75. The alternate-price branch below uses up this
                    // total.
                    double total_topping_quantity = 0.0;
                    for (int i = 0; i < numPlacements; i++)
                    {
                        total_topping_quantity = total_topping_quantity + kb.getToppingQuantity(placements[i]);
                    }
                    String currentToppings = "";
                    boolean alternateToppingPrices = false;
                    for (int i = 0; i < numPlacements; i++)
                    {
                        String topping = placements[i];
                        // Evaluated once, on the first placement, since all placements share the
                        // same Choice and its prices.
                        if (i == 0) alternateToppingPrices = hasAlternateToppingPrices(kb.choice);
                        if (!topping.isEmpty())
                        {
                            if (topping.compareToIgnoreCase("None") != 0)
                            {
                                // With alternate prices the summed coverage is charged across the
                                // first placements, and later ones are added at quantity 0.
                                // Example: Left Half and Right Half total 1.0; the first placement
                                // takes 1 and leaves 0, so the second is added at 0 with its item
                                // code cleared. Left Half plus Top Left Qtr (0.75) is charged 0.5
                                // and then 0.25.
                                if (alternateToppingPrices)
                                {
                                    if (total_topping_quantity > 0)
                                    {
                                        // now determine the amount to charge for this topping
                                        // based on the amount of toppings that is left
                                        double hpq = 0;
                                        // Takes the largest step (1, 0.5, 0.33 or 0.25) that the
                                        // remaining total covers. A remainder below 0.25 yields a
                                        // step of 0 and still passes the > 0 test; for example,
                                        // three round thirds (0.99) are charged 0.5, 0.33 and then
                                        // 0.
                                        if (total_topping_quantity >= 1) hpq = 1;
                                        else if (total_topping_quantity >= 0.5) hpq = 0.5;
                                        else if (total_topping_quantity >= 0.33) hpq = 0.33;
                                        else if (total_topping_quantity >= 0.25) hpq = 0.25;

                                        total_topping_quantity = total_topping_quantity - hpq;

                                        // A copy is sent, so the placement text written into it
                                        // leaves kb.choice unchanged.
                                        Choice c = new Choice(kb.choice);
                                        String topText = topping + " " + basePizzaChoice;
                                        c.text = topText;
                                        // Records each charged placement so the zero-quantity
                                        // branch does not add the same placement a second time.
                                        currentToppings = currentToppings + topping + " ";
                                        program.addChoice(c, hpq, true);                    
                                    }
                                    else
                                    {
                                        // Once the total is used up, further placements are still
                                        // listed on the line, but with no item code and quantity
                                        // 0.
                                        Choice c = new Choice(kb.choice);
                                        c.itemCode = "";
                                        String topText = topping + " " + basePizzaChoice;
                                        c.text = topText;
                                        if (!currentToppings.contains(topping + " "))
                                        {
                                            program.addChoice(c, 0, true);                    
                                        }
                                    }
                                }
                                else
                                {
                                    // only one price applies to the topping (price1)
                                    Choice c = kb.choice;
                                    c.text = topping + " " + basePizzaChoice;
                                    // calculate how much this item is worth based on what percentage of the pizza is selected
                                    double hpq = kb.getToppingQuantity(topping);
                                    // Without alternate prices each placement is charged by its
                                    // own coverage, for example Left Half at 0.5 and Top Left Qtr
                                    // at 0.25.
                                    program.addChoice(c, hpq, true);
                                }
                            }
                        }
                        else
                        {
                            // An empty placement clears the line entries matching this button's
                            // full choice text instead of adding anything.
                            clearCurrentLinePizzaChoices(program.getCurrentLine(), kb.choice.text);
                        }
                    }
                }
                else
                {
                    // A plain button that is unselected and not a pizza button loses any matching
                    // earlier line entry, so deselecting a choice removes it from the line.
                    clearCurrentLinePizzaChoices(program.getCurrentLine(), kb.choice.text);
                }
            }
        }
        // Runs after all additions and removals, so the program is only notified once the set of
        // line choices is complete.
        program.doneGettingChoices();
    }
    
    /**
     * Strips every placement phrase returned by program.getLiteral from a choice text and trims
     * the rest, so Left Half Pepperoni and Full Pepperoni both yield Pepperoni. Text with no
     * phrase comes back trimmed but otherwise unchanged, and null returns null. String.replace
     * removes every occurrence, wherever it appears in the text.
     */
    public String getBasePizzaChoice(String choice)
    {
        String choice_text = choice;
        if (choice_text == null) return choice_text;
        // The two longer Full variants are removed before plain Full; removing Full first would
        // leave their bracketed parts behind.
        choice_text = choice_text.replace(program.getLiteral("Full (Thirds)"), "");
        choice_text = choice_text.replace(program.getLiteral("Full (Rect)"), "");
        choice_text = choice_text.replace(program.getLiteral("Full"), "");
        choice_text = choice_text.replace(program.getLiteral("Left Half"), "");
        choice_text = choice_text.replace(program.getLiteral("Right Half"), "");
        choice_text = choice_text.replace(program.getLiteral("Top Left Qtr"), "");
        choice_text = choice_text.replace(program.getLiteral("Bottom Left Qtr"), "");
        choice_text = choice_text.replace(program.getLiteral("Top Right Qtr"), "");
        choice_text = choice_text.replace(program.getLiteral("Bottom Right Qtr"), "");
        choice_text = choice_text.replace(program.getLiteral("Left Third (Round)"), "");
        choice_text = choice_text.replace(program.getLiteral("Bottom Third (Round)"), "");
        choice_text = choice_text.replace(program.getLiteral("Right Third (Round)"), "");
        choice_text = choice_text.replace(program.getLiteral("Left Third (Rect)"), "");
        choice_text = choice_text.replace(program.getLiteral("Middle Third (Rect)"), "");
        choice_text = choice_text.replace(program.getLiteral("Right Third (Rect)"), "");
        // Trimming removes the space that separated the placement phrase from the base text.
        choice_text = choice_text.trim();

        return choice_text;
    }
    
    /**
     * Removes, through program.removeChoice, every line choice whose base text equals the given
     * text, ignoring case. A null line or an empty choice list does nothing. Because a plain text
     * is its own base, this also removes non-pizza entries that carry the same text.
     */
    public void clearCurrentLinePizzaChoices(LineItem li, String basePizzaChoice)
    {
        if (li != null)
        {
            if (li.choices != null)
            {
                if (li.choices.size() > 0)
                {
                    // Walks from the end so that, if removal shortens li.choices, the entries
                    // still to be visited keep their indexes.
                    for (int j = li.choices.size() - 1; j > -1; j--)
                    {
                        LineChoice li_choice = (LineChoice)li.choices.get(j);
                        if (getBasePizzaChoice(li_choice.text).compareToIgnoreCase(basePizzaChoice) == 0)
                        {
                            program.removeChoice(li, li_choice);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * True only when price2 is positive and differs from price. For example, price 1.00 with
     * price2 1.50 gives true, price2 0 or 1.00 gives false, and a null choice gives false.
     */
    public boolean hasAlternateToppingPrices(Choice choice)
    {
        boolean alt_topping_rates = false;
        if (choice == null) return false;
        if (choice.price2 > 0 && (choice.price2 != choice.price))
        {
            alt_topping_rates = true;
        }
        return alt_topping_rates;
    }
    
    /**
     * Linear search of buttonList for the first button whose choice.text equals the given text,
     * ignoring case. It returns null when the list is null, empty or has no match. Header labels
     * are not in buttonList, so only choice buttons can match.
     */
    public ChoiceButton getChoiceButton(String text)
    {
        ChoiceButton kb = null;
        if (buttonList != null)
        {
            if (buttonList.size() > 0)
            {
                for (int j = 0; j < buttonList.size(); j++)
                {
                    kb = (ChoiceButton)buttonList.get(j);
                    if (kb != null)
                    {
                        if (kb.choice.text.compareToIgnoreCase(text) == 0)
                        {
                            return kb;
                        }
                    }
                }
            }
        }
        return null;
    }    
    
    /**
     * Returns false before initialize has created main; otherwise it delegates to isVisible.
     */
    public boolean isShowing()
    {
        if (main != null)      
           return isVisible(main);
        else 
           return false;
    }
    
    /**
     * A view counts as visible when it is shown in the view hierarchy and its global visible
     * rectangle overlaps the full-screen rectangle built from the system display metrics. A shown
     * view placed entirely off screen returns false, as does null.
     */
    public boolean isVisible(View v)
    {
        if (v == null) return false;
        if (!v.isShown()) return false;
        final Rect actualPosition = new Rect();
        v.getGlobalVisibleRect(actualPosition);
        final int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        final int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
        final Rect screen = new Rect(0, 0, screenWidth, screenHeight);
        // intersect returns whether the two rectangles overlap and narrows actualPosition to the
        // overlap as a side effect; only the boolean is used.
        return actualPosition.intersect(screen);
    }

    /**
     * Rebuilds the whole panel for the current group and line. It tears down the previous views,
     * lays out headers and buttons page by page in buttonsView, restores selections from the
     * current line's choices, appends the free-text field, wires the Done area and then shows the
     * panel. It requires initialize (for main, buttonsView, doneView and the fonts) and
     * setChoiceGroup to have been called. Each call creates new ChoiceButtons, so references to
     * earlier buttons no longer belong to the layout.
     */
    public void selectChoices()
    {
        if (portrait)
        {
            this.program.setPortrait();
        }
        else
        {
            this.program.setLandscape();  
        }
        
        if (main != null)
        {
            main.removeAllViews();
        }
        
        // Detaches doneView and the previous ScrollView from the old panel; a view that still has
        // a parent cannot be added to the new mainPanel.
        if (mainPanel != null)
        {
            mainPanel.removeAllViews();
        }
        
        // Old buttons lose their backgrounds and their list slots are cleared before buttonList is
        // replaced with a new Vector.
        if (buttonList != null)
        {
            if (buttonList.size() > 0)
            {
                for (int j = 0; j < buttonList.size(); j++)
                {
                    ChoiceButton button = (ChoiceButton)buttonList.get(j);
                    if (button != null)
                    {
                        button.getBackground();
                        button.setBackground(null);
                        buttonList.set(j,  null);
                    }
                }
            }
        }
        
        // Detaches buttonsView from the previous ScrollView so it can be added to the new one
        // below, because a view may have only one parent.
        if (buttonsScroll != null)
        {
            buttonsScroll.removeAllViews();
        }
        
        // buttonsView is kept but emptied, so headers and buttons from the previous build,
        // together with their ids, do not remain.
        if (buttonsView != null)
        {
            buttonsView.removeAllViews();
        }
        
        if (main.getChildCount() > 0)
        {
            main.removeAllViews();
        }
        
        main.setFocusable(false);
        
        this.background = program.getBackgroundColor("PAYMENTS_TAB");
        
        // A new list per build; the min, max and CR scans only ever see the buttons of the current
        // group.
        buttonList = new Vector();
        
        /* Set the Main Panel location */
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(viewWide, viewHigh);
        // The panel is placed at viewLeft, viewTop inside main with size viewWide by viewHigh, all
        // derived in initialize.
        lp.setMargins(viewLeft,  viewTop,  0,  0);
        lp.gravity = Gravity.TOP;

        mainPanel = new LinearLayout(this.program);
        mainPanel.setOrientation(LinearLayout.VERTICAL);
        
        mainPanel.setBackgroundColor(this.background);
        
        // loop through the ChoicesPages and add any choices into the array with their respective pages
        pizzaChoices = new Hashtable();
         
        // setup the initial ID for the first button
        int choice_button_id = 9000;
        // last_id is the view the next element is placed relative to, and above_id is the view the
        // current row hangs below; -1 means nothing has been placed yet.
        int last_id = -1;
        // id of the view the current row of buttons is placed below
        int above_id = -1;
        // Pixels used in the current row; setting it to viewWide forces the next button onto a new
        // row.
        int total_width = 0;
        // Set when any header has a positive minimum; the Done target then starts disabled until
        // the rules are checked.
        boolean hasRequirements = false;
        int size = 0;
        boolean usingRoundThirds = false;
        boolean usingRectThirds = false;
        boolean usingRoundQtrs = false;
        // currentRow 0 means no row has been seen yet on this page. currentGroup counts headers
        // across all pages and is stamped on the buttons that follow each header.
        int currentRow = 0;
        int currentGroup = 0;
        int minRequired = 0;
        int maxAllowed = 0;
        // Page index 0 is skipped; choices are read from index 1 upward.
        if (group.pages != null)
        {
            size = group.pages.length;
            for (int i = 1; i < size; i++)
            {
                if (group.pages[i] != null)
                {
                    if (group.pages[i].choices != null)
                    {
                        Vector choices = group.pages[i].choices;
                        // A new page after earlier content starts a fresh row anchored below the
                        // last placed view.
                        if (last_id != -1)
                        {
                            total_width = viewWide;
                            above_id = last_id;
                        }
                        // sort the choices by row, then each row by column
                        Collections.sort(choices, new ChoicesRowSortOrder());
                        // The page's own choices Vector was just sorted in place by row;
                        // Collections.sort is stable, so choices with equal rows keep their
                        // previous relative order.
                        int total_size = choices.size();

                        boolean hasChoices = false;

                        // Choices are regrouped row by row: each run of equal row values is sorted
                        // by column and appended to row_choices_sorted. For example, (row 1, col
                        // 2), (row 1, col 1), (row 2, col 1) become (1,1), (1,2), (2,1).
                        Vector row_choices = new Vector();
                        Vector row_choices_sorted = new Vector();
                        for (int j = 0; j < total_size; j++)
                        {
                            Choice choice = (Choice)choices.get(j);
                            // The first choice only starts a run; a later choice flushes the
                            // collected run when its row differs.
                            if (currentRow == 0)
                            {
                                currentRow = choice.row;
                            }
                            else if (currentRow != choice.row)
                            {
                                currentRow = choice.row;
                                if (row_choices.size() > 0)
                                {
                                    Collections.sort(row_choices, new ChoicesColumnSortOrder());
                                    // add all of the row choices from the previous row back into the overall vector
                                    row_choices_sorted.addAll(row_choices);
                                    row_choices = new Vector();
                                }
                            }
                            row_choices.add(choice);
                            hasChoices = true;
                        }
                        // add the last row
                        if (hasChoices)
                        {
                            Collections.sort(row_choices, new ChoicesColumnSortOrder());
                            row_choices_sorted.addAll(row_choices);
                        }
                        
                        Drawable pizzaWholeDrawable = null;
                        // This whole-pizza image is only measured: its intrinsic width feeds
                        // xs_offset, and it is never added to the layout.
                        if (this.program.isPaxHandheld())
                        {
                            pizzaWholeDrawable = program.getGraphicImage("PIZZA_WHOLE", (((viewWide/10)*6)/8), (((viewWide/10)*6)/8), "");
                        }
                        else
                        {
                            pizzaWholeDrawable = program.getGraphicImage("PIZZA_WHOLE", pizzaImageSize, pizzaImageSize, "");
                        }

                        if (hasChoices)
                        {
                            int t_size = row_choices_sorted.size();
                            
                            // Limits reset at the start of each page, so buttons that come before
                            // the first header on a page get no limits.
                            minRequired = 0;
                            maxAllowed = 0;
                            
                            for (int j = 0; j < t_size; j++)
                            {
                                Choice choice = (Choice)row_choices_sorted.get(j);
                                // this is a header
                                if ((choice.display.trim().startsWith("*") && choice.display.trim().endsWith("*")) ||
                                    (choice.display.trim().startsWith("#") && choice.display.trim().endsWith("#")))
                                {
                                    // A header is display text wrapped in * or in #. It opens a
                                    // new group whose min and max apply to the buttons that
                                    // follow, and its markers choose the control style: #3R# gives
                                    // round thirds, #3S# rectangular thirds, any other #...# round
                                    // quarters, and *...* plain buttons.
                                    currentGroup++;
                                    minRequired = choice.minRequired;
                                    maxAllowed = choice.maxAllowed;
                                    usingRoundThirds = false;
                                    usingRectThirds = false;
                                    usingRoundQtrs = false;
                                    // this is a pizza header
                                    if (choice.display.trim().startsWith("#3R#") && choice.display.trim().endsWith("#3R#"))
                                    {
                                        // Thirds headers also set usingRoundQtrs, so the quarter
                                        // loader runs too and the pizza image path is used for the
                                        // button face. When the controls are built, the thirds
                                        // branches are tested before the quarter branch.
                                        usingRoundThirds = true;
                                        usingRectThirds = false;
                                        usingRoundQtrs = true;
                                    }
                                    else if (choice.display.trim().startsWith("#3S#") && choice.display.trim().endsWith("#3S#"))
                                    {
                                        usingRectThirds = true;
                                        usingRoundThirds = false;
                                        usingRoundQtrs = true;
                                    }
                                    else if (choice.display.trim().startsWith("#") && choice.display.trim().endsWith("#"))
                                    {
                                        usingRoundThirds = false;
                                        usingRectThirds = false; 
                                        usingRoundQtrs = true;
                                    }
                                    else
                                    {
                                        usingRoundThirds = false;
                                        usingRectThirds = false; 
                                        usingRoundQtrs = false;
                                    }
                                    // Each loader returns at once if its guard drawable is already
                                    // set, so images are requested at most once per selector
                                    // instance.
                                    if (usingRoundThirds)
                                    {
                                        loadRoundThirdsPizzaDrawables();
                                    }
                                    if (usingRectThirds)
                                    {
                                        loadSquareThirdsPizzaDrawables();
                                    }
                                    if (usingRoundQtrs)
                                    {
                                        loadRoundQuartersPizzaDrawables();
                                    }
                                    
                                    TextView tv = new TextView(this.program.getContext());
                                    tv.setTypeface(boldFont.typeface);
                                    tv.setTextSize(boldFont.size);
                                    // remove the header markers
                                    String text = choice.display.replace("*", "");
                                    // Markers are removed from the display text; for example
                                    // *Sauces* becomes Sauces and #3R#Toppings#3R# becomes
                                    // Toppings.
                                    if (usingRoundThirds)
                                    {
                                        text = choice.display.replace("#3R#", "");
                                    }
                                    else if (usingRectThirds)
                                    {
                                        text = choice.display.replace("#3S#", "");
                                    }
                                    else if (usingRoundQtrs)
                                    {
                                        text = choice.display.replace("#", "");
                                    }
                                    // Limits are appended to the label. A header with only a max
                                    // reads Choose up to N choices; one with a minimum reads
                                    // Choose from M to N choices and also marks the selector as
                                    // having requirements.
                                    if ((minRequired != 0) || (maxAllowed != 0))
                                    {
                                        if (minRequired == 0)
                                        {
                                            text = text + this.program.getLiteral("(Choose up to") + " " + maxAllowed + " " + this.program.getLiteral("choices)");
                                        }
                                        else
                                        {
                                            text = text + this.program.getLiteral("(Choose from") + " " + minRequired + " " + 
                                                          this.program.getLiteral("to") + " " + maxAllowed + " " + this.program.getLiteral("choices)");
                                            hasRequirements = true;
                                        }
                                    }
                                    tv.setText(text);
                                    tv.setTextColor(Color.BLACK);
                                    tv.setGravity(Gravity.CENTER_VERTICAL);
                                    choice_button_id++;
                                    tv.setId(choice_button_id);
                                    // Headers span the full width at half a button height and
                                    // always sit below the previous view, so each one starts a new
                                    // block.
                                    RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(viewWide, buttonHigh/2);
                                    rlp.setMargins(5, 8, 0, 8);
                                    if (last_id == -1)
                                    {
                                        rlp.addRule(RelativeLayout.ALIGN_TOP);
                                    }
                                    else
                                    {
                                        rlp.addRule(RelativeLayout.BELOW, last_id);
                                    }
                                    // Full width makes the next button wrap onto a new row under
                                    // this header.
                                    total_width = viewWide;
                                    // add the header to the buttons view
                                    tv.setLayoutParams(rlp);
                                    buttonsView.addView(tv, rlp);
                                    last_id = choice_button_id;
                                    above_id = last_id;
                                }
                                else
                                {
                                    // Left-margin correction for the placement controls of pizza
                                    // buttons; it stays 0 for plain buttons.
                                    int xs_offset = 0;
                                    ChoiceButton bt = new ChoiceButton();
                                    // added is only set to true once the button is placed and
                                    // listed.
                                    bt.added = false;
                                    bt.choice = choice;
                                    // grab any requirements from the header
                                    if ((minRequired != 0) || (maxAllowed != 0))
                                    {
                                        // Buttons under a header without limits keep the defaults
                                        // (-1, -1, group 0), so the max check skips them and the
                                        // min scan does not track them as a group.
                                        bt.minRequired = minRequired;
                                        bt.maxAllowed = maxAllowed;
                                        bt.currentGroup = currentGroup;
                                    }
                                    // Pizza-style buttons get no click handler, so their selection
                                    // comes only from their placement sub-buttons and never from
                                    // keyClicked.
                                    if (!usingRoundQtrs)
                                    {
                                        bt.setOnClickListener(new View.OnClickListener()
                                        {
                                            public void onClick(View v)
                                            {
                                                keyClicked(v);
                                            }
                                        });
                                    }
                                    
                                    // Returning true consumes every key event that reaches the
                                    // button.
                                    bt.setOnKeyListener(new View.OnKeyListener()
                                    {
                                        @Override
                                        public boolean onKey(View v, int keyCode, KeyEvent event)
                                        {
                                            return true; 
                                        }
                                    });
                                    
                                    // make sure to not take focus away from the Choice Selector
                                    // when clicked
                                    bt.setFocusable(false);
                                    
                                    // The price is shown on the image only when the choice has a
                                    // non-empty item code; a choice priced 1.50 without an item
                                    // code shows 0.
                                    double price = 0.0;
                                    if (bt.choice.itemCode != null)
                                    {
                                        if (!bt.choice.itemCode.isEmpty()) price = bt.choice.price;
                                    }
                                    
                                    StateListDrawable stateDrawable = new StateListDrawable();
                                    Drawable button_drawable = null;
                                    Drawable pressed_drawable = null;
                                    if (usingRoundQtrs)
                                    {
                                        // Pizza faces are one column's width less 7 pixels, while
                                        // plain faces take the full viewWide; both are three
                                        // quarters of buttonHigh tall.
                                        button_drawable = program.getPizzaChoiceButtonImage((viewWide/columns)-7, (buttonHigh/4)*3, "Pizza"+bt.choice.id+bt.choice.display, bt.choice.display, price, false);
                                        pressed_drawable = program.getPressedStateImage(bt.choice.id+bt.choice.display+"PRESSED", button_drawable, false);
                                    }
                                    else
                                    {
                                        button_drawable = program.getHandheldChoiceButtonImage(viewWide,
                                                (buttonHigh/4)*3, bt.choice.id+bt.choice.display, bt.choice.display, price, false);
                                        pressed_drawable = program.getPressedStateImage(bt.choice.id+bt.choice.display+"PRESSED", button_drawable, false);
                                    }
                                    
                                    // Same state order as in keyClicked, so a selected button
                                    // shows its pressed image.
                                    stateDrawable.addState(new int[] {android.R.attr.state_pressed}, pressed_drawable);
                                    stateDrawable.addState(new int[] {android.R.attr.state_selected}, pressed_drawable);
                                    stateDrawable.addState(new int[] {android.R.attr.state_focused}, button_drawable);
                                    stateDrawable.addState(new int[] { }, button_drawable);
                                    
                                    bt.setBackgroundDrawable(stateDrawable); 
                                    
                                    // Ids increase by one per view and must be unique within
                                    // buttonsView, because the RelativeLayout rules refer to them.
                                    choice_button_id++;
                                    bt.setId(choice_button_id);
                                    if (usingRoundThirds)
                                    {   
                                        // setup the pizza drawable choice buttons
                                        // use the whole pizza and add the choose 3rds choice buttons to
                                        // the layout to be positioned in the correct locations
                                        if (pizzaWholeDrawable != null)
                                        {
                                            // With a 49-pixel-wide whole image, xs_offset is
                                            // 49*9-9 = 432, so on a 480-wide view with one column
                                            // the whole button's left margin is 480-7-432 = 41.
                                            int wght = pizzaWholeDrawable.getIntrinsicWidth();
                                            if (this.program.isPaxHandheld())
                                            {
                                                xs_offset = (wght * 9) - (wght/8) - 13;
                                            }
                                            else
                                            {
                                                xs_offset = (wght * 9) - 9;
                                            }
                                        }

                                        bt.wholeButton = new Button(this.program.getContext());
                                        
                                        StateListDrawable sd = new StateListDrawable();
                                        // In this layout pressed and focused both show the
                                        // unselected whole image; only the selected state uses the
                                        // selected image.
                                        sd.addState(new int[] {android.R.attr.state_pressed}, pizzaWholeThirdsUnselectedDrawable);
                                        sd.addState(new int[] {android.R.attr.state_selected}, pizzaWholeThirdsSelectedDrawable);
                                        sd.addState(new int[] {android.R.attr.state_focused}, pizzaWholeThirdsUnselectedDrawable);
                                        sd.addState(new int[] { }, pizzaWholeThirdsUnselectedDrawable);  

                                        bt.wholeButton.setBackgroundDrawable(sd);

                                        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(pizzaImageSize, pizzaImageSize);
                                        // The first sub-button's left margin positions the row of
                                        // placement buttons inside the ChoiceButton; the remaining
                                        // sub-buttons follow with a gap of a tenth of buttonHigh.
                                        lparams.setMargins((viewWide/columns)-7-xs_offset, 0, 0, 0);
                                        lparams.gravity = Gravity.CENTER_VERTICAL;
                                        
                                        // Each placement button toggles only its own selected
                                        // state; getToppingPlacement reads these states later.
                                        bt.wholeButton.setOnClickListener(new View.OnClickListener()
                                        {
                                            public void onClick(View view)
                                            {
                                                Button button = (Button)view;
                                                bt.setToppingPlacement(button);
                                            }
                                        });                                    

                                        bt.addView(bt.wholeButton, lparams);                            

                                        bt.leftButton = new Button(this.program.getContext());
                                        sd = new StateListDrawable();
                                        sd.addState(new int[] {android.R.attr.state_pressed}, pizzaLeftSelectedDrawable);
                                        sd.addState(new int[] {android.R.attr.state_selected}, pizzaLeftSelectedDrawable);
                                        sd.addState(new int[] {android.R.attr.state_focused}, pizzaLeftUnselectedDrawable);
                                        sd.addState(new int[] { }, pizzaLeftUnselectedDrawable);                                                     

                                        bt.leftButton.setBackgroundDrawable(sd);              

                                        lparams = new LinearLayout.LayoutParams(pizzaImageSize, pizzaImageSize);
                                        lparams.setMargins((buttonHigh/10), 0, 0, 0);
                                        lparams.gravity = Gravity.CENTER_VERTICAL;

                                        bt.leftButton.setOnClickListener(new View.OnClickListener()
                                        {
                                            public void onClick(View view)
                                            {
                                                Button button = (Button)view;
                                                bt.setToppingPlacement(button);
                                            }
                                        });                                    

                                        lparams = new LinearLayout.LayoutParams(pizzaImageSize, pizzaImageSize);
                                        lparams.setMargins((buttonHigh/10), 0, 0, 0);
                                        lparams.gravity = Gravity.CENTER_VERTICAL;

                                        bt.addView(bt.leftButton, lparams);            

                                        bt.rightButton = new Button(this.program.getContext());
                                        sd = new StateListDrawable();
                                        sd.addState(new int[] {android.R.attr.state_pressed}, pizzaRightSelectedDrawable);
                                        sd.addState(new int[] {android.R.attr.state_selected}, pizzaRightSelectedDrawable);
                                        sd.addState(new int[] {android.R.attr.state_focused}, pizzaRightUnselectedDrawable);
                                        sd.addState(new int[] { }, pizzaRightUnselectedDrawable);                                

                                        bt.rightButton.setBackgroundDrawable(sd);  
                                        
                                        bt.rightButton.setOnClickListener(new View.OnClickListener()
                                        {
                                            public void onClick(View view)
                                            {
                                                Button button = (Button)view;
                                                bt.setToppingPlacement(button);
                                            }
                                        });                                    
                                        
                                        bt.addView(bt.rightButton, lparams);                

                                        bt.bottomThirdButton = new Button(this.program.getContext());
                                        sd = new StateListDrawable();
                                        sd.addState(new int[] {android.R.attr.state_pressed}, pizzaBottomThirdSelectedDrawable);
                                        sd.addState(new int[] {android.R.attr.state_selected}, pizzaBottomThirdSelectedDrawable);
                                        sd.addState(new int[] {android.R.attr.state_focused}, pizzaBottomThirdUnselectedDrawable);
                                        sd.addState(new int[] { }, pizzaBottomThirdUnselectedDrawable);                        
                                        
                                        bt.bottomThirdButton.setBackgroundDrawable(sd);                                                                  

                                        bt.bottomThirdButton.setOnClickListener(new View.OnClickListener()
                                        {
                                            public void onClick(View view)
                                            {
                                                Button button = (Button)view;
                                                bt.setToppingPlacement(button);
                                            }
                                        });                                    
                                        
                                        bt.addView(bt.bottomThirdButton, lparams);
                                        bt.leftThirdButton = new Button(this.program.getContext());
                                        sd = new StateListDrawable();
                                        sd.addState(new int[] {android.R.attr.state_pressed}, pizzaLeftThirdSelectedDrawable);
                                        sd.addState(new int[] {android.R.attr.state_selected}, pizzaLeftThirdSelectedDrawable);
                                        sd.addState(new int[] {android.R.attr.state_focused}, pizzaLeftThirdUnselectedDrawable);
                                        sd.addState(new int[] { }, pizzaLeftThirdUnselectedDrawable);                                                            

                                        bt.leftThirdButton.setBackgroundDrawable(sd);             
                                        
                                        bt.leftThirdButton.setOnClickListener(new View.OnClickListener()
                                        {
                                            public void onClick(View view)
                                            {
                                                Button button = (Button)view;
                                                bt.setToppingPlacement(button);
                                            }
                                        });                                    
                                        
                                        bt.addView(bt.leftThirdButton, lparams);
                                        bt.rightThirdButton = new Button(this.program.getContext());
                                        sd = new StateListDrawable();
                                        sd.addState(new int[] {android.R.attr.state_pressed}, pizzaRightThirdSelectedDrawable);
                                        sd.addState(new int[] {android.R.attr.state_selected}, pizzaRightThirdSelectedDrawable);
                                        sd.addState(new int[] {android.R.attr.state_focused}, pizzaRightThirdUnselectedDrawable);
                                        sd.addState(new int[] { }, pizzaRightThirdUnselectedDrawable); 

                                        bt.rightThirdButton.setBackgroundDrawable(sd);   

                                        bt.rightThirdButton.setOnClickListener(new View.OnClickListener()
                                        {
                                            public void onClick(View view)
                                            {
                                                Button button = (Button)view;
                                                bt.setToppingPlacement(button);
                                            }
                                        });                                    

                                        bt.addView(bt.rightThirdButton, lparams);                    
                                        // Registers the button under its base text so that the
                                        // restore pass and doneClicked can find it.
                                        pizzaChoices.put(getBasePizzaChoice(bt.choice.text), bt);
                                    }
                                    else if (usingRectThirds)
                                    {
                                        // setup the pizza drawable choice buttons
                                        // use the whole pizza and add the choose 3rds choice buttons to
                                        // the layout to be positioned in the correct locations

                                        int new_pizza_image_size = pizzaImageSize / 4;
                                        
                                        // With pizzaImageSize 49 and buttonHigh 100, the quarter
                                        // size is 12 and the offset is 12*35 + 60/3 + 10 = 450;
                                        // when program.isPaxHandheld() is true another 20 is
                                        // added.
                                        if (this.program.isPaxHandheld())
                                        {
                                            xs_offset = ((new_pizza_image_size*35) + (((new_pizza_image_size*5)/3)*2) + (buttonHigh/10));
                                        }
                                        else if (columns == 1)
                                        {
                                            xs_offset = ((new_pizza_image_size*35) + (((new_pizza_image_size*5)/3)) + (buttonHigh/10));
                                        }
                                        else
                                        {
                                            xs_offset = ((new_pizza_image_size*35) + (((new_pizza_image_size*5)/3)) + (buttonHigh/10));
                                        }

                                        bt.wholeButton = new Button(this.program.getContext());
                                        
                                        StateListDrawable sd = new StateListDrawable();
                                        sd.addState(new int[] {android.R.attr.state_pressed}, pizzaWholeRectThirdsSelectedDrawable);
                                        sd.addState(new int[] {android.R.attr.state_selected}, pizzaWholeRectThirdsSelectedDrawable);
                                        sd.addState(new int[] {android.R.attr.state_focused}, pizzaWholeRectThirdsUnselectedDrawable);
                                        sd.addState(new int[] { }, pizzaWholeRectThirdsUnselectedDrawable);  

                                        bt.wholeButton.setBackgroundDrawable(sd);

                                        // Rectangular sub-buttons are five quarters of the pizza
                                        // image size per side, 60 for 49, while
                                        // loadSquareThirdsPizzaDrawables requests their images at
                                        // (49/4)*3 = 36.
                                        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams((pizzaImageSize/4)*5, (pizzaImageSize/4)*5);
                                        if (this.program.isPaxHandheld())
                                        {
                                            lparams.setMargins((viewWide/columns)-7-xs_offset+3, 0, 0, 0);
                                        }
                                        else
                                        {
                                            lparams.setMargins((viewWide/columns)-7-xs_offset, 0, 0, 0);
                                        }
                                        lparams.gravity = Gravity.CENTER_VERTICAL;
                                        
                                        bt.wholeButton.setOnClickListener(new View.OnClickListener()
                                        {
                                            public void onClick(View view)
                                            {
                                                Button button = (Button)view;
                                                bt.setToppingPlacement(button);
                                            }
                                        });                                    

                                        bt.addView(bt.wholeButton, lparams);                            

                                        bt.leftButton = new Button(this.program.getContext());
                                        sd = new StateListDrawable();
                                        sd.addState(new int[] {android.R.attr.state_pressed}, pizzaRectLeftSelectedDrawable);
                                        sd.addState(new int[] {android.R.attr.state_selected}, pizzaRectLeftSelectedDrawable);
                                        sd.addState(new int[] {android.R.attr.state_focused}, pizzaRectLeftUnselectedDrawable);
                                        sd.addState(new int[] { }, pizzaRectLeftUnselectedDrawable);                                                     

                                        bt.leftButton.setBackgroundDrawable(sd);              

                                        lparams = new LinearLayout.LayoutParams((pizzaImageSize/4)*5, (pizzaImageSize/4)*5);
                                        if (this.program.isPaxHandheld())
                                        {
                                            lparams.setMargins((buttonHigh/10)-1, 0, 0, 0);
                                        }
                                        else
                                        {
                                            lparams.setMargins((buttonHigh/10), 0, 0, 0);
                                        }
                                        lparams.gravity = Gravity.CENTER_VERTICAL;

                                        bt.leftButton.setOnClickListener(new View.OnClickListener()
                                        {
                                            public void onClick(View view)
                                            {
                                                Button button = (Button)view;
                                                bt.setToppingPlacement(button);
                                            }
                                        });                                    

                                        bt.addView(bt.leftButton, lparams);            

                                        bt.rightButton = new Button(this.program.getContext());
                                        sd = new StateListDrawable();
                                        sd.addState(new int[] {android.R.attr.state_pressed}, pizzaRectRightSelectedDrawable);
                                        sd.addState(new int[] {android.R.attr.state_selected}, pizzaRectRightSelectedDrawable);
                                        sd.addState(new int[] {android.R.attr.state_focused}, pizzaRectRightUnselectedDrawable);
                                        sd.addState(new int[] { }, pizzaRectRightUnselectedDrawable);                                

                                        bt.rightButton.setBackgroundDrawable(sd);                 

                                        bt.rightButton.setOnClickListener(new View.OnClickListener()
                                        {
                                            public void onClick(View view)
                                            {
                                                Button button = (Button)view;
                                                bt.setToppingPlacement(button);
                                            }
                                        });                                    
                                        
                                        bt.addView(bt.rightButton, lparams);                
                                        bt.leftRectThirdButton = new Button(this.program.getContext());
                                        sd = new StateListDrawable();
                                        sd.addState(new int[] {android.R.attr.state_pressed}, pizzaRectLeftThirdSelectedDrawable);
                                        sd.addState(new int[] {android.R.attr.state_selected}, pizzaRectLeftThirdSelectedDrawable);
                                        sd.addState(new int[] {android.R.attr.state_focused}, pizzaRectLeftThirdUnselectedDrawable);
                                        sd.addState(new int[] { }, pizzaRectLeftThirdUnselectedDrawable);                                                            

                                        bt.leftRectThirdButton.setBackgroundDrawable(sd);              

                                        bt.leftRectThirdButton.setOnClickListener(new View.OnClickListener()
                                        {
                                            public void onClick(View view)
                                            {
                                                Button button = (Button)view;
                                                bt.setToppingPlacement(button);
                                            }
                                        });                                    
                                        
                                        bt.addView(bt.leftRectThirdButton, lparams);
                                        bt.middleRectThirdButton = new Button(this.program.getContext());
                                        sd = new StateListDrawable();
                                        sd.addState(new int[] {android.R.attr.state_pressed}, pizzaRectMiddleThirdSelectedDrawable);
                                        sd.addState(new int[] {android.R.attr.state_selected}, pizzaRectMiddleThirdSelectedDrawable);
                                        sd.addState(new int[] {android.R.attr.state_focused}, pizzaRectMiddleThirdUnselectedDrawable);
                                        sd.addState(new int[] { }, pizzaRectMiddleThirdUnselectedDrawable);                                

                                        bt.middleRectThirdButton.setBackgroundDrawable(sd);         

                                        bt.middleRectThirdButton.setOnClickListener(new View.OnClickListener()
                                        {
                                            public void onClick(View view)
                                            {
                                                Button button = (Button)view;
                                                bt.setToppingPlacement(button);
                                            }
                                        });                                    

                                        bt.addView(bt.middleRectThirdButton, lparams);                

                                        bt.rightRectThirdButton = new Button(this.program.getContext());
                                        sd = new StateListDrawable();
                                        sd.addState(new int[] {android.R.attr.state_pressed}, pizzaRectRightThirdSelectedDrawable);
                                        sd.addState(new int[] {android.R.attr.state_selected}, pizzaRectRightThirdSelectedDrawable);
                                        sd.addState(new int[] {android.R.attr.state_focused}, pizzaRectRightThirdUnselectedDrawable);
                                        sd.addState(new int[] { }, pizzaRectRightThirdUnselectedDrawable); 

                                        bt.rightRectThirdButton.setBackgroundDrawable(sd);   
                                        
                                        bt.rightRectThirdButton.setOnClickListener(new View.OnClickListener()
                                        {
                                            public void onClick(View view)
                                            {
                                                Button button = (Button)view;
                                                bt.setToppingPlacement(button);
                                            }
                                        });                                    

                                        bt.addView(bt.rightRectThirdButton, lparams);                    
                                        // Same registration by base text as for the round-thirds
                                        // layout.
                                        pizzaChoices.put(getBasePizzaChoice(bt.choice.text), bt);
                                    }
                                    else if (usingRoundQtrs)
                                    {   
                                        // setup the pizza drawable choice buttons
                                        // use the whole pizza and add the choose quarters choice buttons to
                                        // the layout to be positioned in the correct locations
                                        if (pizzaWholeDrawable != null)
                                        {
                                            // For a 49-pixel whole image, xs_offset is 49*9-4 =
                                            // 437, so a 480-wide single-column view gives a left
                                            // margin of 480-7-437 = 36.
                                            int wght = pizzaWholeDrawable.getIntrinsicWidth();

                                            if (this.program.isPaxHandheld())
                                            {
                                                xs_offset = (wght * 9) - (wght/8) - 8;
                                            }
                                            else
                                            {
                                                xs_offset = (wght * ((columns == 1) ? 9 : 9)) - 4;
                                            }
                                        }

                                        bt.wholeButton = new Button(this.program.getContext());
                                        
                                        StateListDrawable sd = new StateListDrawable();
                                        // Unlike the round-thirds whole button, pressed shows the
                                        // selected image here.
                                        sd.addState(new int[] {android.R.attr.state_pressed}, pizzaWholeSelectedDrawable);
                                        sd.addState(new int[] {android.R.attr.state_selected}, pizzaWholeSelectedDrawable);
                                        sd.addState(new int[] {android.R.attr.state_focused}, pizzaWholeUnselectedDrawable);
                                        sd.addState(new int[] { }, pizzaWholeUnselectedDrawable);  

                                        bt.wholeButton.setBackgroundDrawable(sd);

                                        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(pizzaImageSize, pizzaImageSize);
                                        lparams.setMargins((viewWide/columns)-7-xs_offset, 0, 0, 0);
                                        lparams.gravity = Gravity.CENTER_VERTICAL;
                                        
                                        bt.wholeButton.setOnClickListener(new View.OnClickListener()
                                        {
                                            public void onClick(View view)
                                            {
                                                Button button = (Button)view;
                                                bt.setToppingPlacement(button);
                                            }
                                        });                                    

                                        bt.addView(bt.wholeButton, lparams);                            

                                        bt.leftButton = new Button(this.program.getContext());
                                        sd = new StateListDrawable();
                                        sd.addState(new int[] {android.R.attr.state_pressed}, pizzaLeftSelectedDrawable);
                                        sd.addState(new int[] {android.R.attr.state_selected}, pizzaLeftSelectedDrawable);
                                        sd.addState(new int[] {android.R.attr.state_focused}, pizzaLeftUnselectedDrawable);
                                        sd.addState(new int[] { }, pizzaLeftUnselectedDrawable);                                                     

                                        bt.leftButton.setBackgroundDrawable(sd);              

                                        lparams = new LinearLayout.LayoutParams(pizzaImageSize, pizzaImageSize);
                                        lparams.setMargins((buttonHigh/10), 0, 0, 0);
                                        lparams.gravity = Gravity.CENTER_VERTICAL;

                                        
                                        bt.leftButton.setOnClickListener(new View.OnClickListener()
                                        {
                                            public void onClick(View view)
                                            {
                                                Button button = (Button)view;
                                                bt.setToppingPlacement(button);
                                            }
                                        });                                    

                                        lparams = new LinearLayout.LayoutParams(pizzaImageSize, pizzaImageSize);
                                        lparams.setMargins((buttonHigh/10), 0, 0, 0);
                                        lparams.gravity = Gravity.CENTER_VERTICAL;

                                        bt.addView(bt.leftButton, lparams);            

                                        bt.rightButton = new Button(this.program.getContext());
                                        sd = new StateListDrawable();
                                        sd.addState(new int[] {android.R.attr.state_pressed}, pizzaRightSelectedDrawable);
                                        sd.addState(new int[] {android.R.attr.state_selected}, pizzaRightSelectedDrawable);
                                        sd.addState(new int[] {android.R.attr.state_focused}, pizzaRightUnselectedDrawable);
                                        sd.addState(new int[] { }, pizzaRightUnselectedDrawable);                                

                                        bt.rightButton.setBackgroundDrawable(sd);  
                                        
                                        bt.rightButton.setOnClickListener(new View.OnClickListener()
                                        {
                                            public void onClick(View view)
                                            {
                                                Button button = (Button)view;
                                                bt.setToppingPlacement(button);
                                            }
                                        });                                    
                                        
                                        bt.addView(bt.rightButton, lparams);                
                                        bt.topLeftButton = new Button(this.program.getContext());
                                        sd = new StateListDrawable();
                                        sd.addState(new int[] {android.R.attr.state_pressed}, pizzaTopLeftSelectedDrawable);
                                        sd.addState(new int[] {android.R.attr.state_selected}, pizzaTopLeftSelectedDrawable);
                                        sd.addState(new int[] {android.R.attr.state_focused}, pizzaTopLeftUnselectedDrawable);
                                        sd.addState(new int[] { }, pizzaTopLeftUnselectedDrawable);                                                            

                                        bt.topLeftButton.setBackgroundDrawable(sd);              
                                        
                                        bt.topLeftButton.setOnClickListener(new View.OnClickListener()
                                        {
                                            public void onClick(View view)
                                            {
                                                Button button = (Button)view;
                                                bt.setToppingPlacement(button);
                                            }
                                        });                                    

                                        bt.addView(bt.topLeftButton, lparams);
                                        bt.bottomLeftButton = new Button(this.program.getContext());
                                        sd = new StateListDrawable();
                                        sd.addState(new int[] {android.R.attr.state_pressed}, pizzaBottomLeftSelectedDrawable);
                                        sd.addState(new int[] {android.R.attr.state_selected}, pizzaBottomLeftSelectedDrawable);
                                        sd.addState(new int[] {android.R.attr.state_focused}, pizzaBottomLeftUnselectedDrawable);
                                        sd.addState(new int[] { }, pizzaBottomLeftUnselectedDrawable);                                

                                        bt.bottomLeftButton.setBackgroundDrawable(sd);         

                                        bt.bottomLeftButton.setOnClickListener(new View.OnClickListener()
                                        {
                                            public void onClick(View view)
                                            {
                                                Button button = (Button)view;
                                                bt.setToppingPlacement(button);
                                            }
                                        });                                    

                                        bt.addView(bt.bottomLeftButton, lparams);                
                                        bt.topRightButton = new Button(this.program.getContext());
                                        sd = new StateListDrawable();
                                        sd.addState(new int[] {android.R.attr.state_pressed}, pizzaTopRightSelectedDrawable);
                                        sd.addState(new int[] {android.R.attr.state_selected}, pizzaTopRightSelectedDrawable);
                                        sd.addState(new int[] {android.R.attr.state_focused}, pizzaTopRightUnselectedDrawable);
                                        sd.addState(new int[] { }, pizzaTopRightUnselectedDrawable); 

                                        bt.topRightButton.setBackgroundDrawable(sd);   

                                        bt.topRightButton.setOnClickListener(new View.OnClickListener()
                                        {
                                            public void onClick(View view)
                                            {
                                                Button button = (Button)view;
                                                bt.setToppingPlacement(button);
                                            }
                                        });                                    

                                        bt.addView(bt.topRightButton, lparams);      
                                        
                                        bt.bottomRightButton = new Button(this.program.getContext());
                                        sd = new StateListDrawable();
                                        sd.addState(new int[] {android.R.attr.state_pressed}, pizzaBottomRightSelectedDrawable);
                                        sd.addState(new int[] {android.R.attr.state_selected}, pizzaBottomRightSelectedDrawable);
                                        sd.addState(new int[] {android.R.attr.state_focused}, pizzaBottomRightUnselectedDrawable);
                                        sd.addState(new int[] { }, pizzaBottomRightUnselectedDrawable);                                

                                        bt.bottomRightButton.setBackgroundDrawable(sd);     
                                                                                
                                        bt.bottomRightButton.setOnClickListener(new View.OnClickListener()
                                        {
                                            public void onClick(View view)
                                            {
                                                Button button = (Button)view;
                                                bt.setToppingPlacement(button);
                                            }
                                        });                                    
                                        
                                        bt.addView(bt.bottomRightButton, lparams);                
                                        // Quarter-style buttons are registered the same way,
                                        // including those under thirds headers, which never reach
                                        // this branch.
                                        pizzaChoices.put(getBasePizzaChoice(bt.choice.text), bt);
                                    }
                                    // The button's size comes from the face image's intrinsic
                                    // size, so the image decides the layout footprint and the
                                    // row-wrapping arithmetic below.
                                    int bt_wide = button_drawable.getIntrinsicWidth();
                                    int bt_high = button_drawable.getIntrinsicHeight();
                                    RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(bt_wide, bt_high);
                                    // Pizza buttons are centred when program.isPaxHandheld() is
                                    // true. Otherwise a button that starts a row gets side margins
                                    // of (viewWide - bt_wide*columns)/(columns+1), for example
                                    // (480 - 2*233)/3 = 4, and a button continuing a row gets
                                    // none.
                                    if (usingRoundQtrs) 
                                    {
                                        if (this.program.isPaxHandheld())
                                        {
                                            rlp.setMargins(((viewWide- bt_wide)/2), 8, 0, 0);
                                        }
                                        else
                                        {
                                            int side_margin = (viewWide - (bt_wide*columns))/(columns+1);

                                            if ((total_width + bt_wide + 8) > viewWide)
                                            {
                                                rlp.setMargins(side_margin, 8, side_margin, 0);
                                            }
                                            else
                                            {
                                                rlp.setMargins(0, 8, 0, 0);
                                            }
                                        }
                                    }
                                    else
                                    {
                                        rlp.setMargins(5, 8, 3, 0);
                                    }

                                    // The first view goes to the top. A button that would overflow
                                    // the row (used width + its width + 8 > viewWide) goes below
                                    // the last placed view and resets the row. Otherwise it goes
                                    // below the row's anchor and to the right of the previous
                                    // button. Example, viewWide 480 and 233-wide buttons after a
                                    // header: the first wraps and leaves 235 used, the second fits
                                    // (235+233+8 = 476) and leaves 470, and the third wraps.
                                    if (last_id == -1)
                                    {
                                        rlp.addRule(RelativeLayout.ALIGN_TOP);
                                        // last_id takes above_id here and in the in-row branch so
                                        // that, after the shift at the end, above_id keeps the row
                                        // anchor while last_id becomes this button.
                                        last_id = above_id;
                                    }
                                    else if ((total_width + bt_wide + 8) > viewWide)
                                    {
                                        // start a new row below the last button
                                        rlp.addRule(RelativeLayout.ALIGN_LEFT);
                                        rlp.addRule(RelativeLayout.BELOW, last_id);
                                        total_width = 0;
                                    }
                                    else
                                    {
                                        if (above_id > -1)
                                        {
                                            rlp.addRule(RelativeLayout.BELOW, above_id);
                                        }
                                        if (total_width > 0)
                                        {
                                            rlp.addRule(RelativeLayout.RIGHT_OF, last_id);
                                        }
                                        last_id = above_id;
                                    }
                                    // The used width counts a 2-pixel gap, while the overflow test
                                    // adds 8.
                                    total_width = total_width + bt_wide + 2;
                                    bt.setLayoutParams(rlp); 
                                    bt.added = true;
                                    // Only real buttons go into buttonList, so header labels never
                                    // take part in the min, max or CR scans.
                                    buttonList.add(bt);
                                    buttonsView.addView(bt, rlp);
                                    // After a wrap above_id becomes the previous row's last view,
                                    // which then anchors every later button of the new row.
                                    above_id = last_id;
                                    last_id = bt.getId();
                                }
                            }
                        }
                    }
                }
                // Reset so the next page starts grouping rows afresh.
                currentRow = 0;
            }
        }
        
        // Restores earlier state from the current line's choices. Plain texts reselect their
        // button by text, and texts starting with a placement phrase select one placement
        // sub-button on the pizza button found by base text.
        LineItem li = program.getCurrentLine();
        if (li != null)
        {
            if (li.choices != null)
            {
                if (li.choices.size() > 0)
                {
                    int size_all = li.choices.size();
                    for (int i = 0; i < size_all; i++)
                    {
                        LineChoice lc = (LineChoice)li.choices.get(i);
                        // A choice counts as a pizza placement only when a phrase is at the start
                        // of its text, which matches the placement, space, base form that
                        // doneClicked writes.
                        if ((!lc.text.startsWith(program.getLiteral("Full"))) &&
                            (!lc.text.startsWith(program.getLiteral("Left Half"))) &&
                            (!lc.text.startsWith(program.getLiteral("Right Half"))) &&
                            (!lc.text.startsWith(program.getLiteral("Top Left Qtr"))) &&
                            (!lc.text.startsWith(program.getLiteral("Bottom Left Qtr"))) &&
                            (!lc.text.startsWith(program.getLiteral("Top Right Qtr"))) && 
                            (!lc.text.startsWith(program.getLiteral("Bottom Right Qtr"))) &&
                            (!lc.text.startsWith(program.getLiteral("Left Third (Round)"))) &&
                            (!lc.text.startsWith(program.getLiteral("Bottom Third (Round)"))) &&
                            (!lc.text.startsWith(program.getLiteral("Right Third (Round)"))) &&
                            (!lc.text.startsWith(program.getLiteral("Left Third (Rect)"))) &&
                            (!lc.text.startsWith(program.getLiteral("Middle Third (Rect)"))) &&
                            (!lc.text.startsWith(program.getLiteral("Right Third (Rect)"))))
                        {
                            // find the matching button in the button list by comparing the text
                            // and check the correct box
                            ChoiceButton cb = getChoiceButton(lc.text);
                            if (cb != null)
                            {
                                // Only the selected state is set; the button's image follows from
                                // its state list.
                                cb.setSelected(true);
                            }
                        }
                        else
                        {
                            // get the base choice from the pizza choice
                            String basePizzaChoice = getBasePizzaChoice(lc.text);
                            // get the pizza choice button for the base choice (unique)
                            String pizzaTop = lc.text.replace(basePizzaChoice, "").trim();
                            // For example, Left Half Pepperoni gives base Pepperoni and placement
                            // Left Half, and the Left Half sub-button of the Pepperoni button is
                            // selected.
                            ChoiceButton cb = (ChoiceButton)pizzaChoices.get(basePizzaChoice);
                            cb.setToppingPlacement(pizzaTop);
                        }
                    }
                }
            }
        }
        
        // The free-text label, its edit field and an invisible spacer are stacked below the last
        // placed view.
        TextView freeText = new TextView(this.program.getContext());
        freeText.setTypeface(boldFont.typeface);
        freeText.setTextSize(boldFont.size);

        freeText.setText(this.program.getLiteral("Free Text"));
        freeText.setTextColor(Color.BLACK);
        freeText.setGravity(Gravity.CENTER_VERTICAL);
        // Ids continue from the last button id, so they do not clash with the ids the layout rules
        // use.
        choice_button_id = choice_button_id + 1;
        freeText.setId(choice_button_id);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(viewWide, buttonHigh/2);
        rlp.setMargins(5, 8, 0, 8);
        if (last_id > -1)
        {
            rlp.addRule(RelativeLayout.BELOW, last_id);
        }
        last_id = choice_button_id;
        freeText.setLayoutParams(rlp);
        buttonsView.addView(freeText, rlp);
        // setup the free text edit control
        freeTextEdit = new EditText(this.program.getContext());
        freeTextEdit.setTypeface(regularFont.typeface);
        freeTextEdit.setTextSize(regularFont.size);

        freeTextEdit.setTextColor(Color.BLACK);
        // Single-line mode keeps the free text to one line, so doneClicked always adds it as a
        // single choice.
        freeTextEdit.setSingleLine(true);
        
        freeTextEdit.setBackground(freeTextDrawable);        
        
        choice_button_id = choice_button_id + 1;
        freeTextEdit.setId(choice_button_id);
        rlp = new RelativeLayout.LayoutParams(viewWide, buttonHigh/2);
        rlp.setMargins(5, 8, 0, 8);
        if (last_id > -1)
        {
            rlp.addRule(RelativeLayout.BELOW, last_id);
        }
        last_id = choice_button_id;
        freeTextEdit.setLayoutParams(rlp);
        buttonsView.addView(freeTextEdit, rlp);
        
        // add a vertical label just as a spacer in the buttons scroll view
        freeText = new TextView(this.program.getContext());
        // The spacer's text is never visible; it only adds a quarter-button-high gap at the bottom
        // of the scroll content.
        freeText.setText("xxxx");
        freeText.setVisibility(TextView.INVISIBLE);
        choice_button_id = choice_button_id + 1;
        freeText.setId(choice_button_id);
        rlp = new RelativeLayout.LayoutParams(viewWide, buttonHigh/4);
        rlp.setMargins(5, 8, 0, 8);
        rlp.addRule(RelativeLayout.BELOW, last_id);
        last_id = choice_button_id;
        freeText.setLayoutParams(rlp);
        buttonsView.addView(freeText, rlp);

        // This branch is chosen by program.isPortrait, while keyClicked and the final toggle below
        // use the portrait field.
        if (program.isPortrait)
        {
            if (hasRequirements)
            {
                // Starts disabled when any header had a minimum; the check after layout enables it
                // again if the restored selections already meet the rules.
                doneView.setEnabled(false);
            }
            
           // In portrait the whole Done bar acts as the Done button.
           doneView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    doneClicked();
                }
            });
        }
        else
        {
            // Landscape builds Cancel and Done only once; later calls reuse them along with their
            // listeners, and the check after layout updates the Done state on every call.
            if (cancelButton == null)
            {
                // setup the Cancel button for the Done View button area
                cancelButton = new Button(this.program);

                // Cancel adds no choices: it steps the flex group back when the program is
                // collecting flex group items, ends choice collection and hides the panel.
                cancelButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (program.gettingFlexGroupItems)
                        {
                            program.setCurrentFlexGroupBack();
                        }
                        program.doneGettingChoices();
                        hide();
                    }
                });
                
                // Cancel takes the first quarter of the bar's width at the Done-bar height.
                LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams(viewWide/4, doneButtonHigh);
                clp.gravity = Gravity.RIGHT;
                clp.setMargins(0, 0, 0, 0);

                StateListDrawable stateDrawable = new StateListDrawable();

                stateDrawable.addState(new int[] {android.R.attr.state_pressed}, cancelButtonDrawablePressed);
                stateDrawable.addState(new int[] {android.R.attr.state_focused}, cancelButtonDrawable);
                stateDrawable.addState(new int[] {android.R.attr.state_enabled}, cancelButtonDrawable);

                stateDrawable.addState(new int[] {-android.R.attr.state_checkable}, cancelButtonDrawablePressed);
                stateDrawable.addState(new int[] { }, cancelButtonDrawable);        

                cancelButton.setBackgroundDrawable(stateDrawable);

                doneView.addView(cancelButton, clp);
            }
            
            if (doneButton == null)
            {
                // setup the Done button for the Done View button area
                doneButton = new Button(this.program.getContext());

                StateListDrawable stateDrawable = new StateListDrawable();
                // A disabled Done button that is neither pressed nor focused falls through to the
                // -state_checkable entry, which a plain Button matches, so it shows the pressed
                // image.
                stateDrawable.addState(new int[] {android.R.attr.state_pressed}, doneButtonCheckDrawablePressed);
                stateDrawable.addState(new int[] {android.R.attr.state_focused}, doneButtonCheckDrawable);
                stateDrawable.addState(new int[] {android.R.attr.state_enabled}, doneButtonCheckDrawable);

                stateDrawable.addState(new int[] {-android.R.attr.state_checkable}, doneButtonCheckDrawablePressed);
                stateDrawable.addState(new int[] { }, doneButtonCheckDrawable);        

                doneButton.setBackgroundDrawable(stateDrawable);

                doneButton.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);

                doneButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        doneClicked();
                    }
                });
                
                if (hasRequirements)
                {
                    doneButton.setEnabled(false);
                }
                
                LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams(viewWide/4, doneButtonHigh);
                // With Cancel occupying the first quarter, a left margin of half the width places
                // Done in the last quarter, for example 360 to 480 on a 480-wide view.
                clp.setMargins((viewWide/4)*2, 0, 0, doneButtonHigh/6);
                clp.gravity = Gravity.RIGHT|Gravity.TOP;

                doneView.addView(doneButton, clp);
            }
        }
        
        LinearLayout.LayoutParams dplp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        dplp.setMargins(0, 0, 0, 0);
        
        LinearLayout.LayoutParams slp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        slp.setMargins(0, 0, 0, 0);
        
        // The scroll area and the Done bar share viewHigh: with viewHigh 800, doneButtonHigh is 65
        // and the bar 65 + 10 = 75, which leaves 725 for the scroll area.
        LinearLayout.LayoutParams dlp = new LinearLayout.LayoutParams(viewWide, viewHigh - doneButtonHigh - (doneButtonHigh/6));
        dlp.setMargins(0, 0, 0, 0);
        
        LinearLayout.LayoutParams dvlp = new LinearLayout.LayoutParams(viewWide, doneButtonHigh+(doneButtonHigh/6));
        dvlp.setMargins(0, 0, 0, 0);
        
        // setup the scrollable view of buttons
        buttonsScroll = new ScrollView(this.program.getContext());
        // A new ScrollView is made for each build; buttonsView was detached from the previous one
        // during teardown.
        buttonsScroll.setHorizontalScrollBarEnabled(false);
        buttonsScroll.addView(buttonsView, dplp);
        
        mainPanel.addView(buttonsScroll, dlp);
        mainPanel.addView(doneView, dvlp);
        
        // mainPanel carries the frame layout params computed at the start, so its position and
        // size come from initialize.
        main.addView(mainPanel, lp);
        
        // turn on/off the doneButton depending on the minimum choices selected
        boolean minChoicesSelected = checkMinChoicesSelected();
        // Same rule as in keyClicked, applied once so that restored selections decide the initial
        // Done state.
        if (minChoicesSelected)
        {
            if (portrait)
            {
                doneView.setEnabled(true);
            }
            else
            {
                doneButton.setEnabled(true);
            }
        }
        else
        {
            if (portrait)
            {
                doneView.setEnabled(false);
            }
            else
            {
                doneButton.setEnabled(false);
            }
        }
        
        // show returns early if the panel is already visible; otherwise the panel appears after
        // 200 ms.
        show();
    }
    
    private void updatePagesScroll(String selected)
    {
        buttonsScroll.setScrollX(buttonsScrollPosition);
        for (int i = 0; i < buttonList.size(); i++)
        {
            // check for the matching category name textual value
            MenuButton page_button = (MenuButton)buttonList.get(i);
            if (page_button.text.compareToIgnoreCase(selected) == 0)
            {
                // highlight the page button
                page_button.setSelected(true);
            }
            else
            {
                // unhighlight the other pages buttons
                page_button.setSelected(false);
            }
        }
    }
    
    /**
     * Makes main visible at once, without the delay, orientation change or z-order change that
     * show applies.
     */
    public void bringToFront()
    {
        main.setVisibility(View.VISIBLE);
    }

    /**
     * Sets main invisible immediately and again 200 ms later; because show also posts with a 200
     * ms delay, a hide that follows a show runs after the show's pending runnable and wins.
     */
    public void hide()
    {
        main.setVisibility(View.INVISIBLE);
        main.invalidate();
        main.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                main.setVisibility(View.INVISIBLE);
            }
        },200);
    }

    /**
     * Does nothing if isShowing already reports the panel visible. Otherwise it sets the program
     * orientation at once, and 200 ms later it makes main visible, brings it to the front and
     * redraws it.
     */
    public void show()
    {
        if (isShowing()) return;
        if (portrait)
        {
            this.program.setPortrait();
        }
        else
        {
            this.program.setLandscape();  
        }
        main.postDelayed(new Runnable()
        {
            public void run()
            {
                main.setVisibility(View.VISIBLE);
                main.bringToFront();
                main.invalidate();
            }
        },200);
    }
    
    /**
     * Reads layout settings from the table, creates the reusable container views and fonts,
     * converts percentages to pixels, loads the Done and Cancel images, builds the currency format
     * and then hides the panel. Top, Left, Width and Height are percentages of the device screen.
     * Missing or blank entries keep the previous values, and non-numeric text makes
     * Integer.parseInt throw NumberFormatException. The view, font and orientation part runs only
     * for a non-null table.
     */
    public void initialize(Hashtable values)
    {
        if (values != null)
        {
            String top_string = "";
            top_string = (String)values.get("Top");

            if (top_string != null) 
            { 
                if (top_string.length() > 0)
                {
                    this.top = Integer.parseInt(top_string);
                }
            }

            String left_string = "";
            left_string = (String)values.get("Left");
            if (left_string != null) 
            { 
                if (left_string.length() > 0)
                {
                    this.left = Integer.parseInt(left_string);
                }
            }

            String width_string = "";
            width_string = (String)values.get("Width"); 
            if (width_string != null) 
            { 
                if (width_string.length() > 0)
                {
                    this.width = Integer.parseInt(width_string);
                }
            }

            String height_string = "";
            height_string = (String)values.get("Height");
            if (height_string != null) 
            { 
                if (height_string.length() > 0)
                {
                    this.height = Integer.parseInt(height_string);
                }
            }

            String pizza_button_wide_string = "";
            pizza_button_wide_string = (String)values.get("PizzaButtonColumns");
            if (pizza_button_wide_string != null) 
            { 
                if (pizza_button_wide_string.length() > 0)
                {
                    this.columns = Integer.parseInt(pizza_button_wide_string);
                }
            }
            
            // Values above 2 fall back to one column, as does any value when
            // program.isPaxHandheld() is true.
            if (program.isPaxHandheld() || columns > 2)
            {
                /* allow 1 column for HandHeld */
                columns = 1; 
            }

            main = new FrameLayout(this.program);
            // The key listener returns false, so key events are not consumed here.
            main.setOnKeyListener(new View.OnKeyListener()
            {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event)
                {
                    return false; 
                }
            });
            
            // Registering a click listener makes the view clickable, so taps on empty parts of the
            // panel are consumed here instead of reaching views beneath it.
            main.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    return;
                }
            });
            
            // Created once here; every selectChoices call empties and refills it.
            buttonsView = new RelativeLayout(this.program);
            buttonsView.setFocusable(false);
            buttonsView.setOnKeyListener(new View.OnKeyListener()
            {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event)
                {
                    return false; 
                }
            });
            
            buttonsView.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    return;
                }
            });

            doneView = new LinearLayout(program);
            doneView.setOrientation(LinearLayout.HORIZONTAL);
            // This uses whatever background holds at this point; it is loaded from PAYMENTS_TAB
            // only in selectChoices.
            doneView.setBackgroundColor(background);
            
            // Only the text Landscape, in any letter case, switches portrait off; any other value
            // keeps the default true.
            String orientation = (String)values.get("Orientation");
            if (orientation.compareToIgnoreCase("Landscape") == 0)
            {
                this.portrait = false;
            }
            
            // main is added once and covers the whole content area; selectChoices only replaces
            // its children.
            program.addContentView(main, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                   FrameLayout.LayoutParams.MATCH_PARENT));
            
            // Assigns regularFont and, in the same expression, stores its size truncated to an int
            // in fontSmallSize.
            fontSmallSize = (int)(regularFont = program.getFont("NORMAL", "HAND_HELD_ORDER_VIEW")).size;
            
            boldFont = program.getFont("BOLD", "HAND_HELD_ORDER_VIEW");
        }
        // Runs even when the table is null, using the stored or default percentages.
        Point point = this.program.getDeviceScreenSize(portrait, false);
        int wide = point.x;
        int high = point.y;
        // get the viewLeft, optionTop, and buttonWide using width and buttonHigh with display settings
        viewWide = Math.round((width * wide)/100);
        viewHigh = Math.round((height * high)/100);
        // Top 10 on an 800-high screen gives viewTop 80, and Left is converted against the width
        // in the same way.
        viewTop = Math.round((high*top)/100);
        viewLeft = Math.round((wide*left)/100);
        // adjust the buttonWide to fit correctly with available tab area
        buttonWide = Math.round(viewWide - 9);
        // With viewHigh 800, buttonHigh is 100 and doneButtonHigh is (800 - 9) / 12 = 65.
        buttonHigh = Math.round(viewHigh/8);
        doneButtonHigh = Math.round((viewHigh - 9)/12);

        pizzaImageSize = 0;
        if (this.program.isPaxHandheld())
        {
            // When program.isPaxHandheld() is true, a 480-wide view gives (48*6)/9 = 32. Otherwise
            // buttonHigh 100 gives ((100/4)*3)/10*7 = 7*7 = 49, because integer division drops the
            // fraction at each step.
            pizzaImageSize = ((viewWide/10)*6)/9;
        }
        else
        {
            pizzaImageSize = ((buttonHigh/4)*3)/10*7;
        }
        
        // Cancel and the Done check image are a quarter of viewWide wide; the portrait Done bar
        // image spans the full width.
        cancelButtonDrawable = program.getGraphicImage("FS_CHOICES_SELECTOR_CANCEL_BUTTON", 
                viewWide/4, doneButtonHigh, ""); 
        cancelButtonDrawablePressed = program.getPressedStateImage("FS_CHOICES_SELECTOR_CANCEL_BUTTON_PRESSED", 
                cancelButtonDrawable, true); 

        doneDrawable = program.getGraphicImage("FS_CHOICES_SELECTOR_DONE_BUTTON", 
                viewWide, doneButtonHigh, ""); 
        
        doneButtonCheckDrawable = program.getGraphicImage("FS_CHOICES_SELECTOR_DONE_CHECK_BUTTON", 
                viewWide/4, doneButtonHigh, ""); 
        doneButtonCheckDrawablePressed = program.getPressedStateImage("CHOICES_SELECTOR_DONE_CHECK_BUTTON_PRESSED", 
                doneButtonCheckDrawable, true); 
        
        freeTextDrawable = program.getGraphicImage("HANDHELD_FREE_TEXT_EDIT_FIELD", 
                viewWide, buttonHigh/2, ""); 
        
        // Only portrait shows the full-width Done bar image; landscape shows the two buttons on
        // the bar instead.
        if (program.isPortrait)
        {
           doneView.setBackground(doneDrawable);
        }
        
        // The pattern is the currency literal, a space and ####0.00 for positive values, followed
        // by the same prefix with -####0.00 for negative values; 3.5 formats as the literal, a
        // space and 3.50.
        this.formatString = String.format("%s%s%s%s", program.getLiteral("$") + " ", 
                                           "####0.00;",
                                           program.getLiteral("$") + " ",
                                           "-####0.00");
        decimal = new DecimalFormat(formatString);
        
        // The panel starts hidden; selectChoices or tabActivated shows it.
        hide();
    }
 
    /**
     * Loads the whole, half and quarter placement images at pizzaImageSize square, skipping
     * everything when pizzaLeftUnselectedDrawable is already set. That guard field is shared with
     * loadRoundThirdsPizzaDrawables, which also sets it.
     */
    private void loadRoundQuartersPizzaDrawables()
    {
        if (pizzaLeftUnselectedDrawable != null) return;
        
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
     * Loads the whole, round-third and half images at pizzaImageSize square, guarded by
     * pizzaWholeThirdsUnselectedDrawable; the whole images use the same names as in the quarter
     * loader.
     */
    private void loadRoundThirdsPizzaDrawables()
    {
        if (pizzaWholeThirdsUnselectedDrawable != null) return;
        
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
     * Loads the rectangular images at three quarters of pizzaImageSize per side, 36 for 49,
     * guarded by pizzaWholeRectThirdsUnselectedDrawable.
     */
    private void loadSquareThirdsPizzaDrawables()
    {
        if (pizzaWholeRectThirdsUnselectedDrawable != null) return;
        
        pizzaWholeRectThirdsUnselectedDrawable = program.getGraphicImage("PIZZA_RECT_WHOLE_UNSELECTED", (pizzaImageSize/4)*3, (pizzaImageSize/4)*3, "");
        pizzaWholeRectThirdsSelectedDrawable = program.getGraphicImage("PIZZA_RECT_WHOLE_SELECTED", (pizzaImageSize/4)*3, (pizzaImageSize/4)*3, "");
        
        pizzaRectLeftThirdUnselectedDrawable = program.getGraphicImage("PIZZA_RECT_LEFT_THIRD_UNSELECTED", (pizzaImageSize/4)*3, (pizzaImageSize/4)*3, "");
        pizzaRectLeftThirdSelectedDrawable = program.getGraphicImage("PIZZA_RECT_LEFT_THIRD_SELECTED", (pizzaImageSize/4)*3, (pizzaImageSize/4)*3, "");
        pizzaRectRightThirdUnselectedDrawable = program.getGraphicImage("PIZZA_RECT_RIGHT_THIRD_UNSELECTED", (pizzaImageSize/4)*3, (pizzaImageSize/4)*3, "");
        pizzaRectRightThirdSelectedDrawable = program.getGraphicImage("PIZZA_RECT_RIGHT_THIRD_SELECTED", (pizzaImageSize/4)*3, (pizzaImageSize/4)*3, "");
        pizzaRectMiddleThirdUnselectedDrawable = program.getGraphicImage("PIZZA_RECT_MIDDLE_THIRD_UNSELECTED", (pizzaImageSize/4)*3, (pizzaImageSize/4)*3, "");
        pizzaRectMiddleThirdSelectedDrawable = program.getGraphicImage("PIZZA_RECT_MIDDLE_THIRD_SELECTED", (pizzaImageSize/4)*3, (pizzaImageSize/4)*3, "");
        
        pizzaRectLeftUnselectedDrawable = program.getGraphicImage("PIZZA_RECT_LEFT_UNSELECTED", (pizzaImageSize/4)*3, (pizzaImageSize/4)*3, "");
        pizzaRectLeftSelectedDrawable = program.getGraphicImage("PIZZA_RECT_LEFT_SELECTED", (pizzaImageSize/4)*3, (pizzaImageSize/4)*3, "");
        pizzaRectRightUnselectedDrawable = program.getGraphicImage("PIZZA_RECT_RIGHT_UNSELECTED", (pizzaImageSize/4)*3, (pizzaImageSize/4)*3, "");
        pizzaRectRightSelectedDrawable = program.getGraphicImage("PIZZA_RECT_RIGHT_SELECTED", (pizzaImageSize/4)*3, (pizzaImageSize/4)*3, "");   
    }
    
    /**
     * Orders Choices by ascending row. If either argument is not exactly of class Choice (a
     * subclass also fails the getClass test), the pair compares as equal.
     */
    class ChoicesRowSortOrder implements Comparator
    {
        public int compare(Object arg0, Object arg1)
        {
            if(arg0.getClass() == Choice.class)
            {
                if(arg1.getClass() == Choice.class)
                {
                    Choice c1=(Choice)arg0;
                    Choice c2=(Choice)arg1;
                    if(c1.row > c2.row)
                            return 1;
                    else if(c1.row < c2.row)
                            return -1;
                    else if(c1.row == c2.row)
                            return 0;
                }
                else
                {
                    //Choice is an unknown class
                    return 0;
                }
            }
            else
            {
                //Choice is an unknown class
                return 0;
            }
            
            return 0;
        }
    }
    /**
     * Same rule as the row comparator but on column; it orders the choices within one row.
     */
    class ChoicesColumnSortOrder implements Comparator
    {
        public int compare(Object arg0, Object arg1)
        {
            if(arg0.getClass() == Choice.class)
            {
                if(arg1.getClass() == Choice.class)
                {
                    Choice c1=(Choice)arg0;
                    Choice c2=(Choice)arg1;
                    if(c1.column > c2.column)
                            return 1;
                    else if(c1.column < c2.column)
                            return -1;
                    else if(c1.column == c2.column)
                            return 0;
                }
                else
                {
                    //Choice is an unknown class
                    return 0;
                }
            }
            else
            {
                //Choice is an unknown class
                return 0;
            }

            return 0;
        }
    }
 
    /**
     * One choice shown as a horizontal LinearLayout whose background is the choice image.
     * Pizza-style buttons also hold the placement sub-buttons that selectChoices creates, and only
     * those sub-buttons are non-null. Selection is the view's own selected state, which also picks
     * the drawable that is shown.
     */
    public class ChoiceButton extends LinearLayout
    {
        Choice choice = null;
        int currentGroup = 0;
        /**
         * -1 marks a button under a header without limits; selectChoices copies the header's
         * values otherwise.
         */
        int minRequired = -1;
        int maxAllowed = -1;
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
         * Text of the non-CR choices absorbed by this CR button, or empty; keyClicked sets and
         * clears it.
         */
        String noCrString = "";
        /**
         * Recomputed by getToppingPlacement from which sub-buttons exist.
         */
        boolean usingRoundThirds = false;
        boolean usingRectThirds = false;
        boolean usingRoundQtrs = false;
        int width = 1;
        int height = 1;
        boolean added = false;
        
        public ChoiceButton()
        {
            // As an inner class it takes program from the enclosing selector for its context, so
            // buttons are created only by selector methods.
            super(program.getContext());
            this.setOrientation(LinearLayout.HORIZONTAL);
        }
        
        /**
         * Toggles one placement sub-button; the ChoiceButton's own selected state is not touched.
         */
        public void setToppingPlacement(Button button)
        {
            boolean value = !button.isSelected();
            button.setSelected(value);
        }
        
        /**
         * Selects the single sub-button for the first placement phrase the text contains, checked
         * in the order Full, halves, quarters, round thirds, rectangular thirds; it never
         * deselects anything. The matching sub-button must exist on this button, since it is used
         * without a null check.
         */
        public void setToppingPlacement(String topping)
        {
            if (topping.contains(program.getLiteral("Full")))
            {
                this.wholeButton.setSelected(true);
            }
            else if (topping.contains(program.getLiteral("Left Half")))
            {
                this.leftButton.setSelected(true);
            }
            else if (topping.contains(program.getLiteral("Right Half")))
            {
                this.rightButton.setSelected(true);
            }
            else if (topping.contains(program.getLiteral("Top Left Qtr")))
            {
                this.topLeftButton.setSelected(true);
            }
            else if (topping.contains(program.getLiteral("Bottom Left Qtr")))
            {
                this.bottomLeftButton.setSelected(true);
            }
            else if (topping.contains(program.getLiteral("Top Right Qtr")))
            {
                this.topRightButton.setSelected(true);
            }
            else if (topping.contains(program.getLiteral("Bottom Right Qtr")))
            {
                this.bottomRightButton.setSelected(true);
            }
            else if (topping.contains(program.getLiteral("Left Third (Round)")))
            {
                this.leftThirdButton.setSelected(true);
            }
            else if (topping.contains(program.getLiteral("Bottom Third (Round)")))
            {
                this.bottomThirdButton.setSelected(true);
            }
            else if (topping.contains(program.getLiteral("Right Third (Round)")))
            {
                this.rightThirdButton.setSelected(true);
            }
            else if (topping.contains(program.getLiteral("Left Third (Rect)")))
            {
                this.leftRectThirdButton.setSelected(true);
            }
            else if (topping.contains(program.getLiteral("Middle Third (Rect)")))
            {
                this.middleRectThirdButton.setSelected(true);
            }
            else if (topping.contains(program.getLiteral("Right Third (Rect)")))
            {
                this.rightRectThirdButton.setSelected(true);
            }
        }
        
        /**
         * Builds a newline-separated list of the selected placements, in a fixed order for each
         * layout, and returns None when nothing is selected. The layout is detected from which
         * sub-buttons exist: a round-third button means round thirds, a rectangular-third button
         * means rectangular thirds, and otherwise the quarter list is used. Example for quarters:
         * Full and Top Left Qtr selected give Full, a newline, then Top Left Qtr with its own
         * trailing newline.
         */
        public String getToppingPlacement()
        {
            String value = "";
            usingRoundThirds = false;
            usingRectThirds = false;
            usingRoundQtrs = false;
            if (leftThirdButton != null)
            {
                usingRoundThirds = true;
            }

            if (leftRectThirdButton != null)
            {
                usingRectThirds = true;
            }

            if (this.topLeftButton != null)
            {
                this.usingRoundQtrs = true;
            }

            if (usingRoundThirds)
            {
                if ((wholeButton != null) && (wholeButton.isSelected()))
                {
                    value = value + program.getLiteral("Full") + "\n";
                }
                if ((leftThirdButton != null) && (leftThirdButton.isSelected()))
                {
                    value = value + program.getLiteral("Left Third (Round)") + "\n";
                }
                if ((bottomThirdButton != null) && (bottomThirdButton.isSelected()))
                {
                    value = value + program.getLiteral("Bottom Third (Round)") + "\n";
                }
                if ((rightThirdButton != null) && (rightThirdButton.isSelected()))
                {
                    value = value + program.getLiteral("Right Third (Round)") + "\n";
                }
                if ((leftButton != null) && (leftButton.isSelected()))
                {
                    value = value + program.getLiteral("Left Half") + "\n";
                }
                if ((rightButton != null) && (rightButton.isSelected()))
                {
                    // The last item in each list has no trailing newline; a trailing newline left
                    // by an earlier item is dropped by split in doneClicked.
                    value = value + program.getLiteral("Right Half");
                }
            }
            else if (usingRectThirds)
            {
                if ((wholeButton != null) && (wholeButton.isSelected()))
                {
                    // Assigning instead of appending gives the same result here, because Full is
                    // the first item checked.
                    value = program.getLiteral("Full") + "\n";
                }
                if ((leftRectThirdButton != null) && (leftRectThirdButton.isSelected()))
                {
                    value = value + program.getLiteral("Left Third (Rect)") + "\n";
                }
                if ((middleRectThirdButton != null) && (middleRectThirdButton.isSelected()))
                {
                    value = value + program.getLiteral("Middle Third (Rect)") + "\n";
                }
                if ((rightRectThirdButton != null) && (rightRectThirdButton.isSelected()))
                {
                    value = value + program.getLiteral("Right Third (Rect)") + "\n";
                }
                if ((leftButton != null) && (leftButton.isSelected()))
                {
                    value = value + program.getLiteral("Left Half") + "\n";
                }
                if ((rightButton != null) && (rightButton.isSelected()))
                {
                    value = value + program.getLiteral("Right Half");
                }
            }
            else
            {
                if ((wholeButton != null) && (wholeButton.isSelected()))
                {
                    value = program.getLiteral("Full") + "\n";
                }
                if ((leftButton != null) && (leftButton.isSelected()))
                {
                    value = value + program.getLiteral("Left Half") + "\n";
                }
                if ((rightButton != null) && (rightButton.isSelected()))
                {
                    value = value + program.getLiteral("Right Half") + "\n";
                }
                if ((topLeftButton != null) && (topLeftButton.isSelected()))
                {
                    value = value + program.getLiteral("Top Left Qtr") + "\n";
                }
                if ((bottomLeftButton != null) && (bottomLeftButton.isSelected()))
                {
                    value = value + program.getLiteral("Bottom Left Qtr") + "\n";
                }
                if ((topRightButton != null) && (topRightButton.isSelected()))
                {
                    value = value + program.getLiteral("Top Right Qtr") + "\n";
                }
                if ((bottomRightButton != null) && (bottomRightButton.isSelected()))
                {
                    value = value + program.getLiteral("Bottom Right Qtr");
                }
            }
            // The None result lets doneClicked tell a pizza button with nothing set from one with
            // placements.
            if (value.isEmpty())
            {
                return "None";
            }
            return value;
        }
        
        /**
         * Maps one placement phrase to the share of the pizza it covers, but only if the matching
         * sub-button is selected: Full 1.0, halves 0.5, quarters 0.25, thirds 0.33. The checks run
         * in that order and the first hit returns.
         */
        public double getToppingQuantity(String topping_placement)
        {
            if (topping_placement.contains(program.getLiteral("Full")))
            {
                if ((wholeButton != null) && (wholeButton.isSelected()))
                {
                    return 1.00;
                }
            }
            if (topping_placement.contains(program.getLiteral("Left Half")))
            {
                if ((leftButton != null) && (leftButton.isSelected()))
                {
                    return 0.5;
                }
            }
            if (topping_placement.contains(program.getLiteral("Right Half")))
            {
                if ((rightButton != null) && (rightButton.isSelected()))
                {
                    return 0.5;
                }
            }
            if (topping_placement.contains(program.getLiteral("Top Left Qtr")))
            {
                if ((this.topLeftButton != null) && (this.topLeftButton.isSelected()))
                {
                    return 0.25;
                }
            }
            if (topping_placement.contains(program.getLiteral("Bottom Left Qtr")))
            {
                if ((this.bottomLeftButton != null) && (this.bottomLeftButton.isSelected()))
                {
                    return 0.25;
                }
            }
            if (topping_placement.contains(program.getLiteral("Top Right Qtr")))
            {
                if ((this.topRightButton != null) && (this.topRightButton.isSelected()))
                {
                    return 0.25;
                }
            }
            if (topping_placement.contains(program.getLiteral("Bottom Right Qtr")))
            {
                if ((this.bottomRightButton != null) && (this.bottomRightButton.isSelected()))
                {
                    return 0.25;
                }
            }
            if (topping_placement.contains(program.getLiteral("Left Third (Round)")))
            {
                if ((this.leftThirdButton != null) && (this.leftThirdButton.isSelected()))
                {
                    return 0.33;
                }
            }
            if (topping_placement.contains(program.getLiteral("Bottom Third (Round)")))
            {
                if ((this.bottomThirdButton != null) && (this.bottomThirdButton.isSelected()))
                {
                    return 0.33;
                }
            }
            if (topping_placement.contains(program.getLiteral("Right Third (Round)")))
            {
                if ((this.rightThirdButton != null) && (this.rightThirdButton.isSelected()))
                {
                    return 0.33;
                }
            }
            if (topping_placement.contains(program.getLiteral("Left Third (Rect)")))
            {
                if ((this.leftRectThirdButton != null) && (this.leftRectThirdButton.isSelected()))
                {
                    return 0.33;
                }
            }
            if (topping_placement.contains(program.getLiteral("Middle Third (Rect)")))
            {
                if ((this.middleRectThirdButton != null) && (this.middleRectThirdButton.isSelected()))
                {
                    return 0.33;
                }
            }
            if (topping_placement.contains(program.getLiteral("Right Third (Rect)")))
            {
                if ((this.rightRectThirdButton != null) && (this.rightRectThirdButton.isSelected()))
                {
                    return 0.33;
                }
            }

            // Unselected or unknown placements count as 0, so they add nothing to the total in
            // doneClicked.
            return 0.0;
        }
    } 
}
