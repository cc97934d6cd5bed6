/*
 * Package names with the same values as in StudyToolList, plus two view-type codes.
 */
package com.quavivik.studytool.constant;

public class Constants
{
   public static final String PACKAGE_NAME_DAHUJIANG = "com.quavivik.normandy";
   public static final String PACKAGE_NAME_CICHANG = "com.hjwordgames";
   public static final String PACKAGE_NAME_XIAODI = "com.quavivik.dict";
   public static final String PACKAGE_NAME_XIAODI_GOOGLE = "com.hj.dict";
   public static final String PACKAGE_NAME_HUJIANGCLASS = "com.quavivik.hjclass";
   public static final String PACKAGE_NAME_CCTALK = "com.quavivik.cctalk";
   
   /**
    * Grid is 0 and horizontal is 1, which is the reverse of StudyToolList's FLAG_LAYOUT_HORIZONTAL
    * value of 0.
    */
   public static final int TYPE_GRID = 0;
   public static final int TYPE_HORIZONTAL = 1;
}
