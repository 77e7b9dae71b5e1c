package com.ixvevio.charting.visuals.axes;

/**
 * Implements immutable axis tick label style.
 */
public final class AxisTickLabelStyle  {

    /**
     * Gravity that should be applied for tick label text.
     */
    public final int gravity;

    /**
     * Left margin that should be applied for tick label text.
     */
    public final int leftMargin;

    /**
     * Top margin that should be applied for tick label text.
     */
    public final int topMargin;

    /**
     * Right margin that should be applied for tick label text.
     */
    public final int rightMargin;

    /**
     * Bottom margin that should be applied for tick label text.
     */
    public final int bottomMargin;

    /**
     * Constructs tick label style object with given parameters.
     * @param gravity Gravity that should be applied for tick label text.
     * @param leftMargin Left margin that should be applied for tick label text.
     * @param topMargin Top margin that should be applied for tick label text.
     * @param rightMargin Right margin that should be applied for tick label text.
     * @param bottomMargin Bottom margin that should be applied for tick label text.
     */
    public AxisTickLabelStyle(int gravity, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        this.gravity = gravity;
        this.leftMargin = leftMargin;
        this.topMargin = topMargin;
        this.rightMargin = rightMargin;
        this.bottomMargin = bottomMargin;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AxisTickLabelStyle that = (AxisTickLabelStyle) o;

        if (gravity != that.gravity) return false;
        if (leftMargin != that.leftMargin) return false;
        if (topMargin != that.topMargin) return false;
        if (rightMargin != that.rightMargin) return false;
        if (bottomMargin != that.bottomMargin) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = gravity;
        result = 31 * result + leftMargin;
        result = 31 * result + topMargin;
        result = 31 * result + rightMargin;
        result = 31 * result + bottomMargin;
        return result;
    }
}
