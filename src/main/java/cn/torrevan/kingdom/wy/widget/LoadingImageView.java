/*
 * An ImageView that starts the loading animation resource, with a linear interpolator, as soon as
 * it is inflated, and clears that animation when it becomes GONE. Nothing here restarts the
 * animation when the view is shown again.
 */
package cn.torrevan.kingdom.wy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import cn.torrevan.kingdom.wy.R;

public class LoadingImageView extends ImageView{

    public LoadingImageView(Context context, AttributeSet attrs){
        super(context, attrs) ;
        //加载动画
        Animation loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.loading) ;

        //设置线性渐变
        loadingAnimation.setInterpolator(new LinearInterpolator());

        if(loadingAnimation != null){
            //开始动画
            this.startAnimation(loadingAnimation);
        }
    }
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        //如果隐藏,清空动画,节省资源
        if(visibility == GONE){
            this.clearAnimation();
        }

    }
}
