/*
 * Holds one AppComponent, fixed by the constructor in a public final field.
 */
package com.bravano.vvportal.microlib.config;

import com.bravano.vvportal.entity.AppComponent;

public class ProviderHolder {
    public final AppComponent component;

    public ProviderHolder(AppComponent component) {
        this.component = component;
    }
}
