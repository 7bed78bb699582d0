/*
 * Lists the distribution stores, each paired with the display name that getName returns.
 */
package com.soltador.common;

public enum Platform {
	
	GOOGLE_PLAY("GooglePlay"), AMAZON("Amazon"), SAMSUNG("Samsung"), BLACKBERRY("RIM"), OTHERS("Others");
	
	private String name;
	
	public String getName() {
		return name;
	}
	
	Platform(String name) {
		this.name = name;
	}

}
