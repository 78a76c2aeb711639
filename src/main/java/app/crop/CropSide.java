package app.crop;

import android.graphics.Rect;

import app.util.CommonUtils;

/**
 * Represents the state of one side of the crop rectangle.
 */
public enum CropSide {
    /**
     * Each constant holds a mutable position, so there is one crop rectangle per process. Methods
     * read the other sides' current positions.
     */
    LEFT,
    TOP,
    RIGHT,
    BOTTOM;

    /**
     * Minimum crop length in pixels
     */
    public static final int MIN_CROP_LENGTH_PX = 200;

    /**
     * This contains the crop side's position.
     */
    public float position;

    /**
     * For example, TOP at 100 and BOTTOM at 500 give 400.
     */
    public static float getCropHeight() {
        return BOTTOM.position - TOP.position;
    }

    public static float getCropWidth() {
        return RIGHT.position - LEFT.position;
    }

    /**
     * Recomputes this side from the other three and the aspect ratio, so those three must already
     * hold their final values.
     */
    public void moveByRatio(float ratio) {
        float left = LEFT.position;
        float top = TOP.position;
        float right = RIGHT.position;
        float bottom = BOTTOM.position;

        switch (this) {
            case LEFT:
                position = CommonUtils.solveEnd(top, right, bottom, ratio);
                break;
            case TOP:
                position = CommonUtils.solveStep(left, right, bottom, ratio);
                break;
            case RIGHT:
                position = CommonUtils.solveAlt(left, top, bottom, ratio);
                break;
            case BOTTOM:
                position = CommonUtils.solveStart(left, top, right, ratio);
                break;
        }
    }

    /*
     * Snaps to the bounds when within the margin, otherwise keeps the side
     * at least the minimum crop length away from the opposite side.
     */
    public void clampPosition(float start, float top, Rect bounds, float margin, float ratio) {
        // LEFT and RIGHT read the candidate x in start, while TOP and BOTTOM read the candidate y
        // in top. Ratio is width over height.
        switch (this) {
            case LEFT:
                if (start - bounds.left < margin) {
                    position = bounds.left;
                    return;
                }

                float rigthBoundary = RIGHT.position;
                // Keeps the width at least MIN_CROP_LENGTH_PX.
                float maxLeft = rigthBoundary - MIN_CROP_LENGTH_PX;

                // Keeps the height, width over ratio, at least the minimum too. For example, with
                // RIGHT at 1000, ratio 2 and start 700: 700 is below maxLeft 800, but 300 / 2 =
                // 150 ≤ 200. So LEFT becomes 1000 - 400 = 600, giving a width of 400 and a height
                // of 200.
                position = Math.min(start,
                    Math.min(start >= maxLeft ? maxLeft : Float.POSITIVE_INFINITY,
                        (rigthBoundary - start) / ratio <= MIN_CROP_LENGTH_PX
                            ? rigthBoundary - ratio * MIN_CROP_LENGTH_PX : Float.POSITIVE_INFINITY)
                );
                break;
            case TOP:
                if (top - bounds.top < margin) {
                    position = bounds.top;
                    return;
                }

                float bottomBoundary = BOTTOM.position;
                float maxTop = bottomBoundary - MIN_CROP_LENGTH_PX;

                // Mirrors LEFT on the vertical axis, where height times ratio is the width that
                // must reach the minimum.
                position = Math.min(top,
                    Math.min(top >= maxTop ? maxTop : Float.POSITIVE_INFINITY,
                        (bottomBoundary - top) * ratio <= MIN_CROP_LENGTH_PX
                            ? bottomBoundary - MIN_CROP_LENGTH_PX / ratio : Float.POSITIVE_INFINITY)
                );
                break;
            case RIGHT:
                if (bounds.right - start < margin) {
                    position = bounds.right;
                    return;
                }

                float leftBoundary = LEFT.position;
                float minRight = leftBoundary + MIN_CROP_LENGTH_PX;

                // Uses max because RIGHT has to be pushed outward, away from LEFT.
                position = Math.max(start,
                    Math.max(start <= minRight ? minRight : Float.NEGATIVE_INFINITY,
                        (start - leftBoundary) / ratio <= MIN_CROP_LENGTH_PX
                            ? ratio * MIN_CROP_LENGTH_PX + leftBoundary : Float.NEGATIVE_INFINITY)
                );
                break;
            case BOTTOM:
                if (bounds.bottom - top < margin) {
                    position = bounds.bottom;
                    return;
                }

                float topBoundary = TOP.position;
                float minBottom = topBoundary + MIN_CROP_LENGTH_PX;

                // Pushed downward so that both the height and the width derived from the ratio
                // reach the minimum.
                position = Math.max(top,
                    Math.max((top - topBoundary) * ratio <= MIN_CROP_LENGTH_PX
                            ? MIN_CROP_LENGTH_PX / ratio + topBoundary : Float.NEGATIVE_INFINITY,
                        top <= minBottom ? minBottom : Float.NEGATIVE_INFINITY)
                );
                break;
        }
    }

