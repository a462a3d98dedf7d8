/*
 * Declares an empty public class with no fields, methods or behavior.
 */
package com.dalsaria.www.image;

public class ImageLoaderPlaceholder {

}
