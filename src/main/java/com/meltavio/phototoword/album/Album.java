/*
 * Groups the image file names of one folder and turns them into Photo objects; buildPhotos
 * replaces photos with fresh instances whose path is the folder path, "/", and the name, so
 * "/x/Camera" and "a.jpg" give "/x/Camera/a.jpg".
 */
package com.meltavio.phototoword.album;

import java.util.ArrayList;
import java.util.List;

public class Album {

  public String name;
  public String path;
  public List<String> fileNames;
  public List<Photo> photos;

  public Album(String name, String path) {
    this.name = name;
    this.path = path;
    fileNames = new ArrayList<>();
    photos = new ArrayList<>();
  }

  public void buildPhotos() {
    if (fileNames == null) {
      return;
    }
    if (photos != null) {
      photos.clear();
      for (String name : fileNames) {
        String p = path+"/"+name;
        photos.add(new Photo(p));
      }
    }
  }

}
