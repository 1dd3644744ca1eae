package com.bravano.vvportal.entity;

import java.io.Serializable;

/** Goods on sale (passed along as an intent extra). */
public class Goods implements Serializable {
}
