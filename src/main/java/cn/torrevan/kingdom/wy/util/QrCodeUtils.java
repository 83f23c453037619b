/*
 * Encodes a string as a QR code bitmap with zxing and its BarcodeEncoder, returning null when
 * encoding fails.
 */
package cn.torrevan.kingdom.wy.util;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;

/**
 * 创建二维码工具
 */
public class QrCodeUtils {

    /*
    使用zxing中的方法生成二维码图像

     */
    public static Bitmap createQrCode(String content){
        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix matrix;
        Bitmap image=null;
        try {
            // The matrix is 295 by 295; a WriterException prints its trace and leaves image null,
            // and an IllegalArgumentException returns null directly.
            matrix = writer.encode(content, BarcodeFormat.QR_CODE,295,295);
            BarcodeEncoder encoder = new BarcodeEncoder();
            image = encoder.createBitmap(matrix);
        }catch (WriterException e){
            e.printStackTrace();
        }catch (IllegalArgumentException e) {
            return null;
        }
        return image;
    }
}
