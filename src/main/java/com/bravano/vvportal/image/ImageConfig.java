package com.bravano.vvportal.image;

/**
 * Image loading settings of the app; images load through Volley's ImageLoader and ImageCache.
 */
public class ImageConfig {
}