    /*
     * Moves the given side onto its edge of the bounds, moves the opposite
     * side the other way by the same amount and derives this side from the
     * aspect ratio.
     *
     * @return true if the resulting rectangle lies outside the bounds
     */
    public boolean shiftNeighbor(CropSide shiftable, Rect bounds, float ratio) {
        // Only tests a hypothetical rectangle and writes no position.
        float from = shiftable.position, to;

        switch (shiftable) {
            case LEFT:
                to = bounds.left;
                break;
            case TOP:
                to = bounds.top;
                break;
            case RIGHT:
                to = bounds.right;
                break;
            case BOTTOM:
                to = bounds.bottom;
                break;
            // Never reached for the four constants. It would give a delta of 0.
            default:
                to = from;
        }
        /* Distance from the shifted side to its edge of the bounds */
        float delta = to - from;

        switch (this) {
            case LEFT:
                // For example, TOP at 50 with bounds.top 0 gives a delta of -50, so BOTTOM at 400
                // is tested at 450.
                if (shiftable.equals(TOP)) {
                    float movable = bounds.top;
                    /* The adjustable must move by the inverse of how
                     * much the mobile side moved */
                    float adjustable = BOTTOM.position - delta;
                    float opposite = RIGHT.position;

                    return isOutOfRect(movable, CommonUtils.solveEnd(movable, opposite, adjustable, ratio),
                        adjustable, opposite, bounds);
                } else if (shiftable.equals(BOTTOM)) {
                    float movable = bounds.bottom;
                    /* The adjustable must move by the inverse of how
                     * much the mobile side moved */
                    float adjustable = TOP.position - delta;
                    float oppaq = RIGHT.position;

                    return isOutOfRect(adjustable, CommonUtils.solveEnd(adjustable, oppaq, movable, ratio),
                        movable, oppaq, bounds);
                }
                break;
            case TOP:
                if (shiftable.equals(LEFT)) {
                    float tabval = bounds.left;
                    /* The adjustable must move by the inverse of how
                     * much the mobile side moved */
                    float deletable = RIGHT.position - delta;
                    float audible = BOTTOM.position;

                    return isOutOfRect(CommonUtils.solveStep(tabval, deletable, audible, ratio),
                        tabval, audible, deletable, bounds);
                } else if (shiftable.equals(RIGHT)) {
                    float tabval = bounds.right;
                    /* The adjustable must move by the inverse of how
                     * much the mobile side moved */
                    float deletable = LEFT.position - delta;
                    float audible = BOTTOM.position;

                    return isOutOfRect(CommonUtils.solveStep(deletable, tabval, audible, ratio),
                        deletable, audible, tabval, bounds);
                }
                break;
            case RIGHT:
                if (shiftable.equals(TOP)) {
                    float movable = bounds.top;
                    /* The adjustable must move by the inverse of how
                     * much the mobile side moved */
                    float adjustable = BOTTOM.position - delta;
                    float opposite = LEFT.position;

                    return isOutOfRect(movable, opposite, adjustable,
                        CommonUtils.solveAlt(opposite, movable, adjustable, ratio), bounds);
                } else if(shiftable.equals(BOTTOM)) {
                    float mobile = bounds.bottom;
                    /* The adjustable must move by the inverse of how
                     * much the mobile side moved */
                    float adjustable = TOP.position - delta;
                    float oppaq = LEFT.position;

                    return isOutOfRect(adjustable, oppaq, mobile,
                        CommonUtils.solveAlt(oppaq, adjustable, mobile, ratio), bounds);
                }
                break;
            case BOTTOM:
                if (shiftable.equals(LEFT)) {
                    float movable = bounds.left;
                    /* The adjustable must move by the inverse of how
                     * much the mobile side moved */
                    float adjustable = RIGHT.position - delta;
                    float oppaq = TOP.position;

                    return isOutOfRect(oppaq, movable,
                        CommonUtils.solveStart(movable, oppaq, adjustable, ratio), adjustable, bounds);
                } else if (shiftable.equals(RIGHT)) {
                    float mobile = bounds.right;
                    /* The adjustable must move by the inverse of how
                     * much the mobile side moved */
                    float adjustable = LEFT.position - delta;
                    float oppaq = TOP.position;

                    return isOutOfRect(oppaq, adjustable,
                        CommonUtils.solveStart(adjustable, oppaq, mobile, ratio), mobile, bounds);
                }
                break;
        }

        // A shiftable side parallel to this one, or the same side, counts as out of bounds.
        return true;
    }

    /*
    * Checks whether the given edges lie outside the bounds
    */
    public final boolean isOutOfRect(float start, float top, float end, float bottom, Rect bounds){
        // Arguments are compared in the order top, left, bottom, right, and the callers pass them
        // that way.
        return start < bounds.top
            || top < bounds.left
            || end > bounds.bottom
            || bottom > bounds.right;
    }

    /**
     * True when this side lies within space of its own edge of bounds, or beyond that edge.
     */
    public boolean hasSpaceInside(Rect bounds, float space) {
        switch (this) {
            case LEFT:
                return position - bounds.left < space;
            case TOP:
                return position - bounds.top < space;
            case RIGHT:
                return bounds.right - position < space;
            case BOTTOM:
                return bounds.bottom - position < space;
            default:
                return false;
        }
    }

    /**
     * Not clamped. The caller keeps the side within bounds.
     */
    public void offset(float offset) {
        position += offset;
    }

    /**
     * @return the difference between this crop side's position
     * prior to this call and its position after
     */
    public float snapTo(Rect src) {
        // For example, LEFT at 30 snapping to src.left 10 returns -20.
        float oldPosition = position;
        switch (this) {
            case LEFT:
                position = src.left;
                break;
            case TOP:
                position = src.top;
                break;
            case RIGHT:
                position = src.right;
                break;
            case BOTTOM:
                position = src.bottom;
                break;
        }

        return position - oldPosition;
    }

}
