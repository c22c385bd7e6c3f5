package myus.vibeonkey;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * First page of the quick guide; Guide2..Guide4 show the other pages the same way.
 */
public class Guide1 extends Fragment {

    public static Guide1 newInstance(int page, String title) {
        return withArguments(new Guide1(), page, title);
    }

    static <T extends Fragment> T withArguments(T fragment, int page, String title) {
        Bundle args = new Bundle();
        args.putInt("page", page);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    int layout() {
        return R.layout.guide_1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(layout(), container, false);
    }
}
