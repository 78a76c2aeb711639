package app.util3;

/**
 * 屏幕方向枚举
 * 定义屏幕的四个方向：正向、横向、反向和反向横向
 */
public enum ScreenOrientation {
    /** 正向（竖屏正向） */
    PORTRAIT,
    /** 横屏 */
    LANDSCAPE,
    /** 反向竖屏 */
    PORTRAIT_REVERSE,
    /** 反向横屏 */
    LANDSCAPE_REVERSE,
}
