/*
 * Chained setters collect the title, tips, button texts and listeners, and list or custom-view
 * content. create then inflates one dialog layout and shows or hides each section according to
 * what was set. The list items, checked state and listeners stay on the builder, and the adapters
 * and click listeners that create attaches read them at bind or click time. The builder therefore
 * lives as long as the dialog it made. show is create followed by Dialog.show, so every call
 * builds a new dialog.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class DialogBuilder {
	private Context context;
	private Resources resources;
	/**
	 * Chooses the content section in create: 1 is a message, 2 a single-choice list, 3 a
	 * multi-choice list, 4 a custom view, and any other value hides the content area.
	 */
	private int listMode = 0;
	private View customView;
	/**
	 * width and height are used only to size customView in mode 4.
	 */
	private int width = LayoutParams.WRAP_CONTENT;
	private int height = LayoutParams.WRAP_CONTENT;

	private String title, message, tips, positiveText, singleText, negativeText,
			neutralText;

	DialogInterface.OnClickListener positiveListener, singleListener, negativeListener,
			neutralListener;

	/**
	 * If a list has more entries than this, its height is capped at this many item heights.
	 */
	private int maxListItems;
	/**
	 * Entries of the choice lists, read by position in SingleChoiceAdapter and MultiChoiceAdapter.
	 */
	CharSequence[] items;
	/**
	 * Position of the selected radio button; only the row at this position is drawn checked.
	 */
	int checkedIndex;
	/**
	 * One flag per entry of items, indexed by position in the multi-choice adapter and click
	 * listener, so it needs at least items.length entries.
	 */
	boolean[] checkedItems;
	DialogInterface.OnClickListener singleChoiceListener;
	DialogInterface.OnMultiChoiceClickListener multiChoiceListener;
	/**
	 * Picks the scrollable layout variant in create.
	 */
	private boolean scrollable = false;

	public DialogBuilder(Context context) {
		this.context = context;
		resources = context.getResources();

	}

	/**
	 * set Dialog title from a string resource
	 * 
	 * @param resId
	 * @return
	 */
	public DialogBuilder setMessage(int resId) {
		// The resource text goes through setTitle, so it replaces any title already set; the cast
		// expects getText to return a plain String, not styled text.
		return setTitle((String) context.getText(resId));
	}

	/**
	 * set Dialog title
	 * 
	 * @param title
	 * @return
	 */
	public DialogBuilder setTitle(String title) {
		this.title = title;
		return this;
	}

	/**
	 * set Dialog tips
	 * 
	 * @param tips
	 * @return
	 */
	public DialogBuilder setTips(String tips) {
		this.tips = tips;
		return this;
	}

	/**
	 * 设置正面按钮
	 * 
	 * @param resId
	 * @param positiveListener
	 * @return
	 */
	public DialogBuilder setPositiveButton(int resId,
			DialogInterface.OnClickListener positiveListener) {
		// The same String cast applies here: a styled resource text would not be a String.
		return setPositiveButtonText((String) context.getText(resId),
				positiveListener);
	}

	/**
	 * set Dialog Text of Positive button
	 * 
	 * @param text
	 * @param listener
	 * @return
	 */
	public DialogBuilder setPositiveButtonText(String text,
			DialogInterface.OnClickListener listener) {
		this.positiveText = text;
		this.positiveListener = listener;
		return this;
	}

	public DialogBuilder setNegativeButton(int resId,
			DialogInterface.OnClickListener negativeListener) {
		return setNegativeButtonText((String) context.getText(resId),
				negativeListener);
	}

	/**
	 * set Dialog Text of Negative button
	 * 
	 * @param text
	 * @param listener
	 * @return
	 */
	public DialogBuilder setNegativeButtonText(String text,
			DialogInterface.OnClickListener listener) {
		this.negativeText = text;
		this.negativeListener = listener;
		return this;
	}

	public AutoCancelDialog create() {
		// R.style.dialog supplies the window theme; the dialog has no content until the layout
		// below is added.
		AutoCancelDialog dialog = new AutoCancelDialog(context,
				R.style.dialog);

		// Start initialization width and height of Dialog
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View layout = null;
		if (scrollable) {
			layout = inflater
					.inflate(R.layout.go_weather_ex_dialog_scrollable, null);
		} else {
			layout = inflater.inflate(R.layout.go_weather_ex_dialog, null);
		}
		// The content fills the window's width and wraps its height.
		dialog.addContentView(layout, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		int widthPixels = resources.getDisplayMetrics().widthPixels;
		int padding = (int) resources.getDimension(R.dimen.dialog_padding);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// The window width is the screen width minus the dialog padding on each side; for example,
		// 720 px with 24 px padding gives 672 px.
		lp.width = widthPixels - 2 * padding;
		dialog.getWindow().setAttributes(lp);
		// End

		// Start initialization title of Dialog
		TextView titleTv = (TextView) layout
				.findViewById(R.id.dialog_title_text);
		LinearLayout titleLl = (LinearLayout) layout
				.findViewById(R.id.dialog_title_layout);
		// The whole title bar is hidden when no title is set.
		if (title != null) {
			titleLl.setVisibility(View.VISIBLE);
			titleTv.setText(title);
		} else {
			titleLl.setVisibility(View.GONE);
		}
		// End

		// Start initialization content of Dialog
		LinearLayout container = (LinearLayout) layout
				.findViewById(R.id.dialog_container);
		TextView messageTv = (TextView) layout
				.findViewById(R.id.dialog_message);
		ListView list = (ListView) layout.findViewById(R.id.dialog_list);
		View divider = layout.findViewById(R.id.list_divider);
		switch (listMode) {
		case 1:// List Mode - Message
			divider.setVisibility(View.GONE);
			container.setVisibility(View.VISIBLE);
			messageTv.setVisibility(View.VISIBLE);
			list.setVisibility(View.GONE);
			messageTv.setText(message);
			break;

		case 2:// List Mode - Single Choice
			divider.setVisibility(View.VISIBLE);
			container.setVisibility(View.VISIBLE);
			messageTv.setVisibility(View.GONE);
			list.setVisibility(View.VISIBLE);
			// With maxListItems 5 and an item height of 48 px, a 7-item list is fixed at 240 px
			// and scrolls; 5 or fewer items keep the layout's own height. Modes 2 and 3 need items
			// to be non-null.
			if (items.length > maxListItems) {
				LayoutParams container_lp = list.getLayoutParams();
				container_lp.height = (int) context.getResources()
						.getDimension(R.dimen.dialog_list_item_height)
						* maxListItems;
				list.setLayoutParams(container_lp);
			}
			// The same adapter instance is passed to the click listener so a click can redraw the
			// radio buttons.
			final SingleChoiceAdapter singleChoiceAdapter = new SingleChoiceAdapter(
					this, dialog);
			list.setAdapter(singleChoiceAdapter);
			list.setOnItemClickListener(new SingleChoiceItemClickListener(this,
					singleChoiceAdapter, dialog));
			break;

		case 3:// List Mode - Multi Choice
			divider.setVisibility(View.VISIBLE);
			container.setVisibility(View.VISIBLE);
			messageTv.setVisibility(View.GONE);
			list.setVisibility(View.VISIBLE);
			if (items.length > maxListItems) {
				LayoutParams container_lp = list.getLayoutParams();
				container_lp.height = (int) context.getResources()
						.getDimension(R.dimen.dialog_list_item_height)
						* maxListItems;
				list.setLayoutParams(container_lp);
			}
			list.setAdapter(new MultiChoiceAdapter(this, dialog));
			list.setOnItemClickListener(new MultiChoiceItemClickListener(this,
					dialog));
			break;
		case 4:// Custom View Mode
			divider.setVisibility(View.GONE);
			container.setVisibility(View.VISIBLE);
			// Mode 4 replaces whatever the container held with customView, sized by width and
			// height.
			container.removeAllViews();
			container.addView(customView,
					new ViewGroup.LayoutParams(width, height));
			// This sets the same layout again as the whole content view, in place of the
			// addContentView call above.
			dialog.setContentView(layout);
			break;
		default:
			divider.setVisibility(View.GONE);
			container.setVisibility(View.GONE);
			break;
		}
		// End

		// Start initialization tips of Dialog
		TextView tipsTv = (TextView) layout.findViewById(R.id.dialog_tips);
		// Tips are shown only when set.
		if (tips != null) {
			tipsTv.setVisibility(View.VISIBLE);
			tipsTv.setText(tips);
		} else {
			tipsTv.setVisibility(View.GONE);
		}
		// end

		// Start initialization buttons of Dialog
		Button singleBtn = (Button) layout
				.findViewById(R.id.dialog_single_button);
		Button positiveBtn = (Button) layout
				.findViewById(R.id.dialog_positive_button);
		Button neutralBtn = (Button) layout
				.findViewById(R.id.dialog_neutral_button);
		Button negativeBtn = (Button) layout
				.findViewById(R.id.dialog_negative_button);

		// A single button, when set, takes the place of the other three, and those three keep the
		// layout's default visibility. Otherwise each of the three is shown only if its text was
		// set.
		if (singleText != null) {
			singleBtn.setVisibility(View.VISIBLE);
			singleBtn.setText(singleText);
			singleBtn.setOnClickListener(new SingleButtonClickListener(this,
					dialog));
		} else {
			if (positiveText != null) {
				positiveBtn.setVisibility(View.VISIBLE);
				positiveBtn.setText(positiveText);
				// Each button handler keeps the builder and dialog, so it reads the listener at
				// click time, not the one present now.
				positiveBtn.setOnClickListener(new PositiveButtonClickListener(
						this, dialog));
			}
			if (neutralText != null) {
				neutralBtn.setVisibility(View.VISIBLE);
				neutralBtn.setText(neutralText);
				neutralBtn.setOnClickListener(new NeutralButtonClickListener(
						this, dialog));
			}
			if (negativeText != null) {
				negativeBtn.setVisibility(View.VISIBLE);
				negativeBtn.setText(negativeText);
				negativeBtn.setOnClickListener(new NegativeButtonClickListener(
						this, dialog));
			}
		}
		// End

		return dialog;
	}

	
	/**
	 * show
	 */
	public void show() {
		// Each call builds a fresh dialog from the builder's current state.
		AutoCancelDialog dialog = create();
		dialog.show();
	}
}
