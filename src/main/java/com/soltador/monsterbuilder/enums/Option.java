/*
 * Contract for selectable parts: label, image and alternate image resources.
 */
package com.soltador.monsterbuilder.enums;

public interface Option {
	public int getImageRes();

	public String getLabel();

	public int getAltImageRes();
}
