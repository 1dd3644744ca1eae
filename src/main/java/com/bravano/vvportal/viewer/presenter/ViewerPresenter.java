package com.bravano.vvportal.viewer.presenter;

/** Drives the page renderer of the viewer (the renderer is not in the tree). */
public class ViewerPresenter {
}
