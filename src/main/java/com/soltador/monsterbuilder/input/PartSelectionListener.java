/*
 * Callbacks the builder's controls fire: save, clear, randomize, choosing a property, and choosing
 * a part option.
 */
package com.soltador.monsterbuilder.input;

import com.soltador.monsterbuilder.enums.Option;
import com.soltador.monsterbuilder.enums.Property;

public interface PartSelectionListener {

	public void onSave();

	public void onClear();

	public void onRandomize();
	public void onPropertySelected(Property property);

	void onPartSelected(Option selectedItem);

}
