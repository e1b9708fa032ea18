package Mobile.Android;
import QuasaLix.CustomerFiltered;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.Vector;

/**
 * Customer selection screen. customersList holds one CustomerPanel per shown customer, with at
 * most one marked selected, and that selection decides which buttons the tool panel offers.
 */
public class CustomerSelectorILGP implements CustomerSelectionScreen {
	Vector customersList = null;

	AccuPOSCore program = null;
	LinearLayout mainView = null;
	LinearLayout buttonsPanel = null;
	LinearLayout toolPanel = null;
	Button searchButton = null;
	Button balanceButton = null;
	Button addButton = null;
	Button editButton = null;
	Button historyButton = null;
	Button selectButton = null;

	CustomersAdapter gridViewAdapter = null;
	int left = 0;
	int row = 0;
	int margin = 10;
	int buttonWide = 0;

	void buildButtonsPanel() {
		try {

			// toolPanel and buttonsPanel must already be set before the first call, because both
			// are used below without a null check. Each rebuild starts from a fresh horizontal
			// tool panel.
			if (toolPanel != null) {
				toolPanel.removeAllViews();
				toolPanel = new LinearLayout(program.getContext());
				toolPanel.setOrientation(LinearLayout.HORIZONTAL);
			}

			if (buttonsPanel != null) {
				buttonsPanel.removeAllViews();
			}

			// Consuming every touch on the panel background keeps it from reaching views
			// underneath. Child buttons still get their own touches first.
			buttonsPanel.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});

			LinearLayout.LayoutParams balanceParameters = new LinearLayout.LayoutParams(buttonWide, row);
			balanceParameters.gravity = Gravity.CENTER;
			// With buttonWide = 100 the left margins are balance 10 and history 60, and edit gets
			// a right margin of 50.
			balanceParameters.setMargins(buttonWide / 10, 0, 0, 0);

			LinearLayout.LayoutParams historyParameters = new LinearLayout.LayoutParams(buttonWide, row);
			historyParameters.gravity = Gravity.CENTER;
			historyParameters.setMargins(buttonWide / 10 + buttonWide / 2, 0, 0, 0);

			LinearLayout.LayoutParams addParameters = new LinearLayout.LayoutParams(buttonWide, row);
			addParameters.gravity = Gravity.CENTER;
			addParameters.setMargins(0, 0, 0, 0);

			LinearLayout.LayoutParams editParameters = new LinearLayout.LayoutParams(buttonWide, row);
			editParameters.gravity = Gravity.CENTER;
			editParameters.setMargins(0, 0, buttonWide / 2, 0);



			Drawable searchButtonNormal = program.getGraphicImage("CUSTOMER_SEARCH_BUTTON", buttonWide, row, program.getLiteral("search"));
			Drawable searchButtonPressed = program.getPressedStateImage("CUSTOMER_SEARCH_BUTTON_DOWN",searchButtonNormal,true);
			Drawable historyButtonNormal = program.getGraphicImage("CUSTOMER_HISTORY_BUTTON", buttonWide, row, program.getLiteral("history"));
			Drawable historyButtonPressed = program.getPressedStateImage("CUSTOMER_HISTORY_BUTTON_DOWN", historyButtonNormal, true);
			Drawable balanceButtonNormal = program.getGraphicImage("CUSTOMER_LOYALTY_BUTTON", buttonWide, row, program.getLiteral("loyalty"));
			Drawable balanceButtonPressed = program.getPressedStateImage("CUSTOMER_LOYALTY_BUTTON_DOWN", balanceButtonNormal, true);
			Drawable addButtonNormal = program.getGraphicImage("CUSTOMER_ADDNEW_BUTTON", buttonWide, row, program.getLiteral("add new"));
			Drawable addButtonPressed = program.getPressedStateImage("CUSTOMER_ADDNEW_BUTTON_DOWN", addButtonNormal, true);
			Drawable editButtonNormal = program.getGraphicImage("CUSTOMER_EDIT_BUTTON", buttonWide, row, program.getLiteral("edit"));
			Drawable editButtonPressed = program.getPressedStateImage("CUSTOMER_EDIT_BUTTON_DOWN", editButtonNormal, true);
			Drawable selectButtonNormal = program.getGraphicImage("CUSTOMER_SELECT_BUTTON", buttonWide, row, program.getLiteral("select"));
			Drawable selectButtonPressed = program.getPressedStateImage("CUSTOMER_SELECT_BUTTON_DOWN", selectButtonNormal, true);

