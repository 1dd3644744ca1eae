package com.bravano.vvportal.multimedia.model;

/**
 * Posted after every successful login.
 */
public class LoginNotifyEvent {
}
