/*
 * Action bar that steps through the part categories with arrow buttons or horizontal swipes and
 * forwards randomize, save, clear and category changes to a PartSelectionListener. The current
 * category lives in index and property; selectPrev and selectNext clamp them to the list ends and
 * hide the arrow that can go no further, then updatePropView notifies the listener and refreshes
 * the label and icon. A Handler loop blinks whichever arrow still points somewhere, and pauses
 * after the right arrow is tapped until resumeBlink is called.
 */
package com.soltador.monsterbuilder.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltador.monsterbuilder.R;
import com.soltador.monsterbuilder.input.PartSelectionListener;
import com.soltador.monsterbuilder.input.SwipeListener;
import com.soltador.monsterbuilder.media.SoundPlayer;
import com.soltador.monsterbuilder.enums.Property;
import com.soltador.promo.dialog.CrossPromoDialog;

import java.util.ArrayList;
import java.util.Arrays;

public class ActionBarFragment extends Fragment implements View.OnClickListener {

	private PartSelectionListener listener;

	// holds current item being showed
	private Property property = Property.MONSTER;

	/**
	 * Built from Property.values(), so the walk order is MONSTER, SKIN, EYE, MOUTH, HEAD, GLASS,
	 * and index 0 is the starting category.
	 */
	final ArrayList<Property> properties = new ArrayList<Property>(Arrays.asList(Property.values()));

	private int index;
	private Button nextButton, prevButton;
	private TextView propText;
	private ImageView propImage;

	/**
	 * Set by a right-arrow tap; while it is true the blink task ends its chain instead of
	 * rescheduling.
	 */
	private boolean userSelecting = false;
	private int arrowRes = R.drawable.right_arraow_btn;

	public Property getProperty() {
		return property;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View actionbarView = inflater.inflate(R.layout.actionbar_layout, container, false);

		actionbarView.findViewById(R.id.action_share_btn).setOnClickListener(this);
		actionbarView.findViewById(R.id.action_soltador_btn).setOnClickListener(this);
		actionbarView.findViewById(R.id.action_clear_btn).setOnClickListener(this);
		Button button = (Button) actionbarView.findViewById(R.id.action_random_btn);
		button.setOnClickListener(this);
		// On any of the three tablet flags, the random button's existing layout params get a left
		// margin of 15 pixels.
		if (getResources().getBoolean(R.bool.isTablet) || getResources().getBoolean(R.bool.isLTablet) || getResources().getBoolean(R.bool.isXLTablet)) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button.getLayoutParams();
			params.leftMargin = 15;
		}
		nextButton = (Button) actionbarView.findViewById(R.id.action_selRight);
		nextButton.setOnClickListener(this);
		prevButton = (Button) actionbarView.findViewById(R.id.action_selLeft);
		prevButton.setOnClickListener(this);
		prevButton.setVisibility(View.INVISIBLE);

		propText = (TextView) actionbarView.findViewById(R.id.action_prop_text);
		propImage = (ImageView) actionbarView.findViewById(R.id.action_prop_image);
		// Sets index from property (0 for MONSTER) and shows it; if setListener has not been
		// called yet, only the label and icon update.
		index = properties.indexOf(property);
		updatePropView();
		actionbarView.setOnTouchListener(new SwipeListener(getActivity()) {

			@Override
			public void onSwipeRight() {
				selectPrev();
			}

			@Override
			public void onSwipeLeft() {
				selectNext();
			}
		});
		handler.postDelayed(blinkTask, 20000);
		return actionbarView;
	}

	@Override
	public void onDestroyView() {
		// The blink chain touches this view's arrows; a new view starts its own.
		handler.removeCallbacks(blinkTask);
		super.onDestroyView();
	}

	/**
	 * Cancels any pending blink, clears the pause flag and restarts the chain 2.5 seconds later.
	 */
	public void resumeBlink() {
		handler.removeCallbacks(blinkTask);
		handler.postDelayed(blinkTask, 2500);
		userSelecting = false;
	}

	final ArrayList<Integer> blinkDelays = new ArrayList<Integer>();
	int blinkStep = 0;
	{
		blinkDelays.add(300);
		blinkDelays.add(300);
		blinkDelays.add(300);
		blinkDelays.add(2500);
	}

	final Handler handler = new Handler();
	final Runnable blinkTask = new Runnable() {

		@Override
		public void run() {
			if (userSelecting) {
				blinkStep = 0;
				return;
			}
			// The right arrow blinks while it is shown, and the left arrow is reset; only on the
			// last category, where the right arrow is hidden, does the left arrow blink. A left
			// drawable still in arrowRes maps to the plain right arrow first, and a right drawable
			// maps to the plain left arrow.
			if (nextButton.getVisibility() == View.VISIBLE) {
				arrowRes = (arrowRes == R.drawable.right_arraow_btn) ? R.drawable.right_arraow_blink_btn : R.drawable.right_arraow_btn;
				nextButton.setBackgroundResource(arrowRes);
				prevButton.setBackgroundResource(R.drawable.left_arraow_btn);

			} else {
				arrowRes = (arrowRes == R.drawable.left_arraow_btn) ? R.drawable.left_arraow_blink_btn : R.drawable.left_arraow_btn;
				prevButton.setBackgroundResource(arrowRes);
			}
			// blinkStep runs 0 to 3 and picks 300, 300, 300, then 2500 ms; on reaching 4 it wraps
			// back to 0.
			if (blinkStep == blinkDelays.size()) {
				blinkStep = 0;
			}
			handler.postDelayed(this, blinkDelays.get(blinkStep));
			blinkStep++;
		}
	};

	@Override
	public void onClick(View v) {
		// Every button but random plays sound 1; random plays sound 2 instead.
		if (v.getId() != R.id.action_random_btn) {
			SoundPlayer.getInstance(getActivity()).playSound(1);
		}
		switch (v.getId()) {
		case R.id.action_random_btn:
			SoundPlayer.getInstance(getActivity()).playSound(2);
			if (listener != null) {
				listener.onRandomize();
			}
			break;

		case R.id.action_share_btn:
			if (listener != null) {
				listener.onSave();
			}
			break;
		case R.id.action_soltador_btn:
			new CrossPromoDialog(getActivity()).show();
			break;
		case R.id.action_selLeft:
			selectPrev();
			break;
		case R.id.action_selRight:
			// Only a right-arrow tap pauses blinking; the left arrow and swipes do not.
			userSelecting = true;
			selectNext();
			break;
		case R.id.action_clear_btn:
			if (listener != null) {
				listener.onClear();
			}
			break;
		}
	}

	/**
	 * Steps back one category and clamps at 0; the right arrow is re-shown, because after a step
	 * back at least one category lies ahead.
	 */
	private void selectPrev() {
		index--;
		if (index < 0) {
			index = 0;
		}
		prevButton.setVisibility(index == 0 ? View.INVISIBLE : View.VISIBLE);
		nextButton.setVisibility(View.VISIBLE);
		property = properties.get(index);
		updatePropView();
	}

	private void selectNext() {
		index++;
		if (index > properties.size() - 1) {
			index = properties.size() - 1;
		}
		nextButton.setVisibility(index == properties.size() - 1 ? View.INVISIBLE : View.VISIBLE);
		prevButton.setVisibility(View.VISIBLE);
		property = properties.get(index);
		updatePropView();
	}

	private void updatePropView() {
		if (listener != null) {
			listener.onPropertySelected(property);
		}

		propText.setText(property.getLabel());
		propImage.setImageResource(property.getIconRes());
	}

	public void setListener(PartSelectionListener listener) {
		this.listener = listener;
	}
}
