/*
 * Contract for items ordered by an int source sort, plus three shared ColorPair constants.
 * LEFT_STYLE returns the two values in the opposite order to RIGHT_STYLE, and CENTER_STYLE returns
 * the same values as RIGHT_STYLE.
 */
package com.jaltalor.platform.ui.item;

public interface Sortable {

  interface ColorPair {
    int getPrimary();

    int getSecondary();
  }

  ColorPair LEFT_STYLE = new ColorPair() {
    @Override
    public int getPrimary() {
      return 0x30000000;
    }

    @Override
    public int getSecondary() {
      return 0x40000000;
    }
  };

  ColorPair RIGHT_STYLE = new ColorPair() {
    @Override
    public int getPrimary() {
      return 0x40000000;
    }

    @Override
    public int getSecondary() {
      return 0x30000000;
    }
  };

  ColorPair CENTER_STYLE = new ColorPair() {
    @Override
    public int getPrimary() {
      return 0x40000000;
    }

    @Override
    public int getSecondary() {
      return 0x30000000;
    }
  };


  int getSourceSort();

}
