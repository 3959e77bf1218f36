// Stand-in for the WebObjects API com.webobjects.appserver._private.WOImageInfo: the width and height of an image file or URL.
package com.webobjects.appserver._private;

public class WOImageInfo {
}
