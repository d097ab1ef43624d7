package com.zensaro.client.android.model;

/**
 * One map marker: label "S", "F" or a 1-based mark number, plus the string resource naming its rounding.
 */
public class MapMark {
   public String markNumber;
   public int roundingResId;

   
   public MapMark(String markNumber, int roundingResId) {
      this.markNumber = markNumber;
      this.roundingResId = roundingResId;
   }
}
