package com.yl.videocut.utils;

/**
 * description ：gif 转换未使用
 */
public class GifConverter {
}
