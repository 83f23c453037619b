/*
 * Show and hide hooks; ViewSingle implements both as empty methods.
 */
package cn.torrevan.kingdom.wy.widget;

public interface ViewSingleListener {
   public void onShow();
   public void onHide();

}
