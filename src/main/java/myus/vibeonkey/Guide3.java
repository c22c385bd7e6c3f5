package myus.vibeonkey;

/**
 * Page 3 of the quick guide.
 */
public class Guide3 extends Guide1 {

    public static Guide3 newInstance(int page, String title) {
        return withArguments(new Guide3(), page, title);
    }

    @Override
    int layout() {
        return R.layout.guide_3;
    }
}
