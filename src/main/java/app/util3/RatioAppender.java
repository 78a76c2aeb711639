/*
 * Appends partialSizeAfterCompress times cprogress divided by progress, rounded by
 * Utils.roundDouble, then line, and returns the builder's whole text; for example, 10, 50 and 100
 * give 5.
 */
package app.util3;

import app.util.Utils;

public final class RatioAppender {

    public static String appendRatio(double partialSizeAfterCompress, double cprogress, double progress, int i0, int i1, StringBuilder stringBuilder, String line) {
        double ratio;
        ratio = (partialSizeAfterCompress * cprogress) / progress;
        stringBuilder.append(Utils.roundDouble(ratio, i0, i1));
        stringBuilder.append(line);
        return stringBuilder.toString();
    }
}
