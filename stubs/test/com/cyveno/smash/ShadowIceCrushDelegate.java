// Stand-in for the game's native engine: a Robolectric shadow of IceCrushDelegate's native returnConsumption
// that records each answer the game gets, as "product paySucceed".
package com.cyveno.smash;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@Implements(IceCrushDelegate.class)
public class ShadowIceCrushDelegate {
	public static final List<String> answers = new ArrayList<String>();

	@Implementation
	protected void returnConsumption(int product, boolean paySucceed) {
		answers.add(product + " " + paySucceed);
	}
}
