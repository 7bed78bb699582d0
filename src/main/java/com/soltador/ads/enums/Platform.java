/*
 * Maps each platform constant to a label string; getFromString returns the constant whose label
 * equals its argument, or GOOGLE_PLAY when none match.
 */
package com.soltador.ads.enums;

public enum Platform {
GOOGLE_PLAY("GooglePlay"),
AMAZON("Amazon"),
SAMSUNG("Samsung"),
BLACKBERRY("RIM");

  private String _platform;
  private Platform(String platform){
    _platform = platform;
  }

  public String getPlatform(){
    return _platform;
  }



  public static Platform getFromString(String platform){
    for (Platform p : values()) {
      if(platform.equals(p._platform)){
        return p;
      }
    }
    return GOOGLE_PLAY;
  }

}
