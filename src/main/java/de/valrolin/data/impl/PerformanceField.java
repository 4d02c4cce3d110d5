/*
 * Keys for performance sample fields, in the order the sample reads them; the static block wraps
 * all constants with ObjectArray.wrapAll and each key reports size 30.
 */
package de.valrolin.data.impl;

import de.lanremex.ObjectArray;
import de.lanremex.Sized;

public enum PerformanceField implements Sized {

    test_type,
    result,
    network,
    test_initiated,
    test_started,
    test_ended,
    start_data,
    end_data,
    data_flow,
    next_test,
    response_code
    ;

    static {
        // noinspection ResultOfMethodCallIgnored
        ObjectArray.wrapAll(PerformanceField.values());
    }

    @Override
    public final int size() {
        return 30;
    }
}
