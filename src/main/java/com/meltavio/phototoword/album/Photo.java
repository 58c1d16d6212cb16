/*
 * Holds one image path with its selected flag and pick order.
 */
package com.meltavio.phototoword.album;

public class Photo {
  public String path;
  public boolean selected = false;
  public int selectOrder = 0;

  public Photo(String path) {
    this.path = path;
  }
}