			final EditText searchTextField = new EditText(program.getContext());
			searchText = searchTextField;
			Drawable searchField;

			LinearLayout.LayoutParams searchFieldParameters;
			// The history button is only added in landscape without the graphical menu, so the
			// field is wider otherwise to take up its space. With buttonWide = 100 the width is
			// 300 + 20 = 320, or 50 * 9 + 20 = 470. The division by 2 truncates first, so 101 also
			// gives 470.
			if (!portrait && !program.isGraphicalMenu()) {
				searchFieldParameters = new LinearLayout.LayoutParams((buttonWide * 3) + (buttonWide / 5), row);
				searchField = program.getGraphicImage("CUSTOMER_SEARCH_FIELD_RTL", (buttonWide * 3) + (buttonWide / 5), row, "");
			} else {
				searchFieldParameters = new LinearLayout.LayoutParams(((buttonWide / 2) * 9) + (buttonWide / 5), row);
				searchField = program.getGraphicImage("CUSTOMER_SEARCH_FIELD_RTL", ((buttonWide / 2) * 9) + (buttonWide / 5), row, "");
			}
			searchFieldParameters.gravity = Gravity.CENTER;
			// The negative left margin overlaps the field onto the button before it. For 100 this
			// is -14, because Java integer division truncates toward zero.
			searchFieldParameters.setMargins((-buttonWide / 7), 0, 0, 0);

			searchText.setId(7001);
			searchText.setBackground(searchField);

