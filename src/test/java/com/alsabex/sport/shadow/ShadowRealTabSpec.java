package com.alsabex.sport.shadow;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/**
 * Replaces Robolectric's fake TabSpec shadow so the framework's own code runs.
 */
@Implements(TabHost.TabSpec.class)
public class ShadowRealTabSpec {
}
