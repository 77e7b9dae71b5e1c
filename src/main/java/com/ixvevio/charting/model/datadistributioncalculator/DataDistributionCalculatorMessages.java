/*
 * Builds the single unsorted-data message and throws it for the calculators in this package.
 */
package com.ixvevio.charting.model.datadistributioncalculator;

final class DataDistributionCalculatorMessages {

    /**
     * POST_AMBLE is a compile-time constant, so this qualified forward reference gets its full
     * text rather than null.
     */
    private static final String DATA_UNSORTED_WARNING =
            "Data has been changed to a DataSeries which is unsorted in the X-Direction. " + DataDistributionCalculatorMessages.POST_AMBLE;
    private static final String POST_AMBLE = "Unsorted data can have severe performance implications in IxveVio.\r\nFor maximum performance, please double-check that you are only inserting sorted data to IxveVio. Alternatively, to disable this warning and allow unsorted data, please call dataSeries.setAcceptsUnsortedData(true).";

    /**
     * Always throws, so callers use it as the end of the path when unsorted data is refused.
     */
    static void throwDataUnsortedException() {
        throw new UnsupportedOperationException(DATA_UNSORTED_WARNING);
    }
}