			if (showKeypad) {
				// The number-password input type brings up a numeric pad. The transformation
				// method below keeps the digits visible.
				searchText.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_VARIATION_PASSWORD);
				searchText.setTransformationMethod(new NumericKeyBoardTransformationMethod());
			}

			searchText.setTextColor(Color.BLACK);
			searchText.setTextSize(buttonFontSize);
			searchText.setTypeface(typeface);
			searchText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			searchText.setHint(program. getLiteral("search text"));
			searchText.setFocusable(true);

			searchText.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent ev) {

					if (ev.getAction() == MotionEvent.ACTION_UP) {
						// A tap near the left edge clears the search
						int rightOffset = v.getLeft() + (v.getHeight() + (buttonWide / 10));
						if (ev.getX() + v.getLeft() <= rightOffset) {
							customersList = new Vector();
							// Clearing the text fires afterTextChanged, but an empty string is
							// below the auto-search threshold, so nothing is loaded. With the list
							// null, getCustomerSelected returns "" and the rebuilt buttons show
							// the no-selection set.
							searchText.setText("");
							customersList = null;
							show();
						} else {
							//Show the keyboard
							InputMethodManager imm = (InputMethodManager) program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.showSoftInput(searchText, InputMethodManager.SHOW_IMPLICIT);
							showKeyboard = true;
						}
					}
					// Returning true consumes every touch, so the EditText's default focus and
					// cursor handling never runs. That is why the keyboard is requested here.
					return true;
				}
			});

			searchText.addTextChangedListener(new TextWatcher() {
				@Override
				public void afterTextChanged(Editable editable) {
					if (autoSearch) {
						String search = searchText.getText().toString();
						// Auto-search needs at least 5 characters, or 10 with the keypad. Every
						// change at or above the threshold loads again, so typing 7 characters
						// triggers 3 loads.
						int numChar = 5;
						if (showKeypad)
							numChar = 10;
						if (search.length() >= numChar) {
							previousSearch = search;
							program.loadFilteredCustomers(search);
						}
					}
				}
				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1,
											  int arg2, int arg3) {
				}

				@Override
				public void onTextChanged(CharSequence arg0, int arg1, int arg2,
										  int arg3) {
				}
			});

			// Listeners added after this line attach to whatever setEditTextCursor returns. The
			// click handlers read searchTextField, the instance created above.
			searchText = program.setEditTextCursor(searchText);

			//Search on Enter button
			searchText.setOnKeyListener(new View.OnKeyListener() {
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// Any "enter" key event is consumed
					if ((event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
						// Perform action on key press
						if (event.getAction() == KeyEvent.ACTION_DOWN) {
							searchButton.performClick();
						}
						return true;
					}
					return false;
				}
			});


			searchText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						//Show the keyboard
						InputMethodManager imm = (InputMethodManager) program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(searchText, 0);

					}
				}
			});
			searchText.setPadding(0, 0, buttonWide / 5 + (margin * 3), 0);

			searchButton = new Button(program.getContext());
			searchButton.setTextColor(searchButtonTextColor);
			searchButton.setTextSize(buttonFontSize);
			searchButton.setTypeface(typeface);
			searchButton.setId(7002);
			// A StateListDrawable uses the first matching entry. A disabled, non-checkable button
			// skips pressed/focused/enabled and matches -state_checkable, so it is drawn with the
			// pressed image.
			StateListDrawable search_background = new StateListDrawable();
			search_background.addState(new int[]{android.R.attr.state_pressed}, searchButtonPressed);
			search_background.addState(new int[]{android.R.attr.state_focused}, searchButtonNormal);
			search_background.addState(new int[]{android.R.attr.state_enabled}, searchButtonNormal);
			search_background.addState(new int[]{-android.R.attr.state_checkable}, searchButtonPressed);
			search_background.addState(new int[]{}, searchButtonPressed);
			searchButton.setBackgroundDrawable(search_background);
			searchButton.setPadding(0, 0, 0, 0);
			searchButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					String selectionName = searchTextField.getText().toString();
					previousSearch = selectionName;

					if (fullScreen) {
						InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(searchTextField.getWindowToken(), 0);
					}

					program.loadFilteredCustomers(selectionName);
				}
			});

			selectButton = new Button(program.getContext());
			selectButton.setTextColor(buttonTextColor);
			selectButton.setTextSize(buttonFontSize);
			selectButton.setTypeface(typeface);
			selectButton.setId(7009);
			StateListDrawable select_background = new StateListDrawable();
			select_background.addState(new int[]{android.R.attr.state_pressed}, selectButtonPressed);
			select_background.addState(new int[]{android.R.attr.state_focused}, selectButtonNormal);
			select_background.addState(new int[]{android.R.attr.state_enabled}, selectButtonNormal);
			select_background.addState(new int[]{-android.R.attr.state_checkable}, selectButtonPressed);
			select_background.addState(new int[]{}, selectButtonPressed);
			selectButton.setBackgroundDrawable(select_background);
			selectButton.setPadding(0, 0, 0, 0);
			selectButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setCustomer();
					InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchTextField.getWindowToken(), 0);
				}
			});

			balanceButton = new Button(program.getContext());
			balanceButton.setTextColor(buttonTextColor);
			balanceButton.setTextSize(buttonFontSize);
			balanceButton.setTypeface(typeface);
			balanceButton.setId(7000);
			balanceButton.setPadding(0, 0, 0, 0);
			StateListDrawable loyalty_background = new StateListDrawable();
			loyalty_background.addState( new int[] { android.R.attr.state_pressed }, balanceButtonPressed );
			loyalty_background.addState( new int[] { android.R.attr.state_focused }, balanceButtonNormal );
			loyalty_background.addState( new int[] { android.R.attr.state_enabled }, balanceButtonNormal );
			loyalty_background.addState( new int[] { -android.R.attr.state_checkable }, balanceButtonPressed );
			loyalty_background.addState( new int[] { }                   , balanceButtonPressed );
			balanceButton.setBackgroundDrawable(loyalty_background);
			// Loyalty stays disabled until a customer is selected (see the branch below).
			balanceButton.setEnabled(false);
			balanceButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					getCustomerLoyaltyBalance();
				}
			});

			addButton = new Button(program.getContext());
			addButton.setTextColor(buttonTextColor);
			addButton.setTextSize(buttonFontSize);
			addButton.setTypeface(typeface);
			addButton.setId(7005);
			StateListDrawable add_background = new StateListDrawable();
			add_background.addState(new int[]{android.R.attr.state_pressed}, addButtonPressed);
			add_background.addState(new int[]{android.R.attr.state_focused}, addButtonNormal);
			add_background.addState(new int[]{android.R.attr.state_enabled}, addButtonNormal);
			add_background.addState(new int[]{-android.R.attr.state_checkable}, addButtonPressed);
			add_background.addState(new int[]{}, addButtonPressed);
			addButton.setBackgroundDrawable(add_background);
			addButton.setPadding(0, 0, 0, 0);
			addButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showEditCustomerScreen(true);
				}
			});

			// Add is disabled when the user lacks this access flag.
			if (!program.hasAccess(562949953421312L, false)) {
				addButton.setEnabled(false);
			}

			editButton = new Button(program.getContext());
			editButton.setTextColor(buttonTextColor);
			editButton.setTextSize(buttonFontSize);
			editButton.setTypeface(typeface);
			editButton.setId(7007);
			StateListDrawable edit_background = new StateListDrawable();
			edit_background.addState(new int[]{android.R.attr.state_pressed}, editButtonPressed);
			edit_background.addState(new int[]{android.R.attr.state_focused}, editButtonNormal);
			edit_background.addState(new int[]{android.R.attr.state_enabled}, editButtonNormal);
			edit_background.addState(new int[]{-android.R.attr.state_checkable}, editButtonPressed);
			edit_background.addState(new int[]{}, editButtonPressed);
			editButton.setBackgroundDrawable(edit_background);
			editButton.setPadding(0, 0, 0, 0);
			editButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String customer_id = getCustomerSelected();
					showEditCustomerScreen(false);
					program.getCustomerForEdit(customer_id);
				}
			});

			// historyButton is not reset on rebuilds, so in other layouts it may be null or still
			// hold an earlier instance that is never added to the panel.
			if (!portrait && !program.isGraphicalMenu()) {
				historyButton = new Button(program.getContext());
				historyButton.setTextColor(buttonTextColor);
				historyButton.setTextSize(buttonFontSize);
				historyButton.setTypeface(typeface);
				historyButton.setId(7008);
				StateListDrawable history_background = new StateListDrawable();
				history_background.addState( new int[] { android.R.attr.state_pressed }, historyButtonPressed );
				history_background.addState( new int[] { android.R.attr.state_focused }, historyButtonNormal);
				history_background.addState( new int[] { android.R.attr.state_enabled }, historyButtonNormal);
				history_background.addState( new int[] { -android.R.attr.state_checkable }, historyButtonPressed );
				history_background.addState( new int[] { }, historyButtonPressed);
				historyButton.setBackgroundDrawable(history_background);
				historyButton.setPadding(0, 0, 0, 0);
				historyButton.setEnabled(false);
				historyButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getCustomerHistory();
					}
				});

				toolPanel.addView(historyButton, historyParameters);
			}

			LinearLayout.LayoutParams selectbuttonParams = new LinearLayout.LayoutParams(buttonWide, row);
			selectbuttonParams.gravity = Gravity.CENTER;
			selectbuttonParams.weight = 1;
			selectbuttonParams.setMargins(10, 0, 5, 0);

			LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, row);
			buttonLayoutParams.setMargins(0, 0, 0, 0);

			// An empty code means nothing is selected, which shows add and search. A selection
			// shows edit and select and enables loyalty and history. The search field is always
			// added last, at the right.
			String customerSelected = getCustomerSelected();
			if (customerSelected.isEmpty()) {
				toolPanel.addView(addButton, addParameters);
				// The search button takes editParameters, which gives it a right margin of half a
				// button.
				toolPanel.addView(searchButton, editParameters);
			} else {
				balanceButton.setEnabled(true);
				if (historyButton != null)
					historyButton.setEnabled(true);
				toolPanel.addView(editButton, addParameters);
				toolPanel.addView(selectButton, addParameters);
			}
			
			toolPanel.addView(searchText, searchFieldParameters);
			buttonsPanel.addView(toolPanel, buttonLayoutParams);

			buttonsPanel.setBackgroundColor(background);
			buttonsPanel.invalidate();
			mainView.invalidate();
		} catch (Exception e) {
			program.raiseException(e);
		}
	}

	/**
	 * One grid entry for a customer. selected marks the chosen entry and position is its index in
	 * the list.
	 */
	class CustomerPanel extends LinearLayout {
		CustomerFiltered customer = null;
		TextView number = null;
		TextView name = null;
		TextView contact = null;
		TextView phone = null;
		boolean selected = false;
		int position;

		public CustomerPanel(Context context, CustomerFiltered customer, int position) {
			super(context);
			this.customer = customer;
			this.position = position;
		}
		/**
		 * The CustomerFiltered object itself has its fields nulled, so any other holder of the
		 * same object sees them cleared.
		 */
		public void release() {
			if (customer != null) {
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
	 * customersList must be non-null. Panels are compared by identity, so after this call only the
	 * given panel is selected. The first visible position is saved and restored because setAdapter
	 * scrolls the grid back to the top.
	 */
	void setCustomerSelected(CustomerPanel customerPanel) {
		int position = gridView.getFirstVisiblePosition();
		int numItems = customersList.size();
		for (int pos = 0; pos < numItems; pos++) {
			CustomerPanel tmp = (CustomerPanel) customersList.get(pos);
			if (tmp == customerPanel) {
				tmp.selected = true;
			} else {
				tmp.selected = false;
			}

		}
		gridViewAdapter.notifyDataSetChanged();
		gridView.invalidateViews();
		gridView.setAdapter(gridViewAdapter);
		gridView.setSelection(position);
		// The tool panel is rebuilt so the buttons match the new selection.
		buildButtonsPanel();
	}

	/**
	 * Returns the code of the first selected panel, or "" when the list is null or nothing is
	 * selected. Callers treat "" as no selection.
	 */
	public String getCustomerSelected(){
		if (customersList == null)
			return "";
		int numItems = customersList.size();
		for (int pos = 0; pos < numItems; pos++) {
			CustomerPanel tmp = (CustomerPanel) customersList.get(pos);
			if (tmp.selected) 
				return tmp.customer.code;
		}
		return "";
	}

	/**
	 * Acts only on the first selected panel. The keyboard is hidden before the screen is hidden.
	 * Does nothing when no panel is selected.
	 */
	public void setCustomer(){
		if (customersList == null)
			return;
		int numItems = customersList.size();
		for (int pos = 0; pos < numItems; pos++) {
			CustomerPanel tmp = (CustomerPanel) customersList.get(pos);
			if (tmp.selected) {
				CustomerFiltered customer = tmp.customer;
				InputMethodManager imm = (InputMethodManager) program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
				program.setCustomerByCode(customer.code);
				hide();
				break;
			}
		}
	}

	/**
	 * Acts only on the first selected panel, and does nothing if none is selected.
	 */
	public void getCustomerLoyaltyBalance() {
		if (customersList == null)
			return;
		int numItems = customersList.size();
		for (int pos = 0; pos < numItems; pos++) {
			CustomerPanel tmp = (CustomerPanel) customersList.get(pos);
			if (tmp.selected) {
				CustomerFiltered customer = tmp.customer;
				String customerName = customer.companyName.trim();
				if (customerName == null || customerName.length() == 0)
					customerName = customer.contactName.trim();
				if (customerName == null || customerName.length() == 0)
					customerName = customer.code;
				program.getLoyaltyPlanBalance(customer.companyName, customer.code);
				break;
			}
		}
	}

	public void getCustomerHistory() {
		if (customersList == null)
			return;
		int numItems = customersList.size();
		for (int pos = 0; pos < numItems; pos++) {
			CustomerPanel tmp = (CustomerPanel) customersList.get(pos);
			if (tmp.selected) {
				CustomerFiltered customer = tmp.customer;
				InputMethodManager imm = (InputMethodManager) program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
				program.showCustomerHistoryScreen(customer.code);
				hide();
				// After leaving for the history screen the list is dropped, so later lookups
				// report no selection.
				customersList = null;
				break;
			}
		}
	}

	int buttonFontSize = 25;
	public boolean portrait = true;
	boolean fullScreen = false;
	boolean showKeyboard = false;
	boolean autoSearch = false;
	boolean showKeypad = false;

	Typeface typeface = null;
	int background = Color.parseColor("#2b2b2b");
	int buttonTextColor = Color.WHITE;
	int searchButtonTextColor = Color.WHITE;
	EditText searchText = null;
	String previousSearch = "";
	GridView gridView = null;

	private class NumericKeyBoardTransformationMethod extends PasswordTransformationMethod {

		@Override
		public CharSequence getTransformation(CharSequence source, View view) {
			// Returning the source unchanged keeps the numeric password keyboard but shows the
			// digits instead of dots.
			return source;
		}
	}
}
