package myus.vibeonkey;

/**
 * Page 2 of the quick guide.
 */
public class Guide2 extends Guide1 {

    public static Guide2 newInstance(int page, String title) {
        return withArguments(new Guide2(), page, title);
    }

    @Override
    int layout() {
        return R.layout.guide_2;
    }
}
