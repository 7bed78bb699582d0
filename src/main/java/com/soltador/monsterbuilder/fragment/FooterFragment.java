/*
 * Footer strip that lists one category's options in a horizontal list. showOptions swaps the
 * adapter's contents for that category's values, marks the option the given monster currently
 * uses, and scrolls back to the start. A tap marks the tapped entry and reports it to the
 * PartSelectionListener.
 */
package com.soltador.monsterbuilder.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.soltador.monsterbuilder.R;
import com.soltador.monsterbuilder.adapter.PropertyAdapter;
import com.soltador.monsterbuilder.input.PartSelectionListener;
import com.soltador.monsterbuilder.media.SoundPlayer;
import com.soltador.monsterbuilder.enums.Eyes;
import com.soltador.monsterbuilder.enums.Glasses;
import com.soltador.monsterbuilder.enums.Heads;
import com.soltador.monsterbuilder.enums.Monsters;
import com.soltador.monsterbuilder.enums.Mouths;
import com.soltador.monsterbuilder.enums.Option;
import com.soltador.monsterbuilder.enums.Property;
import com.soltador.monsterbuilder.enums.Skins;
import com.soltador.monsterbuilder.views.HorizontalListView;

import java.util.ArrayList;
import java.util.Arrays;

public class FooterFragment extends Fragment implements AdapterView.OnItemClickListener {

	private HorizontalListView listView;
	private PartSelectionListener listener;
	private PropertyAdapter optionAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View containerView = inflater.inflate(R.layout.footer_layout, container, false);
		listView = (HorizontalListView) containerView.findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		// The eye options stay in the list until showOptions first replaces them.
		optionAdapter = new PropertyAdapter(getActivity(), new ArrayList<Option>(Arrays.asList(Eyes.values())));
		listView.setAdapter(optionAdapter);
		return containerView;
	}

	public void scrollToStart() {
		// Deferred with post, so the reset runs on the UI thread after the caller has returned.
		listView.post(new Runnable() {

			@Override
			public void run() {
				listView.setSelectedPosition(0);
				listView.scrollTo(0, 0);
			}
		});
	}

	public void setListener(PartSelectionListener listener) {
		this.listener = listener;
	}

	public void showOptions(Property property, Monsters selectedMonster) {

		// The switch covers all six Property values, so options is set for any non-null property.
		Option[] options = null;
		switch (property) {
		case EYE:
			options = Eyes.values();
			break;
		case GLASS:
			options = Glasses.values();
			break;
		case HEAD:
			options = Heads.values();
			break;
		case MONSTER:
			options = Monsters.values();
			break;
		case MOUTH:
			options = Mouths.values();
			break;
		case SKIN:
			options = Skins.values();
			break;
		}
		// Stays -1, which marks nothing, when no monster is given, when its part for this category
		// is null, or when the category is MONSTER, for which findSelected returns null. Matching
		// compares references, which works because the options are enum constants.
		int index = -1;
		if (selectedMonster != null) {
			Option selected = findSelected(property, selectedMonster);
			if (selected != null) {
				for (int i = 0; i < options.length; i++) {
					Option option = options[i];
					if (selected == option) {
						index = i;
						break;
					}
				}
			}
		}
		optionAdapter.clear();
		optionAdapter.setSelectedPosition(index);
		optionAdapter.addAll(new ArrayList<Option>(Arrays.asList(options)));
		scrollToStart();
	}

	/**
	 * Reads the monster's current part field for the category; MONSTER has no such field and falls
	 * to default.
	 */
	private Option findSelected(Property property, Monsters selectedMonster) {
		Option selected = null;
		switch (property) {
		case EYE:
			selected = selectedMonster.eye;
			break;
		case GLASS:
			selected = selectedMonster.glass;
			break;
		case HEAD:
			selected = selectedMonster.head;
			break;
		case MOUTH:
			selected = selectedMonster.mouth;
			break;
		case SKIN:
			selected = selectedMonster.skin;
			break;
		default:
			break;
		}
		return selected;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SoundPlayer.getInstance(getActivity()).playSound(1);
		// Marks the tapped position and redraws the list before the listener is handed the
		// adapter's selected item.
		optionAdapter.setSelectedPosition(position);
		optionAdapter.notifyDataSetChanged();
		if (listener != null) {
			listener.onPartSelected(optionAdapter.getSelectedItem());
		}
	}
}
