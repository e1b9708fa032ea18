/*
 * Runs a customer search-and-select overlay and an add/edit customer form for a point-of-sale
 * screen, building every view in code inside one FrameLayout that initialize creates and adds to
 * the host. initialize turns the percentage parameters into pixel sizes, colours and fonts.
 * setCustomers wraps each search result in a CustomerPanel row and calls show, which rebuilds the
 * heading, the grid and the button bar. Row taps mark one panel as selected, and the action
 * buttons pass that panel's code to the host. showEditCustomerScreen swaps in a two-column form
 * that setCustomerData fills and getCustomer reads back; hide tears everything down.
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
import android.text.method.KeyListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

public class CustomerSelectorIL implements Mobile.Android.CustomerSelectionScreen
{
    /**
     * Host that supplies the context, translated literals, screen size and every customer action;
     * it is set once in the constructor and used throughout.
     */
    AccuPOSCore program = null;
    /**
     * Configuration table kept from initialize; it is also passed to each DropDown built in the
     * edit form.
     */
    Hashtable parameters;
    /**
     * One CustomerPanel per search result, in result order. It is null before any search and after
     * releaseObjects, and show uses that null to choose between the help heading and the results
     * grid.
     */
    Vector customersList = null;
    LinearLayout mainView = null;
    LinearLayout editViewMain = null;
    LinearLayout editViewLeft = null;
    LinearLayout editViewRight = null;
    /**
     * Root overlay created in initialize and added to the host. Each screen is rebuilt inside it,
     * and its visibility is what isShowing reports.
     */
    FrameLayout main = null;
    /**
     * Action buttons recreated by each show. They start disabled and are enabled by the adapter
     * when it draws a selected row.
     */
    Button balanceButton = null;
    Button editButton = null;
    Button historyButton = null;
    Button selectButton = null;
    LinearLayout stateZipTVLayout = null;
    LinearLayout priceDiscTaxableTVLayout = null;
    LinearLayout creditBalanceTVLayout = null;
    TextView codeTextView = null;
    EditText codeEditText = null;
    TextView companyTextView = null;
    EditText companyEditText = null;
    TextView nameTextView = null;
    EditText nameEditText = null;
    TextView phoneTextView = null;
    EditText phoneEditText = null;
    TextView emailTextView = null;
    EditText emailEditText = null;
    TextView address1TextView = null;
    EditText address1EditText = null;
    TextView address2TextView = null;
    EditText address2EditText = null;
    TextView cityTextView = null;
    EditText cityEditText = null;
    TextView stateTextView = null;
    EditText stateEditText = null;
    TextView zipTextView = null;
    EditText zipEditText = null;
    TextView contactTextView = null;
    EditText contactEditText = null;
    TextView discountTextView = null;
    EditText discountEditText = null;
    TextView priceLevelTextView = null;
    DropDown priceLevelDropDown = null;
    TextView taxableTextView = null;
    CheckBox taxableCheckBox = null;
    TextView creditLimitTextView = null;
    EditText creditLimitEditText = null;
    TextView balanceTextView = null;
    EditText balanceEditText = null;
    TextView taxCodeTextView = null;
    DropDown taxCodeDropDown = null;
    TextView notesTextView = null;
    EditText notesEditText = null;
    TextView faxTextView = null;
    EditText faxEditText = null;
    /**
     * Adapter bound to gridView; show, setCustomerSelected and releaseObjects replace or reset it.
     */
    CustomersAdapter gridViewAdapter = null;
    /**
     * Position and size of the overlay as percentages of the screen, read from the Top, Left,
     * Width and Height parameters.
     */
    int top = 0;
    int left = 0;
    int width = 0;
    int height = 0;
    /**
     * Pixel geometry that initialize derives from the percentages above and the device screen
     * size; every layout in show and the edit form is sized from these values.
     */
    int viewWide = 0;
    int viewHigh = 0;
    int viewTop = 0;
    int viewLeft = 0;
    /**
     * Form metrics derived from viewWide and viewHigh: row is one eighteenth of the height, column
     * is half the width and border is one fortieth of the width.
     */
    int row = 0;
    int column = 0;
    int border = 0;

    GridView gridView = null;
    /**
     * Set from the Orientation parameter. show switches the host into this orientation before
     * drawing.
     */
    public boolean portrait = true;
    public boolean forTips = false;

    /**
     * Text size for every label and button; the FontSize parameter replaces this default of 20.
     */
    int fontSize = 20;
    /**
     * Body and heading typefaces built in initialize. bold is created only for android: family
     * fonts, so it stays null when the font comes from an asset file.
     */
    Typeface typeface = null;
    Typeface bold = null;


    /**
     * Colours parsed from the parameters: background and stripeColor alternate on grid rows,
     * selectedColor marks the selected row, and borderColor fills the surrounding panels and bars.
     */
    int background = 0;
    int textColor = 0xffffffff;
    int buttonTextColor = 0xff000000;
    int buttonColor = 0xff888888;
    int borderColor = 0;
    int stripeColor = 0;
    int selectedColor = 0xff0000ff;

    boolean all = false;
    /**
     * Search box rebuilt by each show. Methods that hide the keyboard use its window token, and
     * hide checks it for null before doing so.
     */
    EditText searchText = null;

    /**
     * Last text searched. It is used to detect an exact single code match, to refill the search
     * box after an empty result and to prefill the code of a new customer; hide and the clear icon
     * reset it.
     */
    String previousSearch = "";

    /**
     * True while the form is for a new customer. showEditCustomerScreen sets it, setCustomerData
     * clears it when a record is loaded, and the save buttons pass it to program.updateCustomer.
     */
    boolean isAddingCustomer = false;
    /**
     * From the FullScreen parameter. When set, the grid takes almost the whole overlay height and
     * the spacer panel below the button bar is left out.
     */
    boolean fullScreen = false;
    /**
     * Record loaded for editing, kept so that getCustomer can carry its balance over. It is reset
     * to null each time the form is rebuilt.
     */
    Customer existingCustomer = null;

    /**
     * Keeps the host reference only; no views exist until initialize runs.
     */
    public CustomerSelectorIL( AccuPOSCore inProgram )
    {
        program = inProgram;
    }

    /**
     * Closes the overlay. It hides the keyboard, forgets the last search, hides the root view,
     * drops the grid and row panels through releaseObjects, then asks the host to show its current
     * menu page again. Selection, history, save and cancel all end here.
     */
    public void hide()
    {
        if ( searchText != null )
        {
            InputMethodManager imm = (InputMethodManager)program.getActivity().getSystemService( Context.INPUT_METHOD_SERVICE );

            imm.hideSoftInputFromWindow( searchText.getWindowToken(), 0 );
        }

        previousSearch = "";

        if ( main != null )
        {
            main.setVisibility( View.INVISIBLE );
        }

        releaseObjects();

        program.showCurrentMenuPage();
    }

    /**
     * Reports whether the root overlay exists and is currently visible.
     */
    public boolean isShowing()
    {
        boolean rc = false;

        if ( main != null && main.getVisibility() == View.VISIBLE )
        {
            rc = true;
        }

        return ( rc );
    }

    /**
     * Exposes whether the edit form is in add mode, as maintained by showEditCustomerScreen and
     * setCustomerData.
     */
    @Override
    public boolean isAddingCustomer()
    {
        return ( isAddingCustomer );
    }


    /**
     * Records the text the host searched with, so that setCustomers can compare it against the
     * code of a single result.
     */
    public void setSearch( String inCode )
    {
        previousSearch = inCode;
    }

    /**
     * Receives search results from the host. A null list leaves customersList untouched and only
     * redraws. An empty list shows a toast and builds an empty grid. A single result whose code
     * equals previousSearch, ignoring case, is taken at once: the host gets the code and the
     * overlay closes without drawing. Otherwise each result becomes a CustomerPanel row.
     */
    public void setCustomers( Vector inCustomersList )
    {
        CustomerPanel st = null;
        CustomerFiltered customer = null;
        InputMethodManager imm = null;

        if ( inCustomersList != null )
        {
            if ( inCustomersList.size() == 0 )
            {
                Toast.makeText( program.getContext(), program.getLiteral( "No Customers Found" ), Toast.LENGTH_LONG ).show();
            }

            // A new vector replaces the old one, so the row positions always start at zero.
            customersList = new Vector();

            int max = inCustomersList.size();

            // Example: searching for c100 and getting back exactly one customer coded C100 selects
            // it directly. A single result with a different code, or an empty previousSearch,
            // falls through to the grid.
            if ( max == 1 && !previousSearch.isEmpty() )
            {
                customer = (CustomerFiltered)inCustomersList.get( 0 );

                if ( customer.code.compareToIgnoreCase( previousSearch ) == 0 )
                {
                    imm = (InputMethodManager)program.getActivity().getSystemService( Context.INPUT_METHOD_SERVICE );

                    imm.hideSoftInputFromWindow( searchText.getWindowToken(), 0 );

                    program.setCustomerByCode( customer.code );

                    hide();

                    return;
                }
            }

            for ( int i = 0; i < max; i++ )
            {
                // The loop index is stored as the panel's position. The adapter compares it to
                // decide whether a recycled view already shows this row.
                st = new CustomerPanel( program.getContext(), (CustomerFiltered)inCustomersList.get( i ), i );

                st.setOnClickListener( new View.OnClickListener()
                {
                    public void onClick( View view )
                    {
                        setCustomerSelected( (CustomerPanel)view );
                    }
                } );

                st.setOrientation( LinearLayout.HORIZONTAL );

                // Rows span the full overlay width, so their four columns line up with the heading
                // that show builds.
                st.setLayoutParams( new AbsListView.LayoutParams( viewWide, LayoutParams.WRAP_CONTENT ) );

                st.setPadding( 5, 5, 5, 5 );

                customersList.add( st );
            }

            // HIDE_IMPLICIT_ONLY hides the keyboard only if it was not opened explicitly by the
            // user.
            if ( searchText != null )
            {
                imm = (InputMethodManager)program.getActivity().getSystemService( Context.INPUT_METHOD_SERVICE );

                imm.hideSoftInputFromWindow( searchText.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY );
            }
        }

        // show runs for null, empty and multi-row results alike; only the exact single match
        // returns earlier.
        show();
    }

    /**
     * Detaches the grid from the row panels before dropping them. An empty adapter is installed
     * and notified so that the GridView stops referring to the panels. Each panel then clears its
     * views and nulls the fields of its CustomerFiltered in place, so those customer objects must
     * not be read afterwards. It ends with customersList null, which makes the next show draw the
     * help heading.
     */
    public void releaseObjects()
    {
        if ( gridView != null )
        {
            gridViewAdapter = new CustomersAdapter( program.getContext(), new Vector() );

            gridView.setAdapter( gridViewAdapter );
        }

        if ( gridViewAdapter != null )
        {
            gridViewAdapter.notifyDataSetChanged();
        }

        gridView = null;
        gridViewAdapter = null;

        if ( customersList != null )
        {
            int max = customersList.size();
            for ( int i = 0; i < max; i++ )
            {
                ( (CustomerPanel)customersList.get( i ) ).release();

                customersList.set( i, null );
            }

            customersList = null;

            // Asks the VM for a collection after the panels are dropped; the VM may ignore the
            // request.
            System.gc();
        }
    }

    /**
     * Rebuilds the whole search screen inside main. It applies the orientation, removes old views,
     * then fills a vertical mainView with either a help heading (no list yet) or a column heading
     * plus the results grid, then the search and action bar, and finally a spacer when not full
     * screen. Views are recreated on every call, so per-view state such as button enablement
     * resets each time.
     */
    public void show()
    {
        if ( portrait )
        {
            program.setPortrait();
        }
        else
        {
            program.setLandscape();
        }

        // Everything from a previous show or edit form is discarded here; searchText and the
        // buttons are reassigned below.
        main.removeAllViews();

        gridView = new GridView( program.getContext() );
        mainView = new LinearLayout( program.getContext() );
        mainView.setFocusable( false );
        gridView.setFocusable( false );
        gridView.setBackgroundColor( background );
        mainView.setBackgroundColor( borderColor );

        gridView.setPadding( 10, 10, 10, 10 );

        // Overlay box of viewWide by viewHigh pixels, offset by viewLeft and viewTop inside the
        // full-screen FrameLayout.
        FrameLayout.LayoutParams paramsB = new FrameLayout.LayoutParams( viewWide, viewHigh );
        paramsB.setMargins( viewLeft, viewTop, 0, 0 );
        paramsB.gravity = Gravity.TOP;

        mainView.setOrientation( LinearLayout.VERTICAL );

        LinearLayout buttons = new LinearLayout( program.getContext() );
        buttons.setOrientation( LinearLayout.HORIZONTAL );

        LayoutParams buttonLayout = new LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
        buttonLayout.gravity = Gravity.CENTER;
        buttonLayout.weight = 1f;
        buttonLayout.setMargins( 0, 0, 5, 0 );

        LayoutParams selectLayout = new LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
        selectLayout.gravity = Gravity.CENTER;
        selectLayout.weight = 1f;
        selectLayout.setMargins( 0, 0, 10, 0 );

        buttons.setBackgroundColor( borderColor );


        searchText = new EditText( program.getContext() );

        // The search box asks for a sixth of the overlay width, e.g. 170 pixels when viewWide is
        // 1024, before the weight shares out the rest.
        LayoutParams searchTextLayout = new LayoutParams( ( viewWide / 6 ), LayoutParams.WRAP_CONTENT );
        searchTextLayout.gravity = Gravity.CENTER;
        searchTextLayout.weight = 1f;
        searchTextLayout.setMargins( 0, 0, 10, 0 );


        searchText.setId( 7001 );
        searchText.setBackgroundColor( Color.rgb( 255, 233, 0 ) );
        searchText.setPadding( 0, 0, 0, 0 );
        // The clear icon sits in the right compound-drawable slot. Its bounds are inset by 10
        // pixels on each side, so the width the touch listener measures is the intrinsic width
        // minus 20, e.g. 28 for a 48-pixel icon.
        Drawable x = program.getActivity().getResources().getDrawable( R.drawable.transclearx );

        x.setBounds( 10, 0, x.getIntrinsicWidth()-10, x.getIntrinsicHeight() );
        searchText.setCompoundDrawables( null , null, x, null );
        searchText.setInputType( InputType.TYPE_CLASS_TEXT );
        searchText.setTextColor( 0xff000000 );

        // The box is refilled only when the previous search returned no rows, so the user can
        // adjust it; after a search with results it starts empty.
        if ( previousSearch != null && !previousSearch.isEmpty() && customersList != null && customersList.size() == 0 )
        {
            searchText.setText( previousSearch );
        }

        searchText.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch( View v, MotionEvent event )
            {
                // Only ACTION_UP is handled. Returning true consumes the release, so focus and the
                // keyboard are managed here rather than by the EditText's own touch handling.
                if ( event.getAction() == MotionEvent.ACTION_UP )
                {
                    final InputMethodManager imm = (InputMethodManager)program.getContext().getSystemService( program.getContext().INPUT_METHOD_SERVICE );

                    searchText.requestFocusFromTouch();

                    // A touch on the clear (X) drawable resets the search
                    if ( event.getX() >= searchText.getRight() - searchText.getCompoundDrawables()[ 2 ].getBounds().width() )
                    {
                        searchText.setText( "" );

                        v.playSoundEffect( SoundEffectConstants.CLICK );

                        previousSearch = "";

                        // Clearing runs releaseObjects and then show, so customersList is null and
                        // the screen returns to the help heading instead of the old results.
                        releaseObjects();

                        show();
                    }

                    // The keyboard is requested after both plain taps and clear taps, leaving the
                    // box ready for new input.
                    imm.showSoftInput( searchText, 0 );

                    return( true );
                }

                return( false );
            }
        });

        Button search = new Button( program.getContext() );
        search.setText( program.getLiteral( "Search" ) );
        search.setTextColor( buttonTextColor );
        search.setTextSize( fontSize );
        search.setTypeface( typeface );
        search.setId( 7002 );
        search.setBackgroundResource( R.drawable.lightbutton );
        search.setPadding( 0, 0, 0, 0 );
        search.setOnClickListener( new View.OnClickListener()
        {
            public void onClick( View view )
            {
                // The typed text, including an empty string, is stored as previousSearch before
                // program.loadFilteredCustomers runs, so a later setCustomers compares results
                // against the same string.
                String search = searchText.getText().toString();
                previousSearch = search;

                InputMethodManager imm = (InputMethodManager)program.getContext().getSystemService( program.getContext().INPUT_METHOD_SERVICE );

                imm.hideSoftInputFromWindow( searchText.getWindowToken(), 0 );

                program.loadFilteredCustomers( search );
            }
        } );

        balanceButton = new Button( program.getContext() );
        balanceButton.setText( program.getLiteral( "Loyalty Balance" ) );
        balanceButton.setTextColor( buttonTextColor );
        balanceButton.setTextSize( fontSize );
        balanceButton.setTypeface( typeface );
        balanceButton.setId( 7000 );
        balanceButton.setBackgroundResource( R.drawable.lightbutton );

        balanceButton.setPadding( 0, 0, 0, 0 );

        // getIdentifier returns 0 for a missing drawable name, so each state falls back to the
        // number drawable.
        int upId = program.getActivity().getResources().getIdentifier( "greenup", "drawable", program.getActivity().getPackageName() );
        if ( upId <= 0 )
        {
            upId = program.getActivity().getResources().getIdentifier( "number", "drawable", program.getActivity().getPackageName() );
        }

        int downId = program.getActivity().getResources().getIdentifier( "greendown", "drawable", program.getActivity().getPackageName() );
        if ( downId <= 0 )
        {
            downId = program.getActivity().getResources().getIdentifier( "number", "drawable", program.getActivity().getPackageName() );
        }

        int disabledId = program.getActivity().getResources().getIdentifier( "lightbutton", "drawable", program.getActivity().getPackageName() );
        if ( disabledId <= 0 )
        {
            disabledId = program.getActivity().getResources().getIdentifier( "number", "drawable", program.getActivity().getPackageName() );
        }

        // Entries are tried in order and the first match wins: pressed beats focused, and focused
        // beats enabled. A disabled button, which is not checkable, falls to the disabledId entry,
        // and the empty state set is the catch-all.
        StateListDrawable states = new StateListDrawable();
        states.addState( new int[] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable( downId ));
        states.addState( new int[] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(upId));
        states.addState( new int[] { android.R.attr.state_enabled }, program.getActivity().getResources().getDrawable(upId));
        states.addState(new int[] {-android.R.attr.state_checkable}, program.getActivity().getResources().getDrawable(disabledId));
        states.addState( new int[] { }, program.getActivity().getResources().getDrawable( upId ));

        balanceButton.setBackgroundDrawable( states );

        // Stays disabled until a selected row is drawn; see CustomersAdapter.setBackgroundColor.
        balanceButton.setEnabled( false );

        balanceButton.setOnClickListener( new View.OnClickListener()
        {
            public void onClick( View view )
            {
                getCustomerLoyaltyBalance();
            }
        } );

        Button add = new Button( program.getContext() );
        add.setText( program.getLiteral( "Add New" ) );
        add.setTextColor( buttonTextColor );
        add.setTextSize( fontSize );
        add.setTypeface( typeface );
        add.setId( 7005 );
        add.setBackgroundResource( R.drawable.lightbutton );
        add.setPadding( 0, 0, 0, 0 );
        add.setOnClickListener( new View.OnClickListener()
        {
            public void onClick( View view )
            {
                // Opens the form in add mode; previousSearch, if any, is prefilled as the code.
                showEditCustomerScreen( true );
            }
        } );

        RelativeLayout leftButtons = new RelativeLayout( program.getContext() );

        RelativeLayout.LayoutParams searchButtonLayout = new RelativeLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT );
        searchButtonLayout.addRule( RelativeLayout.RIGHT_OF, searchText.getId() );
        searchButtonLayout.setMargins( 0, 0, 5, 0 );

        LayoutParams addButtonLayout = new LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
        addButtonLayout.gravity = Gravity.CENTER;
        addButtonLayout.weight = 1f;
        addButtonLayout.setMargins( 0, 0, 10, 0 );

        buttons.addView( searchText, searchTextLayout );
        buttons.addView( search, buttonLayout );
        buttons.addView( add, addButtonLayout );

        editButton = new Button( program.getContext() );
        editButton.setText( program.getLiteral( "Edit" ) );
        editButton.setTextColor( buttonTextColor );
        editButton.setTextSize( fontSize );
        editButton.setTypeface( typeface );
        editButton.setId( 7007 );


        // Same lookup and state order as the loyalty button, repeated so that each button gets its
        // own StateListDrawable instance.
        upId = program.getActivity().getResources().getIdentifier( "greenup", "drawable", program.getActivity().getPackageName() );
        if ( upId <= 0 )
        {
            upId = program.getActivity().getResources().getIdentifier( "number", "drawable", program.getActivity().getPackageName() );
        }

        downId = program.getActivity().getResources().getIdentifier( "greendown", "drawable", program.getActivity().getPackageName() );
        if ( downId <= 0 )
        {
            downId = program.getActivity().getResources().getIdentifier( "number", "drawable", program.getActivity().getPackageName() );
        }

        disabledId = program.getActivity().getResources().getIdentifier( "lightbutton", "drawable", program.getActivity().getPackageName() );
        if ( disabledId <= 0 )
        {
            disabledId = program.getActivity().getResources().getIdentifier( "number", "drawable", program.getActivity().getPackageName() );
        }


        states = new StateListDrawable();
        states.addState( new int[] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable( downId ));
        states.addState( new int[] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(upId));
        states.addState( new int[] { android.R.attr.state_enabled }, program.getActivity().getResources().getDrawable(upId));
        states.addState(new int[] {-android.R.attr.state_checkable}, program.getActivity().getResources().getDrawable(disabledId));
        states.addState( new int[] { }, program.getActivity().getResources().getDrawable( upId ));

        editButton.setBackgroundDrawable( states );
        editButton.setPadding( 0, 0, 0, 0 );

        editButton.setEnabled( false );

        editButton.setOnClickListener( new View.OnClickListener()
        {
            public void onClick( View view )
            {
                // The selected code is read before showEditCustomerScreen replaces the grid, and
                // the form is built before the host is asked for that customer's record.
                String customerId = getCustomerSelected();

                showEditCustomerScreen( false );

                program.getCustomerForEdit( customerId );
            }
        } );

        historyButton = new Button( program.getContext() );
        historyButton.setText( program.getLiteral( "View History" ) );
        historyButton.setTextColor( buttonTextColor );
        historyButton.setTextSize( fontSize );
        historyButton.setTypeface( typeface );
        historyButton.setId( 7008 );


        upId = program.getActivity().getResources().getIdentifier( "greenup", "drawable", program.getActivity().getPackageName() );
        if ( upId <= 0 )
        {
            upId = program.getActivity().getResources().getIdentifier( "number", "drawable", program.getActivity().getPackageName() );
        }

        downId = program.getActivity().getResources().getIdentifier( "greendown", "drawable", program.getActivity().getPackageName() );
        if ( downId <= 0 )
        {
            downId = program.getActivity().getResources().getIdentifier( "number", "drawable", program.getActivity().getPackageName() );
        }

        disabledId = program.getActivity().getResources().getIdentifier( "lightbutton", "drawable", program.getActivity().getPackageName() );
        if ( disabledId <= 0 )
        {
            disabledId = program.getActivity().getResources().getIdentifier( "number", "drawable", program.getActivity().getPackageName() );
        }

        states = new StateListDrawable();
        states.addState( new int[] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable( downId ));
        states.addState( new int[] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(upId));
        states.addState( new int[] { android.R.attr.state_enabled }, program.getActivity().getResources().getDrawable(upId));
        states.addState(new int[] {-android.R.attr.state_checkable}, program.getActivity().getResources().getDrawable(disabledId));
        states.addState( new int[] { }, program.getActivity().getResources().getDrawable( upId ));

        historyButton.setBackgroundDrawable( states );
        historyButton.setPadding( 0, 0, 0, 0 );

        historyButton.setEnabled( false );

        historyButton.setOnClickListener( new View.OnClickListener()
        {
            public void onClick( View view )
            {
                getCustomerHistory();
            }
        } );

        selectButton = new Button( program.getContext() );
        selectButton.setText( program.getLiteral( "Select Customer" ) );
        selectButton.setTextColor( buttonTextColor );
        selectButton.setTextSize( fontSize );
        selectButton.setTypeface( typeface );
        selectButton.setId( 7009 );


        upId = program.getActivity().getResources().getIdentifier( "greenup", "drawable", program.getActivity().getPackageName() );
        if ( upId <= 0 )
        {
            upId = program.getActivity().getResources().getIdentifier( "number", "drawable", program.getActivity().getPackageName() );
        }

        downId = program.getActivity().getResources().getIdentifier( "greendown", "drawable", program.getActivity().getPackageName() );
        if ( downId <= 0 )
        {
            downId = program.getActivity().getResources().getIdentifier( "number", "drawable", program.getActivity().getPackageName() );
        }

        // The Select button uses numberdown for its disabled look, while the other three buttons
        // use lightbutton.
        disabledId = program.getActivity().getResources().getIdentifier( "numberdown", "drawable", program.getActivity().getPackageName() );
        if ( disabledId <= 0 )
        {
            disabledId = program.getActivity().getResources().getIdentifier( "number", "drawable", program.getActivity().getPackageName() );
        }

        states = new StateListDrawable();
        states.addState( new int[] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable( downId ));
        states.addState( new int[] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(upId));
        states.addState( new int[] { android.R.attr.state_enabled }, program.getActivity().getResources().getDrawable(upId));
        states.addState(new int[] {-android.R.attr.state_checkable}, program.getActivity().getResources().getDrawable(disabledId));
        states.addState( new int[] { }, program.getActivity().getResources().getDrawable( upId ));

        selectButton.setBackgroundDrawable( states );
        selectButton.setPadding( 0, 0, 0, 0 );

        selectButton.setEnabled( false );

        selectButton.setOnClickListener( new View.OnClickListener()
        {
            public void onClick( View view )
            {
                setCustomer();
            }
        } );


        // The Edit button gets a 10-pixel left margin that separates it from the Add New button
        // before it.
        LayoutParams editButtonLayout = new LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
        editButtonLayout.gravity = Gravity.CENTER;
        editButtonLayout.weight = 1f;
        editButtonLayout.setMargins( 10, 0, 5, 0 );

        buttons.addView( editButton, editButtonLayout );
        buttons.addView( historyButton, buttonLayout );
        buttons.addView( balanceButton, buttonLayout );
        buttons.addView( selectButton, selectLayout );

        leftButtons.addView( buttons, searchButtonLayout );

        // gridHeight is one twentieth of the overlay width and is the unit for heading height and
        // margins; for viewWide 1024 it is 51.
        int gridHeight = ( viewWide / 20 );

        LinearLayout.LayoutParams gridLayout;

        // Worked sizes for viewWide 1024 and viewHigh 720: the grid normally gets round(720 ×
        // 0.40) − (int)(51 × 1.5) = 288 − 76 = 212 pixels, and full screen gives 720 − 153 = 567.
        if ( !fullScreen )
        {
            gridLayout = new LayoutParams( viewWide, (int)Math.round( viewHigh * .40 ) - (int)( gridHeight * 1.5 ) );
        }
        else
        {
            gridLayout = new LayoutParams( viewWide, viewHigh - (int)( gridHeight * 3 ) );
        }

        gridLayout.gravity = Gravity.BOTTOM;
        gridLayout.weight = 1f;

        // No search has run, or the results were released. A heading panel round(viewHigh × 0.40)
        // − gridHeight/2 high stands in for the grid, and the grid is not added.
        if ( customersList == null )
        {
            LayoutParams gridHeadingLayout = new LayoutParams( viewWide, (int)Math.round( viewHigh * .40 ) - ( gridHeight / 2 ) );
            gridHeadingLayout.gravity = Gravity.BOTTOM;
            gridHeadingLayout.weight = 1f;

            LinearLayout gridHeading = new LinearLayout( program.getContext() );
            gridHeading.setBackgroundColor( background );

            gridHeading.setOrientation( LinearLayout.VERTICAL );

            TextView gridHeadingLabel = new TextView( program.getContext() );
            String text = program.getLiteral( "Find Customer" );
            SpannableString ss = new SpannableString( text );
            gridHeadingLabel.setText( ss );
            gridHeadingLabel.setTypeface( bold );
            gridHeadingLabel.setTextSize( fontSize );

            LayoutParams gridHeadingLabelLayout = new LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
            gridHeadingLabelLayout.setMargins( gridHeight, gridHeight / 2, 0, 0 );
            gridHeadingLabelLayout.weight = 1f;

            TextView gridHeadingInfo0 = new TextView( program.getContext() );
            gridHeadingInfo0.setText( program.getLiteral( "Enter a customer name, customer number, company name, or phone number into the orange box below" ) );
            gridHeadingInfo0.setTypeface( typeface );
            gridHeadingInfo0.setTextSize( fontSize );

            LayoutParams gridHeadingInfoLayout = new LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
            gridHeadingInfoLayout.setMargins( gridHeight, 0, 0, 0 );
            gridHeadingInfoLayout.weight = 1f;

            TextView gridHeadingInfo1 = new TextView( program.getContext() );
            gridHeadingInfo1.setText( program.getLiteral( "Press the Search button" ) );
            gridHeadingInfo1.setTypeface( typeface );
            gridHeadingInfo1.setTextSize( fontSize );

            LayoutParams gridHeadingInfo1Layout = new LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
            gridHeadingInfo1Layout.setMargins( gridHeight, 0, 0, 0 );
            gridHeadingInfo1Layout.weight = 1f;

            TextView gridHeadingLabel0 = new TextView( program.getContext() );
            text = program.getLiteral( "Add New Customer" );
            ss = new SpannableString( text );
            gridHeadingLabel0.setText( ss );
            gridHeadingLabel0.setTypeface( bold );
            gridHeadingLabel0.setTextSize( fontSize );

            TextView gridHeadingInfo3 = new TextView( program.getContext() );
            gridHeadingInfo3.setText( program.getLiteral( "Select the +Add New button" ) );
            gridHeadingInfo3.setTypeface( typeface );
            gridHeadingInfo3.setTextSize( fontSize );

            LayoutParams gridHeadingInfoLayout3 = new LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
            gridHeadingInfoLayout3.setMargins( gridHeight, 0, 0, 0 );
            gridHeadingInfoLayout3.weight = 1f;

            TextView gridHeadingLabel1 = new TextView( program.getContext() );
            text = program.getLiteral( "Browse All Customers" );
            ss = new SpannableString( text );
            gridHeadingLabel1.setText( ss );
            gridHeadingLabel1.setTypeface( bold );
            gridHeadingLabel1.setTextSize( fontSize );

            TextView gridHeadingInfo2 = new TextView( program.getContext() );
            gridHeadingInfo2.setText( program.getLiteral( "Leave the orange block blank and press the search button. This may take a long time if there are a large amount of customers" ) );
            gridHeadingInfo2.setTypeface( typeface );
            gridHeadingInfo2.setTextSize( fontSize );

            LayoutParams gridHeadingInfoLayout2 = new LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
            gridHeadingInfoLayout2.setMargins( gridHeight, 0, 0, 10 );

            mainView.addView( gridHeading, gridHeadingLayout );
        }
        else
        {
            // Headings follow the same order and widths as each row built in getView. Phone and
            // customer code each take 12% of the width, contact and company 35% each, all
            // right-aligned.
            LinearLayout gridHeading = new LinearLayout( program.getContext() );
            // Add a header to the grid of customers
            gridHeading.setOrientation( LinearLayout.HORIZONTAL );

            AbsListView.LayoutParams headingLayout = new AbsListView.LayoutParams( viewWide, LayoutParams.WRAP_CONTENT );

            gridHeading.setLayoutParams( headingLayout );
            gridHeading.setBackgroundColor( borderColor );

            gridHeading.setPadding( 5, 5, 5, 5 );
            gridHeading.setFocusable( false );

            LayoutParams gridHeadingLayout = new LayoutParams( (int)Math.round( viewWide * .35 ), LayoutParams.WRAP_CONTENT );
            LayoutParams gridHeadingLayout1 = new LayoutParams( (int)Math.round( viewWide * .12 ), LayoutParams.WRAP_CONTENT );

            TextView gridHeadingLabel2 = new TextView( program.getContext() );
            gridHeadingLabel2.setText( program.getLiteral( "Phone" ) );
            gridHeadingLabel2.setTextColor( textColor );
            gridHeadingLabel2.setTextSize( fontSize );
            gridHeadingLabel2.setTypeface( typeface );
            gridHeadingLabel2.setGravity( Gravity.RIGHT );
            gridHeading.addView( gridHeadingLabel2, gridHeadingLayout1 );


            TextView gridHeadingLabel1 = new TextView( program.getContext() );
            gridHeadingLabel1.setText( program.getLiteral( "Contact" ) );
            gridHeadingLabel1.setTextColor( textColor );
            gridHeadingLabel1.setTextSize( fontSize );
            gridHeadingLabel1.setTypeface( typeface );
            gridHeadingLabel1.setGravity( Gravity.RIGHT );
            gridHeading.addView( gridHeadingLabel1, gridHeadingLayout );

            TextView gridHeadingLabel = new TextView( program.getContext() );
            gridHeadingLabel.setText( program.getLiteral( "Company Name" ) );
            gridHeadingLabel.setTextSize( fontSize );
            gridHeadingLabel.setTextColor( textColor );
            gridHeadingLabel.setTypeface( typeface );
            gridHeadingLabel.setGravity( Gravity.RIGHT );
            gridHeading.addView( gridHeadingLabel, gridHeadingLayout );

            TextView gridHeadingLabel0 = new TextView( program.getContext() );
            gridHeadingLabel0.setText( program.getLiteral( "Customer" ) );
            gridHeadingLabel0.setTextSize( fontSize );
            gridHeadingLabel0.setTextColor( textColor );
            gridHeadingLabel0.setTypeface( typeface );
            gridHeadingLabel0.setGravity( Gravity.RIGHT );
            gridHeading.addView( gridHeadingLabel0, gridHeadingLayout1 );

            LayoutParams headingRowLayout = new LayoutParams( viewWide, gridHeight );
            headingRowLayout.gravity = Gravity.BOTTOM;
            headingRowLayout.weight = 1f;

            mainView.addView( gridHeading, headingRowLayout );

            mainView.addView( gridView, gridLayout );

            // One column with no stretching makes the GridView act as a vertical list of
            // full-width rows.
            gridView.setColumnWidth( 125 );
            gridView.setStretchMode( GridView.NO_STRETCH );
            gridView.setNumColumns( 1 );

            gridView.setHorizontalSpacing( 5 );
            gridView.setVerticalSpacing( 2 );

            gridView.setFocusable( false );

            try
            {
                // The adapter holds the same customersList vector, so selection flags set on the
                // panels show on the next redraw.
                gridViewAdapter = new CustomersAdapter( program.getContext(), customersList );

                gridView.setAdapter( gridViewAdapter );
            }
            catch( Exception e )
            {
                e.getMessage();
            }
        }

        // The button bar is gridHeight high, with 10-pixel margins on the top and sides.
        LayoutParams topLayout = new LayoutParams( viewWide, gridHeight );
        topLayout.weight = 2f;
        topLayout.gravity = Gravity.TOP;
        topLayout.setMargins( 10, 10, 10, 0 );

        LinearLayout gridLayoutHolder = new LinearLayout( program.getContext() );
        gridLayoutHolder.setBackgroundColor( borderColor );
        // The spacer fills the lower part of the overlay: round(viewHigh × 0.60) − gridHeight/2,
        // e.g. 432 − 25 = 407 pixels. It is added only when not full screen.
        LayoutParams dividerLayout = new LayoutParams( LayoutParams.MATCH_PARENT, (int)Math.round( viewHigh * .60 ) - ( gridHeight / 2 ) );
        dividerLayout.weight = 1f;

        leftButtons.setBackgroundColor( borderColor );

        mainView.addView( leftButtons, topLayout );

        if ( !fullScreen )
        {
            mainView.addView( gridLayoutHolder, dividerLayout );
        }

        // The overlay is attached, made visible and raised above sibling views before focus is
        // requested.
        main.addView( mainView, paramsB );
        main.setVisibility( View.VISIBLE );
        main.bringToFront();
        mainView.invalidate();

        searchText.requestFocus();
        InputMethodManager imm = (InputMethodManager)program.getActivity().getSystemService( Context.INPUT_METHOD_SERVICE );

        // The keyboard is offered only on the help screen; when results are listed it is hidden.
        if ( customersList == null )
        {
            imm.showSoftInput( searchText, 0 );
        }
        else
        {
            imm.hideSoftInputFromWindow( searchText.getWindowToken(), 0 );
        }

        if ( customersList != null )
        {
            // A single row is selected automatically, which enables the action buttons once the
            // adapter draws it.
            if ( customersList.size() == 1 )
            {
                setCustomerSelected( (CustomerPanel)customersList.get( 0 ) );
            }
        }
    }


    /**
     * Marks exactly the tapped panel as selected, compared by identity, and clears the flag on all
     * the others, then refreshes the grid. Resetting the adapter scrolls a GridView back to the
     * top, so the first visible position is captured first and restored with setSelection. It
     * needs the gridView and gridViewAdapter built by show.
     */
    void setCustomerSelected( CustomerPanel inCustomer )
    {
        int first = gridView.getFirstVisiblePosition();

        int max = customersList.size();

        for ( int i = 0; i < max; i++ )
        {
            CustomerPanel st = (CustomerPanel)customersList.get( i );

            if ( st == inCustomer )
            {
                st.selected = true;
            }
            else
            {
                st.selected = false;
            }
        }

        gridViewAdapter.notifyDataSetChanged();
        gridView.invalidateViews();
        gridView.setAdapter( gridViewAdapter );
        gridView.setSelection( first );
    }


    /**
     * Returns the code of the first panel flagged as selected, or an empty string when nothing is
     * selected or no list exists.
     */
    public String getCustomerSelected()
    {
        CustomerPanel customer = null;
        String id = "";

        if ( customersList == null )
        {
            return( "" );
        }

        int max = customersList.size();

        for ( int i = 0; i < max; i++ )
        {
            customer = (CustomerPanel)customersList.get( i );

            if ( customer.selected )
            {
                id = customer.customer.code;

                break;
            }
        }

        return( id );
    }


    /**
     * Hands the selected customer's code to the host and closes the overlay; it does nothing when
     * no row is selected. The code is read before hide runs, because releaseObjects inside hide
     * nulls the customer fields.
     */
    public void setCustomer()
    {
        CustomerPanel customer = null;
        CustomerFiltered selectedCustomer;

        if ( customersList == null )
        {
            return;
        }

        int max = customersList.size();

        for ( int i = 0; i < max; i++ )
        {
            customer = (CustomerPanel)customersList.get( i );

            if ( customer.selected )
            {
                selectedCustomer = customer.customer;

                InputMethodManager imm = (InputMethodManager)program.getActivity().getSystemService( Context.INPUT_METHOD_SERVICE );

                imm.hideSoftInputFromWindow( searchText.getWindowToken(), 0 );

                program.setCustomerByCode( selectedCustomer.code );

                hide();

                break;
            }
        }
    }


    /**
     * Finds the selected panel and asks the host for its loyalty plan balance, passing the company
     * name and the code. The overlay stays open, and nothing happens without a selection.
     */
    public void getCustomerLoyaltyBalance()
    {
        CustomerPanel customer = null;
        CustomerFiltered selectedCustomer = null;
        String name = "";

        if ( customersList == null )
        {
            return;
        }

        int max = customersList.size();

        for ( int i = 0; i < max; i++ )
        {
            customer = (CustomerPanel)customersList.get( i );

            if ( customer.selected )
            {
                selectedCustomer = customer.customer;

                name = selectedCustomer.companyName.trim();
                if ( name == null || name.length() == 0 )
                {
                    name = selectedCustomer.contactName.trim();
                }

                if ( name == null || name.length() == 0 )
                {
                    name = selectedCustomer.code;
                }

                program.getLoyaltyPlanBalance( selectedCustomer.companyName, selectedCustomer.code );

                break;
            }
        }
    }


    /**
     * Opens the host's history screen for the selected customer's code and then closes this
     * overlay; nothing happens without a selection.
     */
    public void getCustomerHistory()
    {
        CustomerPanel customer = null;
        CustomerFiltered selectedCustomer = null;

        if ( customersList == null )
        {
            return;
        }

        int max = customersList.size();

        for ( int i = 0; i < max; i++ )
        {
            customer = (CustomerPanel)customersList.get( i );

            if ( customer.selected )
            {
                selectedCustomer = customer.customer;

                InputMethodManager imm = (InputMethodManager)program.getActivity().getSystemService( Context.INPUT_METHOD_SERVICE );

                imm.hideSoftInputFromWindow( searchText.getWindowToken(), 0 );

                program.showCustomerHistoryScreen( selectedCustomer.code );

                hide();

                customersList = null;

                break;
            }
        }
    }


    /**
     * Replaces the search screen's contents with a customer form inside the same mainView. The
     * form always starts blank in add mode. For an existing customer, setCustomerData must follow
     * to fill the fields and turn add mode off. isNew only decides whether the code field is
     * enabled and which field gets the first focus. A prior show is required, because mainView
     * must exist.
     */
    public void showEditCustomerScreen( boolean isNew )
    {
        // Price levels are fixed at 1 through 5; getCustomer parses the chosen entry as an
        // integer.
        String[] priceLevels = { "1", "2", "3", "4", "5" };
        LinearLayout creditBalanceRowLayout = null;

        mainView.removeAllViews();
        existingCustomer = null;
        isAddingCustomer = true;

        editViewLeft = new LinearLayout( program.getContext() );
        editViewRight = new LinearLayout( program.getContext() );
        mainView.setFocusable( false );
        editViewMain = new LinearLayout( program.getContext() );
        editViewMain.setFocusable( false );
        editViewMain.setBackgroundColor( borderColor );
        editViewMain.setPadding( border / 2, border / 2, border / 2, border / 2 );
        editViewMain.setOrientation( LinearLayout.HORIZONTAL );

        editViewLeft.setFocusable( false );
        editViewLeft.setBackgroundColor( borderColor );
        editViewLeft.setPadding( 0, 0, border / 2, 0 );
        editViewLeft.setOrientation( LinearLayout.VERTICAL );

        editViewRight.setFocusable( false );
        editViewRight.setBackgroundColor( borderColor );
        editViewRight.setPadding( border / 2, 0, 0, 0 );
        editViewRight.setOrientation( LinearLayout.VERTICAL );

        // Each column is column − border wide, e.g. 512 − 25 = 487 pixels for viewWide 1024. The
        // half and third widths below split a column for the paired rows.
        LayoutParams itemHeadingLayout = new LayoutParams( column - border, LayoutParams.MATCH_PARENT );
        itemHeadingLayout.setMargins( 0, 0, 0, 0 );
        itemHeadingLayout.gravity = Gravity.TOP;

        LayoutParams labelLayout1 = new LayoutParams( column / 2 - border / 2, LayoutParams.WRAP_CONTENT );
        labelLayout1.setMargins( 0, 0, 0, 0 );
        labelLayout1.gravity = Gravity.TOP;

        LayoutParams labelLayout2 = new LayoutParams( column / 3 - border / 3, LayoutParams.WRAP_CONTENT );
        labelLayout2.setMargins( 0, 0, 0, 0 );
        labelLayout2.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;


        LayoutParams itemLabelLayout = new LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
        itemLabelLayout.gravity = Gravity.RIGHT;
        itemLabelLayout.setMargins( 0, 0, 0, 2 );

        LayoutParams itemLabelLayout1 = new LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
        itemLabelLayout1.gravity = Gravity.LEFT;
        itemLabelLayout1.setMargins( 0, 0, 0, 2 );

        codeTextView = new TextView( program.getContext() );
        codeTextView.setTextSize( fontSize );
        codeTextView.setTextColor( Color.GRAY );
        codeTextView.setTypeface( typeface );
        codeTextView.setGravity( Gravity.BOTTOM | Gravity.RIGHT );
        codeTextView.setText( program.getLiteral( "Customer Code (Required)" ) );
        codeTextView.setFocusable( false );
        codeEditText = new EditText( program.getContext() );
        codeEditText.setBackgroundColor( 0xffffffff );
        codeEditText.setInputType( InputType.TYPE_CLASS_TEXT );
        codeEditText.setSelection( 0 );
        codeEditText.setGravity( Gravity.RIGHT );
        codeEditText.setTextColor( Color.BLACK );
        // Edit fields start non-focusable, so only their click handlers make them focusable and
        // raise the keyboard.
        codeEditText.setFocusable( false );

        // A new customer's code is prefilled with the text last searched, so a search for an
        // unknown code carries that code into the form.
        if ( previousSearch != null && !previousSearch.isEmpty() )
        {
            codeEditText.setText( previousSearch );
        }

        if ( !isNew )
        {
            codeEditText.setEnabled( false );
            codeEditText.setTextColor( Color.GRAY );
        }

        codeEditText.setOnClickListener( new View.OnClickListener()
        {
            public void onClick( View view )
            {
                // A null key listener means setCustomerData has locked an existing customer's
                // code, so the click does not open the keyboard.
                KeyListener listener = codeEditText.getKeyListener();

                if ( listener != null )
                {
                    codeEditText.setFocusable( true );

                    final InputMethodManager imm = (InputMethodManager)program.getContext().getSystemService( program.getContext().INPUT_METHOD_SERVICE );

                    codeEditText.requestFocusFromTouch();

                    // toggleSoftInput flips the keyboard state, so a second click while the
                    // keyboard is showing hides it; every field's handler below behaves the same
                    // way.
                    imm.toggleSoftInput( InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT );
                }
            }
        } );


        companyTextView = new TextView( program.getContext() );
        companyTextView.setTextSize( fontSize );
        companyTextView.setTextColor( Color.GRAY );
        companyTextView.setTypeface( typeface );
        companyTextView.setGravity( Gravity.BOTTOM | Gravity.RIGHT );
        companyTextView.setText( program.getLiteral( "Company Name" ) );
        companyTextView.setFocusable( false );
        companyEditText = new EditText( program.getContext() );
        companyEditText.setBackgroundColor( 0xffffffff );
        companyEditText.setInputType( InputType.TYPE_TEXT_FLAG_CAP_SENTENCES );
        companyEditText.setSelection( 0 );
        companyEditText.setGravity( Gravity.RIGHT );
        companyEditText.setTextColor( Color.BLACK );
        companyEditText.setFocusable( false );
        companyEditText.setOnClickListener( new View.OnClickListener()
        {
            public void onClick( View view )
            {
                companyEditText.setFocusable( true );

                final InputMethodManager imm = (InputMethodManager)program.getContext().getSystemService( program.getContext().INPUT_METHOD_SERVICE );

                companyEditText.requestFocusFromTouch();

                imm.toggleSoftInput( InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT );
            }
        } );

        nameTextView = new TextView( program.getContext() );
        nameTextView.setTextSize( fontSize );
        nameTextView.setTextColor( Color.GRAY );
        nameTextView.setTypeface( typeface );
        nameTextView.setGravity( Gravity.BOTTOM | Gravity.RIGHT );
        nameTextView.setText( program.getLiteral( "Name" ) );
        nameTextView.setFocusable( false );

        nameEditText = new EditText( program.getContext() );
        nameEditText.setBackgroundColor( 0xffffffff );
        nameEditText.setInputType( InputType.TYPE_TEXT_FLAG_CAP_SENTENCES );
        nameEditText.setSelection( 0 );
        nameEditText.setGravity( Gravity.RIGHT );
        nameEditText.setTextColor( Color.BLACK );
        nameEditText.setFocusable( false );
        nameEditText.setOnClickListener( new View.OnClickListener()
        {
            public void onClick( View view )
            {
                nameEditText.setFocusable( true );

                final InputMethodManager imm = (InputMethodManager)program.getContext().getSystemService( program.getContext().INPUT_METHOD_SERVICE );

                nameEditText.requestFocusFromTouch();

                imm.toggleSoftInput( InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT );
            }
        } );

        phoneTextView = new TextView( program.getContext() );
        phoneTextView.setTextSize( fontSize );
        phoneTextView.setTextColor( Color.GRAY );
        phoneTextView.setTypeface( typeface );
        phoneTextView.setGravity( Gravity.BOTTOM | Gravity.RIGHT );
        phoneTextView.setText( program.getLiteral( "Phone" ) );
        phoneTextView.setFocusable( false );
        phoneEditText = new EditText( program.getContext() );
        phoneEditText.setBackgroundColor( 0xffffffff );
        phoneEditText.setInputType( InputType.TYPE_CLASS_PHONE );
        phoneEditText.setSelection( 0 );
        phoneEditText.setGravity( Gravity.RIGHT );
        phoneEditText.setTextColor( Color.BLACK );

        InputFilter filterArray[] = new InputFilter[1];
        // LengthFilter caps typed and pasted text at 12 characters; the fax field uses the same
        // cap.
        filterArray[ 0 ] = new InputFilter.LengthFilter( 12 );

        phoneEditText.setFilters( filterArray );

        phoneEditText.setFocusable( false );
        phoneEditText.setOnClickListener( new View.OnClickListener()
        {
            public void onClick( View view )
            {
                phoneEditText.setFocusable( true );

                final InputMethodManager imm = (InputMethodManager)program.getContext().getSystemService( program.getContext().INPUT_METHOD_SERVICE );

                phoneEditText.requestFocusFromTouch();

                imm.toggleSoftInput( InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT );
            }
        } );

        emailTextView = new TextView( program.getContext() );
        emailTextView.setTextSize( fontSize );
        emailTextView.setTextColor( Color.GRAY );
        emailTextView.setTypeface( typeface );
        emailTextView.setGravity( Gravity.BOTTOM | Gravity.RIGHT );
        emailTextView.setText( program.getLiteral( "Email" ) );
        emailTextView.setFocusable( false );
        emailEditText = new EditText( program.getContext() );
        emailEditText.setBackgroundColor( 0xffffffff );
        emailEditText.setInputType( InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS );
        emailEditText.setSelection( 0 );
        emailEditText.setGravity( Gravity.RIGHT );
        emailEditText.setTextColor( Color.BLACK );
        emailEditText.setFocusable( false );
        emailEditText.setImeOptions( EditorInfo.IME_ACTION_DONE );
        emailEditText.setOnClickListener( new View.OnClickListener()
        {
            public void onClick( View view )
            {
                emailEditText.setFocusable( true );

                final InputMethodManager imm = (InputMethodManager)program.getContext().getSystemService( program.getContext().INPUT_METHOD_SERVICE );

                emailEditText.requestFocusFromTouch();

                imm.toggleSoftInput( InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT );
            }
        } );
        address1TextView = new TextView( program.getContext() );
        address1TextView.setTextSize( fontSize );
        address1TextView.setTextColor( Color.GRAY );
        address1TextView.setTypeface( typeface );
        address1TextView.setGravity( Gravity.BOTTOM | Gravity.RIGHT );
        address1TextView.setText( program.getLiteral( "Address 1" ) );
        address1TextView.setFocusable( false );
        address1EditText = new EditText( program.getContext() );
        address1EditText.setBackgroundColor( 0xffffffff );
        address1EditText.setInputType( InputType.TYPE_TEXT_FLAG_CAP_SENTENCES );
        address1EditText.setSelection( 0 );
        address1EditText.setGravity( Gravity.RIGHT );
        address1EditText.setTextColor( Color.BLACK );
        address1EditText.setFocusable( false );
        address1EditText.setOnClickListener( new View.OnClickListener()
        {
            public void onClick( View view )
            {
                address1EditText.setFocusable( true );

                final InputMethodManager imm = (InputMethodManager)program.getContext().getSystemService( program.getContext().INPUT_METHOD_SERVICE );

                address1EditText.requestFocusFromTouch();

                imm.toggleSoftInput( InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT );
            }
        } );
        address2TextView = new TextView( program.getContext() );
        address2TextView.setTextSize( fontSize );
        address2TextView.setTextColor( Color.GRAY );
        address2TextView.setTypeface( typeface );
        address2TextView.setGravity( Gravity.BOTTOM | Gravity.RIGHT );
        address2TextView.setText( program.getLiteral( "Address 2" ) );
        address2TextView.setFocusable( false );
        address2EditText = new EditText( program.getContext() );
        address2EditText.setBackgroundColor( 0xffffffff );
        address2EditText.setInputType( InputType.TYPE_TEXT_FLAG_CAP_SENTENCES );
        address2EditText.setSelection( 0 );
        address2EditText.setGravity( Gravity.RIGHT );
        address2EditText.setTextColor( Color.BLACK );
        address2EditText.setFocusable( false );
        address2EditText.setOnClickListener( new View.OnClickListener()
        {
            public void onClick( View view )
            {
                address2EditText.setFocusable( true );

                final InputMethodManager imm = (InputMethodManager)program.getContext().getSystemService( program.getContext().INPUT_METHOD_SERVICE );

                address2EditText.requestFocusFromTouch();

                imm.toggleSoftInput( InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT );
            }
        } );
        cityTextView = new TextView( program.getContext() );
        cityTextView.setTextSize( fontSize );
        cityTextView.setTextColor( Color.GRAY );
        cityTextView.setTypeface( typeface );
        cityTextView.setGravity( Gravity.BOTTOM | Gravity.RIGHT );
        cityTextView.setText( program.getLiteral( "City" ) );
        cityTextView.setFocusable( false );

        cityEditText = new EditText( program.getContext() );
        cityEditText.setBackgroundColor( 0xffffffff );
        cityEditText.setInputType( InputType.TYPE_TEXT_FLAG_CAP_SENTENCES );
        cityEditText.setSelection( 0 );
        cityEditText.setGravity( Gravity.RIGHT );
        cityEditText.setTextColor( Color.BLACK );
        cityEditText.setFocusable( false );
        cityEditText.setOnClickListener( new View.OnClickListener()
        {
            public void onClick( View view )
            {
                cityEditText.setFocusable( true );

                final InputMethodManager imm = (InputMethodManager)program.getContext().getSystemService( program.getContext().INPUT_METHOD_SERVICE );

                cityEditText.requestFocusFromTouch();

                imm.toggleSoftInput( InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT );
            }
        } );

        stateZipTVLayout = new LinearLayout( program.getContext() );
        LinearLayout stateZipLayout = new LinearLayout( program.getContext() );
        stateZipTVLayout.setOrientation( LinearLayout.HORIZONTAL );
        stateZipLayout.setOrientation( LinearLayout.HORIZONTAL );
        stateZipTVLayout.setBackgroundColor( borderColor );
        stateZipLayout.setBackgroundColor( borderColor );

        LinearLayout stateLayout = new LinearLayout( program.getContext() );
        LinearLayout zipLayout = new LinearLayout( program.getContext() );

        stateTextView = new TextView( program.getContext() );
        stateTextView.setTextSize( fontSize );
        stateTextView.setTextColor( Color.GRAY );
        stateTextView.setTypeface( typeface );
        stateTextView.setGravity( Gravity.BOTTOM | Gravity.RIGHT );
        stateTextView.setText( program.getLiteral( "State" ) );
        stateTextView.setFocusable( false );

        stateEditText = new EditText( program.getContext() );
        stateEditText.setBackgroundColor( 0xffffffff );
        // The state field takes at most two characters, typed in capitals; the zip field below
        // takes at most five digits.
        stateEditText.setInputType( InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS );
        stateEditText.setSelection( 0 );
        stateEditText.setGravity( Gravity.CENTER );
        stateEditText.setTextColor( Color.BLACK );
        filterArray = new InputFilter[1];
        filterArray[ 0 ] = new InputFilter.LengthFilter( 2 );

        stateEditText.setFilters( filterArray );
        stateEditText.setFocusable( false );
        stateEditText.setOnClickListener( new View.OnClickListener()
        {
            public void onClick( View view )
            {
                stateEditText.setFocusable( true );

                final InputMethodManager imm = (InputMethodManager)program.getContext().getSystemService( program.getContext().INPUT_METHOD_SERVICE );

                stateEditText.requestFocusFromTouch();

                imm.toggleSoftInput( InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT );
            }
        } );

        zipTextView = new TextView( program.getContext() );
        zipTextView.setTextSize( fontSize );
        zipTextView.setTextColor( Color.GRAY );
        zipTextView.setTypeface( typeface );
        zipTextView.setGravity( Gravity.BOTTOM | Gravity.RIGHT );
        zipTextView.setText( program.getLiteral( "Zip" ) );
        zipTextView.setFocusable( false );

        zipEditText = new EditText( program.getContext() );
        zipEditText.setBackgroundColor( 0xffffffff );
        zipEditText.setInputType( InputType.TYPE_CLASS_NUMBER );
        zipEditText.setSelection( 0 );
        zipEditText.setGravity( Gravity.CENTER );
        zipEditText.setTextColor( Color.BLACK );
        filterArray = new InputFilter[1];
        filterArray[ 0 ] = new InputFilter.LengthFilter( 5 );

        zipEditText.setFilters( filterArray );
        zipEditText.setFocusable( false );
        zipEditText.setOnClickListener( new View.OnClickListener()
        {
            public void onClick( View view )
            {
                zipEditText.setFocusable( true );

                final InputMethodManager imm = (InputMethodManager)program.getContext().getSystemService( program.getContext().INPUT_METHOD_SERVICE );

                zipEditText.requestFocusFromTouch();

                imm.toggleSoftInput( InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT );
            }
        } );

        // Box widths come from measuring sample strings with each field's own paint: five X's for
        // the two-letter state box and eight for the zip box.
        float stateWidth = stateEditText.getPaint().measureText( "XXXXX" );
        float zipWidth = zipEditText.getPaint().measureText( "XXXXXXXX" );

        LayoutParams stateLayoutLayout = new LayoutParams( column / 2 - border / 2, LayoutParams.WRAP_CONTENT );
        stateLayoutLayout.setMargins( 0, 0, 0, 0 );
        stateLayoutLayout.gravity = Gravity.TOP;

        LayoutParams stateEditTextLayout = new LayoutParams( (int)stateWidth, LayoutParams.WRAP_CONTENT );
        stateEditTextLayout.setMargins( 0, 0, 0, 0 );
        stateEditTextLayout.gravity = Gravity.CENTER;

        LayoutParams zipEditTextLayout = new LayoutParams( (int)zipWidth, LayoutParams.WRAP_CONTENT );
        zipEditTextLayout.setMargins( 0, 0, 0, 0 );
        zipEditTextLayout.gravity = Gravity.CENTER;

        LayoutParams stateLabelLayout = new LayoutParams( (int)stateWidth, LayoutParams.WRAP_CONTENT );
        stateLabelLayout.setMargins( 0, 0, 0, 0 );
        stateLabelLayout.gravity = Gravity.RIGHT;

        LayoutParams zipLayoutLayout = new LayoutParams( column / 2 - border / 2, LayoutParams.WRAP_CONTENT );
        // The zip label gets a left margin of half the zip field's width.
        zipLayoutLayout.setMargins( (int)zipWidth / 2, 0, 0, 0 );
        zipLayoutLayout.gravity = Gravity.CENTER;

        stateLayout.addView( stateEditText, stateEditTextLayout );
        zipLayout.addView( zipEditText, zipEditTextLayout );

        stateZipTVLayout.addView( stateTextView, stateLabelLayout );
        stateZipLayout.addView( stateLayout, stateLayoutLayout );
        stateZipTVLayout.addView( zipTextView, zipLayoutLayout );
        // stateLayoutLayout is used for both halves of the row, giving state and zip half a column
        // each.
        stateZipLayout.addView( zipLayout, stateLayoutLayout );

        contactTextView = new TextView( program.getContext() );
        contactTextView.setTextSize( fontSize );
        contactTextView.setTextColor( Color.GRAY );
        contactTextView.setTypeface( typeface );
        contactTextView.setGravity( Gravity.BOTTOM | Gravity.RIGHT );
        contactTextView.setText( program.getLiteral( "Contact" ) );
        contactTextView.setFocusable( false );
        contactEditText = new EditText( program.getContext() );
        contactEditText.setBackgroundColor( 0xffffffff );
        contactEditText.setInputType( InputType.TYPE_TEXT_FLAG_CAP_SENTENCES );
        contactEditText.setSelection( 0 );
        contactEditText.setGravity( Gravity.RIGHT );
        contactEditText.setTextColor( Color.BLACK );
        contactEditText.setSingleLine( false );
        contactEditText.setImeOptions( EditorInfo.IME_ACTION_DONE );
        contactEditText.setFocusable( false );
        contactEditText.setOnClickListener( new View.OnClickListener()
        {
            public void onClick( View view )
            {
                contactEditText.setFocusable( true );

                final InputMethodManager imm = (InputMethodManager)program.getContext().getSystemService( program.getContext().INPUT_METHOD_SERVICE );

                contactEditText.requestFocusFromTouch();

                imm.toggleSoftInput( InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT );
            }
        } );

        priceDiscTaxableTVLayout = new LinearLayout( program.getContext() );
        LinearLayout editRow = new LinearLayout( program.getContext() );

        LinearLayout discountLayout = new LinearLayout( program.getContext() );
        LinearLayout priceLayout = new LinearLayout( program.getContext() );
        LinearLayout taxableLayout = new LinearLayout( program.getContext() );

        discountTextView = new TextView( program.getContext() );
        discountTextView.setTextSize( fontSize );
        discountTextView.setTextColor( Color.GRAY );
        discountTextView.setTypeface( typeface );
        discountTextView.setGravity( Gravity.BOTTOM | Gravity.RIGHT );
        discountTextView.setText( program.getLiteral( "Discount %" ) );
        discountTextView.setFocusable( false );
        discountEditText = new EditText( program.getContext() );
        discountEditText.setBackgroundColor( 0xffffffff );
        discountEditText.setInputType( InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL );
        discountEditText.setSelection( 0 );
        discountEditText.setGravity( Gravity.CENTER );
        discountEditText.setTextColor( Color.BLACK );
        filterArray = new InputFilter[1];
        filterArray[ 0 ] = new InputFilter.LengthFilter( 5 );

        discountEditText.setFilters( filterArray );

        discountEditText.setFocusable( false );
        // Discount is created disabled: it shows the value setCustomerData puts there but cannot
        // be typed into. The balance field is treated the same way.
        discountEditText.setEnabled( false );
        discountEditText.setOnClickListener( new View.OnClickListener()
        {
            public void onClick( View view )
            {
                discountEditText.setFocusable( true );

                final InputMethodManager imm = (InputMethodManager)program.getContext().getSystemService( program.getContext().INPUT_METHOD_SERVICE );

                discountEditText.requestFocusFromTouch();

                imm.toggleSoftInput( InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT );
            }
        } );

        // This measured width sizes both the discount box and its label; it is reused later for
        // the balance and tax code widths.
        float width = discountEditText.getPaint().measureText( "XXXXXXX" );
        discountEditText.setWidth( (int)width );

        priceLevelTextView = new TextView( program.getContext() );
        priceLevelTextView.setTextSize( fontSize );
        priceLevelTextView.setTextColor( Color.GRAY );
        priceLevelTextView.setTypeface( typeface );
        priceLevelTextView.setGravity( Gravity.BOTTOM | Gravity.RIGHT );
        priceLevelTextView.setText( program.getLiteral( "Price Level" ) );
        priceLevelTextView.setFocusable( false );
        // The dropdown is built with a quarter-column width and half a row height, and it starts
        // on level 1.
        priceLevelDropDown = new DropDown( program.getContext(), new ArrayList<String>( Arrays.asList( priceLevels ) ), parameters, column / 4, row / 2, false );
        priceLevelDropDown.setFocusable( false );

        priceLevelDropDown.setSelectedItem( "1" );

        priceLevelDropDown.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {

            }
        } );

        taxableTextView = new TextView( program.getContext() );
        taxableTextView.setTextSize( fontSize );
        taxableTextView.setTextColor( Color.GRAY );
        taxableTextView.setTypeface( typeface );
        taxableTextView.setGravity( Gravity.BOTTOM | Gravity.RIGHT );
        taxableTextView.setText( program.getLiteral( "Taxable" ) );
        taxableTextView.setFocusable( false );
        taxableCheckBox = new CheckBox( program.getContext() );
        taxableCheckBox.setFocusable( false );
        // New customers start as taxable; setCustomerData replaces this with the stored flag.
        taxableCheckBox.setChecked( true );

        taxableCheckBox.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {

            }
        } );

        LayoutParams priceDiscTaxableLayout = new LayoutParams( column / 3 - border / 3, LayoutParams.WRAP_CONTENT );
        priceDiscTaxableLayout.setMargins( 0, 0, 0, 0 );
        priceDiscTaxableLayout.weight = 1f;
        priceDiscTaxableLayout.gravity = Gravity.TOP;

        LayoutParams discountEditTextLayout = new LayoutParams( (int)width, LayoutParams.WRAP_CONTENT );
        discountEditTextLayout.setMargins( 0, 0, 0, 0 );
        discountEditTextLayout.gravity = Gravity.TOP;

        LayoutParams priceDiscTaxableLayout1 = new LayoutParams( column / 3 - border / 3, LayoutParams.WRAP_CONTENT );
        priceDiscTaxableLayout1.setMargins( 0, 0, 0, 0 );
        priceDiscTaxableLayout1.gravity = Gravity.RIGHT;

        // The price dropdown's holder is one row high, centred in its third of the row.
        LayoutParams priceDropDownLayout = new LayoutParams( LayoutParams.WRAP_CONTENT, row );
        priceDropDownLayout.setMargins( 0, 0, 0, 0 );
        priceDropDownLayout.gravity = Gravity.CENTER;

        LayoutParams priceDiscTaxableLayout2 = new LayoutParams( column / 3 - border / 3, LayoutParams.WRAP_CONTENT );
        // The Taxable label is pulled left by three half-borders. Border 25 gives −(12 × 3) = −36
        // pixels, because integer division drops the half pixel.
        priceDiscTaxableLayout2.setMargins( -( border / 2 ) * 3, 0, 0, 0 );
        priceDiscTaxableLayout2.gravity = Gravity.LEFT;

        LayoutParams taxableCheckBoxLayout = new LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
        taxableCheckBoxLayout.setMargins( border / 2, 0, 0, 0 );
        taxableCheckBoxLayout.gravity = Gravity.CENTER;

        discountLayout.addView( discountEditText, discountEditTextLayout );
        priceLayout.addView( priceLevelDropDown, priceDropDownLayout );
        taxableLayout.addView( taxableCheckBox, taxableCheckBoxLayout );

        priceDiscTaxableTVLayout.addView( discountTextView, discountEditTextLayout );
        editRow.addView( discountLayout, priceDiscTaxableLayout );
        priceDiscTaxableTVLayout.addView( priceLevelTextView, priceDiscTaxableLayout1 );
        editRow.addView( priceLayout, priceDiscTaxableLayout );
        priceDiscTaxableTVLayout.addView( taxableTextView, priceDiscTaxableLayout2 );
        editRow.addView( taxableLayout, priceDiscTaxableLayout );

        creditBalanceTVLayout = new LinearLayout( program.getContext() );
        creditBalanceRowLayout = new LinearLayout( program.getContext() );
        creditBalanceTVLayout.setOrientation( LinearLayout.HORIZONTAL );
        creditBalanceRowLayout.setOrientation( LinearLayout.HORIZONTAL );
        creditBalanceTVLayout.setBackgroundColor( borderColor );
        creditBalanceRowLayout.setBackgroundColor( borderColor );

        LinearLayout creditLimitLayout = new LinearLayout( program.getContext() );
        LinearLayout balanceLayout = new LinearLayout( program.getContext() );
        LinearLayout taxCodeLayout = new LinearLayout( program.getContext() );

        creditLimitTextView = new TextView( program.getContext() );
        creditLimitTextView.setTextSize( fontSize );
        creditLimitTextView.setTextColor( Color.GRAY );
        creditLimitTextView.setTypeface( typeface );
        creditLimitTextView.setGravity( Gravity.BOTTOM | Gravity.RIGHT );
        creditLimitTextView.setText( program.getLiteral( "Credit Limit" ) );
        creditLimitTextView.setFocusable( false );
        creditLimitEditText = new EditText( program.getContext() );
        creditLimitEditText.setBackgroundColor( 0xffffffff );
        creditLimitEditText.setInputType( InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL );
        creditLimitEditText.setSelection( 0 );
        creditLimitEditText.setGravity( Gravity.RIGHT );
        creditLimitEditText.setTextColor( Color.BLACK );
        filterArray = new InputFilter[1];
        filterArray[ 0 ] = new InputFilter.LengthFilter( 10 );

        creditLimitEditText.setFilters( filterArray );

        creditLimitEditText.setFocusable( false );
        creditLimitEditText.setOnClickListener( new View.OnClickListener()
        {
            public void onClick( View view )
            {
                creditLimitEditText.setFocusable( true );

                final InputMethodManager imm = (InputMethodManager)program.getContext().getSystemService( program.getContext().INPUT_METHOD_SERVICE );

                creditLimitEditText.requestFocusFromTouch();

                imm.toggleSoftInput( InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT );
            }
        } );

        balanceTextView = new TextView( program.getContext() );
        balanceTextView.setTextSize( fontSize );
        balanceTextView.setTextColor( Color.GRAY );
        balanceTextView.setTypeface( typeface );
        balanceTextView.setGravity( Gravity.BOTTOM | Gravity.RIGHT );
        balanceTextView.setText( program.getLiteral( "Balance" ) );
        balanceTextView.setFocusable( false );
        balanceEditText = new EditText( program.getContext() );
        balanceEditText.setBackgroundColor( 0xffffffff );
        balanceEditText.setInputType( InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL );
        balanceEditText.setSelection( 0 );
        balanceEditText.setGravity( Gravity.RIGHT );
        balanceEditText.setTextColor( Color.BLACK );
        filterArray = new InputFilter[1];
        filterArray[ 0 ] = new InputFilter.LengthFilter( 10 );

        balanceEditText.setFilters( filterArray );

        balanceEditText.setFocusable( false );
        balanceEditText.setEnabled( false );
        balanceEditText.setOnClickListener( new View.OnClickListener()
        {
            public void onClick( View view )
            {
                balanceEditText.setFocusable( true );

                final InputMethodManager imm = (InputMethodManager)program.getContext().getSystemService( program.getContext().INPUT_METHOD_SERVICE );

                balanceEditText.requestFocusFromTouch();

                imm.toggleSoftInput( InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT );
            }
        } );

        float width0 = creditLimitEditText.getPaint().measureText( "XXXXXXXXXX" );

        width = balanceEditText.getPaint().measureText( "XXXXXXXXXX" );

        taxCodeTextView = new TextView( program.getContext() );
        taxCodeTextView.setTextSize( fontSize );
        taxCodeTextView.setTextColor( Color.GRAY );
        taxCodeTextView.setTypeface( typeface );
        taxCodeTextView.setGravity( Gravity.BOTTOM | Gravity.RIGHT );
        taxCodeTextView.setText( program.getLiteral( "Tax Code" ) );
        taxCodeTextView.setFocusable( false );
        ArrayList<String> taxCodes = new ArrayList<String>();
        // Tax code choices are copied by code from the host's TaxCode list. A null or empty list
        // gives an empty dropdown, and getCustomer then leaves the customer's tax code at its
        // default.
        ArrayList codesTemp = program.getTaxCodeList();

        if ( codesTemp != null && !codesTemp.isEmpty() )
        {
            int max = codesTemp.size();

            for ( int i = 0; i < max; i++ )
            {
                TaxCode taxCode = (TaxCode)codesTemp.get( i );

                taxCodes.add( taxCode.code );
            }
        }

        // The tax code dropdown is built with half a column of width and one row of height.
        taxCodeDropDown = new DropDown( program.getContext(), taxCodes, parameters, column / 2, row, false );
        taxCodeDropDown.setFocusable( false );

        taxCodeDropDown.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {

            }
        } );

        LayoutParams creditBalanceLayout = new LayoutParams( column / 3 - border / 2, LayoutParams.WRAP_CONTENT );
        creditBalanceLayout.setMargins( 0, 0, 0, 0 );
        creditBalanceLayout.gravity = Gravity.TOP;

        LayoutParams creditLimitEditTextLayout = new LayoutParams( (int)width0, LayoutParams.WRAP_CONTENT );
        creditLimitEditTextLayout.setMargins( 0, 0, 0, 0 );
        creditLimitEditTextLayout.gravity = Gravity.TOP;

        LayoutParams balanceEditTextLayout = new LayoutParams( (int)width, LayoutParams.WRAP_CONTENT );
        balanceEditTextLayout.setMargins( 0, 0, 0, 0 );
        balanceEditTextLayout.gravity = Gravity.TOP;

        // The tax code dropdown's holder reuses the measured balance width and is one row high.
        LayoutParams taxCodeEditTextLayout = new LayoutParams( (int)width, row );
        taxCodeEditTextLayout.setMargins( 0, 0, 0, 0 );
        taxCodeEditTextLayout.gravity = Gravity.TOP;

        creditLimitLayout.addView( creditLimitEditText, creditLimitEditTextLayout );
        balanceLayout.addView( balanceEditText, balanceEditTextLayout );
        taxCodeLayout.addView( taxCodeDropDown, taxCodeEditTextLayout );

        creditBalanceTVLayout.addView( creditLimitTextView, creditLimitEditTextLayout );
        creditBalanceRowLayout.addView( creditLimitLayout, creditBalanceLayout );
        creditBalanceTVLayout.addView( balanceTextView, labelLayout2 );
        creditBalanceRowLayout.addView( balanceLayout, creditBalanceLayout );
        creditBalanceTVLayout.addView( taxCodeTextView, labelLayout2 );
        creditBalanceRowLayout.addView( taxCodeLayout, creditBalanceLayout );

        notesTextView = new TextView( program.getContext() );
        notesTextView.setTextSize( fontSize );
        notesTextView.setTextColor( Color.GRAY );
        notesTextView.setTypeface( typeface );
        notesTextView.setGravity( Gravity.BOTTOM | Gravity.RIGHT );
        notesTextView.setText( program.getLiteral( "Notes" ) );
        notesTextView.setFocusable( false );
        notesEditText = new EditText( program.getContext() );
        notesEditText.setBackgroundColor( 0xffffffff );
        notesEditText.setInputType( InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE );
        notesEditText.setSelection( 0 );
        notesEditText.setGravity( Gravity.RIGHT );
        notesEditText.setTextColor( Color.BLACK );
        notesEditText.setSingleLine( false );
        notesEditText.setImeOptions( EditorInfo.IME_ACTION_DONE );
        notesEditText.setFocusable( false );
        // Notes wrap onto several lines but the box shows at most three at once.
        notesEditText.setMaxLines( 3 );
        notesEditText.setOnClickListener( new View.OnClickListener()
        {
            public void onClick( View view )
            {
                notesEditText.setFocusable( true );

                final InputMethodManager imm = (InputMethodManager)program.getContext().getSystemService( program.getContext().INPUT_METHOD_SERVICE );

                notesEditText.requestFocusFromTouch();

                imm.toggleSoftInput( InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT );
            }
        } );

        faxTextView = new TextView( program.getContext() );
        faxTextView.setTextSize( fontSize );
        faxTextView.setTextColor( Color.GRAY );
        faxTextView.setTypeface( typeface );
        faxTextView.setGravity( Gravity.BOTTOM | Gravity.RIGHT );
        faxTextView.setText( program.getLiteral( "Fax" ) );
        faxTextView.setFocusable( false );
        faxEditText = new EditText( program.getContext() );
        faxEditText.setBackgroundColor( 0xffffffff );
        faxEditText.setInputType( InputType.TYPE_CLASS_PHONE );
        faxEditText.setSelection( 0 );
        faxEditText.setGravity( Gravity.RIGHT );
        faxEditText.setTextColor( Color.BLACK );
        filterArray = new InputFilter[1];
        filterArray[ 0 ] = new InputFilter.LengthFilter( 12 );

        faxEditText.setFilters( filterArray );
        faxEditText.setFocusable( false );
        faxEditText.setOnClickListener( new View.OnClickListener()
        {
            public void onClick( View view )
            {
                faxEditText.setFocusable( true );

                final InputMethodManager imm = (InputMethodManager)program.getContext().getSystemService( program.getContext().INPUT_METHOD_SERVICE );

                faxEditText.requestFocusFromTouch();

                imm.toggleSoftInput( InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT );
            }
        } );


        LinearLayout buttonLayout = new LinearLayout( program.getContext() );
        buttonLayout.setOrientation( LinearLayout.HORIZONTAL );
        buttonLayout.setBackgroundColor( borderColor );

        // Field rows are column − 2 × border wide, e.g. 512 − 50 = 462 pixels, with a bottom gap
        // of row / 4, e.g. 40 / 4 = 10.
        LayoutParams paramsC = new LayoutParams( column - ( border * 2 ), LayoutParams.WRAP_CONTENT );
        paramsC.gravity = Gravity.CENTER;
        paramsC.setMargins( 0, 0, 0, row / 4 );

        LayoutParams paramsE = new LayoutParams( column - ( border * 2 ), LayoutParams.WRAP_CONTENT );
        paramsE.gravity = Gravity.CENTER;
        paramsE.setMargins( 0, 0, 0, row / 4 );

        // Each of the three bottom buttons is a quarter of the overlay width and one row high,
        // with border margins on every side.
        LayoutParams paramsD = new LayoutParams( ( viewWide / 4 ), row );
        paramsD.gravity = Gravity.CENTER;
        paramsD.setMargins( border, border, border, border );

        // The button bar spans the overlay width minus two borders and is two rows high.
        LayoutParams paramsF = new LayoutParams( viewWide - ( border * 2 ), row * 2 );
        paramsF.gravity = Gravity.CENTER;
        paramsF.setMargins( 0, 0, 0, 0 );

        Button cancel = new Button( program.getContext() );
        cancel.setText( program.getLiteral( "Cancel" ) );
        cancel.setTextColor( buttonTextColor );
        cancel.setTextSize( fontSize );
        cancel.setTypeface( typeface );
        cancel.setId( 7000 );
        cancel.setBackgroundResource( R.drawable.redup );
        cancel.setPadding( 0, 0, 0, 0 );

        cancel.setOnClickListener( new View.OnClickListener()
        {
            // Cancel closes the overlay through hide without reading or saving the form.
            public void onClick( View view )
            {
                hide();
            }
        } );

        Button add = new Button( program.getContext() );
        add.setText( program.getLiteral( "Save / Close" ) );
        add.setTextColor( buttonTextColor );
        add.setTextSize( fontSize );
        add.setTypeface( typeface );
        add.setId( 7005 );
        add.setBackgroundResource( R.drawable.greenbutton );
        add.setPadding( 0, 0, 0, 0 );

        add.setOnClickListener( new View.OnClickListener()
        {
            public void onClick( View view )
            {
                // The form is read into a new Customer. A blank code is refused with a toast and
                // the form stays open. Otherwise the host saves it, in add or update mode per
                // isAddingCustomer, and the overlay closes only when updateCustomer returns true.
                Customer customer = getCustomer();

                if ( !customer.code.isEmpty() )
                {
                    if ( program.updateCustomer( customer, isAddingCustomer ) )
                    {
                        hide();
                    }
                }
                else
                {
                    Toast.makeText( program.getContext(), program.getLiteral( "Customer code cannot be blank" ), Toast.LENGTH_LONG ).show();
                }
            }
        } );

        Button save = new Button( program.getContext() );
        save.setText( program.getLiteral( "Attach to Current Transaction" ) );
        save.setTextColor( buttonTextColor );
        save.setTextSize( fontSize );
        save.setTypeface( typeface );
        save.setId( 7005 );
        save.setBackgroundResource( R.drawable.greenbutton );
        save.setPadding( 0, 0, 0, 0 );

        save.setOnClickListener( new View.OnClickListener()
        {
            public void onClick( View view )
            {
                // Same save path as Save / Close. After a successful save, the Customer built from
                // the form is also set on the host before the overlay closes.
                Customer customer = getCustomer();

                if ( !customer.code.isEmpty() )
                {
                    if ( program.updateCustomer( customer, isAddingCustomer ) )
                    {
                        program.setCustomer( customer );
                        hide();
                    }
                }
                else
                {
                    Toast.makeText( program.getContext(), program.getLiteral( "Customer code cannot be blank" ), Toast.LENGTH_LONG ).show();
                }
            }
        } );

        buttonLayout.addView( cancel, paramsD );
        buttonLayout.addView( add, paramsD );
        buttonLayout.addView( save , paramsD );

        // Identity, contact and address lines go in editViewRight; the remaining fields and the
        // paired rows go in editViewLeft. editViewLeft is added to the horizontal container first.
        editViewRight.addView( codeTextView, itemLabelLayout );
        editViewRight.addView( codeEditText, paramsC );
        editViewRight.addView( companyTextView, itemLabelLayout );
        editViewRight.addView( companyEditText, paramsC );
        editViewRight.addView( nameTextView, itemLabelLayout );
        editViewRight.addView( nameEditText, paramsC );
        editViewRight.addView( phoneTextView, itemLabelLayout );
        editViewRight.addView( phoneEditText, paramsC );
        editViewRight.addView( emailTextView, itemLabelLayout );
        editViewRight.addView( emailEditText, paramsC );
        editViewRight.addView( address1TextView, itemLabelLayout );
        editViewRight.addView( address1EditText, paramsC );
        editViewRight.addView( address2TextView, itemLabelLayout );
        editViewRight.addView( address2EditText, paramsC );

        editViewLeft.addView( cityTextView, itemLabelLayout );
        editViewLeft.addView( cityEditText, paramsC );
        editViewLeft.addView( stateZipTVLayout, itemLabelLayout1 );
        editViewLeft.addView( stateZipLayout, paramsC );
        editViewLeft.addView( contactTextView, itemLabelLayout );
        editViewLeft.addView( contactEditText, paramsC );
        editViewLeft.addView( faxTextView, itemLabelLayout );
        editViewLeft.addView( faxEditText, paramsC );
        editViewLeft.addView( priceDiscTaxableTVLayout, itemLabelLayout1 );
        editViewLeft.addView( editRow, paramsE );
        editViewLeft.addView( creditBalanceTVLayout, itemLabelLayout1 );
        editViewLeft.addView( creditBalanceRowLayout, paramsC );
        editViewLeft.addView( notesTextView, itemLabelLayout );
        editViewLeft.addView( notesEditText, paramsC );

        editViewMain.addView( editViewLeft, itemHeadingLayout );
        editViewMain.addView( editViewRight, itemHeadingLayout );

        FrameLayout.LayoutParams paramsG = new FrameLayout.LayoutParams( viewWide, LayoutParams.WRAP_CONTENT );
        paramsG.setMargins( 0, 0, 0, 0 );
        paramsG.gravity = Gravity.TOP;

        mainView.addView( editViewMain, paramsG );
        mainView.addView( buttonLayout, paramsF );

        // The host's menu page is shown before focus is requested, and main is raised to the front
        // again at the end.
        program.showCurrentMenuPage();

        InputMethodManager imm = (InputMethodManager)program.getContext().getSystemService( program.getContext().INPUT_METHOD_SERVICE );

        // A new customer starts on the code field; an existing one starts on the name, because its
        // code is locked.
        if ( isNew )
        {
            codeEditText.requestFocus();
            imm.showSoftInput( codeEditText, 0 );
        }
        else
        {
            nameEditText.requestFocus();
            imm.showSoftInput( nameEditText, 0 );
        }

        main.setVisibility( View.VISIBLE );
        mainView.invalidate();
        main.bringToFront();
    }



    /**
     * Fills the form from an existing customer and puts the form into update mode. The code is
     * shown but its key listener is removed, so it cannot be typed over. First and last names are
     * joined with a space, which getCustomer splits back at the first space. Must follow
     * showEditCustomerScreen, because it writes into the fields that method creates.
     */
    public void setCustomerData( Customer inCustomer )
    {
        if ( inCustomer == null )
        {
            return;
        }

        existingCustomer = inCustomer;

        // Amounts are formatted through the resulting DecimalFormat with two fraction digits.
        String mask = String.format("####0.00;", "-####0.00");

        DecimalFormat df = new DecimalFormat( mask );

        isAddingCustomer = false;
        codeEditText.setText( inCustomer.code );

        codeEditText.setKeyListener( null );
        companyEditText.setText( inCustomer.companyName );
        nameEditText.setText( inCustomer.first + " " + inCustomer.last );
        phoneEditText.setText( inCustomer.phone );
        emailEditText.setText( inCustomer.email );
        address1EditText.setText( inCustomer.address1 );
        address2EditText.setText( inCustomer.address2 );
        cityEditText.setText( inCustomer.city );
        stateEditText.setText( inCustomer.state );
        zipEditText.setText( inCustomer.zip );
        contactEditText.setText( inCustomer.contact );

        // discountPercent is held as a fraction and shown multiplied by 100, e.g. 0.125 displays
        // as 12.50. Zero or negative values leave the box empty, and the credit limit below works
        // the same way.
        if ( inCustomer.discountPercent > 0.00 )
            discountEditText.setText( df.format( inCustomer.discountPercent * 100 ) );
        else
            discountEditText.setText( "" );
        // The level number is turned into text to match the dropdown entries, e.g. 3 selects the
        // entry 3.
        priceLevelDropDown.setSelectedItem( inCustomer.priceLevel + "" );
        taxableCheckBox.setChecked( inCustomer.taxable );

        if ( inCustomer.creditLimit > 0.00 )
            creditLimitEditText.setText( df.format( inCustomer.creditLimit ) );
        else
            creditLimitEditText.setText( "" );
        // The balance is always shown, including zero and negative amounts.
        balanceEditText.setText( df.format( inCustomer.balance ) );
        taxCodeDropDown.setSelectedItem( inCustomer.taxCode );
        notesEditText.setText( inCustomer.note );
        faxEditText.setText( inCustomer.fax );

        mainView.invalidate();
        main.bringToFront();
    }


    /**
     * Builds a new Customer from the form's current text and writes nothing back to
     * existingCustomer. Blank numeric fields become 0; other numeric text goes through
     * RegionalDecimalFormat with the pattern #.##. The balance comes from existingCustomer when
     * one was loaded, since the balance field is not editable.
     */
    public Customer getCustomer()
    {
        Customer customer = new Customer();

        customer.code = codeEditText.getText().toString();
        customer.companyName = companyEditText.getText().toString();

        String name = nameEditText.getText().toString();
        // The name splits at the first space: Ann Marie Lee gives first Ann and last Marie Lee. A
        // name with no space, or one that starts with a space (index 0), leaves both parts empty.
        int position = name.indexOf( " " );
        String first = "";
        String last = "";

        if ( position > 0 )
        {
            first = name.substring( 0, position );
            last = name.substring( position + 1 );
        }

        customer.first = first;
        customer.last = last;
        customer.address1 = address1EditText.getText().toString();
        customer.address2 = address2EditText.getText().toString();
        customer.city = cityEditText.getText().toString();
        customer.state = stateEditText.getText().toString();
        customer.zip = zipEditText.getText().toString();
        customer.contact = contactEditText.getText().toString();
        customer.taxable = taxableCheckBox.isChecked();
        customer.email = emailEditText.getText().toString();
        customer.phone = phoneEditText.getText().toString();
        customer.fax = faxEditText.getText().toString();

        String priceLevel = priceLevelDropDown.getSelectedItem();
        String creditLimit = creditLimitEditText.getText().toString();
        String discount = discountEditText.getText().toString();

        // A blank selection maps to price level 0. Any other entry goes through Integer.parseInt,
        // which accepts the 1 to 5 choices the dropdown offers.
        if ( priceLevelDropDown.getSelectedItem().trim().compareToIgnoreCase( "" ) == 0 )
        {
            customer.priceLevel = 0;
        }
        else
        {
            customer.priceLevel = Integer.parseInt( priceLevelDropDown.getSelectedItem() );
        }


        if ( creditLimitEditText.getText().toString().trim().compareToIgnoreCase( "" ) == 0 )
        {
            customer.creditLimit = 0;
        }
        else
        {
            RegionalDecimalFormat format = new RegionalDecimalFormat( "#.##" );

            customer.creditLimit = format.convertRegionalTextToDecimal( format, creditLimitEditText.getText().toString() );
        }

        // A new customer keeps the default balance of a fresh Customer; an edited one keeps its
        // stored balance.
        if ( existingCustomer != null )
        {
            customer.balance = existingCustomer.balance;
        }

        if ( discountEditText.getText().toString().trim().compareToIgnoreCase( "" ) == 0 )
        {
            customer.discountPercent = 0;
        }
        else
        {
            RegionalDecimalFormat format = new RegionalDecimalFormat( "#.##" );

            customer.discountPercent = format.convertRegionalTextToDecimal( format, discountEditText.getText().toString() );
        }

        customer.note = notesEditText.getText().toString();

        String taxCode = taxCodeDropDown.getSelectedItem();

        // The tax code is overwritten only when a non-empty entry is chosen.
        if ( taxCode != null && !taxCode.isEmpty() )
        {
            customer.taxCode = taxCode;
        }

        return ( customer );
    }

    /**
     * Entry point through which the host delivers a loaded customer. Null is ignored; anything
     * else fills the form through setCustomerData.
     */
    @Override
    public void setEditCustomer( Customer inCustomer )
    {
        if ( inCustomer == null )
        {
            return;
        }

        setCustomerData( inCustomer );
    }

    /**
     * Must run before show: it creates main, reads the parameters and computes the pixel geometry
     * that every later layout uses. Top, Left, Width, Height and FontSize go through
     * Integer.parseInt, so non-numeric text throws. Colours fall back to fixed values when
     * Color.parseColor rejects them. The root view is added to the host only when parameters is
     * non-null.
     */
    public void initialize( Hashtable inParameters )
    {
        main = new FrameLayout( program.getContext() );
        main.setFocusable( false );

        parameters = inParameters;

        if ( parameters != null )
        {
            String value = (String)parameters.get( "Top" );
            if ( value != null && value.length() > 0 )
            {
                top = Integer.parseInt( value );
            }

            value = (String)parameters.get( "Left" );
            if ( value != null && value.length() > 0 )
            {
                left = Integer.parseInt( value );
            }

            value = (String)parameters.get( "Width" );
            if ( value != null && value.length() > 0 )
            {
                width = Integer.parseInt( value );
            }

            value = (String)parameters.get( "Height" );
            if ( value != null && value.length() > 0 )
            {
                height = Integer.parseInt( value );
            }

            value = (String)parameters.get( "Orientation" );
            // Only Landscape, in any case, switches orientation; any other value or a missing
            // entry keeps portrait.
            if ( value != null && value.compareToIgnoreCase( "Landscape" ) == 0 )
            {
                portrait = false;
            }

            value = (String)parameters.get( "BackgroundColor" );
            if ( value != null && value.length() > 0 )
            {
                try
                {
                    // A colour string that parseColor rejects falls back to 0, fully transparent,
                    // for the background, border, stripe and button colours, and to opaque blue
                    // 0xff0000ff for the selected, text and button text colours.
                    background = Color.parseColor( value );
                }
                catch ( Exception e )
                {
                    background = 0;
                }
            }

            value = (String)parameters.get( "BorderColor" );
            if ( value != null && value.length() > 0 )
            {
                try
                {
                    borderColor = Color.parseColor( value );
                }
                catch ( Exception e )
                {
                    borderColor = 0;
                }
            }

            value = (String)parameters.get( "StripeColor" );
            if ( value != null && value.length() > 0 )
            {
                try
                {
                    stripeColor = Color.parseColor( value );
                }
                catch ( Exception e )
                {
                    stripeColor = 0;
                }
            }

            value = (String)parameters.get( "SelectedColor" );
            if ( value != null && value.length() > 0 )
            {
                try
                {
                    selectedColor = Color.parseColor( value );
                }
                catch ( Exception e )
                {
                    selectedColor = 0xff0000ff;
                }
            }

            value = (String)parameters.get( "TextColor" );
            if ( value != null && value.length() > 0 )
            {
                try
                {
                    textColor = Color.parseColor( value );
                }
                catch ( Exception e )
                {
                    textColor = 0xff0000ff;
                }
            }

            value = (String)parameters.get( "ButtonColor" );
            if ( value != null && value.length() > 0 )
            {
                try
                {
                    buttonColor = Color.parseColor( value );
                }
                catch ( Exception e )
                {
                    buttonColor = 0;
                }
            }

            value = (String)parameters.get( "ButtonTextColor" );
            if ( value != null && value.length() > 0 )
            {
                try
                {
                    buttonTextColor = Color.parseColor( value );
                }
                catch ( Exception e )
                {
                    buttonTextColor = 0xff0000ff;
                }
            }

            value = (String)parameters.get( "FullScreen" );
            if ( value != null && value.length() > 0 )
            {
                try
                {
                    // parseBoolean yields true only for true in any case; any other text gives
                    // false.
                    fullScreen = Boolean.parseBoolean( value );
                }
                catch ( Exception e )
                {
                    fullScreen = false;
                }
            }

            // main is added at full host size; show later places the overlay box inside it with
            // margins.
            program.addView( main, new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT ) );

            String fontName = (String)parameters.get( "FontName" );
            if ( fontName != null && fontName.length() > 0 )
            {
                // Underscores in FontName stand for spaces, e.g. My_Font becomes My Font.
                fontName = fontName.replaceAll( "_", " " );
            }
            else
            {
                // With no FontName, the system family arial is used through the android: prefix.
                fontName = "android:arial";
            }

            String fontStyle = (String)parameters.get( "FontStyle" );
            String size = (String)parameters.get( "FontSize" );
            if ( size != null && size.length() > 0 )
            {
                fontSize = Integer.parseInt( size );
            }

            if ( fontStyle == null )
            {
                fontStyle = "Plain";
            }

            // BOLD, ITALIC and BOLDITALIC, in any case, select the matching style; any other
            // value, including the default Plain, gives NORMAL.
            int style = fontStyle.compareToIgnoreCase( "BOLD" ) == 0 ? Typeface.BOLD : Typeface.NORMAL;
            if ( fontStyle.compareToIgnoreCase( "ITALIC" ) == 0 )
            {
                style = Typeface.ITALIC;
            }
            if ( fontStyle.compareToIgnoreCase( "BOLDITALIC" ) == 0 )
            {
                style = Typeface.BOLD_ITALIC;
            }

            if ( fontName.toLowerCase().contains( "android:" ) )
            {
                // substring(8) removes the eight-character android: prefix, e.g. android:arial
                // gives the family arial, which is created in the chosen style and in bold.
                String family = fontName.substring( 8 );
                typeface = Typeface.create( family, style );
                bold = Typeface.create( family, Typeface.BOLD );
            }
            else
            {
                // Other names load name.ttf from the app assets in lower case, e.g. My Font
                // becomes my font.ttf. If loading throws, a toast names the file and typeface
                // stays null.
                String fontFile = fontName + ".ttf";
                try
                {
                    typeface = Typeface.createFromAsset( program.getAssets(), fontFile.toLowerCase() );
                }
                catch ( Exception e )
                {
                    Toast.makeText( program.getContext(), "Font " + fontFile + " doesn't exist for this app", Toast.LENGTH_LONG ).show();
                }
            }
        }

        Point screenSize = program.getDeviceScreenSize( portrait, false );
        int screenWide = screenSize.x;
        int screenHigh = screenSize.y;

        Math.round( width * screenWide / 100 );
        Math.round( height * screenHigh / 100 );

        // Percentages become pixels with integer arithmetic: Width 80 on a 1280-pixel-wide screen
        // gives 80 × 1280 / 100 = 1024, Height 90 on an 800-pixel-high screen gives 720, and Top 5
        // on the same screen gives 40.
        viewWide = Math.round( width * screenWide / 100 );
        viewHigh = Math.round( height * screenHigh / 100 );
        viewTop = Math.round( screenHigh * top / 100 );
        viewLeft = Math.round( screenWide * left / 100 );

        // Continuing the example: border = 1024 / 40 = 25, row = 720 / 18 = 40 and column = 1024 /
        // 2 = 512.
        border = viewWide / 40;
        row = viewHigh / 18;
        column = viewWide / 2;

        // The overlay starts hidden and becomes visible only through show or
        // showEditCustomerScreen.
        main.setVisibility( View.INVISIBLE );
    }


    /**
     * Feeds the CustomerPanel rows already built in customersList to the GridView. The panels are
     * the row views themselves, so getView returns the stored panel for a position rather than
     * inflating a new one. getItem and getItemId return placeholders, so only getCount and getView
     * drive the grid.
     */
    public class CustomersAdapter extends BaseAdapter
    {
        private Context context;
        private Vector customers;

        public CustomersAdapter(Context c, Vector inCustomers )
        {
            context = c;
            customers = inCustomers;
        }

        /**
         * A null vector counts as zero rows, which is how releaseObjects' empty adapter and a
         * missing list both show an empty grid.
         */
        public int getCount()
        {
            int count = 0;

            if ( customers == null )
            {
                count = 0;
            }
            else
            {
                count = customers.size();
            }

            return count;
        }

        public Object getItem( int position )
        {
            return null;
        }

        public long getItemId( int position )
        {
            return 0;
        }

        /**
         * Selects the customer through setCustomer only when the view's class is exactly
         * CustomerPanel; comparing getClass excludes subclasses, unlike instanceof.
         */
        public void customerSelected( View inCustomer )
        {
            if ( inCustomer.getClass() == CustomerPanel.class )
            {
                setCustomer();
            }
        }

        /**
         * Stripes rows by position: even indexes use background and odd ones use stripeColor, e.g.
         * row 3 gets stripeColor. A selected panel is painted selectedColor instead, and drawing
         * it enables the four action buttons, which is how they become usable after a selection.
         * The null check on selectButton stands for the whole bar having been built by show.
         */
        public void setBackgroundColor( CustomerPanel inCustomer, int position )
        {
            if ( ( position % 2 ) == 0 )
            {
                inCustomer.setBackgroundColor( background );
            }
            else
            {
                inCustomer.setBackgroundColor( stripeColor );
            }

            if ( inCustomer.selected )
            {
                inCustomer.setBackgroundColor( selectedColor );
                if ( selectButton != null )
                {
                    balanceButton.setEnabled( true );
                    editButton.setEnabled( true );
                    historyButton.setEnabled( true );
                    selectButton.setEnabled( true );
                }
            }

            inCustomer.setFocusable( false );
        }

        // Builds the row panel for a customer, reusing it when it already shows this position
        public View getView( int position, View convertView, ViewGroup parent )
        {
            CustomerPanel st;

            // A recycled view is returned as it is only when it already represents this position;
            // otherwise the panel stored for the position is taken from the vector and rebuilt.
            if ( convertView != null )
            {
                st = (CustomerPanel)convertView;

                if ( st.position == position )
                {
                    setBackgroundColor( st, position );

                    return( st );
                }
                else
                {
                    st = (CustomerPanel)customers.get( position );
                }
            }
            else
            {
                st = (CustomerPanel)customers.get( position );
            }

            // The panel's children are cleared and recreated on every rebuild, so their text
            // follows the panel's current customer data.
            st.removeAllViews();

            setBackgroundColor( st, position );

            st.setFocusable( false );

            // Column widths for viewWide 1024: round(1024 × 0.12) = 123 pixels for phone and code,
            // and round(1024 × 0.35) = 358 for contact and company.
            LayoutParams paramsA1 = new LayoutParams( (int)Math.round( viewWide * .12 ), LayoutParams.WRAP_CONTENT );
            LayoutParams paramsE1 = new LayoutParams( (int)Math.round( viewWide * .35 ), LayoutParams.WRAP_CONTENT );


            st.phone = new TextView( context );
            st.phone.setText( st.customer.phone );
            st.phone.setTextColor( textColor );
            st.phone.setTextSize( fontSize );
            st.phone.setTypeface( typeface );
            st.phone.setGravity( Gravity.RIGHT );
            st.addView( st.phone, paramsA1 );


            st.contact = new TextView( context );
            // A null or blank contact name shows as empty text.
            if ( st.customer.contactName != null && st.customer.contactName.trim().length() > 0 )
            {
                st.contact.setText( "" + st.customer.contactName );
            }
            else
            {
                st.contact.setText( "" );
            }

            st.contact.setTextColor( textColor );
            st.contact.setTextSize( fontSize );
            st.contact.setTypeface( typeface );
            st.contact.setGravity( Gravity.RIGHT );
            st.addView( st.contact, paramsE1 );

            st.name = new TextView( context );
            st.name.setText( st.customer.companyName );
            st.name.setTextSize( fontSize );
            st.name.setTextColor( textColor );
            st.name.setTypeface( typeface );
            st.name.setGravity( Gravity.RIGHT );
            st.addView( st.name, paramsE1 );

            st.number = new TextView( context );
            st.number.setText( st.customer.code );
            st.number.setTextSize( fontSize );
            st.number.setTextColor( textColor );
            st.number.setTypeface( typeface );
            st.number.setGravity( Gravity.RIGHT );
            st.addView( st.number, paramsA1 );

            return st;
        }
    }

    /**
     * Row view that also carries a search result: its customer, its index in customersList and the
     * selected flag that the action methods look for. getView fills the TextView fields and
     * release clears them.
     */
    class CustomerPanel extends LinearLayout
    {
        boolean selected = false;
        int position;
        CustomerFiltered customer;
        TextView number = null;
        TextView name = null;
        TextView contact = null;
        TextView phone = null;

        public CustomerPanel(Context context, CustomerFiltered inCustomer, int inPosition)
        {
            super( context );

            customer = inCustomer;

            position = inPosition;
        }


        /**
         * Clears the wrapped customer's shown fields in place and drops the references to it and
         * to the row's TextViews; in this class it is called only from releaseObjects.
         */
        public void release()
        {
            if ( customer != null )
            {
                customer.code = null;
                customer.companyName = null;
                customer.contactName = null;
                customer.phone = null;
                customer = null;
            }

            number = null;
            name = null;
            contact = null;
            phone = null;
        }
    }


    /**
     * Accepts a filter value without storing or using it.
     */
    public void setFilter( int inFilter )
    {

    }


    @Override
    public void setShowingDeliveryAddresses( boolean showing )
    {
        // not implemented
    }
}
