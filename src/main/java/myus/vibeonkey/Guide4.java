package myus.vibeonkey;

/**
 * Page 4 of the quick guide.
 */
public class Guide4 extends Guide1 {

    public static Guide4 newInstance(int page, String title) {
        return withArguments(new Guide4(), page, title);
    }

    @Override
    int layout() {
        return R.layout.guide_4;
    }
}
