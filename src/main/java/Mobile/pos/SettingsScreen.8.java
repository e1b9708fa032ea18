package mobile.pos;

import Mobile.Android.AccuPOSCore;
import QuasaLix.TenderCode;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Vector;

public class SettingsScreen extends Dialog {

	public class SettingsListView extends LinearLayout {

		public class ListViewAdapter extends BaseAdapter {

			private Context context;
			private ArrayList list = null;

			public ListViewAdapter(Context context, ArrayList list) {

				this.context = context;
				this.list = list;
			}

			public int getCount() {

				if (this.list == null)
					return 0;
				return this.list.size();
			}

			public Object getItem(int position) {

				return null;
			}

			public long getItemId(int position) {

				return 0;
			}

			public void setBackgroundColor(ListViewPanel panel, int position) {

				// When disabled, the grey background wins over the selection colour.
				if (enabled == false) {

					panel.setBackgroundColor(Color.rgb(240, 240, 240));
					return;
				}

				panel.setBackgroundColor(Color.WHITE);

				if (panel.selected)
					panel.setBackgroundColor(selectedColor);

				panel.setFocusable(false);
			}

			public void setTextColor(TextView text, boolean selected) {

				if (enabled == false) {

					text.setTextColor(Color.GRAY);
					return;
				}

				if (selected)
					text.setTextColor(selectedTextColor);
				else
					text.setTextColor(textColor);
			}			

			public View getView(int position, View convertView, ViewGroup parent) {

				ListViewPanel panel = null;
				String value1 = "";

				if (convertView != null) {

					panel = (ListViewPanel) convertView;

					// Only a recycled view at the same position is reused as is. Otherwise the
					// panel stored for that position is returned, because panels keep their
					// selection state and are never shared between rows.
					if (panel.position == position) {

						setBackgroundColor(panel, position);
						return panel;
					}
					else {

						panel = (ListViewPanel) this.list.get(position);
					}
				}
				else {

					panel = (ListViewPanel) this.list.get(position);
				}

				// The text view is rebuilt on every bind, so old children are removed first to
				// keep one label per row.
				panel.removeAllViews();
				setBackgroundColor(panel, position);

				TextView value1TextView = new TextView(this.context);

				LinearLayout.LayoutParams value1Params = new LinearLayout.LayoutParams(editWidth, (int) (row / 2));
				value1Params.weight = 1;
				value1Params.gravity = Gravity.LEFT;
				value1Params.setMargins(0, 0, 0, 0);
				value1TextView.setTextSize(fontSmallSize);
				setTextColor(value1TextView, panel.selected);
				value1TextView.setTypeface(typeface);
				value1TextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				value1TextView.setSingleLine();
				value1TextView.setEllipsize(TextUtils.TruncateAt.END);

				// Tender text without ampersands
				if (panel.isTender && panel.tender != null) {

					value1 = panel.tender.displayText.trim().replaceAll("&", "");
				}

				value1TextView.setText(value1);
				panel.addView(value1TextView, value1Params);

				return panel;
			}
		}

		class ListViewPanel extends LinearLayout {

			boolean selected = false;
			boolean isTender;
			TenderCode tender;
			int position;

			public ListViewPanel(Context context, TenderCode tender, int position) {

				super(context);
				this.tender = tender;
				this.position = position;
				this.isTender = true;
			}	
		}

		private TextView labelText = null;
		public GridView parmListView = null;
		private int editWidth = 0;
		private ArrayList panelList = null;
		ListViewAdapter listViewAdapter = null;

		int maxSelections = 0;
		boolean enabled = true;

