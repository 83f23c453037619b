package cn.torrevan.kingdom.wy.util;

import android.app.Activity;

import cn.torrevan.kingdom.wy.R;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class PictureSelectorHelper {
    public static void openPictureSelector(Activity activity, boolean chooseOneImg, int maxSelectNum, int minSelectNum, List<LocalMedia> selectList, boolean isShowCamera, boolean isUseCroup, int requestCode)
    {
//        选择图片
        if(chooseOneImg){
            com.luck.picture.lib.b_2.a(activity)
                    .a(maxSelectNum)
                    .a(R.style.picture_default_style)
                    .c(minSelectNum)
                    .d(1)
                    .e(4)
                    .b(2)
                    .n(true)
                    .o(false)
                    .b(false)
                    .l(true)
                    .j(true)
                    .a(isUseCroup)
                    .h(true)
                    .i(true)
                    .b(160,160)
                    .a(16,9)
                    .g(false)
                    .m(false)
                    .c(true)
                    .d(isShowCamera)
                    .e(false)
                    .f(false)
                    .p(false)
                    .a(selectList)
                    .f(100)
                    .g(requestCode);
        }
        else{
            com.luck.picture.lib.b_2.a(activity)
                    .b(maxSelectNum)
                    .a(R.style.picture_default_style)
                    .c(minSelectNum)
                    .d(1)
                    .b(2)
                    .n(true)
                    .o(false)
                    .b(false)
                    .l(false)
                    .a(true)
                    .h(true)
                    .b(160,160)
                    .a(16,9)
                    .g(true)
                    .m(false)
                    .c(true)
                    .d(false)
                    .e(false)
                    .f(false)
                    .p(false)
                    .a(selectList)
                    .k(false)
                    .f(100)
                    .g(requestCode);
        }

    }
}
