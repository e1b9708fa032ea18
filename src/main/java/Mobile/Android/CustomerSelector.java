/*
 * Runs a customer search-and-pick screen and an add/edit customer form inside one FrameLayout
 * owned by the host AccuPOSCore program. initialize must run first: it reads layout, color and
 * font settings from a Hashtable, turns percentage geometry into pixel sizes, creates the root
 * frame and attaches it to the program. Search text goes to program.loadFilteredCustomers; results
 * come back through setCustomers, which wraps each CustomerFiltered in a CustomerPanel row that
 * the inner adapter shows in a one-column GridView. Selection is a flag on those panels, and the
 * Select, Edit, History and Loyalty Balance actions read it. The edit form is built into the same
 * mainView, filled by setEditCustomer, read back by getCustomer and saved through
 * program.updateCustomer; hide tears the list down and returns to the program's menu page.
 */
package Mobile.Android;

import Mobile.Android.controls.DropDown;
import Mobile.POS.R;

import QuasaLix.Customer;
import QuasaLix.CustomerFiltered;
import QuasaLix.RegionalDecimalFormat;
import QuasaLix.TaxCode;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

public class CustomerSelector implements CustomerSelectionScreen
{
    /**
     * Configuration table kept from initialize; each DropDown built in the edit form receives it,
     * so it must be set before showEditCustomerScreen runs.
     */
    Hashtable parameters;
    /**
     * Rows of the current result as CustomerPanel objects, in result order. Null means no result
     * is loaded, and show then draws a plain panel instead of the grid. An empty Vector means the
     * last search found nothing. Every selection-based action scans this list for the panel whose
     * selected flag is set, and releaseObjects sets it back to null.
     */
    Vector customersList=null;

    /**
     * Vertical container that show rebuilds on every call and showEditCustomerScreen clears and
     * refills, so the list screen and the edit form never exist at the same time.
     */
    LinearLayout mainView=null;
    LinearLayout editViewMain=null;
    LinearLayout editViewLeft=null;
    LinearLayout editViewRight=null;

    /**
     * Root frame created once in initialize and added to the program. show and
     * showEditCustomerScreen place their content in it, hide only toggles its visibility, and
     * isShowing reads that visibility.
     */
    FrameLayout main=null;
    /**
     * show creates these four action buttons disabled on every call. Only the adapter's
     * setBackgroundColor enables them, when it draws a row whose selected flag is set.
     */
    Button balanceButton=null;
    Button editButton=null;
    Button historyButton=null;
    Button selectButton=null;

    /**
     * Caption rows of the edit form. Each holds two or three labels side by side above a matching
     * row of inputs that is built as a local layout in showEditCustomerScreen.
     */
    LinearLayout stateZipTVLayout=null;
    LinearLayout priceDiscTaxableTVLayout=null;
    LinearLayout creditBalanceTVLayout=null;

    /**
     * Label and input pairs of the edit form, recreated on every showEditCustomerScreen.
     * setCustomerData writes them and getCustomer reads them, so both need the form to have been
     * built first or the fields are still null.
     */
    TextView codeTextView=null;
    EditText codeEditText=null;
    TextView companyTextView=null;
    EditText companyEditText=null;
    TextView nameTextView=null;
    EditText nameEditText=null;
    TextView phoneTextView=null;
    EditText phoneEditText=null;
    TextView emailTextView=null;
    EditText emailEditText=null;
    TextView address1TextView=null;
    EditText address1EditText=null;
    TextView address2TextView=null;
    EditText address2EditText=null;
    TextView cityTextView=null;
    EditText cityEditText=null;
    TextView stateTextView=null;
    EditText stateEditText=null;
    TextView zipTextView=null;
    EditText zipEditText=null;
    TextView contactTextView=null;
    EditText contactEditText=null;
    TextView discountTextView=null;
    EditText discountEditText=null;
    TextView priceLevelTextView=null;
    DropDown priceLevelDropDown=null;
    TextView taxableTextView=null;
    CheckBox taxableCheckBox=null;
    TextView creditLimitTextView=null;
    EditText creditLimitEditText=null;
    TextView balanceTextView=null;
    EditText balanceEditText=null;
    TextView taxCodeTextView=null;
    DropDown taxCodeDropDown=null;
    TextView notesTextView=null;
    EditText notesEditText=null;
    TextView faxTextView=null;
    EditText faxEditText=null;

    /**
     * Adapter that backs gridView with customersList. releaseObjects replaces it with an empty one
     * and then nulls it, so setCustomerSelected may only run while a list is on screen.
     */
    CustomersAdapter gridViewAdapter=null;

    /**
     * Placement and size read as whole numbers from the parameters. initialize multiplies each by
     * the device size and divides by 100, so they act as percentages of the screen.
     */
    int top=0;
    int left=0;
    int width=0;
    int height=0;
    /**
     * Pixel geometry of the screen that initialize derives. viewWide also sets row widths, header
     * column widths and the search box width.
     */
    int viewWide=0;
    int viewHigh=0;
    int viewTop=0;
    int viewLeft=0;
    /**
     * Edit form grid units that initialize sets: row is one eighteenth of viewHigh, column is half
     * of viewWide and border is one fortieth of viewWide. For example, 1000 px wide and 720 px
     * high give column 500, border 25 and row 40.
     */
    int row=0;
    int column=0;
    int border=0;

    GridView gridView=null;

    /**
     * Defaults to portrait. initialize sets it false only when the Orientation parameter is
     * "Landscape", and show then asks the program for landscape before it lays out.
     */
    public boolean portrait=true;
    public boolean forTips=false;
    AccuPOSCore program;

    /**
     * Text size for every label, button and row. The default of 20 is replaced by the FontSize
     * parameter when one is given.
     */
    int fontSize=20;
    /**
     * typeface is used for ordinary text and bold for headings. initialize sets both for a
     * built-in "android:" font but only typeface for a font file loaded from assets.
     */
    Typeface typeface=null;
    Typeface bold=null;
    int background=0;   //background color for the screen
    int textColor=Color.WHITE;   //font color for the list text
    int buttonTextColor=Color.BLACK;   //font color for the button text
    int buttonColor=Color.GRAY;   //button color
    int borderColor=0;   //border color for the screen
    int stripeColor=0;  //alternate background color for the screen
    int selectedColor=Color.BLUE;  //highlighted background color for the screen when an item is selected
    boolean all=false;

    /**
     * Search box, replaced by a new EditText on every show. Many keyboard-hiding calls use its
     * window token, so they expect show to have run at least once.
     */
    EditText searchText=null;


    boolean isAddingCustomer=false;  //true while the edit screen is adding a new customer
    boolean fullScreen=false;   //let the customer list take the full height of the screen

    /**
     * showEditCustomerScreen clears this and setCustomerData sets it. getCustomer copies its
     * balance into the Customer it returns.
     */
    Customer existingCustomer=null; //customer being edited, used to keep the balance

    public CustomerSelector(AccuPOSCore p)
    {
        // Only stores the host program. No views exist until initialize runs.
        program=p;
    }

    /////////////////////////////////////CustomerSelectionScreen Interface//////////////////////////////
    public boolean isAddingCustomer() {
        // showEditCustomerScreen sets this flag true for both Add New and Edit, and only
        // setCustomerData clears it. For an edit it therefore reads false only after the
        // customer's data has been loaded into the form.
        return isAddingCustomer;
    }

    /**
     * Closes the screen: hides the keyboard, forgets the last search key, hides the frame, drops
     * the result rows and asks the program to show its current menu page. The rows are released
     * before the menu page is shown, so the next show starts from the plain panel unless new
     * results arrive first.
     */
    public void hide()
    {
        if(searchText!=null)
        {
            InputMethodManager mgr = (InputMethodManager)program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
        }

        // setCustomers' exact-match rule, show's refill of the search box and the prefilled
        // customer code in the edit form all read previousSearch, so clearing it keeps a closed
        // session from leaking into the next one.
        previousSearch="";

        if(main!=null)
            main.setVisibility(View.INVISIBLE);

       releaseObjects();

       program.showCurrentMenuPage();
    }
    public boolean isShowing()
    {
        // True only while main exists and is VISIBLE. INVISIBLE and GONE both count as not
        // showing.
        if(main!=null && main.getVisibility()== View.VISIBLE)
            return true;
        else
            return false;
    }

    public void setFilter(int filter) {  }
    public void setShowingDeliveryAddresses(boolean t){

    }

