/*
 * Chooses a KeyStrategy from bytes of a class name, and transform runs a string through the
 * strategy chosen for ProviderFactory itself.
 */
package com.jaltalor.platform.util;

import com.jaltalor.platform.util.keys.KeyStrategy;
import com.jaltalor.platform.util.strategy.StrategyA;
import com.jaltalor.platform.util.strategy.StrategyB;
import com.jaltalor.platform.util.strategy.StrategyC;

public class ProviderFactory {
    // Picks a strategy from bytes 0, 6 and 8 of the given class name
    public static KeyStrategy selectStrategy(Class provider) {
        byte[] className = provider.getName().getBytes();
        // Needs a class name of at least nine bytes, else ArrayIndexOutOfBoundsException; values
        // outside the three cases give null.
        byte strategy = (byte) (className[6] | className[8] | className[0]);
        switch (strategy) {
            case 123:
                return new StrategyA();
            case 119:
                return new StrategyC();
            case 99:
                return new StrategyB();
            default:
                return null;
        }
    }

    public static String transform(String str) {
        // The three other arguments are fresh empty Object instances.
        return selectStrategy(ProviderFactory.class).apply(new Object(), new Object(), str, new Object());
    }
}
