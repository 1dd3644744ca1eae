package com.bravano.vvportal.image;

/**
 * How loaded images are shown; the views show them as loaded.
 */
public class ImageDisplayOptions {
}
