/*
 * Shrinks an image file so its JPEG encoding fits a size limit in kilobytes, and returns the
 * original path when no shrinking is needed or it fails. getCompressedPathWithLimit checks the
 * source size, asks TempFileUtils for an output location and hands both to compressBitmapToFile.
 * That method decodes a subsampled bitmap using calculateInSampleSize, then lowers the JPEG
 * quality until the limit is met. The public static limits are shared mutable settings, read at
 * the moment of each call.
 */
package com.quavivik.imageselector.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.quavivik.common.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ImageCompressor {
    /**
     * Default limit used by getCompressedPath; sizes are compared in whole kilobytes by integer
     * division.
     */
    public static int maxFileSizeKb = 200;
    public static int maxWidth = 720;
    public static int maxHeight = 480;
    /**
     * Images narrower than this many pixels are decoded at full resolution.
     */
    public static int minDecodeWidth = 100;

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
            int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        if(width < minDecodeWidth){
            return 1;
        }
        // Swap the limits so the larger one applies to the longer side of the image
        if (!((width > height && reqWidth < reqHeight)
                || (width < height && reqWidth > reqHeight))) {
            int temp = reqWidth;
            reqWidth = reqHeight;
            reqHeight = temp;
        }
        int inSampleSize = 1;
        // Example: a 4000x3000 image with the default 720x480 limits swaps them to 480 and 720,
        // giving round(3000/480)=6 and round(4000/720)=6, so the decoder samples every sixth
        // pixel; the larger of the two ratios is used.
        if (height > reqWidth || width > reqHeight) {
            int heightRatio = Math.round((float) height / (float) reqWidth);
            int widthRatio = Math.round((float) width / (float) reqHeight);
            inSampleSize = (heightRatio < widthRatio ? widthRatio : heightRatio);
        }

        return inSampleSize;
    }

    public  static void compressBitmapToFile(String filePath ,String desFile, int maxSizeKb){
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // The first decode only fills outWidth and outHeight, so the sample size can be chosen
            // before any pixel memory is allocated.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, opts);
            opts.inSampleSize = calculateInSampleSize(opts, maxWidth,maxHeight);
            opts.inJustDecodeBounds = false;
            Bitmap bitmapCaptured = BitmapFactory.decodeFile(filePath,opts);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int quality = 100;
            if(bitmapCaptured != null) {
                // Quality starts at 100 and drops by 10 per pass, and the stream is reset before
                // each retry so only the last encoding is kept. At quality 10 the loop stops even
                // if the result is still over the limit, so the output can exceed maxSizeKb.
                do {
                    bitmapCaptured.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                    if(baos.toByteArray().length / 1024 > maxSizeKb && quality > 10) {
                        baos.reset();
                    } else {
                        break;
                    }

                    quality -= 10;
                } while(quality > 0);
            }

            // If decoding gave null, the stream is empty and a zero-length file is written, which
            // getCompressedPathWithLimit treats as a failure.
            FileOutputStream fos = new FileOutputStream(desFile);
            try {
                fos.write(baos.toByteArray());
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
            // Deleting the partial output makes its length read as zero, so the caller falls back
            // to the source path.
            new File(desFile).delete();
        } catch (Exception e) {
            e.printStackTrace();
            new File(desFile).delete();
        }
    }

    public static String getCompressedPath(String filePath){
        return getCompressedPathWithLimit(filePath,maxFileSizeKb);
    }

    public static String getCompressedPathWithLimit(String filePath , int maxSizeKb){
        File file = new File(filePath);
        long size = file.length() / 1024;
        if (size > maxSizeKb) {
            Uri tempFileUri = TempFileUtils.createTempFileUri();
            if(tempFileUri != null) {
                String outPath = tempFileUri.getPath();
                compressBitmapToFile(filePath,outPath,maxSizeKb);
                // A missing or empty output file means compression failed, so the original path is
                // returned instead.
                if (new File(outPath).length() > 0) {
                    return outPath;
                }
            } else {
                Logger.log("Create temp file fail.");
            }
        }
        return filePath;
    }

}