		public SettingsListView(Context context, String label, ArrayList list, int editWidth, int maxSelections) {

			super(context);

			// Zero or negative values leave maxSelections at 0, which means unlimited.
			if (maxSelections > 0)
				this.maxSelections = maxSelections;

			this.panelList = new ArrayList();

			int size;
			int listSize;
			int item;

			if (list != null) {

				size = list.size();

				if (size > 0) {

					// The type of the first element decides the list kind. A list that does not
					// start with a TenderCode produces no panels, no adapter and an empty grid.
					boolean isTender = list.get(0) instanceof TenderCode;

					listSize = list.size();
					for (item = 0; item < listSize; item++) {

						if (isTender) {

							TenderCode tender = (TenderCode) list.get(item);
							// The panel keeps its index in the list, which getView compares
							// against the requested position.
							ListViewPanel panel = new ListViewPanel(program.getContext(), tender, item);

							panel.setOnClickListener(new View.OnClickListener() {

								public void onClick(View v) {

									setPanelSelected((ListViewPanel) v);
								}
							});

							panel.setOrientation(LinearLayout.HORIZONTAL);
							panel.setLayoutParams(new AbsListView.LayoutParams(SettingsScreen.this.column, LayoutParams.WRAP_CONTENT));
							panel.setPadding(0, 5, 0, 5);

							this.panelList.add(panel);
						}
					}
				}
			}

			// A width of 0 means fill the parent.
			if (editWidth == 0)
				this.editWidth = LayoutParams.FILL_PARENT;
			else
				this.editWidth = editWidth;

			setOrientation(HORIZONTAL);

			// Setup label text
			this.labelText = new TextView(context);
			this.labelText.setBackgroundColor(Color.TRANSPARENT);
			this.labelText.setTextColor(Color.GRAY);
			this.labelText.setTextSize(fontSmallSize);
			this.labelText.setText(label);
			this.labelText.setFocusable(false);
			this.labelText.setGravity(Gravity.RIGHT);

			// Add label to layout
			LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			labelParams.gravity = Gravity.LEFT | Gravity.TOP;
			labelParams.setMargins(0, 5, 5, 0);

			addView(this.labelText, labelParams); 

			// Setup list grid
			LinearLayout.LayoutParams parmListViewParams = new LinearLayout.LayoutParams(editWidth, row * 3);
			parmListViewParams.gravity = Gravity.LEFT;

			this.parmListView = new GridView(context);
			this.parmListView.setStretchMode(GridView.NO_STRETCH);
			this.parmListView.setSmoothScrollbarEnabled(true);
			this.parmListView.setNumColumns(1);
			this.parmListView.setHorizontalSpacing(5);
			this.parmListView.setVerticalSpacing(2);
			this.parmListView.setFocusable(false);
			this.parmListView.setBackgroundColor(background);

			// Add list grid to layout
			addView(this.parmListView, parmListViewParams);

			// Attach list
			if (this.panelList != null && this.panelList.size() > 0) {

				try {

					this.listViewAdapter = new ListViewAdapter(context, this.panelList);
					this.parmListView.setAdapter(this.listViewAdapter);
				}
				catch (Exception e) {

					e.getMessage();
				}
			}

			// Post values
			if (this.listViewAdapter != null)
				this.listViewAdapter.notifyDataSetChanged();

			this.parmListView.invalidateViews();			
			requestLayout();
		}

		public void setEnabled(boolean enabled) {

			if (enabled) {

				if (this.parmListView != null) {

					this.parmListView.setEnabled(true);
					this.parmListView.setVerticalScrollBarEnabled(true);					
					this.parmListView.setBackgroundColor(background);

					this.enabled = true;
				}
			}
			else {

				if (this.parmListView != null) {

					this.parmListView.setEnabled(false);
					this.parmListView.setVerticalScrollBarEnabled(false);					
					this.parmListView.setBackgroundColor(Color.rgb(240, 240, 240));					

					this.enabled = false;
				}
			}
		}

