/*
 * Fixed tables of integer resource ids for reading styled attributes. WidgetPositionView passes
 * positionViewAttrs to obtainStyledAttributes and reads the results by position in this array.
 */
package org.velrolia.meteor;

public abstract class ResIds {


    public static final int[] themeIds = new int[] {
            2130968651,
            2130968652,
            2130969236,
            2130969237,
            2130969238,
            2130969239,
            2130969636,
            2130969777,
            2130969778,
    };
    public static final int[] layoutIds = new int[] {
            2130968629,
            2130968630,
            2130968631,
            2130968632,
            2130968633,
            2130968634,
            2130968635,
            2130968636,
            2130968637,
            2130968638,
            2130969199,
            2130969200,
            2130969201,
            2130969202,
            2130969203,
            2130969204,
            2130969205,
            2130969206,
            2130969207,
            2130969208,
            2130969370,
            2130969371,
            2130969372,
            2130969373,
            2130969374,
            2130969375,
            2130969376,
            2130969377,
            2130969378,
            2130969379,
            2130969667,
            2130969668,
            2130969669,
            2130969670,
            2130969671,
            2130969672,
            2130969673,
            2130969674,
            2130969675,
            2130969676,
    };
    public static final int[] viewIds = new int[] {
            2130970009,
    };


    /**
     * Position matters: WidgetPositionView reads entry 0 as the grid size, 6 as the position, 4 as
     * the line colour and 5 as the line width. The ids are kept in ascending order, which
     * obtainStyledAttributes expects of an attribute array.
     */
    public static final int[] positionViewAttrs = new int[] {
            2130969457,
            2130969582,
            2130969583,
            2130969584,
            2130969585,
            2130969586,
            2130969598,
    };


}
