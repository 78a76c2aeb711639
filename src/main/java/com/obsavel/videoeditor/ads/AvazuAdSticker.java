package com.obsavel.videoeditor.ads;

/**
 * @desc 贴纸 avazu 广告
 */
public class AvazuAdSticker {
}