    /**
     * Last search key. The Search button and setSearch set it. setCustomers uses it for the
     * exact-code shortcut, show puts it back in the search box after an empty result, and the edit
     * form copies it into the customer code field.
     */
    String previousSearch="";
    public void setSearch(String s){previousSearch=s;}
    /**
     * Receives search results as a Vector of CustomerFiltered. Null redraws the screen with
     * whatever list is already held. A single result whose code equals the search key selects that
     * customer at once and closes the screen. Any other result, including an empty one, is wrapped
     * into CustomerPanel rows and shown.
     */
    public void setCustomers(Vector t)
    {
        if(t==null)
        {
            show();
            return;
        }

        // An empty result still continues below, so customersList becomes an empty Vector rather
        // than null. show then draws the header over an empty grid and puts the previous key back
        // in the search box so it can be edited.
        if(t.size()==0)
        {
            Toast toast=Toast.makeText(program.getContext(),program.getLiteral("No Customers Found"), Toast.LENGTH_LONG);
            toast.show();
        }

        customersList=new Vector();
        CustomerPanel customer;

        int size=t.size();

        //if there was an exact search on one customer then set them as the customer for the current order
        if(size==1 && !previousSearch.isEmpty())
        {
            // Every element is cast to CustomerFiltered, so the caller must fill the Vector only
            // with that type.
            CustomerFiltered c=(CustomerFiltered)t.get(0);

            // The comparison ignores case. A search for "c100" that returns one customer coded
            // "C100" is picked directly. If the single result is coded "C1000" instead, it is
            // listed, and show then pre-selects that lone row.
            if(c.code.compareToIgnoreCase(previousSearch)==0)
            {
                InputMethodManager mgr = (InputMethodManager)program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // This uses the window token of searchText, so a show must already have created
                // the search box.
                mgr.hideSoftInputFromWindow(searchText.getWindowToken(), 0);

                program.setCustomerByCode(c.code);
                hide();
                return;
            }
        }

        // Each panel stores its index as position, which getView later compares against a recycled
        // view's position to decide whether that view can be reused.
        for(int counter=0;counter<size;++counter)
        {
            customer=new CustomerPanel(program.getContext(),(CustomerFiltered)t.get(counter),counter);
            customer.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v) {
                    // A tap only marks the row as selected. Picking the customer still needs the
                    // Select Customer button.
                    setCustomerSelected((CustomerPanel)v);
                }
            });

            customer.setOrientation(LinearLayout.HORIZONTAL);
            // Rows are given the full viewWide width, which initialize computes. initialize must
            // therefore run before any results arrive.
            customer.setLayoutParams(new GridView.LayoutParams(viewWide, GridView.LayoutParams.WRAP_CONTENT));
            customer.setPadding(5, 5, 5, 5);

            customersList.add(customer);
        }

        if(searchText!=null)
        {
            InputMethodManager mgr = (InputMethodManager)program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_IMPLICIT_ONLY only dismisses a keyboard that was not explicitly requested. show
            // then hides it fully anyway, because a list is now present.
            mgr.hideSoftInputFromWindow(searchText.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
        }

        show();
    }

    /**
     * Detaches the grid from the current rows and frees them. An empty adapter is set and notified
     * first so the grid stops referring to panels that are about to be released. Then each panel's
     * data is cleared, the list reference is dropped and a garbage collection is requested.
     * Afterwards customersList is null, so the next show draws the plain panel.
     */
    public void releaseObjects()
    {
        if(gridView!=null)
        {
            // Swapping in an adapter over an empty Vector makes the grid report zero rows before
            // its old rows are cleared below.
            gridViewAdapter = new CustomersAdapter(program.getContext(),new
                    Vector());

            gridView.setAdapter(gridViewAdapter);
        }

        if(gridViewAdapter!=null)
            gridViewAdapter.notifyDataSetChanged();

        gridViewAdapter=null;
        gridView=null;

        if(customersList!=null)
        {
            int size=customersList.size();
            // Each panel is released and its slot set to null in index order. release clears the
            // strings inside the panel's CustomerFiltered object itself.
            for(int c=0;c<size;++c)
            {
                ((CustomerPanel)customersList.get(c)).release();
                customersList.set(c,null);
            }

            customersList=null;

            // System.gc only asks the runtime to collect; it does not guarantee when memory is
            // reclaimed.
            System.gc();
        }

    }

    /**
     * Rebuilds the whole list screen from scratch: it empties main, builds a new grid and a top
     * bar with the search box and buttons, then adds either a plain panel when no results are held
     * or a header over the result grid. It then shows the frame, sets the keyboard state and
     * auto-selects a lone row. main must exist, so initialize has to run before the first call.
     */
    public void show(){
        if(portrait)
            program.setPortrait();
        else
            program.setLandscape();

        // Removing the old content keeps repeated calls, such as the clear-search path, from
        // stacking several copies of the screen inside main.
        main.removeAllViews();

        gridView = new GridView(program.getContext());
        mainView = new LinearLayout(program.getContext());
        mainView.setFocusable(false);
        gridView.setFocusable(false);

        gridView.setBackgroundColor(background);
        mainView.setBackgroundColor(borderColor);
        gridView.setPadding(10, 10, 10, 10);

        // The whole screen is placed at the viewLeft and viewTop pixel offsets inside the
        // full-size root frame, with the size computed in initialize.
        FrameLayout.LayoutParams viewSpec = new FrameLayout.LayoutParams(viewWide, viewHigh);
        viewSpec.setMargins(viewLeft, viewTop, 0, 0);
        viewSpec.gravity= Gravity.TOP;

        //layout for the search box and the buttons
        LinearLayout rightLayout=new LinearLayout(program.getContext());
        mainView.setOrientation(LinearLayout.VERTICAL);	
        rightLayout.setOrientation(LinearLayout.HORIZONTAL);

        // This same LayoutParams object is shared by the Search, View History and Loyalty Balance
        // buttons. With weight 1 they split the leftover width of the bar evenly with the other
        // weighted children.
        LinearLayout.LayoutParams rightLeftSpec=new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        rightLeftSpec.gravity= Gravity.CENTER;
        rightLeftSpec.weight =1;
        rightLeftSpec.setMargins(0, 0, 5, 0);


        LinearLayout.LayoutParams searchButtonSpec=new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        searchButtonSpec.gravity= Gravity.CENTER;
        searchButtonSpec.weight =1;
        searchButtonSpec.setMargins(0, 0, 10, 0);

        rightLayout.setBackgroundColor(borderColor);

        // A new search box is made on every show. The listeners refer to the searchText field
        // rather than a local, so they always act on the box currently on screen.
        searchText=new EditText(program.getContext());
        // The box starts at one sixth of the screen width before weight 1 adds its share of spare
        // space. For example, viewWide 1200 gives a 200 px base width.
        LinearLayout.LayoutParams searchTextSpec=new LinearLayout.LayoutParams(
            viewWide/6,
            LinearLayout.LayoutParams.WRAP_CONTENT);
        searchTextSpec.gravity=Gravity.CENTER;
        searchTextSpec.weight=1;
        searchTextSpec.setMargins(0,0,10,0);
        searchText.setId(7001);

        searchText.setBackgroundColor(Color.rgb(255,233,0));
        searchText.setPadding(0,0,0,0);

        // The icon's bounds start 10 px in and end 10 px short of its intrinsic width, so its
        // drawn width is the intrinsic width less 20. An icon 60 px wide is drawn 40 px wide, and
        // that width is also what the touch test below measures.
        Drawable d=program.getActivity().getResources().getDrawable(R.drawable.transclearx);
        d.setBounds(10,0,d.getIntrinsicWidth()-10,d.getIntrinsicHeight());
        searchText.setCompoundDrawables(null,null,d,null);

        searchText.setInputType(InputType.TYPE_CLASS_TEXT);
        searchText.setTextColor(Color.BLACK);

        // The previous key is restored only when the last search returned nothing, so it can be
        // corrected. After a search that found customers, the box starts blank.
        if(previousSearch!=null && !previousSearch.isEmpty() && customersList!=null && customersList.size()==0)
            searchText.setText(previousSearch);

        searchText.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(final View view, MotionEvent event)
            {
                // Only the finger-up event is handled. Focus is requested first, then the keyboard
                // is shown for the box.
                if(event.getAction() == MotionEvent.ACTION_UP)
                {
                    InputMethodManager mgr = (InputMethodManager)program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    searchText.requestFocusFromTouch();

                    //a touch on the clear icon empties the search
                    if(event.getX()>=searchText.getRight()-searchText.getCompoundDrawables()[2].getBounds().width())
                    {
                        searchText.setText("");
                        view.playSoundEffect(SoundEffectConstants.CLICK);
                        previousSearch="";
                        // releaseObjects makes customersList null, so show draws the plain panel.
                        // show also replaces the searchText field, so the showSoftInput call below
                        // targets the new box.
                        releaseObjects();
                        show();
                    }

                    mgr.showSoftInput(searchText, 0);

                    // Returning true consumes the release, so the EditText's own touch handling
                    // does not also process it.
                    return true;
                }

                return false;
            }
        });

        Button searchLabel=new Button(program.getContext());
        searchLabel.setText(program.getLiteral("Search"));
        searchLabel.setTextColor(buttonTextColor);
        searchLabel.setTextSize(fontSize);
        searchLabel.setTypeface(typeface);
        searchLabel.setId(7002);
        searchLabel.setBackgroundResource(R.drawable.lightbutton);
        searchLabel.setPadding(0,0,0,0);

        // The key is stored as previousSearch before the load is started, so setCustomers can
        // compare the returned code against it. An empty key is passed on as it is; the help text
        // describes a blank search as browsing all customers.
        searchLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String key=searchText.getText().toString();
                previousSearch=key;

                InputMethodManager mgr = (InputMethodManager)program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
                program.loadFilteredCustomers(key);
            }
        });

        balanceButton=new Button(program.getContext());
        balanceButton.setText(program.getLiteral("Loyalty Balance"));
        balanceButton.setTextColor(buttonTextColor);
        balanceButton.setTextSize(fontSize);
        balanceButton.setTypeface(typeface);
        balanceButton.setId(7000);
        balanceButton.setBackgroundResource(R.drawable.lightbutton);
        balanceButton.setPadding(0,0,0,0);

        // getIdentifier returns 0 when no drawable has that name. Each of the three lookups
        // therefore falls back to the "number" drawable, so the state list below always gets a
        // resource id.
        int green=program.getActivity().getResources().getIdentifier("greenup", "drawable", program.getActivity().getPackageName());
        if(green<=0)
            green=program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());

        int greenpresse=program.getActivity().getResources().getIdentifier("greendown", "drawable", program.getActivity().getPackageName());
        if(greenpresse<=0)
            greenpresse=program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());

        int greenbutton=program.getActivity().getResources().getIdentifier("lightbutton", "drawable", program.getActivity().getPackageName());
        if(greenbutton<=0)
            greenbutton=program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());

        // A StateListDrawable uses the first entry that matches the view's state, so order
        // matters. A pressed button gets the pressed image, and a focused or enabled one gets the
        // normal image. A disabled, unfocused plain Button is not checkable, so it matches the
        // fourth entry and shows the third drawable. The empty set catches anything left over.
        StateListDrawable sd=new StateListDrawable();
        sd.addState(new int[]{android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(greenpresse));
        sd.addState(new int[]{android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(green));
        sd.addState(new int[]{android.R.attr.state_enabled}, program.getActivity().getResources().getDrawable(green));
        sd.addState(new int[]{-android.R.attr.state_checkable},program.getActivity().getResources().getDrawable(greenbutton));
        sd.addState(new int[]{}, program.getActivity().getResources().getDrawable(green));
        balanceButton.setBackgroundDrawable(sd);

        // Disabled until the adapter draws a selected row.
        balanceButton.setEnabled(false);

        balanceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCustomerLoyaltyBalance();
            }
        });

        Button add=new Button(program.getContext());
        add.setText(program.getLiteral("Add New"));
        add.setTextColor(buttonTextColor);
        add.setTextSize(fontSize);
        add.setTypeface(typeface);
        add.setId(7005);
        add.setBackgroundResource(R.drawable.lightbutton);
        add.setPadding(0,0,0,0);

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the form in adding mode. The customer code field is editable and prefilled
                // with the last search key.
                showEditCustomerScreen(true);
            }
        });

        // Relative wrapper that holds the whole button bar, placed with full width and a 5 px
        // right margin.
        RelativeLayout ll=new RelativeLayout(program.getContext());
        RelativeLayout.LayoutParams par=new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        par.addRule(RelativeLayout.RIGHT_OF, searchText.getId());
        par.setMargins(0,0,5,0);

        LinearLayout.LayoutParams buttonSpec=new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonSpec.gravity= Gravity.CENTER;
        buttonSpec.weight =1;
        buttonSpec.setMargins(0, 0, 10, 0);

        // The top bar reads left to right: search box, Search, Add New, then Edit, View History,
        // Loyalty Balance and Select Customer, which are added further down.
        rightLayout.addView(searchText, searchTextSpec);
        rightLayout.addView(searchLabel, rightLeftSpec);
        rightLayout.addView(add, buttonSpec);

        //edit button
        editButton=new Button(program.getContext());
        editButton.setText(program.getLiteral("Edit"));
        editButton.setTextColor(buttonTextColor);
        editButton.setTextSize(fontSize);
        editButton.setTypeface(typeface);
        editButton.setId(7007);

        green=program.getActivity().getResources().getIdentifier("greenup", "drawable", program.getActivity().getPackageName());
        if(green<=0)
            green=program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());

        greenpresse=program.getActivity().getResources().getIdentifier("greendown", "drawable", program.getActivity().getPackageName());
        if(greenpresse<=0)
            greenpresse=program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());

        greenbutton=program.getActivity().getResources().getIdentifier("lightbutton", "drawable", program.getActivity().getPackageName());
        if(greenbutton<=0)
            greenbutton=program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());

        sd=new StateListDrawable();
        sd.addState(new int[]{android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(greenpresse));
        sd.addState(new int[]{android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(green));
        sd.addState(new int[]{android.R.attr.state_enabled}, program.getActivity().getResources().getDrawable(green));
        sd.addState(new int[]{-android.R.attr.state_checkable},program.getActivity().getResources().getDrawable(greenbutton));
        sd.addState(new int[]{}, program.getActivity().getResources().getDrawable(green));
        editButton.setBackgroundDrawable(sd);

        editButton.setPadding(0,0,0,0);

        editButton.setEnabled(false);

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected code is read before showEditCustomerScreen clears mainView. The
                // panels stay in customersList, so the selection is still there. The form is built
                // before the data is requested because setCustomerData writes into its fields.
                String customerCode=getCustomerSelected();
                showEditCustomerScreen(false);
                program.getCustomerForEdit(customerCode);
            }
        });

        historyButton=new Button(program.getContext());
        historyButton.setText(program.getLiteral("View History"));
        historyButton.setTextColor(buttonTextColor);
        historyButton.setTextSize(fontSize);
        historyButton.setTypeface(typeface);
        historyButton.setId(7008);

        green=program.getActivity().getResources().getIdentifier("greenup", "drawable", program.getActivity().getPackageName());
        if(green<=0)
            green=program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());

        greenpresse=program.getActivity().getResources().getIdentifier("greendown", "drawable", program.getActivity().getPackageName());
        if(greenpresse<=0)
            greenpresse=program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());

        greenbutton=program.getActivity().getResources().getIdentifier("lightbutton", "drawable", program.getActivity().getPackageName());
        if(greenbutton<=0)
            greenbutton=program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());

        sd=new StateListDrawable();
        sd.addState(new int[]{android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(greenpresse));
        sd.addState(new int[]{android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(green));
        sd.addState(new int[]{android.R.attr.state_enabled}, program.getActivity().getResources().getDrawable(green));
        sd.addState(new int[]{-android.R.attr.state_checkable},program.getActivity().getResources().getDrawable(greenbutton));
        sd.addState(new int[]{}, program.getActivity().getResources().getDrawable(green));
        historyButton.setBackgroundDrawable(sd);

        historyButton.setPadding(0,0,0,0);

        historyButton.setEnabled(false);

        historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCustomerHistory();
            }
        });

        // Built like the Edit and History buttons, except that its fallback image for the
        // non-checkable state comes from "numberdown" rather than "lightbutton", again falling
        // back to "number" when that name is missing.
        selectButton=new Button(program.getContext());
        selectButton.setText(program.getLiteral("Select Customer"));
        selectButton.setTextColor(buttonTextColor);
        selectButton.setTextSize(fontSize);
        selectButton.setTypeface(typeface);
        selectButton.setId(7009);

        green=program.getActivity().getResources().getIdentifier("greenup", "drawable", program.getActivity().getPackageName());
        if(green<=0)
            green=program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());

        greenpresse=program.getActivity().getResources().getIdentifier("greendown", "drawable", program.getActivity().getPackageName());
        if(greenpresse<=0)
            greenpresse=program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());

        int greenDown=program.getActivity().getResources().getIdentifier("numberdown", "drawable", program.getActivity().getPackageName());
        if(greenDown<=0)
            greenDown=program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());

        sd=new StateListDrawable();
        sd.addState(new int[]{android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(greenpresse));
        sd.addState(new int[]{android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(green));
        sd.addState(new int[]{android.R.attr.state_enabled}, program.getActivity().getResources().getDrawable(green));
        sd.addState(new int[]{-android.R.attr.state_checkable},program.getActivity().getResources().getDrawable(greenDown));
        sd.addState(new int[]{}, program.getActivity().getResources().getDrawable(green));
        selectButton.setBackgroundDrawable(sd);

        selectButton.setPadding(0,0,0,0);

        selectButton.setEnabled(false);

        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the selected row's code, closes the screen and hands the customer to the
                // program. With no row selected it does nothing.
                setCustomer();
            }
        });


        LinearLayout.LayoutParams buttonsSpec=new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonsSpec.gravity= Gravity.CENTER;
        buttonsSpec.weight =1;
        buttonsSpec.setMargins(10, 0, 5, 0);

        rightLayout.addView(editButton, buttonsSpec);
        rightLayout.addView(historyButton, rightLeftSpec);
        rightLayout.addView(balanceButton, rightLeftSpec);
        rightLayout.addView(selectButton, searchButtonSpec);

        ll.addView(rightLayout, par);

        // gap is a twentieth of the screen width and sets the header height, the button bar height
        // and the text margins. viewWide 1200 gives a gap of 60.
        int gap=viewWide/20;

        LinearLayout.LayoutParams gridSpec;
        // With viewHigh 800 and gap 60, the normal grid is 320 - 90 = 230 px high. In full-screen
        // mode it is 800 - 180 = 620 px, because the lower filler bar is left out.
        if(!fullScreen) {
            gridSpec = new LinearLayout.LayoutParams(viewWide, (int) Math.round(viewHigh*.4) - (int) (gap * 1.5));
        }
        else{
            gridSpec = new LinearLayout.LayoutParams(viewWide, viewHigh - (int)(gap*3));
        }
        gridSpec.gravity=Gravity.BOTTOM;
        gridSpec.weight =1.0f;

        // With no result loaded, a panel in the background color takes the grid's place. It is
        // sized to 40% of the height less half a gap, for example 320 - 30 = 290 px.
        if(customersList==null)
        {
            LinearLayout.LayoutParams gridLeftSpec=new LinearLayout.LayoutParams(viewWide, (int)Math.round(viewHigh*.4) - gap/2);
            gridLeftSpec.gravity=Gravity.BOTTOM;
            gridLeftSpec.weight=1.0f;

            LinearLayout panel=new LinearLayout(program.getContext());
            panel.setBackgroundColor(background);
            panel.setOrientation(LinearLayout.VERTICAL);

            TextView noCustomers=new TextView(program.getContext());
            String text=program.getLiteral("Find Customer");
            SpannableString spannable=new SpannableString(text);
            noCustomers.setText(spannable);
            noCustomers.setTypeface(bold);
            noCustomers.setTextSize(fontSize);

            LinearLayout.LayoutParams custSpec1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            custSpec1.setMargins(gap, gap/2, 0, 0);
            custSpec1.weight = 1;

            TextView findCustomer=new TextView(program.getContext());
            findCustomer.setText(program.getLiteral("Enter a customer name, customer number, company name, or phone number into the orange box below"));
            findCustomer.setTypeface(typeface);
            findCustomer.setTextSize(fontSize);

            LinearLayout.LayoutParams spec= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            spec.setMargins(gap, 0, 0, 0);
            spec.weight = 1;

            TextView pressSearch=new TextView(program.getContext());
            pressSearch.setText(program.getLiteral("Press the Search button"));
            pressSearch.setTypeface(typeface);
            pressSearch.setTextSize(fontSize);

            LinearLayout.LayoutParams spec2= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            spec2.setMargins(gap, 0, 0, 0);
            spec2.weight = 1;

            TextView addNewCust=new TextView(program.getContext());
            String textAdd=program.getLiteral("Add New Customer");
            SpannableString spannableAdd=new SpannableString(textAdd);
            addNewCust.setText(spannableAdd);
            addNewCust.setTypeface(bold);
            addNewCust.setTextSize(fontSize);

            TextView selectAddCust=new TextView(program.getContext());
            selectAddCust.setText(program.getLiteral("Select the +Add New button"));
            selectAddCust.setTypeface(typeface);
            selectAddCust.setTextSize(fontSize);

            LinearLayout.LayoutParams spec3= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            spec3.setMargins(gap, 0, 0, 0);
            spec3.weight = 1;

            TextView browseAllCust=new TextView(program.getContext());
            textAdd=program.getLiteral("Browse All Customers");
            spannableAdd=new SpannableString(textAdd);
            browseAllCust.setText(spannableAdd);
            browseAllCust.setTypeface(bold);
            browseAllCust.setTextSize(fontSize);

            TextView leaveSearch=new TextView(program.getContext());
            leaveSearch.setText(program.getLiteral("Leave the orange block blank and press the search button. This may take a long time if there are a large amount of customers"));
            leaveSearch.setTypeface(typeface);
            leaveSearch.setTextSize(fontSize);

            LinearLayout.LayoutParams spec4= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            spec4.setMargins(gap, 0, 0, 10);

            mainView.addView(panel, gridLeftSpec);
        }
        else {
            //column header
            LinearLayout statusLayout = new LinearLayout(program.getContext());
            statusLayout.setOrientation(LinearLayout.HORIZONTAL);
            statusLayout.setLayoutParams(new GridView.LayoutParams(viewWide, LinearLayout.LayoutParams.WRAP_CONTENT));
            statusLayout.setBackgroundColor(borderColor);
            statusLayout.setPadding(5, 5, 5, 5);
            statusLayout.setFocusable(false);

            TextView customerText = new TextView(program.getContext());

            LinearLayout.LayoutParams spec = new LinearLayout.LayoutParams((int) Math.round(viewWide * .12), LinearLayout.LayoutParams.WRAP_CONTENT);
            customerText.setText(program.getLiteral("Customer"));
            customerText.setTextSize(fontSize);
            customerText.setTextColor(textColor);
            customerText.setTypeface(typeface);
            statusLayout.addView(customerText, spec);

            TextView companyTextView = new TextView(program.getContext());
            LinearLayout.LayoutParams spec1 = new LinearLayout.LayoutParams((int) Math.round(viewWide * .35), LinearLayout.LayoutParams.WRAP_CONTENT);
            companyTextView.setText(program.getLiteral("Company Name"));
            companyTextView.setTextSize(fontSize);
            companyTextView.setTextColor(textColor);
            companyTextView.setTypeface(typeface);
            statusLayout.addView(companyTextView, spec1);


            TextView contactTextView = new TextView(program.getContext());
            contactTextView.setText(program.getLiteral("Contact"));
            contactTextView.setTextColor(textColor);
            contactTextView.setTextSize(fontSize);
            contactTextView.setTypeface(typeface);
            // Contact reuses the 35% spec of the company column, and phone reuses the 12% spec of
            // the code column.
            statusLayout.addView(contactTextView, spec1);

            TextView phoneTextView = new TextView(program.getContext());
            phoneTextView.setText(program.getLiteral("Phone"));
            phoneTextView.setTextColor(textColor);
            phoneTextView.setTextSize(fontSize);
            phoneTextView.setTypeface(typeface);
            phoneTextView.setGravity(Gravity.RIGHT);
            statusLayout.addView(phoneTextView, spec);

            // The header is exactly one gap high. spec is reassigned here after it has served both
            // 12% columns.
            spec = new LinearLayout.LayoutParams(viewWide, gap);
            spec.gravity = Gravity.BOTTOM;
            spec.weight = 1.0f;
            mainView.addView(statusLayout, spec);
            //end of column header

            mainView.addView(gridView, gridSpec);

            // A single column with no stretching, so each row keeps the full-width layout params
            // that setCustomers gave it.
            gridView.setColumnWidth((int) (125));
            gridView.setStretchMode(GridView.NO_STRETCH);
            gridView.setNumColumns(1);

            gridView.setHorizontalSpacing(5);
            gridView.setVerticalSpacing(2);
            gridView.setFocusable(false);

            try {
                // The adapter wraps customersList directly, so selection flags set on the panels
                // show up as soon as the grid redraws.
                gridViewAdapter = new CustomersAdapter(program.getContext(), customersList);
                gridView.setAdapter(gridViewAdapter);
            } catch (Exception ex) {
                String s = ex.getMessage();
            }
        }

        // Filler bar in the border color below the button bar. Its height is 60% of viewHigh less
        // half a gap, for example 480 - 30 = 450 px at viewHigh 800. It is added only outside
        // full-screen mode.
        LinearLayout custBar=new LinearLayout(program.getContext());
        custBar.setBackgroundColor(borderColor);

        // The button bar is one gap high, with weight 2 and 10 px margins on the top and sides.
        LinearLayout.LayoutParams spec=new LinearLayout.LayoutParams(viewWide, gap);
        spec.weight=2.0f;
        spec.gravity=Gravity.TOP;
        spec.setMargins(10, 10, 10, 0);

        LinearLayout.LayoutParams gridLeftSpec=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)Math.round(viewHigh*.6) - gap/2);
        gridLeftSpec.weight=1.0f;

        ll.setBackgroundColor(borderColor);

        mainView.addView(ll, spec);
        if(!fullScreen)
            mainView.addView(custBar, gridLeftSpec);

        // The finished screen is added to main at the offset computed in viewSpec, then shown and
        // raised above the program's other views.
        main.addView(mainView, viewSpec);
        main.setVisibility(View.VISIBLE);
        main.bringToFront();

        mainView.invalidate();

        searchText.requestFocus();

        InputMethodManager iMgr = (InputMethodManager)program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        // The keyboard comes up when there are no results to look at yet, so typing can start at
        // once. Once a list is shown it is dismissed so the rows are not covered.
        if(customersList==null)
        {
            //show the keyboard
            iMgr.showSoftInput(searchText, 0);
        }
        else{
            //hide the keyboard
            iMgr.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
        }

        // A lone row is selected automatically, which enables the action buttons without a tap. A
        // single exact code match has already been handled in setCustomers.
        if(customersList!=null && customersList.size()==1)
            setCustomerSelected((CustomerPanel)customersList.get(0));
    }
    /**
     * Feeds the grid straight from the CustomerPanel list. getItem returns null and getItemId
     * returns 0, so only the position index identifies a row.
     */
    public class CustomersAdapter extends BaseAdapter
    {
        private Context context;
        private Vector customers;

        public CustomersAdapter(Context c,Vector e)
        {
            context = c;
            customers=e;
        }

        /**
         * A null list counts as empty, so the grid shows no rows instead of failing.
         */
        public int getCount() {
            if(customers==null)
                return 0;
            else
                return customers.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public void customerSelected(View p)
        {
            // Compares the exact runtime class, so a subclass of CustomerPanel would not trigger
            // setCustomer.
            if(p.getClass()==CustomerPanel.class)
            {
                setCustomer();
            }
        }

        /**
         * Colors rows by the parity of their position: even positions use background and odd ones
         * stripeColor, so position 3 is striped. A selected row is then repainted in selectedColor
         * and enables all four action buttons. show creates those buttons together, so testing
         * selectButton alone covers the others.
         */
        public void setBackgroundColor(CustomerPanel panel, int counter)
        {
            if(counter%2==0)
                panel.setBackgroundColor(background);
            else
                panel.setBackgroundColor(stripeColor);
            //if there was a previously selected item then set the background to be the selected color and enable the select button
            if(panel.selected==true) {
                panel.setBackgroundColor(selectedColor);
                if(selectButton!=null) {
                    balanceButton.setEnabled(true);
                    editButton.setEnabled(true);
                    historyButton.setEnabled(true);
                    selectButton.setEnabled(true);
                }
            }

            panel.setFocusable(false);
        }
        /**
         * A recycled view is reused only when it is the panel for the same position, and then it
         * is just recolored. Otherwise the stored panel for that position is taken, whatever
         * convertView holds, and its four text cells are rebuilt.
         */
        public View getView(int position, View convertView, ViewGroup parent)
        {
            
            CustomerPanel panel;
            int counter=0;
            if(convertView!=null && ((CustomerPanel)convertView).position==position)
            {
                panel=(CustomerPanel)convertView;
                setBackgroundColor(panel,position);
                return panel;
            }
            else
            {
                panel=(CustomerPanel)customers.get(position);
            }

            // removeViewAt shifts the later children down, so counter stays at 0 while children
            // remain. The loop ends once the panel is empty and only steps past a null child.
            while(counter<panel.getChildCount())
            {
                if(panel.getChildAt(counter)!=null)
                    panel.removeViewAt(counter);
                else
                    ++counter;
            }

            setBackgroundColor(panel,position);

            panel.setFocusable(false);

            // Cell widths of 12%, 35%, 35% and 12% of viewWide match the header built in show.
            panel.number=new TextView(context);
            LinearLayout.LayoutParams spec=new LinearLayout.LayoutParams(
                    (int)Math.round(viewWide*.12),
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            panel.number.setText(panel.customer.code);
            panel.number.setTextSize(fontSize);
            panel.number.setTextColor(textColor);
            panel.number.setTypeface(typeface);
            panel.addView(panel.number,spec);

            panel.name=new TextView(context);
            LinearLayout.LayoutParams nameSpec=new LinearLayout.LayoutParams(
                    (int)Math.round(viewWide*.35),
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            panel.name.setText(panel.customer.companyName);
            panel.name.setTextSize(fontSize);
            panel.name.setTextColor(textColor);
            panel.name.setTypeface(typeface);
            panel.addView(panel.name,nameSpec);

            panel.contact=new TextView(context);
            // A contact that is null or only whitespace is shown as an empty cell.
            if(panel.customer.contactName!=null && panel.customer.contactName.trim().length()>0)
                panel.contact.setText(panel.customer.contactName + "");
            else
                panel.contact.setText("");
            panel.contact.setTextColor(textColor);
            panel.contact.setTextSize(fontSize);
            panel.contact.setTypeface(typeface);
            panel.addView(panel.contact, nameSpec);

            panel.phone=new TextView(context);
            panel.phone.setText(panel.customer.phone);
            panel.phone.setTextColor(textColor);
            panel.phone.setTextSize(fontSize);
            panel.phone.setTypeface(typeface);
            panel.phone.setGravity(Gravity.RIGHT);
            panel.addView(panel.phone,spec);

            return panel;
        }
    }

    /**
     * Row view for one customer. It holds the CustomerFiltered it shows, its index in
     * customersList and the selection flag that every action reads. getView recreates its four
     * text cells each time it draws the row.
     */
    class CustomerPanel extends LinearLayout
    {
        boolean selected=false;
        TextView number=null;
        TextView name=null;
        TextView contact=null;
        TextView phone=null;
        CustomerFiltered customer;

        int position;


        public CustomerPanel(Context context,CustomerFiltered customer,int p)
        {
            super(context);
            this.customer=customer;
            position=p;
        }
        /**
         * Clears the string fields on the CustomerFiltered object itself, not only this panel's
         * reference to it. Any other holder of that same object sees nulls afterwards.
         */
        public void release()
        {
            if(customer!=null) {
                customer.code = null;
                customer.companyName = null;
                customer.contactName = null;
                customer.phone = null;
                customer=null;
            }
            number=null;
            name=null;
            contact=null;
            phone=null;
        }
    }

    /**
     * Keeps exactly one row selected by marking p and clearing every other panel, then forces the
     * grid to redraw so colors and button states update. The first visible position is saved
     * before the adapter is set again and restored after, so the list stays scrolled where it was.
     * The grid, adapter and list must all exist, which holds only while show's results are on
     * screen.
     */
    void setCustomerSelected(CustomerPanel p)
    {
        CustomerPanel panel;

        int firstVisibleItem=gridView.getFirstVisiblePosition();
        int count=customersList.size();
        for(int counter=0;counter<count;++counter)
        {
            panel=(CustomerPanel)customersList.get(counter);

            if(panel==p)
                panel.selected=true;
            else
                panel.selected=false;
        }

        gridViewAdapter.notifyDataSetChanged();
        gridView.invalidateViews();
        gridView.setAdapter(gridViewAdapter);
        gridView.setSelection(firstVisibleItem);
    }

    /**
     * Returns the code of the first selected row, or an empty string when there is no list or
     * nothing is selected.
     */
    public String getCustomerSelected()
    {
        CustomerPanel panel;

        if(customersList==null)
            return "";

        int count=customersList.size();
        for(int counter=0;counter<count;++counter)
        {
            panel=(CustomerPanel)customersList.get(counter);
            if(panel.selected)
                return panel.customer.code;
        }

        return "";
    }

    /**
     * Finds the selected row, hides the keyboard, passes its code to program.setCustomerByCode and
     * closes the screen.
     */
    public void setCustomer()
    {
        CustomerPanel panel;

        if(customersList==null)
            return;

        int count=customersList.size();
        for(int counter=0;counter<count;++counter)
        {
            panel=(CustomerPanel)customersList.get(counter);
            if(panel.selected)
            {
                CustomerFiltered customer=panel.customer;
                //remove the keyboard
                InputMethodManager mgr = (InputMethodManager)program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.hideSoftInputFromWindow(searchText.getWindowToken(), 0);

                program.setCustomerByCode(customer.code);

                hide();
                // hide releases the rows and nulls customersList, so the loop must stop here.
                // Another pass would read from a list that no longer exists.
                break;
            }
        }
    }

    /**
     * Finds the selected row and asks the program for the loyalty plan balance. The screen stays
     * open.
     */
    public void getCustomerLoyaltyBalance()
    {
        CustomerPanel panel;

        if(customersList==null)
            return;

        int count=customersList.size();
        for(int counter=0;counter<count;++counter)
        {
            panel=(CustomerPanel)customersList.get(counter);
            if(panel.selected)
            {
                CustomerFiltered customer=panel.customer;
                String loyaltyID=customer.companyName.trim();

                if(loyaltyID==null || loyaltyID.length()==0)
                    loyaltyID=customer.contactName.trim();
                if(loyaltyID==null || loyaltyID.length()==0)
                    loyaltyID=customer.code;

                // Passes the selected row's company name and code as they are stored on the
                // CustomerFiltered.
                program.getLoyaltyPlanBalance(customer.companyName,customer.code);
                break;
            }
        }
    }


    /**
     * Finds the selected row, hides the keyboard, opens the program's history screen for that code
     * and closes this screen. The break is needed for the same reason as in setCustomer, since
     * hide has already dropped the list.
     */
    public void getCustomerHistory()
    {
        CustomerPanel panel;

        if(customersList==null)
            return;

        int count=customersList.size();
        for(int counter=0;counter<count;++counter)
        {
            panel=(CustomerPanel)customersList.get(counter);
            if(panel.selected)
            {
                CustomerFiltered customer=panel.customer;
                //remove the keyboard
                InputMethodManager mgr = (InputMethodManager)program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.hideSoftInputFromWindow(searchText.getWindowToken(), 0);

                program.showCustomerHistoryScreen(customer.code);

                hide();

                customersList=null;

                break;
            }
        }
    }

    /**
     * Replaces the list screen with a two-column customer form inside mainView. adding true leaves
     * the code field editable and focuses it; false greys out the code and focuses the name field.
     * Both modes clear existingCustomer and set isAddingCustomer true. Each column is column -
     * border wide, for example 600 - 30 = 570 px when viewWide is 1200.
     */
    public void showEditCustomerScreen(boolean adding)
    {
        mainView.removeAllViews();
        existingCustomer=null;
        isAddingCustomer=true;
        editViewLeft=new LinearLayout(program.getContext());
        editViewRight=new LinearLayout(program.getContext());

        mainView.setFocusable(false);

        editViewMain=new LinearLayout(program.getContext());
        editViewMain.setFocusable(false);
        editViewMain.setBackgroundColor(borderColor);
        editViewMain.setPadding(border/2, border/2, border/2, border/2);
        editViewMain.setOrientation(LinearLayout.HORIZONTAL);

        editViewLeft.setFocusable(false);
        editViewLeft.setBackgroundColor(borderColor);
        editViewLeft.setPadding(0, 0, border/2, 0);
        editViewLeft.setOrientation(LinearLayout.VERTICAL);

        editViewRight.setFocusable(false);
        editViewRight.setBackgroundColor(borderColor);
        editViewRight.setPadding(border/2,0,0,0);
        editViewRight.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams viewLeftSpec=new LinearLayout.LayoutParams(column-border, LinearLayout.LayoutParams.MATCH_PARENT);
        viewLeftSpec.setMargins(0, 0, 0, 0);
        viewLeftSpec.gravity= Gravity.TOP;

        LinearLayout.LayoutParams viewHalfSpec=new LinearLayout.LayoutParams(column/2-border/2, LinearLayout.LayoutParams.WRAP_CONTENT);
        viewHalfSpec.setMargins(0, 0, 0, 0);
        viewHalfSpec.gravity= Gravity.TOP;

        LinearLayout.LayoutParams viewThirdSpec=new LinearLayout.LayoutParams(column/3-border/3, LinearLayout.LayoutParams.WRAP_CONTENT);
        viewThirdSpec.setMargins(0, 0, 0, 0);
        viewThirdSpec.gravity= Gravity.TOP;

        LinearLayout.LayoutParams updateTextSpec=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        updateTextSpec.gravity=Gravity.LEFT;
        updateTextSpec.setMargins(0, 0, 0, 2);

        //codeString
        codeTextView=new TextView(program.getContext());
        codeTextView.setTextSize(fontSize);
        codeTextView.setTextColor(Color.GRAY);
        codeTextView.setTypeface(typeface);
        codeTextView.setGravity(Gravity.LEFT+Gravity.BOTTOM);
        codeTextView.setText(program.getLiteral("Customer Code (Required)"));
        codeTextView.setFocusable(false);

        codeEditText=new EditText(program.getContext());
        codeEditText.setBackgroundColor(Color.WHITE);
        codeEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        codeEditText.setSelection(0);
        codeEditText.setGravity(Gravity.LEFT);
        codeEditText.setTextColor(Color.BLACK);
        // Every input starts non-focusable, so nothing grabs focus while the form is built. Its
        // click listener makes it focusable, focuses it and toggles the keyboard, so a field takes
        // input only once it is tapped.
        codeEditText.setFocusable(false);

        // When adding after a search that found nothing, the typed key becomes the proposed
        // customer code. For an edit, setCustomerData overwrites it with the stored code.
        if(previousSearch!=null && !previousSearch.isEmpty())
            codeEditText.setText(previousSearch);

        if(!adding) {
            codeEditText.setEnabled(false);
            codeEditText.setTextColor(Color.GRAY);
        }

        codeEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // setCustomerData removes the key listener for existing customers, so a tap on
                // their code field does not make it focusable or open the keyboard.
                if(codeEditText.getKeyListener()!=null) {
                    codeEditText.setFocusable(true);

                    InputMethodManager mgr = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    codeEditText.requestFocusFromTouch();
                    mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });

        companyTextView=new TextView(program.getContext());
        companyTextView.setTextSize(fontSize);
        companyTextView.setTextColor(Color.GRAY);
        companyTextView.setTypeface(typeface);
        companyTextView.setGravity(Gravity.LEFT + Gravity.BOTTOM);
        companyTextView.setText(program.getLiteral("Company Name"));
        companyTextView.setFocusable(false);

        companyEditText=new EditText(program.getContext());
        companyEditText.setBackgroundColor(Color.WHITE);
        companyEditText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        companyEditText.setSelection(0);
        companyEditText.setGravity(Gravity.LEFT);
        companyEditText.setTextColor(Color.BLACK);
        companyEditText.setFocusable(false);
        companyEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                companyEditText.setFocusable(true);

                InputMethodManager mgr = (InputMethodManager)program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                companyEditText.requestFocusFromTouch();
                mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        nameTextView=new TextView(program.getContext());
        nameTextView.setTextSize(fontSize);
        nameTextView.setTextColor(Color.GRAY);
        nameTextView.setTypeface(typeface);
        nameTextView.setGravity(Gravity.LEFT+Gravity.BOTTOM);
        nameTextView.setText(program.getLiteral("Name"));
        nameTextView.setFocusable(false);

        nameEditText=new EditText(program.getContext());
        nameEditText.setBackgroundColor(Color.WHITE);
        nameEditText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        nameEditText.setSelection(0);
        nameEditText.setGravity(Gravity.LEFT);
        nameEditText.setTextColor(Color.BLACK);
        nameEditText.setFocusable(false);
        nameEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                nameEditText.setFocusable(true);

                InputMethodManager mgr = (InputMethodManager)program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                nameEditText.requestFocusFromTouch();
                mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        phoneTextView=new TextView(program.getContext());
        phoneTextView.setTextSize(fontSize);
        phoneTextView.setTextColor(Color.GRAY);
        phoneTextView.setTypeface(typeface);
        phoneTextView.setGravity(Gravity.LEFT+Gravity.BOTTOM);
        phoneTextView.setText(program.getLiteral("Phone"));
        phoneTextView.setFocusable(false);

        phoneEditText=new EditText(program.getContext());
        phoneEditText.setBackgroundColor(Color.WHITE);
        phoneEditText.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneEditText.setSelection(0);
        phoneEditText.setGravity(Gravity.LEFT);
        phoneEditText.setTextColor(Color.BLACK);

        // Phone and fax accept at most 12 characters.
        phoneEditText.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(12)
        });

        phoneEditText.setFocusable(false);

        phoneEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                phoneEditText.setFocusable(true);

                InputMethodManager mgr = (InputMethodManager)program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                phoneEditText.requestFocusFromTouch();
                mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        emailTextView=new TextView(program.getContext());
        emailTextView.setTextSize(fontSize);
        emailTextView.setTextColor(Color.GRAY);
        emailTextView.setTypeface(typeface);
        emailTextView.setGravity(Gravity.LEFT+Gravity.BOTTOM);
        emailTextView.setText(program.getLiteral("Email"));
        emailTextView.setFocusable(false);

        emailEditText=new EditText(program.getContext());
        emailEditText.setBackgroundColor(Color.WHITE);
        emailEditText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        emailEditText.setSelection(0);
        emailEditText.setGravity(Gravity.LEFT);
        emailEditText.setTextColor(Color.BLACK);
        emailEditText.setFocusable(false);
        emailEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        emailEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                emailEditText.setFocusable(true);

                InputMethodManager mgr = (InputMethodManager)program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                emailEditText.requestFocusFromTouch();
                mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        address1TextView=new TextView(program.getContext());
        address1TextView.setTextSize(fontSize);
        address1TextView.setTextColor(Color.GRAY);
        address1TextView.setTypeface(typeface);
        address1TextView.setGravity(Gravity.LEFT+Gravity.BOTTOM);
        address1TextView.setText(program.getLiteral("Address 1"));
        address1TextView.setFocusable(false);

        address1EditText=new EditText(program.getContext());
        address1EditText.setBackgroundColor(Color.WHITE);
        address1EditText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        address1EditText.setSelection(0);
        address1EditText.setGravity(Gravity.LEFT);
        address1EditText.setTextColor(Color.BLACK);
        address1EditText.setFocusable(false);
        address1EditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                address1EditText.setFocusable(true);

                InputMethodManager mgr = (InputMethodManager)program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                address1EditText.requestFocusFromTouch();
                mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        address2TextView=new TextView(program.getContext());
        address2TextView.setTextSize(fontSize);
        address2TextView.setTextColor(Color.GRAY);
        address2TextView.setTypeface(typeface);
        address2TextView.setGravity(Gravity.LEFT+Gravity.BOTTOM);
        address2TextView.setText(program.getLiteral("Address 2"));
        address2TextView.setFocusable(false);

        address2EditText=new EditText(program.getContext());
        address2EditText.setBackgroundColor(Color.WHITE);
        address2EditText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        address2EditText.setSelection(0);
        address2EditText.setGravity(Gravity.LEFT);
        address2EditText.setTextColor(Color.BLACK);
        address2EditText.setFocusable(false);
        address2EditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                address2EditText.setFocusable(true);

                InputMethodManager mgr = (InputMethodManager)program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                address2EditText.requestFocusFromTouch();
                mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        cityTextView=new TextView(program.getContext());
        cityTextView.setTextSize(fontSize);
        cityTextView.setTextColor(Color.GRAY);
        cityTextView.setTypeface(typeface);
        cityTextView.setGravity(Gravity.LEFT+Gravity.BOTTOM);
        cityTextView.setText(program.getLiteral("City"));
        cityTextView.setFocusable(false);

        cityEditText=new EditText(program.getContext());
        cityEditText.setBackgroundColor(Color.WHITE);
        cityEditText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        cityEditText.setSelection(0);
        cityEditText.setGravity(Gravity.LEFT);
        cityEditText.setTextColor(Color.BLACK);
        cityEditText.setFocusable(false);
        cityEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                cityEditText.setFocusable(true);

                InputMethodManager mgr = (InputMethodManager)program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                cityEditText.requestFocusFromTouch();
                mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        stateZipTVLayout=new LinearLayout(program.getContext());
        LinearLayout stateZipLayout=new LinearLayout(program.getContext());
        stateZipTVLayout.setOrientation(LinearLayout.HORIZONTAL);
        stateZipLayout.setOrientation(LinearLayout.HORIZONTAL);
        stateZipTVLayout.setBackgroundColor(borderColor);
        stateZipLayout.setBackgroundColor(borderColor);

        LinearLayout stateLayout=new LinearLayout(program.getContext());
        LinearLayout zipLayout=new LinearLayout(program.getContext());

        stateTextView=new TextView(program.getContext());
        stateTextView.setTextSize(fontSize);
        stateTextView.setTextColor(Color.GRAY);
        stateTextView.setTypeface(typeface);
        stateTextView.setGravity(Gravity.LEFT+Gravity.BOTTOM);
        stateTextView.setText(program.getLiteral("State"));
        stateTextView.setFocusable(false);

        stateEditText=new EditText(program.getContext());
        stateEditText.setBackgroundColor(Color.WHITE);
        // State is limited to two characters with capitalized input, and zip to five digits.
        stateEditText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        stateEditText.setSelection(0);
        stateEditText.setGravity(Gravity.CENTER);
        stateEditText.setTextColor(Color.BLACK);
        stateEditText.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(2) });
        stateEditText.setFocusable(false);
        stateEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                stateEditText.setFocusable(true);

                InputMethodManager mgr = (InputMethodManager)program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                stateEditText.requestFocusFromTouch();
                mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        zipTextView=new TextView(program.getContext());
        zipTextView.setTextSize(fontSize);
        zipTextView.setTextColor(Color.GRAY);
        zipTextView.setTypeface(typeface);
        zipTextView.setGravity(Gravity.LEFT+Gravity.BOTTOM);
        zipTextView.setText(program.getLiteral("Zip"));
        zipTextView.setFocusable(false);

        zipEditText=new EditText(program.getContext());
        zipEditText.setBackgroundColor(Color.WHITE);
        zipEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        zipEditText.setSelection(0);
        zipEditText.setGravity(Gravity.CENTER);
        zipEditText.setTextColor(Color.BLACK);
        zipEditText.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(5) });
        zipEditText.setFocusable(false);
        zipEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                zipEditText.setFocusable(true);

                InputMethodManager mgr = (InputMethodManager)program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                zipEditText.requestFocusFromTouch();
                mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        // The input widths come from measuring sample text in each field's own paint: five
        // characters for the two-letter state box and eight for the five-digit zip box. This
        // leaves room around the centered text at any font size.
        float measure=stateEditText.getPaint().measureText("XXXXX");
        float zipMeasure=zipEditText.getPaint().measureText("XXXXXXXX");


        // State and zip each sit in a cell half a column wide, matching the halves used by their
        // captions above.
        LinearLayout.LayoutParams viewStateZipSpec=new LinearLayout.LayoutParams(column/2-border/2, LinearLayout.LayoutParams.WRAP_CONTENT);
        viewStateZipSpec.setMargins(0,0,0,0);
        viewStateZipSpec.gravity=Gravity.TOP;

        LinearLayout.LayoutParams stateSpec=new LinearLayout.LayoutParams((int)measure, LinearLayout.LayoutParams.WRAP_CONTENT);
        stateSpec.setMargins(0,0,0,0);
        stateSpec.gravity=Gravity.CENTER;

        LinearLayout.LayoutParams zipSpec=new LinearLayout.LayoutParams((int)zipMeasure, LinearLayout.LayoutParams.WRAP_CONTENT);
        zipSpec.setMargins(0,0,0,0);
        zipSpec.gravity=Gravity.CENTER;

        stateLayout.addView(stateEditText, stateSpec);
        zipLayout.addView(zipEditText, zipSpec);

        stateZipTVLayout.addView(stateTextView, viewHalfSpec);
        stateZipLayout.addView(stateLayout, viewStateZipSpec);

        stateZipTVLayout.addView(zipTextView, viewHalfSpec);
        stateZipLayout.addView(zipLayout, viewStateZipSpec);

        contactTextView=new TextView(program.getContext());
        contactTextView.setTextSize(fontSize);
        contactTextView.setTextColor(Color.GRAY);
        contactTextView.setTypeface(typeface);
        contactTextView.setGravity(Gravity.LEFT+Gravity.BOTTOM);
        contactTextView.setText(program.getLiteral("Contact"));
        contactTextView.setFocusable(false);

        contactEditText=new EditText(program.getContext());
        contactEditText.setBackgroundColor(Color.WHITE);
        contactEditText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        contactEditText.setSelection(0);
        contactEditText.setGravity(Gravity.LEFT);
        contactEditText.setTextColor(Color.BLACK);
        contactEditText.setSingleLine(false);
        contactEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        contactEditText.setFocusable(false);
        contactEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                contactEditText.setFocusable(true);

                InputMethodManager mgr = (InputMethodManager)program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                contactEditText.requestFocusFromTouch();
                mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        priceDiscTaxableTVLayout=new LinearLayout(program.getContext());
        LinearLayout priceDiscTaxableLayout=new LinearLayout(program.getContext());

        LinearLayout discountLayout=new LinearLayout(program.getContext());
        LinearLayout priceLevelLayout=new LinearLayout(program.getContext());
        LinearLayout taxableLayout=new LinearLayout(program.getContext());

        discountTextView=new TextView(program.getContext());
        discountTextView.setTextSize(fontSize);
        discountTextView.setTextColor(Color.GRAY);
        discountTextView.setTypeface(typeface);
        discountTextView.setGravity(Gravity.LEFT+Gravity.BOTTOM);
        discountTextView.setText(program.getLiteral("Discount %"));
        discountTextView.setFocusable(false);

        discountEditText=new EditText(program.getContext());
        discountEditText.setBackgroundColor(Color.WHITE);
        discountEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        discountEditText.setSelection(0);
        discountEditText.setGravity(Gravity.CENTER);
        discountEditText.setTextColor(Color.BLACK);
        discountEditText.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(5) });
        discountEditText.setFocusable(false);
        // The discount field is shown disabled. setCustomerData still fills it and getCustomer
        // still reads it.
        discountEditText.setEnabled(false);
        discountEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                discountEditText.setFocusable(true);

                InputMethodManager mgr = (InputMethodManager)program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                discountEditText.requestFocusFromTouch();
                mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        // The discount box is sized to seven sample characters, and the same measured width is
        // used for its layout cell below.
        measure=discountEditText.getPaint().measureText("XXXXXXX");
        discountEditText.setWidth((int) measure);

        priceLevelTextView=new TextView(program.getContext());
        priceLevelTextView.setTextSize(fontSize);
        priceLevelTextView.setTextColor(Color.GRAY);
        priceLevelTextView.setTypeface(typeface);
        priceLevelTextView.setGravity(Gravity.LEFT+Gravity.BOTTOM);
        priceLevelTextView.setText(program.getLiteral("Price Level"));
        priceLevelTextView.setFocusable(false);

        // Price levels are fixed at 1 to 5, and new customers start at level 1. The drop-down is
        // built a quarter column wide and half a row high.
        final String[] priceLevels={ "1","2","3","4","5" };

        priceLevelDropDown=new DropDown(program.getContext(), new ArrayList<String>(Arrays.asList(priceLevels)), parameters,  column / 4, row / 2, false);
        priceLevelDropDown.setFocusable(false);
        priceLevelDropDown.setSelectedItem("1");

        priceLevelDropDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        taxableTextView=new TextView(program.getContext());
        taxableTextView.setTextSize(fontSize);
        taxableTextView.setTextColor(Color.GRAY);
        taxableTextView.setTypeface(typeface);
        taxableTextView.setGravity(Gravity.LEFT+Gravity.BOTTOM);
        taxableTextView.setText(program.getLiteral("Taxable"));
        taxableTextView.setFocusable(false);

        taxableCheckBox=new CheckBox(program.getContext());
        taxableCheckBox.setFocusable(false);
        // New customers start as taxable.
        taxableCheckBox.setChecked(true);
        taxableCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // Each cell of the discount, price level and taxable input row takes a third of a column
        // with equal weight, lining up under the three captions.
        LinearLayout.LayoutParams viewLeftThirdSpec=new LinearLayout.LayoutParams(column/3-border/3, LinearLayout.LayoutParams.WRAP_CONTENT);
        viewLeftThirdSpec.setMargins(0,0,0,0);
        viewLeftThirdSpec.weight=1;
        viewLeftThirdSpec.gravity=Gravity.TOP;

        LinearLayout.LayoutParams discountSpec=new LinearLayout.LayoutParams((int)measure, LinearLayout.LayoutParams.WRAP_CONTENT);
        discountSpec.setMargins(0, 0, 0, 0);
        discountSpec.gravity=Gravity.TOP;

        LinearLayout.LayoutParams priceLevelSpec=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, row);
        priceLevelSpec.setMargins(0,0,0,0);
        priceLevelSpec.gravity=Gravity.CENTER;


        LinearLayout.LayoutParams taxableSpec=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        taxableSpec.setMargins(border/2, 0, 0, 0);
        taxableSpec.gravity=Gravity.CENTER;

        discountLayout.addView(discountEditText, discountSpec);
        priceLevelLayout.addView(priceLevelDropDown, priceLevelSpec);
        taxableLayout.addView(taxableCheckBox, taxableSpec);

        priceDiscTaxableTVLayout.addView(discountTextView, viewThirdSpec);
        priceDiscTaxableLayout.addView(discountLayout, viewLeftThirdSpec);

        priceDiscTaxableTVLayout.addView(priceLevelTextView, viewThirdSpec);
        priceDiscTaxableLayout.addView(priceLevelLayout, viewLeftThirdSpec);

        priceDiscTaxableTVLayout.addView(taxableTextView, viewThirdSpec);
        priceDiscTaxableLayout.addView(taxableLayout, viewLeftThirdSpec);

        creditBalanceTVLayout=new LinearLayout(program.getContext());
        LinearLayout creditBalanceTCLayout=new LinearLayout(program.getContext());
        creditBalanceTVLayout.setOrientation(LinearLayout.HORIZONTAL);
        creditBalanceTCLayout.setOrientation(LinearLayout.HORIZONTAL);
        creditBalanceTVLayout.setBackgroundColor(borderColor);
        creditBalanceTCLayout.setBackgroundColor(borderColor);

        //creditLimit, balance, and taxCode in default layout
        LinearLayout creditLimitLayout=new LinearLayout(program.getContext());
        LinearLayout balanceLayout=new LinearLayout(program.getContext());
        LinearLayout taxCodeLayout=new LinearLayout(program.getContext());

        creditLimitTextView=new TextView(program.getContext());
        creditLimitTextView.setTextSize(fontSize);
        creditLimitTextView.setTextColor(Color.GRAY);
        creditLimitTextView.setTypeface(typeface);
        creditLimitTextView.setGravity(Gravity.LEFT+Gravity.BOTTOM);
        creditLimitTextView.setText(program.getLiteral("Credit Limit"));
        creditLimitTextView.setFocusable(false);

        creditLimitEditText=new EditText(program.getContext());
        creditLimitEditText.setBackgroundColor(Color.WHITE);
        creditLimitEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        creditLimitEditText.setSelection(0);
        creditLimitEditText.setGravity(Gravity.LEFT);
        creditLimitEditText.setTextColor(Color.BLACK);
        creditLimitEditText.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(10) });
        creditLimitEditText.setFocusable(false);
        creditLimitEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                creditLimitEditText.setFocusable(true);

                InputMethodManager mgr = (InputMethodManager)program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                creditLimitEditText.requestFocusFromTouch();
                mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        balanceTextView=new TextView(program.getContext());
        balanceTextView.setTextSize(fontSize);
        balanceTextView.setTextColor(Color.GRAY);
        balanceTextView.setTypeface(typeface);
        balanceTextView.setGravity(Gravity.LEFT+Gravity.BOTTOM);
        balanceTextView.setText(program.getLiteral("Balance"));
        balanceTextView.setFocusable(false);

        balanceEditText=new EditText(program.getContext());
        balanceEditText.setBackgroundColor(Color.WHITE);
        balanceEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        balanceEditText.setSelection(0);
        balanceEditText.setGravity(Gravity.LEFT);
        balanceEditText.setTextColor(Color.BLACK);
        balanceEditText.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(10) });
        balanceEditText.setFocusable(false);
        balanceEditText.setEnabled(false);
        balanceEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                balanceEditText.setFocusable(true);

                InputMethodManager mgr = (InputMethodManager)program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                balanceEditText.requestFocusFromTouch();
                mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        measure=creditLimitEditText.getPaint().measureText("XXXXXXXXXX");
        float measure2=balanceEditText.getPaint().measureText("XXXXXXXXXX");

        taxCodeTextView=new TextView(program.getContext());
        taxCodeTextView.setTextSize(fontSize);
        taxCodeTextView.setTextColor(Color.GRAY);
        taxCodeTextView.setTypeface(typeface);
        taxCodeTextView.setGravity(Gravity.LEFT+Gravity.BOTTOM);
        taxCodeTextView.setText(program.getLiteral("Tax Code"));
        taxCodeTextView.setFocusable(false);


        // The tax code choices are the codes of the program's tax code list, in list order. A null
        // or empty list gives an empty drop-down.
        ArrayList<String> taxCodes=new ArrayList<String>();
        ArrayList<TaxCode> taxCodeList=program.getTaxCodeList();

        if(taxCodeList!=null && !taxCodeList.isEmpty())
        {
            int size=taxCodeList.size();
            for(int counter=0;counter<size;++counter)
                taxCodes.add(((TaxCode) taxCodeList.get(counter)).code);
        }

        // No tax code is preselected for a new customer. getCustomer then leaves the Customer's
        // own taxCode untouched when the selection is empty.
        taxCodeDropDown=new DropDown(program.getContext(), taxCodes, parameters,  column / 2, row, false);

        taxCodeDropDown.setFocusable(false);

        taxCodeDropDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // Credit limit, balance and tax code each get a cell of a third of a column less half a
        // border. The inputs inside them are sized by the ten-character measurements above.
        LinearLayout.LayoutParams weightSpec=new LinearLayout.LayoutParams(column/3-border/2, LinearLayout.LayoutParams.WRAP_CONTENT);
        weightSpec.setMargins(0,0,0,0);
        weightSpec.gravity=Gravity.TOP;

        LinearLayout.LayoutParams weightSpec1=new LinearLayout.LayoutParams((int)measure, LinearLayout.LayoutParams.WRAP_CONTENT);
        weightSpec1.setMargins(0,0,0,0);
        weightSpec1.gravity=Gravity.TOP;

        LinearLayout.LayoutParams weightSpec2=new LinearLayout.LayoutParams((int)measure2, LinearLayout.LayoutParams.WRAP_CONTENT);
        weightSpec2.setMargins(0,0,0,0);
        weightSpec2.gravity=Gravity.TOP;

        LinearLayout.LayoutParams weightSpec3=new LinearLayout.LayoutParams((int)measure2, row);
        weightSpec3.setMargins(0,0,0,0);
        weightSpec3.gravity=Gravity.TOP;

        creditLimitLayout.addView(creditLimitEditText, weightSpec1);
        balanceLayout.addView(balanceEditText, weightSpec2);
        taxCodeLayout.addView(taxCodeDropDown, weightSpec3);

        creditBalanceTVLayout.addView(creditLimitTextView, viewThirdSpec);
        creditBalanceTCLayout.addView(creditLimitLayout, weightSpec);

        creditBalanceTVLayout.addView(balanceTextView, viewThirdSpec);
        creditBalanceTCLayout.addView(balanceLayout, weightSpec);

        creditBalanceTVLayout.addView(taxCodeTextView, viewThirdSpec);
        creditBalanceTCLayout.addView(taxCodeLayout, weightSpec);

        notesTextView=new TextView(program.getContext());
        notesTextView.setTextSize(fontSize);
        notesTextView.setTextColor(Color.GRAY);
        notesTextView.setTypeface(typeface);
        notesTextView.setGravity(Gravity.LEFT+Gravity.BOTTOM);
        notesTextView.setText(program.getLiteral("Notes"));
        notesTextView.setFocusable(false);

        notesEditText=new EditText(program.getContext());
        notesEditText.setBackgroundColor(Color.WHITE);
        notesEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        notesEditText.setSelection(0);
        notesEditText.setGravity(Gravity.LEFT);
        notesEditText.setTextColor(Color.BLACK);
        notesEditText.setSingleLine(false);
        notesEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        notesEditText.setFocusable(false);
        notesEditText.setMaxLines(3);
        notesEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                notesEditText.setFocusable(true);

                InputMethodManager mgr = (InputMethodManager)program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                notesEditText.requestFocusFromTouch();
                mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        faxTextView=new TextView(program.getContext());
        faxTextView.setTextSize(fontSize);
        faxTextView.setTextColor(Color.GRAY);
        faxTextView.setTypeface(typeface);
        faxTextView.setGravity(Gravity.LEFT+Gravity.BOTTOM);
        faxTextView.setText(program.getLiteral("Fax"));
        faxTextView.setFocusable(false);

        faxEditText=new EditText(program.getContext());
        faxEditText.setBackgroundColor(Color.WHITE);
        faxEditText.setInputType(InputType.TYPE_CLASS_PHONE);
        faxEditText.setSelection(0);
        faxEditText.setGravity(Gravity.LEFT);
        faxEditText.setTextColor(Color.BLACK);
        faxEditText.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(12)
        });

        faxEditText.setFocusable(false);

        faxEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                faxEditText.setFocusable(true);

                InputMethodManager mgr = (InputMethodManager)program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                faxEditText.requestFocusFromTouch();
                mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        LinearLayout buttonsLayout=new LinearLayout(program.getContext());
        buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonsLayout.setBackgroundColor(borderColor);

        // Most inputs span a column less two borders, with a quarter-row gap below. For example,
        // column 600 and border 30 give 540 px.
        LinearLayout.LayoutParams viewRightSpec=new LinearLayout.LayoutParams(column-border*2, LinearLayout.LayoutParams.WRAP_CONTENT);
        viewRightSpec.gravity=Gravity.CENTER;
        viewRightSpec.setMargins(0, 0, 0, row / 4);

        LinearLayout.LayoutParams defaultSpec=new LinearLayout.LayoutParams(column-border*2, LinearLayout.LayoutParams.WRAP_CONTENT);
        defaultSpec.gravity=Gravity.CENTER;
        defaultSpec.setMargins(0,0,0,row/4);

        // The three action buttons are each a quarter of the screen wide and one row high, inside
        // a bar two rows high across the screen less two borders.
        LinearLayout.LayoutParams layoutSpec7=new LinearLayout.LayoutParams(viewWide/4, row);
        layoutSpec7.gravity=Gravity.CENTER;
        layoutSpec7.setMargins(border, border, border, border);

        LinearLayout.LayoutParams layoutSpec6=new LinearLayout.LayoutParams(viewWide - border*2, row*2);
        layoutSpec6.gravity=Gravity.CENTER;
        layoutSpec6.setMargins(0, 0, 0, 0);

        Button cancel=new Button(program.getContext());

        cancel.setText(program.getLiteral("Cancel"));
        cancel.setTextColor(buttonTextColor);
        cancel.setTextSize(fontSize);
        cancel.setTypeface(typeface);
        cancel.setId(7000);
        cancel.setBackgroundResource(R.drawable.redup);
        cancel.setPadding(0, 0, 0, 0);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without saving, so everything typed in the form is discarded.
                hide();
            }
        });

        Button updateButton=new Button(program.getContext());
        updateButton.setText(program.getLiteral("Save / Close"));
        updateButton.setTextColor(buttonTextColor);
        updateButton.setTextSize(fontSize);
        updateButton.setTypeface(typeface);
        updateButton.setId(7005);
        updateButton.setBackgroundResource(R.drawable.greenbutton);
        updateButton.setPadding(0, 0, 0, 0);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The form is saved only when the code is not empty. If program.updateCustomer
                // returns false the form stays open, so the entry can be corrected.
                // isAddingCustomer is passed along so the program knows whether this is a new
                // record.
                Customer retCustomer = getCustomer();
                if (!retCustomer.code.isEmpty()) {
                    if (program.updateCustomer(retCustomer, isAddingCustomer))
                        hide();
                } else {
                    Toast toast = Toast.makeText(program.getContext(), program.getLiteral("Customer code cannot be blank"), Toast.LENGTH_LONG);
                    toast.show();
                }
            }
        });

        Button attachButton=new Button(program.getContext());
        attachButton.setText(program.getLiteral("Attach to Current Transaction"));
        attachButton.setTextColor(buttonTextColor);
        attachButton.setTextSize(fontSize);
        attachButton.setTypeface(typeface);
        attachButton.setId(7005);
        attachButton.setBackgroundResource(R.drawable.greenbutton);
        attachButton.setPadding(0, 0, 0, 0);
        attachButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same save rules as Save / Close. After a successful save the same Customer
                // object is also attached to the current transaction through program.setCustomer.
                Customer retCustomer = getCustomer();
                if (!retCustomer.code.isEmpty()) {
                    if (program.updateCustomer(retCustomer, isAddingCustomer)) {
                        program.setCustomer(retCustomer);
                        hide();
                    }
                } else {
                    Toast toast = Toast.makeText(program.getContext(), program.getLiteral("Customer code cannot be blank"), Toast.LENGTH_LONG);
                    toast.show();
                }
            }
        });

        buttonsLayout.addView(cancel, layoutSpec7);
        buttonsLayout.addView(updateButton, layoutSpec7);
        buttonsLayout.addView(attachButton, layoutSpec7);

        // The left column holds code, company, name, phone, email and both address lines. The
        // right column holds city, state and zip, contact, fax, discount with price level and
        // taxable, credit limit with balance and tax code, and notes.
        editViewLeft.addView(codeTextView, updateTextSpec);
        editViewLeft.addView(codeEditText, viewRightSpec);
        editViewLeft.addView(companyTextView, updateTextSpec);
        editViewLeft.addView(companyEditText, viewRightSpec);
        editViewLeft.addView(nameTextView, updateTextSpec);
        editViewLeft.addView(nameEditText, viewRightSpec);
        editViewLeft.addView(phoneTextView, updateTextSpec);
        editViewLeft.addView(phoneEditText, viewRightSpec);
        editViewLeft.addView(emailTextView, updateTextSpec);
        editViewLeft.addView(emailEditText, viewRightSpec);
        editViewLeft.addView(address1TextView, updateTextSpec);
        editViewLeft.addView(address1EditText, viewRightSpec);
        editViewLeft.addView(address2TextView, updateTextSpec);
        editViewLeft.addView(address2EditText, viewRightSpec);

        editViewRight.addView(cityTextView, updateTextSpec);
        editViewRight.addView(cityEditText, viewRightSpec);
        editViewRight.addView(stateZipTVLayout, updateTextSpec);
        editViewRight.addView(stateZipLayout, viewRightSpec);
        editViewRight.addView(contactTextView, updateTextSpec);
        editViewRight.addView(contactEditText, viewRightSpec);
        editViewRight.addView(faxTextView, updateTextSpec);
        editViewRight.addView(faxEditText, viewRightSpec);
        editViewRight.addView(priceDiscTaxableTVLayout, updateTextSpec);
        editViewRight.addView(priceDiscTaxableLayout, defaultSpec);
        editViewRight.addView(creditBalanceTVLayout, updateTextSpec);
        editViewRight.addView(creditBalanceTCLayout, viewRightSpec);
        editViewRight.addView(notesTextView, updateTextSpec);
        editViewRight.addView(notesEditText, viewRightSpec);

        editViewMain.addView(editViewLeft, viewLeftSpec);
        editViewMain.addView(editViewRight, viewLeftSpec);

        FrameLayout.LayoutParams viewSpec=new FrameLayout.LayoutParams(viewWide, LinearLayout.LayoutParams.WRAP_CONTENT);
        viewSpec.setMargins(0, 0, 0, 0);
        viewSpec.gravity= Gravity.TOP;

        mainView.addView(editViewMain, viewSpec);
        mainView.addView(buttonsLayout, layoutSpec6);

        // The program's menu page is shown first and main is brought to the front at the end, so
        // the form ends up above it.
        program.showCurrentMenuPage();

        //show the keyboard
        InputMethodManager mgr = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        // Focus goes to the code field when adding and to the name field when editing, since the
        // code is locked for an existing customer.
        if(adding) {
            codeEditText.requestFocus();
            mgr.showSoftInput(codeEditText, 0);
        }
        else {
            nameEditText.requestFocus();
            mgr.showSoftInput(nameEditText, 0);
        }

        main.setVisibility(View.VISIBLE);
        mainView.invalidate();
        main.bringToFront();
    }

    /**
     * Fills the already-built form from a Customer and switches it to edit mode by clearing
     * isAddingCustomer and locking the code field. The customer is kept in existingCustomer so
     * getCustomer can carry over its balance, which the form cannot edit.
     */
    public void setCustomerData(Customer customer)
    {
        if(customer==null)
            return;

        existingCustomer=customer; //cache the original customer's data in case this is an existing customer. This is to preserve data that wasn't changed in the edit screen

        // The pattern prints two decimal places. A discountPercent of 0.15 is shown as 15.00, and
        // a credit limit of 500 as 500.00.
        String decimalFormat = String.format("####0.00;", "-####0.00");
        DecimalFormat decimalFormatter=new DecimalFormat(decimalFormat);

        isAddingCustomer=false;

        codeEditText.setText(customer.code);
        codeEditText.setKeyListener(null);
        companyEditText.setText(customer.companyName);
        // First and last name are joined with one space. getCustomer splits the text at the first
        // space, so "X Y Z" comes back as first "X" and last "Y Z".
        nameEditText.setText(customer.first + " " + customer.last);
        phoneEditText.setText(customer.phone);
        emailEditText.setText(customer.email);
        address1EditText.setText(customer.address1);
        address2EditText.setText(customer.address2);
        cityEditText.setText(customer.city);
        stateEditText.setText(customer.state);
        zipEditText.setText(customer.zip);
        contactEditText.setText(customer.contact);
        // The discount is stored as a fraction and shown multiplied by 100. Zero or negative
        // values, like a credit limit of zero or less, leave the field blank.
        if(customer.discountPercent>0)
            discountEditText.setText(decimalFormatter.format(customer.discountPercent*100.0));
        else
            discountEditText.setText("");
        // The numeric price level is turned into text to match one of the drop-down's "1" to "5"
        // entries.
        priceLevelDropDown.setSelectedItem("" + customer.priceLevel);
        taxableCheckBox.setChecked(customer.taxable);
        if(customer.creditLimit>0)
            creditLimitEditText.setText(decimalFormatter.format(customer.creditLimit));
        else
            creditLimitEditText.setText("");
        // The balance is always shown, including 0.00, in the disabled field.
        balanceEditText.setText(decimalFormatter.format(customer.balance));
        taxCodeDropDown.setSelectedItem(customer.taxCode);
        notesEditText.setText(customer.note);
        faxEditText.setText(customer.fax);

        mainView.invalidate();
        main.bringToFront();
    }

    /**
     * Builds a new Customer from the current form contents. The balance comes from
     * existingCustomer when editing, and the tax code is set only when one is selected. The form
     * must have been built by showEditCustomerScreen.
     */
    public Customer getCustomer()
    {
        Customer customer=new Customer();

        //enumerate the text boxes to get the current edit customer data
        customer.code=codeEditText.getText().toString();
        customer.companyName=companyEditText.getText().toString();
        String fullName=nameEditText.getText().toString();
        String first="";
        String last="";
        int space=fullName.indexOf(" ");
        // The name splits only at a space after the first character. A single word such as "X", or
        // text starting with a space, leaves both first and last empty.
        if(space>0){
            first=fullName.substring(0,space);
            last=fullName.substring(space+1);
        }
        customer.first=first;
        customer.last=last;
        customer.address1=address1EditText.getText().toString();
        customer.address2=address2EditText.getText().toString();
        customer.city=cityEditText.getText().toString();
        customer.state=stateEditText.getText().toString();
        customer.zip=zipEditText.getText().toString();
        customer.contact=contactEditText.getText().toString();
        customer.taxable=taxableCheckBox.isChecked();
        customer.email=emailEditText.getText().toString();
        customer.phone=phoneEditText.getText().toString();
        customer.fax=faxEditText.getText().toString();
        String test=priceLevelDropDown.getSelectedItem();
        String creditLimit=creditLimitEditText.getText().toString();
        String discount=discountEditText.getText().toString();

        // A blank price level becomes 0. Any other value is parsed as an integer, which the fixed
        // "1" to "5" entries always satisfy.
        if(priceLevelDropDown.getSelectedItem().trim().compareToIgnoreCase("")==0)
            customer.priceLevel=0;
        else
            customer.priceLevel=Integer.parseInt(priceLevelDropDown.getSelectedItem());

        // A blank credit limit becomes 0. Otherwise the text is converted with
        // RegionalDecimalFormat using a "#.##" pattern, and the discount below is converted the
        // same way.
        if(creditLimitEditText.getText().toString().trim().compareToIgnoreCase("")==0)
            customer.creditLimit=0.00;
        else{
            RegionalDecimalFormat decimalFormat = new RegionalDecimalFormat( "#.##" );
            customer.creditLimit=decimalFormat.convertRegionalTextToDecimal(decimalFormat,creditLimitEditText.getText().toString());
        }

        if(existingCustomer!=null)
            customer.balance=existingCustomer.balance; //in case this is an edit of a customer then set the new customer's balance to be the existing one's balance since the edit screen cannot edit this.

        if(discountEditText.getText().toString().trim().compareToIgnoreCase("")==0)
            customer.discountPercent=0.00;
        else{
            RegionalDecimalFormat decimalFormat = new RegionalDecimalFormat( "#.##" );
            customer.discountPercent=decimalFormat.convertRegionalTextToDecimal(decimalFormat,discountEditText.getText().toString());
        }


        customer.note=notesEditText.getText().toString();
        // An empty or null selection leaves the Customer's own default taxCode in place.
        String taxCode=taxCodeDropDown.getSelectedItem();
        if(taxCode!=null && !taxCode.isEmpty())
            customer.taxCode=taxCode;

        return customer;
    }

    public void setEditCustomer(Customer customer)
    {
        // A null customer is ignored and the form keeps its current contents.
        if(customer==null)
            return;

        setCustomerData(customer);
    }

    //////////////////////////////////////////////////End of CustomerSelectionScreen Interface/////////////////////////////////////////////////

    public void initialize(Hashtable parameters)
    {
        // Reads the configuration, builds and attaches the root frame, and turns percentages into
        // pixel geometry. It must run before show, setCustomers or showEditCustomerScreen. The
        // frame is attached to the program only when parameters is not null, but it is created
        // either way.
        String value;

        main=new FrameLayout(program.getContext());
        main.setFocusable(false);

        this.parameters=parameters;

        if(parameters!=null){

            // Each geometry key is parsed as an integer only when present and non-empty; otherwise
            // it stays 0.
            value=(String)parameters.get("Top");
            if(value!=null && value.length()>0)
                top= Integer.parseInt(value);

            value=(String)parameters.get("Left");
            if(value!=null && value.length()>0)
                left= Integer.parseInt(value);

            value=(String)parameters.get("Width");
            if(value!=null && value.length()>0)
                width= Integer.parseInt(value);

            value=(String)parameters.get("Height");
            if(value!=null && value.length()>0)
                height= Integer.parseInt(value);

            // Orientation must be present whenever parameters is given, because
            // compareToIgnoreCase is called on the value directly. Any value other than
            // "Landscape", ignoring case, keeps portrait mode.
            value=(String)parameters.get("Orientation");
            if(value.compareToIgnoreCase("Landscape")==0)
                portrait=false;

            // Color.parseColor throws on an unknown color string. Each color then falls back:
            // background, border, stripe and button color to 0; selected, text and button text
            // color to blue.
            value=(String)parameters.get("BackgroundColor");
            if(value!=null && value.length()>0){
                try{
                    background= Color.parseColor(value);
                }
                catch(Exception ex)
                {
                    background=0;
                }
            }

            value=(String)parameters.get("BorderColor");
            if(value!=null && value.length()>0){
                try{
                    borderColor= Color.parseColor(value);
                }
                catch(Exception ex)
                {
                    borderColor=0;
                }
            }

            value=(String)parameters.get("StripeColor");
            if(value!=null && value.length()>0){
                try{
                    stripeColor= Color.parseColor(value);
                }
                catch(Exception ex)
                {
                    stripeColor=0;
                }
            }

            value=(String)parameters.get("SelectedColor");
            if(value!=null && value.length()>0){
                try{
                    selectedColor= Color.parseColor(value);
                }
                catch(Exception ex)
                {
                    selectedColor=Color.BLUE;
                }
            }

            value=(String)parameters.get("TextColor");
            if(value!=null && value.length()>0){
                try{
                    textColor= Color.parseColor(value);
                }
                catch(Exception ex)
                {
                    textColor=Color.BLUE;
                }
            }

            value=(String)parameters.get("ButtonColor");
            if(value!=null && value.length()>0){
                try{
                    buttonColor= Color.parseColor(value);
                }
                catch(Exception ex)
                {
                    buttonColor=0;
                }
            }

            value=(String)parameters.get("ButtonTextColor");
            if(value!=null && value.length()>0){
                try{
                    buttonTextColor= Color.parseColor(value);
                }
                catch(Exception ex)
                {
                    buttonTextColor=Color.BLUE;
                }
            }

            // Boolean.parseBoolean does not throw. Only "true", in any case, turns full-screen
            // mode on.
            value=(String)parameters.get("FullScreen");
            if(value!=null && value.length()>0){
                try{
                    fullScreen=Boolean.parseBoolean(value);
                }
                catch(Exception ex)
                {
                    fullScreen=false;
                }
            }


            ViewGroup.LayoutParams spec=new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);

            // The root frame fills the program's view so the margins in viewSpec can place the
            // screen anywhere on it.
            program.addView(main,spec);

            value=(String)parameters.get("FontName");
            // Built-in fonts are written with an "android:" prefix, and the default is arial.
            // Underscores in the configured name become spaces.
            String fontName = "android:arial";
            if(value!=null && value.length()>0)
                fontName=value.replaceAll("_", " ");

            String type=(String)parameters.get("FontStyle");
            value=(String)parameters.get("FontSize");
            if(value!=null && value.length()>0) {
                fontSize = Integer.parseInt(value);
            }
            if(type==null)
                type="Plain";

            // Only the exact names BOLD, ITALIC and BOLDITALIC, ignoring case, change the style.
            // Any other value, including the default "Plain", stays NORMAL.
            int style=Typeface.NORMAL;

            if(type.compareToIgnoreCase("BOLD")==0)
                style=Typeface.BOLD;

            if(type.compareToIgnoreCase("ITALIC")==0)
                style=Typeface.ITALIC;

            if(type.compareToIgnoreCase("BOLDITALIC")==0)
                style=Typeface.BOLD_ITALIC;

            //check to see if the font is an installed one or an external file
            if(fontName.toLowerCase().contains("android:"))
            {
                // substring(8) drops the eight-character "android:" prefix, so "android:arial"
                // gives "arial". This assumes the prefix starts the name, although the test above
                // only checks that it appears somewhere.
                String name=fontName.substring(8);
                typeface=Typeface.create(name, style);
                bold=Typeface.create(name, Typeface.BOLD);
            }
            else {
                //check if this is a filename to a typeface file named xxxx.ttf
                String name = fontName + ".ttf";

                try {
                    typeface = Typeface.createFromAsset(program.getAssets(), name.toLowerCase());
                } catch (Exception ex) {
                    Toast toast = Toast.makeText(program.getContext(), "Font " + name + " doesn't exist for this app", Toast.LENGTH_LONG);
                    toast.show();
                }
            }
        }

        // Device size is requested for the chosen orientation, so the percentages are applied to
        // that orientation's width and height.
        Point size=program.getDeviceScreenSize(portrait,false);

        int deviceWide=size.x;
        int deviceHigh=size.y;

        int w=Math.round(width*deviceWide/100);
        int h=Math.round(height*deviceHigh/100);

        // The multiplication and division are integer arithmetic, so results are truncated before
        // Math.round sees them. For example, Width 80 on a 1281 px screen gives 102480 / 100 =
        // 1024 px.
        viewWide=Math.round(width*deviceWide/100);
        viewHigh=Math.round(height*deviceHigh/100);
        viewTop=Math.round(deviceHigh*top/100);
        viewLeft=Math.round(deviceWide*left/100);

        // With viewWide 1024 and viewHigh 720, border is 25, row is 40 and column is 512.
        border=viewWide/40;
        row=viewHigh/18;
        column=viewWide/2;

        // The frame stays hidden until show or showEditCustomerScreen makes it visible.
        main.setVisibility(View.INVISIBLE);
    }

}
