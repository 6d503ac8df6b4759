package com.meltezo.util;

import net.duohuo.dhroid.adapter.ValueFix;

/**
 * The app's ValueFix, bound in ExitApplication for the dhroid adapters.
 */
public class DemoValueFixer implements ValueFix {
}
