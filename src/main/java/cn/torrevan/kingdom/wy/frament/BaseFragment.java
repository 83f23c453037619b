/*
 * Base fragment whose startActivity override only delegates to the support Fragment
 * implementation.
 */
package cn.torrevan.kingdom.wy.frament;

import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * 基类Fragment
 */
public class BaseFragment extends Fragment {

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }


}