		public void refreshListView() {

			// The first visible row is saved so the scroll position can be restored after the
			// adapter is replaced.
			int firstPosition = this.parmListView.getFirstVisiblePosition();

			// Attach list
			if (this.panelList != null && this.panelList.size() > 0) {

				try {

					this.listViewAdapter = new ListViewAdapter(program.getContext(), this.panelList);
					this.parmListView.setAdapter(this.listViewAdapter);
				}
				catch (Exception e) {

					e.getMessage();
				}
			}

			if (this.listViewAdapter != null)
				this.listViewAdapter.notifyDataSetChanged();

			this.parmListView.invalidateViews();			
			parmListView.setSelection(firstPosition);
			requestLayout();
		}

		/**
		 * Returns the tender codes of the selected panels in list order. It is empty when nothing
		 * is selected and no limit is set, because the early exit only applies when the count is
		 * zero.
		 */
		public Vector getSelectedValues() {

			Vector results = new Vector();

			if (getNumSelections() == 0)
				return results;

			int size = this.panelList.size();
			for (int item = 0; item < size; item++) {

				ListViewPanel panel = (ListViewPanel) this.panelList.get(item);

				if (panel.selected) {

					if (panel.isTender)
						results.add(panel.tender.code);
				}
			}

			return results;
		}

		public void setPanelSelected(ListViewPanel panel) {

			if (this.enabled == false)
				return;

			// A panel already selected can always be toggled off; a new selection is refused once
			// the count reaches maxSelections. With maxSelections 0 the count equals the list
			// size, so the limit only blocks when the list is empty.
			if (panel.selected == false && maxSelections == getNumSelections())
				return;

			// Toggles the selection, then rebuilds the adapter so every row's colours match the
			// new state.
			panel.selected = panel.selected ? false : true;

			refreshListView();
		}

		/**
		 * Matches on display text, ignoring case. This skips the enabled check and the
		 * maxSelections limit, and does not redraw, so the caller must refresh the list.
		 */
		public void setRowSelected(String row) {

			int size = this.panelList.size();
			for (int item = 0; item < size; item++) {

				ListViewPanel panel = (ListViewPanel) this.panelList.get(item);

				if (panel.tender.displayText.compareToIgnoreCase(row) == 0)
					panel.selected = true;
			}
		}

		public int getNumSelections() {

			int selections = 0;
			int size = this.panelList.size();

			// A maxSelections of 0 means no limit: the list size is returned, not the number of
			// selected panels.
			if (this.maxSelections == 0)
				return size;

			for (int item = 0; item < size; item++) {

				ListViewPanel panel = (ListViewPanel) this.panelList.get(item);
				if (panel.selected)
					selections++;
			}

			return selections;
		}
	}

	public class GeneralOptionsTabView extends LinearLayout {

		Context context = null;

		LinearLayout mainLayout = null;
		LinearLayout main = null;
		ScrollView scrollLayout = null;

		int border = 20;
		int column = 0;
	}

	class ExceptionHandler implements Thread.UncaughtExceptionHandler {

		public void uncaughtException(Thread thread, Throwable ex) {
			StackTraceElement[] stacktrace = ex.getStackTrace();
			int size=stacktrace.length;
			// If the exception has no message, string concatenation starts the text with "null".
			String e=ex.getLocalizedMessage();
			for (int i=0;i<size;i++) {
				e+=stacktrace[i]+"\n";
			}
			// When exceptions are emailed, the dialog is dismissed and the default handler is not
			// called. Otherwise the exception goes to the previous default handler.
			if (program.emailExceptions()) {
				sendEmail("","AccuPOSMobile Exception",e);
				dismiss();
			}
			else {
				defaultUEH.uncaughtException(thread, ex);
			}

		}
	}//ExceptionHandler

	Thread.UncaughtExceptionHandler defaultUEH;
	AccuPOSCore program = null;
	Typeface typeface = null;

	int fontSmallSize = 15;
	int background = Color.WHITE;
	int textColor = Color.BLACK;
	int selectedColor = Color.CYAN;
	int selectedTextColor = Color.BLACK;
	int row = 0;
	int column = 0;

}
