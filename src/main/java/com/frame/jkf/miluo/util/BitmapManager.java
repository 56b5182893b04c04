/*
 * Shrinks an image file in two stages. First, fxImageByPath reads only the file's dimensions and
 * then decodes it with a whole-number sample size. Second, compressByte re-encodes that bitmap as
 * JPEG at falling quality until it fits a limit in KB. getImageByteByPath returns those bytes,
 * while getImageByPath decodes them back into a Bitmap using a fixed 50 KB limit.
 */
package com.frame.jkf.miluo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class BitmapManager {

    /**
     * 质量压缩.
     *
     * @param filePath
     * @param targetWidth
     * @param targetHeight
     * @return
     */
    public static Bitmap getImageByPath(String filePath, double targetWidth, double targetHeight) {
        Bitmap oldBitmap = fxImageByPath(filePath, targetWidth, targetHeight);
        return compressImage(oldBitmap);
    }

    /**
     * 返回一张经过分析后缩放好的bitmap
     *
     * @param filePath
     * @param targetWidth  期望的图像宽度
     * @param targetHeight 期望的图像高度
     * @return
     */
    private static Bitmap fxImageByPath(String filePath, double targetWidth, double targetHeight) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // 为true时，bitmap为空，但是可以通过拿到如outWidth等一系的参数，可以拿到zoom参数
        opts.inJustDecodeBounds = true;
        opts.inSampleSize = 1;
        // 获取图片的一些原信息，不通过调用decodeFile会速度飞快的获取到
        BitmapFactory.decodeFile(filePath, opts);
        // 还原，再次decode才得到bitmap
        opts.inJustDecodeBounds = false;
        // 得到原始宽度，高度
        int oldWidth = opts.outWidth;
        int oldHeight = opts.outHeight;
        // 计算出最有的缩放比例
        int zoomScale = 1;
        // A landscape width is compared with and divided by targetHeight, and a portrait height by
        // targetWidth. For example, a 4000x3000 image with an 800x800 target gives 4000/800 = 5. A
        // square image matches neither strict comparison and keeps sample size 1.
        if (oldWidth > oldHeight && oldWidth > targetHeight) {
            // The cast truncates, so 1900/800 = 2.375 becomes 2.
            zoomScale = (int) (opts.outWidth / targetHeight);
        } else if (oldWidth < oldHeight && oldHeight > targetWidth) {
            zoomScale = (int) (opts.outHeight / targetWidth);
        }
        opts.inSampleSize = zoomScale > 0 ? zoomScale : 1;
        // If the file cannot be decoded, the result is null and a later compressByte call on it
        // throws.
        return BitmapFactory.decodeFile(filePath, opts);
    }

    /**
     * 通过不断降低bitmap的质量压缩来满足bitmap在 给定的大小范围内.
     *
     * @param oldBitmap 原始的bitmap
     * @return
     */
    private static Bitmap compressImage(Bitmap oldBitmap) {
        int expectSize = 50;
        byte[] bytes = compressByte(oldBitmap, expectSize);
        ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
        return BitmapFactory.decodeStream(stream, null, null);
    }

    public static byte[] compressByte(Bitmap oldBitmap, int expectSize) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        oldBitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        // Sizes are compared in whole KB after integer division, so with a limit of 50 any output
        // under 51 KB stops the loop. Quality steps from 100 down by 10 to 10, then by 1 down to
        // 1.
        while (baos.toByteArray().length / 1024 > expectSize && options > 1) { // 循环判断压缩后图片是否大于expectSize kb,大于继续压缩，质量已到1时保留该结果
            baos.reset();// 重置baos即清空baos
            int dvalue = 10;
            if (options > 10)
                options -= dvalue;
            else
                options -= 1;
            if (options <= 0)
                break;
            oldBitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
        }
        return baos.toByteArray();
    }


    public static byte[] getImageByteByPath(String filePath, double targetWidth, double targetHeight, int expectSize) {
        Bitmap scaledBitmap = fxImageByPath(filePath, targetWidth, targetHeight);
        return compressByte(scaledBitmap, expectSize);
    }

}
